/*
 * Feeds a list whose first row is a spacer header from the TwitterListClassic fragment and whose
 * other rows are TwitterListClassicCell views, one per tweet. The constructor reads the section's
 * fonts, colors, separator, default thumbnail, profile-photo flag, layout direction, corner radius
 * and a tinted tweet icon from Settings once. These values go into a cell only when it is first
 * created. getView sizes the header from the navigation bar height, plus the category bar height
 * when more than one subsection is enabled. Rows map list position p to tweet index p - 1, and no
 * click listener is attached to them here.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassic;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBTwitter;

public class TwitterListClassicAdapter extends BaseAdapter {
	
	private final TwitterListClassic twitterListClassic;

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
    private Bitmap mTweetIcon;
    
    private float mCornerRadius;
    
    private boolean mShowPhoto = false;
    private boolean mIsRtl = false;

	public TwitterListClassicAdapter(TwitterListClassic twitterListClassic, Context context, String sectionId) {
		super();
		this.twitterListClassic = twitterListClassic;
		mContext = context;
		mSectionId = sectionId;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// The section's list opacity is merged into the background color, so cells get a single
		// color value that already carries its alpha.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		
		mShowPhoto = Settings.getGbsettingsSectionsShowprofilepic(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionId) ;
		// A stored radius of -1 becomes 0 for this template.
		mCornerRadius = mCornerRadius == -1 ? 0 : mCornerRadius ;
		

		// The raw icon is fetched first and then replaced by the result of
		// createTexturedOrColoredBitmap, which also receives the section's texture bitmap and
		// normal color.
		mTweetIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionId));
		Bitmap bmpTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonNormaltextureImageurl(sectionId));
		int color = Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionId) ;
		mTweetIcon =  UiUtils.createTexturedOrColoredBitmap(mTweetIcon, bmpTexture, color);

	}

	/**
	 * An empty tweet list still yields 1, the header alone.
	 */
	public int getCount() {
		// +1 for the header cell
		return twitterListClassic.getmListTweets().size() + 1;
	}

	public Object getItem(int position) { return null; }
	
	public long getItemId(int position) { return position; }
	
	/**
	 * Position 0 is type 0 and everything after it is type 1. This matches the two types declared
	 * by getViewTypeCount, so headers and tweet rows are recycled separately.
	 */
	public int getItemViewType(int position) {
        if (position == 0) {
        	return 0;
        } else {
        	return 1;
        }
    }
	
	public int getViewTypeCount() {
        return 2;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {

		View cell = null;

		int viewtype = getItemViewType(position);

		if (viewtype == 0) {
			// The header view belongs to the fragment and is reused as is; convertView is ignored
			// for it.
			cell  = twitterListClassic.getFirstCell();
			Resources res = mContext.getResources();

			int headerHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

			SettingsConstants.CategoryTemplate catTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

			// Extra height is added only when subsections are enabled and more than one exists.
			// Example: subsections enabled with a count of 3 and the PAGER template give
			// navbar_height plus category_pager_height. With a single subsection, or any template
			// other than the three checked, the header stays at navbar_height.
			if ( Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) >1) {
			    if (catTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
			                    headerHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
			    } else if (catTemplate == SettingsConstants.CategoryTemplate.PAGER) {
			                    headerHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
			    } else if (catTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
			                    headerHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
			  }
			}
			
			
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));

		} else {
			final int fixedPosition = position -1;

			// Create cell if it does not exist
			if (convertView == null) {
				// Styling is applied only on creation; recycled cells keep it because all rows
				// share the section settings.
				cell = new TwitterListClassicCell(mContext);
				((TwitterListClassicCell)cell).initUI(
									mTweetIcon,
									mTitleTypeface, mTitleSize, mTitleColor, 
									mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
									mCellBackgroundColor,
									mBorderColor, mDividerType, mDividerColor, mShowPhoto, mIsRtl,mCornerRadius);
				
			} else {
				cell = convertView;
			}
			
			TwitterListClassicCell twitterListClassicCell = (TwitterListClassicCell)cell;

			// Every bind refreshes the cell with its tweet and the default thumbnail, so a
			// recycled cell never shows the previous tweet.
			twitterListClassicCell.refresh(twitterListClassic.getmListTweets().get(fixedPosition),
									mDefaultIcon);
			
			// With three tweets, index 0 gets the top border, and index 2 gets the bottom border
			// and no divider. A lone tweet gets both borders and no divider.
			boolean borderTop = (fixedPosition == 0);
			boolean borderBottom = (fixedPosition == twitterListClassic.getmListTweets().size() - 1 ? true : false);
			twitterListClassicCell.showBorders(true, borderTop, true, borderBottom);
			twitterListClassicCell.showDivider((fixedPosition == twitterListClassic.getmListTweets().size() - 1 ? false : true));
			
		}

		return cell;
	}

}
