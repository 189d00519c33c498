/*
 * Entry screen for a push notification: it reads a URL, an optional section id and a notification
 * type from the intent and routes to the matching content. The URL is first offered to the
 * internal link manager with this activity as its deep-link listener; when the manager declines
 * it, throws on encoding, or reports a failure, manageClassicPush takes over. With both a section
 * and a URL it fetches items asynchronously, and itemsRetrieved or itemsNotRetrieved then open
 * either a detail screen or the section's navigation screen.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NotificationActivity extends Activity implements IDataManager.ItemsListener, GBLinksManager.DeepLinkListener{

	public final static String TAG = NotificationActivity.class.getSimpleName();
	/**
	 * Intent values kept in fields because the asynchronous item callbacks need them after
	 * onCreate returns.
	 */
	private String mSectionId;
	private ArrayList<GBItem> mItemsList;
	private int mNotifType;

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		mItemsList = new ArrayList<GBItem>();

		// The launching intent must carry extras, since the URL is read from this bundle directly.
		Bundle bundle = getIntent().getExtras();

		setContentView(R.layout.notification_activity);

		String url = bundle.getString("url");
		mSectionId = getIntent().getStringExtra("sectionId");
		// Stays -1 when the intent has no type; it is passed on unchanged to the navigation
		// screen.
		mNotifType = getIntent().getIntExtra("notifType", -1);
		boolean launchLinkRetrieved;
		try {
			launchLinkRetrieved = GBLinksManager.instance().launchInternalLinkChecking(this, this, url, null, false);
		} catch (UnsupportedEncodingException e) {
			GBLog.d(TAG, " problem on opening internal push");
			launchLinkRetrieved = false;
		}
		if (!launchLinkRetrieved)
			manageClassicPush(url);

	}

	private void manageClassicPush(String url){
		// A section plus a URL triggers an item fetch with this activity as listener, so the
		// result arrives in itemsRetrieved or itemsNotRetrieved.
		if(mSectionId != null && url != null){
			DataManager.instance().getItems(this, url, mSectionId, -1, null, false, false, false, false);
		} else {
			if (!openScreenBySectionType(url)) {
				// not an internal deep link, we test if the url is filled, and open browser
				if(url != null){
					Intent openWebView = new Intent(this, CustomBrowserActivity.class);
					openWebView.putExtra("url", url);
					openWebView.putExtra("isNotification", true);
					startActivity(openWebView);
				} else {
					// With neither a section nor a URL there is no target, so the splash screen is
					// opened instead.
					GBLog.important(TAG, "Should not happened... NotificationActivity with url ==null");

					Intent openSplashscreen = new Intent(this, SplashscreenActivity.class);
					startActivity(openSplashscreen);
				}
			}
		}
	}

	/**
	 * Returns true only for a link in one of the two accepted schemes whose section type is
	 * "loyalty" and that carries an item parameter; for "...&item=42" the pattern captures 42, the
	 * gift detail opens for the loyalty punch section and this screen finishes. Every other case
	 * returns false.
	 */
	private boolean openScreenBySectionType(String url) {
		if (url != null && (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
				|| url.startsWith("obvizo://"))) {
			String typeStr = GBLinksManager.instance().getSectionTypeUrl(url);
			if("loyalty".equals(typeStr)) {
				String itemId = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
				if (itemId != null) {
					LoyaltyGiftDetailActivity.startActivity(this, Settings.getLoyaltyCardPunchSectionId(), itemId, true);
					finish();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer item) {
		GBLog.d(TAG, "item retrieved");
		// Clearing first keeps a repeated callback from stacking items onto an earlier result.
		mItemsList.clear();
		mItemsList.addAll(item.items);

		Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, mSectionId, mItemsList, 0, -1);
		// A null intent or an empty item list is handled like a failed fetch.
		if(intent != null && mItemsList.size() > 0){
			intent.putExtra("isNotification", true);
			intent.putExtra("sectionId", mSectionId);
			startActivity(intent);
		} else {
			itemsNotRetrieved();
		}
	}

	@Override
	public void itemsNotRetrieved() {
		GBLog.important(TAG, "item for notification not retrieved");
		// Falls back to the section's navigation screen, flagged as coming from a notification and
		// carrying the original type.
		Intent openMenuScreen = new Intent(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
		openMenuScreen.putExtra("isNotification", true);
		openMenuScreen.putExtra("notifType", mNotifType);
		startActivity(openMenuScreen);
	}

	@Override
	public void onDeepLinkingFailed(String url) {
		// When internal deep linking fails, the URL gets the same classic handling as a link the
		// manager declined.
		manageClassicPush(url);
	}
}
