/*
 * Small view helpers on top of AppTestSupport for the content tests: a typed findViewById, the
 * decor view or AlertDialog of the latest dialog, and a click on the first view showing a given
 * text, followed by settle.
 */
package example.com.dayconvertcloud.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import example.com.dayconvertcloud.AppTestSupport;

abstract class ContentTestSupport extends AppTestSupport {

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity screen, int id) {
        // The cast is unchecked: a wrong T fails only where the caller uses the result as that
        // type.
        return (T) screen.findViewById(id);
    }

    static View latestDialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the button below root that shows this text. */
    static void clickButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match, get(0) throws IndexOutOfBoundsException and
        // fails the test at this point.
        found.get(0).performClick();
        settle();
    }

    static AlertDialog latestAlert() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
