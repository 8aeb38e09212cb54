/*
 * Checks that WebDealingActivity loads the "url" extra in its WebView and closes itself when the
 * back icon is tapped.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.WebDealingActivity;

/** A web link from a banner. */
public class WebPageTest extends ContentTestSupport {

    @Test
    public void linkLoadsInTheScreenAndBackCloses() {
        WebDealingActivity web = open(WebDealingActivity.class, intent(WebDealingActivity.class).putExtra("url", "http://www.example/about"));
        WebView view = find(web, R.id.webView);
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals("http://www.example/about", shadowOf(view).getLastLoadedUrl());
        click(web, R.id.img_back);
        assertTrue(web.isFinishing());
    }
}
