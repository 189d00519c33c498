/*
 * Builds the maps detail toolbar from the section's settings. After construction inflates the
 * layout, initUI has to be called: it takes the enabled button indexes, drops every type other
 * than share, comment and favorite, then creates one UpToolbarItem per remaining index. Each item
 * gets its icon, the section's shared background and an edge shape set by its place in the row,
 * and it is added to both itemsList and the toolbar_items container.
 */
package com.obvizo.v2.core.maps.detail.views;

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

/**
 * Custom toolbar with buttons for maps detail
 * 
 */
public class MapsDetailToolbarUp extends AbstractToolbar {
	
    private ViewGroup itemsContainer;
    
	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public MapsDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	/**
	 * Inflates UI with buttons
	 */
	public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener) {
		mListener = listener;
		// Needs the layout inflated by a constructor, since toolbar_items is looked up inside it.
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		// Retrieve list of enabled buttons
		List<Integer> toolbarButtonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

		// Keep only the supported types, from the last one to the first one
		for (int i = toolbarButtonsIndexes.size() - 1; i >= 0; i--) {
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, toolbarButtonsIndexes.get(i));
			switch (type) {
			case SHARE:
			case COMMENT:
			case FAVORITE:
				break;
			default:
				toolbarButtonsIndexes.remove(i);
			}
		}

		// A favorite button is left out when the bookmark module is absent, but the border shapes
		// below are still worked out from the full filtered size.
		for (int i = 0; i < toolbarButtonsIndexes.size(); i++) {
			int buttonIndex = (int) toolbarButtonsIndexes.get(i);
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndex);

			UpToolbarItem.Type border;
            // Shapes follow the place in the row: one button gives ROUNDED, and three give
            // ROUNDED_LEFT, ROUNDED_NONE, ROUNDED_RIGHT.
            if(toolbarButtonsIndexes.size() == 1)
                border = UpToolbarItem.Type.ROUNDED;
            else if(i == 0)
                border = UpToolbarItem.Type.ROUNDED_LEFT;
            else if(i == toolbarButtonsIndexes.size() - 1)
                border = UpToolbarItem.Type.ROUNDED_RIGHT;
            else
                border = UpToolbarItem.Type.ROUNDED_NONE;

            // The background colour and image are section-wide, so every button gets the same
            // values; a null image URL gives a null bitmap.
            int backgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId);

            String backgroundImageIconUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(sectionId);
            Bitmap backgroundImage = backgroundImageIconUrl != null ? DataManager.instance().getSettingsBitmap(backgroundImageIconUrl) : null;

            UpToolbarItem toolbarItem = new UpToolbarItem(context);
			String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
			Bitmap buttonImage = DataManager.instance().getSettingsBitmap(iconUrl);
			CommonToolbarItem.ItemType buttonItemType = null;
			switch (buttonType) {
			case SHARE:
				buttonItemType = CommonToolbarItem.ItemType.SHARE;
				break;
			case COMMENT:
				buttonItemType = CommonToolbarItem.ItemType.COMMENT;
				break;
			case FAVORITE:
				// The continue applies to the enclosing for loop, so without the bookmark module
				// this button is neither created nor added.
				if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) continue;
				buttonItemType = CommonToolbarItem.ItemType.FAVORITE;
				break;					
			default:
				break;
			}
            toolbarItem.initUI(context, sectionId, backgroundImage, backgroundColor, buttonImage, border, listener, buttonItemType);
			itemsList.add(toolbarItem);
			itemsContainer.addView(toolbarItem);
		}
	}
}
