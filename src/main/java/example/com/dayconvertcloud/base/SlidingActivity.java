/*
 * Closes the activity when a touch starts within 30 dp of the left edge and is lifted more than a
 * third of the screen width further right. Every touch passes through dispatchTouchEvent, which
 * tracks the down position. A close also sends a cancel to the views below.
 */
package example.com.dayconvertcloud.base;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * 滑动返回: 从屏幕左边缘向右滑动关闭当前页面.
 */
public class SlidingActivity extends AppCompatActivity {

    private boolean fromEdge;
    private float downX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // At density 3 the edge strip is 90 px wide.
                fromEdge = downX < 30 * density;
                break;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide screen the finger must end more than 360 px to the right of
                // where it went down; any up clears the edge flag for the next gesture.
                if (fromEdge && ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3) {
                    fromEdge = false;
                    // the views below saw the down: cancel it so no click fires on the way out
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    finish();
                    // Returning without passing on the up stops a click on the view under the
                    // finger.
                    return true;
                }
                fromEdge = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                fromEdge = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
