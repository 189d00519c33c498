/*
 * Shows an article in a list row with a title, a subtitle, a thumbnail, a distance label and a
 * headline badge. initUI binds the views, sizes the thumbnail, styles the text and chooses the
 * badge drawable, and it keeps the normal title and background colours. refresh fills the title,
 * and when infos are shown it colours and bolds the span between euro signs in the subtitle. It
 * always loads the thumbnail. Under the group setting it either applies dark headline styling or
 * restores the stored colours, then writes a distance label built by getDistanceString.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.text.DecimalFormat;

/**
 * This View represents a classic cell used in a news list view
 * from a specified xml file.
 */
public class ArticleListClassicCellLaProvence extends CommonCell2 {
	/** The title text view. */
    private TextView mTitle;
	/** The infos text view. */
    private TextView mSubtitle;
	/** The icon. */
    private ImageView mIcon;
    /** The distance text view. */
    private TextView mDistance;
    /** headline icon */
    private ImageView mHeadLineIcon;
    /** title color in regular mode */
    private int mTitleColor;
    /** normal cell background color */
    private int mNormalBackgroundColor;

	/** Values used to set internal layout. */
	protected boolean mShowSummary,
					  mShowInfos;
    /**
     * Cut length used for getSummaryWithCesure when the summary is shown.
     */
    protected int mCesureOffset;

    /** The section id. */
    private String mSectionId;
    
	public ArticleListClassicCellLaProvence(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
	}
	
	public ArticleListClassicCellLaProvence(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
	}
	
	public ArticleListClassicCellLaProvence(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
	}
	
	public void initUI(boolean showInfos, boolean showSummary, boolean showThumb,
	        Typeface titleFont, int titleSize, int titleColor,
	        Typeface subtitleFont, int subtitleSize, int subtitleColor,
	        int backgroundColor, SettingsConstants.ThumbFormat thumbPos, SettingsConstants.ThumbPosition pos,
	        int summarySize, int cellPadding, SettingsConstants.SeparatorType separatorType,
	        int separatorSize, String sectionId, boolean alignRight) {
		//Initialize cell style
		super.initUI(cellPadding, separatorType, separatorSize, sectionId, backgroundColor);
		// Padding from the base class is added after super.initUI has set the cell style.
		addCommonPadding();
        mSectionId = sectionId;
		
		mTitle = ((TextView) findViewById(R.id.article_title));
		mSubtitle = ((TextView) findViewById(R.id.article_infos));
        // The distance label and headline badge exist only in this cell's layout.
        mDistance = (TextView) findViewById(R.id.article_distance_laprovence);
		mHeadLineIcon = (ImageView) findViewById(R.id.article_icon_left_headline_laprovence);

		if (alignRight) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		// LEFT binds the left icon view; any other position binds the right one.
		mIcon = (ImageView) findViewById(pos == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);

		//Set cell configuration
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = summarySize;
        mTitleColor = titleColor;
        
        //Set thumb dimensions
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        // When showThumb is false the icon keeps its layout size and visibility, and no minimum
        // height is set.
        if(showThumb) {
        	//Default dimensions
        	mIcon.setVisibility(View.VISIBLE);
            switch (thumbPos) {
				case SQUARE:
		            params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
		            params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
					break;
				case WIDE:
		            params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
		            // WIDE thumbnails use their own height dimension here, unlike the plain
		            // classic cell.
		            params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_la_provence_h);
					break;
			}
            mIcon.setLayoutParams(params);
        }
        
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);
        
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
        // No extra spacing is added; lines are spaced at 1.2 times the normal height.
        mSubtitle.setLineSpacing(0, 1.2f);
        
        mDistance.setTypeface(titleFont);
        // The float overload of setTextSize takes scaled pixels, so the distance is 13 sp.
        mDistance.setTextSize((float)13);
        // Picks one of two headline drawables by a case-insensitive comparison of the webzine id
        // against a fixed id.
        mHeadLineIcon.setImageDrawable(getResources().getDrawable(Settings.getWebzineid().equalsIgnoreCase("147657") ? R.drawable.corsematin_headline : R.drawable.laprovence_headline));

        // Stored so that a non-headline refresh can restore the background after a headline
        // darkened it.
        mNormalBackgroundColor = backgroundColor;
	}
	
	/**
	 * Refresh method implementation.
	 *
	 * @param item the item
	 * @param notFoundBitmap the not found bitmap
	 */
	@Override
	public void refresh(GBItem item, Bitmap notFoundBitmap) {
		GBArticle article = (GBArticle) item;
        mTitle.setText(article.getTitle());
        
        if (mShowInfos) {
        String subtitle = article.formatSubtitle(mSectionId);

        // First and last euro signs; when only one is present both indexes are equal.
        int firstPricePosition = subtitle.indexOf("€");
        int lastPricePosition = subtitle.lastIndexOf("€");
                
				// Highlights only when the two signs are fewer than five characters apart.
				// Example: "5€ 8€" has them at 1 and 4, a gap of 3, so "€ 8€" is styled; a single
				// sign gives a gap of 0 and styles just that character.
				if(firstPricePosition != -1 && lastPricePosition != -1 && lastPricePosition - firstPricePosition < 5) {
					//has price in value
					SpannableString str = new SpannableString(subtitle);
					
		            //yellow price
			        ForegroundColorSpan fgSpanPrice = new ForegroundColorSpan(Color.parseColor("#ffc63e"));
			        // The end is lastPricePosition + 1 because span ends are exclusive, so the
			        // last euro sign is included.
			        str.setSpan(fgSpanPrice, firstPricePosition, lastPricePosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        StyleSpan boldSpanPrice = new StyleSpan(Typeface.BOLD);
			        str.setSpan(boldSpanPrice, firstPricePosition, lastPricePosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSubtitle.setText(str);

				} else {
					//no price in value
					mSubtitle.setText(subtitle);
					
				}
        	// Shown whether or not a price span was applied.
        	mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
        	mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
        	mSubtitle.setVisibility(View.VISIBLE);
        } else {
        	mSubtitle.setVisibility(View.GONE);
        }
        
        //Set thumbnail
        DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, notFoundBitmap);

        // When the group setting is off, the colours, badge and distance text are left as they
        // were.
        if(Settings.isLaProvenceGroup()) {
            if(article.isHeadLine()) {
                //headline configuration
                mDistance.setTextColor(Color.WHITE);
                // The dark background is set on the cell itself, not on mContent.
                setBackgroundColor(Color.parseColor("#2d2d2d"));
                mHeadLineIcon.setVisibility(View.VISIBLE);
                mTitle.setTextColor(Color.WHITE);
            } else {
                //unset configuration
                mDistance.setTextColor(Color.parseColor("#e3001b"));
                setBackgroundColor(mNormalBackgroundColor);
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                mHeadLineIcon.setVisibility(View.INVISIBLE);
                // Every value that the headline branch changes is reset here, because an earlier
                // refresh of this view may have applied headline styling.
                mTitle.setTextColor(mTitleColor);
            }
            // An invalid distance, or one that getDistanceString cannot parse, sets null and
            // clears the label.
            mDistance.setText(Utils.isStringValid(article.getDistance()) ? getDistanceString(article.getDistance()) : null);
        }
	}

    /**
     * Turns a numeric distance string into a short label. Below 1 it gives truncated metres, so
     * 0.4567 becomes "456m". Below 100 it gives kilometres with at most one decimal, so 12.34
     * becomes "12.3km" and 5.0 becomes "5km", with the decimal separator following the default
     * locale. From 100 up it truncates, so 123.9 becomes "123km". A string that cannot be parsed
     * is logged and yields null.
     */
    public String getDistanceString(String distStr) {
        try
        {
            float dist = Float.parseFloat(distStr);
            // Negative values also fall into this branch, so -0.5 becomes "-500m".
            if(dist < 1f) {
                //meters
                return (int)(dist * 1000f) + "m";
            } else if(dist < 100) {
                //kilometers with one decimal
                return new DecimalFormat("###.#").format(dist) + "km";
            } else {
                // kilometers
                return (int)(dist)+ "km";
            }
        } catch(Exception e) {
            GBLog.e("NEWS CELL", "problem on getting distance");
            return null;
        }
    }
}
