/*
 * Custom view that draws a progress ring: a full circle in a background colour, with a clockwise
 * arc over it whose length follows a stored ratio. Callers set the colours and stroke with initUI
 * and the ratio with refreshProgress. Both invalidate the view, so onDraw repaints from the two
 * paints and the ratio.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing the punch card progress: a full background ring and, over it, an arc starting at
 * the top and running clockwise over the punched share of the card.
 */
public class SCLoyaltyProgressCircle extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private float mRatio = 0f;

    public SCLoyaltyProgressCircle(Context context) {
        super(context);
        init();
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults until initUI is called: a light grey ring, a dark grey arc and a 10 px stroke.
     */
    private void init() {
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.DKGRAY);
        // Both paints share one width, which onDraw reads back from mProgressPaint to size the
        // ring.
        setStrokeWidth(10);
    }

    public void initUI(int backgroundColor, int progressColor, int strokeWidthPx) {
        mBackgroundPaint.setColor(backgroundColor);
        mProgressPaint.setColor(progressColor);
        setStrokeWidth(strokeWidthPx);
        invalidate();
    }

    /**
     * @param ratio punched share of the card, from 0 to 1; values outside (or NaN for a card
     *              without punches) are brought back into that range
     */
    public void refreshProgress(float ratio) {
        // NaN fails every comparison, so it is tested first. For example, 1.3 becomes 1 and -0.2
        // becomes 0.
        if (Float.isNaN(ratio) || ratio < 0f) {
            ratio = 0f;
        } else if (ratio > 1f) {
            ratio = 1f;
        }
        mRatio = ratio;
        invalidate();
    }

    private void setStrokeWidth(float strokeWidthPx) {
        mBackgroundPaint.setStrokeWidth(strokeWidthPx);
        mProgressPaint.setStrokeWidth(strokeWidthPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float stroke = mProgressPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the arc's edge, so removing one stroke width keeps it inside
        // the view. A 100x80 view with no padding and a 10 px stroke gives a 70 px diameter,
        // placed at left 15 and top 5.
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        mArcBounds.set(left, top, left + diameter, top + diameter);

        canvas.drawArc(mArcBounds, 0, 360, false, mBackgroundPaint);
        if (mRatio > 0f) {
            // -90 degrees is the top of the circle; a ratio of 0.25 sweeps 90 degrees clockwise to
            // the right side.
            canvas.drawArc(mArcBounds, -90, 360 * mRatio, false, mProgressPaint);
        }
    }
}
