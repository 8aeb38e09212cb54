/*
 * Tests for the update check made by MainActivity on launch, and for its bottom tabs. launch()
 * opens the screen and waits for the getVersion request. state().version sets the version the
 * server reports. Both 1.1 and 0.9 bring up the update dialog, while the seeded value brings up
 * none. The tab test uses request counts to show that switching tabs reuses loaded pages instead
 * of fetching again.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;

/** The update check on launch, and the bottom tabs. */
public class StartupTest extends ContentTestSupport {

    private static MainActivity launch() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        waitForRequest("getVersion");
        return main;
    }

    @Test
    public void newerVersionOffersUpdateAndRefusesAForeignPackage() {
        state().version.version = "1.1";
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows a title with the reported version, three release notes, then the "keep
        // old version" and "update" buttons.
        assertEquals(Arrays.asList("有最新版本了(1.1)", "首页文章与视频改版", "问答支持上传图片", "修复已知问题", "用老版本", "体验新版"),
                texts(dialog.getWindow().getDecorView()));

        dialog.findViewById(R.id.btnConfirm_updata).performClick();
        // Confirming replaces the update dialog with a progress dialog, which is why the latest
        // dialog is read again.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载更新", shadowOf(pd).getMessage().toString());
        waitForRequest("/uploads/apk/huagong.apk");
        // The progress dialog closes once the download ends. Only then are the started screens and
        // the file checked.
        waitFor(() -> !pd.isShowing());
        // the stand-in APK is not signed like this app: no installer, and the file is gone
        assertNull(nextStarted(main));
        // The downloaded APK is not left in the public Download folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/huagong.apk").exists());
    }

    @Test
    public void unreadableVersionAnswersOfferNothing() {
        // The three answers are an HTML error page, an empty body, and JSON without version data.
        // None of them should open a dialog.
        for (String answer : new String[]{"<html>502 Bad Gateway</html>", "", "{\"code\":200,\"msg\":\"ok\"}"}) {
            // failed is shared by all runs of the loop, so it is emptied first. Otherwise the wait
            // below would pass at once on a failure from the previous run.
            failed.clear();
            failRequests("getVersion", answer);
            open(MainActivity.class, intent(MainActivity.class));
            waitFor(() -> !failed.isEmpty());
            settle();
            // shownDialog must return null in every case, which means no update offer.
            assertNull(shownDialog());
        }
    }

    @Test
    public void sameVersionAsksNothing() {
        launch();
        // The seeded version matches the app's, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void oldVersionButtonClosesWithoutDownloading() {
        state().version.version = "0.9";
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNo_updata).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // The latest dialog is still the update dialog, so no progress dialog was opened.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // No APK was requested after "keep old version".
        assertEquals(0, requestCount("/uploads/apk/"));
    }

    @Test
    public void tabsSwitchAndKeepTheirState() {
        MainActivity main = launch();
        waitForRequest("get_index_article");
        RecyclerView homeList = (RecyclerView) main.findViewById(R.id.rv_list);
        int homeRows = homeList.getAdapter().getItemCount();

        click(main, R.id.btn_live);
        waitForRequest("get_video_list");
        assertTrue(texts(main.getWindow().getDecorView()).contains("三分钟看懂精馏塔"));
        // The home list is still attached but hidden while the video tab is in front.
        assertFalse(homeList.isShown());

        click(main, R.id.btn_home);
        click(main, R.id.btn_live);
        click(main, R.id.btn_home);
        assertTrue(homeList.isShown());
        assertEquals(homeRows, homeList.getAdapter().getItemCount());
        // After three more switches each list has been fetched only once, so the tabs keep their
        // fragments and data.
        assertEquals(1, requestCount("get_index?"));
        assertEquals(1, requestCount("get_video_list"));
    }
}
