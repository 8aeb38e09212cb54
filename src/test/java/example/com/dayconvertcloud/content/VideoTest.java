/*
 * Tests for the video tab of MainActivity and for PostInfoVideoActivity, the video screen with its
 * player, details, linked product, discussion list, collect button and share board. openVideo
 * builds the intent for a video id and waits for both the details and the discussion requests.
 * Tests then check the screen against state(), and log in with user 2 where collecting needs a
 * user. Collecting changes state().collects on the server and switches the icon. icon() reads
 * which drawable resource the icon was made from.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.List;

import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.fragment.LiveFragment;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import stubserver.State;

/** The video tab, the video screen, collecting a video and sharing it. */
public class VideoTest extends ContentTestSupport {

    /**
     * Package-private so that other tests can open a video the same way. For id "14" the URLs are
     * video-14.mp4 and video-14-cover.png.
     */
    static PostInfoVideoActivity openVideo(String id) {
        PostInfoVideoActivity video = open(PostInfoVideoActivity.class, intent(PostInfoVideoActivity.class)
                .putExtra("id", id)
                .putExtra("VIDEO_URL", "http://files.example/media/video-" + id + ".mp4")
                .putExtra("IMAGE_URL", "http://files.example/media/video-" + id + "-cover.png"));
        // The screen makes two requests, get_info for the details and getPostList for the
        // discussion. Both must finish before the asserts.
        waitForRequest("get_info");
        waitForRequest("getPostList");
        return video;
    }

    private static int icon(PostInfoVideoActivity video) {
        // getCreatedFromResId gives the resource id the drawable was built from, compared with
        // R.mipmap values in the tests.
        return shadowOf(((ImageView) find(video, R.id.img_admire)).getDrawable()).getCreatedFromResId();
    }

    /** The 视频 tab's page, once its first videos are shown. */
    private static View videoTab(MainActivity main) {
        click(main, R.id.btn_live);
        // Opening the tab asks for page 1. The wait means its rows are bound before the list is
        // read.
        waitForRequest("get_video_list?page=1");
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveFragment).findFirst().get().getView();
    }

    @Test
    public void failedVideoPagesCanBeAskedForAgain() {
        View tab = videoTab(open(MainActivity.class, intent(MainActivity.class)));
        assertFailedPagesAskAgain(tab.findViewById(R.id.mRefreshLayout), (RecyclerView) tab.findViewById(R.id.rv_list), "get_video_list");
    }

    @Test
    public void videoTabListsPagesAndOpensAVideo() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        RecyclerView list = (RecyclerView) videoTab(main).findViewById(R.id.rv_list);
        List<String> first = texts(row(list, 0));
        // A row shows the title, company, play count and comment count.
        assertEquals("[三分钟看懂精馏塔, 华东新材, 300次播放, 0]", first.toString());

        // Binding row 10 asks for page 2. Afterwards the list holds 12 videos plus the end row.
        row(list, 10);
        waitForRequest("get_video_list?page=2");
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        tap(list, row(list, 0));
        Intent started = nextStarted(main);
        assertEquals(PostInfoVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13", started.getStringExtra("id"));
        assertEquals("http://files.example/media/video-13.mp4", started.getStringExtra("VIDEO_URL"));
        // The intent carries the video's URL and its cover from the list row.
        assertEquals("http://files.example/media/video-13-cover.png", started.getStringExtra("IMAGE_URL"));
    }

    @Test
    public void videoScreenShowsPlayerDetailsProductAndDiscussion() {
        PostInfoVideoActivity video = openVideo("14");
        JCVideoPlayerStandard player = find(video, R.id.player_view);
        // The player gets the VIDEO_URL extra that openVideo passed in.
        assertEquals("http://files.example/media/video-14.mp4", player.url);
        List<String> shown = texts(video.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("江南精化", "324次播放", "防爆电气的标志", "循环水阻垢剂",
                "循环水浊度突然升高怎么办?", "1讨论")));
        // The play count on screen matches read_count in the stub state.
        assertEquals(324, state().article(14).read_count);
        // The comment counter shows the one discussion linked to video 14.
        assertEquals("1", texts(find(video, R.id.tv_comment)).get(0));

        click(video, R.id.ll_goods);
        Intent product = nextStarted(video);
        assertEquals(ProductDetailsActivity2.class.getName(), product.getComponent().getClassName());
        // The product block on the screen opens product 3.
        assertEquals("3", product.getStringExtra("id"));
    }

    @Test
    public void failedDiscussionPagesCanBeAskedForAgain() {
        // Ten more discussions on video 14 give the discussion list more rows than the seed alone.
        for (int i = 0; i < 10; i++) {
            State.Question q = new State.Question();
            q.id = state().nextQuestionId();
            q.user_id = 1;
            q.title = "视频讨论" + i;
            q.article_id = 14;
            q.ctime = State.now();
            state().questions.add(q);
        }
        PostInfoVideoActivity video = openVideo("14");
        assertFailedPagesAskAgain(find(video, R.id.mRefreshLayout), find(video, R.id.rv_list), "getPostList");
    }

    @Test
    public void shareAndDiscussWaitForTheVideosDetails() {
        logIn(2);
        // With get_info failing, the screen never gets the video's details.
        failRequests("get_info", null);
        PostInfoVideoActivity video = open(PostInfoVideoActivity.class, intent(PostInfoVideoActivity.class).putExtra("id", "14"));
        click(video, R.id.ll_share);
        click(video, R.id.ll_comment);
        assertNull(shownDialog());
        // Without details, neither share nor comment opens anything.
        assertNull(nextStarted(video));
    }

    @Test
    public void collectTogglesOnTheServerAndTheIcon() {
        logIn(2);
        PostInfoVideoActivity video = openVideo("14");
        // Video 14 starts uncollected for user 2.
        assertEquals(R.mipmap.ic_article_sc, icon(video));

        click(video, R.id.ll_admire);
        // Each collect tap is followed by a new get_info request, which is counted here to know
        // that the screen has reloaded.
        waitFor(() -> requestCount("get_info") == 2);
        assertEquals("收藏成功", toast());
        assertEquals(1, state().collects.size());
        // The server stores the collect against the video's id as target_id.
        assertEquals(14, state().collects.get(0).target_id);
        assertEquals(R.mipmap.ic_article_sc2, icon(video));

        click(video, R.id.ll_admire);
        waitFor(() -> requestCount("get_info") == 3);
        assertEquals("已取消收藏", toast());
        // A second tap removes the collect on the server and sets the icon back.
        assertTrue(state().collects.isEmpty());
        assertEquals(R.mipmap.ic_article_sc, icon(video));
    }

    @Test
    public void guestCollectAndCommentGoToLogin() {
        PostInfoVideoActivity video = openVideo("14");
        click(video, R.id.ll_admire);
        assertEquals("请先登陆", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(video).getComponent().getClassName());
        click(video, R.id.ll_comment);
        assertEquals(LoginActivity.class.getName(), nextStarted(video).getComponent().getClassName());
        // A guest is sent to login, and no collect request reaches the server.
        assertEquals(0, requestCount("do_collect"));
    }

    @Test
    public void shareBoardOffersFourPlatformsAndReportsTheShare() {
        PostInfoVideoActivity video = openVideo("14");
        click(video, R.id.ll_share);
        assertEquals("[分享到, QQ, QQ空间, 微信, 微信朋友圈, 取消]", texts(latestAlert().getWindow().getDecorView()).toString());
        // Position 2 on the board is the third entry after the title, and the toast names it
        // WEIXIN.
        shadowOf(latestAlert().getListView()).performItemClick(2);
        settle();
        assertEquals("WEIXIN 分享成功啦", toast());
    }
}
