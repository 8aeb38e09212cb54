/*
 * Tests the answer screen. It loads one answer and its comments through getCommentList, lets a
 * logged-in user add a comment in a DialogFragment tagged commentDialog, and moves to the next
 * answer by starting a new screen and finishing itself. Login, server data and toasts come from
 * the shared question test support, and the stub server state is read back to check what was
 * stored.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AnswerDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import stubserver.State;

/** One answer with its comments, commenting through the dialog, and the next answer. */
public class AnswerDetailTest extends QuestionsTestSupport {

    private static AnswerDetailActivity answer(String id) {
        AnswerDetailActivity screen = open(AnswerDetailActivity.class, "id", id);
        waitForRequest("getCommentList");
        return screen;
    }

    /**
     * Returns the dialog of the fragment added under the commentDialog tag. If no such fragment
     * exists, as when the user is not logged in, this throws NullPointerException.
     */
    private static Dialog commentDialog(AnswerDetailActivity screen) {
        click(screen, R.id.ll_write);
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("commentDialog")).getDialog();
    }

    @Test
    public void showsTheAnswerAndItsCommentsAndTakesANewComment() {
        logIn(2);
        AnswerDetailActivity screen = answer("1");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        // Row 0 is the answer itself, and its comments follow below it.
        assertShows(row(list, 0), "老王", "一般不超过35℃,避免阳光直射。");
        assertShows(row(list, 1), "谢谢,仓库正在加装空调。");
        assertShows(row(list, 2), "同意。");

        Dialog dialog = commentDialog(screen);
        ((EditText) dialog.findViewById(R.id.et_e_c_name)).setText("温度计要定期校准。");
        dialog.findViewById(R.id.dialog_save).performClick();
        waitForRequest("addComment");
        // The new comment lands at row 3, after the two earlier comments, and the adapter count
        // reaches 5 once the list has reloaded.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("回复成功", toast());
        assertShows(row(list, 3), "小李", "温度计要定期校准。");
        // Index 2 is the third stored comment, the one just added. The dialog stores it against
        // answer 1 with reply_to 0.
        State.Comment c = state().comments.get(2);
        assertEquals(1, c.answer_id);
        assertEquals(0, c.reply_to);
    }

    @Test
    public void commentDialogOpenWhenTheScreenIsRecreatedCloses() {
        logIn(2);
        // Built through ActivityController rather than open so that the same screen can be
        // recreated later in the test.
        ActivityController<AnswerDetailActivity> screen = Robolectric.buildActivity(AnswerDetailActivity.class,
                intent(AnswerDetailActivity.class).putExtra("id", "1")).setup();
        settle();
        commentDialog(screen.get());
        // recreate destroys and rebuilds the activity, as a configuration change does, and the
        // dialog fragment must not come back with it.
        screen.recreate();
        settle();
        assertNull(screen.get().getFragmentManager().findFragmentByTag("commentDialog"));
    }

    @Test
    public void emptyCommentIsRefused() {
        logIn(2);
        Dialog dialog = commentDialog(answer("1"));
        dialog.findViewById(R.id.dialog_save).performClick();
        assertEquals("说点什么吧", toast());
        // The dialog stays open so the user can keep typing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void writingNeedsLogin() {
        AnswerDetailActivity screen = answer("1");
        // Without logIn, the write button starts LoginActivity instead of showing the dialog.
        click(screen, R.id.ll_write);
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void nextGoesToTheFollowingAnswerUntilTheLast() {
        AnswerDetailActivity first = answer("1");
        // Also waits for getAnswerDetail, so the next button acts on a fully loaded answer.
        waitForRequest("getAnswerDetail");
        click(first, R.id.ll_next);
        Intent next = nextStarted(first);
        // Going to the next answer replaces this screen rather than stacking on top of it.
        assertTrue(first.isFinishing());
        AnswerDetailActivity second = openStarted(AnswerDetailActivity.class, next);
        waitFor(() -> texts(second.getWindow().getDecorView()).contains("注意加阻聚剂,定期检查。"));
        // The second answer is the last one on its question, so next only shows a toast.
        click(second, R.id.ll_next);
        assertEquals("没有下一个回答了", toast());
    }
}
