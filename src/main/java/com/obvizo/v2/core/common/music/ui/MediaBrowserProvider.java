package com.obvizo.v2.core.common.music.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Implemented by the fragment that holds the connection to MusicService, so that its child
 * fragments reach the same browser.
 */
public interface MediaBrowserProvider {

    /**
     * The child fragments use this browser rather than connecting their own.
     */
    MediaBrowserCompat getMediaBrowser();
}
