/*
 * Builds a home menu made of full-width text rows, one per root target section, stacked in a
 * weighted vertical LinearLayout. calculateNbItemsVisible picks how many rows fit from the screen
 * height in dp and also stores that height, which the row-height calculation then uses. Each row
 * opens its section when tapped. Once layout has run, calculateTextSize fits the font to the
 * measured row height, and a "sectionId" deep link is opened last.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LargeTypoHomeActivity extends HomeBaseActivity {
	private static final String TAG = "LargeTypoHomeActivity";
	private LinearLayout menuContainer;
	/**
	 * Set as a side effect of calculateNbItemsVisible, so it is valid only after that call in
	 * onCreate.
	 */
	private int screenHeightDp;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.largetypo_home_activity, mMainContainer, true);
		final String[] targets = Settings.getGbsettingsRootTargets();
		int numItems = targets.length;
		// Besides returning a count, this call fills screenHeightDp, so it must come before the
		// height calculation below.
		int numItemsVisible = Math.min(numItems, calculateNbItemsVisible());
		
		// Escape in case there isn't any items to show
		if (numItemsVisible == 0)
			return;
		final boolean isRtl = Settings.getGbsettingsRootLargeypoIsrtl();
		menuContainer = (LinearLayout) findViewById(R.id.largetypo_container);
		// Each row has weight 1, so with a weight sum equal to the visible count every row takes
		// an equal share.
		menuContainer.setWeightSum(numItemsVisible);
		LinearLayout.LayoutParams itemParams;
		Typeface typeface = DataManager.instance().getTypeface(
		        Settings.getGbsettingsRootLargetypoTextfontUrl());

		int textColor = Settings.getGbsettingsRootLargetypoTextfontColor();

		// Equal share in dp after reserving 35 dp, using integer division; e.g. 640 dp with 10
		// visible rows gives (605)/10 = 60 dp, then converted to pixels.
		int height = UiUtils.convertDpToPixel((screenHeightDp - 35) / numItemsVisible, this);
		TextView nextText;
		// Background colours cycle through the configured list by index modulo this count; e.g.
		// with 3 colours, rows 0..4 use colours 0,1,2,0,1.
		final int nbCardColors = Settings.getGbsettingsRootLargetypoSectionparamsCount();

		for (int i = 0; i < numItems; ++i) {
			// Create the text view
			nextText = new TextView(this);
			final int pad = getResources().getDimensionPixelOffset(R.dimen.typo_menu_textview_padding);

			itemParams = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			nextText.setLayoutParams(itemParams);
			nextText.setPadding(pad, 0, pad, 0);
			nextText.setText(Settings.getGbsettingsSectionsTitle(targets[i]));
			nextText.setBackgroundColor(Settings.getGbsettingsRootLargetypoSectionparamsColor(i
			        % nbCardColors));
			nextText.setTypeface(typeface);
			nextText.setTextColor(textColor);
			if (isRtl) {
				nextText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				nextText.setGravity(Gravity.CENTER_VERTICAL);
			}
			nextText.setMinHeight(height);
			// Copies the loop index into a final local so each click listener captures its own
			// row's target.
			final int sectionIndex = i;
			nextText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					LargeTypoHomeActivity.this.goToSection(targets[sectionIndex]);
				}
			});
			
			nextText.setMaxLines(1);
			nextText.setEllipsize(TextUtils.TruncateAt.END);

			menuContainer.addView(nextText);
		}
		// Posted to the container so it runs after the layout pass, when rows have measured
		// heights; called directly here, the heights would still be zero.
		menuContainer.post(new Runnable() {
			
			@Override
			public void run() {
				calculateTextSize();
			}
		});
		
		//If there is an intent sectionId we should launch that section
		String deeplinkSection = getIntent().getStringExtra("sectionId");
		if (deeplinkSection != null)
			goToSection(deeplinkSection);
	}
	
	private void calculateTextSize(){
		// Assumes all rows share the first child's height, which holds because they have equal
		// weights; it needs at least one child, which the early return for zero visible items
		// guarantees.
		final int childHeight =  menuContainer.getChildAt(0).getMeasuredHeight();
		final int pad = getResources().getDimensionPixelOffset(R.dimen.typo_menu_textview_padding);
    	// Caps text at 50 dp and otherwise fits the row minus top and bottom padding and one
    	// pixel; e.g. a 120 px row with 10 px padding gives 99, and 50 dp at density 2 is 100, so
    	// 99 px is used.
    	for (int i = 0; i < menuContainer.getChildCount(); ++i){
    		TextView view = (TextView) menuContainer.getChildAt(i);
    		//Set textsize to 50dp if possible, and if not, set it to the textview height minus the padding
    		int size = Math.min(childHeight - pad * 2 - 1, UiUtils.convertDpToPixel(50f, this));
    		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    	}
    }
    
    /**
     * Maps screen height in dp to a row count: below 430 gives 6, below 490 gives 7, below 540
     * gives 8, below 580 gives 9, and anything taller gives 10.
     */
    private int calculateNbItemsVisible(){
    	int nbItems = 6;
    	Point display = UiUtils.getScreenDimensions(this);
    	screenHeightDp = (int) UiUtils.convertPixelsToDp(display.y, this);
    	GBLog.d(TAG, "screen height in dp = " + String.valueOf(screenHeightDp));
    	if (screenHeightDp < 430){
    		nbItems = 6;
    	} else if (screenHeightDp < 490){
    		nbItems = 7;
    	} else if (screenHeightDp < 540){
    		nbItems = 8;
    	} else if (screenHeightDp < 580){
    		nbItems = 9;
    	} else {
    		nbItems = 10;
    	}
    	
    	return nbItems;
    }
}
