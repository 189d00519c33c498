/*
 * Requests banner and interstitial ads through the SDK using the integer ids in a SmaatoItem, and
 * relays the results to an AdsHandlerListener. Each get method first checks its ids and reports
 * failure at once if any is -1, the value SmaatoItem keeps when parsing fails. Otherwise it builds
 * the ad on the UI thread and starts an asynchronous load. The BannerView is wrapped in a
 * RelativeLayout held in mAdView, and onReceiveAd hands that wrapper, not the BannerView, to the
 * listener. The interstitial is shown from onReadyToShow right after the listener is told. stop
 * and refreshAdViewBanner do nothing, since the banner reloads itself.
 */
package com.obvizo.v2.data.ads.smaato;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.ClosingLandingPageFailed;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoHandler extends AbstractAdHandler implements AdListenerInterface, InterstitialAdListener {
    private static final String TAG = "SmaatoHandler";

    private SmaatoItem mItem = null;
    private AdsHandlerListener mListener;
    
    private RelativeLayout mAdView;
    private Interstitial mInterstitial;
    
 // EventListener
    private final InterstitialAdListener			adListener;
    
 // This is a SmaatoBanner Ad Listener object
    private final AdListenerInterface				bannerListener;

    public SmaatoHandler(SmaatoItem item, AdsHandlerListener listener) {
    	// Both final listener fields refer to this handler, and the Runnables use them to register
    	// the handler's own callbacks with the SDK views.
    	adListener = this;
        bannerListener = this;
    	mItem = item;
        mListener = listener;
    }

    public void getBanner(final Activity activity) {
        final int publisherId = mItem.getPublisherId();
        final int adSpaceId = mItem.getListAdSpaceId();
        // A -1 marks an id that SmaatoItem could not parse. If either id is -1, failure is
        // reported synchronously and no view is built.
        if (publisherId == -1 || adSpaceId == -1) {
            mListener.didFailGetBanner();
        }
        else {
            activity.runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	            	// mAdView is replaced on each call, so onReceiveAd always hands over the
	            	// wrapper built most recently.
	            	mAdView = new RelativeLayout(activity);
	                final BannerView banner = new BannerView(activity);
	                banner.getAdSettings().setPublisherId(publisherId);
	                banner.getAdSettings().setAdspaceId(adSpaceId);
	                // The banner reloads itself at this frequency, so refreshAdViewBanner has
	                // nothing to do.
	                banner.setAutoReloadFrequency(15);
	                banner.addAdListener(bannerListener);
	    			
	                // The landing-page callbacks only log and change no state.
	                banner.setBannerStateListener(new BannerStateListener() {
	
	    				@Override
	    				public void onWillOpenLandingPage(BaseView banner) {
	    					GBLog.d(TAG, "onWillOpenLandingPage");
	    					
	    				}
	    				
	    				@Override
	    				public void onWillCloseLandingPage(BaseView banner)
	    						throws ClosingLandingPageFailed {
	    					GBLog.d(TAG, "onWillCloseLandingPage");
	    					
	    				}
	    			});
	
	    			// Set the ad dimension
	    			banner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
	                // The banner fills the wrapper's width at a fixed height of 60 dp in pixels.
	                mAdView.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(60.0F, activity)));
	    			
	    			// Download the banner Ad
	    			banner.asyncLoadNewBanner();
	            }
	        });
        }
    }

    public void getSplash(final Activity activity) {
        final int publisherId = mItem.getPublisherId();
        final int adSpaceId = mItem.getSplashAdSpaceId();
        // Same guard as the banner, but it checks the splash ad space id and reports
        // didFailGetSplash.
        if (publisherId == -1 || adSpaceId == -1) {
            mListener.didFailGetSplash();
        }
        else {
            activity.runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	                // The instance is kept in a field because onReadyToShow calls show on it.
	                mInterstitial = new Interstitial(activity);
	    			mInterstitial.setInterstitialAdListener(adListener);
	    			
	    			mInterstitial.getAdSettings().setPublisherId(publisherId);
	    			// Set the Ad Space id in the ad settings
	    			mInterstitial.getAdSettings().setAdspaceId(adSpaceId);
	                mInterstitial.asyncLoadNewBanner();
	            }
	        });
        }
    }

    @Override
    public void stop() {
    }
    
    @Override
    protected void refreshAdViewBanner(Activity activity) {
    }

    /*----------------------------------------------------------------------------*/
    /* LISTENER */
    /*----------------------------------------------------------------------------*/
    /* BANNERS */
    /*----------------------------------------------------------------------------*/
    @Override
    public void onReceiveAd(AdDownloaderInterface source, ReceivedBannerInterface returnedAd) {
        GBLog.d(TAG, "onReceiveAd");

		// Only the ERROR status counts as failure. Any other status hands the wrapper view to the
		// listener.
		if (returnedAd.getStatus() == BannerStatus.ERROR) {
			GBLog.w(TAG, "Error code: " + returnedAd.getErrorCode() + ", error message: " + returnedAd.getErrorMessage());
			mListener.didFailGetBanner();
		} else {
			// Display the banner
			mListener.didGetBanner(mAdView);
		}
    }
    

    /*----------------------------------------------------------------------------*/
    /* Splash */
    /*----------------------------------------------------------------------------*/

	@Override
	public void onFailedToLoadAd() {
	    GBLog.d(TAG, "onFailedToLoadAd");
        mListener.didFailGetSplash();
	}

	@Override
	public void onReadyToShow() {
	    GBLog.d(TAG, "onReadyToShow");
	    // The listener is told with both flags true before show is called on the stored
	    // interstitial.
	    mListener.didGetSplash(null, true, true, this);
		mInterstitial.show();
	}

	@Override
	public void onWillClose() {
	    GBLog.d(TAG, "onWillClose");
	    // Closing is reported in onWillClose, before the interstitial has actually closed.
	    mListener.didClosed();
	}

	@Override
	public void onWillOpenLandingPage() {
	    GBLog.d(TAG, "onWillOpenLandingPage");
	}

	@Override
	public void onWillShow() {
	    GBLog.d(TAG, "onWillShow");
	}
    
}
