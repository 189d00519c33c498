/*
 * Shows the push notifications received for a profile section as a paged list inside a navbar
 * fragment. onCreateView builds the navbar, swipe layout, list and adapter, passes five locally
 * built sample pushes through pushsRetrieved, then asks DataManager for page 1. DataManager
 * answers through pushsRetrieved or pushsNotRetrieved, which rewrite mPushsList, the paging state
 * and the swipe layout's spinners. Tapping a row turns the push into a deep link or URL and hands
 * it to GBLinksManager, falling back to a section, an action view or the internal browser. mPage
 * is shared state: it is reset to 1 before a fresh load and replaced by each response's nextPage.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.adapters.GoneFishingAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.push.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

	private static final String TAG = ProfilePushsListClassicFragment.class.getSimpleName();

	private SwipeRefreshLayout mSwipeLayout;
	private ListView mPushsListView;
	private ProfilePushsListClassicAdapter mAdapter;
	/**
	 * Page number sent with the next getPushs call; -1 means there is no further page.
	 */
	private int mPage = 1;
	protected GoneFishingAdapter mGoneFishingAdapter;
	/**
	 * Pushes behind the list rows; the click handler indexes it by row position minus one.
	 */
	private ArrayList<GBPush> mPushsList = new ArrayList<GBPush>();

	/**
	 * The section id goes into the arguments so onCreate can read it back after the system
	 * recreates the fragment through the public no-arg constructor.
	 */
	public static Fragment newInstance(String sectionId) {
		// Create a new fragment instance
		Fragment instance = new ProfilePushsListClassicFragment(sectionId);
		// Use a bundle for parameters
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		instance.setArguments(args);
		return instance;
	}

	public ProfilePushsListClassicFragment() {
		super();
	}

	private ProfilePushsListClassicFragment(String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments, so the fragment must be created through newInstance.
		mSectionId = getArguments().getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Set the content layout
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		mGoneFishingAdapter = new GoneFishingAdapter(getActivity(), mSectionId);

		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);
		showProfileButton(false);

		// Back button closes the activity
		mNavbar.addLeftButton(
				CommonNavbarButton.createBackButton(getActivity(),
						mSectionId),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
						getActivity().finish();
					}
				});

		mNavbar.setTitle(Languages.getPushNotifications());

		// The settings button is added only when the section enables scheduled pushes; it replaces
		// the container and is added to the back stack, so Back returns to this list.
		if(Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)){
			 mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId),  new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {

	                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.swipe_in_right_to_left,
	                    		R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
	                            .replace(android.support.design.R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId))
	                            .addToBackStack(null).commit();
	                }
	            });
		}

		mUnderNavBarRef = mFirstCell;
		// The navbar hides itself only when the section's effect is HIDE.
		mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE,
													Settings.getGbsettingsNavbarPulltorefresh(),
													Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mPushsListView  = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mPushsListView);
		mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions are shifted by one, so row 0 is never a push and taps on it are
				// ignored; position 3, for example, maps to mPushsList index 2.
				final int clickedPosition = position - 1;
				if (clickedPosition < 0) {
					return;
				}
				GBPush push = mPushsList.get(clickedPosition);
				final String sectionId = push.getSectionId();
				final String itemId = push.getItemId();
				String url = push.getUrl();
				// A valid section id overrides the push's own URL: section "s1" with item "i9"
				// gives the custom scheme followed by "section=s1&item=i9".
				if (Utils.isStringValid(sectionId)) {
					url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME
							+ "section=" + sectionId;

					if (Utils.isStringValid(itemId)) {
						url += "&item=" + itemId;
					}
				}

				if (!Utils.isStringValid(url)) {
					return;
				}

				try {

					// If the link manager reports the link was not handled, the URL opens in the
					// internal browser; on a deep-link failure the listener opens the section if
					// there is one, otherwise an action view.
					boolean deepLinkSuccess = GBLinksManager.instance()
							.launchInternalLinkChecking(getActivity(), new GBLinksManager.DeepLinkListener() {
								@Override
								public void onDeepLinkingFailed(String url) {
									if (Utils.isStringValid(sectionId)) {
										goToSection(sectionId);
									} else {
										IntentUtils.doActionView(getActivity(),
												url);
									}
								}
							}, url, mSectionId, false);

					if (!deepLinkSuccess) {
						IntentUtils.openInternalBrowser(null, url,new WeakReference<>(getActivity()));
					}
				} catch (UnsupportedEncodingException e) {
					// The encoding error is only logged, so the tap does nothing more.
					GBLog.e(TAG, e.getMessage(), e);
				}

			}
			});

		mAdapter = new ProfilePushsListClassicAdapter(this, mSectionId);
		mPushsListView.setAdapter(mAdapter);
		mPushsListView.setOnScrollListener(this);

		// Pull-to-refresh is off here, so onRefresh runs only if something else turns it back on.
		mSwipeLayout.setRefreshEnabled(false);

		// Sample pushes shown in the list
		IDataManager.PushsContainer pushsContainer = new IDataManager.PushsContainer();
		List<GBPush> pushs = new ArrayList<GBPush>();
		// Each sample date is offset from one cloned "now", so offsets do not add up: one hour
		// ahead, then 23 hours, one day, seven days and nine days ago.
		Calendar calendar = Calendar.getInstance();
		Calendar clonedCalendar = (Calendar) calendar.clone();
		clonedCalendar.add(Calendar.HOUR, 1);
		GBPush push1 = new GBPush(Languages.getFakeText1(), clonedCalendar);
		pushs.add(push1);
		clonedCalendar = (Calendar) calendar.clone();
		clonedCalendar.add(Calendar.HOUR, -23);
		GBPush push2 = new GBPush(Languages.getFakeText2(), clonedCalendar);
		pushs.add(push2);
		clonedCalendar = (Calendar) calendar.clone();
		clonedCalendar.add(Calendar.DAY_OF_MONTH, -1);
		GBPush push3 = new GBPush(Languages.getFakeText3(), clonedCalendar);
		pushs.add(push3);
		clonedCalendar = (Calendar) calendar.clone();
		clonedCalendar.add(Calendar.DAY_OF_MONTH, -7);
		GBPush push4 = new GBPush(Languages.getFakeText4(), clonedCalendar);
		pushs.add(push4);
		clonedCalendar = (Calendar) calendar.clone();
		clonedCalendar.add(Calendar.DAY_OF_MONTH, -9);
		GBPush push5 = new GBPush(Languages.getFakeText5(), clonedCalendar);
		pushs.add(push5);
		pushsContainer.pushs = pushs;
		// A next page of -1 disables load-more until the device's history replaces these samples.
		pushsContainer.nextPage = -1;
		// Shows the samples first; they set mPage to -1, so it must be set back to 1 before the
		// real load asks for the first page.
		pushsRetrieved(pushsContainer);
		mPage = 1;
		loadPushs(false, false);
		return v;
	}

	@Override
	public void pushsRetrieved(IDataManager.PushsContainer pushsContainer) {
		// Puts the normal adapter back in case the gone-fishing adapter replaced it, keeping the
		// scroll position.
		unlockFromGoneFishing(mPushsListView, mAdapter);

		// A refresh replaces the items and a load-more appends to them; any other response that is
		// not marked as load-more also starts from an empty list.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if (!pushsContainer.isLoadMore) {
			getmListItems().clear();
		}

		// A nextPage of -1 both ends paging and disables load-more.
		mPage = pushsContainer.nextPage;
		mSwipeLayout.setLoadMoreEnabled((mPage != -1));

		getmListItems().addAll(pushsContainer.pushs);
		((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();

		if (!pushsContainer.isLoadMore) {
			mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	@Override
	public void pushsNotRetrieved() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}

		// The list switches to the gone-fishing adapter and the item cache is cleared only when
		// the app is deactivated; other failures just stop the spinners and keep the current
		// items.
		if(DataManager.instance().isAppDeactivate()){
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mPushsListView);
		}
	}

	public ArrayList<GBPush> getmListItems() {
		return mPushsList;
	}

	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		// Restart from the first page so the response replaces the list rather than extending it.
		mPage = 1;
		loadPushs(false, false);
	}

	@Override
	public void onLoadMore() {
		// Requests the page stored by the last response; load-more is disabled when that page is
		// -1.
		loadPushs(true, false);
	}

	protected void processGoneFishing(ListView listView) {
		listView.setAdapter(mGoneFishingAdapter);
		DataManager.instance().clearItemsCache();
	}


	protected void unlockFromGoneFishing(ListView listView, BaseAdapter adapter) {
		// setAdapter resets scrolling, so the first visible position and its child's top offset
		// are saved first and restored afterwards; a list already at position 0 is left at the
		// top.
		int scrollY = 0;
		View v = listView.getChildAt(0);

		if (v != null) {
			scrollY = v.getTop();
		}

		int firstVisiblePos = listView.getFirstVisiblePosition();

		listView.setAdapter(adapter);

		if (firstVisiblePos != 0) {
			listView.setSelectionFromTop(firstVisiblePos, scrollY);
		}
	}


	private void loadPushs(boolean isLoadMore, boolean isRefresh)
	{
		DataManager.instance().getPushs(this, mSectionId, mPage,
										isLoadMore, isRefresh, true, true);
	}


	private void goToSection(String sectionId) {
		// Returns early when the fragment is no longer attached, since the intent needs an
		// activity.
		if (getActivity() == null) {
			return;
		}
		Intent homeIntent = new Intent(getActivity(), HomeRootActivity.class);
		homeIntent.putExtra("sectionId", sectionId);

		startActivity(homeIntent);
		getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left,
				R.anim.swipe_out_right_to_left);
	}
}
