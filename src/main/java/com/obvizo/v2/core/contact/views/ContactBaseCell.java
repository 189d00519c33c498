package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;

/**
 * One link of a contact section: its icon and title on a bordered background, with optional
 * divider lines above and below. Subclasses give the list or the button look.
 */
public class ContactBaseCell extends RelativeLayout {

    protected View mContentView;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected View mTopDivider;
    protected View mBottomDivider;
    protected GradientDrawable mBackground;

    public ContactBaseCell(Context context) {
        super(context);
        init(context);
    }

    public ContactBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this cell. The lookups below depend on the ids of
        // contact_cell.
        LayoutInflater.from(context).inflate(R.layout.contact_cell, this, true);
        mContentView = findViewById(R.id.contact_cell_content);
        mIcon = (ImageView) findViewById(R.id.contact_cell_icon);
        mTitle = (TextView) findViewById(R.id.contact_cell_title);
        mTopDivider = findViewById(R.id.contact_cell_divider_top);
        mBottomDivider = findViewById(R.id.contact_cell_divider_bottom);

        // A single GradientDrawable is kept, so colour, border and the corner radius set by
        // subclasses all change one object.
        mBackground = new GradientDrawable();
        mContentView.setBackgroundDrawable(mBackground);
    }

    /**
     * Fills the cell with the background colour inside a border of the given colour; the width
     * comes from the dimension resource.
     */
    public void setBackgroundColor(int backgroundColor, int borderColor, int borderWidthDimenRes) {
        // The fill colour covers the whole drawable. The border is drawn on top, with a width
        // given in pixels by the resource.
        mBackground.setColor(backgroundColor);
        mBackground.setStroke(getResources().getDimensionPixelSize(borderWidthDimenRes), borderColor);
        // Redraws the content view with the new colours.
        mContentView.invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        // A null icon takes no space.
        mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setTextSize(int size) {
        // TextView.setTextSize takes sp, so 16 gives 16 sp.
        mTitle.setTextSize(size);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the divider lines of the position in the colour; the others stay hidden.
     */
    public void setDividers(ContactClassicCell.DividerPosition position, int color) {
        // TOP shows only the upper line and BOTH shows both. A null position hides both lines.
        boolean top = position == ContactClassicCell.DividerPosition.TOP || position == ContactClassicCell.DividerPosition.BOTH;
        boolean bottom = position == ContactClassicCell.DividerPosition.BOTH;
        // Both lines get the colour even when hidden.
        mTopDivider.setBackgroundColor(color);
        mBottomDivider.setBackgroundColor(color);
        mTopDivider.setVisibility(top ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }
}
