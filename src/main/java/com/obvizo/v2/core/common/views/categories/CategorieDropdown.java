/*
 * Builds, in initUI, a vertical pair of a tappable bar and a hidden list with one row per
 * subsection, each row as tall as the bar. Tapping the bar toggles the list through setExpanded,
 * which also turns the arrow; tapping a row calls selectSubsection, rolls the list up and then
 * reports the row's index to the listener. selectSubsection is the only code that sets the bar
 * title and the row colours, so the bar stays empty until a row is tapped or the caller selects
 * one. initUI must run first, since selectSubsection ignores calls made before it.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;

/**
 * Category bar of the DROPDOWN template: a bar under the navbar with the current subsection title;
 * tapping it unrolls the list of subsections, and choosing one reports it to the listener.
 */
public class CategorieDropdown extends LinearLayout {

    private TextView mTitle;
    private ImageView mArrow;
    private LinearLayout mList;
    private boolean mInitialized = false;
    private boolean mExpanded = false;
    /**
     * Index of the highlighted row; -1 until a valid selectSubsection call, the only place it
     * changes.
     */
    private int mSelected = -1;
    /**
     * Colour of unselected rows, taken from the title font.
     */
    private int mTextColor;
    /**
     * Colour of the selected row, also used for the bar title and for tinting the arrow.
     */
    private int mSelectedTextColor;

    public CategorieDropdown(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        // Drops the views of an earlier initUI, so calling it again for another section rebuilds
        // the bar instead of appending a second one.
        removeAllViews();

        // The background alpha is the setting colour's alpha scaled by the opacity setting, e.g.
        // an opaque colour with opacity 0.5 gets alpha 0x80.
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId)));
        GBSettingsFont font = Settings.getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId);
        mTextColor = font.getColor();
        mSelectedTextColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
        Typeface typeface = DataManager.instance().getTypeface(font.getUrlFont());
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);

        // Bar: current title and an arrow pointing down while the list is rolled up.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(padding, 0, padding, 0);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        mTitle = new TextView(context);
        mTitle.setTextColor(mSelectedTextColor);
        mTitle.setTypeface(typeface);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        mTitle.setSingleLine();
        mTitle.setGravity(Gravity.CENTER);
        bar.addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrow = new ImageView(context);
        mArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow), mSelectedTextColor));
        // The arrow is a square half the bar height, e.g. 48 px for a 96 px bar.
        LayoutParams arrowParams = new LayoutParams(barHeight / 2, barHeight / 2);
        arrowParams.leftMargin = padding;
        bar.addView(mArrow, arrowParams);

        bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });

        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        // Starts rolled up, matching mExpanded being false and the arrow being unrotated.
        mList.setVisibility(View.GONE);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        for (int i = 0; i < count; i++) {
            TextView item = new TextView(context);
            item.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            item.setTypeface(typeface);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
            item.setTextColor(mTextColor);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine();
            // Copied to a final local so that each row's listener keeps its own index.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is highlighted and the list collapsed before notifying, so the bar
                    // already shows the new title when the listener runs.
                    selectSubsection(index);
                    setExpanded(false);
                    listener.notifyChangeSubsection(index);
                }
            });
            mList.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        }

        mInitialized = true;
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }

    /**
     * Shows the subsection's title in the bar and highlights it in the list.
     */
    public void selectSubsection(int position) {
        // Calls before initUI and indices outside the built rows (e.g. 3 with three subsections)
        // are ignored, leaving the previous selection shown.
        if (!mInitialized || position < 0 || position >= mList.getChildCount()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mList.getChildCount(); i++) {
            ((TextView) mList.getChildAt(i)).setTextColor(i == mSelected ? mSelectedTextColor : mTextColor);
        }
        // The bar title is copied from the row's text, so both show the same subsection title
        // setting.
        mTitle.setText(((TextView) mList.getChildAt(position)).getText());
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The arrow points up while the list is open.
        mArrow.setRotation(expanded ? 180 : 0);
    }
}
