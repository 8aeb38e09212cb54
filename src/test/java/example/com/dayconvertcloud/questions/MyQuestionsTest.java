/*
 * Tests two list screens of the logged-in user: MyQuestionActivity, loaded through getMyQuestion,
 * and MyFocusQuestionActivity, loaded through get_my_collect. In both, rv_list rows open
 * AskingDetailActivity by id, and a swipe menu removes the entry on the server. The tests add
 * questions or follows to the stub state until a second page exists, then use the shared helpers
 * to check load-more and failed pages.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.io.IOException;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.MyFocusQuestionActivity;
import example.com.dayconvertcloud.activity.MyQuestionActivity;

/** My questions with delete, followed questions with unfollow. */
public class MyQuestionsTest extends QuestionsTestSupport {

    /**
     * Takes a View, so callers pass the decor view of whichever screen they hold.
     */
    private static RecyclerView list(View screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_list);
    }

    @Test
    public void myQuestionsOpenAndDelete() {
        logIn(2);
        MyQuestionActivity mine = open(MyQuestionActivity.class, intent(MyQuestionActivity.class));
        waitForRequest("getMyQuestion");
        RecyclerView list = list(mine.getWindow().getDecorView());
        assertShows(mine.getWindow().getDecorView(), "我的论题");
        // Row 0 is question 4 and row 1 is question 1. Each row shows its title, answer count and
        // time.
        assertShows(row(list, 0), "小试和中试的搅拌功率怎么换算?", "0 讨论", "2024-05-23 16:20:00");
        assertShows(row(list, 1), "丙烯酸树脂储存温度多少合适?", "2 讨论");

        tap(list, row(list, 0));
        assertEquals("4", openStarted(AskingDetailActivity.class, nextStarted(mine)).getIntent().getStringExtra("id"));

        // Swiping row 1 opens its menu and deletes question 1 through deletepost.
        swipeMenu(list, 1);
        waitForRequest("deletepost");
        assertEquals("删除成功", toast());
        // After the reload only question 4 is left at row 0, and question 1 is gone from the
        // state.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertShows(row(list, 0), "小试和中试的搅拌功率怎么换算?");
        assertNull(state().question(1));
    }

    /** 小李's two seed questions and nine more: a full first page and a second one. */
    private static MyQuestionActivity twoPagesOfMyQuestions() {
        // Nine more questions join the two already there, eleven in all.
        for (int i = 1; i <= 9; i++) {
            question(2, "我的问题" + i, 1);
        }
        logIn(2);
        MyQuestionActivity mine = open(MyQuestionActivity.class, intent(MyQuestionActivity.class));
        waitForRequest("getMyQuestion");
        return mine;
    }

    @Test
    public void myQuestionsLoadMoreUntilTheEnd() {
        RecyclerView list = list(twoPagesOfMyQuestions().getWindow().getDecorView());
        // Eleven rows show after the first load. After page 2, the older seeded question sits at
        // row 10 and the end-of-data row at row 11.
        assertEquals(11, list.getAdapter().getItemCount());
        loadMore(list);
        waitForRequest("page=2");
        assertShows(row(list, 10), "丙烯酸树脂储存温度多少合适?");
        assertShows(row(list, 11), "没有更多数据");
    }

    @Test
    public void failedPagesOfMyQuestionsCanBeAskedForAgain() {
        MyQuestionActivity mine = twoPagesOfMyQuestions();
        // The same shared check runs on both list screens, given the refresh layout, the list and
        // the request to fail.
        assertFailedPagesAskAgain(mine.findViewById(R.id.mRefreshLayout), list(mine.getWindow().getDecorView()), "getMyQuestion");
    }

    @Test
    public void failedPagesOfFollowedQuestionsCanBeAskedForAgain() throws IOException {
        for (int i = 1; i <= 10; i++) {
            // Ten new questions, each marked as followed through mark, and the test then logs in
            // as user 2 to list them.
            mark("question", 2, question(1, "关注的问题" + i, 1).id);
        }
        logIn(2);
        MyFocusQuestionActivity followed = open(MyFocusQuestionActivity.class, intent(MyFocusQuestionActivity.class));
        waitForRequest("get_my_collect");
        assertFailedPagesAskAgain(followed.findViewById(R.id.mRefreshLayout), list(followed.getWindow().getDecorView()), "get_my_collect");
    }

    @Test
    public void followedQuestionsOpenAndUnfollow() {
        logIn(2);
        AskingDetailActivity detail = detail("2");
        // Following from the question screen puts one entry into the followed list.
        row(list(detail.getWindow().getDecorView()), 0).findViewById(R.id.ll_focus).performClick();
        waitForRequest("do_collect");

        MyFocusQuestionActivity followed = open(MyFocusQuestionActivity.class, intent(MyFocusQuestionActivity.class));
        waitForRequest("get_my_collect");
        RecyclerView list = list(followed.getWindow().getDecorView());
        assertShows(followed.getWindow().getDecorView(), "关注的论题");
        assertShows(row(list, 0), "循环水浊度突然升高怎么办?", "1 讨论");
        tap(list, row(list, 0));
        assertEquals("2", openStarted(AskingDetailActivity.class, nextStarted(followed)).getIntent().getStringExtra("id"));

        // Swiping row 0 unfollows it. The test waits for the toast because it follows the server
        // reply.
        swipeMenu(list, 0);
        waitFor(() -> "已取消关注".equals(toast()));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The follow recorded at the start is gone from the state.
        assertTrue(state().follows.isEmpty());
    }
}
