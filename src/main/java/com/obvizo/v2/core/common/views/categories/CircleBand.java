/*
 * Builds a horizontal, scrollable strip of tappable subsection titles for one section and tracks
 * which title is selected. initUI reads the section's colours, font and subsection titles from
 * Settings, creates one CircleBandItem per subsection with a 1-pixel separator between neighbours,
 * and stretches the items to fill the screen when the row is narrower. Taps go through
 * CircleClickListener, which marks the tapped item selected and passes its index to the subsection
 * listener, while selectSubsection sets the selection from outside. mItems is only filled by
 * initUI, so neither selection path works until it has run.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView {

	private static final String TAG = CircleBand.class.getSimpleName();
	
	/**
	 * Items are kept in subsection order, so a list index equals the subsection index reported to
	 * the listener. The list is null until initUI runs.
	 */
	private List<CircleBandItem> mItems;
	
	private LinearLayout container;
	private Drawable drawableBackgroundOn;
	private Drawable drawableBackgroundOff;

	/**
	 * Each constructor inflates circle_band into this view; the container and the items are only
	 * looked up and built later, in initUI.
	 */
	public CircleBand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflate the layout
		LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}

	public CircleBand(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}

	public CircleBand(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}
	
	@SuppressLint("NewApi")
	public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener subSectionListener) {		
		// The container comes from the layout inflated in the constructor, so this lookup must
		// come before any background or child is set below.
		container = (LinearLayout) findViewById(R.id.circle_band_container);
		
		setFadingEdgeLength(0);
		setLayerType(LAYER_TYPE_HARDWARE, null);
		
		String drawableOffUrl, drawableOnUrl;
		
		final int marginSeparator;
		final int textColorSelected;
		final int textColorNormal;
		final int backgroundColorDefault;
		final int backgroundColorSelected;
		final int fontSize;
		final Typeface typeface;
		
		// The circle border colour setting is used as the background colour of the separators
		// between items.
		marginSeparator = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId);
		
		backgroundColorDefault = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId);
		drawableOffUrl = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId);					
		drawableBackgroundOff = DataManager.getDefaultDrawable(drawableOffUrl, backgroundColorDefault);
		// The unselected background is set on the whole row, not per item.
		container.setBackground(drawableBackgroundOff);
		
		backgroundColorSelected = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId);
		drawableOnUrl = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId);
		// A selected colour of 0 falls back to the normal background colour when the selected
		// drawable is built.
		drawableBackgroundOn = DataManager.getDefaultDrawable(drawableOnUrl, backgroundColorSelected != 0 ? backgroundColorSelected : backgroundColorDefault);		

		textColorSelected = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId);
		textColorNormal = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId);
		fontSize = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId);
		typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId));
		
		final int nbItems = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		mItems = new ArrayList<CircleBandItem>(nbItems);
		
		String title;
		CircleBandItem item;
		View separator;
		int totalsize = 0;
		
		for (int i=0; i<nbItems; i++) {
			title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

			item = new CircleBandItem(context);
			// initUI sizes the item and sets its layout params, so it must run before the width is
			// read just below.
			item.initUI(title, drawableBackgroundOn, drawableBackgroundOff, textColorSelected, textColorNormal, fontSize, typeface);

			// totalsize tracks the natural width of the row: the item widths plus one pixel per
			// separator.
			totalsize += item.getLayoutParams().width;			

			// Each listener keeps its own copy of i, the subsection index it reports on tap.
			item.setOnClickListener(new CircleClickListener(i, subSectionListener));			
			item.setLayerType(LAYER_TYPE_SOFTWARE, null);
			
			container.addView(item);
			mItems.add(item);
			
			// Separators go only between items, so n items get n-1 separators, each 1 pixel wide
			// to match the increment.
			if (i < nbItems - 1) {
				totalsize++;
				
				separator = new View(context);
				separator.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
				separator.setBackgroundColor(marginSeparator);
				
				container.addView(separator);
			}
		}
		
		// When the row is narrower than the screen, the leftover width is shared among the items
		// so the band spans the full width without scrolling.
		int screenwidth = GBApplication.getAppResources().getDisplayMetrics().widthPixels;
		if (totalsize < screenwidth && !mItems.isEmpty()) {
			// Only reached with at least one subsection, so the divisor is never zero.
			int sizeincrem = (screenwidth - totalsize) / mItems.size();
			// sizeMax is the width left for the items once the 1-pixel separators are taken out.
			int sizeMax = screenwidth - ((mItems.size() - 1) * 1);
			int cumulativeSum = 0;
			int newSize;
			for (int i=0; i<mItems.size(); i++) {
				item = mItems.get(i);
				newSize = item.getLayoutParams().width + sizeincrem;
				// The last item takes whatever remains, which absorbs the remainder lost by
				// integer division. Example: screen 1080 and widths 200, 300, 250 plus 2
				// separators give totalsize 752, increment 328/3 = 109 and sizeMax 1078; the items
				// become 309, 409 and 1078 - 718 = 360, which with the separators totals exactly
				// 1080.
				if (i == nbItems - 1) {
					newSize = sizeMax - cumulativeSum;
				}
				cumulativeSum += newSize; 
				item.setLayoutParams(new LinearLayout.LayoutParams(newSize, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	/**
	 * Clears any current selection, then selects the item at position. An out-of-range position,
	 * or a call before initUI, throws inside the try and only logs a warning; in the out-of-range
	 * case every item has already been deselected, so none stays selected.
	 */
	public void selectSubsection(int position) {
		try {
			for (CircleBandItem item : mItems) {
				if (item.isSelected()) {
					item.setSelected(false);
				}
			}
			
			mItems.get(position).setSelected(true);			
		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to select category " + position);
		}		
	}
	
	private class CircleClickListener implements OnClickListener {
		
		int mSubsectionIndex;		
		RootActivity.SubsectionChangeListener mListener;		
		
		public CircleClickListener(int idx, RootActivity.SubsectionChangeListener listener) {
			mSubsectionIndex = idx;				
			mListener = listener;
		}
		
		@Override
		public void onClick(View v) {
			// Comparing by identity selects only the tapped view and clears all the others before
			// the listener is told of the change.
			for (CircleBandItem item : mItems) {
				item.setSelected(item == v);
			}			
			mListener.notifyChangeSubsection(mSubsectionIndex);
	    }
	}
}
