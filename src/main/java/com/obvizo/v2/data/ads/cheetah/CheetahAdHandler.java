/*
 * Adapts Cheetah banner and interstitial ads to the shared AdsHandlerListener contract. Each
 * public request posts its work to the UI thread, and the handler registers itself as the banner
 * and interstitial callback, turning those callbacks into listener calls. The banner view is kept
 * in mBanner so that stop and refreshAdViewBanner can act on it later; before getBanner's runnable
 * has run, stop does nothing and refresh only logs an error.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

public class CheetahAdHandler extends AbstractAdHandler implements
		CheetahAdBannerView.CheetahAdBannerLitener, CheetahAdInterstitialDialog.OnCheetahAdInterstitialCallback {

	private static final String TAG = "CheetahAdHandler";

	private CheetahAdItem mCheetahAdItem;
	/**
	 * Null until getBanner's runnable runs; each getBanner call replaces it with a new view.
	 */
	private CheetahAdBannerView mBanner;
	private AdsHandlerListener mAdsHandlerListener;

	public CheetahAdHandler(CheetahAdItem cheetahAdItem,
			AdsHandlerListener listener) {
		mCheetahAdItem = cheetahAdItem;
		mAdsHandlerListener = listener;
	}

	@Override
	public void stop() {
		if (mBanner != null) {
			mBanner.stopAdBanner();
		}
	}

	public void getBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBanner = new CheetahAdBannerView(activity);
				mBanner.setPoolId(mCheetahAdItem.getPoolId());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mBanner.setLayoutParams(layoutParams);
				mBanner.setCheetahAdBannerLitener(CheetahAdHandler.this);
				mBanner.show();
			}
		});
	}

	public void getSplash(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog reports back through onAdInterstitialDisplayed and
				// onAdInterstitialClosed on this handler.
				CheetahAdInterstitialDialog.showInterstitial(activity,
						mCheetahAdItem, CheetahAdHandler.this);
			}
		});
	}

	@Override
	protected void refreshAdViewBanner(Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mBanner != null) {
					mBanner.refreshBanner();
				} else {
					GBLog.e(TAG,
							"Try to refresh AdBanner but the AdBanner View is null");
				}
			}
		});
	}

	@Override
	public void onAdDisplayed() {
		GBLog.d(TAG, "AdBanner Displayed");
		if (mAdsHandlerListener != null) {
			// The listener gets the banner view only once it has displayed.
			mAdsHandlerListener.didGetBanner(mBanner);
		}
	}

	@Override
	public void onAdLoadFailed() {
		if (mBanner != null) {
			// Hides the view of the failed banner before the failure is reported.
			mBanner.setVisibility(View.GONE);
		}
		if (mAdsHandlerListener != null) {
			mAdsHandlerListener.didFailGetBanner();
		}
	}

	@Override
	public void onAdClicked(String url) {
		GBLog.d(TAG, "Trying to open url: " + url);
	}

	@Override
	public void onAdInterstitialDisplayed() {
		if (mAdsHandlerListener != null) {
			// Reports success with null and false arguments plus this handler.
			mAdsHandlerListener.didGetSplash(null, false, false, this);
		}
	}

	@Override
	public void onAdInterstitialClosed() {
		if (mAdsHandlerListener != null) {
			mAdsHandlerListener.didClosed();
		}
	}

}
