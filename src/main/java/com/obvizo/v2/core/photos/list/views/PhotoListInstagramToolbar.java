/*
 * Builds a horizontal row of toolbar buttons from a section's detail-toolbar settings. initUI
 * first trims the enabled button indexes down to share, comment and favorite. It then creates one
 * PhotoInstagramToolbarItem per remaining index with its settings icon and background color, and
 * skips favorite when the bookmark module is absent. Created items are kept in itemsList so
 * setFavoriteSelected can update the favorite button later. Each item gets the listener passed to
 * initUI for its clicks.
 */
package com.obvizo.v2.core.photos.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoListInstagramToolbar extends LinearLayout{

	/**
	 * Items in display order; here it is read only by setFavoriteSelected.
	 */
	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();
	protected AbstractToolbar.CommonToolbarListener mListener;
	
	@SuppressLint("NewApi")
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoListInstagramToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhotoListInstagramToolbar(Context context) {
		super(context);
	}
	
	public void initUI(Context ctx, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
		
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.HORIZONTAL);
		
		mListener = listener;
		
		List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		
		// The loop runs backwards so remove(j) by int index doesn't shift entries not yet visited.
		// For example, with [0,3,5] where index 3 is unsupported, j=2 keeps 5, j=1 removes 3
		// giving [0,5], and j=0 keeps 0.
		for (int j = buttons.size() - 1 ;  j >= 0; j--) {
			SettingsConstants.ToolbarButtonType toolbarType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttons.get(j));

			switch (toolbarType){
			case SHARE:
			case COMMENT:
			case FAVORITE:
				//On ne traite que les boutons partage/commentaire/bookmark
				break;
			default: 
				buttons.remove(j);
				break;
			}
		}
		
		// The type is looked up again for each surviving index to map it onto the item type.
		for (int i = 0; i < buttons.size(); i++) {
			int index = buttons.get(i);
			SettingsConstants.ToolbarButtonType toolbarButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			
			PhotoInstagramToolbarItem item = new PhotoInstagramToolbarItem(ctx);

			String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
			Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
			
			CommonToolbarItem.ItemType type = null;
			switch (toolbarButtonType){
			case SHARE:
				type = CommonToolbarItem.ItemType.SHARE;
				break;
			case COMMENT:
				type = CommonToolbarItem.ItemType.COMMENT;
				break;
			case FAVORITE:
				if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)){
					type = CommonToolbarItem.ItemType.FAVORITE;
				} else {
					// Skips this index entirely, so no favorite item is created or added to the
					// view.
					continue;
				}
				break;
			// Other button types were already removed by the first loop.
			default:
				break;
			}
			

			int color = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId);
			// A stored color of 0 is treated as unset and falls back to white, and the same color
			// is passed for both color arguments.
			if (color == 0) {
				color = Color.WHITE;
			}
			
			item.initUI(ctx, sectionId, icon, mListener, type, color, color);

			itemsList.add(item);
			addView(item);
		}
	}
	
	/**
	 * Only the first FAVORITE item is updated; with no favorite item, as when the bookmark module
	 * is absent, this does nothing.
	 */
	public void setFavoriteSelected(boolean selected){
		for (CommonToolbarItem item : itemsList){
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE){
				item.setSelected(selected);
				break;
			}
		}
	}

	/**
	 * Replaces the listener field that initUI hands to each item it creates.
	 */
	public void setListener(AbstractToolbar.CommonToolbarListener listener) {
		mListener = listener;
	}
}
