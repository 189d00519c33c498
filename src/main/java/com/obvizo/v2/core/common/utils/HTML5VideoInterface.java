/*
 * Lets a page's JavaScript start native video playback: once registered on a WebView, viewVideo
 * opens HTML5VideoFullScreenActivity with the URL under "player_url".
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

//Binding to expose native functions to web
public class HTML5VideoInterface{
	Activity mActivity;

	public HTML5VideoInterface(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public void viewVideo(final String videoURL) {
		// JavaScript bridge calls arrive off the UI thread, so the activity start and the slide
		// animation are posted to it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.startActivity(new Intent(mActivity, HTML5VideoFullScreenActivity.class).putExtra("player_url", videoURL));
				mActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});
	}
}
