package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.SuggestionActivity;

public class SuggestionTest extends AppTestSupport {

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() {
        logIn(1);
        SuggestionActivity screen = open(SuggestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class));
        ((EditText) screen.findViewById(R.id.ed_addOpinion)).setText("多加点视频");
        screen.findViewById(R.id.tv_go).performClick();
        waitFor(screen::isFinishing);
        assertEquals("多加点视频", state().feedback.get(state().feedback.size() - 1).content);
    }
}
