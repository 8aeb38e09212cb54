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
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import stubserver.State;

abstract class QuestionsTestSupport extends AppTestSupport {

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        return open(screen, intent(screen).putExtra(extra, value));
    }

    /** A question's page once its header and first answers have arrived. */
    static AskingDetailActivity detail(String id) {
        AskingDetailActivity detail = open(AskingDetailActivity.class, "id", id);
        waitForRequest("postInfo?id=" + id + "&");
        waitForRequest("getAnswerList?id=" + id + "&");
        return detail;
    }

    /** Opens the screen that the app asked for, with the app's own intent. */
    static <T extends Activity> T openStarted(Class<T> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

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

    /** The row of a list at an adapter position (header included), after laying the list out tall. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the list's last row, the load-more row, as scrolling to the end does. */
    static void loadMore(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** A finger tap on a view inside a list, as the list's touch listeners see it. */
    static void tap(RecyclerView list, View target) {
        Rect r = new Rect();
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        settle();
    }

    /** Swipes a row's menu open and taps its first item. */
    static void swipeMenu(RecyclerView list, int position) {
        SwipeMenuLayout swipe = (SwipeMenuLayout) row(list, position);
        swipe.smoothOpenRightMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ((ViewGroup) swipe.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        settle();
    }

    /** A small real picture on the device's storage, where the picture picker looks. */
    static File picture(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return f;
    }

    /** Taps the grid's "add picture" cell, which opens the picker. */
    static void openPicker(Activity screen) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        settle();
    }

    /** Ticks the first picture in the open picker and confirms. */
    static void pickFirstPicture() {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker.getListView()).performItemClick(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Turns the open option wheel to an item and confirms. */
    static void pickOption(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        ((NumberPicker) panel.getChildAt(panel.getChildCount() - 1)).setValue(index);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        settle();
    }

    /** Hands a started screen's result back to the screen that started it. */
    static void result(Activity launcher, Intent started, int resultCode) {
        shadowOf(launcher).receiveResult(started, resultCode, new Intent());
        settle();
    }

    static void assertShows(View root, String... expected) {
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }
}
