/*
 * Builds the row of action buttons at the top of an event detail screen from a section's toolbar
 * settings. initUI must be called after construction. It first drops configured buttons whose type
 * is not one of the four it supports. It then creates one UpToolbarItem per remaining button,
 * picks a rounded shape from the button's place in the row, and adds each item to both the
 * inherited itemsList and the inflated container, in configured order.
 */
package com.obvizo.v2.core.events.detail.views;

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

public class EventDetailToolbarUp extends AbstractToolbar {

	private ViewGroup itemsContainer;

	public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor inflates the same layout and attaches it to this view, so the
		// toolbar_items container that initUI looks up exists whichever constructor ran.
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public EventDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public EventDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(Context context, final String sectionId, final CommonToolbarListener listener){
		mListener = listener;
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

		// Walks backwards so that removing an entry does not shift the positions still to be
		// checked; remove(i) with an int argument removes by position, not by value.
		for( int i = indexes.size()-1; i>=0 ; i--){
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));
			switch (type) {
	        case COMMENT:
	        case FAVORITE:
	        case SHARE:
	        case ADD:
	            break;
	        default:
	        	indexes.remove(i);
	            break;
	        }
		}

		for(int i = 0; i < indexes.size(); i++){

			int curIndex = indexes.get(i);

			final SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, curIndex);

			final UpToolbarItem.Type father;
			// Shape follows position among the kept buttons: a lone button is ROUNDED, while three
			// buttons get ROUNDED_LEFT, ROUNDED_NONE and ROUNDED_RIGHT in that order.
			if(indexes.size() == 1)
				father = UpToolbarItem.Type.ROUNDED;
			else if (i == 0)
				father = UpToolbarItem.Type.ROUNDED_LEFT;
			else if (i == indexes.size() - 1)
				father = UpToolbarItem.Type.ROUNDED_RIGHT;
			else
				father = UpToolbarItem.Type.ROUNDED_NONE;

			int layoutBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId);
			Bitmap bitmap = null;
			String backgroundImageUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(sectionId);
			// Without a background image URL the item receives a null background bitmap alongside
			// the normal background color.
			if (backgroundImageUrl != null)
				bitmap = DataManager.instance().getSettingsBitmap(backgroundImageUrl);

			UpToolbarItem item = new UpToolbarItem(context);

			String itemImageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, curIndex);
			// The icon bitmap is fetched for every kept button, even when its URL is null.
			Bitmap itemBitmap = DataManager.instance().getSettingsBitmap(itemImageUrl);

			CommonToolbarItem.ItemType itemType = null;
			switch (type) {
	        case COMMENT:
	        	itemType = CommonToolbarItem.ItemType.COMMENT;
	            break;
	        case FAVORITE:
	        	// Favorite buttons need the bookmark module; without it, continue jumps to the
	        	// next index, so no item is created or added for this one.
	        	if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
	        		itemType = CommonToolbarItem.ItemType.FAVORITE;
	        	else
	        		continue;
	            break;
	        case SHARE:
	        	itemType = CommonToolbarItem.ItemType.SHARE;
	            break;
	        case ADD:
	        	itemType = CommonToolbarItem.ItemType.ADD;
	        	break;
	        default:
	        	break;
			}

			item.initUI(context, sectionId, bitmap, layoutBackgroundColor, itemBitmap, father, listener, itemType);
			itemsList.add(item);
			itemsContainer.addView(item);

		}

	}

}
