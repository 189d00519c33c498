/*
 * Backs a ListView that shows a section's child targets, one per row, after a header row at
 * position 0. The header row reuses the fragment's mFirstCell as a spacer as tall as
 * navbar_height. The constructor reads the section's template settings once. It fills per-target
 * arrays that share mTargets' indexes: title colors, plus background image URLs or, in color mode,
 * ready-made icon drawables. getView subtracts one from the position to index these arrays and
 * fills a NodeListClassicCell through refresh or refreshColorMode.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

public class NodeListClassicAdapter extends BaseAdapter
{
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private int mSeparatorColor;
    private boolean mIsRtl;
    private String[] mTargets;
    private Integer[] mTitleColorList;
    private String[] mBackgroundsList;
    private Drawable[] mIcons; //this variable is used only for color mode
    private boolean mIsColorMode = false;
    private SimpleNavbarFragment mFragment;

    /**
     * Settings must return a non-null targets array here, because its length is read without a
     * null check.
     */
    public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        super();
        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mFragment = fragment;
        mIsColorMode = isColorMode;



        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        // When icons are hidden the title is forced on, so a cell never shows neither; for
        // example, showicon false gives mShowTitle true whatever the title setting says.
        mShowTitle = mShowIcon ? Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template) : true;

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A light gray is passed as the default separator color for templates that set none.
        mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId, template, Color.parseColor("#dbdbdb"));

        int targetLength = mTargets.length;
        mTitleColorList = new Integer[targetLength];

        mBackgroundsList = new String[targetLength];
        Resources res = GBApplication.getAppResources();
        
        // In color mode mBackgroundsList holds each section's icon URL instead of a cell
        // background image, and getView reads mIcons instead.
        if(mIsColorMode){
            mIcons = new Drawable[targetLength];
        	for (int i = 0; i < targetLength; i++) {
        		 mBackgroundsList[i] = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
        		 mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);   
        		 String mModeIcon = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                 String mModeIconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                 // The texture bitmap is loaded only when a texture URL exists; otherwise null is
                 // handed on to createTexturedOrColoredBitmap.
                 Bitmap texturedBitmap = (mModeIconColor!=null) ? DataManager.instance().getSettingsBitmap(mModeIconColor) : null;
                 int coloredBitmap = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                 if (mModeIcon != null) {
                	 Bitmap color = DataManager.instance().getSettingsBitmap(mModeIcon);
                     // Icons flagged as already colored are used as they are; others are tinted
                     // with the texture or the icon color.
                     if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                         mIcons[i] = new BitmapDrawable(res,color); 
                     } else {
                    	 mIcons[i] = new BitmapDrawable(res,UiUtils.createTexturedOrColoredBitmap(color, texturedBitmap, coloredBitmap));
                     }
                 } else {
                	 // A target without an icon URL keeps a null drawable at its index.
                	 mIcons[i] = null;
                 }
        	}	     
		}else{
			for (int i = 0; i < targetLength; i++) {
	            mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);             
	            mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
	        }
		}        
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so 3 targets give 4 rows; with no targets array only the
        // header row remains.
        return mTargets != null ? mTargets.length + 1 : 1;
    }

    @Override
    public String getItem(int position) {
        // The header offset that getView applies is used here too; the header row has no target.
        return mTargets != null && position > 0 ? mTargets[position - 1] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types keep ListView from handing a recycled header view to a target row, or the
     * reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0){

            // The header is configured only when it is first created; a recycled header already
            // carries these layout params.
            if (convertView == null){
                convertView = mFragment.mFirstCell;
                int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height);
                AbsListView.LayoutParams lp  = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        padding);

                convertView.setLayoutParams(lp);
            }

        } else {
            // Shifts past the header, so position 1 reads index 0 of mTargets and of the
            // per-target arrays.
            int pos = position - 1;
            String id = mTargets[pos];

            if (convertView == null)
            {
                // initUI applies the shared styling once per new cell; recycled cells keep it and
                // only get their content refreshed below.
                NodeListClassicCell cell = new NodeListClassicCell(parent.getContext());
                cell.initUI(mTitleTypeface, mTitleSize, mSeparatorColor, mShowIcon, mShowTitle, mIsRtl, mIsColorMode);
                convertView = cell;
            }

            if(mIsColorMode){
            	  ((NodeListClassicCell)convertView).refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(id), mTitleColorList[pos], mIcons[pos]);
            }else{
            	 ((NodeListClassicCell)convertView).refresh(Settings.getGbsettingsSectionsPrettytitle(id),mTitleColorList[pos], mBackgroundsList[pos]);
            }      
            ((CommonCell2)convertView).showDivider(true);
            // The view's tag is set to the target id of the row.
            convertView.setTag(id);

        }
        return convertView;
    }




}
