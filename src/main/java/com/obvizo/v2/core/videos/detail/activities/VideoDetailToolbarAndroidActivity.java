/*
 * Video detail screen whose toolbar is hidden by default and toggled by a navbar overflow button,
 * with a second small pager tracking the current position. Unlike the classic screen, the page
 * listener is registered and the toolbars are filled before the adapter is set. Since
 * getContentTypeByDefault does not list this class, sections without a template get CLASSIC
 * fragments. Each page change updates the selected index, both toolbars and the navbar position,
 * refreshes the banner, and can report the page as the result.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBVideo;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {

	/** --------------------------- Members ----------------------------- */
	private ArticleDetailToolbarAndroid mTb;

	/**
	 * Position indicator sized to the number of videos and moved to the selected page on every
	 * change.
	 */
	private ArticleDetailToolbarUpViewPager mToolbarPager;

	/** -------------------------- Activity --------------------------- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the main content
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

		// Initializes the navbar
		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId, -1);
		mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
		mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

		// Initializes the left Button
		CommonNavbarButton buttonLeft = CommonNavbarButton
				.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(buttonLeft, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailToolbarAndroidActivity.this.finish();
			}
		});

		// Initializes the right Button
		CommonNavbarButton buttonRight = CommonNavbarButton
				.createOverflowButton(this, mSectionId);
		mNavbar.addRightButton(buttonRight, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding starts the out animation and then sets GONE. Showing sets VISIBLE before
				// starting the in animation so that the animation is drawn.
				if (mTb.isShown()) { // Test the toolbar visibility
					Animation animation = AnimationUtils.loadAnimation(
							VideoDetailToolbarAndroidActivity.this,
							R.anim.toolbar_article_detail_android_animation_out);
					animation.reset();
					mTb.clearAnimation();
					mTb.startAnimation(animation);
					mTb.setVisibility(View.GONE);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							VideoDetailToolbarAndroidActivity.this,
							R.anim.toolbar_article_detail_android_animation_in);
					animation.reset();
					mTb.clearAnimation();
					mTb.setVisibility(View.VISIBLE);
					mTb.startAnimation(animation);
				}
			}
		});

		// Initializes the toolbar
		mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);
		// Raises the navbar above the siblings in its parent, so the toolbar is not drawn over it.
		mNavbar.bringToFront();

		ImageView bkImg = (ImageView) findViewById(R.id.main_background);
		bkImg.setImageDrawable(DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), 
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// Fragments are padded by the indicator pager's height; newFragment reads this value.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(
				R.dimen.article_detail_pager_height);

		mPager = (ViewPager)findViewById(R.id.viewpager);

		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				// Parcours du pager
				if(needToReturnPageNumber){
					if(arg0 == 0){
						// Page 0 is reported as -555, because a result of 0 equals
						// Activity.RESULT_CANCELED.
						setResult(-555);
					}else{
						setResult(arg0);
					}
				}

				mSelectedIndex = arg0;
				setCurrentSelection(mSelectedIndex);
				// (0,0) puts the navbar back at full size and position.
				onScroll(0,0);
				// refresh banner manager
				if ( bannerManager != null) {
					bannerManager.refreshBanner(VideoDetailToolbarAndroidActivity.this);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mToolbarPager = (ArticleDetailToolbarUpViewPager) 
				findViewById(R.id.custom_view_pager);
		mToolbarPager.initUI(this, mSectionId, mVideos.size());

		// call this before setAdapter
		setCurrentSelection(mPager.getCurrentItem());

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		// Initialize AdsManager
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}



	/** -------------------------- Private methods -------------------- */

	/**
	 * Sets the activity content (title, comments,...) according to the element in the viewpager
	 * which is displayed.
	 */
	private void setCurrentSelection(int arg0) {
		// arg0 only moves the indicator; the video shown in the toolbar is still read from
		// mPager's current item.
		if (mVideos == null || mVideos.isEmpty()) {
			return;
		}

		mToolbarPager.setSelection(arg0);
		GBVideo video = mVideos.get(mPager.getCurrentItem());

		mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));

		// Set favorite button use the DataManager favorite value
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
		// Sets the comments button
		mTb.showCommentButtonUsingVisibilityGone(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());

		// A page view and the item's stats entry are recorded on every selection, including the
		// call made before the adapter is set.
		StatsManager.getInstance().trackPageView("VideoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
	}
}
