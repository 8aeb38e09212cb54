/*
 * Callback for a list item tap, given the view and the position.
 */
package example.com.dayconvertcloud.interfaces;

import android.view.View;

public interface RecyListViewOnItemClick {
    void onItemClick(View view, int position);
}
