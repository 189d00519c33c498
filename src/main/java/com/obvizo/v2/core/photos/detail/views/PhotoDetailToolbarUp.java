/*
 * Builds the upper toolbar of a detail screen from the section's toolbar settings, keeping only
 * share, comment and favorite buttons. A constructor inflates the layout into this view, then
 * initUI must be called to find the items container, filter the enabled button indexes, pick a
 * rounded-corner style for each button from its place in the filtered list, and create one
 * UpToolbarItem per button. Each item is added both to the inherited itemsList and to the
 * container, and gets the same listener that initUI stores in mListener.
 */
package com.obvizo.v2.core.photos.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class PhotoDetailToolbarUp extends AbstractToolbar {
	
	/**
	 * Holds the button views; it is only looked up in initUI, so it stays null until initUI has
	 * run.
	 */
	private ViewGroup itemsContainer;
	
	public PhotoDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Every constructor inflates the same layout and attaches it to this view, so the
		// toolbar_items container exists before initUI looks it up.
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public void initUI(Context context, String sectionID, AbstractToolbar.CommonToolbarListener listener) {
		mListener = listener;
		
    	itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);
    	
		//Find active(usable) button indexes
		List<Integer> activeIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionID);
		
		//Eliminate buttons we do not support in this toolbar
		for (int i = activeIndexes.size()-1; i >= 0; i--) {
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionID, activeIndexes.get(i).intValue());
			switch (type) {
				case SHARE:
				case COMMENT:
				case FAVORITE:
					break;
					
				default:
					activeIndexes.remove(i);
					break;
			}
		}
		
		
		//Let's deal with each of remaining buttons
		for (int i = 0; i < activeIndexes.size(); i++) {
			int buttonIndex = activeIndexes.get(i).intValue();
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionID, buttonIndex);
			
			//Determine how this button should be styled, based on where it sits among all currently usable buttons
			UpToolbarItem.Type buttonStyle = null;
			// The style comes from the button's place in the filtered list: with three buttons the
			// first is ROUNDED_LEFT, the second ROUNDED_NONE and the third ROUNDED_RIGHT, while a
			// lone button is fully ROUNDED.
			if (activeIndexes.size() == 1) {
				buttonStyle = UpToolbarItem.Type.ROUNDED;
			}
			else {
				if (i == 0) {
					buttonStyle = UpToolbarItem.Type.ROUNDED_LEFT;
				}
				else if (i == activeIndexes.size() - 1) {
					buttonStyle = UpToolbarItem.Type.ROUNDED_RIGHT;
				}
				else {
					buttonStyle = UpToolbarItem.Type.ROUNDED_NONE;
				}
			}
			
			final int normalbackcolor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionID);
			final String normalbackimageUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(sectionID);
			// With no background image URL, bg stays null and is passed to the item as null
			// alongside the normal background color.
			final Bitmap bg = normalbackimageUrl != null ? DataManager.instance().getSettingsBitmap(normalbackimageUrl) : null;
	
			//Create button with all that in mind
	    	UpToolbarItem tbItem = new UpToolbarItem(context);
	    	final String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionID, buttonIndex);
	    	final Bitmap ripple = DataManager.instance().getSettingsBitmap(iconUrl);
	    	
	    	CommonToolbarItem.ItemType buttonType = null;
			switch (type) {
				case SHARE:
					buttonType = CommonToolbarItem.ItemType.SHARE;
					break;
				case COMMENT:
					buttonType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case FAVORITE:
					//If we're having a favorite button, we should make sure the favorite/bookmark module is
					//present/enable, otherwise we can't put the button on the screen
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						// Skipping here creates no item, so the button is neither added to
						// itemsList nor shown.
						continue;
					}
					else {
						buttonType = CommonToolbarItem.ItemType.FAVORITE;
					}
					break;
					
				default:
					break;
			}
			tbItem.initUI(context, sectionID, bg, normalbackcolor, ripple, buttonStyle, listener, buttonType);
			
			//Add button at last index
			itemsList.add(tbItem);
			itemsContainer.addView(tbItem);
		}
	}
}
