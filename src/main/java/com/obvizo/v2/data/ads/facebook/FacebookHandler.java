/*
 * Serves native banner ads from the Facebook Audience Network and reports results to an
 * AdsHandlerListener; splash ads are not offered. getBanner and refreshAdViewBanner each build a
 * fresh NativeAd on the UI thread with this object as its listener, so the SDK calls back into
 * onAdLoaded or onError. Only the most recent request, held in mNativeAd, is converted and
 * forwarded as a native ad, and any error becomes a banner failure.
 */
package com.obvizo.v2.data.ads.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

public class FacebookHandler extends AbstractAdHandler implements AdListener{

	private FacebookItem mItem = null;
	private AdsHandlerListener mListener;
	/**
	 * The latest ad request. It is replaced on every getBanner or refresh, so onAdLoaded can tell
	 * which callback is current.
	 */
	private NativeAd mNativeAd;
	
	public FacebookHandler(FacebookItem facebookItem, AdsHandlerListener listener) {
		mItem = facebookItem;
		mListener = listener;
	}
	
	@Override
	public void stop() {
		// Do nothing
	}

	@Override
	public void getBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // Create a NativeAd request using Facebook Audience Network  
			    mNativeAd = new NativeAd(activity, mItem.getPlacementId());
			    mNativeAd.setAdListener(FacebookHandler.this);  

			    // Request an ad 
			    mNativeAd.loadAd();
			}
		});
	}

	@Override
	public void getSplash(Activity activity) {
		// No splash is served here, so the listener is told at once that the splash failed.
		mListener.didFailGetSplash();
	}
	
	@Override
	public void onError(Ad ad, AdError error) {
		// Errors from any request, whether a first load or a refresh, are reported as banner
		// failures.
		mListener.didFailGetBanner();
	}
	
	@Override
	public void onAdClicked(Ad ad) {
		//Do nothing
	}
	
	@Override
	public void onAdLoaded(Ad ad) {
		// A callback for a NativeAd that a newer request has since replaced is dropped.
		if (ad == mNativeAd) {
	    	if (ad != null && ad instanceof NativeAd) { 
	    		NativeAd basicAd = (NativeAd) ad;
        		// The item's index goes along with the ad into the shared manager, which builds
        		// the object handed to the listener.
        		mListener.didGetNativeAd(FacebookManager.getInstance().createGBNativeAd(basicAd, mItem.getIndex()));
	    	}
		}
    }
	
	@Override
	protected void refreshAdViewBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // Create a NativeAd request using Facebook Audience Network  
			    mNativeAd = new NativeAd(activity, mItem.getPlacementId());
			    mNativeAd.setAdListener(FacebookHandler.this);  

			    // Request an ad 
			    mNativeAd.loadAd();
			}
		});
	}

}
