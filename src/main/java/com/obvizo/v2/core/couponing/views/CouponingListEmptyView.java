/*
 * Placeholder view for an empty coupon list. Every constructor inflates a layout with a
 * background, a title, a subtitle and an icon into this frame. The caller then styles it with
 * setupUI and sets the texts with the two setters.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.models.GBSettingsFont;

public class CouponingListEmptyView extends FrameLayout {
    
    
    // ----------------------------------------------------------------------------------------------------
    // ATTRIBUTES
    // ----------------------------------------------------------------------------------------------------
    
    private ViewGroup viewBackground;
    private GBTextView viewTVTitle, viewTVSubtitle;
    private ImageView viewIVIcon;
    
    private boolean isActive = true;

    
    // ----------------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------------------------

    public CouponingListEmptyView(Context context) {
        super(context);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }
    
    
    // ----------------------------------------------------------------------------------------------------
    // INIT
    // ----------------------------------------------------------------------------------------------------
    
    private void initUI (Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the children straight into this frame, so the
        // findViewById calls below can find them on this view.
        inflater.inflate(R.layout.couponing_list_empty_layout, this, true);
        
        viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
        viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
        viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
        viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
    }
    
    /**
     * The given font objects are changed in place: their size is set to 0 before they are applied,
     * so a font shared with other views carries that change. A null icon color leaves the icon
     * untinted; otherwise the color is multiplied into the icon.
     */
    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, Integer iconColor, int backgroundColor) {
        viewBackground.setBackgroundColor(backgroundColor);
        
        // title font
        if(titleFont != null)
            titleFont.setSize(0);
        viewTVTitle.setGBSettingsFont(titleFont);
        
        // subtitle font
        if(subtitleFont != null)
            subtitleFont.setSize(0);
        viewTVSubtitle.setGBSettingsFont(subtitleFont);
        
        // icon
        if (iconColor != null) {
            viewIVIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }
    }
    
    public void setTitleText(String title){
        // A null title leaves the text currently shown, from the layout or an earlier call,
        // unchanged.
        if(title != null)
            viewTVTitle.setText(title);
    }
    
    public void setSubtTitleText(String title){
        // Same null rule as setTitleText, but applied to the subtitle.
        if(title != null)
            viewTVSubtitle.setText(title);
    }
}
