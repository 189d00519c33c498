// Stand-in for the Facebook Audience Network class of the same name: no ad is ever served here, so
// each load ends with onError(this, AdError.NO_FILL), posted on the main thread, and the ad's texts
// and image stay null (as before any load).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    /** An image of the ad. */
    public static class Image {

        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private AdListener mAdListener;

    /**
     * The context is ignored here, unlike in the SDK.
     */
    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        // no ad is ever loaded, so there is none
        return null;
    }

    public String getAdCallToAction() {
        // no ad is ever loaded, so there is none
        return null;
    }

    public Image getAdCoverImage() {
        // no ad is ever loaded, so there is none
        return null;
    }

    /** A click on the view is reported to the listener as a click on this ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener listener = mAdListener;
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }
}
