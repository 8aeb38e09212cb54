/*
 * Tests asking a question in two steps. AddSeminarActivity without extras takes text and an
 * uploaded picture, and its next button starts AddTagsActivity. That screen loads tags with
 * get_tags, lets the user pick server tags from flowlayout or add their own into my_flowlayout,
 * and on submit finishes both screens. The tests check that own tags persist between openings, and
 * that the stored question in the stub state has the right title, user, picture and tag ids.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.Arrays;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.AddTagsActivity;
import stubserver.State;

/** Asking a question with pictures, then picking and adding tags. */
public class AskTest extends QuestionsTestSupport {

    private static AddTagsActivity tagsScreen() {
        // Opens the tags step directly with a title and an empty pics extra, then waits for its
        // tag list.
        AddTagsActivity tags = open(AddTagsActivity.class, intent(AddTagsActivity.class).putExtra("title", "问题").putExtra("pics", ""));
        waitForRequest("get_tags");
        return tags;
    }

    private static ViewGroup flow(AddTagsActivity tags, int id) {
        return (ViewGroup) tags.findViewById(id);
    }

    @Test
    public void askWithAPictureAndTags() throws Exception {
        logIn(2);
        picture("tank.png");
        AddSeminarActivity say = open(AddSeminarActivity.class, intent(AddSeminarActivity.class));
        assertEquals("下一步", text(say.getWindow().getDecorView(), R.id.tv_right));
        openPicker(say);
        pickFirstPicture();
        waitForRequest("Upload/upload");
        type(say, R.id.ed_content, "储罐呼吸阀多久检查一次?");
        click(say, R.id.tv_right);

        AddTagsActivity tags = openStarted(AddTagsActivity.class, nextStarted(say));
        waitForRequest("get_tags");
        // The server starts with five tags, one chip each.
        assertEquals(5, flow(tags, R.id.flowlayout).getChildCount());
        // Tapping a chip picks it, and the first server tag has id 1.
        flow(tags, R.id.flowlayout).getChildAt(0).performClick();
        type(tags, R.id.ed_tag, "储罐");
        click(tags, R.id.tv_add);
        // The own tag is tapped as well, so two tags are picked.
        flow(tags, R.id.my_flowlayout).getChildAt(0).performClick();
        click(tags, R.id.tv_right);
        waitFor(tags::isFinishing);
        // Submitting finishes the tags step and the question screen beneath it together.
        assertTrue(say.isFinishing());

        State.Question q = state().questions.get(state().questions.size() - 1);
        assertEquals("储罐呼吸阀多久检查一次?", q.title);
        assertEquals(2, q.user_id);
        assertTrue(q.pics.get(0).endsWith("/tank.png"));
        // Tag ids keep the order in which they were picked: server tag 1 first, then the id the
        // server holds for the own tag.
        assertEquals(Arrays.asList(1, state().tagByName("储罐").id), q.tag_ids);
        // the picture and the question went over https
        assertEquals(2, requestCount("POST https://"));
    }

    @Test
    public void ownTagNeedsText() {
        AddTagsActivity tags = tagsScreen();
        click(tags, R.id.tv_add);
        assertEquals("请填写标签", toast());
        // With empty text nothing is added, so the own-tag row stays GONE.
        assertEquals(View.GONE, tags.findViewById(R.id.ll_my_tag).getVisibility());
    }

    @Test
    public void atLeastOneTagMustBePicked() {
        logIn(2);
        AddTagsActivity tags = tagsScreen();
        click(tags, R.id.tv_right);
        assertEquals("请选择最少一个标签", toast());
        // tv_right stays enabled and nothing is stored, so the question count stays at the four it
        // started with.
        assertTrue(tags.findViewById(R.id.tv_right).isEnabled());
        assertEquals(4, state().questions.size());
    }

    @Test
    public void withNoTagsAtAllOneIsStillAskedFor() {
        // Even with the server tag list empty, the rule of at least one tag still holds.
        state().tags.clear();
        logIn(2);
        AddTagsActivity tags = tagsScreen();
        click(tags, R.id.tv_right);
        assertEquals("请选择最少一个标签", toast());
        assertTrue(tags.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void ownTagsAreKeptOnceForNextTime() {
        AddTagsActivity tags = tagsScreen();
        for (int i = 0; i < 2; i++) {
            type(tags, R.id.ed_tag, "储罐");
            click(tags, R.id.tv_add);
        }
        // Adding the same text twice leaves a single chip.
        assertEquals(1, flow(tags, R.id.my_flowlayout).getChildCount());
        tags.finish();

        tags = tagsScreen();
        // A new tags screen shows the own tag again and makes its row visible, without any login.
        assertEquals(View.VISIBLE, tags.findViewById(R.id.ll_my_tag).getVisibility());
        assertShows(flow(tags, R.id.my_flowlayout), "储罐");
    }
}
