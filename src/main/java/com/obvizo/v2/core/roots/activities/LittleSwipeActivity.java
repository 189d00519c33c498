/*
 * Root activity with a left sliding menu that lists the root sections, with the profile section
 * placed first when the profile hook is on. onCreate builds the ListView menu and attaches it to
 * the content through SlidingMenu. It then picks the starting section, either from a deep link or
 * as the first target that is not a click-to section or a hooked profile. switchMenuEntry records
 * the selected row and closes the menu, and the list is refreshed on resume and after login.
 * Navigation depth is raised in onCreate and lowered in onDestroy so the two stay paired.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.LittleSwipeListMenuAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class LittleSwipeActivity extends RootActivity {
    SlidingMenu mMenuSwipeSliding;
    ListView mMenuList;
    ArrayList<String> mTargets;
    /**
     * Index into mTargets of the current non-click-to section; -1 until a selection is made, or
     * when the section is not in the menu.
     */
    int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GBApplication.incrementNavigationDepth();
		setContentView(R.layout.little_swipe_activity);

		String homeSectionId = null;
		String requestedSectionId = null;
		
		// If the user profile is hooked, we should place it in first
		if (Settings.getGbsettingsLoginHookuserprofile() && Utils.isStringValid(Settings.getProfileSectionId())){
			
			// Profile goes at index 0 and is skipped in the loop below, so it appears once; e.g.
			// targets [A, P, B] with profile P give [P, A, B].
			String profileSectionId = Settings.getProfileSectionId();
			
			// Put the profile target in first
			String[] items = Settings.getGbsettingsRootTargets();
			mTargets = new ArrayList<String>();
			mTargets.add(profileSectionId);

			for (String target : items){
				// Add the other targets
				if (!profileSectionId.contentEquals(target)){
					mTargets.add(target);
				}
			}
		}
		else{
			// Array of sections
			String[] items = Settings.getGbsettingsRootTargets();
			// Copied into an ArrayList so mTargets can answer indexOf in switchMenuEntry, in the
			// same order the adapter shows.
			mTargets = new ArrayList<String>(Arrays.asList(items));
		}
		
		// Build menu list
		mMenuList = new ListView(this);
		mContent = (ViewGroup) findViewById(R.id.little_swipe_menu_background);
		ImageView content = (ImageView) findViewById(R.id.little_swipe_content);
		mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter gets the same order as mTargets, so list positions and selectedIndex refer
		// to the same sections.
		mMenuList.setAdapter(new LittleSwipeListMenuAdapter(this, mTargets.toArray(new String[mTargets.size()])));
		
        // Set menu width
        int dpWidthMenu = Settings.getGbsettingsRootLittlemenuWidth();
        // -1 means no width is configured, so the list keeps its default layout params.
        if (dpWidthMenu != -1){
        	mMenuList.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.convertDpToPixel(dpWidthMenu, this), ViewGroup.LayoutParams.MATCH_PARENT));
        }
		
		// Build swipe menu
		mMenuSwipeSliding = new SlidingMenu(this);

        // Configure
        mMenuSwipeSliding.setMode(SlidingMenu.LEFT);
        mMenuSwipeSliding.setTouchModeAbove(0);
        //Remove the shadow option
        if (!Settings.getGbsettingsRootLittlemenuNoshadow()){
        	mMenuSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        	mMenuSwipeSliding.setShadowDrawable(R.drawable.little_swipe_border_gradient);
        }
        mMenuSwipeSliding.setBehindWidthRes(R.dimen.little_menu_default_width);
        mMenuSwipeSliding.setFadeDegree(.35f);

        // Attaching with SLIDING_CONTENT wraps the activity content so it can slide to reveal the
        // menu set next.
        mMenuSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        mMenuSwipeSliding.setMenu(mMenuList);
        
        String url = Settings.getGbsettingsRootLittlemenuBackgroundimageImageUrl();
		// Any non-null URL takes priority over the background colour; only one of the two is
		// applied.
		if (url != null){
			content.setImageDrawable(DataManager.instance().getSettingsDrawable(url));
		} else{
			content.setBackgroundColor(Settings.getGbsettingsRootLittlemenuBackgroundcolor());
		}
        
		// Recover the sectionId
		String deeplinkSection = getIntent().getStringExtra("sectionId");
		
		// If we recovered it
		if (deeplinkSection != null)
		{
			// Set the home section as the first appearing not clickto section and requested section as second
			if (Settings.getGbsettingsSectionsType(deeplinkSection) == SettingsConstants.ModuleType.CLICKTO || 
					(Settings.getGbsettingsSectionsType(deeplinkSection) == SettingsConstants.ModuleType.PROFILE && Settings.getGbsettingsLoginHookuserprofile())){
				// Click-to sections and a hooked profile are not used as the base screen, so a
				// normal section is shown first and the requested one is opened on top of it.
				homeSectionId = getFirstNotClickToOrNotHookedProfileSectionId(Settings.getGbsettingsRootTargets());
				requestedSectionId = deeplinkSection;
			} else
				homeSectionId = deeplinkSection;
		}
		else
		{
			// Set the home section as the first appearing not clickto section
			homeSectionId = getFirstNotClickToOrNotHookedProfileSectionId(Settings.getGbsettingsRootTargets());
		}
		
		// Called a second time only for a click-to or hooked-profile deep link, so that section
		// opens after the home section.
		switchMenuEntry(homeSectionId);
		if (requestedSectionId != null)
			switchMenuEntry(requestedSectionId);
    }

	@Override
	public void onDestroy(){
		GBApplication.decrementNavigationDepth();
		super.onDestroy();
	}
	
	/**
	 * Returns null for an empty array. It steps through the targets while the current one is
	 * click-to or a hooked profile; e.g. [A(clickto), B] ends on B. If every target qualifies, the
	 * last target is returned.
	 */
	private String getFirstNotClickToOrNotHookedProfileSectionId(String[] targets){
		if (targets.length <= 0){
			return null;
		}
		
		String firstTarget = targets[0];
		int i = 0;
		
		// The index check comes after the type checks, so the type of the current target is looked
		// up once more on the final pass.
		while((Settings.getGbsettingsSectionsType(firstTarget) == SettingsConstants.ModuleType.CLICKTO || 
				(Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsSectionsType(firstTarget) == SettingsConstants.ModuleType.PROFILE)) && i < targets.length){
			firstTarget = targets[i];
			++i;
		}
	
		return firstTarget;
	}
	
	public void toggleMenu(){
		mMenuSwipeSliding.toggle();
	}
	
	@Override
	public void switchMenuEntry(String sectionId){
		super.switchMenuEntry(sectionId); 
		// Click-to sections do not change the highlighted row, so the previous selection stays
		// marked.
		if (Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.CLICKTO){
			setSelectedIndex(mTargets.indexOf(sectionId));
		}
		// Closes the menu after any switch, so the chosen content is visible.
		mMenuSwipeSliding.showContent();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Notifying the adapter makes the list redraw with the new highlight.
	 */
	private void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		((BaseAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the menu each time the activity comes back to the front, so changes made while
		// it was paused are shown.
		updateSectionsList();
	}
	
	public void updateSectionsList(){
		((LittleSwipeListMenuAdapter) mMenuList.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void loginSuccessful() {
		super.loginSuccessful();
		// Login can change what the menu shows, so the list is redrawn right after a successful
		// login.
		updateSectionsList();
	}
}
