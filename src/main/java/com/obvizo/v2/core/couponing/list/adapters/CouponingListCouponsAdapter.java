/*
 * Feeds a section's coupons to a list, with a caller-supplied header cell at position 0 and one
 * row per displayable coupon after it. The constructor reads the section's fonts, thumbnail and
 * info settings once. updateListCoupons filters the coupons and triggers a redraw. getView then
 * returns the header for view type 0, or builds or recycles a visual or classic item view
 * depending on the fixed list type.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListCouponsAdapter extends BaseAdapter
{
	private String mSectionId;
	private List<GBCoupon> mListCoupons;
	private CouponingListType mListType;
	private Bitmap mDefaultBitmap;
	/**
	 * Header view shown at position 0; on first use it gets full width and the nav bar height.
	 */
	private View mFirstCell;
	private String mContentUrl;
	
	// Couponing list content properties
	private GBSettingsFont titleFont;
	private GBSettingsFont subtitleFont;
	private GBSettingsFont infosFont;
	private SettingsConstants.ThumbFormat configThumbFormat;
	private SettingsConstants.ThumbPosition configThumbPosition;
	private boolean configDisplayThumbnail;
	private boolean configDisplayInfos;
	private String configDefaultInfos;
	
	
	public enum CouponingListType
	{
		TEMPLATE_VISUAL,
		TEMPLATE_CLASSIC,
		UNKNOWN
	}
	
	public CouponingListCouponsAdapter(String sectionId, CouponingListType type, View firstCell)
	{
		mFirstCell = firstCell;
		mSectionId = sectionId;
		mListType = type;
		mListCoupons = new ArrayList<GBCoupon>();
		
		// These settings are read only here, so later changes reach the list only through a new
		// adapter; the list background color and opacity are instead read each time a new classic
		// cell is built.
		mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		titleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
		subtitleFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
		infosFont = Settings.getGbsettingsSectionsInfosfont(mSectionId);
		configThumbFormat = Settings.getGbsettingsSectionsThumbformat(mSectionId);
		configThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);
		configDisplayThumbnail = Settings.getGbsettingsSectionsShowthumb(mSectionId);
		configDisplayInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		configDefaultInfos = Settings.getGbsettingsSectionsInfosContentType(sectionId);
	}
	
	/**
	 * The caller's list is not kept: a new list is filled with only the coupons whose
	 * isValidToDisplay is true. contentUrl is stored for cells that are built or refreshed
	 * afterwards.
	 */
	public void updateListCoupons(List<GBCoupon> listCoupons, String contentUrl)
	{
		mContentUrl = contentUrl;
		
		if(listCoupons != null)
		{
			mListCoupons = new ArrayList<GBCoupon>();
			
			for(GBCoupon coupon : listCoupons)
				if(coupon.isValidToDisplay())
					mListCoupons.add(coupon);
		}
		else
			mListCoupons.clear();
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// The header counts as a row only when there is at least one coupon. For example, 3
		// coupons give 4 rows, and 0 coupons give 0 rows, so the header is hidden as well.
		return ((mListCoupons != null && !mListCoupons.isEmpty()) ? mListCoupons.size() + 1 : 0);
	}
	
	@Override
	public GBCoupon getItem(int position)
	{
		// Positions are shifted by one for the header. Position 0 gives -1 and so null; with 3
		// coupons, position 3 gives index 2, the last coupon.
		int pos = position - 1;
		return ((pos >= 0 && pos < mListCoupons.size()) ? mListCoupons.get(pos) : null);
	}
	
	@Override
	public long getItemId(int position)
	{
		GBCoupon coupon = getItem(position);
        // The header row gets id 0. A coupon's id goes through intValue, so it is cut to int range
        // before being widened to long.
        return ((coupon != null) ? coupon.getId().intValue() : 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
        CouponingListVisualItemView couponingListVisualItemView;
        CouponingListClassicItemView couponingListClassicItemView;
		
        switch(getItemViewType(position))
        {
        	case 0:
        		if(convertView == null)
        		{
        			// With no recycled view, the same header instance is returned each time.
        			view = mFirstCell;
		    		int navbarHeight = view.getResources().getDimensionPixelSize(R.dimen.navbar_height);
		    		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
        		}
        		else
        			view = convertView;
        		break;
        	default:
        		// mListType never changes after construction, so any recycled type-1 view is of
        		// the class this branch casts to.
        		switch(mListType)
        		{
        			case TEMPLATE_VISUAL:
        				if(convertView == null)
        				{
				    		view = new CouponingListVisualItemView(parent.getContext());
				    		couponingListVisualItemView = (CouponingListVisualItemView)view;
				    		// A new view gets the full initUI; a recycled one only has its content
				    		// refreshed.
				    		couponingListVisualItemView.initUI(mSectionId, getItem(position), null, mContentUrl);
        				}
        				else
        				{
        		    		view = convertView;
        		    		couponingListVisualItemView = (CouponingListVisualItemView)convertView;
        		    		couponingListVisualItemView.refreshUIContent(getItem(position), null, mContentUrl);
        				}
        				break;
        			case TEMPLATE_CLASSIC:
        				if(convertView == null)
        				{
				    		view = new CouponingListClassicItemView(parent.getContext());
				    		couponingListClassicItemView = (CouponingListClassicItemView) view;
				    		couponingListClassicItemView.initUI(mSectionId, getItem(position), mDefaultBitmap, mContentUrl, titleFont, subtitleFont, infosFont, configThumbFormat, configThumbPosition, configDisplayThumbnail, Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId), configDisplayInfos, configDefaultInfos);
        				}
        				else
        				{
        		    		view = convertView;
        		    		couponingListClassicItemView = (CouponingListClassicItemView) view;
        		    		couponingListClassicItemView.refreshUIContent(mSectionId, getItem(position), mContentUrl);
        				}
        				break;
        			default:
        				// UNKNOWN builds nothing and hands back the recycled view as is.
        				view = convertView;
        		}
        		break;
        }
		
		return view;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Only position 0 is type 0, so the header is never recycled into a coupon row and a
		// coupon row never into the header.
		return ((position != 0) ? 1 : 0);
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must match the two values returned by getItemViewType, 0 and 1.
		return 2;
	}
}
