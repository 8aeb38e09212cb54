// The start command (host side only): launches the manifest's launcher activity under Robolectric the
// way Android does, with the backend stand-in running, lets its first requests finish, prints the
// visible texts top to bottom and saves the screen to target/start-screen.png. Not named *Test, so the
// normal test run skips it: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    // @BeforeClass runs before Robolectric creates the Application, which builds the app's
    // OkHttpClient; the trust store must be set by then.
    @BeforeClass
    public static void startServer() {
        BackendServer server = BackendServer.pointJvmAtIt();
        System.out.println("backend stand-in on 127.0.0.1:" + server.port());
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        letFirstRequestsFinish(BackendServer.start());

        View decor = activity.getWindow().getDecorView();
        System.out.println("---- " + launcher.getSimpleName() + " shows:");
        for (String text : visibleTexts(decor)) {
            System.out.println(text);
        }
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen saved to " + png.getAbsolutePath());
    }

    /** Lets time pass on the main looper until the server has been quiet for a second (10 s at most). */
    private static void letFirstRequestsFinish(BackendServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            int answered = server.requests().size();
            if (answered != seen) {
                seen = answered;
                quietSince = System.currentTimeMillis();
            } else if (answered > 0 && System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the TextViews that are at least partly on screen, sorted by y, then x. */
    private static List<String> visibleTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        List<int[]> at = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            int i = 0;
            while (i < at.size() && (at.get(i)[1] < xy[1] || at.get(i)[1] == xy[1] && at.get(i)[0] <= xy[0])) i++;
            at.add(i, xy);
            texts.add(i, v.getText().toString().replace('\n', ' '));
        }
        return texts;
    }

    private static void collect(View v, List<TextView> into) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), into);
        }
    }
}
