/*
 * Adds paging to the support pull-to-refresh layout around one list. After inflation the last
 * child is taken as the list, and a LoadMoreView footer is appended that this class measures and
 * pins to the bottom edge itself. Scroll changes in the window and upward drags both go through
 * checkLoadMore, which asks isTargetAtBottom and marks the layout as loading before calling
 * Callbacks.onLoadMore; the owner must call setLoadingMore(false) when the page arrives. Refresh
 * runs through the base listener to Callbacks.onRefresh, a HeaderListener can hold it back, and
 * initUI places the spinner below the bars.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Wraps one scrolling list: pulling it down past its top refreshes it, and reaching its end loads
 * the next page while a LoadMoreView spins at the bottom. The refresh spinner appears below the
 * navbar and the section's category and sorting bars, which cover the top of the list.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface Callbacks {
        /**
         * Called when a pull passes the refresh threshold; the spinner keeps turning until the
         * receiver calls setRefreshing(false).
         */
        void onRefresh();

        /**
         * Called once per reached end; no further call comes until the receiver calls
         * setLoadingMore(false).
         */
        void onLoadMore();
    }

    /**
     * For lists with a header of their own: refresh only starts while the header is fully shown.
     */
    public interface HeaderListener {
        /**
         * Returning false makes canChildScrollUp report the list as scrollable, which blocks the
         * pull.
         */
        boolean isHeaderVisible();
    }

    private Callbacks mCallbacks;
    private HeaderListener mHeaderListener;
    private View mTarget;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnabled = false;
    private boolean mLoadingMore = false;
    private final int mTouchSlop;
    private float mDownY;

    /**
     * Fires on scroll changes in the window, so a list flung to its end loads more without a touch
     * on this layout.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadMoreView = new LoadMoreView(context);
        mLoadMoreView.setVisibility(View.GONE);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCallbacks != null) {
                    mCallbacks.onRefresh();
                } else {
                    // With no receiver, the spinner is stopped at once rather than turning
                    // forever.
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is the child given in the layout; the footer is added after it.
        if (getChildCount() > 1) {
            mTarget = getChildAt(getChildCount() - 1);
        }
        addView(mLoadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Places the refresh spinner below the bars shown over the list and applies the colours.
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
        Resources res = getResources();
        int top = res.getDimensionPixelOffset(R.dimen.navbar_height);
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            top += res.getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            top += res.getDimensionPixelOffset(R.dimen.category_pager_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            top += res.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() > 1) {
            top += res.getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }
        int diameter = getProgressCircleDiameter();
        // The spinner starts one diameter above the bars' lower edge and comes to rest one
        // diameter below it; with a 56 px navbar, a 48 px sorting tab and a 40 px circle, top is
        // 104 and the spinner moves from 64 to 144.
        setProgressViewOffset(false, top - diameter, top + diameter);

        setColorSchemeColors(pullToRefreshColor);
        mLoadMoreView.setProgressColor(loadMoreTextColor);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        mHeaderListener = headerListener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            setLoadingMore(false);
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mLoadMoreView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mHeaderListener != null && !mHeaderListener.isHeaderVisible()) {
            // Reporting the list as scrollable up stops the base class from starting a pull while
            // the header is partly hidden.
            return true;
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A list too short to scroll still loads more when pushed upward.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a 16 px slop, a finger down at 500 and moved to 480 gives 20 > 16, so the
                // bottom is checked; downward drags give a negative difference and never check.
                if (mDownY - ev.getY() > mTouchSlop) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        // Skipped during a refresh or a page load in progress, and when no receiver or paging is
        // set.
        if (mCallbacks != null && mLoadMoreEnabled && !mLoadingMore && !isRefreshing() && isTargetAtBottom()) {
            // The flag is raised before the call, so scroll events fired meanwhile do not ask
            // again.
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    private boolean isTargetAtBottom() {
        // A list not yet laid out has height 0 and could not scroll, which would look like its
        // end.
        if (mTarget == null || mTarget.getHeight() == 0) {
            return false;
        }
        if (mTarget instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) mTarget).getAdapter();
            // An empty adapter also reports it cannot scroll; without this check, an empty list
            // would ask for a next page.
            if (adapter == null || adapter.getCount() == 0) {
                return false;
            }
        }
        // Direction 1 is downward: false means the last row is fully shown, or the list is too
        // short to scroll.
        return !mTarget.canScrollVertically(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipped for a layout built in code, where the footer was never added; otherwise the
        // footer takes the full inner width and at most the layout's height.
        if (mLoadMoreView.getParent() == this) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLoadMoreView.getParent() == this) {
            int childBottom = getMeasuredHeight() - getPaddingBottom();
            // The footer sits on the bottom padding edge, drawn over the list's last rows.
            mLoadMoreView.layout(getPaddingLeft(), childBottom - mLoadMoreView.getMeasuredHeight(),
                    getPaddingLeft() + mLoadMoreView.getMeasuredWidth(), childBottom);
        }
    }
}
