/*
 * Feeds a list whose first row is a header view owned by the TwitterListBanner fragment and whose
 * other rows are TwitterListPhotoCell views, one per tweet. The constructor reads the section's
 * styling from Settings once, and that styling goes into a row cell only when the cell is first
 * built. Each getView call then refreshes the cell with one tweet and sets its borders, divider
 * and click callback. List position p maps to tweet index p - 1, because the header occupies
 * position 0. The tweet list is read from the fragment on every call, so counts and indexes follow
 * whatever list it currently holds.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBanner;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListBannerAdapter extends BaseAdapter {

	private final TwitterListBanner twitterListBanner;
	
	private Context mContext;
	protected String mSectionId;
	
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	
	private int mCellBackgroundColor;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	
	private Bitmap mDefaultIcon;
	
	private boolean mIsRtl = false;
	private float mCornerRadius ;
	
	/**
	 * Resolves fonts, colors, separator style, default thumbnail, layout direction and corner
	 * radius for the section. The background color has the section's list opacity folded in
	 * through UiUtils.addOpacity.
	 */
	public TwitterListBannerAdapter(TwitterListBanner twitterListBanner, Context context, String sectionId) {
		super();
		this.twitterListBanner = twitterListBanner ;
		mContext = context;
		mSectionId = sectionId;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId) ;
		// A stored radius of -1 is replaced by 1 here, so the cells always receive a concrete
		// value.
		mCornerRadius = mCornerRadius == -1 ? 1 : mCornerRadius ;

	}

	/**
	 * With no tweets the count is 1, so the list still shows the header alone.
	 */
	public int getCount() {
		// +1 for the header cell
		return twitterListBanner.getmListTweets().size() + 1;
	}

	public Object getItem(int position) {return null;}

	public long getItemId(int position) {return position;}
	
	public int getViewTypeCount() {
        GBLog.v("TWITTER", "" + (twitterListBanner.getmPageInfos() != null));
                return 2;
    }
	
	/**
	 * Type 0 is the header at position 0 and type 1 is every tweet row. This matches the two types
	 * reported by getViewTypeCount, so the list never recycles a header as a row or a row as a
	 * header.
	 */
	public int getItemViewType(int position) {
        if (position == 0) {
        	return 0;
        } else {
        	return 1;
        }
    }
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell = null;

		int viewtype = getItemViewType(position);

		if (viewtype == 0) {
			// The header is the fragment's own view, returned regardless of convertView, with its
			// height taken from the fragment.
			cell = twitterListBanner.getFirstCell();
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, twitterListBanner.getFirstCellHeight()));
			cell.setClickable(true);
			cell.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event){
					// Touches on the header are handed to the fragment's cover cell. Returning
					// true consumes them, so the list does not treat the header as a pressed row.
					twitterListBanner.getTwitterListBannerCoverCell().dispatchTouchEvent(event);
					return true;
				}
			});

		} else {
			final int fixedPosition = position -1;

			// Create cell if it does not exist
			if (convertView == null) {
				// Styling goes in only at creation; a recycled convertView already carries it
				// because every row shares the same section settings.
				cell = new TwitterListPhotoCell(mContext);
				((TwitterListPhotoCell)cell).initUI(
							mTitleTypeface, mTitleSize, mTitleColor, 
							mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
							mCellBackgroundColor,
							mBorderColor, mDividerType, mDividerColor, mIsRtl, mCornerRadius);
				
			} else {
				cell = convertView;
			}

			final TwitterListPhotoCell twitterListCell = (TwitterListPhotoCell)cell;

			twitterListCell.refresh(twitterListBanner.getmListTweets().get(fixedPosition),
									mDefaultIcon);
			
			// Example with three tweets: index 0 gets the top border, index 2 gets the bottom
			// border and no divider, and index 1 gets only the divider. A single tweet gets both
			// borders and no divider.
			boolean borderTop = (fixedPosition == 0);
			boolean borderBottom = (fixedPosition == twitterListBanner.getmListTweets().size() - 1 ? true : false);
			twitterListCell.showBorders(true, borderTop, true, borderBottom);
			twitterListCell.showDivider((fixedPosition == twitterListBanner.getmListTweets().size() - 1 ? false : true));

			// The listener is replaced on every bind because a recycled cell would otherwise
			// report the tweet index it showed before. The callback receives the tweet index, not
			// the list position.
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					if(onTwitterItemClick != null) {
						onTwitterItemClick.onItemClick(fixedPosition);
					}
				}			
			});
		}

		return cell;
	}

	
	/**
	 * Optional; while it is unset, row taps do nothing.
	 */
	private OnTwitterItemClick onTwitterItemClick;
	
	public void setOnTwitterItemClick(OnTwitterItemClick onTwitterItemClick) {
		this.onTwitterItemClick = onTwitterItemClick;
	}
	
	public interface OnTwitterItemClick {
		public void onItemClick(int position);
	}
}
