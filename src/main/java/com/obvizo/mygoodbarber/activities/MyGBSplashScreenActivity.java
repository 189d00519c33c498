/*
 * Splash screen that picks the first step from the shared preferences. When both accountId and
 * hash are stored, it logs in with them after one second through NetworkUtils.requestLogin,
 * passing false as LoginActivity does for a saved hash. Otherwise, after two seconds it opens
 * LoginActivity and forwards the incoming "link" extra.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;

public class MyGBSplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mygb_splash_screen_activity);

		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.preferences), Context.MODE_PRIVATE);

		final String accId = sharedPreferences.getString("accountId", "");
		final String hash = sharedPreferences.getString("hash", "");

		if (!accId.equals("") && !hash.equals("")) {
			final MyGBSplashScreenActivity currentActivity = this;

			// Handler() binds to the main thread's looper here, so both delayed runnables run on
			// the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					NetworkUtils.requestLogin(accId, hash, currentActivity, false);
				}
			}, 1000);

		} else {
			final MyGBSplashScreenActivity currentActivity = this;

			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startActivity(new Intent(currentActivity, LoginActivity.class).putExtra("link", getIntent().getStringExtra("link")));
					UiUtils.forwardTransition(currentActivity);
				}
			}, 2000);
		}
	}
}
