/*
 * Shows a title and a block of content passed in through the "title" and "url_content" extras.
 * Content that starts with "http" (which also covers https) is loaded as a web page. Anything else
 * is rendered as inline HTML.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.base.SlidingActivity;

/**
 * 关于我们 / 招贤纳士: a company's text from its index page.
 */
public class AboutCompanyActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;
    private String title;
    private String url_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_company);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        url_content = getIntent().getStringExtra("url_content");
        init();
    }

    private void init() {
        tvTitle.setText(title);
        // despite the extra's name the company fields are rich text; only a real link is loaded as one
        if (!TextUtils.isEmpty(url_content) && url_content.startsWith("http")) {
            webView.loadUrl(url_content);
        } else {
            // With a null base URL, relative links and images in the HTML have no page to resolve
            // against. UTF-8 is declared so that non-Latin text renders correctly.
            webView.loadDataWithBaseURL(null, url_content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
