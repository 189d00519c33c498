// Stand-in for the YouTube Android Player API class of the same name: builds the intent that asks
// the YouTube app to play a video, and reads the result it returns.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    static final String PLAYER_PACKAGE = "com.google.android.youtube";
    private static final String ACTION_PLAY = PLAYER_PACKAGE + ".player.action.PLAY_VIDEO";
    private static final String EXTRA_DEVELOPER_KEY = "developer_key";
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    /** The intent resolves only where the YouTube app is installed. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(ACTION_PLAY)
                .setPackage(PLAYER_PACKAGE)
                .putExtra(EXTRA_DEVELOPER_KEY, developerKey)
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /** The result named in the returned intent; UNKNOWN_ERROR when it names none. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        String name = resultIntent != null ? resultIntent.getStringExtra(EXTRA_INITIALIZATION_RESULT) : null;
        if (name != null) {
            try {
                return YouTubeInitializationResult.valueOf(name);
            } catch (IllegalArgumentException e) {
                return YouTubeInitializationResult.UNKNOWN_ERROR;
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
