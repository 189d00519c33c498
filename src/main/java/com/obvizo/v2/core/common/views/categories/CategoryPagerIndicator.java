/*
 * Shows a centred row of round dots, one per subsection, and lights the current one. refreshUI
 * reads the section's pager colours from Settings and rebuilds the dots, each an ImageView holding
 * its own ShapeDrawable. setSelection then recolours those drawables in place. Call refreshUI
 * first: it sets both colours, and it is the only place that adds the ImageView children that
 * setSelection casts.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/**
 * Category bar of the PAGER template: one dot per subsection under the navbar, the current one in
 * the "on" colour.
 */
public class CategoryPagerIndicator extends LinearLayout {

    /**
     * Both colours are cached by refreshUI for setSelection and stay 0 until refreshUI has run.
     */
    private int mOnColor;
    private int mOffColor;

    public CategoryPagerIndicator(Context context) {
        super(context);
        init();
    }

    public CategoryPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so the layout is horizontal and centred however the view is
     * built.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the dots, count of them, with the section's pager colours; none is selected.
     */
    public void refreshUI(Context context, String sectionId, int count) {
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(sectionId)));
        mOnColor = Settings.getGbsettingsSectionsCategoriesPagerOncolor(sectionId);
        mOffColor = Settings.getGbsettingsSectionsCategoriesPagerOffcolor(sectionId);

        // Clears the old dots so that a second call with another count replaces the row instead of
        // adding to it.
        removeAllViews();
        int diameter = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
        for (int i = 0; i < count; i++) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.setIntrinsicWidth(diameter);
            dot.setIntrinsicHeight(diameter);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diameter, diameter);
            // Half the spacing goes on each side, so neighbours end up one full spacing apart. For
            // example, spacing 8 gives 4 + 4 between two dots and 4 at each outer end.
            params.setMargins(spacing / 2, 0, spacing / 2, 0);
            // Each dot owns its own ShapeDrawable, so recolouring one paint in setSelection
            // changes only that dot.
            ImageView dotView = new ImageView(context);
            dotView.setLayoutParams(params);
            dotView.setImageDrawable(dot);
            addView(dotView);
        }
        // -1 matches no index, so the rebuilt row starts with every dot in the off colour.
        setSelection(-1);
    }

    /**
     * Lights the dot at position; any other value leaves all dots off.
     */
    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dotView = (ImageView) getChildAt(i);
            ShapeDrawable dot = (ShapeDrawable) dotView.getDrawable();
            // Only the paint colour changes and the drawable object stays the same, so the
            // invalidate below is what makes the new colour appear.
            dot.getPaint().setColor(i == position ? mOnColor : mOffColor);
            dotView.invalidate();
        }
    }
}
