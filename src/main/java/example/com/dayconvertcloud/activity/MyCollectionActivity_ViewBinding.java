/*
 * Connects MyCollectionActivity's annotated fields to views inside the given root, and releases
 * them on unbind. Each lookup uses Utils.findRequiredViewAsType, which fails if the id is absent
 * or the view is not of the requested class, naming the field in the message. unbind nulls every
 * field and then the target itself, so a second call throws IllegalStateException.
 */
package example.com.dayconvertcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import example.com.dayconvertcloud.R;

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind and is used as the marker that bindings are
   * still active.
   */
  protected T target;

  @UiThread
  public MyCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The requested classes must match the field declarations in the activity; for example,
    // imgArticle is looked up as a TextView because its field is declared as one.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.tv_article, "field 'tvArticle'", TextView.class);
    target.imgArticle = Utils.findRequiredViewAsType(source, R.id.img_article, "field 'imgArticle'", TextView.class);
    target.llArticle = Utils.findRequiredViewAsType(source, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLive'", TextView.class);
    target.imgLive = Utils.findRequiredViewAsType(source, R.id.img_live, "field 'imgLive'", TextView.class);
    target.llLive = Utils.findRequiredViewAsType(source, R.id.ll_live, "field 'llLive'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.tvAsking = Utils.findRequiredViewAsType(source, R.id.tv_asking, "field 'tvAsking'", TextView.class);
    target.imgAsking = Utils.findRequiredViewAsType(source, R.id.img_asking, "field 'imgAsking'", TextView.class);
    target.llAsking = Utils.findRequiredViewAsType(source, R.id.ll_asking, "field 'llAsking'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.tvArticle = null;
    target.imgArticle = null;
    target.llArticle = null;
    target.tvLive = null;
    target.imgLive = null;
    target.llLive = null;
    target.viewpager = null;
    target.mainLayout = null;
    target.tvAsking = null;
    target.imgAsking = null;
    target.llAsking = null;

    // Cleared last, so that the check above rejects any later unbind.
    this.target = null;
  }
}
