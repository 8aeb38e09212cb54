/*
 * Tests posting questions and answers through AddSeminarActivity and the discussion list under a
 * video screen, using VideoTest.openVideo and the stub server's question, answer and upload state.
 * The posting test checks the extras the video screen passes, the picture upload, and that submit
 * is disabled while sending. It also checks the result code, and that feeding that result back to
 * the video screen makes it reload getPostList. The other tests cover refusals (empty text,
 * vanished picture, unknown user), opening a discussion that has answers, answering one that has
 * none, and opening a picture with a view intent.
 */
package example.com.dayconvertcloud.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.List;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.DiscussActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import stubserver.State;

/** Posting under a video, opening a discussion item, and its pictures. */
public class DiscussionTest extends ContentTestSupport {

    /** Opens the picker from the add-picture cell, ticks the first picture and confirms (not yet idled). */
    private static void pickPicture(AddSeminarActivity post) {
        click(post, R.id.btn_photo);
        GridView grid = find(post, R.id.noScrollgridview);
        // The add-picture cell is taken to be the grid's last item, hence the position getCount()
        // - 1.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        AlertDialog picker = latestAlert();
        // Item 0 of the picker's list is ticked before the positive button confirms it.
        shadowOf(picker.getListView()).performItemClick(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static AddSeminarActivity openPost() {
        // The extras match what the video screen sends for a question: type 1, article 14 and tag
        // 设备.
        return open(AddSeminarActivity.class, intent(AddSeminarActivity.class)
                .putExtra("type", 1).putExtra("article_id", "14").putExtra("tags", "设备"));
    }

    private static void type(AddSeminarActivity post, String text) {
        ((EditText) find(post, R.id.ed_content)).setText(text);
    }

    private static State.Question lastQuestion() {
        // New questions are appended, so the last entry is the one just posted.
        return state().questions.get(state().questions.size() - 1);
    }

    @Test
    public void postWithPictureUnderVideoReloadsItsDiscussion() throws IOException {
        // The picture is written to the device before the post screen opens, so the picker lists
        // it.
        picture("leak.png");
        logIn(2);
        PostInfoVideoActivity video = VideoTest.openVideo("14");
        click(video, R.id.ll_comment);
        Intent started = nextStarted(video);
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals("14", started.getStringExtra("article_id"));
        assertEquals("设备", started.getStringExtra("tags"));

        AddSeminarActivity post = open(AddSeminarActivity.class, started);
        pickPicture(post);
        waitForRequest("Upload/upload");
        // the picked picture shows in its cell, not only the delete badge
        GridView grid = find(post, R.id.noScrollgridview);
        waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.img_main)).getDrawable() != null);
        type(post, "防爆等级怎么选?");
        View submit = find(post, R.id.tv_right);
        submit.performClick();
        // The button is checked right after the click, before any waiting, so its disabled state
        // during the send is what is observed.
        assertFalse(submit.isEnabled());
        waitFor(post::isFinishing);
        assertEquals("发布成功", toast());
        // The result code checked here is the same 234 that is passed back to the video screen
        // below.
        assertEquals(234, shadowOf(post).getResultCode());
        State.Question q = lastQuestion();
        assertEquals("防爆等级怎么选?", q.title);
        assertEquals(2, q.user_id);
        assertEquals(14, q.article_id);
        // The tag 设备 is stored on the server as tag id 5, and the only picture URL is the one of
        // the upload stored under key "1".
        assertEquals(List.of(5), q.tag_ids);
        assertEquals(List.of(state().uploads.get("1").url), q.pics);
        assertTrue(q.pics.get(0).endsWith("/leak.png"));

        // Feeding the post's result to the video screen triggers a second getPostList, after which
        // the new question shows in row 1.
        shadowOf(video).receiveResult(started, 234, new Intent());
        waitFor(() -> requestCount("getPostList") == 2);
        settle();
        assertTrue(texts(row(find(video, R.id.rv_list), 1)).contains("防爆等级怎么选?"));
    }

    @Test
    public void emptyTextIsRefused() {
        logIn(2);
        AddSeminarActivity post = openPost();
        // Nothing is typed; the refusal is local, submit stays enabled and no add_question request
        // is made.
        click(post, R.id.tv_right);
        assertEquals("请说点什么...", toast());
        assertTrue(find(post, R.id.tv_right).isEnabled());
        assertEquals(0, requestCount("add_question"));
    }

    @Test
    public void vanishedPictureIsReportedAndNotUploaded() throws IOException {
        File gone = picture("gone.png");
        logIn(2);
        AddSeminarActivity post = openPost();
        pickPicture(post);
        // The file is deleted after confirming but before idling, so the upload step finds it
        // gone.
        assertTrue(gone.delete());
        settle();
        assertEquals("图片不存在", toast());
        assertEquals(0, requestCount("Upload/upload"));
    }

    @Test
    public void serverRefusalKeepsTheScreenAndReenablesSubmit() {
        logIn(99); // unknown to the server
        AddSeminarActivity post = openPost();
        type(post, "没人能看到的问题");
        click(post, R.id.tv_right);
        // The request does reach the server and is refused there; the question count stays at its
        // starting 4, and submit is enabled again for a retry.
        waitForRequest("add_question");
        assertEquals("请先登录", toast());
        assertTrue(find(post, R.id.tv_right).isEnabled());
        assertFalse(post.isFinishing());
        assertEquals(4, state().questions.size());
    }

    @Test
    public void itemWithAnswersOpensDiscussionList() {
        PostInfoVideoActivity video = VideoTest.openVideo("14");
        RecyclerView list = find(video, R.id.rv_list);
        // Row 1 of the list holds the discussion item under test; its text view is the tap target.
        tap(list, row(list, 1).findViewById(R.id.tv_content));
        Intent started = nextStarted(video);
        assertEquals(DiscussActivity.class.getName(), started.getComponent().getClassName());

        DiscussActivity discuss = open(DiscussActivity.class, started);
        // The answer list is fetched for question 2, the item in row 1.
        waitForRequest("getAnswerList?id=2");
        List<String> shown = texts(discuss.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("讨论列表", "循环水浊度突然升高怎么办?", "老王", "先查补水水质和旁滤。")));
    }

    @Test
    public void itemWithoutAnswersStartsAnAnswerAndReloads() {
        // Question 3 is moved under article 14 so it appears in this video's list, where its row
        // offers to join the discussion.
        state().question(3).article_id = 14;
        logIn(2);
        PostInfoVideoActivity video = VideoTest.openVideo("14");
        RecyclerView list = find(video, R.id.rv_list);
        assertTrue(texts(row(list, 1)).containsAll(List.of("动火作业需要几级审批?", "加入讨论")));
        tap(list, row(list, 1).findViewById(R.id.tv_content));
        Intent started = nextStarted(video);
        // Answering uses type 2 and passes the question id as post_id.
        assertEquals(2, started.getIntExtra("type", 0));
        assertEquals("3", started.getStringExtra("post_id"));

        AddSeminarActivity answer = open(AddSeminarActivity.class, started);
        type(answer, "一级动火需厂长审批");
        click(answer, R.id.tv_right);
        waitFor(answer::isFinishing);
        assertEquals("回答成功", toast());
        State.Answer a = state().answers.get(state().answers.size() - 1);
        assertEquals(3, a.question_id);
        assertEquals("一级动火需厂长审批", a.content);

        // The answer screen's own result code is passed back; once at least a second getPostList
        // has been made, the row counts one discussion.
        shadowOf(video).receiveResult(started, shadowOf(answer).getResultCode(), new Intent());
        waitFor(() -> requestCount("getPostList") >= 2);
        settle();
        assertTrue(texts(row(list, 1)).contains("1讨论"));
    }

    @Test
    public void pictureInADiscussionItemOpensAViewer() {
        // Question 4 is placed under article 14; its first picture cell opens an ACTION_VIEW
        // intent for the picture URL with an image MIME type.
        state().question(4).article_id = 14;
        PostInfoVideoActivity video = VideoTest.openVideo("14");
        GridView grid = row(find(video, R.id.rv_list), 1).findViewById(R.id.gv_img);
        grid.getChildAt(0).performClick();
        Intent viewer = nextStarted(video);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://files.example/media/question-4-pic-1.png", viewer.getDataString());
        assertEquals("image/*", viewer.getType());
    }
}
