/*
 * Serves the app's own campaign ads as banner and splash image views. A request first fetches the
 * ad settings from the app's server and fills the InternalAdItem's URL lists for its campaign. It
 * then picks one creative at random, downloads its image and builds an ImageView sized for a
 * banner or a full-screen splash. A click opens the internal URL through the deep-link manager
 * while pinging the link URL in the background; without an internal URL, a click just opens the
 * link URL. Results go to the AdsHandlerListener, and the time of the last served ad drives the
 * 15-second refresh in refreshAdViewBanner, which reuses the stored lists without fetching again.
 */
package com.obvizo.v2.data.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.links.GBLinksManager.DeepLinkListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InternalHandler extends AbstractAdHandler {

	private static final String TAG = InternalHandler.class.getSimpleName();
	private InternalAdItem mItem = null;
	private AdsHandlerListener mListener;	
	/**
	 * -1 means no ad has been timed yet. It is set when a banner or splash view is handed out, and
	 * by the first refreshAdViewBanner call.
	 */
	private long mLastTimeAdHasBeenRefreshed = -1;
	
	public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
		mItem = item;	
		mListener = listener;
	}
	
	@Override
	public void getBanner(Activity a) {
		GBLog.v(TAG, "getting internal banner");
			// Both steps block on network I/O, and the fetch has to fill mItem's lists before the
			// view is built from them.
			getBannersAndSplashes(mItem);
			downloadBitmapAndSetBanner(a);
	}
	
	/**
	 * Builds the banner from whatever lists mItem currently holds and does no fetch itself, which
	 * is why refreshAdViewBanner can call it directly.
	 */
	private void downloadBitmapAndSetBanner(final Activity a) {
		GBLog.v(TAG, "downloadBitmapAndSetBanner");

		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in banner");
			ArrayList<String> imageUrls = mItem.getBannerImageUrl();
			final ArrayList<String> linkUrls = mItem.getBannerLinkUrl();
			final ArrayList<String> internalAdUrls = mItem.getBannerInternalUrl();
			// Null or empty lists, for example after a failed fetch or for a campaign without
			// banners, end in didFailGetBanner.
			if(imageUrls != null && imageUrls.size() != 0){
				// The chosen index is kept in a local that the click listeners capture, so each
				// view opens the link that matches its own image.
				final int index = (new Random()).nextInt(imageUrls.size());
				ImageView imageView = loadBitmap(imageUrls.get(index), a, true);	
				if(imageView != null){
					// An internal URL takes precedence over the link URL for the click action;
					// with neither, the banner is shown without a click listener.
					if(internalAdUrls != null && internalAdUrls.size() >0 && internalAdUrls.get(index) != null  && internalAdUrls.get(index).length() > 0){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Here the link URL is only requested in the background and its
								// response is ignored, while the internal URL decides where the
								// user goes.
								if(linkUrls != null && (linkUrls.size() != 0) && Utils.isStringValid(linkUrls.get(index))){
									new AsyncTask<String, Void, Void>() {
										@Override
										protected Void doInBackground(
												String... params) {
											GBNetworkManager.instance().get(linkUrls.get(index), null);
											return null;
										}
									}.execute();

								}
								try{
									// If deep-link handling fails, the listener opens the URL it
									// is given as a plain view intent.
									GBLinksManager.instance().launchInternalLinkChecking(a, new DeepLinkListener() {
										@Override
										public void onDeepLinkingFailed(String internalUrl) {
											IntentUtils.doActionView(a, internalUrl);
										}
									}, internalAdUrls.get(index), null, false);
								}catch(Exception e){
									GBLog.e(TAG, "error while chercking internal ad link", e);
								}
							}
						});
					}else if(linkUrls != null && linkUrls.size() != 0 && linkUrls.get(index) != null  && linkUrls.get(index).length() > 0 ){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentUtils.doActionView(a, linkUrls.get(index));
							}
						});
					}
					// Stamping the time here restarts the 15-second refresh window from the moment
					// a view is delivered.
					mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
					mListener.didGetBanner(imageView);
				}else{
					// A null view means the image could not be fetched or decoded.
					mListener.didFailGetBanner();
				}
			} else {
				if (mListener != null)
					mListener.didFailGetBanner();
			}
		} else {
			// With no item, neither listener callback is made.
			GBLog.i(TAG, "item is not defined");
		}
	}
	
	private void downloadBitmapAndSetSplash(final Activity activity) {
		GBLog.v(TAG, "downloadBitmapAndSetSplash");
		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in splash");
			ArrayList<String> imageUrls = mItem.getSplashImageUrl();
			final ArrayList<String> linkUrls = mItem.getSplashLinkUrl();
			final ArrayList<String> internalAdUrls = mItem.getSplashInternalUrl();
			
			if(imageUrls != null && imageUrls.size() != 0){
				final int index = (new Random()).nextInt(imageUrls.size());
				ImageView imageView = loadBitmap(imageUrls.get(index), activity, false);
				if(imageView != null){
					if(internalAdUrls != null && internalAdUrls.size() >0 && internalAdUrls.get(index) != null  && internalAdUrls.get(index).length() > 0){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(linkUrls != null && linkUrls.size() != 0 && linkUrls.get(index) != null  && linkUrls.get(index).length() > 0 ){
									new AsyncTask<String, Void, Void>() {
										@Override
										protected Void doInBackground(
												String... params) {
											GBNetworkManager.instance().get(linkUrls.get(index), null);
											return null;
										}
									}.execute();
								}
								try{
									// The splash passes no listener here, so this path has no
									// view-intent fallback of its own.
									GBLinksManager.instance().launchInternalLinkChecking(activity, null, internalAdUrls.get(index), null, false);
								}catch(Exception e){
									GBLog.e(TAG, "error while chercking internal ad link", e);
								}
							}
						});
					}else if(linkUrls != null && linkUrls.size() != 0 && linkUrls.get(index) != null  && linkUrls.get(index).length() > 0 ){
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentUtils.doActionView(activity, linkUrls.get(index));
							}
						});
					}
					
					mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
					mListener.didGetSplash(imageView, true, true, this);
				}else{
					mListener.didFailGetSplash();
				}
			} else {
				if (mListener != null)
					mListener.didFailGetSplash();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void getSplash(final Activity a) {
		getBannersAndSplashes(mItem);
		downloadBitmapAndSetSplash(a);
	}
	
	public void getBannersAndSplashes(InternalAdItem item) {
		try{
			// The old lists are cleared first. A failed fetch then leaves them null, and the
			// caller's next step reports a failure instead of showing old creatives.
			mItem.resetCampain();
			Map<String, String> params = new HashMap<String, String>(1);
			params.put("platform", "android");
			
			HttpResult res = GBNetworkManager.instance().get(
					GBApplication.getAppBaseUrl() + "/apiv3/getAdSettings",
					params);
			// Any non-2xx status is reported as a banner failure, even when the fetch serves a
			// splash; the lists stay null from the reset.
			if (!res.is2XX()) {
				GBLog.w(TAG, "Impossible to get campaigns");
				item = null;
				mListener.didFailGetBanner();
				return;
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(res.getDownloadStream()));
			// Only the first line of the body is parsed, so the JSON has to arrive on a single
			// line.
			String result = reader.readLine();
			reader.close();
			GBLog.d(TAG, "String received : " + result);
			ObjectMapper om = new ObjectMapper();
			
			JsonNode  jsonNodeParsed= om.readTree(result);
			
			// The campaign is looked up by id under "campains". An unknown id gives null and the
			// item keeps its cleared lists, while a missing "campains" key throws and ends in the
			// catch below.
			JsonNode jsonBanner = jsonNodeParsed.get("campains").get(item.getCampaignId());
			if(jsonBanner != null){
				item.completeAdItemWithJson(jsonBanner);
			}
		}catch(Exception e){
			// Parse errors and any other exception also end as a banner failure.
			GBLog.w(TAG, "Impossible to read result");
				mListener.didFailGetBanner();
		}
	}

	/**
	 * Returns null when decoding fails. It also returns null when the URL is malformed or the
	 * connection fails, since bmImage is still null at those catches.
	 */
	public ImageView loadBitmap(String linkUrl, Context context, boolean banner) {
		ImageView bmImage = null;
		try {
			InputStream in = new URL(linkUrl).openConnection().getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(in);
			if (bm == null) {
				return null;
			}
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			
			bmImage = new ImageView(context);
			if (banner) {
				if (bm.getWidth() < screenWidth) { //The image has to be enlarged
					GBLog.i(TAG, "resizing");
					
					//Resize the image according to the screen size
					int height= screenWidth * bm.getHeight()/bm.getWidth();
					// Example: a 540x100 image on a 1080-pixel-wide screen gets height
					// 1080*100/540 = 200, which keeps its aspect ratio at full width.
					bmImage.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							height));
					bmImage.setScaleType(ScaleType.FIT_XY);
				} else {   //no need to enlarge the image
					GBLog.i(TAG, "no need to resize");
					
					// 50 dp converted to pixels, for example 100 px at a density of 2.0.
					int defaultBannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics); //default height of the banner
					bmImage.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						defaultBannerHeight)); 
					
					// A setting of 0 stretches the image across the fixed-height banner; any other
					// value keeps its proportions inside it.
					if (Settings.getGbsettingsAdsBannerStretch() == 0) {
						bmImage.setScaleType(ScaleType.FIT_XY);
					} else {
						bmImage.setScaleType(ScaleType.CENTER_INSIDE);
					}
				}
				
			} else { //splash => resize to the screen size
				// A splash fills its parent in both directions, and FIT_XY stretches the image to
				// fit, ignoring its aspect ratio.
				bmImage.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				bmImage.setScaleType(ScaleType.FIT_XY);
			}
			
			bmImage.setImageBitmap(bm);
		} catch (MalformedURLException e) {
			GBLog.w(TAG, "problem loading image (malformed url)");
		} catch (IOException e) {
			GBLog.w(TAG, e.getMessage());
		}
		return bmImage;
	
	}

	@Override
	protected void refreshAdViewBanner(final Activity activity) {
		// The first call only starts the clock, so no refresh happens then.
		if (mLastTimeAdHasBeenRefreshed == -1) 
			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
		else {
			long elapsedTime = System.currentTimeMillis() - mLastTimeAdHasBeenRefreshed;
			// The test is strictly greater: 15000 ms elapsed still waits and 15001 refreshes. If
			// the download fails, no new time is stored, so the next call tries again.
			if(elapsedTime > 15000) {   //refresh every 15s
				GBLog.v(TAG, "refreshing ad");
				// A refresh reuses the lists from the last fetch and picks a new random creative
				// without contacting the ad-settings endpoint.
				downloadBitmapAndSetBanner(activity);
			} else {
				GBLog.v(TAG, "Ad refresh : not yet");
			}
		}
	}

}
