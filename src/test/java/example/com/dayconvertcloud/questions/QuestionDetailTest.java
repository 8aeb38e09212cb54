/*
 * Tests AskingDetailActivity, whose rv_list holds the question as a header at row 0 and its
 * answers below. The header carries a card linking to a product, article or video, and a follow
 * button, and the list refreshes and pages. The header helper opens a question and keeps the
 * screen and list in fields for later steps, while answerOn adds answers straight to the stub
 * state so paging has data. Follow results are checked both on screen and in the state's follows
 * list.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import stubserver.State;

/** A question with its answers, its linked card, and following it. */
public class QuestionDetailTest extends QuestionsTestSupport {

    /**
     * Set by header, and each call replaces both, so a test can open a second question and go on
     * asserting on it.
     */
    private AskingDetailActivity detail;
    private RecyclerView answers;

    /**
     * Opens the question and returns row 0, its header.
     */
    private View header(String id) {
        detail = detail(id);
        answers = (RecyclerView) detail.findViewById(R.id.rv_list);
        return row(answers, 0);
    }

    @Test
    public void showsTheQuestionItsProductAndItsAnswers() {
        View header = header("1");
        assertShows(header, "丙烯酸树脂储存温度多少合适?", "小李", "2讨论", "2024-05-20 10:00:00", "关注话题", "高耐候丙烯酸树脂");
        // The bottom bar's tv_comment holds the answer count alone.
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_comment));
        assertShows(row(answers, 1), "老王", "一般不超过35℃,避免阳光直射。", "2讨论");
        // An answer with no comments shows 加入讨论 instead of a count.
        assertShows(row(answers, 2), "陈工", "注意加阻聚剂,定期检查。", "加入讨论");
        header.findViewById(R.id.ll_product).performClick();
        assertEquals("1", openStarted(ProductDetailsActivity2.class, nextStarted(detail)).getIntent().getStringExtra("id"));
    }

    @Test
    public void articleAndVideoCardsOpenTheirScreens() {
        // Question 3 links an article and question 2 a video, and each card starts its screen with
        // the linked id.
        View header = header("3");
        assertShows(header, "动火作业票证怎么填");
        header.findViewById(R.id.ll_article).performClick();
        Intent article = nextStarted(detail);
        assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("6", article.getStringExtra("id"));

        // Reopening replaces detail, so nextStarted then reads from the second screen.
        header = header("2");
        assertShows(header, "防爆电气的标志");
        header.findViewById(R.id.ll_live).performClick();
        Intent video = nextStarted(detail);
        assertEquals(PostInfoVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("14", video.getStringExtra("id"));
    }

    @Test
    public void pullToRefreshAndLoadMorePageThroughTheAnswers() {
        // Eleven answers go onto question 4, which had none. That gives 12 rows at first, and 13
        // after page 2, with the eleventh answer at row 11 and the end row at 12.
        for (int i = 1; i <= 11; i++) {
            answerOn(4, "回答" + i);
        }
        header("4");
        assertEquals(12, answers.getAdapter().getItemCount());
        loadMore(answers);
        waitForRequest("page=2");
        assertEquals(13, answers.getAdapter().getItemCount());
        assertShows(row(answers, 11), "回答11");
        assertShows(row(answers, 12), "没有更多数据");

        // After a twelfth answer and a refresh, the list restarts from page 1 and drops from 13
        // rows back to 12, with the first answer again at row 1.
        answerOn(4, "回答12");
        detail.onRefresh();
        waitFor(() -> answers.getAdapter().getItemCount() == 12);
        assertShows(row(answers, 1), "回答1");
    }

    @Test
    public void failedAnswerPagesCanBeAskedForAgain() {
        for (int i = 1; i <= 11; i++) {
            answerOn(4, "回答" + i);
        }
        header("4");
        assertFailedPagesAskAgain(detail.findViewById(R.id.mRefreshLayout), answers, "getAnswerList");
    }

    /**
     * Adds answers by user 1, stamped with the current time from State.now.
     */
    private static void answerOn(int questionId, String content) {
        State.Answer a = new State.Answer();
        a.id = state().nextAnswerId();
        a.question_id = questionId;
        a.user_id = 1;
        a.content = content;
        a.ctime = State.now();
        state().answers.add(a);
    }

    @Test
    public void followThenUnfollow() {
        logIn(2);
        View header = header("1");
        header.findViewById(R.id.ll_focus).performClick();
        waitForRequest("do_collect");
        // The label changes only after the reply, so the test waits for it instead of reading it
        // at once.
        waitFor(() -> "已关注".equals(text(header, R.id.tv_admire)));
        assertEquals("关注成功", toast());
        assertEquals(1, state().follows.size());
        assertEquals(2, state().follows.get(0).user_id);

        // A second tap on the same button unfollows.
        header.findViewById(R.id.ll_focus).performClick();
        waitFor(() -> "关注话题".equals(text(header, R.id.tv_admire)));
        assertEquals("已取消关注", toast());
        assertTrue(state().follows.isEmpty());
    }

    @Test
    public void followNeedsLogin() {
        header("1").findViewById(R.id.ll_focus).performClick();
        assertEquals("请先登陆", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Without login no request is made, so nothing is stored.
        assertTrue(state().follows.isEmpty());
    }

    @Test
    public void refusedFollowShowsTheServerMessage() {
        logIn(2);
        View header = header("1");
        // Marked deleted after the screen has loaded, so the header still shows the question but
        // the server refuses the follow.
        state().question(1).deleted = true;
        header.findViewById(R.id.ll_focus).performClick();
        waitForRequest("do_collect");
        assertEquals("问题不存在", toast());
        // The label stays unchanged when the server refuses.
        assertEquals("关注话题", text(header, R.id.tv_admire));
    }
}
