/*
 * Shows a swipeable pager of the events from the launching Intent, where every page is a map
 * fragment, with the same calendar, share, comment and favorite toolbar. The pager adapter is
 * attached only when the ad banner answers through onAdExists or onAdFailed, so every page is
 * built knowing whether an ad is shown; until then the pager holds no pages. That makes
 * mSelectedIndex the record of the current event. onCreate sets it from the extras, onPageSelected
 * updates it, and the toolbar actions and ad callbacks read it.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailMapFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;

/**
 * Class which displays an event detailed view
 *
 */
public class EventDetailMapActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener{
	
	// data !
	private ArrayList<GBEvent> mEvents;
	/**
	 * Bundle.getInt returns 0 when "selectedItem" is missing, so the first event opens in that
	 * case.
	 */
	private int mSelectedIndex = 0;
	
	private Activity mActivity;
	
	private EventDetailToolbarUp mTb;
	private ViewGroup mAdView;
	private boolean mHasAdView;
	private AdsBannerManager bannerManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get extras to display
		mActivity=this;
		Bundle bundle = getIntent().getExtras();
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");

		mEvents = getIntent().getParcelableArrayListExtra("items");

		getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

		mNavbar = (CommonNavbar) findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId,-1);
		
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);

		mNavbar.addLeftButton(backButton,new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		mTb = new EventDetailToolbarUp(this);
		mTb.initUI(this, mSectionId,this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		// "items" must be non-null and "selectedItem" must index into it, since this read has no
		// check. The toolbar is set from this event here because no page exists yet to trigger a
		// page change.
		GBEvent initialEvent = mEvents.get(mSelectedIndex);
		mTb.setShareEnabled(Utils.isStringNonNull(initialEvent.getUrl()));
		mTb.setFavoriteSelected( DataManager.instance().isFavorite(initialEvent));
		mTb.showCommentButton(initialEvent.isCommentsEnabled() && Utils.isStringValid(initialEvent.getCommentsUrl()), true, initialEvent.getNbComments());
		
		// retrieve background image
		ImageView mainBackground=(ImageView)findViewById(R.id.main_background);
		Drawable background=DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		mainBackground.setImageDrawable(background);
		
		// init view pager; the adapter is set once the ad banner has answered
		mPager = (ViewPager) findViewById(R.id.viewpager);

		StatsManager.getInstance().trackPageView("EventDetail");
		// The pager has no adapter yet, so the opened event is read from the selected index.
		StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mSelectedIndex), mEvents.get(mSelectedIndex).getThumbnail(), mSectionId);

		//Check if an activity has push a boolean to enable it to have the returned nbOfItem seen when opening this one.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			
			@Override
			public void onPageSelected(int pos) {
				if (needToReturnPageNumber) {
					// Uses the same result rule as the other event pager: page 0 gives -555 and
					// page 5 gives 5.
					setResult(pos == 0 ? -555 : pos);
				}
				
				// Stored first, because toolbar actions and ad callbacks read mSelectedIndex
				// rather than the pager.
				mSelectedIndex = pos;
				StatsManager.getInstance().trackPageView("EventDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
						
				GBEvent event = mEvents.get(pos);
				mTb.setShareEnabled(Utils.isStringNonNull(event.getUrl()));
				mTb.setFavoriteSelected( DataManager.instance().isFavorite(event));
				mTb.showCommentButton(event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()), true, event.getNbComments());			
				// The manager is null before the first onResume, so a change before then skips the
				// refresh.
				if(bannerManager!=null){
					bannerManager.refreshBanner(mActivity);
				}	
			}
		});

		mAdView = (ViewGroup)findViewById(R.id.ad_view);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(bannerManager==null){
			// This activity is passed as the listener, and its onAdExists or onAdFailed attaches
			// the pager adapter. Later resumes only refresh the banner.
			bannerManager=new AdsBannerManager(this,this,true,mSectionId);
		}else{
			bannerManager.refreshBanner(this);
		}
	}
	
	@Override
	protected Fragment newFragment(int pos) {
		// There is no bounds check here: every position gets a map fragment, carrying the ad flag
		// as it stands when the fragment is built.
		return new EventDetailMapFragment(mSectionId, mEvents.get(pos),mHasAdView);

	}

	@Override
	protected int nbFragments() {
		return mEvents.size();
	}
	
	@Override
	public void onAdExists(View ad) {
		mAdView.removeAllViews();
		mAdView.addView(ad);
		mAdView.setVisibility(View.VISIBLE);
		mHasAdView=true;
		// The first answer attaches the adapter and moves to the stored index, so every page is
		// built with mHasAdView already set just above.
		if(mPager.getAdapter()==null){
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}else{
			// The cast holds because newFragment only builds EventDetailMapFragment. The current
			// page is then told the ad arrived.
			EventDetailMapFragment fragment=(EventDetailMapFragment)mPagerAdapter.getItem(mSelectedIndex);
			fragment.onAdRetrieved();
		}
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
		mHasAdView=false;
		// On failure the adapter is still attached, so the events appear without an ad.
		if(mPager.getAdapter()==null){
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}else{
			EventDetailMapFragment fragment=(EventDetailMapFragment)mPagerAdapter.getItem(mSelectedIndex);
			fragment.onAdNotRetrieved();
		}
	}
	
	/**
	 * Slides and scales the navbar with the page scroll when the section hides its navbar.
	 */
	public void onScroll(float deltaX, float deltaY) {
		if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
			Resources resources = getResources();
			// Only the navbar height is used here, whatever the detail template. Example: with a
			// height of 120px, deltaY 30 and deltaX 12, aX is 0.75, aY is 0.9, top is -30 and
			// bottom is 90.
			float maxDiff = resources.getDimension(R.dimen.navbar_height);
			float aX = 1.0f - Math.abs(deltaY) / maxDiff;
			float aY = 1.0f - Math.abs(deltaX) / maxDiff;

			DisplayMetrics metrics = resources.getDisplayMetrics();
			int newWidth = metrics.widthPixels;
			int top = (int) -deltaY;
			int bottom = (int) (maxDiff - deltaY);

			mNavbar.getContainer().layout(0, top, newWidth, bottom);
			mNavbar.getBackgroundImage().layout(0, top, newWidth, bottom);
			mNavbar.checkNavBarLayout(bottom);
			mNavbar.setAspectScaleAnim(aY, aX);
		}
	}

	public void onCloseAd(){
		// Called from onStop; it does nothing if onResume never created the manager.
		if(bannerManager!=null)bannerManager.stopBanner();
	}
	
	@Override
	public void onStop(){
		super.onStop();		
		onCloseAd();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem btn) {
		// Reads the selected index, which is known before the adapter has been attached by an ad
		// callback.
		GBEvent currentEvent = mEvents.get(mSelectedIndex);

		switch (btn.getType()) {
		case ADD:
			StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", currentEvent.getTitle());
			// The calendar editor gets begin and end as epoch milliseconds, the all-day flag,
			// title, location and the event URL in the description.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, currentEvent.getDateObject(currentEvent.getDate()).getTime());
			intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, currentEvent.isAllDay());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, currentEvent.getDateObject(currentEvent.getEndDate()).getTime());
			intent.putExtra(Events.TITLE, currentEvent.getTitle());
			intent.putExtra(Events.DESCRIPTION, "URL \n" +currentEvent.getUrl());
			intent.putExtra(Events.EVENT_LOCATION, currentEvent.getAddress());
			// When no installed app handles the intent, a short toast with the localized error
			// title appears instead.
			if (Utils.canResolveIntent(intent)) {
				startActivity(intent);
			}
			else {
				Toast.makeText(btn.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
			break;
		case SHARE:
			IntentUtils.share(this, currentEvent.getTitle(),currentEvent.getUrl(),currentEvent.getId(),mSectionId);
			break;
		case COMMENT:
			CommentListActivity.startActivity(EventDetailMapActivity.this, mSectionId, currentEvent.getCommentsUrl(), currentEvent.getCommentsPostUrl(), currentEvent.getId(), currentEvent.getTitle());
			break;
		case FAVORITE:
			// Selected removes the favorite, while unselected adds it and tracks it in stats. The
			// button is then resynced from DataManager's stored state.
			if(btn.isSelected()){
				DataManager.instance().deleteFavorite(currentEvent);
			}else{
				DataManager.instance().addFavorite(currentEvent,mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentEvent, mSectionId, currentEvent.getThumbnail());
				
			}
			btn.setSelected(DataManager.instance().isFavorite(currentEvent));
			break;
		}
	}
	
	@Override
	public void onAdExists(GBNativeAd arg0) {
		
	}
}
