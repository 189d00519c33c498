/*
 * Wraps a horizontally scrolling target: the first ViewPager among its descendants, or else its
 * first child that is not a spinner. A horizontal drag is intercepted when the target cannot
 * scroll further: rightward at the start means refresh, leftward at the end means load more. The
 * drag shifts the target at half the finger's speed, up to the trigger distance. A release past
 * the trigger sets the busy flag, shows the spinner and calls the callback. A scroll listener,
 * registered only while attached, also loads more whenever the target reaches its end. The busy
 * flags block new drags until the caller clears them with setRefreshing or setLoadingMore(false).
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull to refresh and load more for a horizontal pager: dragging past its first page refreshes,
 * and reaching its last page loads the next one. A spinner shows on the matching side meanwhile.
 */
public class HorizontalSwipeRefreshLayout extends FrameLayout {

    /**
     * Each method is called once per trigger, after the matching busy flag is set.
     */
    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;
    /** The content follows the finger at half its speed. */
    private static final float DRAG_RATE = .5f;

    private Callbacks mCallbacks;
    private ProgressBar mRefreshView;
    private LoadMoreView mLoadMoreView;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private boolean mLoadMoreEnabled = false;
    private boolean mRefreshEnabled = true;

    private final int mTouchSlop;
    /**
     * 64 dp in pixels, for example 128 at density 2; with DRAG_RATE, the finger must then travel
     * 256 px.
     */
    private final int mTriggerDistance;
    private float mDownX;
    private float mDownY;
    private int mDragMode = DRAG_NONE;

    /**
     * Fires for scrolls anywhere in the view tree, so checkLoadMore re-checks every condition
     * itself.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public HorizontalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);

        mRefreshView = new ProgressBar(context);
        mRefreshView.setIndeterminate(true);
        mRefreshView.setVisibility(View.GONE);
        mLoadMoreView = new LoadMoreView(context);
        mLoadMoreView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinners are drawn above the pager, at its left and right edges.
        addView(mRefreshView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        addView(mLoadMoreView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * The category template is accepted for the same call as the vertical layout; the spinners sit
     * at mid-height whatever bars cover the top.
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
        // The MULTIPLY filter tints the spinner drawable with the given colour.
        mRefreshView.getIndeterminateDrawable().setColorFilter(pullToRefreshColor, PorterDuff.Mode.MULTIPLY);
        mLoadMoreView.setProgressColor(loadMoreTextColor);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mRefreshView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mLoadMoreView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            // Disabling load more also hides a spinner that is already showing.
            setLoadingMore(false);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While refreshing or loading, no drag is intercepted and the touches go to the target.
        if (target == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // canScrollHorizontally(-1) is false on the first page;
                    // canScrollHorizontally(1) is false on the last.
                    if (dx > 0 && mRefreshEnabled && mCallbacks != null && !target.canScrollHorizontally(-1)) {
                        mDragMode = DRAG_REFRESH;
                    } else if (dx < 0 && mLoadMoreEnabled && mCallbacks != null && !target.canScrollHorizontally(1)) {
                        mDragMode = DRAG_LOAD_MORE;
                    }
                }
                break;
            default:
                break;
        }
        // Once set, the mode holds for the rest of the gesture; the next down resets it.
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // Outside a refresh or load-more drag, the FrameLayout's default handling applies.
        if (target == null || mDragMode == DRAG_NONE) {
            return super.onTouchEvent(ev);
        }
        // The offset counts from the touch-down point, not from where the drag was recognised.
        float offset = (ev.getX() - mDownX) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_REFRESH) {
                    // For example, a finger 300 px to the right gives an offset of 150, capped at
                    // a 128 trigger.
                    target.setTranslationX(Math.max(0, Math.min(offset, mTriggerDistance)));
                } else {
                    target.setTranslationX(Math.min(0, Math.max(offset, -mTriggerDistance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(offset) >= mTriggerDistance) {
                    if (mDragMode == DRAG_REFRESH) {
                        setRefreshing(true);
                        mCallbacks.onRefresh();
                    } else {
                        setLoadingMore(true);
                        mCallbacks.onLoadMore();
                    }
                }
                // The target always springs back over 200 ms, whether or not the drag triggered.
                resetDrag(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetDrag(target);
                return true;
            default:
                return true;
        }
    }

    private void resetDrag(View target) {
        mDragMode = DRAG_NONE;
        target.animate().translationX(0).setDuration(200).start();
    }

    /**
     * Reaching the last page loads the next one without a drag.
     */
    private void checkLoadMore() {
        View target = getTarget();
        // A width of 0 means the target has not been laid out yet, so its scroll checks are not
        // reliable.
        if (target == null || mCallbacks == null || !mLoadMoreEnabled || mLoadingMore || mRefreshing || target.getWidth() == 0) {
            return;
        }
        if (target instanceof ViewPager) {
            PagerAdapter adapter = ((ViewPager) target).getAdapter();
            // An empty pager cannot scroll either, and would otherwise load more at once.
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
        }
        if (!target.canScrollHorizontally(1)) {
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    /**
     * The pager in this layout, found among the descendants, or else the first child.
     */
    private View getTarget() {
        // A pager anywhere below takes priority over the direct children.
        View pager = findPager(this);
        if (pager != null) {
            return pager;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView && child != mLoadMoreView) {
                return child;
            }
        }
        return null;
    }

    private ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
            // The load-more view's subtree is not searched.
            if (child instanceof ViewGroup && child != mLoadMoreView) {
                ViewPager found = findPager((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so it is live only while the view
        // is in a window.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }
}
