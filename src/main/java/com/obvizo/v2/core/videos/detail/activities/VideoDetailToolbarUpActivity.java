/*
 * Shows the parent's list of videos in a swipeable pager, with the detail toolbar placed inside
 * the navbar next to a back button. onCreate reads inherited state after super.onCreate, inflates
 * its layout, and connects the pager, page indicator and toolbar. Each page selection goes through
 * onPageSelected, which may set an activity result, stores the index, and calls
 * setCurrentSelection to update the toolbar, indicator and statistics for the video now shown.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

    /**
     * Detail toolbar shown in the navbar, updated for each selected video.
     */
    private ArticleDetailToolbarUp mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        CommonNavbarButton left = CommonNavbarButton.createBackButton(VideoDetailToolbarUpActivity.this, mSectionId);
        mNavbar.addLeftButton(left, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	VideoDetailToolbarUpActivity.this.finish();
            }
        });

        mTb = new ArticleDetailToolbarUp(VideoDetailToolbarUpActivity.this);
        mTb.initUI(VideoDetailToolbarUpActivity.this, mSectionId, VideoDetailToolbarUpActivity.this);
        // The same title-visibility setting is passed for both flags.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        // Container for fullscreen playback, kept in an inherited field.
        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        
        // Requires non-null intent extras; defaults to false when the key is missing.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // Adds the listener alongside any already registered, rather than replacing them.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Add an activity result in order to have the good position when coming back to the list
				if(needToReturnPageNumber)
				{
					// Page 0 is reported as -555 rather than 0; any other page reports its own
					// index as the result code.
					setResult(position == 0 ? -555 : position);
				}

				mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0f, 0f);
    			
    			if (bannerManager != null)
    				bannerManager.refreshBanner(VideoDetailToolbarUpActivity.this);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
        });

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);
        mToolbarPager.initUI(this, mSectionId, mVideos.size());
        // Before the adapter is attached the pager's current item is 0, so the indicator starts on
        // the first page.
        mToolbarPager.setSelection(mPager.getCurrentItem());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Called after setCurrentItem, so the pager's current item is already mSelectedIndex,
        // clamped by the pager to the adapter's range, and the toolbar reflects the chosen video.
        setCurrentSelection(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

    }

    /**
     * Returns early on a null or empty list. The indicator follows selectedIndex while the video
     * comes from the pager's current item.
     */
    private void setCurrentSelection(int selectedIndex) {
        if (mVideos == null || mVideos.size() == 0)
            return;

        mToolbarPager.setSelection(selectedIndex);

        GBVideo curVideo = mVideos.get(mPager.getCurrentItem());
        // Share is enabled for a non-null URL; the comment button shows only with comments enabled
        // and a valid comments URL.
        mTb.setShareEnabled(Utils.isStringNonNull(curVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(curVideo));
        mTb.showCommentButtonUsingVisibilityGone(curVideo.isCommentsEnabled() && Utils.isStringValid(curVideo.getCommentsUrl()), curVideo.getNbComments());
        
        // Counts a page view and records the video for statistics on every selection.
        StatsManager.getInstance().trackPageView("VideoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(curVideo, curVideo.getThumbnail(), mSectionId);
    }

}
