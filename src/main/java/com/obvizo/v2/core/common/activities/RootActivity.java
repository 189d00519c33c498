/*
 * Base activity that keeps a separate fragment history for each app section, keyed by section
 * index, and mirrors it in the support FragmentManager so that Back moves through a section's
 * screens. The section switches (switchMenuEntry, switchSwipeCategorieEntry,
 * showSectionOrCategories) each pick a login overlay, an unauthorized overlay or the section
 * content. All of them then route through pushFragments, which places the fragment in mContent, so
 * mContent must be set before any section is shown. Section overlays carry the SECTION_OVERLAY
 * tag, while app-wide overlays carry APP_OVERLAY and cover the whole window. onResume, login and
 * logout re-check both overlay levels, and onStart and onStop share an application-wide counter to
 * start and stop stats tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Stack;

public abstract class RootActivity extends FragmentActivity
	implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    static final String TAG = "RootActivity";

    /**
     * One fragment history per section index. A stack is created the first time its section is
     * opened, and pushFragments (when it records) and pushFragment assume the stack for their tag
     * already exists.
     */
    protected HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Index of the section being shown. It is "none" until a section is opened, and popFragments
     * sets it to "others" when a tab at position 4 or higher is emptied.
     */
    protected String mCurrentMenuEntry = "none";
    /**
     * Tab position given by setTabbarIndex, -1 when unset. It is only read on tab-bar activities,
     * by popFragments (4 and above) and by onBackPressed (4 and below).
     */
    private int mTabbarIndex = -1;

    public ViewGroup mContent;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map is built before the superclass setup runs, so it already exists for any code
		// that runs during that setup.
		mStacks = new HashMap<String, Stack<Fragment>>();
		super.onCreate(savedInstanceState);
	}

    /**
     * Shows fragment in mContent by replace, and records it on the stack for tag only when
     * shouldAdd is true; in that case the stack must exist. Login and unauthorized fragments are
     * tagged SECTION_OVERLAY and kept off the FragmentManager back stack, so Back never returns to
     * them.
     */
    private void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd){
        if(shouldAdd) {
            mStacks.get(tag).push(fragment);
            GBLog.d(TAG, "We save fragment");
        } else {
            GBLog.d(TAG, "We don't save fragment");
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The first two animations play on entry, and the last two play when the transaction is
        // popped.
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        }
        if(fragment instanceof UserLoginFragment || fragment instanceof UserNotAuthorizedClassicFragment){
            ft.replace(mContent.getId(), fragment, "SECTION_OVERLAY");
        } else {
            ft.replace(mContent.getId(), fragment);
            // On va dire que si l'overlay existe déjà, c'est qu'on a pas besoin de l'ajouter dans la back stack...
            if (manager.findFragmentByTag("SECTION_OVERLAY") == null) {
                ft.addToBackStack(null);
            }
        }
        ft.commit();
    }

    /**
     * Drops the top of the current section's stack and the matching FragmentManager entry, so the
     * two histories stay in step; the stack must not be empty or pop throws. Example: on a tab-bar
     * activity with mTabbarIndex 5, popping the last fragment of section "12" resets the index to
     * -1 and makes "others" the current entry.
     */
    public void popFragments() {
        mStacks.get(mCurrentMenuEntry).pop();
        getSupportFragmentManager().popBackStack();

        if (this instanceof TabBarRootActivity &&
            mTabbarIndex >= 4 && mStacks.get(mCurrentMenuEntry).isEmpty()) {
            mTabbarIndex = -1;
            mCurrentMenuEntry = "others";
        }
    }

    /**
     * A missing or empty stack finishes the activity. A single fragment also finishes it, unless
     * this is a tab bar with mTabbarIndex above 4 outside "others", in which case the fragment is
     * popped. Larger stacks are popped. Example: on a tab bar with index 6, Back on section "7"
     * holding one fragment empties it and moves to "others" instead of closing.
     */
    @Override
    public void onBackPressed() {
        final boolean isTabBar = this instanceof TabBarRootActivity;
        if (mStacks.get(mCurrentMenuEntry) != null && mStacks.get(mCurrentMenuEntry).size() != 0) {
            if (mStacks.get(mCurrentMenuEntry).size() == 1) {
                if (!isTabBar || (isTabBar && (mTabbarIndex <= 4 || mCurrentMenuEntry.equals("others")))) {
                    finish();
                    return;
                }
            }

            popFragments();
            // On a home root, Back still closes the activity after the pop.
            if (this instanceof HomeRootActivity) {
                finish();
            }
        } else {
            finish();
        }
    }

	/**
	 * Opens a section as a new animated screen. Click-to-call sections only fire their link and
	 * leave navigation untouched. Unlike the switch methods, this one always pushes the chosen
	 * fragment onto the stack, even a login or unauthorized overlay. It starts on subsection 0
	 * when the section has subsections, otherwise on -1.
	 */
	public void showSectionOrCategories(String index){
        if(Settings.getGbsettingsSectionsType(index) == SettingsConstants.ModuleType.CLICKTO){
            GBLinksManager.instance().manageClickToCallLink(this, index);
        } else {
            mCurrentMenuEntry = index;
            boolean subs = Settings.getGbsettingsSectionsSubsectionsEnabled(index);
            int subsCount = Settings.getGbsettingsSectionsSubsectionsCount(index);
            int subSectionIndex = -1;
            if (subs && subsCount > 0) {
                subSectionIndex = 0;
            }
            SimpleNavbarFragment fragment = null;
            // The login view wins over the unauthorized screen, but only for sections restricted
            // with a path.
            if (GBApiUserManager.instance().showLoginViewForSection(index) && Settings.getGbsettingsSectionsIsrestrictedWithPath(index)) {
                fragment = FragmentFactory.createLoginFragment(index, this, true);
            } else if (GBApiUserManager.instance().showUnauthorizedScreen(index)) {
                fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(index, true, this);
            } else {
                fragment = FragmentFactory.createSimpleNavbarFragment(index, subSectionIndex, true);
            }
            fragment.showBackButton(true);
            // The stack is created after the fragment is built but before pushFragments, which
            // pushes onto it.
            if (mStacks.get(index) == null) {
                mStacks.put(index, new Stack<Fragment>());
                GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
            }

            pushFragments(mCurrentMenuEntry, fragment, true, true);
        }
	}
	
	/**
	 * Shows section index at subsection parentIndex without animation. When the section already
	 * has a history, its top fragment is reused and told to change subsection instead of being
	 * rebuilt. Overlays and reused fragments are not pushed again, so only a freshly built
	 * fragment grows the stack.
	 */
	public void switchSwipeCategorieEntry(String index, int parentIndex) {
		if(Settings.getGbsettingsSectionsType(index) == SettingsConstants.ModuleType.CLICKTO){
			GBLinksManager.instance().manageClickToCallLink(this, index);
		} else {
			mCurrentMenuEntry = index;
	        if(mStacks.get(index) == null){
	        	mStacks.put(index, new Stack<Fragment>());
	        	GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
	        }
	        boolean shouldAdd = true;
	        Fragment fragment = null;
	        if (GBApiUserManager.instance().showLoginViewForSection(index) && Settings.getGbsettingsSectionsIsrestrictedWithPath(index)) {
	            fragment = FragmentFactory.createLoginFragment(index, this, true);
	            shouldAdd = false;
	        } else if(GBApiUserManager.instance().showUnauthorizedScreen(index)){
                fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(index, true,this);
                shouldAdd = false;
            } else if(mStacks.get(index).empty()) {
	        	GBLog.d(TAG, "List fragment creation");
	        	fragment = FragmentFactory.createSimpleNavbarFragment(index, parentIndex, true);
	        } else {
	        	GBLog.d(TAG, "Fragment already exists");
	        	//restore fragment from stack and notify
	        	fragment = mStacks.get(mCurrentMenuEntry).lastElement();
	        	// The reused top fragment must be a pager or list navbar fragment, because the
	        	// else branch casts to the list type.
	        	if(fragment instanceof SimpleNavbarPagerFragment){
	                ((SimpleNavbarPagerFragment) fragment).notifyChangeSubsection(parentIndex);
	            } else {
	                ((SimpleNavbarListFragment)fragment).notifyChangeSubsection(parentIndex);
	            }
	        	shouldAdd = false;
	        }
	        pushFragments(mCurrentMenuEntry, fragment, false, shouldAdd);

	        // Both stats calls run on every non click-to-call switch, including overlays and
	        // reused fragments.
	        StatsManager.getInstance().trackPageView("Section");
	        StatsManager.getInstance().trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(index));
		}
	}
	
	/**
	 * Selects a section from the menu without animation, reusing the stack's top fragment when
	 * there is one. A login or unauthorized overlay is shown but never recorded. When the stack is
	 * empty or its top is an overlay, a new section fragment is built on subsection 0 (or -1
	 * without subsections) and pushed. loginSuccessful and refreshSectionsFragment call this with
	 * the current entry so the section replaces its overlay.
	 */
	public void switchMenuEntry(String index) {
		if(Settings.getGbsettingsSectionsType(index) == SettingsConstants.ModuleType.CLICKTO){
			GBLinksManager.instance().manageClickToCallLink(this, index);
		} else {
			mCurrentMenuEntry = index;
	        if(mStacks.get(index) == null){
	        	mStacks.put(index, new Stack<Fragment>());
	        	GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
	        }
	        boolean shouldAdd = true;
            Fragment fragment = null;
            if (GBApiUserManager.instance().showLoginViewForSection(index) && Settings.getGbsettingsSectionsIsrestrictedWithPath(index)) {
                fragment = FragmentFactory.createLoginFragment(index, this, true);
                shouldAdd = false;
            } else if(GBApiUserManager.instance().showUnauthorizedScreen(index)){
                fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(index, true,this);
                shouldAdd = false;
            } else if(mStacks.get(index).empty() || mStacks.get(index).lastElement() instanceof UserLoginFragment || mStacks.get(index).lastElement() instanceof UserNotAuthorizedClassicFragment) {
                GBLog.d(TAG, "List fragment creation");
                // an overlay kept by showSectionOrCategories gives way to the section
                if (!mStacks.get(index).empty()) mStacks.get(index).pop();
                int subSection = -1;
                if(Settings.getGbsettingsSectionsSubsectionsEnabled(index) && Settings.getGbsettingsSectionsSubsectionsCount(index) >= 1){
                    subSection = 0;
                }
                fragment = FragmentFactory.createSimpleNavbarFragment(index, subSection, true);
            } else {
                GBLog.d(TAG, "Fragment already exists");
                //restore fragment from stack
                fragment = mStacks.get(mCurrentMenuEntry).lastElement();
                shouldAdd = false;
            }
            pushFragments(mCurrentMenuEntry, fragment, false, shouldAdd);

	        StatsManager.getInstance().trackPageView("Section");
	        StatsManager.getInstance().trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(index));
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the Facebook SDK receives the results of activities it
        // started.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * The GBApplication counter tracks started activities across the app. When stats are not
	 * tracking, this start counts as a return to the app, and an interstitial ad opens if no
	 * background time is stored (0) or the app was away more than 10000 ms. Example: 12 s away
	 * shows the ad, 8 s does not.
	 */
	@Override
	public void onStart() {
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            long timeinbackground = StatsManager.getInstance().getTimeInBackground();
            if (timeinbackground == 0 || (System.currentTimeMillis() - timeinbackground > 10000)) {
                startActivity(new Intent(this, AdInterstitialActivity.class));
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
	}
	
	@Override
	public void onStop() {
        GBApplication.decrementCounter();
        // At 0 no activity of the app is started, so tracking stops; the next onStart then
        // restarts it.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		StatsManager.getInstance().trackPageView("Section");
        FacebookManager.getInstance().activateInstallTracker(this);

        // Section access is checked before app access on every resume, so a login or logout done
        // elsewhere is reflected.
        refreshSectionsFragment();
        manageAppOverlayFragments();
	}

    /**
     * Adds fragment above the current top of tag's stack instead of replacing it. The previous
     * fragment is only hidden, so it keeps its view and state and reappears when the transaction
     * is popped. The stack for tag must exist and be non-empty, because lastElement throws
     * otherwise. The four resources are the enter, exit, pop-enter and pop-exit animations.
     */
    public void pushFragment(String tag, Fragment fragment, int trevInAnimRes, int trevOutAnimRes, int fragmentInAnimRes, int fragmentOutAnimRes) {
        Fragment previous = mStacks.get(tag).lastElement();

        mStacks.get(tag).push(fragment);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(trevInAnimRes, trevOutAnimRes, fragmentInAnimRes, fragmentOutAnimRes);
        ft.hide(previous);
        ft.add(mContent.getId(), fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setTabbarIndex(int index){
        mTabbarIndex = index;
    }

    /**
     * After login the app overlay is re-checked only for restricted apps. The current section is
     * then re-selected so that an overlay on it gives way to the content.
     */
    @Override
    public void loginSuccessful() {
        GBLog.i(TAG, "login successful");
        if(Settings.getGbsettingsIsrestricted()){
            manageAppOverlayFragments();
        }
        switchMenuEntry(mCurrentMenuEntry);
    }

    /*
        Called from onResume and after logout, to check whether the current section's access did change:
        a section overlay that is no longer needed is replaced by the section itself, and a section that
        became restricted gets its login or unauthorized overlay.
     */
    private void refreshSectionsFragment(){
        GBLog.i(TAG, "refeshing fragment");
        Fragment overlay = getSupportFragmentManager().findFragmentByTag("SECTION_OVERLAY");
        if(overlay != null){
                // An overlay that still applies is left in place; only one whose condition no
                // longer holds is swapped for the section.
                if (overlay instanceof UserLoginFragment && !GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry)) {
                    switchMenuEntry(mCurrentMenuEntry);
                }else if (overlay instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry)) {
                    switchMenuEntry(mCurrentMenuEntry);
                }
        } else {
            // With no overlay shown, one is added if the section now requires it, and it goes
            // neither on the stack nor on the back stack.
            SimpleNavbarFragment fragment = null;
            if (GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(mCurrentMenuEntry)) {
                fragment = FragmentFactory.createLoginFragment(mCurrentMenuEntry, this, true);
            } else if (GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry)) {
                fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(mCurrentMenuEntry, true, this);
            }
            if(fragment != null){
                pushFragments(mCurrentMenuEntry, fragment, false, false);
            }
        }
    }

    /**
     * Computes the app-wide overlay that should show: login for a restricted app, else the root
     * unauthorized screen, else none. It compares this with the APP_OVERLAY present and only acts
     * on an existing overlay when that overlay's own condition no longer holds, replacing it with
     * the needed kind or removing it. Example: a login overlay after login, when the root
     * unauthorized screen is now required, is replaced by that screen.
     */
    protected void manageAppOverlayFragments(){
        GBLog.i(TAG, "Test if we need to display an app overlay");
        Fragment overlay = getSupportFragmentManager().findFragmentByTag("APP_OVERLAY");
        SimpleNavbarFragment fragment = null;
        if (GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted()) {
            fragment = FragmentFactory.createLoginFragment("none", this, false);
        }else if(GBApiUserManager.instance().showUnauthorizedScreen("root")){
            fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false,this);
        }
        if(overlay != null){
            if(overlay instanceof  UserLoginFragment && !GBApiUserManager.instance().showRootLoginView()){
                if(fragment != null){
                    showAppOverlayFragment(fragment);
                }else {
                    removeAppOverlayFragment(overlay);
                }
            }else if(overlay instanceof  UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root")){
                if(fragment != null){
                    showAppOverlayFragment(fragment);
                }else {
                    removeAppOverlayFragment(overlay);
                }
            }
        }else if(fragment != null){
            showAppOverlayFragment(fragment);
        }
    }

    public void showAppOverlayFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // android.R.id.content is the window's content root, so the overlay covers mContent and
        // everything else. It is not on the back stack, so Back does not dismiss it.
        ft.replace(android.R.id.content, fragment, "APP_OVERLAY");
        ft.commit();
    }
    public void removeAppOverlayFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    @Override
    public void onLogoutDone() {
        // Logout can change access at both levels, so both checks run in the same order as in
        // onResume.
        refreshSectionsFragment();
        manageAppOverlayFragments();
    }

    /**
     * Callback that moves the shown content to subsection page pageNumber.
     */
    public interface SubsectionChangeListener {
        public void notifyChangeSubsection(int pageNumber);
    }

    public interface SortingChangeListener {
        public void notifyChangeSorting(int sortingID);
    }
}
