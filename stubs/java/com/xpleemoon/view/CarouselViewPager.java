// Stand-in for carouselviewpager (com.xpleemoon.view.CarouselViewPager), written from the app's
// callers: pages advance by themselves while the lifecycle is RESUME.
package com.xpleemoon.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CarouselViewPager extends ViewPager {

    public static final int RESUME = 0;
    public static final int PAUSE = 1;
    public static final int DESTROY = 2;

    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            schedule();
        }
    };
    private int lifeCycle = RESUME;

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (lifeCycle == RESUME) {
            handler.postDelayed(advance, INTERVAL);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Start in the middle of the endless range, on a page showing picture 0.
        if (adapter instanceof CarouselPagerAdapter) {
            int visual = ((CarouselPagerAdapter) adapter).getCountOfVisual();
            if (visual > 1) {
                int middle = adapter.getCount() / 2;
                setCurrentItem(middle - middle % visual, false);
            }
        }
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
