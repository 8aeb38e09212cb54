/*
 * Shared steps for the question tests, built on AppTestSupport. They open screens with an extra or
 * with an intent the app itself started, type and read texts, add questions to the stub server's
 * state, and work the swipe menu, the picture picker, the option wheel and activity results as a
 * user would. Steps that set off UI work end with settle(), so callers can assert as soon as they
 * return. assertShows checks a row or page by the texts found under a view.
 */
package example.com.dayconvertcloud.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import stubserver.State;

abstract class QuestionsTestSupport extends AppTestSupport {

    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        return open(screen, intent(screen).putExtra(extra, value));
    }

    /** A question's page once its header and first answers have arrived. */
    static AskingDetailActivity detail(String id) {
        // Both the question and its first page of answers are waited for, so callers can read the
        // header and the answer rows at once; the '&' ends the id in each pattern, so a pattern
        // for id 1 cannot also fit id=10 or id=12.
        AskingDetailActivity detail = open(AskingDetailActivity.class, "id", id);
        waitForRequest("postInfo?id=" + id + "&");
        waitForRequest("getAnswerList?id=" + id + "&");
        return detail;
    }

    /** Opens the screen that the app asked for, with the app's own intent. */
    static <T extends Activity> T openStarted(Class<T> screen, Intent started) {
        // The component check fails the test if the app started a different screen, and opening
        // with the app's own intent keeps every extra the app put there.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each new question takes the state's next id, one tag and the current time, and is appended
     * to the state's list. This lets a test add questions before it opens a screen that pages
     * through them, and the returned object lets it set more fields.
     */
    static State.Question question(int userId, String title, int tagId) {
        State.Question q = new State.Question();
        q.id = state().nextQuestionId();
        q.user_id = userId;
        q.title = title;
        q.tag_ids.add(tagId);
        q.ctime = State.now();
        state().questions.add(q);
        return q;
    }

    /** Swipes a row's menu open and taps its first item. */
    static void swipeMenu(RecyclerView list, int position) {
        SwipeMenuLayout swipe = (SwipeMenuLayout) row(list, position);
        swipe.smoothOpenRightMenu();
        // One second of main-looper time lets the posted steps of the open animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric does not draw views on its own, so the list is drawn once onto an offscreen
        // 480 by 800 bitmap; a view's computeScroll runs as part of that draw.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ((ViewGroup) swipe.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        settle();
    }

    /** Taps the grid's "add picture" cell, which opens the picker. */
    static void openPicker(Activity screen) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.noScrollgridview);
        // The add-picture cell is the grid's last item, so its position is the adapter count minus
        // one; only the position is passed, not a child view.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        settle();
    }

    /** Ticks the first picture in the open picker and confirms. */
    static void pickFirstPicture() {
        // The picker is taken to be the most recently shown dialog and an AlertDialog with a list;
        // item 0 is ticked before the positive button confirms it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker.getListView()).performItemClick(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Turns the open option wheel to an item and confirms. */
    static void pickOption(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The path follows the OptionPicker stub's layout: the content root holds one vertical
        // panel whose first child is the button bar, with confirm at index 1, and whose last child
        // is the wheel. The wheel's value must be set before the click, because confirm reads the
        // wheel's current value.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        ((NumberPicker) panel.getChildAt(panel.getChildCount() - 1)).setValue(index);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        settle();
    }

    /** Hands a started screen's result back to the screen that started it. */
    static void result(Activity launcher, Intent started, int resultCode) {
        // Delivers resultCode to the launcher with an empty data intent, as if the started screen
        // had finished with that code.
        shadowOf(launcher).receiveResult(started, resultCode, new Intent());
        settle();
    }

    static void assertShows(View root, String... expected) {
        List<String> shown = texts(root);
        // Every expected string must equal one of the shown texts exactly, while order and extra
        // texts do not matter; the failure message lists everything that was shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }
}
