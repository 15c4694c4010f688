/*
 * Moves the pager forward one page on a repeating main-thread timer, going back to the first page
 * after the last. startAutoScroll sets a flag and arms a task that posts itself again on every
 * tick. Detaching from the window removes the task but keeps the flag, so attaching again restarts
 * the timer.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval once startAutoScroll is called,
 * wrapping to the first page after the last one.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 3000;
    private boolean mAutoScroll = false;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With four pages and page 3 showing, next is 4, which is not below the count, so
                // the pager goes to page 0.
                setCurrentItem(next < adapter.getCount() ? next : 0);
            }
            // The task posts itself again even when it did not move, such as with no adapter or
            // one page. It reads mInterval each time, so setInterval takes effect from the next
            // tick.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing the pending task first keeps repeated calls from starting a second loop, which
        // would double the scroll speed.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
