/*
 * Tests for the home tab of MainActivity, run against a stub server whose state() holds the
 * articles, banners and signs that the app fetches. Each test opens the screen through home(),
 * which returns only after the first feed request. The tests then scroll, tap or pull, and check
 * three things: the Intent the screen starts, the texts and toasts it shows, and the requests the
 * stub server has counted. Some tests change state() before home() runs, which changes what the
 * first page shows. Others change it afterwards, so that only a later request sees the change.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xpleemoon.view.CarouselViewPager;

import org.junit.Test;

import java.util.List;

import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.activity.WebDealingActivity;
import stubserver.State;

/** The home feed, its banners and the daily sign. */
public class HomeTest extends ContentTestSupport {

    /**
     * Waiting for the feed request means the list is already bound when a test reads its rows.
     */
    private static MainActivity home() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        waitForRequest("get_index_article");
        return main;
    }

    /** Shows carousel picture k, as the pages turn, and taps it. */
    private static void tapBanner(MainActivity main, int k) {
        // The carousel pages repeat the banner list, so the page number is not the banner index.
        CarouselViewPager carousel = find(main, R.id.carousel);
        // This must be at least one: with no banners, the modulo below throws ArithmeticException.
        int visual = state().banners.size();
        // Subtracting current % visual goes back to the start of the current cycle, and adding k
        // selects banner k in that cycle. With 5 banners, current item 12 and k = 1, the result is
        // 12 - 2 + 1 = 11, and 11 % 5 = 1. Passing false skips the scroll animation.
        carousel.setCurrentItem(carousel.getCurrentItem() - carousel.getCurrentItem() % visual + k, false);
        // Lets the pager lay out its pages at the new scroll position before the children are
        // checked.
        settle();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // The page whose left edge matches the pager's scroll offset is the one on screen.
            // Pages on either side are also children but are offset by a page width.
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) {
                carousel.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, which means the pager did not
        // settle on a page.
        throw new AssertionError("no banner page shown");
    }

    private static String screen(Intent started) {
        // The started screen's full class name, compared with X.class.getName() in the asserts.
        return started.getComponent().getClassName();
    }

    @Test
    public void feedPagesOnAndRowOpensArticle() {
        MainActivity main = home();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("反应釜温度失控的早期信号"));
        assertTrue(shown.contains("0讨论"));

        RecyclerView list = find(main, R.id.rv_list);
        row(list, 11); // binding the load-more row asks for page 2
        waitForRequest("get_index_article?user_id=0&page=2");
        // Row 1 opens article 1, so one row comes before the articles. After the articles come the
        // 12 of both pages, plus the end row at position 13.
        assertEquals(1 + 12 + 1, list.getAdapter().getItemCount());
        assertEquals("没有更多数据", texts(row(list, 13)).get(0));

        // Row 1 is the first article. Its first cover picture is passed on as share_img.
        tap(list, row(list, 1));
        Intent started = nextStarted(main);
        assertEquals(ArticleInfoActivity.class.getName(), screen(started));
        assertEquals("1", started.getStringExtra("id"));
        assertEquals("http://files.example/media/article-1-cover-1.png", started.getStringExtra("share_img"));
    }

    @Test
    public void pullingRefreshesFromPageOne() {
        MainActivity main = home();
        State.Article a = new State.Article();
        a.id = 99;
        a.title = "新发布的文章";
        a.author_name = "编辑部";
        a.create_time = "2030-01-01 08:00";
        a.cover.add("http://files.example/media/new.png");
        // Added after the first load, so the article can appear only once the list is fetched
        // again.
        state().articles.add(a);

        pull(find(main, R.id.mRefreshLayout));
        // The first page-1 request came from home(), so a count of 2 means the pull fetched page 1
        // again rather than the next page.
        waitFor(() -> requestCount("get_index_article?user_id=0&page=1") == 2);
        settle();
        RecyclerView list = find(main, R.id.rv_list);
        assertEquals("新发布的文章", texts(row(list, 1)).get(0));
    }

    @Test
    public void failedFeedPagesCanBeAskedForAgain() {
        MainActivity main = home();
        // The shared check takes the refresh layout, the list and the request path that both of
        // them make.
        assertFailedPagesAskAgain(find(main, R.id.mRefreshLayout), find(main, R.id.rv_list), "get_index_article");
    }

    @Test
    public void articleWithoutCoverOpensWithNoPicture() {
        State.Article a = new State.Article();
        a.id = 99;
        a.title = "无图文章";
        a.cover_type = 3;
        a.create_time = "2030-01-01 08:00";
        // Added before home(), so the first page already holds this article, which has no cover
        // and cover_type 3. The test expects an empty share_img rather than a missing extra.
        state().articles.add(a);
        MainActivity main = home();
        tapRow(find(main, R.id.rv_list), 1);
        assertEquals("", nextStarted(main).getStringExtra("share_img"));
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        MainActivity main = home();
        // Banners 0 to 4 each lead to a different screen: article, video, product, question and
        // web page.
        tapBanner(main, 0);
        Intent article = nextStarted(main);
        assertEquals(ArticleInfoActivity.class.getName(), screen(article));
        assertEquals("1", article.getStringExtra("id"));
        // For a banner, share_img comes from the banner's own picture and not from the article's
        // cover.
        assertEquals("http://files.example/media/banner-1.png", article.getStringExtra("share_img"));

        tapBanner(main, 1);
        Intent video = nextStarted(main);
        assertEquals(PostInfoVideoActivity.class.getName(), screen(video));
        assertEquals("13", video.getStringExtra("id"));
        assertEquals("http://files.example/media/video-13.mp4", video.getStringExtra("VIDEO_URL"));
        assertEquals("http://files.example/media/banner-2.png", video.getStringExtra("IMAGE_URL"));

        tapBanner(main, 2);
        Intent product = nextStarted(main);
        assertEquals(ProductDetailsActivity2.class.getName(), screen(product));
        assertEquals("1", product.getStringExtra("id"));

        // a question banner carries its id in product_id (known slip, kept)
        tapBanner(main, 3);
        Intent question = nextStarted(main);
        assertEquals(AskingDetailActivity.class.getName(), screen(question));
        assertEquals("1", question.getStringExtra("id"));

        tapBanner(main, 4);
        Intent web = nextStarted(main);
        assertEquals(WebDealingActivity.class.getName(), screen(web));
        assertEquals("http://www.example/about", web.getStringExtra("url"));
    }

    @Test
    public void bannerWithoutTargetOpensNothing() {
        // Clearing the targets of banners 0 and 4 before home() makes them reach the app with
        // nothing to open.
        state().banners.get(0).article_id = 0;
        state().banners.get(4).link_url = "";
        MainActivity main = home();
        tapBanner(main, 0);
        tapBanner(main, 4);
        // nextStarted gives null when nothing was started, so neither tap started a screen.
        assertNull(nextStarted(main));
    }

    @Test
    public void signShowsServerMessageOnceAndTapHidesIt() {
        // The sign needs a logged-in user. Id 2 is checked below against the stored sign.
        logIn(2);
        MainActivity main = home();
        View prompt = find(main, R.id.rl_prompt);
        click(main, R.id.img_sign);
        // The prompt fills from the add_sign answer, so the asserts wait for that request.
        waitForRequest("add_sign");
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("[签到成功,已连续签到1天]", texts(prompt).toString());
        assertEquals(2, state().signs.get(0).user_id);

        // Tapping the prompt is what hides it.
        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        click(main, R.id.img_sign);
        // The second tap is refused on the device: the toast appears and the request count below
        // stays at 1.
        assertEquals("您已经签到了,请不要重复签到", toast());
        assertEquals(1, requestCount("add_sign"));
    }

    @Test
    public void guestSignOpensLogin() {
        MainActivity main = home();
        click(main, R.id.img_sign);
        assertEquals(LoginActivity.class.getName(), screen(nextStarted(main)));
        // A guest is sent to login without any add_sign request being made.
        assertEquals(0, requestCount("add_sign"));
    }

    @Test
    public void serverRefusesSecondSignOfTheDay() {
        logIn(2);
        MainActivity main = home();
        State.Sign elsewhere = new State.Sign();
        elsewhere.user_id = 2;
        elsewhere.date = State.today();
        elsewhere.ctime = State.now();
        // The screen is already open when this sign is stored, so the app does not know about it.
        // Only the server can refuse the tap.
        state().signs.add(elsewhere);

        click(main, R.id.img_sign);
        waitForRequest("add_sign");
        assertEquals("今天已经签到过了", toast());
        assertEquals(View.GONE, find(main, R.id.rl_prompt).getVisibility());
        // The refused request adds nothing, so only the sign stored above remains, and the prompt
        // stays hidden.
        assertEquals(1, state().signs.size());
    }
}
