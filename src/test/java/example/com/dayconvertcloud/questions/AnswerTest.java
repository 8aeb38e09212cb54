/*
 * Tests two ways of answering a question. One is AddAnswerActivity, opened from tv_do on the
 * question screen, which uploads a picture as soon as it is picked. The other is
 * AddSeminarActivity with type 2, opened from the bottom bar, whose result makes the question
 * screen reload its answers. Each test sets up login and picture files, drives the screens, then
 * checks the toast and the answers held in the stub server state, which starts with three.
 * failRequests injects upload failures to check the error toasts.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.io.File;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddAnswerActivity;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import stubserver.State;

/** Answering a question through 写回答 and through the bottom bar. */
public class AnswerTest extends QuestionsTestSupport {

    /**
     * Returns the most recently added answer in the server state, and throws if the list is empty.
     */
    private static State.Answer lastAnswer() {
        return state().answers.get(state().answers.size() - 1);
    }

    @Test
    public void answerWithAPictureThroughWriteAnswer() throws Exception {
        logIn(3);
        // Creates the picture file that pickFirstPicture later chooses from the picker.
        picture("filter.png");
        AskingDetailActivity detail = detail("2");
        click(detail, R.id.tv_do);
        AddAnswerActivity write = openStarted(AddAnswerActivity.class, nextStarted(detail));
        openPicker(write);
        pickFirstPicture();
        // The upload finishes before any text is typed, so picking alone sends the picture.
        waitForRequest("Upload/upload");
        type(write, R.id.postcontent, "换了旁滤滤料后恢复正常。");
        click(write, R.id.tv_post);
        waitFor(write::isFinishing);
        assertEquals("回答成功", toast());
        State.Answer a = lastAnswer();
        assertEquals(2, a.question_id);
        assertEquals(3, a.user_id);
        assertEquals("换了旁滤滤料后恢复正常。", a.content);
        // Stored pictures are paths that end in the uploaded file name.
        assertEquals(1, a.pics.size());
        assertTrue(a.pics.get(0).endsWith("/filter.png"));
        // the picture and the answer went over https
        assertEquals(2, requestCount("POST https://server.example/"));
    }

    @Test
    public void emptyAnswerIsRefused() {
        logIn(3);
        // No text is typed, so the check refuses the post and the stored answers stay at three.
        AddAnswerActivity write = open(AddAnswerActivity.class, "id", "2");
        click(write, R.id.tv_post);
        assertEquals("请输入回答内容", toast());
        assertFalse(write.isFinishing());
        assertEquals(3, state().answers.size());
    }

    @Test
    public void pictureGoneBeforeUploadIsReported() throws Exception {
        File pic = picture("gone.png");
        AddAnswerActivity write = open(AddAnswerActivity.class, "id", "2");
        openPicker(write);
        // The file is removed after the picker opened but before it is chosen.
        assertTrue(pic.delete());
        pickFirstPicture();
        assertEquals("图片不存在", toast());
        assertEquals(1, state().uploads.size());
    }

    @Test
    public void lostUploadIsReportedAndItsProgressCloses() throws Exception {
        picture("lost.png");
        AddAnswerActivity write = open(AddAnswerActivity.class, "id", "2");
        // Fails the upload with null rather than REFUSED, and the dropped request is recorded in
        // failed.
        failRequests("Upload/upload", null);
        openPicker(write);
        pickFirstPicture();
        waitFor(() -> failed.size() == 1);
        settle();
        assertEquals("上传失败,请重试", toast());
        // The progress dialog shown during the upload must be closed on failure, not left open.
        assertNull(shownDialog());
    }

    @Test
    public void guestAnswerIsRefusedByTheServerAndCanBeSentAgain() {
        AddAnswerActivity write = open(AddAnswerActivity.class, "id", "2");
        type(write, R.id.postcontent, "游客的回答");
        click(write, R.id.tv_post);
        // Without login the request is still sent, and the server's refusal message becomes the
        // toast.
        waitForRequest("addAnswer");
        assertEquals("请先登录", toast());
        assertFalse(write.isFinishing());
        // The post button is enabled again, so the same answer can be resent.
        assertTrue(write.findViewById(R.id.tv_post).isEnabled());
    }

    @Test
    public void answerThroughTheBottomBarReloadsTheAnswers() {
        logIn(3);
        AskingDetailActivity detail = detail("4");
        click(detail, R.id.ll_comment);
        Intent started = nextStarted(detail);
        AddSeminarActivity say = openStarted(AddSeminarActivity.class, started);
        // type 2 makes AddSeminarActivity post an answer, and its right button then reads 提交
        // instead of 下一步.
        assertEquals(2, started.getIntExtra("type", 0));
        assertEquals("提交", text(say.getWindow().getDecorView(), R.id.tv_right));
        type(say, R.id.ed_content, "按单位体积功率相等放大。");
        click(say, R.id.tv_right);
        waitFor(say::isFinishing);
        assertEquals("回答成功", toast());
        // result hands the finished screen's outcome back to the question screen, which then
        // reloads its answers.
        result(detail, started, 345);
        RecyclerView answers = (RecyclerView) detail.findViewById(R.id.rv_list);
        // Question 4 had no answers, and the new one shows at row 1, just below the header at row
        // 0.
        waitFor(() -> answers.getAdapter().getItemCount() == 3);
        assertShows(row(answers, 1), "按单位体积功率相等放大。", "陈工");
        assertEquals(4, lastAnswer().question_id);
    }

    @Test
    public void bottomBarNeedsLogin() {
        AskingDetailActivity detail = detail("4");
        click(detail, R.id.ll_comment);
        assertEquals("请先登陆", toast());
        // Without login the bottom bar shows a toast and starts LoginActivity instead of the
        // answer screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void emptyTextIsRefused() {
        logIn(3);
        // Opened directly with type 2 and a post_id, so the empty text is refused before any
        // request is sent.
        AddSeminarActivity say = open(AddSeminarActivity.class, intent(AddSeminarActivity.class).putExtra("type", 2).putExtra("post_id", "4"));
        click(say, R.id.tv_right);
        assertEquals("请说点什么...", toast());
        assertFalse(say.isFinishing());
    }
}
