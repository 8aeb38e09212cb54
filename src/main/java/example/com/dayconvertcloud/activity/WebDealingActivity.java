/*
 * Opens the page whose address arrives in the "url" intent extra inside an in-screen WebView, with
 * JavaScript on. The page's own title replaces the bar title once it loads. The system back key
 * first walks back through the page history, while the back icon always leaves the screen.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.base.SlidingActivity;

/**
 * A web page from a banner link.
 */
public class WebDealingActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_dealing);
        ButterKnife.bind(this);
        // Read before init(), which loads this value straight away.
        url = getIntent().getStringExtra("url");
        init();
    }

    private void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        // keep links inside this screen instead of handing them to a browser
        webView.setWebViewClient(new WebViewClient());
        // The chrome client reports the page title as it arrives, so the bar shows the page's own
        // title rather than a fixed one.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * For example, after two link taps, two back presses return to the first page and a third
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the back key, the back icon skips the web history and closes at once.
            case R.id.img_back:
                finish();
                break;
        }
    }
}
