/*
 * Holds two stacked frames: the menu underneath (mBehind) and the content on top (mAbove). A
 * single value, mOpenPercent, clamped to 0..1, drives everything. applyOpenPercent turns it into
 * translations of both frames, drawChild paints the shadow and the fade from it, and animateTo
 * animates it. onInterceptTouchEvent decides whether a gesture belongs to the menu: a tap on the
 * visible content while the menu shows, or a horizontal edge drag while it is closed. onTouchEvent
 * then moves mOpenPercent with the finger and, on release, settles it by fling speed or by the
 * halfway point.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu lying behind the screen content: the content slides aside to show the menu, by a
 * drag from the screen edge or by showMenu/toggle. While the menu shows, a tap on the content
 * slides it back.
 */
public class SlidingMenu extends FrameLayout {

    /** The menu is on the left. */
    public static final int LEFT = 0;
    /** The menu is on the right. */
    public static final int RIGHT = 1;

    /** Only a drag starting near the screen edge opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Only the code opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    /** The whole window, action bar included, slides. */
    public static final int SLIDING_WINDOW = 0;
    /** Only the activity's content view slides. */
    public static final int SLIDING_CONTENT = 1;

    /**
     * Edge width in dp for TOUCHMODE_MARGIN; the constructor converts it to pixels.
     */
    private static final int MARGIN_THRESHOLD_DP = 48;
    /**
     * Duration in ms of a full 0-to-1 slide; animateTo scales it down for shorter distances.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Fling speed in dp per second; the constructor converts it to pixels per second for
     * comparison with the VelocityTracker.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    /**
     * mBehind is added before mAbove, so it draws underneath and the content covers it.
     */
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindWidth;
    private float mFadeDegree = 0;
    /**
     * With the default 0.33, the closed menu sits shifted by a third of its width and catches up
     * as it opens.
     */
    private float mBehindScrollScale = 0.33f;
    private Drawable mShadowDrawable;
    private int mShadowWidth = 0;
    private final Paint mFadePaint = new Paint();

    /** 0 when the content covers the menu, 1 when the menu is fully shown. */
    private float mOpenPercent = 0;
    /**
     * Kept so that a running slide can be cancelled when a new one starts or a drag takes over.
     */
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mMarginThreshold;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * The open percent at touch-down; drags add to it, so a drag that starts half open continues
     * from there.
     */
    private float mDownPercent;
    private boolean mDragging;
    private boolean mTapOnContent;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginThreshold = (int) (MARGIN_THRESHOLD_DP * density);
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        // Defaults to three quarters of the screen width; for example, 1080 px gives 810.
        mBehindWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;

        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The menu starts hidden; applyOpenPercent shows it as soon as mOpenPercent rises above 0.
        mBehind.setVisibility(View.INVISIBLE);
        mFadePaint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        mMode = mode;
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        mBehind.setLayoutParams(params);
        // The slide direction depends on the mode, so the translations are recomputed for the new
        // side.
        applyOpenPercent();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidth(int width) {
        // The same width sizes the frame and scales the translations and the drag maths, so all of
        // them change together here.
        mBehindWidth = width;
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.width = width;
        mBehind.setLayoutParams(params);
        applyOpenPercent();
    }

    public void setBehindWidthRes(int resId) {
        setBehindWidth(getResources().getDimensionPixelSize(resId));
    }

    /**
     * Darkening of the menu while it is covered, from 0 (none) to 1 (black when closed).
     */
    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        invalidate();
    }

    /**
     * How far the menu moves along with the content, from 0 (it stays) to 1 (it moves as much).
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        applyOpenPercent();
    }

    /**
     * Moves the activity's content (SLIDING_CONTENT) or whole window (SLIDING_WINDOW) into this
     * view, which takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        View content;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        // The parent's first child is taken as the content to wrap.
        content = parent.getChildAt(0);
        // The content must leave its parent before setContent can add it to mAbove, because a View
        // can have only one parent.
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContent(content);

        // The content hides the menu, so it needs an opaque background.
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            // A 0 means the theme gives no background resource, and the content is then left
            // without a background.
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                content.setBackgroundResource(background);
            }
        }
    }

    public void setContent(View content) {
        // Any previous content is dropped, so mAbove always holds at most the one view passed in.
        mAbove.removeAllViews();
        mAbove.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        // Any previous menu is dropped, so mBehind holds only the one view passed in.
        mBehind.removeAllViews();
        mBehind.addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        // This is true for any partial opening, including during a drag or a slide, not only when
        // the menu is fully open.
        return mOpenPercent > 0;
    }

    public void showMenu() {
        animateTo(1);
    }

    public void showContent() {
        animateTo(0);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Cancels any running slide first so two animators never fight. The duration is proportional
     * to the distance left: going from 0.4 to 1 takes 250 × 0.6 = 150 ms.
     */
    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The cancel above has already stopped any slide, so a call that targets the current value
        // just leaves it there.
        if (mOpenPercent == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOpenPercent, target);
        mAnimator.setDuration((long) (ANIMATION_DURATION * Math.abs(target - mOpenPercent)));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenPercent((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOpenPercent(float percent) {
        // Clamping stops a drag past either end at fully closed or fully open.
        mOpenPercent = Math.max(0, Math.min(1, percent));
        applyOpenPercent();
    }

    private void applyOpenPercent() {
        // LEFT: the content moves right; RIGHT: it moves left.
        float direction = mMode == RIGHT ? -1 : 1;
        // Example in LEFT mode, width 810, percent 0.5: the content moves +405, and the menu sits
        // at −(0.5 × 810 × 0.33) ≈ −134, reaching 0 when fully open.
        mAbove.setTranslationX(direction * mOpenPercent * mBehindWidth);
        mBehind.setTranslationX(-direction * (1 - mOpenPercent) * mBehindWidth * mBehindScrollScale);
        mBehind.setVisibility(mOpenPercent > 0 ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The shadow is drawn before the content, in the gap along its leading edge: the right
        // edge in RIGHT mode and the left edge in LEFT mode.
        if (child == mAbove && mShadowDrawable != null && mShadowWidth > 0 && mOpenPercent > 0) {
            int edge;
            if (mMode == RIGHT) {
                edge = (int) (mAbove.getRight() + mAbove.getTranslationX());
                mShadowDrawable.setBounds(edge, mAbove.getTop(), edge + mShadowWidth, mAbove.getBottom());
            } else {
                edge = (int) (mAbove.getLeft() + mAbove.getTranslationX());
                mShadowDrawable.setBounds(edge - mShadowWidth, mAbove.getTop(), edge, mAbove.getBottom());
            }
            mShadowDrawable.draw(canvas);
        }
        // The fade is drawn after the menu but before the content, so it darkens the menu without
        // covering the content.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mBehind && mFadeDegree > 0 && mOpenPercent < 1) {
            // Alpha is 255 × fade × (1 − percent); for example, fade 0.6 at half open gives 76,
            // and it falls to 0 when fully open.
            mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOpenPercent)));
            float left = mBehind.getLeft() + mBehind.getTranslationX();
            canvas.drawRect(left, mBehind.getTop(), left + mBehind.getWidth(), mBehind.getBottom(), mFadePaint);
        }
        return result;
    }

    /**
     * Whether x lies on the part of the content left visible by the open menu.
     */
    private boolean isOnContent(float x) {
        // Uses the content's on-screen span after translation. For example, in LEFT mode fully
        // open with an 810 shift, the content covers x 810..1890, so only x ≥ 810 counts as on the
        // content.
        float left = mAbove.getLeft() + mAbove.getTranslationX();
        return x >= left && x <= left + mAbove.getWidth();
    }

    private boolean canStartOpening(float x) {
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                // For example, at density 2 the margin is 96 px, so in LEFT mode the drag must
                // start at x ≤ 96.
                return mMode == RIGHT ? x >= getWidth() - mMarginThreshold : x <= mMarginThreshold;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPercent = mOpenPercent;
                mDragging = false;
                // With the menu shown, the content only reacts by closing it.
                mTapOnContent = isMenuShowing() && isOnContent(ev.getX());
                // Returning true at down takes the whole gesture, so nothing on the shifted
                // content can be tapped while the menu shows.
                return mTapOnContent;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Opening means moving away from the menu's side: rightward for LEFT, leftward for
                // RIGHT.
                boolean opening = mMode == RIGHT ? dx < 0 : dx > 0;
                // The edge test uses the touch-down point, not the current one, so a drag that
                // began at the edge still counts after the finger moves away.
                if (!isMenuShowing() && opening && canStartOpening(mDownX)
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on the first event and released in endTouch.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float direction = mMode == RIGHT ? -1 : 1;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no content view took the touch: an edge drag may still open the menu.
                boolean handled = mTapOnContent || mDragging || (!isMenuShowing() && canStartOpening(ev.getX()));
                if (!handled) {
                    // Returning false here means this view gets no more events for the gesture, so
                    // the tracker is released now.
                    endTouch();
                }
                return handled;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // When the down was handled here directly and not intercepted, the slop test
                // happens here instead.
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    // For example, down at 0% with a drag of 405 px in LEFT mode over an 810 width
                    // gives 0.5.
                    setOpenPercent(mDownPercent + direction * dx / mBehindWidth);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Multiplying by direction makes positive speed mean toward opening on either
                    // side.
                    float velocity = direction * mVelocityTracker.getXVelocity();
                    // A fast fling decides first; otherwise the menu settles on whichever side of
                    // half open it was released.
                    if (velocity > mMinFlingVelocity) {
                        showMenu();
                    } else if (velocity < -mMinFlingVelocity) {
                        showContent();
                    } else if (mOpenPercent > 0.5f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (mTapOnContent) {
                    // A tap on the content with no drag closes the menu.
                    showContent();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // On cancel there is no usable final velocity, so only the position decides.
                    animateTo(mOpenPercent > 0.5f ? 1 : 0);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    /**
     * Runs at up, at cancel and at an unhandled down, so every gesture ends with its flags
     * cleared.
     */
    private void endTouch() {
        mDragging = false;
        mTapOnContent = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
