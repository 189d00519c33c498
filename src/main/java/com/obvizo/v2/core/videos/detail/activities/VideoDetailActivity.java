/*
 * Displays a list of videos in a swipeable pager, one fragment per video, and serves as the base
 * class for the concrete detail screens. onCreate reads the list and start index from the intent,
 * falling back to cached items when no parcelled list is passed. It also loads or seeds the
 * persisted text size and settles the activity-wide content template. newFragment then builds a
 * banner or classic fragment per video. Toolbar clicks act on the video at the pager's current
 * page, and font changes are pushed to live fragments and saved. Subclasses must assign mNavbar,
 * mParams, mPager, mAdView and mFullscreenVideo in their own onCreate after calling this one.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         This Activity shows a list of videos (each item is managed by a
 *         Fragment. The different kind of templates are chosen in the
 *         "newFragment" method);
 * 
 */
public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

	/** -------------------------- Members ------------------------------ */

	/** TAG label */
	private static final String TAG = VideoDetailActivity.class.getSimpleName();

	/** list of items displayed */
	protected List<GBVideo> mVideos;

	/** Last selected item index */
	protected int mSelectedIndex;

	/** Last toolbar font button clicked */
	protected CommonToolbarItem mLastFontItem;

	/** Value used to increase or lower the font size of a WebView */
	protected int mArticleTextSize;

	/** Preferences to store the font size */
	private SharedPreferences mSharedPreferences;

	/** Length to add to the child WebView relative to the toolbar display */
	protected int mWebviewAdditionnalPadding = 0;

	/** Is true if the Download module is enabled for this activity */
	private boolean mIsDownloadEnabled;

	/** AdView manager */
	protected AdsBannerManager bannerManager;

	/**
	 * Container that receives the banner ad view; onAdExists and onAdFailed dereference it, so a
	 * subclass must assign it before any ad callback arrives.
	 */
	protected ViewGroup mAdView;

	/** Navbar bar params used to access to its top coordinate */
	protected RelativeLayout.LayoutParams mParams;

	/**
	 * Navbar height in pixels, read when the activity is constructed; onScroll never moves the
	 * navbar up by more than this.
	 */
	private int mNavbarHeight = GBApplication.getAppResources().getDimensionPixelSize(
			R.dimen.navbar_height);

	/**
	 * Container handed to every fragment built by newFragment, so it must be assigned before the
	 * pager adapter starts creating pages.
	 */
	protected RelativeLayout mFullscreenVideo;

	/**
	 * Stays UNKNOWN only until onCreate replaces it with the section setting or the subclass
	 * default.
	 */
	protected ContentTemplateType mContentTemplateType = ContentTemplateType.UNKNOWN;

	/** -------------------------- Activity --------------------------- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieving the intent and the extras
		Bundle extras = getIntent().getExtras();
		// Getting the sections ID
		mSectionId = extras.getString("sectionIndex");
		// Getting the corresponding position in the activity
		mSelectedIndex = extras.getInt("selectedItem");
		// A parcelled video list in "items_parcel" is the first choice.
		mVideos = getIntent().getParcelableArrayListExtra("items_parcel");

		// Without a parcelled list, "items" carries item paths resolved through the cache. The raw
		// (List) cast lets the result be typed as GBVideo. The start index was given against the
		// path list, so positionInCachedItems maps it onto the list actually returned.
		if (mVideos == null) {
			ArrayList<String> pathsList = extras.getStringArrayList("items");
			mVideos = (List<GBVideo>) (List) DataManager.instance().getItemsFromCacheForDetails(pathsList);
			mSelectedIndex = positionInCachedItems(pathsList, mVideos, mSelectedIndex);
		}

		// If text font size was put at a precise value, get this value. If not,
		// use the section setting (15 by default) and save it.
		mSharedPreferences = getSharedPreferences(
				GBApplication.getSandboxDirPrefix()+"GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		// -1 marks a size never stored, since no real size uses it.
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);

		// First run: use the section's size, treat 0 as unset and use 15, then store it so the
		// preference wins next time. Example: a setting of 0 stores 15.
		if (mArticleTextSize == -1) {
			mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			mArticleTextSize = (mArticleTextSize==0)?15:mArticleTextSize;


			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putInt("textSize", mArticleTextSize);
			edit.commit();
		}

		// Check the Download module state.
		mIsDownloadEnabled = Settings.isModulePresent(ModuleType.BOOKMARK)
				&& !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId) ? true : false;

		// Check the contenttemplate type
		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		
		// An UNKNOWN section template falls back to a default chosen by the concrete subclass.
		if ( mContentTemplateType == ContentTemplateType.UNKNOWN) {
			mContentTemplateType = getContentTypeByDefault();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the manager with this activity as listener; later resumes only
		// refresh the banner that onStop stopped.
		if ( bannerManager == null) {
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
	}

	@Override
	public void onAdExists(View adview) {
		// Any earlier ad view is removed so only the newest one is shown.
		mAdView.removeAllViews();
		mAdView.addView(adview);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	/**
	 * Called from onStop; it is safe before the first onResume because the manager may still be
	 * null.
	 */
	public void onCloseAd() {
		if ( bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		onCloseAd();
	}

	/** -------------------------- DetailSwipeActivity abstract implementation ------------------------------ */

	@Override
	protected Fragment newFragment(int arg0) {
		Fragment f = null;

		// Positions outside the list return null. A video's own template string overrides the
		// activity-wide type; for example, "GBArticleContentTemplateTypeBanner" gives a banner
		// fragment even in a classic section.
		if (arg0 < mVideos.size() && arg0 > -1) {
			ContentTemplateType contentType = mContentTemplateType;
			
			if ( Utils.isStringValid(mVideos.get(arg0).getContentTemplate())) {
				contentType = getVideoContentTemplateType(mVideos.get(arg0).getContentTemplate());
			}
			
			switch (contentType) {
			case BANNER:
				f = new VideoDetailBannerFragment(mSectionId, mVideos.get(arg0), mArticleTextSize,
						mWebviewAdditionnalPadding, mFullscreenVideo);
				break;
			// CLASSIC and every other type end here and get the classic fragment.
			default:
				GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
				f = new VideoDetailClassicFragment(mSectionId, mVideos.get(arg0), mArticleTextSize,
						mWebviewAdditionnalPadding, mFullscreenVideo);
				break;
			}
		}
		return f;
	}

	@Override
	protected int nbFragments() {
		// One page per video; an empty list yields zero pages.
		return mVideos.size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {

		// Guards the lookup below, which indexes the list by pager position.
		if (mVideos.isEmpty())
			return;

		final GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
		
		switch (item.getType()) {
		case FONT_MINUS: // We decrease the WebView font size
		{
			// Re-enables the last font button pressed, so pressing minus after plus hit its limit
			// makes plus usable again.
			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			// Steps of 3 with a floor of 12; for example, 15 becomes 12 and minus is disabled.
			mArticleTextSize -= 3;
			if (mArticleTextSize <= 12) {
				mArticleTextSize = 12;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("Article font", "Decreased", currentVideo.getTitle());
			this.setFontSizeInFragments();
		}
		break;

		case FONT_PLUS: { // We increase the WebView font size

			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			// Steps of 3 with a ceiling of 25; for example, 24 would give 27, so it is clamped to
			// 25 and plus is disabled.
			mArticleTextSize += 3;
			if (mArticleTextSize >= 25) {
				mArticleTextSize = 25;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			StatsManager.getInstance().trackEvent("Article font", "Increased", currentVideo.getTitle());
			this.setFontSizeInFragments();
		}
		break;

		case FAVORITE: { // We add a favorite, or remove it
			// A selected button means the video is a favorite. If a download exists or is running,
			// a dialog lets the user choose what to remove; otherwise the favorite is deleted at
			// once.
			if (item.isSelected()) {

				if (GBDownloadManager.instance().isItemDownloadedOrDownloading(currentVideo)) {
					AlertDialog.Builder dialog = buildAlertDialogToRemoveVideo(this, item, currentVideo);
					dialog.show();
				} else {
					// If the video is not downloaded or downloading, delete it directly from
					// the favorites
					DataManager.instance().deleteFavorite(currentVideo);
				}
			} else {
				// If the video is not a favorite, add it as a favorite
				DataManager.instance().addFavorite(currentVideo, mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentVideo,mSectionId,currentVideo.getThumbnail());
			}

			// Re-read from DataManager rather than toggled. The dialog answers later, so its own
			// handler updates the button again.
			item.setSelected(DataManager.instance().isFavorite(currentVideo));
		}
		break;

		case SHARE: { // We open the share dialog
			if (item.isEnabled()) {
				IntentUtils.share(this, currentVideo.getTitle(), currentVideo.getUrl(),
						currentVideo.getId(), mSectionId);
			}
		}
		break;
		case COMMENT: { // We open the comments list

			// Disqus is used when the section enables it, keyed by the video's Disqus URL if
			// valid, else its plain URL; otherwise the standard comment list opens.
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				//Open disqus comments
				DisqusCommentsActivity.startActivity(this, mSectionId, 
						Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
						Utils.isStringValid(currentVideo.getDisqusUrl()) ? currentVideo.getDisqusUrl() : currentVideo.getUrl(), 
								currentVideo.getTitle(),
								currentVideo.getDisqusIdentifier());
			} else {
				CommentListActivity.startActivity(this, mSectionId, currentVideo.getCommentsUrl(), 
						currentVideo.getCommentsPostUrl(), currentVideo.getId(), currentVideo.getTitle());
			}
		
		}
		break;

		default:
			break;

		}
	}

	/**
	 * Only fragments still held in mFragList are updated, and collected references are skipped.
	 * Anything not classic is cast to the banner type, the only other kind newFragment creates.
	 */
	private void setFontSizeInFragments() {

		for (int i = 0; i < mFragList.size(); i++) {
			int val = mFragList.keyAt(i);
			WeakReference<Fragment> weakRef = mFragList.get(val);
			if (weakRef != null && weakRef.get() != null) {
				if (weakRef.get() instanceof VideoDetailClassicFragment) {
					((VideoDetailClassicFragment)weakRef.get()).updateFontSize(mArticleTextSize);
				} else {
					((VideoDetailBannerFragment)weakRef.get()).updateFontSize(mArticleTextSize);
				}
			}
		}

		// Persisted so the next onCreate starts at this size instead of the section default.
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("textSize", mArticleTextSize);
		edit.commit();
	}

	public int getmArticleTextSize() {
		return mArticleTextSize;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 101 go to the fragment on the current page, if it is still alive;
		// all others go to the parent class.
		if (requestCode == 1
				|| requestCode == 101) {
			WeakReference<Fragment> f = mFragList.get(mPager.getCurrentItem());
			if(f!=null){
				if (f.get()!= null) {
					f.get().onActivityResult(requestCode, resultCode, data);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onScroll(float state1, float state2) {
		// Acts only with the HIDE navbar effect. The top margin follows -state2, capped at the
		// navbar height; with a 50 px navbar, state2 = 20 gives -20 and state2 = 80 gives -50.
		// Scale factors are 1 - |state| / NAVBAR_HEIGHT, so (0,0) restores full size and position.
		if (mNavbar.mNavbarEffect == NavbarEffect.HIDE) {
			float a = (1f - (Math.abs(Math.abs(state2)) / CommonConstants.NAVBAR_HEIGHT));
			float b = (1f - (Math.abs(Math.abs(state1)) / CommonConstants.NAVBAR_HEIGHT));

			mParams.topMargin = state2 > mNavbarHeight ? -mNavbarHeight : (int) -state2;

			mNavbar.setLayoutParams(mParams);
			mNavbar.setAspectScaleAnim(b, a);
		}
	}

	/** ----------------- Private Methods ------------------- */
	private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, 
			final View v, final GBVideo currentVideo) {
		// Negative button: delete the favorite and the downloaded file, then refresh the button.
		// Positive button: delete only the downloaded file, keeping the favorite.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Languages.getRemoveFileOrFavorite());
		//Remove from favorite
		builder.setNegativeButton(Languages.getFavorites(),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				//Remove from favorites database
				DataManager.instance().deleteFavorite(currentVideo);

				// Delete the video from the download folder
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);
				v.setSelected(DataManager.instance().isFavorite(currentVideo));
			}
		});
		//Remove from Cache
		builder.setPositiveButton(Languages.getFileInCache(),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentVideo);

			}
		});
		return builder;
	}

	/**
	 * The three listed subclasses default to BANNER; any other subclass gets CLASSIC.
	 */
	private ContentTemplateType getContentTypeByDefault() {
		if ( this instanceof VideoDetailClassicActivity) {
			return ContentTemplateType.BANNER;
			
		} else if ( this instanceof VideoDetailToolbarUpActivity) {
			return ContentTemplateType.BANNER;
			
		} else if ( this instanceof VideoDetailToolbarSwipeActivity) {
			return ContentTemplateType.BANNER;		
		}
		
		return ContentTemplateType.CLASSIC;
	}
	
	/**
	 * Both banner template names map to BANNER. Any other value, null included, gives CLASSIC,
	 * because equals is called on the literal.
	 */
	private static ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
		try {
			ContentTemplateType result;
			if ( "GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
				result = ContentTemplateType.BANNER;
			} else if ( "GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
				result = ContentTemplateType.BANNER;
			} else {
				result =  ContentTemplateType.CLASSIC;
			}
			
			return result;
		} catch ( Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " +contentTemplate);
			return ContentTemplateType.CLASSIC;
		}
	}
}
