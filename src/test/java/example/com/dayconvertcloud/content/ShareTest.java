/*
 * Tests for the share board on the question and product screens. Each test opens a screen, waits
 * for its detail request, then uses shareTo to tap the share view and pick a list position. The
 * toast names the chosen platform: position 0 gives QQ and position 3 gives WEIXIN_CIRCLE.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;

/** Sharing a question or a product (a video: VideoTest). */
public class ShareTest extends ContentTestSupport {

    /** Opens the share board with the view and picks a platform on it. */
    private static void shareTo(Activity screen, int shareView, int platform) {
        click(screen, shareView);
        // The board lists a title, four platforms and a cancel entry. The platforms are the list
        // positions 0 to 3.
        assertEquals("[分享到, QQ, QQ空间, 微信, 微信朋友圈, 取消]", texts(latestDialogView()).toString());
        shadowOf(latestAlert().getListView()).performItemClick(platform);
        settle();
    }

    @Test
    public void questionWithoutLinkedArticleIsShared() {
        // Question 4 is the question without a linked article, going by the test's name.
        AskingDetailActivity question = open(AskingDetailActivity.class, intent(AskingDetailActivity.class).putExtra("id", "4"));
        waitForRequest("postInfo");
        shareTo(question, R.id.ll_share, 0);
        assertEquals("QQ 分享成功啦", toast());
        // After a share completes, no dialog is left showing.
        assertNull(shownDialog());
    }

    @Test
    public void productIsShared() {
        ProductDetailsActivity2 product = open(ProductDetailsActivity2.class, intent(ProductDetailsActivity2.class).putExtra("id", "2"));
        waitForRequest("getDetail");
        shareTo(product, R.id.img_share, 3);
        assertEquals("WEIXIN_CIRCLE 分享成功啦", toast());
    }
}
