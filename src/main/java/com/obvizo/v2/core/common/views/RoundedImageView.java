/*
 * An ImageView that draws its bitmap as a square the width of the view, with rounded corners.
 * onDraw takes the bitmap from the drawable, or from layer 1 of a TransitionDrawable, copies it
 * and passes it to getCroppedBitmap, which center-crops and masks it. The paint and rectangles are
 * static and shared by every instance, so getCroppedBitmap resets the paint's transfer mode after
 * each use.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    private static final RectF mRectF = new RectF();
    private static final Rect mRect = new Rect();
    private static final Paint mPaint = new Paint();

    private Bitmap mBitmap;

    /**
     * Corner radius as a fraction of half the side: 0 draws normally and 1 gives a circle;
     * setImageRadius clamps input into this range, so 1.5 becomes 1.
     */
    private float mRadius = 0.5f;

    public RoundedImageView(Context context) {
        super(context);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    public void setImageRadius(float radius) {
        radius = radius < 0 ? 0 : radius;
        mRadius = (radius > 1 ? 1 : radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (mRadius == 0 || getWidth() == 0 || getHeight() == 0 || drawable == null) {
            super.onDraw(canvas);
            return;
        }

        // The drawable, or layer 1 of a TransitionDrawable, is cast to BitmapDrawable, so only
        // bitmap drawables are drawn rounded.
        if (drawable instanceof TransitionDrawable) {
            mBitmap = ((BitmapDrawable) ((TransitionDrawable) drawable).getDrawable(1)).getBitmap();
        } else {
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        if (mBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // A new mutable ARGB_8888 copy is made on each draw, so scaling and masking work on the
        // copy and not on the drawable's bitmap.
        mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = getWidth();
        mBitmap = getCroppedBitmap(mBitmap, width, mRadius);
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public static Bitmap getCroppedBitmap(Bitmap bitmap, int cornerRadius, float ratio) {
        Bitmap output;

        // cornerRadius serves as the target side. If neither side already equals it, the bitmap is
        // scaled so its shorter side matches and the middle square is cut out: 200x400 with
        // cornerRadius 100 becomes 100x200, cropped from y 50 to 100x100.
        if (bitmap.getWidth() != cornerRadius && bitmap.getHeight() != cornerRadius) {
            if (bitmap.getHeight() >= bitmap.getWidth()) {
                Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, cornerRadius, bitmap.getHeight() * cornerRadius
                        / bitmap.getWidth(), true);
                bitmap = Bitmap.createBitmap(bitmapScale, 0, bitmapScale.getHeight() / 2 - bitmapScale.getWidth() / 2,
                        bitmapScale.getWidth(), bitmapScale.getWidth());

            } else {
                Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * cornerRadius
                        / bitmap.getHeight(), cornerRadius, true);
                bitmap = Bitmap.createBitmap(bitmapScale, bitmapScale.getWidth() / 2 - bitmapScale.getHeight() / 2, 0,
                        bitmapScale.getHeight(), bitmapScale.getHeight());

            }
        }
        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        mRectF.set(0, 0, cornerRadius, cornerRadius);
        mRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle is the mask, with cornerRadius halved as an integer first, so 100
        // with ratio 0.5 gives a radius of 25; SRC_IN then keeps bitmap pixels only inside it.
        canvas.drawRoundRect(mRectF, cornerRadius / 2 * ratio, cornerRadius / 2 * ratio, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mRect, mRectF, mPaint);

        mPaint.setXfermode(null);

        return output;
    }
}
