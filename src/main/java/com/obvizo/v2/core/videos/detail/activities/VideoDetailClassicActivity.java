/*
 * Concrete video detail screen with a fixed toolbar under the pager. After the base onCreate has
 * loaded the videos, it inflates its layout into the root container and wires the navbar with a
 * back button, the toolbar, the background and the pager. Each page change updates the selected
 * index, the toolbar state and the navbar position, refreshes the banner, and can report the page
 * as the activity result.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

/**
 * 
 * Video detail activity using the classic toolbar layout.
 * 
 */
public class VideoDetailClassicActivity extends VideoDetailActivity {

	/** --------------------------- Members ----------------------------- */
	private ArticleDetailClassicToolbar mTb;

	/** -------------------------- Activity --------------------------- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the main content
		getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);

		// Initializes the navbar
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);
		mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
		// Kept so the inherited onScroll can move the navbar by changing its top margin.
		mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

		// Initializes the left Button
		CommonNavbarButton buttonLeft = CommonNavbarButton
				.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(buttonLeft, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailClassicActivity.this.finish();
			}
		});

		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

		ImageView bkImg = (ImageView) findViewById(R.id.main_background);
		bkImg.setImageDrawable(DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// Initializes the relativelayout which contains the webview, when we want full screen
		mFullscreenVideo = (RelativeLayout)findViewById(R.id.fullscreen_video);
		
		// Fragments are padded by the toolbar height. This must be set before setAdapter, because
		// newFragment reads it when pages are built.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(
				R.dimen.toolbar_height);

		mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// setCurrentSelection runs after setCurrentItem because it reads the video at the pager's
		// current item.
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();

		// With "pageNumberReturn", the result code is the selected page index, except page 0,
		// which is sent as -555; a result of 0 equals Activity.RESULT_CANCELED.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Parcours du pager
				if(needToReturnPageNumber){
					if(arg0 == 0){
						setResult(-555);
					}else{
						setResult(arg0);
					}
				}
				
				mSelectedIndex = arg0;
				setCurrentSelection();
				// (0,0) puts the navbar back at full size and position on every new page.
				onScroll(0,0);
				// refresh banner view
				if ( bannerManager != null) {
					bannerManager.refreshBanner(VideoDetailClassicActivity.this);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Initialize AdsManager
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}



	/** -------------------------- Private methods -------------------- */

	/**
	 * Sets the activity content (title, comments,...) according to the element in the viewpager
	 * which is displayed.
	 */
	private void setCurrentSelection() {
		// Share is enabled only when the URL is non-null, and the comments button is shown only
		// when comments are enabled and the comments URL is valid. A page view is tracked on every
		// selection.
		if (mVideos == null || mVideos.size() == 0)
			return;

		GBVideo video = mVideos.get(mPager.getCurrentItem());
		mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));

		// Set favorite button use the DataManager favorite value
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
		// Sets the comments button
		mTb.showCommentButton(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), 
				false, video.getNbComments());

		StatsManager.getInstance().trackPageView("VideoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
	}


}
