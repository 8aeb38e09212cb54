/*
 * Drives the question tab of the main screen against the stub server's state. Each test starts
 * with questionTab(), which taps the tab button, waits for the tag list and for one post-list
 * request per tag, and returns the pager of tag pages. questionTab() also stores the opened main
 * screen in the main field, so it must run before anything that clicks on or reads from main.
 * Tests reach a tag's page through tab() and check its rows, paging and failed-page retry, and
 * which screen each of the three entry buttons starts before and after logging in.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;

import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.MyFocusQuestionActivity;
import example.com.dayconvertcloud.activity.MyQuestionActivity;
import example.com.dayconvertcloud.fragment.AskingFragment;

/** The 问答 tab, its tag tabs and its three entries. */
public class QuestionTabTest extends QuestionsTestSupport {

    private MainActivity main;

    private ViewPager questionTab() {
        main = open(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.btn_asking).performClick();
        waitForRequest("get_tags");
        // every tag tab loads at once; with no tags there are none
        waitFor(() -> requestCount("getPostList") == state().tags.size());
        settle();
        return (ViewPager) main.findViewById(R.id.viewPager);
    }

    /**
     * The pager's adapter is a FragmentPagerItemAdapter, so a tag page is fetched by its index and
     * cast to the fragment type.
     */
    private static AskingFragment tab(ViewPager pager, int index) {
        return (AskingFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index);
    }

    @Test
    public void tagTabsListQuestionsAndARowOpensTheQuestion() {
        ViewPager pager = questionTab();
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("研发", pager.getAdapter().getPageTitle(1));
        RecyclerView list = tab(pager, 1).getView().findViewById(R.id.rv_list);
        assertShows(row(list, 1), "丙烯酸树脂储存温度多少合适?", "小李", "2024-05-20 10:00:00", "2讨论");
        tap(list, row(list, 1));
        // The tapped row must start the question screen with the question's id as a string extra,
        // and opening that screen with the app's own intent checks that it accepts it.
        assertEquals("1", openStarted(AskingDetailActivity.class, nextStarted(main)).getIntent().getStringExtra("id"));
    }

    @Test
    public void pullToRefreshAndLoadMorePageThroughATag() {
        // Eleven questions in tag 1 give the tab a second page; row 0 holds a question after the
        // refresh below, so there is no header row, and the 13 rows after page 2 are the questions
        // plus the end row at position 12.
        for (int i = 1; i <= 11; i++) {
            question(1, "安全问题" + i, 1);
        }
        ViewPager pager = questionTab();
        AskingFragment tab = tab(pager, 0);
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        assertEquals(11, list.getAdapter().getItemCount());
        loadMore(list);
        waitForRequest("page=2&tag_id=1");
        assertEquals(13, list.getAdapter().getItemCount());
        assertShows(row(list, 12), "没有更多数据");

        // The newer question must come first once page 1 is fetched again, and the refresh
        // replaces the list with one page, so the count drops back to 11.
        question(2, "新的安全问题", 1);
        tab.onRefresh();
        waitForRequest("page=1&tag_id=1&user_id=0");
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertShows(row(list, 0), "新的安全问题");
    }

    @Test
    public void failedQuestionPagesCanBeAskedForAgain() {
        for (int i = 1; i <= 11; i++) {
            question(1, "安全问题" + i, 1);
        }
        View page = tab(questionTab(), 0).getView();
        assertFailedPagesAskAgain(page.findViewById(R.id.mRefreshLayout), (RecyclerView) page.findViewById(R.id.rv_list), "getPostList");
    }

    @Test
    public void tagsArrivingAfterTheAppClosedAreLeftAlone() {
        closeAppBeforeTabIsAnswered(R.id.btn_asking, "get_tags");
    }

    @Test
    public void noTagsMeansNoTabs() {
        // With no tags, questionTab() waits for zero post-list requests, so it returns as soon as
        // the empty tag list has arrived.
        state().tags.clear();
        assertEquals(0, questionTab().getAdapter().getCount());
    }

    @Test
    public void myQuestionsFollowedAndAskNeedLogin() {
        questionTab();
        // Before logging in, each of the three entries starts the login screen; after logIn(2),
        // the same entries in the same order must start the screens at the same index in screens.
        int[] entries = {R.id.ll_me, R.id.ll_focus, R.id.ll_do};
        for (int id : entries) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }
        logIn(2);
        Class<?>[] screens = {MyQuestionActivity.class, MyFocusQuestionActivity.class, AddSeminarActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }
}
