/*
 * Shows a coupon row for the historical (already redeemed) list, built on the classic coupon row.
 * After the parent sets up the row, initUI puts a centered check icon and a dark fill on both the
 * left and the right thumbnail overlay frames. refreshUIContent reuses a row for another coupon:
 * it shows the coupon's redeemed-on text and hides the distance label.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingHistoricalItemView extends CouponingListClassicItemView
{
	private ViewGroup viewLeftThumbnailOverlay;
	private ViewGroup viewRightThumbnailOverlay;
	
	public CouponingHistoricalItemView(Context context)
	{
		super(context);
	}
	
	public CouponingHistoricalItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Each call adds another pair of check icons to the overlays, so it is meant to run once per
	 * view; refreshUIContent is the path for reused views.
	 */
	public void initUI(String sectionId, GBCoupon couponItem, Bitmap defaultThumbBitmap, String contentUrl, GBSettingsFont gbsettingsSectionsTitlefont, GBSettingsFont gbsettingsSectionsSubtitlefont, GBSettingsFont gbsettingsSectionsInfosfont, SettingsConstants.ThumbFormat gbsettingsSectionsThumbformat, SettingsConstants.ThumbPosition gbsettingsSectionsThumbposition, boolean gbsettingsSectionsShowthumb, int cellBackgroundColor, float cellBackgroundOpacity, boolean gbsettingsSectionsShowinfos, String gbsettingsSectionsInfosContentType)
	{
		super.initUI(sectionId, couponItem, defaultThumbBitmap, contentUrl, gbsettingsSectionsTitlefont, gbsettingsSectionsSubtitlefont, gbsettingsSectionsInfosfont, gbsettingsSectionsThumbformat, gbsettingsSectionsThumbposition, gbsettingsSectionsShowthumb, cellBackgroundColor, cellBackgroundOpacity, gbsettingsSectionsShowinfos, gbsettingsSectionsInfosContentType);
		
		// Both containers hold a frame with the same id, so each lookup is limited to its own
		// container instead of the whole row.
		viewLeftThumbnailOverlay = (ViewGroup)viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
		viewRightThumbnailOverlay = (ViewGroup)viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
		
		// A view can have only one parent, so a separate ImageView is built for each overlay; the
		// second block reuses the variable but creates a new instance.
		ImageView imageCheck = new ImageView(getContext());
		imageCheck.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
		// The size is read once, in pixels, from a dimension resource and used as both width and
		// height, so both icons are square and the same size.
		int checkIconSize = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
		FrameLayout.LayoutParams layoutParamsCheck = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
		layoutParamsCheck.gravity = Gravity.CENTER;
		imageCheck.setLayoutParams(layoutParamsCheck);
		
		viewLeftThumbnailOverlay.addView(imageCheck);
		
		imageCheck = new ImageView(getContext());
		imageCheck.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
		FrameLayout.LayoutParams layoutParamsCheckRight = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
		layoutParamsCheckRight.gravity = Gravity.CENTER;
		imageCheck.setLayoutParams(layoutParamsCheckRight);
		
		viewRightThumbnailOverlay.addView(imageCheck);
		
		// Both overlays get the same fill, whatever thumbnail position the settings select.
		viewLeftThumbnailOverlay.setBackgroundColor(0xb3333333);
		viewRightThumbnailOverlay.setBackgroundColor(0xb3333333);
		viewLeftThumbnailOverlay.invalidate();
		viewRightThumbnailOverlay.invalidate();
	}
	
	public void refreshUIContent(String sectionId, GBCoupon couponItem, String contentUrl)
	{
		super.refreshUIContent(sectionId, couponItem, contentUrl);
		
		// Runs after the parent refresh, so the redeemed-on text and the hidden distance label are
		// what the row ends up showing.
		setInfosText(couponItem.getInfosRedeemedOnText());
		viewTVDistanceLabel.setVisibility(View.GONE);
	}
}
