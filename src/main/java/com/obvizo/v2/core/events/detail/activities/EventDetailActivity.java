/*
 * Shows a swipeable pager of the events passed in the launching Intent, opening on the chosen one.
 * Its toolbar adds the current event to a calendar, shares it, opens its comments or toggles it as
 * a favorite. Every page change goes through setCurrentSelection, which records stats, syncs the
 * toolbar buttons to that event and refreshes the ad banner. The banner callbacks store whether an
 * ad is shown in mHasAdView, which newFragment hands to each page it builds, and they notify an
 * existing classic page when the ad arrives or fails. onScroll slides and scales the navbar when
 * the section hides it on scroll.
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
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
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
public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener{

	private static final String TAG = "EventDetailActivity";

	// data !
	private ArrayList<GBEvent> mEvents;
	/**
	 * Index of the page shown; starts from the "selectedItem" extra and follows each page change.
	 */
	private int mSelectedIndex;
	
	protected SettingsConstants.ContentTemplateType mContentTemplateType;
	
	private Activity mActivity;
	
	private EventDetailToolbarUp mTb;
	private ViewGroup mAdView;
	/**
	 * Ad state copied into each fragment when it is built. It is false until an ad callback runs,
	 * so pages built before the banner answers get false.
	 */
	private boolean mHasAdView;
	private AdsBannerManager bannerManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get extras to display
		mActivity = this;
		Bundle bundle = getIntent().getExtras();
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");

		// The "items" extra must be non-null and non-empty, and "selectedItem" must index into it,
		// because the stats call below reads an event without any check.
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
		
		// CalendarButton
		CommonNavbarButton.createAddCalendarButton(this, mSectionId);
		
		mTb = new EventDetailToolbarUp(this);
		mTb.initUI(this, mSectionId,this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		// retrieve background image
		ImageView mainBackground=(ImageView)findViewById(R.id.main_background);
		Drawable background=DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		mainBackground.setImageDrawable(background);
		
		// init view pager
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is attached before the ad banner answers, so pages built now see mHasAdView
		// as false.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		
		StatsManager.getInstance().trackPageView("EventDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		//Check if an activity has push a boolean to enable it to have the returned nbOfItem seen when opening this one.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			public void onPageSelected(int pos) {
				if (needToReturnPageNumber) {
					// Page 0 is reported as -555 rather than 0, which is the value of
					// Activity.RESULT_CANCELED. Any other page reports its own index, so landing
					// on page 3 sets result 3. This only happens when the caller passed
					// "pageNumberReturn".
					setResult(pos == 0 ? -555 : pos);
				}
				setCurrentSelection(pos);
			}
		});

		mAdView = (ViewGroup)findViewById(R.id.ad_view);
		
		// The listener was added after setCurrentItem, so no page change fired for the opening
		// page. This call applies its toolbar state, stats and banner refresh.
		setCurrentSelection(mSelectedIndex);
		// set content template
		mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(bannerManager==null){
			// The first resume creates the banner manager with this activity as listener; later
			// resumes only refresh the banner, and onStop stops it.
			bannerManager=new AdsBannerManager(this,this,true,mSectionId);
		}else{
			bannerManager.refreshBanner(this);
		}
	}

	public void notifyToolbarButtonClicked(CommonToolbarItem btn){
		// Every action applies to the page the pager currently shows.
		GBEvent currentEvent = mEvents.get(mPager.getCurrentItem());
		switch (btn.getType()) {
		case ADD:
				StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());
				
				Intent intent = new Intent(Intent.ACTION_EDIT);
				// The calendar editor intent carries begin and end times as epoch milliseconds
				// parsed from the event's date strings, plus the all-day flag, title, location and
				// the event URL in the description.
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, currentEvent.getDateObject(currentEvent.getDate()).getTime());
				intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, currentEvent.isAllDay());
				
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, currentEvent.getDateObject(currentEvent.getEndDate()).getTime());
				intent.putExtra(Events.TITLE, currentEvent.getTitle());
				intent.putExtra(Events.DESCRIPTION, "URL \n" +currentEvent.getUrl());
				intent.putExtra(Events.EVENT_LOCATION, currentEvent.getAddress());
				
				// If no installed app handles the calendar intent, a short toast with the
				// localized error title appears instead.
				if (Utils.canResolveIntent(intent)) {
					startActivity(intent);
				}
				else {
					Toast.makeText(btn.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				}							
				break;
		case SHARE:
			// setCurrentSelection enables Share only when the event URL is non-null, so a disabled
			// button does nothing.
			if (btn.isEnabled()){
				IntentUtils.share(this, currentEvent.getTitle(),currentEvent.getUrl(),currentEvent.getId(),mSectionId);
			}
			break;
		case COMMENT:
			CommentListActivity.startActivity(EventDetailActivity.this, mSectionId, currentEvent.getCommentsUrl(), currentEvent.getCommentsPostUrl(), currentEvent.getId(), currentEvent.getTitle());
				break;
		case FAVORITE:
			// The button's selected state picks the action: selected removes the favorite, while
			// unselected adds it and tracks it in stats.
			if(btn.isSelected()){
				DataManager.instance().deleteFavorite(currentEvent);
			}else{
				DataManager.instance().addFavorite(currentEvent,mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentEvent, mSectionId, currentEvent.getThumbnail());
				
			}
			// The selection is then reread from DataManager, so the button shows the stored state
			// even if the add or delete changed nothing.
			btn.setSelected(DataManager.instance().isFavorite(currentEvent));
			break;
		}
	}
	
	private void setCurrentSelection(int pos) {
		// With no events there is nothing to show or track, so the toolbar keeps its current
		// state.
		if (mEvents == null || mEvents.size() == 0){
			return;
		}

		mSelectedIndex = pos;
		StatsManager.getInstance().trackPageView("EventDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
				
		GBEvent event = mEvents.get(pos);
		// Share needs only a non-null URL. The comment button needs comments enabled and a
		// comments URL that passes Utils.isStringValid, and its last argument is the comment count
		// to show.
		mTb.setShareEnabled(Utils.isStringNonNull(event.getUrl()));
		mTb.setFavoriteSelected( DataManager.instance().isFavorite(event));
		mTb.showCommentButton(event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()), true, event.getNbComments());
		if(bannerManager!=null){
			// The manager is null before the first onResume, so changes made during onCreate skip
			// the refresh.
			bannerManager.refreshBanner(mActivity);
		}
		
	}

	@Override
	protected Fragment newFragment(int pos) {		
		
		// Positions outside the event list return null.
		if (pos<mEvents.size() && pos>-1) { 
			SettingsConstants.ContentTemplateType tmpContentTemplateType=null;
			// An event's own template string overrides the section's template; when
			// Utils.isStringValid rejects it, the page falls back to mContentTemplateType.
			if (Utils.isStringValid(mEvents.get(pos).getContentTemplate())) {
				tmpContentTemplateType=getEventContentTemplateType(mEvents.get(pos).getContentTemplate());
			} else {
				tmpContentTemplateType=mContentTemplateType;
			}			
			
			switch (tmpContentTemplateType) {
			case BANNER:
				return new EventDetailBannerFragment(mSectionId, mEvents.get(pos),mHasAdView);
			case COVER:
				return new EventDetailCoverFragment(mSectionId, mEvents.get(pos),mHasAdView);			
			// CLASSIC lands here as well as any other type, so a classic page also logs this
			// warning.
			default:
				GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+mSectionId);
				return new EventDetailClassicFragment(mSectionId, mEvents.get(pos),mHasAdView);
			}
		}
		else return null;
	}

	@Override
	protected int nbFragments() {
		return mEvents.size();
	}
	
	@Override
	public void onAdExists(View ad) {
		// Clears any earlier ad so the container holds only the latest one.
		mAdView.removeAllViews();
		mAdView.addView(ad);
		mAdView.setVisibility(View.VISIBLE);
		mHasAdView=true;
		// With no adapter yet, attaching it now builds pages with the ad flag set. Otherwise only
		// the current page is told, and only when it is a classic page.
		if(mPager.getAdapter()==null){
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}else{
			Fragment fragment=mPagerAdapter.getItem(mSelectedIndex);
			if(fragment instanceof EventDetailClassicFragment){
				((EventDetailClassicFragment) fragment).onAdRetrieved();
			}
		}
	}

	@Override
	public void onAdFailed() {
		// With no ad, the container is hidden and pages built from now on get false.
		mAdView.setVisibility(View.GONE);
		mHasAdView=false;
		if(mPager.getAdapter()==null){
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(mSelectedIndex);
		}else{
			Fragment fragment=mPagerAdapter.getItem(mSelectedIndex);
			if(fragment instanceof EventDetailClassicFragment){
				((EventDetailClassicFragment) fragment).onAdNotRetrieved();
			}
		}
	}
	
	public void onCloseAd(){
		if(bannerManager!=null)bannerManager.stopBanner();
	}
	
	@Override
	public void onStop(){
		super.onStop();		
		onCloseAd();
	}
	
	public void onScroll(float deltaX, float deltaY) {
		// Only the HIDE navbar effect reacts to scrolling; other effects ignore it.
		if (mNavbar.mNavbarEffect==SettingsConstants.NavbarEffect.HIDE) {
			Resources resources = getResources();		
			float maxDiff = 0f;
			// The toolbar-up detail template moves by the toolbar height; every other template
			// moves by the navbar height.
			if (Settings.getGbsettingsSectionDetailTemplate(mSectionId)==SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
				maxDiff = resources.getDimension(R.dimen.toolbar_height);
			}
			else {
				maxDiff = resources.getDimension(R.dimen.navbar_height);
			}
			
			// Example: with maxDiff 100px, deltaY 40 and deltaX 0, aX is 0.6, aY is 1.0, top is
			// -40 and bottom is 60, so the navbar slides up 40px with 60px still visible. No
			// clamping is done here: deltaY 150 gives aX -0.5 and bottom -50.
			float aX = 1.0f - Math.abs(deltaY)/maxDiff;
			float aY = 1.0f - Math.abs(deltaX)/maxDiff;		
	    
		    DisplayMetrics metrics = resources.getDisplayMetrics();    
		    int newWidth = metrics.widthPixels;
		    int top = (int) -deltaY;
		    int bottom = (int) (maxDiff - deltaY);
		    
		    // The container and its background image get the same box so they move together.
		    mNavbar.getContainer().layout(0,top,newWidth,bottom);	    		
		    mNavbar.getBackgroundImage().layout(0,top,newWidth,bottom);
	    		    
		    mNavbar.checkNavBarLayout(bottom);
		    
		    mNavbar.setAspectScaleAnim(aY, aX);
		}
	}
	
	@Override
	public void onAdExists(GBNativeAd ad) {
		
	}
		
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplate){
		try{			
			// Putting the constant first in equals maps a null string to CLASSIC, the same result
			// as any unknown string.
			if ("GBEventContentTemplateTypeCover".equals(contentTemplate)) {
				return SettingsConstants.ContentTemplateType.COVER;
			}
			else if ("GBEventContentTemplateTypeBanner".equals(contentTemplate)){
				return SettingsConstants.ContentTemplateType.BANNER;
			}
			else {
				return SettingsConstants.ContentTemplateType.CLASSIC;	
			}
		}
		catch(Exception e){
			GBLog.v(TAG, "ContentTemplate type impossible to get "+contentTemplate);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

}
