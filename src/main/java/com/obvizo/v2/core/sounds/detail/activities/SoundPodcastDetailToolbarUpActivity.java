/*
 * Shows a pager of podcast sounds under a navbar that carries a back button and a
 * SoundPodcastDetailToolbarUp, with a mini player below. onCreate builds the screen inside the
 * inherited mRootContainer and then selects the starting page. After that, the page listener keeps
 * the toolbar, the mini player, the playback state and the stats in step with the visible sound.
 * setCurrentSound is the shared step that sets currentPosition and refreshes the toolbar buttons
 * for one sound.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

import java.util.ArrayList;

public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

	/**
	 * Packs the item list, the selected index and both section values under the intent keys used
	 * by the receiving activity, then plays a right-to-left swipe transition.
	 */
	public static void startActivity(Activity from, ArrayList<GBItem> items, int selectedItem, String sidSection, int indexSection) {
		Intent i = new Intent(from, SoundPodcastDetailToolbarUpActivity.class);
		i.putParcelableArrayListExtra("items", items);
		i.putExtra("selectedItem", selectedItem);
		i.putExtra("sectionIndex", sidSection);
		i.putExtra("subsectionIndex", indexSection);
		from.startActivity(i);
		from.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
	
	private SoundPodcastDetailToolbarUp mTb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is attached into mRootContainer, so every findViewById below resolves views
		// from this inflated layout.
		getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);
		
		mAdView = (ViewGroup) findViewById(R.id.ad_view);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		// The navbar must be initialised before buttons or the toolbar are added to it.
		mNavbar.initUI(mSectionId, -1);
		
		final CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener() { public void onClick(View v) { finish(); } });

		mTb = new SoundPodcastDetailToolbarUp(this);
		// The activity is passed twice here, as context and as a further argument to the toolbar.
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
				Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
		mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// The page listener is only registered further down, so this initial selection raises no
		// onPageSelected; the next lines do its work by hand.
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();
		// Autoplay is cleared so that opening the screen does not start the selected sound.
		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);
		// Records stats for the first visible sound, which the listener never reports because it
		// is registered afterwards.
		StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
		
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setCurrentSound(position);
				updateMiniPlayerThumbAndTitle();
				
				// The controller can be null when no media session is attached to this activity
				// yet, so the playback state is only refreshed when one exists.
				MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundPodcastDetailToolbarUpActivity.this);
				if(mediaController != null)
					updatePlaybackState(mediaController.getPlaybackState());
				
				StatsManager.getInstance().trackPageView("PodcastDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				simulateScroll();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		
		mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
		// The mini player view is fetched and set up last, after the pager and the current sound
		// are in place.
		setupMiniPlayer();
	}
	
	/**
	 * position must be a valid index into mSounds, or the get calls throw.
	 */
	public void setCurrentSound(int position) {
		currentPosition = position;
		GBSound soundInfo = mSounds.get(position);
		shouldAutoplay = false;
		
		String url = mSounds.get(currentPosition).getUrl();
		// Sharing needs a real URL: an empty string or the literal text "null" disables it, so a
		// sound whose URL is "null" shows a disabled share button.
		boolean enabled = !TextUtils.isEmpty(url) && !url.equals("null");
		
		mTb.setShareEnabled(enabled);
		boolean isFavorite = DataManager.instance().isFavorite(soundInfo);
		mTb.setFavoriteSelected(isFavorite);
		// The comment and purchase buttons use GONE, so hidden ones take no toolbar space.
		mTb.showCommentButtonUsingVisibilityGone(soundInfo.isCommentsEnabled(), 0);
		mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(soundInfo.getPurchaseUrl()));
	}
	
}
