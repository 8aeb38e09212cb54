/*
 * Shows a screen holding only a title bar that reads 消息, using the same title-only layout as the
 * other placeholder pages. An edge swipe closes it through SlidingActivity.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.base.SlidingActivity;

/**
 * 消息中心: only the title bar; nothing in the app gives it data or an endpoint.
 */
public class MessageActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come after setContentView, because the fields are looked up in the
        // inflated layout.
        setContentView(R.layout.activity_title_only);
        ButterKnife.bind(this);
        tvTitle.setText("消息");
    }

    /**
     * Only the back icon is handled; it closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
