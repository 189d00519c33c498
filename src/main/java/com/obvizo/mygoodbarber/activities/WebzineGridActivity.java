/*
 * Shows the webzines as filterable grids in a two-tab pager, with a search bar that can replace
 * the navbar. onCreate reads the webzine list and login info from the intent and opens the disk
 * image cache. It then deletes cached icon and splashscreen files that no listed webzine still
 * references, and builds the tabs, pager adapter, logout and search buttons. Text typed in the
 * search bar flows through applyFilter to the grid adapter of every pager page. showSearchbar and
 * hideSearchbar cross-fade the navbar and search bar; back closes the search bar first and
 * otherwise moves the task to the background.
 */
package com.obvizo.mygoodbarber.activities;

import static com.obvizo.mygoodbarber.utils.UiUtils.alphaDimHi;
import static com.obvizo.mygoodbarber.utils.UiUtils.alphaDimLow;
import static com.obvizo.mygoodbarber.utils.UiUtils.backTransition;
import static com.obvizo.mygoodbarber.utils.UiUtils.beautifyNavbarString;
import static com.obvizo.mygoodbarber.utils.UiUtils.beautifyNavbarTitle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.adapters.WebzineGridPagerAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.ui_elements.LogoutButton;
import com.obvizo.mygoodbarber.ui_elements.SearchButton;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the two interfaces so SearchButton can call showSearchbar and the image cache can be
 * reached through getCache.
 */
public class WebzineGridActivity extends FragmentActivity implements SearchButton.Callbacks,
		DiskLruImageCache.Cacheable {

	/**
	 * Assigned after the cancel listener is attached; that listener only reads it on click, after
	 * onCreate has finished.
	 */
	private EditText				mSearchEditText;
	private ImageView				mClearText;

	/**
	 * Shared with the pager adapter and returned by getCache.
	 */
	private DiskLruImageCache		mCache;

	private ArrayList<Webzine>		mWebzines;
	private RelativeLayout			mSearchbar;
	private RelativeLayout			mNavbar;

	/**
	 * Its adapter supplies the fragments that applyFilter walks through.
	 */
	private ViewPager				mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_webzine_grid_activity);
		// this class acts as a middle man between application activities and logoutEventListener

		LogoutEventListener.getInstance().login();
		Intent intent = this.getIntent();
		final LoginInfo loginInfo = intent.getParcelableExtra("loginInfo");
		// extract mWebzines
		Intent incomingIntent = getIntent();
		mWebzines = incomingIntent.getParcelableArrayListExtra("webzines");

		// A missing extra becomes an empty list so clearCache and the adapter get a list; with it,
		// clearCache keeps no webzine icon or splashscreen file.
		if (mWebzines == null) {
			mWebzines = new ArrayList<>();
		}
		// initiate cache
		mCache = new DiskLruImageCache(this, getString(R.string.cache_dir), 4194304,
				Bitmap.CompressFormat.JPEG, 100);
		// remove stale cached icon
		clearCache(mCache.getDiskCacheDir(this, getString(R.string.cache_dir)));

		mNavbar = (RelativeLayout) findViewById(R.id.include);
		new LogoutButton(this, loginInfo, R.id.navbar_button_left,
				new int[] { R.id.webzine_gridview });

		// Tab positions map one to one to pager pages through setCurrentItem and the page-change
		// listener, so the tab order must match the adapter's page order.
		TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
		mTabLayout.setBackgroundColor(Color.parseColor("#ecf1f1"));
		mTabLayout.setTabTextColors(Color.parseColor("#00405b"), Color.parseColor("#009ed9"));
		mTabLayout.addTab(mTabLayout.newTab().setText(this.getString(R.string.v3_tab_title)));
		mTabLayout.addTab(mTabLayout.newTab().setText(this.getString(R.string.v4_tab_title)));

		mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#009ed9"));

		mViewPager = (ViewPager) findViewById(R.id.pager);
		WebzineGridPagerAdapter adapter = new WebzineGridPagerAdapter(getSupportFragmentManager(),
				mWebzines, mCache, loginInfo);
		mViewPager.setAdapter(adapter);
		// Keeps the tab indicator in step with swipes; the tab listener below handles the other
		// direction, from tab tap to page.
		mViewPager
				.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

		// go to selected tab bar element
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mViewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// ------------------------------------------------------------------------------------------
		// Custom navigation
		// ------------------------------------------------------------------------------------------
		// Search button
		new SearchButton(this, this, R.id.navbar_button_right);

		// get search bar
		mSearchbar = (RelativeLayout) findViewById(R.id.searchbar);
		// get cancel button
		View cancel = findViewById(R.id.searchbar_cancel);
		// Clearing the text and the filter before hiding leaves every grid unfiltered once the bar
		// closes.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset search result
				mSearchEditText.setText("");
				applyFilter("");
				hideSearchbar();
			}
		});

		// get search bar edittext
		mSearchEditText = (EditText) findViewById(R.id.searchbar_edit);
		// get cancel text
		mClearText = (ImageView) findViewById(R.id.searchbar_clear_text);
		// bind listener to search bar
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filters on every keystroke, so results update live and the IME search action
				// only has to hide the keyboard.
				applyFilter(s);

				// process clear text button stuff
				if (!s.toString().isEmpty()) {
					mClearText.clearAnimation();
					mClearText.setVisibility(View.VISIBLE);
				} else {
					mClearText.clearAnimation();
					mClearText.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				/*
				 * handle search button
				 */
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					mSearchbar.clearFocus();
					return true;
				}
				return false;
			}
		});
		/*
		 * responsive navigation
		 */
		mClearText.setOnTouchListener(new OnTouchListener() {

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
				// Returning false lets the click listener still run after the dim and restore.
				return false;

			}
		});

		mClearText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text triggers the watcher above, which removes the filter and hides
				// this button.
				mSearchEditText.setText("");
			}
		});

		// Title
		TextView titleText = (TextView) findViewById(R.id.navbar_title_text);
		titleText.setText(beautifyNavbarString(this.getString(R.string.webzine_title_text)));
		beautifyNavbarTitle(titleText);
	}

	// if a mWebzine is deleted from the identifier then it's icon can be purged in the cache
	private void clearCache(File cacheDirectory) {

		// With no file array there is nothing to purge, and the splashscreen cleanup below is
		// skipped as well.
		File[] files = DiskLruCacheUtils.getFilesFromDir(cacheDirectory);
		if (files == null) {
			return;
		}

		List<String> webzineHashes = new ArrayList<String>();
		if (mWebzines == null) {
			return;
		}
		final int webzinesSize = mWebzines.size();
		for (int i = 0; i < webzinesSize; ++i) {
			webzineHashes.add(mWebzines.get(i).getIconHash());
		}

		for (File file : files) {
			// A name such as "abc.0" or "abcblur.0" reduces to "abc"; replace removes every ".0"
			// and "blur", not just a suffix. The file is deleted unless the reduced name is a
			// current icon hash, "journal" or "defaultmygbhash".
			String fileName = file.getName().replace(".0", "");
			if (fileName.contains("blur")) {
				fileName = fileName.replace("blur", "");
			}

			if (!webzineHashes.contains(fileName) && !fileName.contentEquals("journal")
					&& !fileName.contentEquals("defaultmygbhash")) {
				GBLog.d("delete", fileName);
				file.delete();
			}
		}

		// Splashscreen files are named by HashUtils.toSHA1 of the webzine's splashscreen string,
		// the same hash TestYourAppActivity passes when launching. Webzines with no splashscreen
		// add no name, and every file without a matching name is deleted.
		List<String> splashscreenHashes = new ArrayList<String>();
		// getDir creates the directory if it does not exist yet.
		File splashscreenCacheDirectory = this.getDir("splashscreens", this.MODE_PRIVATE);

		final int splashscreensNumber = mWebzines.size();
		for (int i = 0; i < splashscreensNumber; ++i) {
			String splashscreenHash = mWebzines.get(i).getSplashscreen();
			if (splashscreenHash != null) {

				splashscreenHashes.add(HashUtils.toSHA1(splashscreenHash.getBytes()));
			}
		}

		File[] splashscreenFiles = splashscreenCacheDirectory.listFiles();

		for (File file : splashscreenFiles) {
			String fileName = file.getName();
			if (!splashscreenHashes.contains(fileName)) {
				file.delete();
			}

		}

	}

	/*
	 * filter the grid of every page with the given text
	 */
	private void applyFilter(CharSequence s) {

		// instantiateItem returns the fragment for each position; fragments whose grid adapter is
		// still null are skipped.
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
		for (int i = 0; i < mViewPager.getAdapter().getCount(); ++i) {
			WebzineGridFragment f = (WebzineGridFragment) adapter.instantiateItem(mViewPager, i);
			if (f != null && f.getAdapter() != null) {
				f.getAdapter().getFilter().filter(s);
			}
		}
	}

	// this class acts as a middle man between application activities and logoutEventListener
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the listener logout whenever this screen leaves the foreground.
		LogoutEventListener.getInstance().logout();
	}

	// this class acts as a middle man between application activities and logoutEventListener
	@Override
	protected void onResume() {
		super.onResume();
		LogoutEventListener.getInstance().login();
	}

	@Override
	public DiskLruImageCache getCache() {
		return mCache;
	}

	// ------------------------------------------------------------------------------------------
	// Searchbar related functionalities
	// ------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// close searchbar
		if (mSearchbar.getVisibility() == View.VISIBLE) {
			// reset search result
			mSearchEditText.setText("");
			applyFilter("");
			hideSearchbar();
		} else {
			// send the app to the background
			moveTaskToBack(true);
			backTransition(this);
		}
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it; it runs only after the search
		// bar's fade has ended.
		imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	}

	@Override
	public void showSearchbar() {
		// hide navbar
		ViewCompat.animate(mNavbar).setDuration(200).alpha(0).start();
		mSearchbar.setVisibility(View.VISIBLE);
		ViewCompat
				.animate(mSearchbar)
				.setDuration(200)
				.alpha(1)
				.setStartDelay(100)
				.setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
						mSearchEditText.requestFocus();
					}

					@Override
					public void onAnimationEnd(View view) {
						mSearchbar.bringToFront();
						showKeyboard();
					}

					@Override
					public void onAnimationCancel(View view) {
					}
				}).start();
	}

	public void hideSearchbar() {
		// hide keyboard
		hideKeyboard();
		mSearchEditText.clearFocus();
		ViewCompat
				.animate(mSearchbar)
				.setDuration(200)
				.alpha(0)
				.setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
					}

					@Override
					public void onAnimationEnd(View view) {
						// GONE is set only once the fade ends, which is when onBackPressed stops
						// treating the search bar as open.
						mSearchbar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(View view) {
					}
				}).start();

		// show navbar
		ViewCompat.animate(mNavbar).setDuration(200).alpha(1).setStartDelay(100).start();
	}
}
