// Stand-in for CBDialog (com.zhl.cbdialog.CBDialogBuilder), written from the app's callers: a centred
// dialog with title, message and confirm/cancel buttons, or a progress dialog with a message.
package com.zhl.cbdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CBDialogBuilder {

    private static final int DIALOG_STYLE_NORMAL = 0;
    public static final int DIALOG_STYLE_PROGRESS = 1;
    public static final int DIALOG_ANIM_NORMAL = 0;
    public static final int DIALOG_ANIM_SLID_BOTTOM = 1;

    public interface onDialogbtnClickListener {
        int BUTTON_CONFIRM = 0;
        int BUTTON_CANCEL = 1;

        void onDialogbtnClick(Context context, Dialog dialog, int whichBtn);
    }

    private final Context context;
    private final int layoutStyle;
    private boolean touchOutSideCancelable = true;
    private boolean showCancelButton = true;
    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText = "确定";
    private CharSequence cancelText = "取消";
    private boolean dismissOnClick;
    private onDialogbtnClickListener listener;

    public CBDialogBuilder(Context context) {
        this(context, DIALOG_STYLE_NORMAL);
    }

    public CBDialogBuilder(Context context, int layoutStyle) {
        this.context = context;
        this.layoutStyle = layoutStyle;
    }

    private CharSequence text(Object value) {
        return value instanceof Integer ? context.getString((Integer) value) : String.valueOf(value);
    }

    public CBDialogBuilder setTouchOutSideCancelable(boolean cancelable) {
        touchOutSideCancelable = cancelable;
        return this;
    }

    public CBDialogBuilder showCancelButton(boolean show) {
        showCancelButton = show;
        return this;
    }

    // The stand-in's dialog has no icon.
    public CBDialogBuilder showIcon(boolean show) {
        return this;
    }

    public CBDialogBuilder setTitle(Object title) {
        this.title = text(title);
        return this;
    }

    public CBDialogBuilder setMessage(Object message) {
        this.message = text(message);
        return this;
    }

    public CBDialogBuilder setConfirmButtonText(Object text) {
        confirmText = text(text);
        return this;
    }

    public CBDialogBuilder setCancelButtonText(Object text) {
        cancelText = text(text);
        return this;
    }

    // No animation resources in the stand-in; the dialog simply appears.
    public CBDialogBuilder setDialogAnimation(int animation) {
        return this;
    }

    // The app only asks for the centre, where a Dialog sits anyway.
    public CBDialogBuilder setDialoglocation(int location) {
        return this;
    }

    public CBDialogBuilder setButtonClickListener(boolean dismissOnClick, onDialogbtnClickListener listener) {
        this.dismissOnClick = dismissOnClick;
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        root.setMinimumWidth(dp(280));
        if (layoutStyle == DIALOG_STYLE_PROGRESS) {
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(new ProgressBar(context));
            TextView messageView = new TextView(context);
            messageView.setPadding(dp(16), 0, 0, 0);
            messageView.setText(message);
            root.addView(messageView);
        } else {
            root.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(15);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, dp(12), 0, dp(12));
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (showCancelButton) {
                buttons.addView(button(dialog, cancelText, onDialogbtnClickListener.BUTTON_CANCEL));
            }
            buttons.addView(button(dialog, confirmText, onDialogbtnClickListener.BUTTON_CONFIRM));
            root.addView(buttons);
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(touchOutSideCancelable);
        return dialog;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private Button button(final Dialog dialog, CharSequence text, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onDialogbtnClick(context, dialog, which);
                }
            }
        });
        return button;
    }
}
