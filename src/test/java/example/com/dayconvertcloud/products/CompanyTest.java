/*
 * Tests for the company page EnterpriseIndexActivity and the screens its tiles open, run against
 * the stub server's state(). openCompany opens a company by id and waits for its index request.
 * openTile clicks a tile, checks which screen it started, and opens that screen from the same
 * Intent so that its list can be checked. addArticles seeds extra articles or videos before a
 * screen is opened, which gives lists more rows or an extra case to test.
 */
package example.com.dayconvertcloud.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AboutCompanyActivity;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.ArticleMoreActivity;
import example.com.dayconvertcloud.activity.EnterpriseIndexActivity;
import example.com.dayconvertcloud.activity.LiveMoreActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.activity.ProductMoreActivity;
import stubserver.State;

/** A company's page and its tiles: products, articles, videos, about us / recruiting. */
public class CompanyTest extends AppTestSupport {

    private static EnterpriseIndexActivity openCompany(String id) {
        // The extra "id" holds the company id as a string, for example "1" or "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseIndexActivity.class).putExtra("id", id);
        EnterpriseIndexActivity screen = open(EnterpriseIndexActivity.class, intent);
        waitForRequest("get_company_index");
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_list);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Clicks a tile of the company page and opens the screen it starts, after checking which one. */
    private static Activity openTile(EnterpriseIndexActivity company, int tile, Class<?> expected) {
        company.findViewById(tile).performClick();
        Intent started = nextStarted(company);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The started Intent is opened as a real activity, so the new screen gets the extras the
        // tile set.
        Activity screen = open(started);
        // Lets the new screen's first request and list binding finish before it is returned.
        settle();
        return screen;
    }

    @Test
    public void companyPageShowsItsNameAndLatestArticles() {
        EnterpriseIndexActivity screen = openCompany("1");
        assertEquals("华东新材", title(screen));
        // Row 1 of the company list is the first article, which is article 1.
        tapRow(list(screen), 1);
        assertTrue(texts(list(screen)).contains("反应釜温度失控的早期信号"));
        Intent started = nextStarted(screen);
        assertEquals(ArticleInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
    }

    @Test
    public void productsTileListsTheCompanysProductsAndARowOpensOne() {
        Activity products = openTile(openCompany("1"), R.id.ll_product, ProductMoreActivity.class);
        assertEquals("产品介绍", title(products));
        // Company 1 has two products, followed by the end-of-list row.
        assertEquals(Arrays.asList("高耐候丙烯酸树脂", "无卤阻燃剂", "没有更多数据"), texts(list(products)));
        tapRow(list(products), 1);
        Intent started = nextStarted(products);
        assertEquals(ProductDetailsActivity2.class.getName(), started.getComponent().getClassName());
        // Row 1 is the second product, id 2.
        assertEquals("2", started.getStringExtra("id"));
    }

    /** Adds articles (or videos) of a company, older than the seed's, all with a cover. */
    private static void addArticles(String kind, int companyId, int count) {
        for (int i = 0; i < count; i++) {
            State.Article a = new State.Article();
            // The id is taken from the current list size, so it grows with each add. With 20
            // articles stored, the ids would be 1020, 1021 and so on, distinct from each other.
            a.id = 1000 + state().articles.size();
            a.kind = kind;
            a.title = "企业新闻" + i;
            a.company_id = companyId;
            // The fixed 2023 date places these articles after the seed's newer ones.
            a.create_time = "2023-01-01 00:00";
            a.cover.add("http://files.example/media/cover.png");
            state().articles.add(a);
        }
    }

    /** The list screen behind a tile, refresh layout and list, as assertFailedPagesAskAgain takes them. */
    private static void assertTileRecovers(String company, int tile, Class<?> screen, String request) {
        Activity opened = openTile(openCompany(company), tile, screen);
        // The tile's screen holds the refresh layout and the list that the shared check takes,
        // together with the request path they use.
        assertFailedPagesAskAgain(opened.findViewById(R.id.mRefreshLayout), list(opened), request);
    }

    @Test
    public void failedPagesOfProductsArticlesAndVideosCanBeAskedForAgain() {
        // Nine products, eleven articles for company 1 and four videos for company 2 give each
        // list more rows than the seed alone.
        for (int i = 0; i < 9; i++) {
            State.Product p = new State.Product();
            p.id = 100 + i;
            p.company_id = 1;
            p.title = "新产品" + i;
            state().products.add(p);
        }
        assertTileRecovers("1", R.id.ll_product, ProductMoreActivity.class, "getProductList");
        addArticles("article", 1, 11);
        assertTileRecovers("1", R.id.ll_article, ArticleMoreActivity.class, "get_list");
        addArticles("video", 2, 4);
        assertTileRecovers("2", R.id.ll_live, LiveMoreActivity.class, "get_video_list");
    }

    @Test
    public void articleWithoutCoverOpensWithNoPicture() {
        addArticles("article", 1, 1);
        // The article just added is the last one in the list. It gets no cover, cover_type 3 and a
        // 2030 date, so that it is expected at row 0.
        State.Article a = state().articles.get(state().articles.size() - 1);
        a.cover.clear();
        a.cover_type = 3;
        a.create_time = "2030-01-01 00:00";
        Activity articles = openTile(openCompany("1"), R.id.ll_article, ArticleMoreActivity.class);
        tapRow(list(articles), 0);
        assertEquals("", nextStarted(articles).getStringExtra("share_img"));
    }

    @Test
    public void articlesTileLoadsMorePagesAndRefreshStartsOver() {
        addArticles("article", 1, 11);
        Activity articles = openTile(openCompany("1"), R.id.ll_article, ArticleMoreActivity.class);
        assertEquals("企业动态", title(articles));
        RecyclerView rows = list(articles);
        // The first page holds 11 rows.
        assertEquals(11, rows.getAdapter().getItemCount());

        // showing the load-more row asks for page 2, the last one
        rows.scrollToPosition(10);
        // Page 2 adds 5 rows, making 16. Scrolling to the last row then shows the end text.
        waitForRequest("page=2");
        assertEquals(16, rows.getAdapter().getItemCount());
        rows.scrollToPosition(15);
        settle();
        assertTrue(texts(rows).contains("没有更多数据"));

        ((ArticleMoreActivity) articles).onRefresh();
        // The third get_list request follows page 1 and page 2, and is the refresh's page 1.
        waitFor(() -> requestCount("get_list") == 3);
        settle();
        // After the refresh only page 1 remains: 11 rows again.
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    @Test
    public void videosTileListsTheCompanysVideosAndARowPlaysOne() {
        Activity videos = openTile(openCompany("2"), R.id.ll_live, LiveMoreActivity.class);
        // Company 2's video list holds 7 rows.
        assertEquals(7, list(videos).getAdapter().getItemCount());
        tapRow(list(videos), 0);
        assertTrue(texts(list(videos)).contains("防爆电气的标志"));
        Intent started = nextStarted(videos);
        assertEquals(PostInfoVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("14", started.getStringExtra("id"));
        // Only checks that a video URL is passed, not its value.
        assertTrue(started.getStringExtra("VIDEO_URL").length() > 0);
    }

    @Test
    public void aboutAndRecruitTilesShowTheCompanysTexts() {
        EnterpriseIndexActivity company = openCompany("1");
        // Both tiles open AboutCompanyActivity. The tile decides the title and which company text
        // is loaded.
        Activity about = openTile(company, R.id.ll_about, AboutCompanyActivity.class);
        assertEquals("关于我们", title(about));
        WebView page = (WebView) about.findViewById(R.id.webView);
        // The text is loaded with loadDataWithBaseURL, which the shadow records, and it equals
        // team_introduce in state.
        assertEquals(state().company(1).team_introduce, shadowOf(page).getLastLoadDataWithBaseURL().data);

        Activity recruit = openTile(company, R.id.ll_recruit, AboutCompanyActivity.class);
        assertEquals("招贤纳士", title(recruit));
        page = (WebView) recruit.findViewById(R.id.webView);
        // The recruiting tile loads zhao_message instead.
        assertEquals(state().company(1).zhao_message, shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
