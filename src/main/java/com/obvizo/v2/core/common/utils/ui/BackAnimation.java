package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Brings a view back from its current size to a target height (or width).
 */
public class BackAnimation extends Animation {

    private final View mView;
    private final int mTargetSize;
    private final int mStartSize;
    private final boolean mHorizontal;

    /**
     * @param horizontal true to animate the width, false the height
     */
    public BackAnimation(View view, int targetSize, boolean horizontal) {
        mView = view;
        mTargetSize = targetSize;
        mHorizontal = horizontal;
        // The start size is read once, here. A view not yet laid out gives 0 and grows from
        // nothing.
        mStartSize = horizontal ? view.getWidth() : view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time. For example, from 200 to 50 at 0.5 gives 125.
        int size = (int) (mStartSize + (mTargetSize - mStartSize) * interpolatedTime);
        if (mHorizontal) {
            mView.getLayoutParams().width = size;
        } else {
            mView.getLayoutParams().height = size;
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
