/*
 * Tests the feedback screen while logged in as user 1: a non-empty text reaches the server's
 * feedback list and closes the screen, while an empty one is refused at once with a toast and
 * nothing is stored.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.SuggestionActivity;

public class SuggestionTest extends AppTestSupport {

    private static SuggestionActivity openSuggestion() {
        logIn(1);
        return open(SuggestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class));
    }

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() {
        SuggestionActivity screen = openSuggestion();
        ((EditText) screen.findViewById(R.id.ed_addOpinion)).setText("多加点视频");
        screen.findViewById(R.id.tv_go).performClick();
        waitFor(screen::isFinishing);
        assertEquals("提交成功,感谢您的反馈", toast());
        // The newest feedback is the last entry of state().feedback, so earlier entries cannot
        // make this assertion pass.
        assertEquals("多加点视频", state().feedback.get(state().feedback.size() - 1).content);
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        SuggestionActivity screen = openSuggestion();
        // The field is never filled; the toast is read at once, and after settling the server has
        // still stored no feedback and the screen stays open.
        screen.findViewById(R.id.tv_go).performClick();
        assertEquals("说点什么吧...", toast());
        settle();
        assertTrue(state().feedback.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
