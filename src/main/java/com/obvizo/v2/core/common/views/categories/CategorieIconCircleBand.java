/*
 * Builds, in initUI, an optional band title and a horizontally scrolling row with one item per
 * subsection, each an icon view above a title. For each subsection it prepares a normal and a
 * selected bitmap, kept in arrays indexed like the mIcons and mTitles lists, so selectSubsection
 * only swaps ready bitmaps, ring colours and text colours. A tap on an item selects it and then
 * reports its index to the listener. initUI ends by drawing every item as normal; nothing shows as
 * selected until a tap or a caller passes a valid index.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Category bar of the ICON_CIRCLEBAND template, unrolled under the navbar when its title is
 * tapped: a row of round subsection icons with their titles; the chosen one is drawn in the
 * selected colour and reported to the listener.
 */
public class CategorieIconCircleBand extends LinearLayout {

    /**
     * Side of each icon view, e.g. 88 px at density 2; the icon is inset from it by half the
     * common padding on each side.
     */
    private static final int ICON_SIZE_DP = 44;

    private final List<ImageView> mIcons = new ArrayList<ImageView>();
    private final List<TextView> mTitles = new ArrayList<TextView>();
    /**
     * Bitmaps per subsection, indexed like mIcons; an entry is null when there is neither a custom
     * image URL nor a subsection icon bitmap.
     */
    private Bitmap[] mNormalIcons;
    private Bitmap[] mSelectedIcons;
    private int mNormalColor;
    private int mSelectedColor;
    private int mTextColor;
    private boolean mInitialized = false;

    public CategorieIconCircleBand(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener listener) {
        removeAllViews();
        // Cleared along with the views so that positions in mIcons and mTitles match the new
        // subsections after a repeated initUI.
        mIcons.clear();
        mTitles.clear();

        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));
        mNormalColor = Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId);
        mSelectedColor = Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId);
        GBSettingsFont font = Settings.getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId);
        mTextColor = font.getColor();
        Typeface typeface = DataManager.instance().getTypeface(font.getUrlFont());
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int minWidth = getResources().getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        int iconSize = UiUtils.convertDpToPixel(ICON_SIZE_DP, context);

        String bandTitle = Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId);
        // The band title view is added only when the setting holds a valid string; otherwise the
        // icon row sits at the top.
        if (Utils.isStringValid(bandTitle)) {
            TextView titleView = new TextView(context);
            titleView.setText(bandTitle);
            titleView.setTextColor(mTextColor);
            titleView.setTypeface(typeface);
            titleView.setTextSize(font.getSize());
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(padding, padding, padding, padding);
        // The row wraps its content inside the scroll view, so items that don't fit the width
        // scroll sideways instead of shrinking.
        scroll.addView(row);

        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        mNormalIcons = new Bitmap[count];
        mSelectedIcons = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            // Own icons per state when the owner gave them, else the subsection icon tinted.
            String normalUrl = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
            String selectedUrl = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
            Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i));
            // A non-null custom URL takes precedence, whatever its bitmap turns out to be;
            // otherwise the subsection icon is tinted with the state colour, and with no icon the
            // entry stays null.
            mNormalIcons[i] = normalUrl != null ? DataManager.instance().getSettingsBitmap(normalUrl)
                    : icon != null ? UiUtils.createColoredBitmap(icon, mNormalColor) : null;
            mSelectedIcons[i] = selectedUrl != null ? DataManager.instance().getSettingsBitmap(selectedUrl)
                    : icon != null ? UiUtils.createColoredBitmap(icon, mSelectedColor) : null;

            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The minimum width gives items with short titles a common width; a longer title makes
            // its item wider.
            item.setMinimumWidth(minWidth);
            item.setPadding(padding / 2, 0, padding / 2, 0);

            ImageView iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            item.addView(iconView, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(context);
            title.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            title.setTypeface(typeface);
            title.setTextSize(font.getSize());
            title.setSingleLine();
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Copied to a final local so that each item's listener keeps its own index.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is redrawn as selected before the listener is told, so the band
                    // already shows the choice when the listener runs.
                    selectSubsection(index);
                    listener.notifyChangeSubsection(index);
                }
            });
            row.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mIcons.add(iconView);
            mTitles.add(title);
        }

        mInitialized = true;
        // No item has index -1, so this gives every icon its ring and normal bitmap and every
        // title its colour for the first time; the loop above leaves titles uncoloured.
        selectSubsection(-1);
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }

    /**
     * Draws the subsection at position as selected and the others as normal.
     */
    public void selectSubsection(int position) {
        // Any position outside 0 to count-1 draws all items as normal; before initUI the lists are
        // empty and nothing happens.
        for (int i = 0; i < mIcons.size(); i++) {
            boolean selected = i == position;
            int color = selected ? mSelectedColor : mNormalColor;

            // A new ring drawable on each call: a 2 dp stroke in the state colour with no fill,
            // behind the padded icon.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(UiUtils.convertDpToPixel(2, getContext()), color);
            mIcons.get(i).setBackgroundDrawable(circle);
            mIcons.get(i).setImageBitmap(selected ? mSelectedIcons[i] : mNormalIcons[i]);
            // The selected title takes the selected icon colour; the others keep the font colour.
            mTitles.get(i).setTextColor(selected ? mSelectedColor : mTextColor);
        }
    }
}
