/*
 * Pages the root section titles vertically for a ViewPager, as equal-height TextViews in one
 * LinearLayout per page. The per-page count comes from the screen height in dp and the configured
 * item count, capped by the number of sections, and drives both getCount and the slot range each
 * page fills. Slots past the last section get a blank text so the last page keeps the same row
 * height. Clicking a title asks the HomeBaseActivity to open that section.
 */
package com.obvizo.v2.core.roots.adapters;

import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class SlateMenuPagerAdapter extends PagerAdapter {
	
	private final static String TAG = "SlateMenuPagerAdapter";
	
	private HomeBaseActivity slateActivity;
	private static int nbSections;
	private static int nbItemsPerPage;
	private String[] mTargets;
	private int itemsTextSize;
	
	public SlateMenuPagerAdapter(HomeBaseActivity activity){
		slateActivity = activity;
		mTargets = Settings.getGbsettingsRootTargets();
		nbSections = mTargets.length;
		
		nbItemsPerPage = calculateNbItemsPerPage();
		// Fewer sections than the per-page count shrink pages to fit: 3 sections give 3 items per
		// page and a single page.
		nbItemsPerPage = Math.min(nbItemsPerPage, nbSections);
		
		itemsTextSize = Settings.getGbsettingsRootSlateTextfontSize();
	}
	
	/**
	 * A setting of -1 means auto: 5 items below 490 dp, else 6. Otherwise the setting is capped by
	 * height bands, so 12 items on a 500 dp screen give 8.
	 */
	private int calculateNbItemsPerPage() {
		
		Point p = UiUtils.getScreenDimensions(slateActivity);
		int screenHeightDp = (int) UiUtils.convertPixelsToDp(p.y, slateActivity);
		int itemsPerPage = Settings.getGbsettingsRootHomemenunbitems();
		
		GBLog.d(TAG, "screen height in dp = " + String.valueOf(screenHeightDp));
		
		if(itemsPerPage == -1) { // auto -> depending on the screen height
			
			if(screenHeightDp < 490)
				return 5;
			else
				return 6;
		}
		
		if (screenHeightDp < 430)
			return Math.min(itemsPerPage, 6);
			
		if (screenHeightDp < 490)
			return Math.min(itemsPerPage, 7);
	
		if (screenHeightDp < 540)
			return Math.min(itemsPerPage, 8);
		
		if (screenHeightDp < 580)
			return Math.min(itemsPerPage, 9);
		
		// screenHeightDp >= 580
		return Math.min(itemsPerPage, 10);
	}
	
	@Override
	public int getCount() {
		double nbPage = (double)nbSections / (double)nbItemsPerPage;
		
		return (int)Math.ceil(nbPage);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LinearLayout ll = new LinearLayout(container.getContext());
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		// A weightSum equal to the item count and a weight of 1 per TextView give each slot an
		// equal share of the page height.
		ll.setWeightSum(nbItemsPerPage);
		container.addView(ll);
		
		// Page position covers slots position*n to position*n+n-1; with 13 sections and 6 per
		// page, page 2 fills only slot 12.
		for (int i = position * nbItemsPerPage; i < position * nbItemsPerPage + nbItemsPerPage; i++) {
			
			final TextView text = new TextView(container.getContext());
			text.setGravity(Gravity.CENTER);
			text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			
			if (i < nbSections) {
				
				text.setText(Settings.getGbsettingsSectionsTitle(mTargets[i]));
				text.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSlateTextfontUrl(mTargets[i])));
				text.setTextSize((float)itemsTextSize);
				text.setTextColor(Settings.getGbsettingsSectionsSlateTextfontColor(mTargets[i]));
				
				// Final copy for the click listener, since i keeps changing.
				final int itemPosition = i;
				text.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { slateActivity.goToSection(mTargets[itemPosition]); }});
			}
			else {
				text.setText(" ");
			}
			
			ll.addView(text);
		}
		return ll;
	}

	public int getNbItemsPerPage() {
		return nbItemsPerPage;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
