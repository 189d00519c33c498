package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.BackAnimation;

import java.util.ArrayList;

/**
 * The ScrollView that will initiate a parallax effect for an image
 */
public class AboutScrollView extends ScrollView {
    /**
     * Multiplier applied to the header's measured height to get the tallest it may stretch to;
     * values at or below 1.0 are treated as 1.0.
     */
    private double mZoomRatio = 1.5;
    private View mHeader;

    /**
     * Both stay -1 until setViewsBounds first measures the header; after that they are fixed.
     */
    private int mHeaderMaxHeight = -1, mHeaderHeight = -1;

    private ArrayList<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<>();
    private ArrayList<OnTouchEventListener> mOnTouchEventList = new ArrayList<>();

    protected OnScrollChangedCallback mOnScrollChangedCallback;
    /**
     * Initialize parallax layout. Callback will be notified on scroll touch.
     *
     * @param context the context of this view
     */
    public AboutScrollView(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Initialize parallax layout. Callback will be notified on scroll touch.
     *
     * @param context the context of this view
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public AboutScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Initialize parallax layout. Callback will be notified on scroll touch.
     *
     * @param context the context of this view
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies
     *            default values for the view. Can be 0 to not look for defaults.
     */
    public AboutScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int lastY, int scrollY);
    }
    /**
     * Last scroll position seen, so a delayed check can tell whether scrolling has settled.
     */
    protected int tmpY;
    /**
     * Forwards every scroll change to the callback, but only while a callback is set. With no
     * callback, the header is never reset here.
     */
    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null){
            mOnScrollChangedCallback.onScroll(oldt, t);
            tmpY = t;
            // Scrolling back to the very top snaps the header to its resting height, undoing any
            // stretch left over.
            if(getScrollY() == 0 && oldt > 0) {
                if (mHeader != null) {
                    ViewGroup.LayoutParams layoutParams = mHeader.getLayoutParams();
                    layoutParams.height = mHeaderHeight;
                    mHeader.setLayoutParams(layoutParams);
                }
            }
            // If the content comes to rest at the top within 300 ms and no newer scroll arrived,
            // the callback gets one more report ending at 0. This covers a position the normal
            // scroll updates may not report.
            if(t > 0){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(getScrollY() == 0 && t > 0 && t == tmpY)
                            mOnScrollChangedCallback.onScroll(t, getScrollY());
                    }
                }, 300);
            }
        }
    }

    /**
     * Returns the callback on scroll, if any
     *
     * @return
     */
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    /**
     * Sets the scroll changed callback.
     * This will be notified at every scroll update
     *
     * @param onScrollChangedCallback
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Only does work once a header is set. The bounds are measured in a posted runnable so the
     * header has been laid out and has a real size.
     */
    private void init(final Context context, final AttributeSet attrs) {
        if (mHeader != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setViewsBounds(mZoomRatio);
                }
            });
        }
    }

    /**
     * Each listener is asked in order and all of them run, even after one has handled the event.
     * The default overscroll runs only when none handled it.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean isHandled = false;

        for (int i = 0; i < mOnOverScrollByList.size(); ++i) {
            isHandled = mOnOverScrollByList.get(i).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) || isHandled;
        }

        return isHandled ? true : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Listeners only observe the event; the scroll view still handles it normally.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        for (int i = 0; i < mOnTouchEventList.size(); ++i) {
            mOnTouchEventList.get(i).onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * @param headerView the view corresponding to the image to add parallax to
     */
    public void setHeaderToParallax(View headerView) {
        // Each call adds the listeners again, so calling this twice makes every scroll and touch
        // stretch or reset the header twice.
        if (headerView != null) {
            mHeader = headerView;
            init(null, null);

            addOnScrolledListener(onScroll);
            addOnTouchListener(onTouched);
        }
    }

    private void addOnScrolledListener(OnOverScrollByListener listener) {
        mOnOverScrollByList.add(listener);
    }

    private void addOnTouchListener(OnTouchEventListener listener) {
        mOnTouchEventList.add(listener);
    }

    /**
     * Listens to scroll and touch evnts to perform parallax effect on mHeader
     */
    private OnOverScrollByListener onScroll = new OnOverScrollByListener() {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Stretching only happens during a touch drag with the content at the top, and while
            // the header is no taller than its maximum.
            if (mHeader.getHeight() <= mHeaderMaxHeight && isTouchEvent && getScrollY() == 0) {
                // Pulling down (negative delta) grows the header by half the drag, capped at the
                // max. For example, a height of 200, a max of 300 and a deltaY of -40 give 220.
                if (deltaY < 0) {
                    if (mHeader.getHeight() - (deltaY / 2) >= mHeaderHeight) {
                        mHeader.getLayoutParams().height = mHeader.getHeight() - (deltaY / 2) < mHeaderMaxHeight ? mHeader.getHeight() - (deltaY / 2) : mHeaderMaxHeight;
                        mHeader.requestLayout();
                    }
                } else  if (mHeader.getHeight() > mHeaderHeight) {
                    mHeader.getLayoutParams().height = mHeader.getHeight() - deltaY > mHeaderHeight ? mHeader.getHeight() - deltaY : mHeaderHeight;
                    mHeader.requestLayout();
                    return true;
                }
            }

            return false;
        }
    };

    private OnTouchEventListener onTouched = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent ev) {
            // On release, any header taller than its resting height animates back to that height
            // over 300 ms.
            if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderHeight-1 < mHeader.getHeight()) {
                BackAnimation a = new BackAnimation(mHeader, mHeaderHeight, false);
                a.setDuration(300);
                mHeader.startAnimation(a);
            }
        }
    };

    public interface OnOverScrollByListener {
        /**
         * Called when a touch or fling ends inside scrollview's content.
         * Note: Called only when overScroll mode is set to OVER_SCROLL_ALWAYS or OVER_SCROLL_IF_CONTENT_SCROLLS.
         */
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    public interface OnTouchEventListener {
        /**
         * Called when a a touch event is received
         */
        public void onTouchEvent(MotionEvent ev);
    }

    /**
     * Runs only the first time, while mHeaderHeight is still -1, so the resting height is the
     * header's first laid-out height.
     */
    public void setViewsBounds(double zoomRatio) {
        if (mHeaderHeight == -1) {
            mHeaderHeight = mHeader.getHeight();
            double ratio = (double) mHeader.getWidth() / (double) mHeader.getWidth();
            mHeaderMaxHeight = (int) ((double) mHeader.getHeight() / ratio * (zoomRatio > 1.0 ? zoomRatio : 1.0)) ;
        }
    }

}
