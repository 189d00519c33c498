/*
 * A list view with a pull-to-refresh header added as a non-selectable header row, hidden by a
 * negative margin equal to its height. Dragging down with the first row visible pulls the header
 * out with the finger. Once it is fully shown, the state moves to RELEASE_TO_REFRESH, and lifting
 * the finger calls the refresh listener. The header then stays open with a bouncing arrow until
 * notifyRefreshed closes it, while shorter pulls animate closed at once. The State enum and the
 * isHiding flag together decide which touch events are handled or swallowed.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.listeners.PullToRefreshListener;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class PullToRefreshListView extends ListView {

	private RelativeLayout header;
	private LinearLayout headerContainer;
	private ResetHeaderAnimation anim;
	private ImageView pullArrow;
	private ImageView pullArrowOverlay;
	private RotateAnimation rotAnim;
	private RotateAnimation reverseRotAnim;
	private TranslateAnimation arrowOverlayAnim;

	/**
	 * The Y position the pull is measured from. -1 means no start point yet, because the first row
	 * was not on screen.
	 */
	private float scrollStartY = -1;
	/**
	 * Downward drag distance in pixels since scrollStartY. It is 0 when there is no start point.
	 */
	private float deltaY = 0;
	private int headerHeight;
	private State state = State.IDLE;
	
	/**
	 * Position of the last ACTION_UP, exposed through getTouchX and getTouchY.
	 */
	private float touchX;
	private float touchY;

	/**
	 * True from the start of a refresh until the close animation ends. New gestures are swallowed
	 * while it is set.
	 */
	private boolean isHiding = false;

	private PullToRefreshListener refreshListener;

	/**
	 * Moves the header's bottom margin back to -headerHeight. A full pull goes from 0 to
	 * -headerHeight; a partial one starts at deltaY - headerHeight. Example: headerHeight 130px,
	 * deltaY 50 gives -80 at time 0 and -130 at time 1.
	 */
	private class ResetHeaderAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {

			int margin;
			if (deltaY >= headerHeight) {
				margin = Math.round(-headerHeight * interpolatedTime);
			} else {
				margin = Math.round(-headerHeight + deltaY - deltaY
						* interpolatedTime);
			}

			((MarginLayoutParams) header.getLayoutParams()).setMargins(0, 0, 0,
					margin);
			header.requestLayout();
		}
	}

	public enum State {
		IDLE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public void init() {

		headerContainer = new LinearLayout(getContext());
		header = new RelativeLayout(getContext());

		pullArrow = new ImageView(getContext());
		pullArrow.setImageResource(R.drawable.mygb_pull_arrow);

		pullArrowOverlay = new ImageView(getContext());
		pullArrowOverlay.setImageResource(R.drawable.mygb_pull_arrow_overlay);

		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setTag("text");
		text.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams rlParamsText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlParamsText.addRule(RelativeLayout.ALIGN_PARENT_TOP, ImageView.NO_ID);
		rlParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL,
				ImageView.NO_ID);
		text.setLayoutParams(rlParamsText);

		AbsListView.LayoutParams llParamsContainer = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// 65dp is both the header height and the pull distance at which the header is fully shown.
		headerHeight = UiUtils.dpToPixels(65, getContext());

		RelativeLayout.LayoutParams rlParamsHeader = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setLayoutParams(rlParamsHeader);

		RelativeLayout.LayoutParams rlParamsArrow = new RelativeLayout.LayoutParams(
				UiUtils.dpToPixels(40, getContext()),
				UiUtils.dpToPixels(40, getContext()));
		rlParamsArrow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				ImageView.NO_ID);
		rlParamsArrow
				.addRule(RelativeLayout.CENTER_HORIZONTAL, ImageView.NO_ID);
		rlParamsArrow.setMargins(
				0, 0, 0, UiUtils.dpToPixels(5, getContext()));

		pullArrow.setLayoutParams(rlParamsArrow);

		RelativeLayout.LayoutParams rlParamsArrowOverlay = new RelativeLayout.LayoutParams(
				UiUtils.dpToPixels(40, getContext()),
				UiUtils.dpToPixels(40, getContext()));
		rlParamsArrowOverlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				ImageView.NO_ID);
		rlParamsArrowOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL,
				ImageView.NO_ID);
		rlParamsArrowOverlay.setMargins(
				0, 0, 0, UiUtils.dpToPixels(5, getContext()));

		pullArrowOverlay.setLayoutParams(rlParamsArrowOverlay);

		header.addView(pullArrow);
		header.addView(pullArrowOverlay);
		header.addView(text);

		setState(State.IDLE);

		headerContainer.setLayoutParams(llParamsContainer);
		headerContainer.addView(header);

		// Passing false for selectable keeps the header row from being clicked or selected.
		addHeaderView(headerContainer, null, false);

		((MarginLayoutParams) header.getLayoutParams()).setMargins(0,
				-headerHeight, 0, 0);
		// The negative top margin set just above hides the header until the first pull.
		header.requestLayout();

		anim = new ResetHeaderAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Turns the arrow back through 180 degrees from the flipped position left by
				// rotAnim.
				pullArrow.startAnimation(reverseRotAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GBLog.d(getClass().getName(),"animation ended");
				// Stops the bouncing overlay and clears isHiding, so the next ACTION_DOWN can
				// start a new pull.
				pullArrowOverlay.clearAnimation();
				isHiding = false;
			}
		});
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(400);
		anim.setFillAfter(false);
		anim.setFillBefore(false);
		anim.setFillEnabled(false);

		rotAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotAnim.setDuration(150);
		// Fill after keeps the arrow flipped for as long as the header waits in
		// RELEASE_TO_REFRESH.
		rotAnim.setFillAfter(true);
		rotAnim.setFillBefore(true);
		rotAnim.setFillEnabled(true);

		reverseRotAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseRotAnim.setDuration(150);
		reverseRotAnim.setFillAfter(true);
		reverseRotAnim.setFillBefore(true);
		reverseRotAnim.setFillEnabled(true);

		arrowOverlayAnim = new TranslateAnimation(0, 0, 0,
				UiUtils.dpToPixels(10, getContext()));
		arrowOverlayAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowOverlayAnim.setDuration(300);
		// Bounces 10dp down and back without end, until cleared in onAnimationEnd.
		arrowOverlayAnim.setRepeatCount(Animation.INFINITE);
		arrowOverlayAnim.setRepeatMode(Animation.REVERSE);

	}

	public void setState(State state) {
		GBLog.d(getClass().getName(),"current state:"+ state);
		this.state = state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The label is found through the "text" tag set in init.
		TextView text = ((TextView) header.findViewWithTag("text"));
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			GBLog.d(getClass().getName(),"state while action down:" + state);
			if (!isHiding) {
				setState(State.IDLE);
				
				text.setText(getContext().getString(
						R.string.pull));
				// A pull can only start with the first row on screen. Otherwise the start point is
				// cleared until the first row comes into view, so no pull carries over.
				deltaY = 0;
				if (getFirstVisiblePosition() == 0) {
					scrollStartY = event.getY();
				} else {
					scrollStartY = -1;
				}
			} else return true;
			
			break;

		case MotionEvent.ACTION_MOVE:

			// Moves are swallowed once the header is fully out, during a refresh, or while it is
			// hiding.
			if (state.equals(State.REFRESHING)
					|| state.equals(State.RELEASE_TO_REFRESH)
					|| isHiding)
				return true;

			// This test uses deltaY from the previous move, so the state turns to PULL_TO_REFRESH
			// only after more than 10dp of drag.
			if (state.equals(State.IDLE) && deltaY> UiUtils.dpToPixels(10, getContext())) {
				setState(State.PULL_TO_REFRESH);
			}

			float y = event.getY();
			// Lets a pull begin mid-gesture: the first move seen with the top row visible becomes
			// the start point.
			if (scrollStartY < 0 && getFirstVisiblePosition() == 0) {
				scrollStartY = y;
			}
			deltaY = scrollStartY < 0 ? 0 : y - scrollStartY;
			GBLog.d(getClass().getName(),
					"bottomMargin: " + ((MarginLayoutParams) header.getLayoutParams()).bottomMargin);
			GBLog.d(getClass().getName(), "headerHeight: " + headerHeight);

			// A positive bottom margin appears only after translateHeader has clamped a drag
			// beyond the header height, giving (headerHeight + 1) - headerHeight = 1. So this move
			// sees the header fully out and switches to release.
			if (((MarginLayoutParams) header.getLayoutParams()).bottomMargin > 0) {
				this.setState(State.RELEASE_TO_REFRESH);
				text.setText(getContext().getString(
						R.string.release));
				pullArrow.startAnimation(rotAnim);
				GBLog.d(getClass().getName(),"release!");
			} else {
				translateHeader(deltaY);
			}
			GBLog.d(getClass().getName(),"State:" + state + ",currentY:" + y + ",delta:" + deltaY);
			break;
			
		case MotionEvent.ACTION_UP:
			
			touchX = event.getX();
			touchY = event.getY();
			GBLog.d(getClass().getName(),"state while action up:" + state);
			
			switch (state) {
			case REFRESHING:
				return true;
				
			case IDLE:
				// In IDLE, isHiding means the close animation after a refresh is still running.
				if (isHiding) {
					return true;
				}
				// A drag of 10dp or less stays IDLE but has still moved the header, so the header
				// is closed too.
				if (deltaY > 0) {
					hideHeader();
				}
				break;
				
			case RELEASE_TO_REFRESH:
				this.setState(State.REFRESHING);
				// The header stays open, and isHiding blocks new pulls, until notifyRefreshed
				// starts the close animation.
				isHiding = true;
				text.setText(getContext().getString(R.string.refreshing));
				pullArrowOverlay.startAnimation(arrowOverlayAnim);
				// refreshListener has no null check here, so it must be set before any pull
				// reaches this point.
				refreshListener.refresh();

				break;
			case PULL_TO_REFRESH:
				hideHeader();
				break;
			}
			break;
		}

		// Every event that did not return early also goes to ListView, so normal scrolling and
		// clicks still work.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting every event routes all touches over the list to onTouchEvent above, before
		// any row sees them.
		return true;
	}

	private void translateHeader(float translateY) {
		
		// Example: headerHeight 130 and translateY 200 gives 131, so the bottom margin becomes +1,
		// which the next move reads as fully pulled.
		if(translateY > headerHeight)
			translateY = headerHeight + 1;
			
		// Margins change only while the first row is visible, so a drag that scrolled the header
		// away leaves it as it is.
		if (getFirstVisiblePosition() == 0) {
			((MarginLayoutParams) header.getLayoutParams()).setMargins(0, 0, 0,
					Math.round(translateY) - headerHeight);

			header.requestLayout();
		}
	}

	private void hideHeader() {
		GBLog.d(getClass().getName(),"resetting header height");
		((TextView) header.findViewWithTag("text")).setText("");
		// The close after a refresh runs slower than the close after a cancelled pull.
		if (state.equals(State.REFRESHING))
			anim.setDuration(600);
		else
			anim.setDuration(150);
		headerContainer.startAnimation(anim);
	}

	public void setRefreshListener(PullToRefreshListener listener) {
		this.refreshListener = listener;
	}
	
	public void notifyRefreshed(){		
		// Calls at any other time are ignored. The state is left as REFRESHING, and the next
		// ACTION_DOWN after the animation resets it to IDLE.
		if (state == State.REFRESHING) {
			hideHeader();
		}
	}

	public float getTouchX(){
		return touchX;
	}
	
	public float getTouchY(){
		return touchY;
	}
}
