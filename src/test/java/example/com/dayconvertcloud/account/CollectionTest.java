/*
 * Each test first collects items for user 1 with mark, or changes state() directly, then opens
 * MyCollectionActivity logged in as user 1. It then checks the rows on each ViewPager page, the
 * tab highlight, opening a row, and paging with retries. openCollections returns only after the
 * article and video list requests have been answered. The question page's request is awaited after
 * its tab is clicked.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.MyCollectionActivity;
import stubserver.State;
import example.com.dayconvertcloud.application.CINAPP;

/** My collections: articles, videos and followed questions, one tab each, with paging. */
public class CollectionTest extends AppTestSupport {

    private static MyCollectionActivity openCollections() {
        logIn(1);
        MyCollectionActivity screen = open(MyCollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        // The article and video tabs are asked for as type=0 and type=1. Waiting for both keeps
        // later asserts from running before the answers arrive.
        waitForRequest("type=0");
        waitForRequest("type=1");
        return screen;
    }

    private static View page(MyCollectionActivity screen, int index) {
        // Finds the page through the fragment tag the pager adapter gives each position, of the
        // form android:switcher:<pager id>:<position>.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    private static RecyclerView rows(MyCollectionActivity screen, int index) {
        return (RecyclerView) page(screen, index).findViewById(R.id.rv_list);
    }

    @Test
    public void eachTabShowsItsCollections() throws IOException {
        // Articles 3 and 13 plus question 2 are collected. Id 13 is the one the video tab shows
        // below.
        mark("article", 1, 3);
        mark("article", 1, 13);
        mark("question", 1, 2);
        MyCollectionActivity screen = openCollections();
        assertTrue(texts(page(screen, 0)).contains("涂料树脂合成中的分子量控制"));

        screen.findViewById(R.id.ll_live).performClick();
        settle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected tab's label must take main_color, confirming the highlight moved along with
        // the page.
        int highlight = screen.getResources().getColor(R.color.main_color);
        assertEquals(highlight, ((TextView) screen.findViewById(R.id.tv_live)).getCurrentTextColor());
        assertTrue(texts(page(screen, 1)).contains("三分钟看懂精馏塔"));

        screen.findViewById(R.id.ll_asking).performClick();
        waitForRequest("question/question/get_my_collect");
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(page(screen, 2)).contains("循环水浊度突然升高怎么办?"));
    }

    @Test
    public void aCollectedArticleOpensFromItsRow() throws IOException {
        mark("article", 1, 3);
        MyCollectionActivity screen = openCollections();
        tapRow(rows(screen, 0), 0);
        Intent started = nextStarted(screen);
        assertEquals(ArticleInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("id"));
    }

    @Test
    public void collectedVideoWithoutCoverShowsAndOpensWithNoPicture() throws IOException {
        // Clearing article 13's cover before collecting it checks two things: a row without a
        // picture still shows, and tapping it passes an empty IMAGE_URL extra.
        state().article(13).cover.clear();
        mark("article", 1, 13);
        MyCollectionActivity screen = openCollections();
        screen.findViewById(R.id.ll_live).performClick();
        settle();
        assertTrue(texts(rows(screen, 1)).contains("三分钟看懂精馏塔"));
        tapRow(rows(screen, 1), 0);
        assertEquals("", nextStarted(screen).getStringExtra("IMAGE_URL"));
    }

    @Test
    public void failedPagesOfEachTabCanBeAskedForAgain() throws IOException {
        // 24 articles give more than one page, so the list can reach 11 items: a first page of 10
        // rows plus the load-more row.
        for (int id = 1; id <= 24; id++) {
            mark("article", 1, id);
        }
        // Six more questions from user 2 are added straight to the state, and every question is
        // collected. This lets the question tab also reach the full first page that the waitFor
        // below requires.
        for (int i = 0; i < 6; i++) {
            State.Question q = new State.Question();
            q.id = state().nextQuestionId();
            q.user_id = 2;
            q.title = "问题" + i;
            q.ctime = State.now();
            state().questions.add(q);
        }
        for (State.Question q : state().questions) {
            mark("question", 1, q.id);
        }
        MyCollectionActivity screen = openCollections();
        int[] tabs = {R.id.ll_article, R.id.ll_live, R.id.ll_asking};
        String[] requests = {"type=0", "type=1", "question/question/get_my_collect"};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            screen.findViewById(tabs[tab]).performClick();
            // Waits until the tab's fragment exists and shows a full first page before failing its
            // requests, matched by the tab's own request text.
            waitFor(() -> page(screen, tab) != null && rows(screen, tab).getAdapter().getItemCount() == 11);
            assertFailedPagesAskAgain(page(screen, tab).findViewById(R.id.mRefreshLayout), rows(screen, tab), requests[tab]);
        }
    }

    @Test
    public void aSecondPageLoadsWhenTheListEndsIsShown() throws IOException {
        for (int id = 1; id <= 12; id++) {
            mark("article", 1, id);
        }
        MyCollectionActivity screen = openCollections();
        RecyclerView rows = rows(screen, 0);
        // With 12 collected articles, the first page shows 10 rows plus the load-more row, giving
        // 11.
        assertEquals(11, rows.getAdapter().getItemCount());
        rows.scrollToPosition(10);
        // Bringing position 10, the load-more row, into view asks for page 2.
        waitForRequest("type=0&page=2");
        rows.scrollToPosition(12);
        settle();
        // Page two adds the last 2 rows, and the footer now reads no more data: 12 + 1 = 13.
        assertEquals(13, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("没有更多数据"));
    }
}
