/*
 * Splits the webzines into two pager tabs by version string, "3" for the first tab and "4" for the
 * second. Each tab is a new WebzineGridFragment built with its own list and the shared cache and
 * login info. A webzine whose version is neither "3" nor "4" appears in neither tab.
 */
package com.obvizo.mygoodbarber.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebzineGridPagerAdapter extends FragmentStatePagerAdapter{
	
	private DiskLruImageCache mCache;
	private LoginInfo mloginInfo;

	private ArrayList<Webzine> mWebzinesV3, mWebzinesV4;
	private Map<Integer, String> mFragmentTags;

	private FragmentManager mFragmentManager;
	
	private final int V3_TAB_POSITION = 0, V4_TAB_POSITION = 1;
	/**
	 * The page count is fixed at two, whether or not either version list is empty.
	 */
	private int TOTAL_PAGES = 2;

	public WebzineGridPagerAdapter(
			FragmentManager fragmentManager,ArrayList<Webzine> webzines,DiskLruImageCache cache, LoginInfo loginInfo) {
		super(fragmentManager);
		mFragmentManager = fragmentManager;
		mCache = cache;
		mloginInfo = loginInfo;

		mFragmentTags = new HashMap<Integer, String>();
		
		initWebzinesLists(webzines);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case V3_TAB_POSITION:
			return new WebzineGridFragment(mWebzinesV3, mCache, mloginInfo);
		case V4_TAB_POSITION:
			return new WebzineGridFragment(mWebzinesV4, mCache, mloginInfo);
		default:
			// Any position other than the two tabs falls back to the version-3 list.
			return new WebzineGridFragment(mWebzinesV3, mCache, mloginInfo);
		}
	}

	private void initWebzinesLists(ArrayList<Webzine> webzines) {

		mWebzinesV3 = new ArrayList<Webzine>();
		mWebzinesV4 = new ArrayList<Webzine>();
		for (Webzine webzine : webzines) {
			if (webzine.getVersion().equals("3"))
				mWebzinesV3.add(webzine);
			if (webzine.getVersion().equals("4"))
				mWebzinesV4.add(webzine);
		}
	}

	@Override
	public int getCount() {
		return TOTAL_PAGES;
	}

}
