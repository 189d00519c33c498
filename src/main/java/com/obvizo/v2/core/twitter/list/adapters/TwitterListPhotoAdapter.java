/*
 * Feeds a list whose first row is a header view owned by the TwitterListPhoto fragment and whose
 * other rows are TwitterListPhotoCell views, one per tweet. The constructor reads the section's
 * styling from Settings once, and that styling is applied to a row cell only when the cell is
 * first built. getView sizes the header from the fragment's own height plus the category bar
 * height when more than one subsection is enabled, and forwards header touches to the fragment's
 * cover cell. Rows map list position p to tweet index p - 1, get their borders and divider from
 * their place in the list, and report taps by tweet index through OnTwitterItemClick. The tweet
 * list is read from the fragment on every call.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhoto;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListPhotoAdapter extends BaseAdapter {

	private final TwitterListPhoto twitterListPhoto;
	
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
	private float mCornerRadius;
	
	
	/**
	 * Resolves fonts, colors, separator style, default thumbnail, layout direction and corner
	 * radius for the section. The list opacity is merged into the background color here.
	 */
	public TwitterListPhotoAdapter(TwitterListPhoto twitterListPhoto, Context context, String sectionId) {
		super();
		this.twitterListPhoto = twitterListPhoto;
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

		mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId);
		// A stored radius of -1 is replaced by 1, so the cells always receive a concrete radius.
		mCornerRadius = mCornerRadius == -1 ? 1 : mCornerRadius;
	}


	/**
	 * With no tweets the count is 1, leaving only the header.
	 */
	public int getCount() {
		// +1 for the header cell
		return twitterListPhoto.getmListTweets().size() + 1;
	}


	public Object getItem(int position) {return null;}

	
	public long getItemId(int position) {return position;}
	
	
	public int getViewTypeCount() {
        GBLog.v("TWITTER", "" + (twitterListPhoto.getmPageInfos() != null));
        return 2;
    }
	
	
	/**
	 * Type 0 is the header at position 0 and type 1 is every tweet row. These fit the two types
	 * declared by getViewTypeCount, so recycled views never cross between header and row.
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
			cell  = twitterListPhoto.getFirstCell();
			Resources res = mContext.getResources();
			     
			// The fragment supplies the base height. Example: subsections enabled with a count of
			// 2 and the PAGER template add category_pager_height to it. A single subsection, or
			// any other template, leaves the fragment's height unchanged.
			int headerHeight = twitterListPhoto.getFirstCellHeight();
			SettingsConstants.CategoryTemplate catTemplate = Settings
					.getGbsettingsSectionsCategoriesTemplate(mSectionId);
			
			if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
					&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {

				if (catTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
					headerHeight += res
							.getDimensionPixelSize(R.dimen.circleband_height);
				} else if (catTemplate == SettingsConstants.CategoryTemplate.PAGER) {
					headerHeight += res
							.getDimensionPixelSize(R.dimen.category_pager_height);

				} else if (catTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
					headerHeight += res
							.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
				}
			}

			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
			cell.setClickable(true);
			cell.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event){
					// Touches are passed to the fragment's cover cell. Returning true consumes
					// them, so the list does not handle the header as a row.
					twitterListPhoto.getTwitterListPhotoCoverCell().dispatchTouchEvent(event);
					return true;
				}
			});
		} else {
			final int fixedPosition = position -1;

			// Create cell if it does not exist
			if (convertView == null) {
				// Styling is set only when the cell is created; a recycled convertView already
				// carries it because all rows share the section settings.
				cell  = new TwitterListPhotoCell(mContext);
				((TwitterListPhotoCell)cell).initUI(
							mTitleTypeface, mTitleSize, mTitleColor, 
							mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
							mCellBackgroundColor,
							mBorderColor, mDividerType, mDividerColor, mIsRtl, mCornerRadius);

			} else {
				cell = convertView;
			}
			
			TwitterListPhotoCell twitterListPhotoCell = (TwitterListPhotoCell)cell;

			// Each bind refreshes the cell with its tweet and the default thumbnail, so recycled
			// cells never keep stale content.
			twitterListPhotoCell.refresh(twitterListPhoto.getmListTweets().get(fixedPosition),
										mDefaultIcon);
			
			// With three tweets, index 0 gets the top border, index 2 gets the bottom border and
			// no divider, and index 1 gets only the divider. A single tweet gets both borders and
			// no divider.
			boolean borderTop = (fixedPosition == 0);
			boolean borderBottom = (fixedPosition == twitterListPhoto.getmListTweets().size() - 1 ? true : false);
			twitterListPhotoCell.showBorders(true, borderTop, true, borderBottom);
			twitterListPhotoCell.showDivider((fixedPosition == twitterListPhoto.getmListTweets().size() - 1 ? false : true));

			// The listener is set again on every bind so that a recycled cell reports its current
			// tweet index, not the list position or an earlier index.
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
