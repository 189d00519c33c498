package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obvizo.legacymygoodbarber.R;

/**
 * Plays the source of an HTML5 video tapped in a web page (extra "player_url") full screen,
 * with the player of VideoPlayerActivity.
 */
public class HTML5VideoFullScreenActivity extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be set before the player sets its content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while the video plays. FLAG_FULLSCREEN hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse of the slide used by HTML5VideoInterface to open the player.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
