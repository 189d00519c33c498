package com.obvizo.v2.data.ads;

import android.view.View;

import com.facebook.ads.NativeAd;

import java.io.Serializable;

/**
 * A loaded native ad, shown as one more cell of an article list at position getIndex(). The
 * texts are copied from the provider's ad; the ad itself is kept only in memory for click
 * tracking.
 */
public class GBNativeAd implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Item type that the article lists test to draw an ad cell.
     */
    private static final String TYPE_FACEBOOK_NATIVE_AD = "facebooknativead";

    private final String mType;
    private final String mTitle;
    private final String mCallToAction;
    private final String mImageUrl;
    private final int mIndex;
    /**
     * Transient, so a deserialized copy holds null here and registerViewForClick does nothing.
     */
    private transient NativeAd mNativeAd;

    public GBNativeAd(NativeAd nativeAd, int index) {
        mNativeAd = nativeAd;
        // Every instance is a Facebook native ad cell.
        mType = TYPE_FACEBOOK_NATIVE_AD;
        mTitle = nativeAd.getAdTitle();
        mCallToAction = nativeAd.getAdCallToAction();
        // Without a cover image the url is null, and the cell has no picture to load.
        mImageUrl = nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl() : null;
        mIndex = index;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Position of the ad in the list.
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * Makes the given cell open the ad when clicked. A copy read back from a cache has no ad
     * left and registers nothing.
     */
    public void registerViewForClick(View view) {
        if (mNativeAd != null && view != null) {
            mNativeAd.registerViewForInteraction(view);
        }
    }
}
