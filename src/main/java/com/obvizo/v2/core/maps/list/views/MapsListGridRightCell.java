/*
 * Shows one map item as a grid-style row with the thumbnail on the right. The row holds a title, a
 * subtitle, an info line taken from the item's filtering type, an optional distance, a headline
 * marker and the thumbnail. Each constructor inflates the row layout into the inherited mContent.
 * initUI must be called before refresh: it sets the row height, finds the views and styles them.
 * refresh copies one GBMaps item into those views. The info line and the distance both use the
 * infos typeface, size and color.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list cell for the grid maps list design, with the thumbnail on the right
 */
public class MapsListGridRightCell extends CommonCell2 {

    private static final String TAG = MapsListGridLeftCell.class.getSimpleName();
    
    /** The title of the map */
    protected TextView mTitle;

    protected TextView mSubtitle;
    
    /**
     * Info line holding the upper-cased filtering type, or empty text when there is none.
     */
    protected TextView mMapInfos;

    /** The icon of the map */
    public ImageView mIcon;

    /**
     * Section id saved by initUI; refresh uses it to format each subtitle.
     */
    private String mSectionId;

    private TextView mDistance;

    public MapsListGridRightCell(Context context) {
        super(context);
        // attachToRoot true places the inflated children inside mContent, where initUI finds and
        // resizes them.
        LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public MapsListGridRightCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public MapsListGridRightCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
    }

    public void initUI(int height, Typeface titleFont, int titleSize, int titleColor, Typeface subTitleFont,
            int subtitleSize, int subtitleColor, Typeface infosFont, int infosSize, int infosColor,
            int shortSeparatorSize, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int separatorColor,
            boolean infosVisible, boolean iconVisible, SettingsConstants.SeparatorType separatorType, int separatorSize,
            String sectionId, boolean textAlignment) {

        super.initUI(separatorColor, separatorType, separatorSize, sectionId, shortSeparatorSize);

        mSectionId = sectionId;
        // Change the cell height
        FrameLayout.LayoutParams contentLayoutParams =
                (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The height is a pixel value applied to mContent. The cast assumes the parent is a
        // FrameLayout, and a ClassCastException is thrown otherwise.
        contentLayoutParams.height = height;
        mContent.setLayoutParams(contentLayoutParams);

        mTitle = ((TextView) findViewById(R.id.map_title));
        mDistance = ((TextView) findViewById(R.id.map_distance));
        
        mSubtitle = ((TextView) findViewById(R.id.map_subtitle));
        mMapInfos = ((TextView) findViewById(R.id.map_infos));

        // When textAlignment is true, title, subtitle, info and distance are all right-aligned;
        // when false, each keeps the gravity from the layout.
        if (textAlignment) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mMapInfos.setGravity(Gravity.RIGHT);
            mDistance.setGravity(Gravity.RIGHT);
        }
        // Make sure the infos are visible
        mMapInfos.setVisibility(View.VISIBLE);

        // The single icon view keeps the size and visibility defined in the layout.
        mIcon = (ImageView) findViewById(R.id.map_icon);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mDistance.setTextColor(infosColor);
        mDistance.setTypeface(infosFont);
        mDistance.setTextSize(infosSize);
        
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subTitleFont);
        mSubtitle.setTextSize(subtitleSize);

        mMapInfos.setTextColor(infosColor);
        mMapInfos.setTypeface(infosFont);
        mMapInfos.setTextSize(infosSize);

        // The info line is made VISIBLE above and becomes INVISIBLE only when infosVisible is
        // false, so its space in the row is kept.
        if (!infosVisible) {
            mMapInfos.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh(GBItem item, Bitmap loadingThumbnail, int currentIndex) {

        GBMaps maps = (GBMaps) item;

        // Load title and subtitle
        mTitle.setText(maps.getTitle());
        mSubtitle.setText(maps.formatSubtitle(mSectionId));
        // Use the filtering type as infos
        String typeString = null;
        // With no filtering object, typeString stays null. A missing "type" key makes getString
        // throw JSONException, which is logged and leaves typeString null.
        JSONObject filtering = maps.getFiltering();
        if (filtering != null){
            try {
                typeString = filtering.getString("type");
            } catch (JSONException e) {
                GBLog.e("error parsing filtering", e.toString());
            }
        }
        // Null, empty text and the text "null" (how a JSON null can come back from getString) all
        // give an empty info line. For example, {"type":"museum"} gives MUSEUM. Writing "" also
        // replaces any type left by an earlier refresh.
        if (typeString != null && !typeString.equals("") && !typeString.equals("null")){
            mMapInfos.setText(typeString.toUpperCase());
        }else{
            mMapInfos.setText("");
        }
        // A distance string accepted by Utils.isStringValid is shown; otherwise the view is set to
        // GONE and the decision is logged under TAG.
        if (Utils.isStringValid(maps.getDistanceString())){
            GBLog.d(TAG, maps.getDistanceString());
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(maps.getDistanceString());
        }else{
            GBLog.d(TAG, "NO GEOLOC");
            mDistance.setVisibility(View.GONE);
        }

        // The headline marker is looked up on each call, and its visibility is set from isHeadLine
        // every time, so each refresh overwrites the previous item's state.
        if (maps.isHeadLine()){
            findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.map_headline).setVisibility(View.GONE);
        }
        // Load the thumbnail
        DataManager.instance().loadItemImage(maps.getThumbnail(), mIcon, loadingThumbnail);
    }
}
