/*
 * Disables the button and shows the whole seconds left on each tick, then restores its text and
 * enables it again.
 */
package example.com.dayconvertcloud.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the send-code button: locked for 60 seconds, showing the seconds left.
 */
public class MyCountTimer extends CountDownTimer {
    private TextView btn;
    private CharSequence label;

    public MyCountTimer(TextView btn) {
        super(60000, 1000);
        this.btn = btn;
        // Saved so that onFinish can restore the text the button had at construction.
        this.label = btn.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Integer division truncates, so 59400 ms left shows 59.
        btn.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        btn.setText(label);
        btn.setEnabled(true);
    }
}
