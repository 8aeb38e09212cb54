package example.com.dayconvertcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows a few rows of its adapter at a time and steps through them upwards, one row every few
 * seconds (the sign-in ticker of the home header).
 */
public class LimitScrollerView extends LinearLayout {
    private static final int LIMIT = 2;
    private static final long INTERVAL = 3000;

    private LimitScrollAdapter adapter;
    private int first = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Moves on one row and wraps: with 5 rows, first runs 0 to 4, then back to 0.
            first = (first + 1) % adapter.getCount();
            showRows();
            // Reposts itself, so it keeps stepping until cancel removes it.
            postDelayed(this, INTERVAL);
        }
    };

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataAdapter(LimitScrollAdapter adapter) {
        this.adapter = adapter;
    }

    public void startScroll() {
        if (adapter == null) {
            return;
        }
        // Cancelling first keeps repeated starts from stacking two stepping loops.
        cancel();
        showRows();
        // With LIMIT rows or fewer everything already shows, so there is nothing to step through.
        if (adapter.getCount() > LIMIT) {
            postDelayed(step, INTERVAL);
        }
    }

    public void cancel() {
        removeCallbacks(step);
    }

    private void showRows() {
        removeAllViews();
        int count = adapter.getCount();
        // Rows are rebuilt from the adapter each step; with 5 rows and first 4, rows 4 and 0 show.
        for (int i = 0; i < Math.min(LIMIT, count); i++) {
            // The rows share the height equally, so LIMIT of them fit whole.
            addView(adapter.getView((first + i) % count), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }
}
