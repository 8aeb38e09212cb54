/*
 * Binds the search-content screen's views to an activity's fields and clears them again. The
 * constructor looks up each view by id in the given root view and stores it on the target.
 * unbind() nulls the same fields and drops the target, so each binding can be released once.
 */
package example.com.dayconvertcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import example.com.dayconvertcloud.R;

/**
 * The generic bound lets a subclass of SeekContentActivity reuse this binding. The target is held
 * only until unbind() runs.
 */
public class SeekContentActivity_ViewBinding<T extends SeekContentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SeekContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is a required one: it fails with an exception naming the field if the id is
    // missing from source or the view is not of the given type. Note that the img* fields are
    // looked up as TextView, not ImageView.
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", TextView.class);
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.tv_article, "field 'tvArticle'", TextView.class);
    target.imgArticle = Utils.findRequiredViewAsType(source, R.id.img_article, "field 'imgArticle'", TextView.class);
    target.llArticle = Utils.findRequiredViewAsType(source, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLive'", TextView.class);
    target.imgLive = Utils.findRequiredViewAsType(source, R.id.img_live, "field 'imgLive'", TextView.class);
    target.llLive = Utils.findRequiredViewAsType(source, R.id.ll_live, "field 'llLive'", LinearLayout.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
    target.imgAsk = Utils.findRequiredViewAsType(source, R.id.img_ask, "field 'imgAsk'", TextView.class);
    target.llAsk = Utils.findRequiredViewAsType(source, R.id.ll_ask, "field 'llAsk'", LinearLayout.class);
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.imgProduct = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'imgProduct'", TextView.class);
    target.llProduct = Utils.findRequiredViewAsType(source, R.id.ll_product, "field 'llProduct'", LinearLayout.class);
    // The ViewPager is bound last, but only its reference is set here; no adapter or listener is
    // attached.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing this.target at the end makes a second unbind() call reach this check and throw
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the activity drop its view references without holding this binding.
    target.etKeyword = null;
    target.imgRight = null;
    target.tvArticle = null;
    target.imgArticle = null;
    target.llArticle = null;
    target.tvLive = null;
    target.imgLive = null;
    target.llLive = null;
    target.tvAsk = null;
    target.imgAsk = null;
    target.llAsk = null;
    target.tvProduct = null;
    target.imgProduct = null;
    target.llProduct = null;
    target.viewpager = null;

    this.target = null;
  }
}
