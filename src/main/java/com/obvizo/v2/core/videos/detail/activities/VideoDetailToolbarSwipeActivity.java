/*
 * Shows the parent's list of videos in a swipeable pager, with a navbar holding a back button and
 * an overflow button that opens a side sliding menu containing the detail toolbar. onCreate reads
 * inherited state (mSectionId, mVideos, mPagerAdapter, mSelectedIndex) after super.onCreate,
 * inflates its own layout, then wires the pager. Each page selection flows through onPageSelected,
 * which may set an activity result, stores the index, refreshes the toolbar and page indicator
 * through setCurrentSelection, and refreshes any banner.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {

    /**
     * Detail toolbar; it is installed as the sliding menu's content rather than added to the
     * navbar.
     */
    private ArticleDetailToolbarSwipe mTb;
    /**
     * Side menu opened by the navbar's overflow button.
     */
    private SlidingMenu mToolbarSwipeSliding;
    /**
     * Page indicator, initialised with the number of videos.
     */
    private ArticleDetailToolbarUpViewPager mToolbarPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attaching to mRootContainer is what makes the findViewById calls below find the navbar,
        // pager and background.
        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);

        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        CommonNavbarButton left = CommonNavbarButton.createBackButton(VideoDetailToolbarSwipeActivity.this, mSectionId);
        mNavbar.addLeftButton(left, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                VideoDetailToolbarSwipeActivity.this.finish();
            }
        });

        CommonNavbarButton right = CommonNavbarButton.createOverflowButton(VideoDetailToolbarSwipeActivity.this, mSectionId);
        mNavbar.addRightButton(right, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // mToolbarSwipeSliding is assigned later in onCreate, but a click can only arrive
                // after onCreate has returned.
                mToolbarSwipeSliding.showMenu();
            }
        });

        mTb = new ArticleDetailToolbarSwipe(VideoDetailToolbarSwipeActivity.this);
        mTb.initUI(VideoDetailToolbarSwipeActivity.this, mSectionId, VideoDetailToolbarSwipeActivity.this);

        ((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        // Offset in whole pixels from the pager-height dimension, stored in an inherited field.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        
        // Assumes the launching intent carries extras; the flag is false when the key is absent.
        // It is final so the listener below can capture it.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				
				// Add an activity result in order to have the good position when coming back to the list
				if(needToReturnPageNumber)
				{
					// The first page is reported as -555 instead of 0, other pages as their index,
					// e.g. page 3 gives result code 3.
					setResult(position == 0 ? -555 : position);
				}
				
				// The index is stored before setCurrentSelection so the inherited field already
				// matches the page being shown.
				mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0f, 0f);
    			
    			if (bannerManager != null)
    				bannerManager.refreshBanner(VideoDetailToolbarSwipeActivity.this);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
        });
        
        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
        mToolbarPager.initUI(this, mSectionId, mVideos.size());
        // No adapter is attached yet, so getCurrentItem is 0 and the toolbar starts from the first
        // video; when mSelectedIndex is not 0, setCurrentItem below fires onPageSelected, which
        // refreshes it.
        setCurrentSelection(mPager.getCurrentItem());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        // The sliding menu uses widths and a shadow from resources and a fade degree of 0.35; it
        // is attached to the activity before mTb is set as its menu.
        mToolbarSwipeSliding = new SlidingMenu(VideoDetailToolbarSwipeActivity.this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(VideoDetailToolbarSwipeActivity.this, 1);
        mToolbarSwipeSliding.setMenu(mTb);



        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
    }
    

    /**
     * The indicator uses selectedIndex, but the video is looked up by the pager's current item, so
     * both agree only once the pager has moved to that index. An empty or null list leaves the
     * toolbar unchanged and records no stats.
     */
    private void setCurrentSelection(int selectedIndex) {
        if (mVideos == null || mVideos.size() == 0)
            return;

        mToolbarPager.setSelection(selectedIndex);

        GBVideo curVideo = mVideos.get(mPager.getCurrentItem());
        // Sharing is enabled for any non-null URL; the comment button needs comments enabled and a
        // valid comments URL, otherwise its visibility is gone.
        mTb.setShareEnabled(Utils.isStringNonNull(curVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(curVideo));
        mTb.showCommentButtonUsingVisibilityGone(curVideo.isCommentsEnabled() && Utils.isStringValid(curVideo.getCommentsUrl()), curVideo.getNbComments());
        
        // A page view is tracked on every call, including the one made from onCreate.
        StatsManager.getInstance().trackPageView("VideoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(curVideo, curVideo.getThumbnail(), mSectionId);
    }

}
