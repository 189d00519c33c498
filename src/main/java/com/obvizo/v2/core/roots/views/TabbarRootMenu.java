/*
 * Builds a bottom tab bar from an ordered list of section names and keeps its selection state in
 * step with the host activity. initUI, called once after construction, paints the background and
 * creates one TabbarRootMenuItem per shown section, plus an "others" item when there are more than
 * five sections. createItem picks each item's colours, icons and backgrounds from one of three
 * style branches and wires a click handler that updates the selection and notifies the
 * RootActivity. The items list is shared by initUI, every click handler and
 * setTabbarRootMenuItemStillSelectedAtAndReturnIsOther, so initUI must run before either of the
 * latter two.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class TabbarRootMenu extends RelativeLayout {


	/**
	 * Fixed colours used only by the TABBAR_CLASSIC style, where per-section settings are ignored.
	 */
	private static final int BACKGROUND_CLASSIC_COLOR = (Color.parseColor("#333333"));
	
	private static final int TITLE_NORMAL_COLOR = Color.parseColor("#999999");
	private static final int TITLE_SELECTED_COLOR = Color.parseColor("#FFFFFF");
	
	private static final int ICON_NORMAL_COLOR = Color.parseColor("#999999");
	private static final int ICON_SELECTED_COLOR = Color.parseColor("#FFFFFF");
	
	 /**
	  * Item views in display order; holds nbIconsInTabbar section items followed by the "others"
	  * item when mShouldDisplayOtherIcon is true.
	  */
	 private List<TabbarRootMenuItem> items;
	 /**
	  * Number of regular section icons shown: the section count when it is at most 5, otherwise 4.
	  */
	 private int nbIconsInTabbar;
	 private boolean mShouldDisplayOtherIcon = false;
	 
	 public TabbarRootMenu(Context context) {
	        super(context);
	        // Each constructor inflates the same layout into this view, which provides the
	        // background and container views that initUI looks up.
	        LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	    }

	    public TabbarRootMenu(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	    }

	    public TabbarRootMenu(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	    }
	    
	    public void initUI(final Context context, ArrayList<String> sections){
	    	
	    	ImageView backgroundImg = (ImageView) findViewById(R.id.root_tabbar_menu_background);
	    	LinearLayout container = (LinearLayout) findViewById(R.id.root_tabbar_menu_container);
	    	
	    	Drawable backgroundDrawable = null;
	    	String backgroundImageUrl = Settings.getGbsettingsRootTabbarBackgroundimageImageUrl();
	    	// The classic style always uses its fixed dark colour, even when a background image
	    	// URL is configured; otherwise an image wins over the plain colour.
	    	if(Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC))
	    		backgroundDrawable = new ColorDrawable(BACKGROUND_CLASSIC_COLOR);
	    	else if (backgroundImageUrl != null)
	    		backgroundDrawable = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
	    	else
	    		backgroundDrawable = new ColorDrawable(Settings.getGbsettingsRootTabbarBackgroundcolor());
	    	backgroundImg.setImageDrawable(backgroundDrawable);
	    	
	    	
	    	
	    	
			// Check if there is a "others" option to add
			if (sections.size() <= 5) // No "others" icon
			{
				// Up to five sections fit as-is; with six or more, four are shown and the fifth
				// slot becomes "others". Example: 7 sections gives items for sections 0 to 3 plus
				// "others", and sections 4 to 6 get no tab here.
				nbIconsInTabbar = sections.size();
				mShouldDisplayOtherIcon = false;
			} else {
				nbIconsInTabbar = 4;
				mShouldDisplayOtherIcon = true;
			}
			
			// Each item receives its loop index, which its click handler later passes to
			// setTabbarIndex.
			items = new ArrayList<TabbarRootMenuItem>(nbIconsInTabbar);
			for(int i =0; i < nbIconsInTabbar; ++i){
				
				TabbarRootMenuItem item = createItem(sections.get(i), i, false, context);
				items.add(item);
				
			}
			
			if(mShouldDisplayOtherIcon){
				// The "others" item gets index 5 although it sits at position 4 in items, so a
				// click on it passes 5 to setTabbarIndex.
				TabbarRootMenuItem item = createItem("others", 5, true, context);
				items.add(item);
			}
			
			
			//for each element of the items, add it to the container linearlayout
			for(TabbarRootMenuItem v : items){
				// Items are added in list order, so on-screen order matches section order with
				// "others" last.
				container.addView(v);
			}
	    }

	    /**
	     * create a tabbar root menu item 
	     * @param section  = name of the section
	     * @param index index of the cell
	     * @param isOther specify if the item is the "other" item of more than 5 items
	     * @return the created item
	     */
		private TabbarRootMenuItem createItem(String section, final int index, boolean isOther, final Context context){
			
			// Separator colour is shared by every item regardless of style branch.
			int separatorColor = Settings.getGbsettingsRootTabbarSeparatorcolor();
			
			String title = "";
			int normalColorTitle = 0;
			int selectedColorTitle = 0;
			
			BitmapDrawable normalIconDrawable = null;
			BitmapDrawable selectedIconDrawable = null;
			
			Drawable normalBackgroundDrawable = null;
			Drawable selectedBackgroundDrawable = null;

			
			Bitmap normalTextureBitmap = null; 
			int normalColor = 0;
			
			Bitmap selectedTextureBitmap = null;
			int selectedColor = 0;
			
			Bitmap iconBitmap = null;
			boolean canColorIconBitmap = false;
			
			// Three mutually exclusive styles: classic (fixed grey and white), "pro" mode
			// (background images only), and the default branch driven by per-section settings,
			// with "others" reading its own root-level settings in every branch.
			if(Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC))
			{
				title = isOther ? Settings.getGbsettingsRootOtherDefaulttitle() : Settings.getGbsettingsSectionsTitle(section);
				normalColorTitle = TITLE_NORMAL_COLOR;
				selectedColorTitle = TITLE_SELECTED_COLOR;
				
				normalBackgroundDrawable = new ColorDrawable(0);
				selectedBackgroundDrawable = new ColorDrawable(0);
				
				normalColor = ICON_NORMAL_COLOR;
				selectedColor = ICON_SELECTED_COLOR;
				
				String iconUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarImageImageUrl() : Settings.getGbsettingsSectionsIconImageImageUrl(section);
				if(iconUrl != null){
					iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
				}
				else if(isOther){
					iconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.iconother);
				}
					
				// The same icon bitmap is tinted twice, once per state, with no texture in the
				// classic style.
				selectedIconDrawable = new BitmapDrawable(getResources(),UiUtils.createTexturedOrColoredBitmap(iconBitmap, null, selectedColor));
				normalIconDrawable = new BitmapDrawable(getResources(),UiUtils.createTexturedOrColoredBitmap(iconBitmap, null, normalColor));
				

			}
			else if("pro".equals(Settings.getGbsettingsMode()))
			{
				
				String bakSelectedImageUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl() : Settings.getGbsettingsSectionsProiconSelectedbackgroundimageImageurl(section);
				selectedBackgroundDrawable = DataManager.instance().getSettingsDrawable(bakSelectedImageUrl);
				
				String bakBackgroundDUrl =  isOther ? Settings.getGbsettingsRootOtherIcontabbarBackgroundimageImageurl() : Settings.getGbsettingsSectionsProiconNormalbackgroundimageImageurl(section);
				normalBackgroundDrawable = DataManager.instance().getSettingsDrawable(bakBackgroundDUrl);
				
				// In pro mode the item shows no title text and no icon; its appearance comes only
				// from the two background images.
				title = "";
				normalIconDrawable = null;
				selectedIconDrawable = null;
				
				normalColorTitle = Color.TRANSPARENT;
				selectedColorTitle = Color.WHITE;
				

			}
			else
			{
				title = isOther ? Settings.getGbsettingsRootOtherDefaulttitle() : Settings.getGbsettingsSectionsTitle(section);
				
				// Every value in this branch is read from the root "other" settings when isOther
				// is true, and from the section's own settings otherwise.
				normalColorTitle = isOther ? Settings.getGbsettingsRootOtherIcontabbarTitlenormalcolor() : Settings.getGbsettingsSectionsIconTitlenormalcolor(section);
				selectedColorTitle = isOther ? Settings.getGbsettingsRootOtherIcontabbarTitleselectedcolor() : Settings.getGbsettingsSectionsIconTitleselectedcolor(section);
				
				String bakNormalImageUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarBackgroundimageImageurl() : Settings.getGbsettingsSectionsIconNormalbackgroundimageImageurl(section);
				// An image URL takes priority; the configured colour is used only when no image is
				// set, for both normal and selected backgrounds.
				if(bakNormalImageUrl != null)
					normalBackgroundDrawable = DataManager.instance().getSettingsDrawable(bakNormalImageUrl);
				else
				{
					int normalBackgroundColor = isOther? Settings.getGbsettingsRootOtherIcontabbarNormalbackgroundcolor() : Settings.getGbsettingsSectionsIconNormalbackgroundcolor(section);
					normalBackgroundDrawable = new ColorDrawable(normalBackgroundColor);
				}
				
				String bakSelectImageUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl() : Settings.getGbsettingsSectionsIconSelectedbackgroundimageImageurl(section);
				if(bakSelectImageUrl != null)
					selectedBackgroundDrawable = DataManager.instance().getSettingsDrawable(bakSelectImageUrl);
				else
				{
					int selectBackgroundColor = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundcolor() : Settings.getGbsettingsSectionsIconSelectedbackgroundcolor(section);
					selectedBackgroundDrawable = new ColorDrawable(selectBackgroundColor);
				}
				
				
				String normalTextureUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarNormaltextureImageurl() : Settings.getGbsettingsSectionsIconNormaltextureImageurl(section);
				if(normalTextureUrl != null)
					normalTextureBitmap = DataManager.instance().getSettingsBitmap(normalTextureUrl);
				
				normalColor = isOther ? Settings.getGbsettingsRootOtherIcontabbarNormalcolor() : Settings.getGbsettingsSectionsIconNormalcolor(section);
				
				String selectedTextureUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedtextureImageurl() : Settings.getGbsettingsSectionsIconSelectedtextureImageurl(section);
				if(selectedTextureUrl != null)
					selectedTextureBitmap = DataManager.instance().getSettingsBitmap(selectedTextureUrl);
				
				selectedColor = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedcolor() : Settings.getGbsettingsSectionsIconSelectedcolor(section);
				
				// Get the icon bitmap and its colored if necessary
				String iconUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarImageImageUrl() : Settings.getGbsettingsSectionsIconImageImageUrl(section);
				if (iconUrl != null)
					iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
				else if (isOther)
					iconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.iconother);
				
				// For the "others" item this reads the colouring flag using the literal name
				// "others" as the section.
				canColorIconBitmap = Settings.getGbsettingsSectionsIconImageIscolored(section);
				
				
				// The icon keeps its own colours only when colouring is allowed and the icon is a
				// configured image; the built-in iconother fallback for "others" is always tinted
				// or textured.
				if (canColorIconBitmap && (iconUrl != null || !isOther))
				{
					selectedIconDrawable = new BitmapDrawable(getResources(),iconBitmap);
					normalIconDrawable = new BitmapDrawable(getResources(),iconBitmap);
				}else
				{
					selectedIconDrawable = new BitmapDrawable(getResources(),UiUtils.createTexturedOrColoredBitmap(iconBitmap, selectedTextureBitmap, selectedColor));
					normalIconDrawable = new BitmapDrawable(getResources(),UiUtils.createTexturedOrColoredBitmap(iconBitmap, normalTextureBitmap, normalColor));
				}
	
			}
			
			// Regular items always have index below nbIconsInTabbar, so in practice every regular
			// item shows a separator line and only "others" does not.
			boolean shouldDisplayLine = (index != nbIconsInTabbar) && !isOther;
			final TabbarRootMenuItem menuItem = new TabbarRootMenuItem(context);
			menuItem.initUI(context, title, normalColorTitle, selectedColorTitle, normalIconDrawable, selectedIconDrawable, normalBackgroundDrawable,
					selectedBackgroundDrawable, separatorColor, shouldDisplayLine);
			// Each item has a layout weight of 1, so the container divides its extra space evenly
			// among the items.
			menuItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f));
			// The section name stored as the tag is what the click handler uses to look up the
			// section type and switch menu entries.
			menuItem.setTag(section);

			
			// Clicks on CLICKTO sections leave the current tab highlighted and the tab index
			// unchanged, but every click, of any type, still calls switchMenuEntry with the
			// section name.
			menuItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the section's type is a clickTo mode, don't setStillSelect the cell
					if (Settings.getGbsettingsSectionsType((String)v.getTag()) != SettingsConstants.ModuleType.CLICKTO) {
						for (TabbarRootMenuItem item : items) {
							// Exactly the clicked item becomes selected; every other item in the
							// shared list is cleared.
							item.setStillSelected(item.equals(v));
						}
						// Click a tab? (not a Clickto type)
						((RootActivity) context).setTabbarIndex(index);
					}
					
					((RootActivity)context).switchMenuEntry((String)v.getTag());
				}
			});
			
			// An item starts selected only when its section name is null; items built by initUI
			// from non-null names all start unselected.
			menuItem.setStillSelected(section==null);
			
			return menuItem;
		}
		


		/**
		 * Marks the item at the given index as selected, or the "others" item when the index is beyond the displayed icons
		 * 
		 * @param index index of the selected section
		 * @return true if the "others" item was selected
		 */
		public boolean setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(int index)
		{
			// The "others" branch applies only when four icons plus "others" are displayed and the
			// index falls past them. Example: with 7 sections, index 6 selects the fifth item
			// ("others") and returns true.
			if (index>=nbIconsInTabbar && 4==nbIconsInTabbar && mShouldDisplayOtherIcon)
			{
				// Loops over the four section items and the "others" item, selecting only the last
				// one.
				for (int i =0; i <= nbIconsInTabbar; ++i)
					items.get(i).setStillSelected((i == nbIconsInTabbar));
				return true;
			}
			else
			{
				// When "others" exists it is included, so a regular selection clears it. Example:
				// with 3 sections and index 3, nothing is selected and false is returned.
				int nbItems = mShouldDisplayOtherIcon ? 5 : nbIconsInTabbar;
				for (int i =0; i < nbItems; ++i)
					items.get(i).setStillSelected((i == index));
				return false;
			}
		}

	    

}
