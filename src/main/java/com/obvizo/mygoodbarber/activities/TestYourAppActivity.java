/*
 * Shows one chosen webzine with two ways to test it: a browser preview of its web version and a
 * native sandbox launch. onCreate reads the webzine, the full webzine list, login info and a
 * return target from the launching intent. It then loads the icon from the disk image cache and
 * wires click and touch listeners on both containers, the navbar back button and an optional
 * download link. The list, login info and return target are only carried along so the tab bar and
 * navigateUp can hand them back to the grid. The native launch calls resetPreviousApp before
 * registering the new sandbox app and opening the splash screen.
 */
package com.obvizo.mygoodbarber.activities;

import static com.obvizo.mygoodbarber.utils.UiUtils.alphaDimHi;
import static com.obvizo.mygoodbarber.utils.UiUtils.alphaDimLow;
import static com.obvizo.mygoodbarber.utils.UiUtils.backTransition;
import static com.obvizo.mygoodbarber.utils.UiUtils.beautifyNavbarString;
import static com.obvizo.mygoodbarber.utils.UiUtils.beautifyNavbarTitle;
import static com.obvizo.mygoodbarber.utils.UiUtils.buildAndAttachTabBar;
import static com.obvizo.mygoodbarber.utils.UiUtils.forwardTransition;
import static com.obvizo.mygoodbarber.utils.UiUtils.prepareNavbarButton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.mygoodbarber.ui_elements.TabBar.State;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsStrategy;

import java.util.ArrayList;

public class TestYourAppActivity extends Activity {

	/**
	 * The webzine under test; every listener reads it, so it must be set from the intent extra
	 * before any click can arrive.
	 */
	private Webzine				webzine;
	/**
	 * Never read entry by entry here; it is only passed to the tab bar and back to the grid in
	 * navigateUp.
	 */
	private ArrayList<Webzine>	webzines;
	/**
	 * Opened with the same directory name and arguments as in WebzineGridActivity, so icons stored
	 * there under a webzine's icon hash can be read here.
	 */
	private DiskLruImageCache	cache;
	private LoginInfo			loginInfo;
	/**
	 * Passed through unchanged to the tab bar and to the grid on navigate up.
	 */
	private String				returnTo;

	private RoundedImageView	nativeIcon;

	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_testyourapp_activity);
		final RelativeLayout container = (RelativeLayout) this.findViewById(R.id.testyourapp_container);

		// Pairs with WebzineGridActivity, which calls login() on create and resume and logout() on
		// pause.
		LogoutEventListener.getInstance().logout();

		// extract webzine
		Intent intent = this.getIntent();
		webzines = intent.getParcelableArrayListExtra("webzines");
		webzine = intent.getParcelableExtra("webzine");
		cache = new DiskLruImageCache(this, getString(R.string.cache_dir), 4194304, Bitmap.CompressFormat.JPEG, 100);
		loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		RelativeLayout html5Container = (RelativeLayout) this.findViewById(R.id.html5_container);
		RelativeLayout nativeContainer = (RelativeLayout) this.findViewById(R.id.native_container);

		nativeIcon = (RoundedImageView) findViewById(R.id.imageView3);
		nativeIcon.setImageRadius(.3f);

		// Needs cache and webzine assigned and nativeIcon found, which is why it comes after those
		// steps.
		retrieveAndSetIconFromCache();

		((TextView) nativeContainer.findViewById(R.id.native_header)).setText(getString(R.string.native_version).toUpperCase());

		((TextView) html5Container.findViewById(R.id.html5_header)).setText(getString(R.string.html5_version).toUpperCase());

		final Activity currentActivity = this;
		html5Container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				// Retrieve hash if already logged in
				SharedPreferences prefs = TestYourAppActivity.this.getSharedPreferences(TestYourAppActivity.this.getString(R.string.preferences), MODE_PRIVATE);
				// A missing hash means no stored ident; the click then only logs and restores the
				// view's opacity.
				String hash = prefs.getString("hash", null);
				if (hash != null) {
					String preview = "&redirect=preview";
					// For version "3" the URI is domain + "/manage/?ident=" + hash +
					// "&redirect=preview". Any other version uses the admin path plus NEW_QS, e.g.
					// domain D and hash H give D/admin/?ident=H&NEW_QS=D/m/?local=1.
					if (webzine.getVersion().contentEquals("3")) {
						final String path = "/manage/?ident=";
						viewIntent.setData(Uri.parse(webzine.getDomaine() + path + hash + preview));
					} else {
						final String path = "/admin/?ident=";
						final String local = "/m/?local=1";
						viewIntent.setData(Uri.parse(webzine.getDomaine() + path + hash + "&NEW_QS=" + webzine.getDomaine() + local));
					}

					// Starts the browser only when some activity can handle the VIEW intent;
					// otherwise nothing opens and no transition runs.
					if (Utils.canResolveIntent(viewIntent)) {
						TestYourAppActivity.this.startActivity(viewIntent);
						forwardTransition(currentActivity);
					}

				} else {
					GBLog.d(this.getClass().getName(), "hash is null");
				}
				// Runs on every click, whether or not anything was opened.
				alphaDimHi(view);
			}
		});

		// pressed states
		html5Container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(R.drawable.mygb_border_test_button_down);
					break;

				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.mygb_border_test_button_up);
					break;

				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the pressed background is swapped.
				return false;
			}
		});

		nativeContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.isClickable()) {
					// Must run before the setCurrentSandboxApp call below: the reset ends by
					// registering an empty sandbox app, and the following call then registers this
					// webzine.
					resetPreviousApp();

					String splashscreen = webzine.getSplashscreen();

					// A null splashscreen becomes "" so getBytes is never called on null; the
					// resulting hash is the name WebzineGridActivity matches when purging
					// splashscreen files.
					if (splashscreen == null) {
						splashscreen = "";
					}

					// retrieveIconFromCache supplies the cached icon, or the bundled default icon
					// when the cache misses.
					GBApplication.setCurrentSandboxApp(webzine.getDomaine(), webzine.getWebzineId(),
							webzine.getApiKey(), webzine.getApiSecret(), webzine.getName(), retrieveIconFromCache(),
							HashUtils.toSHA1(splashscreen.getBytes()), R.drawable.mygb_splash_default,
							webzine.getIdentifiant());

					TestYourAppActivity.this.startActivity(new Intent(currentActivity, SplashscreenActivity.class));

				}
			}
		});

		nativeContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(R.drawable.mygb_border_test_button_down);
					break;

				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.mygb_border_test_button_up);
					break;

				}
				return false;
			}
		});

		// build navbar
		/*
		 * LEFT BUTTON
		 */
		final LinearLayout navbarLeft = (LinearLayout) findViewById(R.id.navbar_button_left);
		prepareNavbarButton(navbarLeft, R.drawable.mygb_navbar_button_back_togrid);
		navbarLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				navigateUp();
			}
		});
		/*
		 * responsive navigation
		 */
		navbarLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					alphaDimLow(view);
					break;
				case MotionEvent.ACTION_UP:
					alphaDimHi(view);
					break;
				}
				return false;
			}
		});

		/*
		 * TITLE
		 */
		final TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(beautifyNavbarString(this.webzine.getName()));
		beautifyNavbarTitle(title);

		/*
		 * TABBAR
		 */
		TabBar.State[] state = { State.OFF, State.OFF, State.ON, State.OFF };
		// Only the third of the four tab entries is ON; the webzine list and login info go in
		// wrapped together, with returnTo passed alongside.
		buildAndAttachTabBar(container, this, state, new LoginAndWebzines(loginInfo, webzines),
				webzine, this.returnTo);

		// download link only when an android build exists
		if (webzine.getBuild().equals("1")) {
			findViewById(R.id.download_text).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					// Version "3" webzines append /apiv3/build/android/install to the domain; all
					// others append /apps/build/android/install.
					viewIntent.setData(Uri.parse(webzine.getDomaine()
							+ ((webzine.getVersion().contentEquals("3")) ? "/apiv3/build/android/install"
									: "/apps/build/android/install")));
					alphaDimHi(view);
					TestYourAppActivity.this.startActivity(viewIntent);
					forwardTransition(currentActivity);
				}
			});
		} else {
			// hide download app button
			findViewById(R.id.download_text).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the navbar button instead of the default finish.
		navigateUp();
	}

	private void navigateUp() {
		// Rebuilds the extras the grid reads from its intent out of the values this screen
		// received, so the grid reopens with the same list and login.
		Intent intent = new Intent(this, WebzineGridActivity.class);
		intent.putParcelableArrayListExtra("webzines", webzines).putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo);
		startActivity(intent);
		backTransition(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the progress circle each time the screen returns to the foreground.
		UiUtils.hideProgressCircle(this);
	}

	private void resetPreviousApp() {

		// Calls reset on each manager, then registers an empty sandbox app (nulls, empty strings
		// and -1), before the caller registers the real one.
		StatsManager.reset();
		DataManager.reset();
		AdsStrategy.reset();
		Settings.reset();
		GBApiUserManager.reset();
		GBChatApiManager.reset();
		NavigationAndDetailsFactory.reset();
		GBApplication.setCurrentSandboxApp(null, "", "", "", "", null, null, -1, "");

	}

	// ------------------------------------------------------------------------------------------
	// cache management
	// ------------------------------------------------------------------------------------------
	public void retrieveAndSetIconFromCache() {
		// Looks up by the webzine's icon hash, the same key the grid's purge matches file names
		// against; on a miss the bundled default icon is decoded and shown instead.
		Bitmap bitmap = cache.getBitmap(webzine.getIconHash());
		if (bitmap == null) {
			GBLog.d("retrieveIconFromCache", "bitmap from cache is null " + webzine.getIconHash());
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);
		}
		setBitmap(bitmap);

	}

	/**
	 * Same lookup as retrieveAndSetIconFromCache, but it returns the bitmap for
	 * setCurrentSandboxApp instead of showing it; each call reads the cache again.
	 */
	public Bitmap retrieveIconFromCache() {
		Bitmap bitmap = cache.getBitmap(webzine.getIconHash());

		if (bitmap == null) {
			GBLog.d("retrieveIconFromCache", "bitmap from cache is null " + webzine.getIconHash());
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);
		}

		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.nativeIcon.setImageBitmap(bitmap);
	}

}
