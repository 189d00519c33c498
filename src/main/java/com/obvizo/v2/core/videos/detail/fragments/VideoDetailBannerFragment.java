package com.obvizo.v2.core.videos.detail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.models.GBVideo;

/**
 * Banner video page: the video picture, its play button and the title make a header under the
 * navbar that shrinks while the text scrolls up.
 */
public class VideoDetailBannerFragment extends VideoDetailClassicFragment {

    static final String TAG = "VideoDetailBannerFragment";

    public VideoDetailBannerFragment() {
        super();
    }

    public VideoDetailBannerFragment(String sectionId, GBVideo video, int textSize, int webviewAdditionalPadding, RelativeLayout fullscreenContainer) {
        super(sectionId, video, textSize, webviewAdditionalPadding, fullscreenContainer);
    }

    @Override
    protected boolean isBanner() {
        // Turns on the parent's banner behaviour: fixed header height, title over the picture
        // instead of in the page, and the header that shrinks on scroll.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent builds the view from the banner layout. This page only makes that layout's
        // gradient visible.
        view.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);
        return view;
    }
}
