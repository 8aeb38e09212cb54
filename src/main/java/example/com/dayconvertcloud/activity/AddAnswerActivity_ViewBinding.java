/*
 * Connects AddAnswerActivity's annotated view fields to the inflated layout. The constructor looks
 * up each id in the source view, casts the view to the field's type and assigns it. unbind sets
 * the same fields back to null.
 */
package example.com.dayconvertcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import example.com.dayconvertcloud.R;

public class AddAnswerActivity_ViewBinding<T extends AddAnswerActivity> implements Unbinder {
    /**
     * Holds the bound activity. It becomes null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public AddAnswerActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The "field ..." text names the field in the error raised when the layout lacks a
        // required view.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.postcontent = Utils.findRequiredViewAsType(source, R.id.postcontent, "field 'postcontent'", EditText.class);
        target.btnKeyboard = Utils.findRequiredViewAsType(source, R.id.btn_keyboard, "field 'btnKeyboard'", RadioButton.class);
        target.btnPhoto = Utils.findRequiredViewAsType(source, R.id.btn_photo, "field 'btnPhoto'", RadioButton.class);
        target.mainBottom = Utils.findRequiredViewAsType(source, R.id.main_bottom, "field 'mainBottom'", RadioGroup.class);
        target.tvPost = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tvPost'", TextView.class);
        target.idBottomLayout = Utils.findRequiredViewAsType(source, R.id.id_bottom_layout, "field 'idBottomLayout'", LinearLayout.class);
        target.noScrollgridview = Utils.findRequiredViewAsType(source, R.id.noScrollgridview, "field 'noScrollgridview'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgBack = null;
        target.tvTitle = null;
        target.postcontent = null;
        target.btnKeyboard = null;
        target.btnPhoto = null;
        target.mainBottom = null;
        target.tvPost = null;
        target.idBottomLayout = null;
        target.noScrollgridview = null;

        this.target = null;
    }
}
