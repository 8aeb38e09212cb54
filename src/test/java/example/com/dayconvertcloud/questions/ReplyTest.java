/*
 * Covers an answer's comment list and writing a comment, all on the answer rows of question 1.
 * tapAnswer() opens the question page, keeps it and its answer list in the detail and answers
 * fields for later steps, and taps an answer row. An answer with comments starts the comment list,
 * and one without starts the writing screen directly. comment() sends a comment from that screen;
 * the started intent is then handed back with code 456 so that the launching screen reloads. The
 * paging tests add nine comments so that the list has a second page.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.ReplyActivity;
import stubserver.State;

/** An answer's comments, and commenting on an answer. */
public class ReplyTest extends QuestionsTestSupport {

    private AskingDetailActivity detail;
    private RecyclerView answers;

    /** Taps an answer row of question 1 and returns what it started. */
    private Intent tapAnswer(int position) {
        detail = detail("1");
        answers = (RecyclerView) detail.findViewById(R.id.rv_list);
        // The tap goes to the row's ll_main child rather than to the row itself.
        tap(answers, row(answers, position).findViewById(R.id.ll_main));
        return nextStarted(detail);
    }

    private static void comment(Intent started, String text) {
        AddSeminarActivity say = openStarted(AddSeminarActivity.class, started);
        type(say, R.id.ed_content, text);
        click(say, R.id.tv_right);
        waitFor(say::isFinishing);
        assertEquals("回复成功", toast());
    }

    @Test
    public void answerWithCommentsListsThemAndANewCommentReloadsThem() {
        logIn(2);
        ReplyActivity replies = openStarted(ReplyActivity.class, tapAnswer(1));
        waitForRequest("getCommentList");
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.rv_list);
        // Row 0 is the answer itself, with its author and title, and its two existing comments
        // follow at rows 1 and 2.
        assertShows(row(list, 0), "老王", "安全工程师", "一般不超过35℃,避免阳光直射。");
        assertShows(row(list, 1), "小李", "谢谢,仓库正在加装空调。");
        assertShows(row(list, 2), "陈工", "同意。");

        click(replies, R.id.ll_write);
        Intent started = nextStarted(replies);
        // The comment_id extra carries the answer's id, not a comment's.
        assertEquals("1", started.getStringExtra("comment_id"));
        comment(started, "空调要选防爆型。");
        result(replies, started, 456);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertShows(row(list, 3), "小李", "空调要选防爆型。");
        // The state held two comments before, so the new one is at index 2 and must point at
        // answer 1 and user 2.
        State.Comment c = state().comments.get(2);
        assertEquals(1, c.answer_id);
        assertEquals(2, c.user_id);
    }

    @Test
    public void answerWithoutCommentsOpensWritingAndTheAnswersReload() {
        logIn(2);
        Intent started = tapAnswer(2);
        // An answer without comments opens the writing screen at once, with type 3 and the
        // answer's id.
        assertEquals(3, started.getIntExtra("type", 0));
        assertEquals("2", started.getStringExtra("comment_id"));
        comment(started, "阻聚剂用哪种?");
        result(detail, started, 456);
        // The result handed back makes the question page reload its answers, and the answer's row
        // then counts one discussion; the two older comments belong to answer 1, so the new one is
        // again at index 2.
        waitFor(() -> "1讨论".equals(text(row(answers, 2), R.id.tv_reply)));
        assertEquals(2, state().comments.get(2).answer_id);
    }

    /** Answer 1's comments, with nine more: a full first page and a second one. */
    private ReplyActivity twoPagesOfComments() {
        // Answer 1 starts with two comments, so the nine added here make eleven.
        for (int i = 1; i <= 9; i++) {
            State.Comment c = new State.Comment();
            c.id = state().nextCommentId();
            c.answer_id = 1;
            c.user_id = 3;
            c.content = "评论" + i;
            c.ctime = State.now();
            state().comments.add(c);
        }
        ReplyActivity replies = openStarted(ReplyActivity.class, tapAnswer(1));
        waitForRequest("getCommentList");
        return replies;
    }

    @Test
    public void failedCommentPagesCanBeAskedForAgain() {
        ReplyActivity replies = twoPagesOfComments();
        assertFailedPagesAskAgain(replies.findViewById(R.id.mRefreshLayout), (RecyclerView) replies.findViewById(R.id.rv_list), "getCommentList");
    }

    @Test
    public void pullToRefreshAndLoadMorePageThroughTheComments() {
        ReplyActivity replies = twoPagesOfComments();
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.rv_list);
        // The counts fit ten comments per page: 12 rows are the answer, ten comments and the
        // load-more row, and after page 2 the eleventh comment, 评论9, is at row 11 with the end row
        // at 12.
        assertEquals(12, list.getAdapter().getItemCount());
        loadMore(list);
        waitForRequest("page=2");
        assertShows(row(list, 11), "评论9");
        assertShows(row(list, 12), "没有更多数据");

        // Removing the first comment leaves ten, so after the refresh the answer, ten comments and
        // the load-more row again make 12, and the former second comment is now at row 1.
        state().comments.remove(0);
        replies.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertShows(row(list, 1), "同意。");
    }
}
