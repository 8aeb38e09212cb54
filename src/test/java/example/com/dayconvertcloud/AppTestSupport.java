package example.com.dayconvertcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.okhttplib.OkHttpCommonClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import example.com.dayconvertcloud.application.CINAPP;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubserver.BackendServer;
import stubserver.State;

/** Runs the app under Robolectric from its manifest, with the backend stand-in as its server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {

    /**
     * One server for all tests of a class; resetServer clears it between tests.
     */
    protected static BackendServer server;

    // Before Robolectric creates CINAPP, whose OkHttpClient reads the proxy and trust settings.
    @BeforeClass
    public static void pointAtServer() {
        server = BackendServer.pointJvmAtIt();
    }

    @Before
    public void resetServer() {
        server.reset();
        // The failure settings are static, so they are dropped here to keep one test from failing
        // the next one's requests.
        failing = null;
        failed.clear();
    }

    /** The backend's answer when it cannot serve a request. */
    protected static final String REFUSED = "{\"code\":500,\"msg\":\"服务器错误\"}";

    /** The URLs of the requests that failRequests made fail, in order. */
    protected static final List<String> failed = new CopyOnWriteArrayList<>();

    /**
     * volatile because OkHttp's threads read these while the test thread writes them.
     */
    private static volatile String failing;
    private static volatile String failingAnswer;

    private static final Interceptor FAIL = chain -> {
        String url = chain.request().url().toString();
        // Matches a substring of the whole URL, query included, so "page=2" works as well as a
        // path.
        if (failing == null || !url.contains(failing)) {
            return chain.proceed(chain.request());
        }
        failed.add(url);
        // A null answer makes the call fail as if the network was lost.
        if (failingAnswer == null) {
            throw new IOException("offline");
        }
        // Status 200, so the app sees the failure only in the JSON body, as with REFUSED.
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), failingAnswer)).build();
    };

    /** From now on the app's requests whose URL contains part fail: lost on the way when answer is null, else answered with it. */
    protected static void failRequests(String part, String answer) {
        failing = part;
        failingAnswer = answer;
        // Installed once; later calls only change what fails. The new client is handed to
        // OkHttpCommonClient too, so requests sent through either see it.
        if (!CINAPP.okHttpClient.interceptors().contains(FAIL)) {
            CINAPP.okHttpClient = CINAPP.okHttpClient.newBuilder().addInterceptor(FAIL).build();
            OkHttpCommonClient.getInstance().setOkhttpClient(CINAPP.okHttpClient);
        }
    }

    /**
     * On a list whose first page is shown: a refused refresh stops its spinner, so the next pull asks
     * again, and a load-more lost on the way offers a retry that asks for the same page each time.
     */
    protected static void assertFailedPagesAskAgain(View refreshLayout, RecyclerView list, String request) {
        failed.clear();
        failRequests(request, REFUSED);
        pull(refreshLayout);
        pull(refreshLayout);
        // Both pulls must ask for page 1: a second request proves the first refusal did not leave
        // the refresh stuck.
        assertEquals(failed.toString(), 2, failed.stream().filter(url -> url.contains("page=1")).count());
        // Losing the request, rather than refusing it, is what makes load-more show its retry row.
        failRequests(request, null);
        loadMore(list);
        // Cleared after the first lost load-more, so only the two retries are counted.
        failed.clear();
        for (int i = 0; i < 2; i++) {
            ArrayList<View> retry = new ArrayList<>();
            // The last adapter row is the load-more footer.
            row(list, list.getAdapter().getItemCount() - 1).findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, retry.size());
            retry.get(0).performClick();
            loadMore(list);
        }
        assertEquals(failed.toString(), 2, failed.size());
        // Both retries ask for the same page, and it is page 2, not page 3.
        assertEquals(failed.get(0), failed.get(1));
        assertTrue(failed.get(0), failed.get(0).contains("page=2"));
    }

    /**
     * Opens the app, taps a bottom tab and closes the app before the tab's request is answered: the
     * stand-in answers nothing while the test holds it. Then lets the answer arrive.
     */
    protected static void closeAppBeforeTabIsAnswered(int tab, String request) {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        settle();
        // Holding the server's monitor keeps the tab's answer back until the activity is
        // destroyed.
        synchronized (server) {
            app.get().findViewById(tab).performClick();
            idle();
            app.pause().stop().destroy();
        }
        waitForRequest(request);
        // Exactly one request: the tab asked once and nothing asked again.
        assertEquals(1, requestCount(request));
    }

    /** Collects an article or video (or follows a question) for the user through the backend's own API. */
    protected static void mark(String kind, int uid, int id) throws IOException {
        // kind "article", uid 1, id 3 gives .../article/article/do_collect?uid=1&id=3.
        String url = "http://app.example/index.php/" + kind + "/" + kind + "/do_collect?uid=" + uid + "&id=" + id;
        // Sent synchronously before any screen opens; close releases the response.
        CINAPP.okHttpClient.newCall(new Request.Builder().url(url).build()).execute().close();
    }

    /** A finger pulling the list down from its top, as far as a refresh needs. */
    protected static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves at y = 40, 100, 160, 220, 280, 340, 400: seven steps of 60 px.
        for (int y = 40; y <= 400; y += 60) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    /** Shows the list's last row, the load-more row, as scrolling to the end does. */
    protected static void loadMore(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        settle();
    }

    protected static State state() {
        return server.state();
    }

    /** Lets the main looper run until the condition holds; requests are answered on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s, since the answers come on real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // In PAUSED mode nothing posted to the main looper runs unless the test idles it.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, for callbacks posted just as the condition became true.
        idle();
    }

    /** Waits until the server has answered a request whose line contains the text, then runs its callback. */
    protected static void waitForRequest(String part) {
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains(part)));
        settle();
    }

    /** Lets pending answers arrive and their callbacks run on the main looper. */
    protected static void settle() {
        // About 300 ms of real time in 10 rounds, each also moving the looper clock 10 ms.
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected static void idle() {
        // Advances the main looper clock 10 ms and runs whatever falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen an intent names (e.g. one from nextStarted), as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) {
        try {
            // The intent must name its screen by component; the class is loaded from that name.
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    protected static long requestCount(String part) {
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** The list's row at an adapter position (header included), after laying the list out tall. */
    protected static View row(RecyclerView list, int position) {
        // Laid out 480 x 8000 px so rows far down get bound; a position with no laid-out row gives
        // no holder and this throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a view inside a list, as the list's touch listeners see it. */
    protected static void tap(RecyclerView list, View target) {
        Rect r = new Rect();
        target.getDrawingRect(r);
        // The target's rect in the list's coordinates, so the tap lands on its centre.
        list.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // 50 ms between down and up keeps it a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        settle();
    }

    /** Taps the list row at this adapter position (header rows count). */
    protected static void tapRow(RecyclerView list, int position) {
        tap(list, row(list, position));
    }

    /** A 2x2 PNG, small enough to keep here and real enough for the app's image loader. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGN4amkKRAwQCgAn4gVN98zb7wAAAABJRU5ErkJggg==");

    /** A small real picture on the device's storage, where the picture picker looks. */
    protected static File picture(String name) throws IOException {
        // mkdirs' result is ignored because the directory may already exist; a file of the same
        // name is overwritten.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return f;
    }

    /** Clicks the shown view below root whose text is exactly this (a dialog button, a menu item). */
    protected static void clickText(View root, String text) {
        // Hidden views never match, even if their text does.
        if (!root.isShown()) {
            throw new AssertionError("no shown view with text " + text);
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // Walks up to the nearest ancestor with a click listener, since the text often sits
            // inside a clickable row. With none, the topmost view is clicked.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            settle();
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Descends only into the first child whose shown texts include the exact text.
                if (texts(g.getChildAt(i)).contains(text)) {
                    clickText(g.getChildAt(i), text);
                    return;
                }
            }
        }
        throw new AssertionError("no shown view with text " + text);
    }

    /** The window of the dialog shown last, or null when it is not showing. */
    protected static View shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null also when no dialog was ever shown.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    protected static void logIn(int uid) {
        CINAPP.getInstance().setUId(uid);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the shown TextViews below root, in tree order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view's whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
