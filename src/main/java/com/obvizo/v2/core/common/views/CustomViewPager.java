package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that also reports taps, vertical flings and its scroll position to an OnPagerListener.
 */
public class CustomViewPager extends ViewPager {

    public interface OnPagerListener {
        /** A tap on the current page. */
        void onPagerClick();

        /** The scroll position in pages, e.g. 1.5 halfway between pages 1 and 2. */
        void onScroll(float position);

        /** A vertical fling: negative when the finger moves down, positive when it moves up. */
        void onFling(float direction);
    }

    private OnPagerListener mListener;
    private GestureDetector mGestureDetector;

    public CustomViewPager(Context context) {
        super(context);
        // Both constructors must call init, because dispatchTouchEvent uses the detector without a
        // null check.
        init(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning false does not block the tap. dispatchTouchEvent ignores the
                // detector's result and always passes the event on.
                if (mListener != null) {
                    mListener.onPagerClick();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings more vertical than horizontal are reported, leaving horizontal ones
                // to paging. Screen y grows downward, so the negation gives a negative value for a
                // downward finger move.
                if (mListener != null && Math.abs(velocityY) > Math.abs(velocityX)) {
                    mListener.onFling(-velocityY);
                }
                return false;
            }
        });
    }

    public void setOnPagerListener(OnPagerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those the pages consume.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (mListener != null) {
            // Example: page 1 with offset 0.5 reports 1.5.
            mListener.onScroll(position + offset);
        }
    }
}
