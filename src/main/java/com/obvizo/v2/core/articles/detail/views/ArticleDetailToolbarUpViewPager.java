/*
 * Shows one dot per page in the article detail toolbar and colours the dot of the current page.
 * Each constructor inflates the pager layout. initUI then reads the background, on and off colors
 * and the opacity from Settings, adds nbBullets oval ImageViews to the container, and calls
 * setSelection(-1), so all dots start in the off color. setSelection depends on initUI having
 * filled the container and the color fields. When all three colors are 0, the view collapses to
 * zero height and setSelection does nothing.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.data.Settings;

/**
 * Page indicator bullets shown in the article detail toolbar
 */
public class ArticleDetailToolbarUpViewPager extends RelativeLayout {

    private ViewGroup mContainer;
    private int mOnColor;
    private int mOffColor;
    private int mBackgroundcolor;
    /**
     * Static and shared by all instances; every constructor inflates this same layout.
     */
    private static int ID = R.layout.article_detail_toolbarup_pager;
    
    /**************************************/
    /** Initialization                    */
    /**************************************/
    
    @SuppressLint("NewApi")
    public ArticleDetailToolbarUpViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }
    
    public ArticleDetailToolbarUpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }
    
    public ArticleDetailToolbarUpViewPager(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }
    
    public void initUI(Context context, String sectionid, int nbBullets) {
        View background = findViewById(R.id.pager_background);
        mBackgroundcolor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(sectionid);
        float alpha = Settings.getGbsettingsSectionDetailToolbarOpacity(sectionid);
        background.setBackgroundColor(mBackgroundcolor);
        // The opacity is applied to the background view, not to the pager as a whole.
        background.setAlpha(alpha);
        
        mContainer = (LinearLayout)findViewById(R.id.pager_container);
        
        mOffColor = Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(sectionid);
        mOnColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(sectionid);
        
        for(int i = 0; i < nbBullets; i++) {
            // Both dimensions are resource values, so they are the same on every pass;
            // getDimensionPixelOffset truncates them to whole pixels.
            int diameter = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);
            int spacing = context.getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
            
            ShapeDrawable cur = new ShapeDrawable(new OvalShape());
            cur.setIntrinsicHeight(diameter);
            cur.setIntrinsicWidth(diameter);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diameter,diameter);
            // Every dot, including the last, gets the spacing as a right margin.
            params.setMargins(0, 0, spacing, 0);
                
            ImageView img = new ImageView(context);
            img.setLayoutParams(params);
            img.setImageDrawable(cur);
            mContainer.addView(img);
        }
        
        // The current layout params are cast to RelativeLayout.LayoutParams, so the view must
        // already have params of that type when initUI runs.
        if (hasToBeHidden()) {
            RelativeLayout.LayoutParams params = (LayoutParams) this.getLayoutParams();
            params.height = 0;
            this.setLayoutParams(params);
        }
        
        // -1 matches no child index, so every dot is painted in the off color.
        this.setSelection(-1);
    }
    
    private boolean hasToBeHidden() {
        return mOffColor == 0 && mOnColor == 0 && mBackgroundcolor == 0;
    }
    
    /**
     * Recolours every dot: only the dot at position gets the on color. Example: with 3 dots,
     * setSelection(1) paints dot 1 on and dots 0 and 2 off. A position outside 0 to count minus 1
     * leaves all dots off.
     */
    public void setSelection(int position) {
        if (hasToBeHidden()) {
            return;
        }
        
        for(int i = 0; i < mContainer.getChildCount(); i++) {
            ImageView img = (ImageView)mContainer.getChildAt(i);
            ShapeDrawable cur = (ShapeDrawable) img.getDrawable();
            int color = mOffColor;
            if (i == position) {
                color = mOnColor;
            }
            // Changing the paint color does not trigger a redraw by itself, so invalidate is
            // called to show the new color.
            cur.getPaint().setColor(color);
            img.invalidate();
        }
    }
    
}
