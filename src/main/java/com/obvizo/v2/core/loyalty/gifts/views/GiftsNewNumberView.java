/*
 * Renders a small circular badge with the number of the user's rewards, read from the
 * LoyaltyManager cache, and hides itself when that number is not positive. initUI applies the
 * section's bullet colors, a fixed size and a first number. While the view is attached to a
 * window, it listens on the local broadcast manager for the punch-cache-changed action and
 * re-reads the cached count on each such broadcast. It also re-reads the cache as soon as it is
 * attached. The receiver is registered in onAttachedToWindow and removed in onDetachedFromWindow,
 * so it exists only while the view is attached.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

public class GiftsNewNumberView extends GBTextView
{
	private int mTextColor;
	private int mBackgroundColor;
	private int mBorderColor;
	private String mSectionID;
		
	/**
	 * Non-null only between attach and detach. It is cleared on unregister, so a later attach
	 * registers a fresh receiver.
	 */
	private BroadcastReceiver mBroadcastReceiver;	

	public GiftsNewNumberView(Context context)
	{
		super(context);
	}

	private void registerBroadcastReceiver()
	{
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{			
				// Refresh UI when user data changes
				if(intent.getAction() != null && intent.getAction().equalsIgnoreCase(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION))
				{
					// LocalBroadcastManager delivers on the main thread, so it is allowed to
					// update the text and visibility here.
					setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(LoyaltyManager.BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
	}

	private void unregisterBroadcastReceiver()
	{
		// The null check turns a second unregister, or one with no earlier register, into a no-op.
		if(mBroadcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Maps the count to badge text: 1 to 99 is shown as is, and 100 or more is capped at "99" (150
	 * shows "99"). Zero or a negative count hides the badge with GONE, so it takes no layout
	 * space.
	 */
	private void setNumberGiftsBullet(int number)
	{
		if(number < 100 && number > 0)
		{
			setText(String.valueOf(number));
			setVisibility(View.VISIBLE);
		}else if(number >= 100)
		{
			setText("99");
			setVisibility(View.VISIBLE);
		}else
		{
			setVisibility(View.GONE);
		}
	}
	
	public void initUI(String sectionId, int numberGiftBullet)
	{
		mSectionID = sectionId;
		
		// Border and background both come from the bullet background setting, so the oval draws in
		// one uniform color.
		mTextColor = Settings.getGbsettingsSectionsNavBarCommentsBulletIconColor(mSectionID);
		mBackgroundColor = Settings.getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(mSectionID);
		mBorderColor = Settings.getGbsettingsSectionsNavBarCommentsBulletBackgroundColor(mSectionID);

		// Built only after the color fields above are set, because drawBackgroundCircle reads
		// them.
		Drawable mBackground = drawBackgroundCircle();

		// setBackground exists only from API 16; older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			setBackground(mBackground);
		} else
		{
			setBackgroundDrawable(mBackground);
		}
		
		// This first value is replaced by the cached count when the view is attached, because
		// onAttachedToWindow re-reads the cache.
		setNumberGiftsBullet(numberGiftBullet);
		
		setTextColor(mTextColor);
		setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_text_size));
		
		// Set the view dimensions
		setMinHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		// Min and max are equal for both width and height, which keeps the view square so the oval
		// background draws as a circle.
		setMinWidth(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setMaxHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setMaxWidth(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_new_circle_background_size));
		setGravity(Gravity.CENTER);
	}

	private Drawable drawBackgroundCircle()
	{
		return UiUtils.createOvalBackground(GBApplication.getAppContext(), mBackgroundColor, mBorderColor);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		registerBroadcastReceiver();
		// Refreshes at once, because any change broadcast while the view was detached was not
		// received.
		setNumberGiftsBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		unregisterBroadcastReceiver();
	}
}
