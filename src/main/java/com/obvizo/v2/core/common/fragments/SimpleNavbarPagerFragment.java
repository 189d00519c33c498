/*
 * Pager-based parent fragment that shows a section's subsections as pages of a ViewPager, with a
 * header picked by the section's category template. onCreateView reads the template. It sets up
 * the matching header (circle band, icon circle band, arrows, pager indicator or dropdown) only
 * when subsections are enabled and there are at least two. mPager is never assigned here, so a
 * subclass sets it and then calls initPagerBehaviour, which routes page changes to setSelection.
 * Header callbacks come in through notifyChangeSubsection and move the pager, so both directions
 * meet in mSubsectionIndex. A banner ad manager is created on the first resume, refreshed on later
 * resumes and stopped on each stop.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * Simple Fragment container meant to be a parent.
 * It uses a ViewPager to display the subsections.
 * 
 * Supports the different templates : Arrow, CircleBand, IconCircleBand, Pager, Dropdown and Expandable
 */

public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener, AdsManagerListener {


    @SuppressWarnings("unused")
    private static final String TAG = SimpleNavbarListFragment.class.getSimpleName();
    
    /**
     * A subclass must assign this before initPagerBehaviour, notifyChangeSubsection or
     * onViewStateRestored run, because all three dereference it.
     */
    protected ViewPager mPager;
    private AdsBannerManager bannerManager;

    AlphaAnimation mArrowsDisappearAnimation;
    /**
     * True by default, so runArrowAnimation does nothing unless the ARROW template resets it to
     * false; the fade sets it back, so the arrows fade at most once.
     */
    private boolean mArrowHelperAlreadyDone = true;
    
    @SuppressWarnings("unused")
    public CategoryTemplate mCategoryTemplate;
    @SuppressWarnings("unused")
    public NavbarEffect mNavBarEffect;
    
    /**
     * Subsection index recorded at the end of initPagerBehaviour; -1 means that method has not run
     * yet, and it turns off the correction in onViewStateRestored.
     */
    private int mSubsectionIndexInInitBehaviour = -1; 
    
    public SimpleNavbarPagerFragment() {
        super();
    }
    
    public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

        
        //enable navbar arrow and circleband only when the category bar is enabled (i.e not only "OldNavbar") and there are at least 2 subsections 
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1){
            
            // Each template except ARROW resets mSubsectionIndex to 0 and selects it in its own
            // header, so the first subsection is the one shown at start.
            if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND) {
                //enable circleband
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mSubsectionIndex = 0;
                mCircleBand.selectSubsection(mSubsectionIndex);
            }

            else if (mCategoryTemplate == CategoryTemplate.ICON_CIRCLEBAND) {
                //enable icon circleband on click of the navbar
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mSubsectionIndex = 0;
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);

                // Tapping the navbar toggles the icon circle band open or closed, based on the
                // inherited shown flag.
                mNavbar.setClickListener(new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        if (mIsIconCircleShown)
                            collapseIconCircle();
                        else expandIconCircle();
                    }

                });
                mNavbar.showCircleBandArrow(true);
    
            }
            
            else if(mCategoryTemplate == CategoryTemplate.ARROW) {
                // The arrows appear now and fade either through the delayed runnable below after
                // 5000 ms or at the first pager touch wired in initPagerBehaviour, whichever comes
                // first.
                mArrowHelperAlreadyDone = false;
                mLeftArrow.setVisibility(View.VISIBLE);
                mRightArrow.setVisibility(View.VISIBLE);
                
                mArrowsDisappearAnimation = new AlphaAnimation(1, 0); //to change the opacity from 1 to 0
                mArrowsDisappearAnimation.setDuration(500); //takes 500ms for the transition

                //to make the animation happen after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runArrowAnimation();
                    }
                }, 5000);
            }

            else if(mCategoryTemplate == CategoryTemplate.PAGER) {
                mCategoryPagerIndicator.setVisibility(View.VISIBLE);
                mCategoryPagerIndicator.refreshUI(getActivity(), mSectionId,  Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
                mSubsectionIndex = 0;
                mCategoryPagerIndicator.setSelection(0);
            }
            
            else if (mCategoryTemplate == CategoryTemplate.DROPDOWN){
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mSubsectionIndex = 0;
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
            
            
            
        
        } else {
            // With subsections disabled or fewer than two (e.g. a count of 1), no header is set up
            // and the template is forced to NONE, which keeps setSelection off its PAGER and
            // EXPANDABLE paths.
            mCategoryTemplate = CategoryTemplate.NONE; 
        }
        
        // The navbar effect is applied whichever template branch ran.
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);

        
        return rootView;
    }

    /**
     * Fades both arrow helpers and then hides them; the flag is set first, so the delayed runnable
     * and the touch listener cannot both start the fade.
     */
    private void runArrowAnimation() {
        if (!mArrowHelperAlreadyDone){
            mArrowHelperAlreadyDone = true;
            mLeftArrow.startAnimation(mArrowsDisappearAnimation);
            mRightArrow.startAnimation(mArrowsDisappearAnimation);
            mLeftArrow.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The banner manager is built once per fragment instance; later resumes only refresh it,
        // which pairs with onStop stopping it.
        if(bannerManager == null){
            bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
        }
        else{
            bannerManager.refreshBanner(getActivity());
        }
    }
  
  
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void notifyChangeSubsection(int selectedSubindex) {
        //On swipe, we need to set the new "currentItem" in pagers
        mSubsectionIndex = selectedSubindex;
        // Smooth-scrolls the pager; when the page really changes, the page change listener calls
        // setSelection, which updates the header and navbar title.
        mPager.setCurrentItem(selectedSubindex, true);
        
        // Logs a Category / Did Appear stats event with the title of the newly selected
        // subsection.
        StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubsectionIndex));

    }
    
    /**
     * Wires the pager to the headers. It reads mCategoryTemplate and mSubsectionIndex, so it is
     * meant to run after onCreateView has chosen the template.
     */
    protected void initPagerBehaviour() {
        //define desired number of pages in pager for precalculating and caching
        //=1 means using preceding and following pager (otherwise they are recreated on swipe)
        int desiredOffscreenPagerCount = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);
        // For any subsection count of at least 1 the limit comes out as 1 (e.g. 4 subsections
        // gives min(4, 1) = 1), so one page on each side of the current one is kept alive.
        mPager.setOffscreenPageLimit(Math.min(desiredOffscreenPagerCount, 1));
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPager) {
                // Swipes update the header and navbar title through setSelection.
                SimpleNavbarPagerFragment.this.setSelection(currentPager);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        if (mCategoryTemplate == CategoryTemplate.ARROW){
            mPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    runArrowAnimation();
                    // Returning false passes the event on to the pager so swiping still works; the
                    // touch only triggers the one-time arrow fade.
                    return false;
                }
            });
        }

        //this instruction should be useful to change index in case of Expandable template
        if (mSubsectionIndex > 0)
            mPager.setCurrentItem(mSubsectionIndex, true);
        
        GBLog.i("onViewCreated initBehaviour", "subections index = " + mSubsectionIndex);

        //this set selection should be useful to change index for in case of IconCircleBand template
        setSelection(mSubsectionIndex);
        
        // Remembered so onViewStateRestored can tell when the index changed during state
        // restoration.
        mSubsectionIndexInInitBehaviour = mSubsectionIndex;

    }

    
    /**
     * Sends the index to a single header, checked in this order: a visible circle band, an
     * initialized icon circle band, an initialized dropdown, the SwipeActivity for EXPANDABLE,
     * then the pager indicator. The navbar title is refreshed in every case.
     */
    public void setSelection (int subsectionIndex) {
        
        //update index in the fragment
        mSubsectionIndex = subsectionIndex;
        
        //send appropriate selectSubsection in proper header
        if (mCircleBand.isShown()) {
            mCircleBand.selectSubsection(subsectionIndex);
        } else if (mCategorieIconCircleBand.hasBeenInitialized()) {
            mCategorieIconCircleBand.selectSubsection(subsectionIndex);
        } else if (mCategorieDropdown.hasBeenInitialized()) {
            mCategorieDropdown.selectSubsection(subsectionIndex);
        } else if (mCategoryTemplate == CategoryTemplate.EXPANDABLE && getActivity() instanceof SwipeActivity) {
            ((SwipeActivity) getActivity()).setSelectedSubindex(subsectionIndex);
        } else if (mCategoryTemplate == CategoryTemplate.PAGER) {
            mCategoryPagerIndicator.setSelection(subsectionIndex);
        }

        
        //refresh navbartitle
        mNavbar.refreshNavbarTitle(mSectionId, subsectionIndex);
    }
    
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        GBLog.i("onViewStateRestored", "subections index = " + mSubsectionIndex + " and savedInstance = null ?" + String.valueOf(savedInstanceState == null) + " init subsection index = " + mSubsectionIndexInInitBehaviour + " pager current item " + mPager.getCurrentItem());
        // This applies only to EXPANDABLE inside a SwipeActivity after initPagerBehaviour has run.
        // If the index has moved away from the one chosen there (e.g. init chose 2, index is now
        // 0) and the pager still shows that new index, the pager is moved back to the init index
        // before the parent restores view state.
        if (getActivity() instanceof SwipeActivity && mCategoryTemplate == CategoryTemplate.EXPANDABLE && mSubsectionIndexInInitBehaviour != -1 && mSubsectionIndex != mSubsectionIndexInInitBehaviour) {
            
            //put the pager back on the index chosen in initPagerBehaviour
            if (mPager.getCurrentItem() == mSubsectionIndex){
                mPager.setCurrentItem(mSubsectionIndexInInitBehaviour);
            }
        }
        
        super.onViewStateRestored(savedInstanceState);
    }
    
  //Ad Display Management:
    @Override
    public void onAdExists(View adView) {
        // Any earlier ad is removed first, so the container only ever holds one banner.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        GBLog.w(TAG, "ad height = " + String.valueOf(mAdView.getHeight()));
        mAdView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onAdFailed() {
        // Hides the container on failure so it takes up no space.
        mAdView.setVisibility(View.GONE);
    }
  
    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {
    }
    
    /**
     * Stops the banner only if one was created; before the first onResume it does nothing.
     */
    public void onCloseAd(){
        if(bannerManager != null){
            bannerManager.stopBanner();
        }
    }
    
    @Override
    public void onStop() {
       super.onStop();
       // Runs after super.onStop, so the banner stops whenever the fragment stops; the next
       // onResume refreshes it.
       onCloseAd();
    }
}
