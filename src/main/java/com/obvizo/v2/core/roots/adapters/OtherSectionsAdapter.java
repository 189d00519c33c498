/*
 * Lists the root targets that come after the first four as rows of TabbarRootOtherCell views. The
 * constructor reads shared title, divider and icon style from Settings, tints each section icon,
 * and stores icons and titles in arrays offset by four, so target 4 is row 0. With the classic tab
 * bar root type, a fixed black for titles and icons and a dark gray divider replace the configured
 * colors.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.views.TabbarRootOtherCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class OtherSectionsAdapter extends BaseAdapter {
	
	private Context context;
	
	private int mNbSections;
	
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	
	private int mTitleColor;
	
	private int mTitleFontSize;
	private Typeface mTitleTypeface;
	
	public Drawable[] mIcons;
	public String[] mTitles;
	
	public int selectedIndex = -1;

	private final static int ICON_COLOR = Color.parseColor("#000000");
	private final static int SEPARATOR_COLOR = Color.parseColor("#3E3E3E");
	
	public OtherSectionsAdapter(Context c){
		context = c;
		String targets[] = Settings.getGbsettingsRootTargets();
		// Rows are the targets beyond the first four: 7 targets give 3 rows, 4 give none.
		mNbSections = targets.length - 4;
		
		if(mNbSections < 0) {
			// With fewer than four targets the count is negative and the constructor returns
			// before any styling is read or arrays are created.
			return;
		}
		
		mDividerColor = Settings.getGbsettingsRootOtherSeparatorcolor();
		mDividerType = Settings.getGbsettingsRootOtherSeparatortype();
		
		Bitmap iconMaskUrl = null;
		String iconMaskOff = Settings.getGbsettingsRootOtherIconmenuNormalTextureImageurl();
		if (iconMaskOff != null) {
			iconMaskUrl = DataManager.instance().getSettingsBitmap(iconMaskOff);
		}
		int iconColorOff = Settings.getGbsettingsRootOtherIconmenuNormalcolor();
		
		mTitleColor = Settings.getGbsettingsRootOtherTextfontColor();
		
		mTitleFontSize = Settings.getGbsettingsRootOtherTextfontSize();
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsRootOtherTextfontUrl());
		
		mIcons = new Drawable[mNbSections];
		mTitles = new String[mNbSections];
		
		// Placed after the settings reads so it overrides them, and before the loop because
		// iconColorOff is used there to tint icons.
		if (Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC)) {
			mTitleColor = ICON_COLOR;
			mDividerColor = SEPARATOR_COLOR;
			iconColorOff = ICON_COLOR;
		}
		
		for (int i = 4; i < mNbSections+4; i++) {
			
			String iconTargetUrl = Settings.getGbsettingsSectionsIconImageImageUrl(targets[i]);
			if(iconTargetUrl != null) {
				
				Bitmap iconBmp = DataManager.instance().getSettingsBitmap(iconTargetUrl);
				
				if(Settings.getGbsettingsSectionsIconImageIscolored(targets[i])) {
					mIcons[i-4] = new BitmapDrawable(iconBmp);
				}
				else {
					// Non-colored icons are tinted with the normal-state texture if one was
					// loaded, else with iconColorOff.
					mIcons[i-4] = new BitmapDrawable(UiUtils.createTexturedOrColoredBitmap(iconBmp, iconMaskUrl, iconColorOff));
				}
			}
			
			String titleTarget = Settings.getGbsettingsSectionsTitle(targets[i]);
			if(titleTarget != null) {
				mTitles[i-4] = titleTarget;
			}
		}
	}
	
	@Override
	public int getCount() {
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
	public View getView(int position, View pConvertView, ViewGroup pParent) {
		
		View cellView = pConvertView;
		
		// All rows share the same style, so a new cell gets it once through initUI and a recycled
		// one only needs its title and icon refreshed below.
		if(cellView == null) {
			
			cellView = new TabbarRootOtherCell(context);
			((TabbarRootOtherCell)cellView).initUI(mIcons[position], mTitles[position], mTitleColor, mTitleFontSize, mTitleTypeface, mDividerColor, mDividerType, 0, 0, 0, 0, 0, mDividerType, mDividerColor);
		}
		
		((TabbarRootOtherCell)cellView).refresh(mTitles[position], mIcons[position]);
		((TabbarRootOtherCell)cellView).showDivider(true);
		
		return cellView;
	}
}
