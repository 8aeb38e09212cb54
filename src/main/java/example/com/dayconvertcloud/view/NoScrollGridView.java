/*
 * Grid view that by default measures itself tall enough to show every row, so it can sit inside a
 * scrolling parent, and that can report touches landing between or beyond items to an optional
 * listener.
 */
package example.com.dayconvertcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * simply implemented NoScrollGridView
 */
public class NoScrollGridView extends GridView
{  public boolean hasScrollBar = true;
    public NoScrollGridView(Context context)
    {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 如果有滚动条，进行改动
        if(hasScrollBar){
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds; with
        // AT_MOST the grid takes the full height of its rows instead of a bounded one.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    /**
     * Called for touches at points that map to no item.
     */
    public static interface OnTouchInvalidPositionListener
    {
        /**
         * @return return true if the event is consumed, return false if we are
         *         not interested in the event
         */
        boolean onTouchInvalidPosition(int action,View view);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener)
    {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mTouchInvalidPosListener == null)
        {
            return super.onTouchEvent(event);
        }

        if (!isEnabled())
        {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        int motionPosition = pointToPosition((int) event.getX(),
                (int) event.getY());
        // A touch in the empty area below the last item, for example, yields INVALID_POSITION; the
        // event still goes to the grid, but the listener's result decides whether it counts as
        // consumed.
        if (motionPosition == INVALID_POSITION)
        {
            super.onTouchEvent(event);

            return mTouchInvalidPosListener.onTouchInvalidPosition(
                    event.getActionMasked(), this);
        }

        return super.onTouchEvent(event);
    }
}
