/*
 * Shows one map item as a classic list row with a title, a subtitle, an optional distance line and
 * a thumbnail on the left or right. Each constructor inflates the row layout into the inherited
 * mContent container. initUI then finds the child views, applies fonts, colors, sizes, alignment
 * and visibility, and stores the section id. refresh fills those views from one GBMaps item. It
 * must run after initUI, because it uses view fields that only initUI assigns; calling it first
 * throws a NullPointerException.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * A list cell for the classic maps list design
 */
public class MapsListClassicCell extends CommonCell2 {

    private static final String TAG = MapsListClassicCell.class.getSimpleName();
    
    /** The title of the map */
    protected TextView mTitle;

    /**
     * Subtitle text, built by the item from the stored section id; when hidden it uses INVISIBLE,
     * so the row keeps its height.
     */
    protected TextView mSubtitle;

    /** The icon of the map */
    public ImageView mIcon;

    /**
     * Section id kept from initUI so that refresh can pass it to formatSubtitle.
     */
    private String mSectionId;

    /**
     * Distance line, styled through a GBSettingsFont instead of the separate typeface, size and
     * color arguments that title and subtitle use.
     */
    private GBTextView mDistance;

    public MapsListClassicCell(Context context) {
        super(context);
        // With attachToRoot true, the layout's children are added under mContent, so findViewById
        // in initUI can reach them.
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public void initUI(Typeface titleFont, int titleSize, int titleColor, Typeface subTitleFont,
            int subtitleSize, int subtitleColor, GBSettingsFont gbsettingsfont, int shortSeparatorSize, 
            SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int separatorColor, boolean subtitleVisible,
            boolean iconVisible, SettingsConstants.SeparatorType separatorType, int separatorSize, String sectionId, boolean textAlignment) {

        super.initUI(separatorColor, separatorType, separatorSize, sectionId, shortSeparatorSize);

        addCommonPadding();

        mSectionId = sectionId;

        mTitle = ((TextView) findViewById(R.id.map_title));
        mDistance = ((GBTextView) findViewById(R.id.map_distance));
        mSubtitle = ((TextView) findViewById(R.id.map_infos));

        // When textAlignment is true, title and subtitle are right-aligned; otherwise the gravity
        // set in the layout stays.
        if (textAlignment) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Make sure the subtitle is visible
        mSubtitle.setVisibility(View.VISIBLE);

        // Handle image position
        mIcon = ((ImageView) findViewById(
                thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.map_icon_left : R.id.map_icon_right));

        // Handle image size
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        // Only the chosen icon view is sized and shown or hidden: map_icon_left for LEFT,
        // map_icon_right for any other position. Width and height come from dimension resources
        // already converted to pixels.
        params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
        params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
         mIcon.setLayoutParams(params);

        // Handle image visibility
        if (iconVisible){
            mIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the icon out of the layout, so the text can use its width.
            mIcon.setVisibility(View.GONE);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        // The int overload of setTextSize uses scaled-pixel units, so a titleSize of 16 means 16sp
        // and follows the user's font scale.
        mTitle.setTextSize(titleSize);
        
        mDistance.setGBSettingsFont(gbsettingsfont);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subTitleFont);
        mSubtitle.setTextSize(subtitleSize);

        // The subtitle was set VISIBLE above, so a repeated initUI call can show it again; here it
        // is hidden only when subtitleVisible is false.
        if (!subtitleVisible) {
            mSubtitle.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh(GBItem item, Bitmap loadingThumbnail, int currentIndex) {

        // The cast throws ClassCastException for any GBItem that is not a GBMaps.
        GBMaps maps = (GBMaps) item;

        // Load title and subtitle
        mTitle.setText(maps.getTitle());
        mSubtitle.setText(maps.formatSubtitle(mSectionId));
        // When Utils.isStringValid accepts the distance string, the distance is shown with that
        // text; otherwise the view is removed with GONE. Both paths log at debug level under TAG.
        if (Utils.isStringValid(maps.getDistanceString())){
            GBLog.d(TAG, maps.getDistanceString());
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(maps.getDistanceString());
        }else{
            GBLog.d(TAG, "NO GEOLOC");
            mDistance.setVisibility(View.GONE);
        }

        // Load the thumbnail
        DataManager.instance().loadItemImage(maps.getThumbnail(), mIcon, loadingThumbnail);
    }
}
