package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows the width with the image's own ratio. With stretching allowed
 * the image takes the whole available width; otherwise it is not widened beyond its own width,
 * or beyond the minimum width when that is larger.
 */
public class AspectRatioImageView extends ImageView {

    private boolean mAllowStretch = true;
    private int mMinWidth = 0;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllowStrech(boolean allowStretch) {
        mAllowStretch = allowStretch;
        requestLayout();
    }

    public void setMinWidth(int minWidth) {
        mMinWidth = minWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size, such as a colour drawable reporting -1, fall back to
        // plain ImageView measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // In unspecified mode the image takes its own width, raised to the minimum width.
            width = Math.max(intrinsicWidth, mMinWidth);
        } else {
            // EXACTLY and AT_MOST both take the full offered width; only when stretching is off
            // does the image width act as a cap.
            width = MeasureSpec.getSize(widthMeasureSpec);
            if (!mAllowStretch) {
                // Example: offered 1080, image 400, minimum 600 gives width 600.
                width = Math.min(width, Math.max(intrinsicWidth, mMinWidth));
            }
        }
        // The height spec is ignored. A 400x300 image at width 800 gets height 600; the division
        // truncates.
        int height = width * intrinsicHeight / intrinsicWidth;
        setMeasuredDimension(width, height);
    }
}
