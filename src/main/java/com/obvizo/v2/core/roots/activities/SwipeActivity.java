/*
 * Hosts a root screen with a side sliding menu: a SwipeMenuLayout listing the configured root
 * sections is attached behind the content through SlidingMenu, and picking an entry switches the
 * content section and closes the menu. With the profile hook on and a valid profile section id,
 * that section is moved to the front of mTargets; with a header-less, centered menu, group
 * positions are then offset by one against mTargets. selectedIndex and selectedSubindex hold the
 * highlighted group and child, and each setter notifies the menu adapter so it redraws. On launch
 * a sectionId extra is opened, with ClickTo or profile sections shown over a first ordinary
 * section.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.views.SwipeMenuLayout;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class SwipeActivity extends RootActivity {
    SwipeMenuLayout mMenu;

    SlidingMenu mMenuSwipeSliding;

    ArrayList<String> mTargets;

    // SELECTED INDEX STATES
    private int selectedIndex = -1;
    private int selectedSubindex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with decrementNavigationDepth in onDestroy.
        GBApplication.incrementNavigationDepth();
        setContentView(R.layout.swipe_activity);
        String profileSectionId = null;
        // With the profile hook on, the profile section is placed first and any other occurrence
        // of it in the root targets is skipped, so it appears once. Example: targets [A, P, B]
        // with profile P give mTargets [P, A, B].
        if(Settings.getGbsettingsLoginHookuserprofile() && Utils.isStringValid(Settings.getProfileSectionId())) {

            profileSectionId = Settings.getProfileSectionId();
            String[] menuTargets = Settings.getGbsettingsRootTargets();
            mTargets = new ArrayList<String>();
            mTargets.add(profileSectionId);
            for(String target : menuTargets) {
                if(!profileSectionId.contentEquals(target)) {
                    mTargets.add(target);
                }
            }

        } else {
            mTargets = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
        }
        mMenu = new SwipeMenuLayout(this);
        mContent = (ViewGroup)findViewById(R.id.swipe_menu_activity_background);
        ImageView background = (ImageView)findViewById(R.id.swipe_menu_activity_content);

        // On a group click, an expanded group collapses. A group with children expands after all
        // others close, so at most one is open. A leaf closes all groups, clears the sub-selection
        // and opens its section.
        mMenu.initUI(this, mTargets.toArray(new String[mTargets.size()]), new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Get the index corresponding to the selected section (which was not a category)
                // in mTargets, for deeplinking
                int index = groupPosition;
                // When the profile hook, no-header and centered settings are all on, group
                // positions are one behind mTargets, and adding one maps a position back. Example:
                // mTargets [P, A, B], group 0 gives index 1, which is A. switchMenuEntry subtracts
                // the same one.
                if(Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered())
                    index++;



                if (parent.isGroupExpanded(groupPosition))
                {
                    parent.collapseGroup(groupPosition);
                }
                else
                {

                    if (mMenu.getSwipeMenuAdapter().getChildrenCount(groupPosition) != 0)
                    {
                        mMenu.closeAllGroups();
                        parent.expandGroup(groupPosition);
                    }
                    else
                    {
                        // Is leaf
                        mMenu.closeAllGroups();
                        setSelectedSubindex(-1);
                        switchMenuEntry(mTargets.get(index));
                    }

                }
                //If profile picture mode enabled, reset the picture of the first group if it is open and the Home entry is selected.
                if (mMenu.mAdapter.showProfilePicture(0) && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
                    // After any group click, mCellView (drawn with the account label and the icons
                    // at index 0) is redrawn as not selected. It uses the profile picture, or the
                    // placeholder bitmap, when profile pictures are shown, and otherwise its plain
                    // on/off icons.
                    if (mMenu.mCellView != null) {
                        mMenu.mCellView.refreshWithCustomImage(Languages.getMyAccount(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                        mMenu.mCellView.setStillSelectedWithCustomImage(false);
                    }
                } else if (Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered() && Settings.getGbsettingsLoginHookuserprofile()) {
                    if (mMenu.mCellView != null) {
                        mMenu.mCellView.refresh(Languages.getMyAccount(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                        mMenu.mCellView.setStillSelected(false);
                    }
                }

                return true;

            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Clicking this cell opens the first target, which is the profile section when the
                // hook is on. The cell is then marked as still selected, with the profile picture
                // when showProfilePicture(0) is true.
                mMenu.closeAllGroups();
                setSelectedSubindex(-1);
                switchMenuEntry(mTargets.get(0));

                //If enabled, show the profile picture.
                if (mMenu.mAdapter.showProfilePicture(0)) {
                    mMenu.mCellView.refreshWithCustomImage(Languages.getMyAccount(), DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder), GBAppApiUser.instance().getProfilePictureUrl(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                    mMenu.mCellView.setStillSelectedWithCustomImage(true);
                } else {
                    mMenu.mCellView.refresh(Languages.getMyAccount(), mMenu.mAdapter.mIconsOn[0], mMenu.mAdapter.mIconsOff[0]);
                    mMenu.mCellView.setStillSelected(true);
                }
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowwidth = dm.widthPixels;

        mMenuSwipeSliding = new SlidingMenu(this);
        mMenuSwipeSliding.setMode(0);
        mMenuSwipeSliding.setTouchModeAbove(0);

        // shadow
        if(!Settings.getGbsettingsRootMenuNoshadow()) {
            mMenuSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
            mMenuSwipeSliding.setShadowDrawable(R.drawable.little_swipe_border_gradient);
        }

        // The menu width is the configured value times the screen width in pixels, rounded; for
        // example, 0.8 on a 1080 px wide screen gives 864 px.
        mMenuSwipeSliding.setBehindWidth(Math.round( Settings.getGbsettingsRootSwipeWidthPercentage() * windowwidth));
        mMenuSwipeSliding.setFadeDegree(0.35f);
        mMenuSwipeSliding.attachToActivity(this, 1);
        mMenuSwipeSliding.setBehindScrollScale(0.25f);
        mMenuSwipeSliding.setMenu(mMenu);

        // Background
        String bgUrl = Settings.getGbsettingsRootMenuBackgroundimageImageUrl();
        // A non-null image URL wins; the background color is applied only when there is no URL.
        if(bgUrl != null)
            background.setImageDrawable(DataManager.instance().getSettingsDrawable(bgUrl));
        else
            background.setBackgroundColor(Settings.getGbsettingsRootMenuBackgroundcolor());


        String sectionIdToLoad = getIntent().getStringExtra("sectionId");
        String clickToId = null;

        // Without a sectionId extra, the first section that is neither ClickTo nor (with the hook
        // on) profile is opened through switchMenuEntryInit, which also expands its group.
        // switchMenuEntry below then runs on the same id as well.
        if (sectionIdToLoad == null)
        {
        	// Launching with nothing. We have to find the first not ClickTo item to show.
        	sectionIdToLoad = getFirstNotClickToOrProfileSectionId(mTargets);
            switchMenuEntryInit(sectionIdToLoad);
        }
        else if (Settings.getGbsettingsSectionsType(sectionIdToLoad) == SettingsConstants.ModuleType.CLICKTO ||
                 ((Settings.getGbsettingsSectionsType(sectionIdToLoad) == SettingsConstants.ModuleType.PROFILE) && Settings.getGbsettingsLoginHookuserprofile()))
        {
        	// A ClickTo section, or a profile section while the hook is on, is kept aside: the
        	// first ordinary section is switched to first, and clickToId is opened after it.
        	clickToId = sectionIdToLoad;
        	// We clicktoed. Load the first not ClickTo item, ClickTo after
            sectionIdToLoad = getFirstNotClickToOrProfileSectionId(mTargets);
        }

        switchMenuEntry(sectionIdToLoad);

        if (clickToId != null)
        {
        	switchMenuEntry(clickToId);
        }
    }

    @Override
    public void onDestroy()
    {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

    private String getFirstNotClickToOrProfileSectionId(ArrayList<String> settings)
    {
    	// Returns null for an empty list. Otherwise it scans from the start while the current
    	// entry is ClickTo or, with the hook on, profile, and the index is in range. Example: [P,
    	// C, A] with P profile and C ClickTo reads P, P again (i=1), C (i=2), then A (i=3), and
    	// returns A.
    	if (settings.size() <=0) return null;

    	int i = 0;
    	String result = settings.get(i);
    	while ((Settings.getGbsettingsSectionsType(result) == SettingsConstants.ModuleType.CLICKTO ||
    	        (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsSectionsType(result) == SettingsConstants.ModuleType.PROFILE)) && i < settings.size())
    	{
    		result = settings.get(i);
    		i++;
    	}

    	return result;
    }

    public void toggleMenu()
    {
        mMenuSwipeSliding.toggle();
    }

    @Override
    public void switchMenuEntry(String sectionId)
    {
        // Calls the base switch first, then updates the highlight. ClickTo sections leave
        // selectedIndex untouched; others take their mTargets position minus the same profile
        // offset used in the group click listener. A section missing from mTargets gives -1, or -2
        // with the offset.
        super.switchMenuEntry(sectionId);

        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO)
        {
            // ClickTo sections keep the current selection
        }
        else
        {
            // Deeplinks to moduleType
            int index = mTargets.indexOf(sectionId);

            // Decrement index
            if(Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
                index--;
            }
            setSelectedIndex(index);

        }

        // The menu is closed 300 ms later, through a Handler on the current thread's looper,
        // rather than at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mMenuSwipeSliding.showContent();
            }
        }, 300);
    }

    @Override
    public void switchSwipeCategorieEntry(String sectionId, int subIndex)
    {
        super.switchSwipeCategorieEntry(sectionId, subIndex);

        // Unlike switchMenuEntry, this closes the menu at once.
        mMenuSwipeSliding.showContent();
    }

    /**
     * Initial-launch variant: it opens the section through the base class directly, skipping this
     * class's delayed close, closes the menu at once, and sets the starting selection with
     * InitSelectedStates instead of setSelectedIndex.
     */
    private void switchMenuEntryInit(String sectionId)
    {
        // No deeplink
        super.switchMenuEntry(sectionId);
        mMenuSwipeSliding.showContent();

        // The index from mTargets gets the same profile offset as applied in switchMenuEntry.
        int index = mTargets.indexOf(sectionId);
        if(Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()) {
            index--;
        }
        InitSelectedStates(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets selectedIndex without notifying the adapter. If that group has children, it is expanded
     * and its first child selected, and setSelectedSubindex then notifies. index is used directly
     * as a group position.
     */
    public void InitSelectedStates(int index)
    {
        selectedIndex = index;
        if( mMenu.getSwipeMenuAdapter().getChildrenCount(index) != 0)
        {
            mMenu.getSwipeMenuExpandableListView().expandGroup(index);
            setSelectedSubindex(0);
        }
    }

    /**
     * Each setter calls notifyDataSetChanged so the menu adapter rebuilds its views with the new
     * selection.
     */
    public  void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }

    public  void setSelectedSubindex(int selectedSubindex) {
        this.selectedSubindex = selectedSubindex;
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }

    public int getSelectedSubindex() {
        return selectedSubindex;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateSectionsList()
    {
        mMenu.getSwipeMenuAdapter().notifyDataSetChanged();
    }

    @Override
    public void loginSuccessful() {
        super.loginSuccessful();
        // After the base login handling, the menu list is redrawn.
        updateSectionsList();
    }
}
