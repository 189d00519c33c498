/*
 * Supplies the rows of a side menu list, one per section target. The constructor resolves every
 * style value from Settings once and stores it in parallel arrays indexed like the targets, so
 * getView only reads arrays. getView builds a LittleSwipeMenuCell per position, marks the row
 * matching the activity's selected index, and on click asks the activity to switch to that row's
 * target. The Context passed in is cast to LittleSwipeActivity, so it must be one. The first row
 * can show the logged-in user's profile picture instead of its icon.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.views.LittleSwipeMenuCell;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LittleSwipeListMenuAdapter extends BaseAdapter {
	
	private Context context;
	
	private int mNbSections;
	
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	
	private int[] mTitleOffColor;
	private int[] mTitleOnColor;
	
	private int[] mTitleFontSize;
	private Typeface[] mTitleTypeface;
	
	private Drawable[] mBackgroundMaskOn, mBackgroundMaskOff;
	
	/**
	 * Icon drawables per row for the selected and normal states; an entry stays null when its
	 * section has no icon URL.
	 */
	public Drawable[] mIconsOn, mIconsOff;
	public String[] mTitles;
	
	private String[] mTargets;
	
	public LittleSwipeListMenuAdapter(Context c, String[] targets){
		context = c;
		
		mTargets = targets;
		
		mNbSections = mTargets.length;
		
		mDividerColor = Settings.getGbsettingsRootLittlemenuSeparatorcolor();
		mDividerType = Settings.getGbsettingsRootLittlemenuSeparatortype();
		
		mTitleOffColor = new int[mNbSections];
		mTitleOnColor = new int[mNbSections];
		
		mTitleFontSize = new int[mNbSections];
		mTitleTypeface = new Typeface[mNbSections];
		
		mBackgroundMaskOn = new Drawable[mNbSections];
		mBackgroundMaskOff = new Drawable[mNbSections];
		
		mIconsOn = new Drawable[mNbSections];
		mIconsOff = new Drawable[mNbSections];
		
		mTitles = new String[mNbSections];
		
		for (int i = 0; i < mNbSections; i++) {
			
			// Backgrounds prefer a configured image and fall back to a flat ColorDrawable of the
			// configured color; the normal-state background below follows the same rule.
			String bgMaskOnUrl = Settings.getGbsettingsSectionsLittlemenuSelectedbackgroundimageImageUrl(mTargets[i]);
			if(bgMaskOnUrl != null) {
				mBackgroundMaskOn[i] = DataManager.instance().getSettingsDrawable(bgMaskOnUrl);
			}
			else {
				mBackgroundMaskOn[i] = new ColorDrawable(Settings.getGbsettingsSectionsLittlemenuSelectedbackgroundcolor(mTargets[i]));
			}
			
			
			String bgMaskOffUrl = Settings.getGbsettingsSectionsLittlemenuCellbackgroundimageImageurl(mTargets[i]);
			if(bgMaskOffUrl != null) {
				mBackgroundMaskOff[i] = DataManager.instance().getSettingsDrawable(bgMaskOffUrl);
			}
			else {
				mBackgroundMaskOff[i] = new ColorDrawable(Settings.getGbsettingsSectionsLittlemenuCellbackgroundcolor(mTargets[i]));
			}
			
			
			// Optional texture bitmaps for tinting the icon; null when no URL is set, and in every
			// case the matching color is passed along as well.
			String iconMaskOffUrl = Settings.getGbsettingsSectionsLittlemenuIconNormaltextureImageurl(mTargets[i]);
			Bitmap iconMaskOff = iconMaskOffUrl != null ? DataManager.instance().getSettingsBitmap(iconMaskOffUrl) : null;
			final int iconColorOff = Settings.getGbsettingsSectionsLittlemenuIconNormalcolor(mTargets[i]);
			
			
			String iconMaskOnUrl = Settings.getGbsettingsSectionsLittlemenuIconSelectedtextureImageurl(mTargets[i]);
			Bitmap iconMaskOn = iconMaskOnUrl != null ? DataManager.instance().getSettingsBitmap(iconMaskOnUrl) : null;
			final int iconColorOn = Settings.getGbsettingsSectionsLittlemenuIconSelectedcolor(mTargets[i]);
			
			
			mTitleOffColor[i] = Settings.getGbsettingsSectionsLittlemenuTextfontColor(mTargets[i]);
			mTitleOnColor[i] = Settings.getGbsettingsSectionsLittlemenuSelectedtextcolor(mTargets[i]);
			
			mTitleFontSize[i] = Settings.getGbsettingsSectionsLittlemenuTextfontSize(mTargets[i]);
			mTitleTypeface[i] = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsLittlemenuTextfontUrl(mTargets[i]));
			
			
			String iconTargetUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
			if(iconTargetUrl != null) {
				
				Bitmap iconBmp = DataManager.instance().getSettingsBitmap(iconTargetUrl);
				
				// Icons flagged as already colored are shown unchanged in both states; others are
				// redrawn twice, once with the selected texture or color and once with the normal
				// one.
				if(Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
					mIconsOn[i] = new BitmapDrawable(context.getResources(), iconBmp);
					mIconsOff[i] = new BitmapDrawable(context.getResources(), iconBmp);
				}
				else {
					mIconsOn[i] = new BitmapDrawable(context.getResources(), UiUtils.createTexturedOrColoredBitmap(iconBmp, iconMaskOn, iconColorOn));
					mIconsOff[i] = new BitmapDrawable(context.getResources(), UiUtils.createTexturedOrColoredBitmap(iconBmp, iconMaskOff, iconColorOff));
				}
			}
			
			
			// Rows without a configured title keep a null entry.
			String titleTarget = Settings.getGbsettingsSectionsTitle(mTargets[i]);
			if(titleTarget != null) {
				mTitles[i] = titleTarget;
			}

			// Use the generic "MyAccount" string instead of the section's dynamic title
			if (Settings.getGbsettingsLoginHookuserprofile())
				mTitles[0] = Languages.getMyAccount();
		}
	}
	
	@Override
	public int getCount() {
		// One row per target; getItem returns null, so callers must work from the position.
		return mNbSections;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View pConvertView, ViewGroup pParent) {
		
		View cellView = pConvertView;
		boolean showIconAndTitle = true;
		
		if(cellView == null || !Integer.valueOf(position).equals(cellView.getTag())) {
			
			// The cell is built when no view is being recycled, or when the recycled view was
			// styled by initUI for another position. Only title, icons and selection are
			// refreshed below.
			cellView = new LittleSwipeMenuCell(context);
			// The tag holds the position the cell was styled for; equals compares the boxed
			// values, so a recycled view matches only if it was built for this same position.
			cellView.setTag(Integer.valueOf(position));
			((LittleSwipeMenuCell)cellView).initUI(context, mIconsOn[position], mIconsOff[position], mTitles[position], mTitleOnColor[position], mTitleOffColor[position], mTitleFontSize[position], mTitleTypeface[position], mBackgroundMaskOn[position], mBackgroundMaskOff[position], mDividerColor, mDividerColor, mDividerType, Settings.getGbsettingsSectionsMenuSelectedbackgroundcolor(mTargets[position]), Settings.getGbsettingsSectionsLittlemenuShowsectionLabel(mTargets[position]));
			((LittleSwipeMenuCell)cellView).showDivider(true);
		}
		
		
		// Only the first row can take the profile picture path, which passes a placeholder bitmap
		// and the user's picture URL alongside the usual icons.
		if (position == 0 && showProfilePicture(0)) {
			((LittleSwipeMenuCell)cellView).refreshWithCustomImage(mTitles[position], DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mIconsOn[position], mIconsOff[position]);

			// Selection is read from the activity on each call, so rebuilding the list reflects a
			// changed selection.
			boolean stillSelected = ((LittleSwipeActivity) context).getSelectedIndex() == position;
			((LittleSwipeMenuCell)cellView).setStillSelectedWithCustomImage(showIconAndTitle && stillSelected);
		}
		else {
			((LittleSwipeMenuCell)cellView).refresh(mTitles[position], mIconsOn[position], mIconsOff[position]);

			boolean stillSelected = ((LittleSwipeActivity) context).getSelectedIndex() == position;
			((LittleSwipeMenuCell)cellView).setStillSelected(showIconAndTitle && stillSelected);
		}
		
		// The listener is set on every call, for reused and new cells alike, so each row always
		// switches to its own target.
		cellView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { ((LittleSwipeActivity)context).switchMenuEntry(mTargets[position]); } });
		
		return cellView;
	}

	private boolean showProfilePicture(int index)
	{
		// All five conditions must hold; the length check comes before indexing, so an empty
		// target list stops before mTargets[index] is read.
		return Settings.getGbsettingsLoginHookuserprofile()
				&& mTargets.length > 0
				&& Settings.getGbsettingsSectionsType(mTargets[index]) == SettingsConstants.ModuleType.PROFILE
				&& GBApiUserManager.instance().isLoggedIn()
				&& Settings.getGbsettingsSectionsAllowavatar(mTargets[index]);
	}
}
