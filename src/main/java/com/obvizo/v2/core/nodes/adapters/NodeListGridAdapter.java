/*
 * Backs a ListView that shows a section's targets two per row, after a header row at position 0.
 * The header row reuses the fragment's mFirstCell, sized to navbar_height. The constructor reads
 * the template settings once and fills per-target arrays indexed like mTargets. These hold title
 * color, background color and opacity, plus either background image URLs or, in color mode, icon
 * drawables. getView maps each later row to a pair of target indexes and fills the second slot
 * with placeholder values when the target count is odd. It then pushes both halves into a
 * NodeListGridCell, which was given the click listener when created.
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridAdapter extends BaseAdapter
{

    private Typeface mTitleTypeface;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private int mTitleSize;
    private int mBorderColor;
    private Integer[] mTitlesColorList;
    private String[] mBackgroundsList; //this variable is used only for list/grid mode
    private Drawable[] mIcons; //this variable is used only for color mode
    private Float[] mOpacityList;
    private Integer[] mBackgroundColorList;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mIsRtl;
    /**
     * Handed to each NodeListGridCell through initUI when the cell is created.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
    private String[] mTargets;
    private boolean mIsColorMode = false;
    private SimpleNavbarFragment mFragment;

    /**
     * Settings must return a non-null targets array, because its length is read without a null
     * check.
     */
    public NodeListGridAdapter(NodeListUneGridAdapter.NodeGridUneListener listener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        super();
        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mFragment = fragment;
        mIsColorMode = isColorMode;
        mClickListener = listener;

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);

        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        // When icons are hidden the title is forced on, so a cell always shows at least one of
        // them.
        mShowTitle = mShowIcon ? Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template) : true;


        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);

        // The default border color is 0 (fully transparent) in color mode and a light gray
        // otherwise.
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, isColorMode ? 0 :Color.parseColor("#dbdbdb"));


        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        int targetLength = mTargets.length;
        mTitlesColorList = new Integer[targetLength];
        mBackgroundColorList = new Integer[targetLength];
        Resources res = GBApplication.getAppResources();
        
        // Color mode fills mIcons and leaves mBackgroundsList null, and the other mode does the
        // reverse. getView must read only the array that matches mIsColorMode.
        if(mIsColorMode){
            mIcons = new Drawable[targetLength];
            mOpacityList = new Float[targetLength];
        	for (int i = 0; i < targetLength; i++) {
        		 mTitlesColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
	             mBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
	             mOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
                 String mModeIcon = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                 String mModeIconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                 // The texture bitmap is loaded only when a texture URL exists; otherwise null is
                 // passed on to createTexturedOrColoredBitmap.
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
            // The opacity array is allocated in both branches, since getView reads opacities in
            // either mode.
            mOpacityList = new Float[targetLength];
            mBackgroundsList = new String[targetLength];
        	for (int i = 0; i < targetLength; i++) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);             
                mTitlesColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                mOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
            }
        }
        
        
    }

    @Override
    public int getCount() {
        // Math.round on half the count rounds odd counts up, and one row is added for the header.
        // For example, 5 targets give round(2.5) = 3 pair rows plus the header, 4 in all; 4
        // targets give 3 rows; an empty array gives only the header.
        return mTargets != null ? Math.round(mTargets.length / 2f) + 1 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header spacer and type 1 a row of two cells, which keeps recycled views
        // within their own kind.
        int type = 0;

        if (position == 0) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        if (getItemViewType(position) == 0)
        {
            // The header is set up only on first creation; a recycled header keeps its layout
            // params.
            if (convertView == null) {

                convertView = mFragment.mFirstCell;
                int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.navbar_height);
                AbsListView.LayoutParams lp  = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        padding);

                convertView.setLayoutParams(lp);

            }
            v = convertView;
        } else {


            // each row shows two sections side by side
            int pos1 = (position-1)*2;
            // For example, position 3 maps to targets 4 and 5, and position 1 maps to targets 0
            // and 1.
            int pos2 = pos1 + 1;

            // initUI runs only for new cells and passes the spacing between the two halves from
            // node_list_grid_space_between_cells; recycled cells keep that setup.
            if (convertView == null) {

                NodeListGridCell cell = new NodeListGridCell(parent.getContext());
                convertView = cell;
                cell.initUI(mIsColorMode, mClickListener, mTitleTypeface, mTitleSize, mVerticalAlign, mHorizontalAlign, mBorderColor, mShowIcon, mShowTitle, parent.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells), mIsRtl);
            }

            String id1 = mTargets[pos1];
            String id2 = null;

            String title2= null;
            String background2= null;

            // On the last row of an odd count pos2 runs past the end. For example, with 5 targets
            // row 3 gives pos1 4 and pos2 5, so id2 stays null.
            if (pos2 < mTargets.length) {
                id2 = mTargets[pos2];
            }




            if(mIsColorMode){
            	Drawable icon2= null;
            	int titleColor2= 0;
            	int backgroundColor2= 0;
            	// The empty second slot gets a null title and icon, color 0 and opacity 1 unless a
            	// second target exists.
            	float backgroundOpacity2= 1;
                if (id2 != null) {
                    title2 = Settings.getGbsettingsSectionsPrettytitle(id2);
                    titleColor2 = mTitlesColorList[pos2];
                    backgroundColor2 = mBackgroundColorList[pos2];
                    backgroundOpacity2 = mOpacityList[pos2];
                    icon2 = mIcons[pos2];
                } 
                ((NodeListGridCell)convertView).refreshColorMode(id1, id2, Settings.getGbsettingsSectionsPrettytitle(id1), title2, mTitlesColorList[pos1], titleColor2, mBackgroundColorList[pos1], backgroundColor2, mOpacityList[pos1], backgroundOpacity2, mIcons[pos1], icon2);

            }else{
            	// The empty second slot gets a null title and background, color 0 and opacity 1
            	// unless a second target exists.
            	float backgroundOpacity2= 1;
            	int backgroundColor2= 0;
            	int titleColor2= 0;
            	
	             if (id2 != null) {
                     //set values for child2
                     title2 = Settings.getGbsettingsSectionsPrettytitle(id2);
                     titleColor2 = mTitlesColorList[pos2];
                     backgroundColor2 = mBackgroundColorList[pos2];
                     backgroundOpacity2 = mOpacityList[pos2];
                     background2 = mBackgroundsList[pos2];
                 }
	             ((NodeListGridCell)convertView).refresh(id1, id2, Settings.getGbsettingsSectionsPrettytitle(id1), title2, mTitlesColorList[pos1], titleColor2, mBackgroundColorList[pos1], backgroundColor2, mOpacityList[pos1], backgroundOpacity2, mBackgroundsList[pos1], background2);
            }
            
        	
        	
        	v = convertView;
        }
        


        // Returns either the header view or the filled pair cell.
        return v;
    }

    /**
     * Rows carry no single item object; this returns null for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
}
