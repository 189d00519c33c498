/*
 * Builds the article detail toolbar from the section's settings. Each constructor inflates the
 * same layout into the view, and initUI then turns up to five enabled button indexes into
 * UpToolbarItem views, adding each to the inherited itemsList and to the items container. Each
 * button's corner style depends on its position and on whether a neighbour is a FONTSIZE entry.
 * That matters because a FONTSIZE entry expands into a minus item rounded on the left and a plus
 * item rounded on the right. initUI must run after construction, because it looks up the container
 * inside the inflated layout and stores the listener before any item is created.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem.Type;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * Toolbar of the article detail screen, built from the section's detail toolbar settings
 */
public class ArticleDetailToolbarUp extends AbstractToolbar {

    /**
     * Looked up in initUI and null until then; every button and separator view is appended here in
     * enabled-index order.
     */
    private ViewGroup itemsContainer;
    private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();
    
    /**************************************/
    /** Initialization                    */
    /**************************************/
    
    public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
    public ArticleDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
    public void initUI(Context context, String sectionid, CommonToolbarListener listener) {
        // The toolbar sizes itself to its items rather than filling its parent.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListener = listener;
        
        itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);
        
        // Enabled button indexes in display order; neighbour lookups below use this full list, not
        // only the first five entries.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionid);
        ToolbarButtonType leftButtonType;
        ToolbarButtonType centerButtonType;
        ToolbarButtonType rightButtonType;
        UpToolbarItem.Type itemType;
        // At most five enabled entries are drawn. A sixth entry is never drawn, but it can still
        // act as the right neighbour of the fifth.
        for (int i = 0; i < indexes.size() && i < 5; i++) {
            int index = indexes.get(i);
            
            // The first button has no left neighbour and gets UNKNOWN, which never matches
            // FONTSIZE.
            if (i-1 >= 0 && i-1 < indexes.size()) {
                leftButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionid, indexes.get(i-1));
            } else {
                leftButtonType = ToolbarButtonType.UNKNOWN;
            }
            centerButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionid, index);
            if (i+1 >= 0 && i+1 < indexes.size()) {
                rightButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionid, indexes.get(i+1));
            } else {
                rightButtonType = ToolbarButtonType.UNKNOWN;
            }
            
            // Examples: [SHARE, COMMENT, FAVORITE] gives ROUNDED_LEFT, ROUNDED_NONE,
            // ROUNDED_RIGHT. [SHARE, FONTSIZE, COMMENT] gives ROUNDED for SHARE, because its right
            // neighbour is FONTSIZE, and ROUNDED for COMMENT, because its left neighbour is. The
            // FONTSIZE entry's own itemType is unused, since its items take fixed types.
            if (indexes.size() == 1) {
                itemType = Type.ROUNDED;
            } else if (i == 0) {
                if (rightButtonType == ToolbarButtonType.FONTSIZE) {
                    itemType = Type.ROUNDED;
                } else {
                    itemType = Type.ROUNDED_LEFT;
                }
            } else if (i == indexes.size()-1) {
                if (leftButtonType == ToolbarButtonType.FONTSIZE) {
                    itemType = Type.ROUNDED;
                } else {
                    itemType = Type.ROUNDED_RIGHT;
                }
            } else {
                // A middle button next to a font pair rounds the side facing that pair, so the
                // pair sits between two rounded ends.
                if (leftButtonType == ToolbarButtonType.FONTSIZE) {
                    itemType = Type.ROUNDED_LEFT;
                } else if (rightButtonType == ToolbarButtonType.FONTSIZE) {
                    itemType = Type.ROUNDED_RIGHT;
                } else {
                    itemType = Type.ROUNDED_NONE;
                }
            }
            
            // These background settings depend only on the section, so every button in the loop
            // gets the same values.
            int bgcolor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionid);
            String bgImageUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(sectionid);
            Bitmap bgBmp = null;
            if (bgImageUrl != null) {
                bgBmp = DataManager.instance().getSettingsBitmap(bgImageUrl);
            }
            // True only when the background color is 0 and no background bitmap was loaded; only
            // then are separators drawn around the font pair.
            boolean hasNoBg = bgcolor == 0 && bgBmp == null;
            
            switch (centerButtonType) {
            case FAVORITE:
                // Without the bookmark module nothing is added. The neighbours' corner styles are
                // still computed from the full index list.
                if (Settings.isModulePresent(ModuleType.BOOKMARK)) {
                    UpToolbarItem itemFav = new UpToolbarItem(context);
                    String imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionid, index);
                    Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                    itemFav.initUI(context, sectionid, bgBmp, bgcolor, bmp, itemType, mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(itemFav);
                    itemsContainer.addView(itemFav);
                }
                break;
            case COMMENT:
                UpToolbarItem itemComment = new UpToolbarItem(context);
                // imageUrl and bmp are declared inside this case, but the later cases assign them
                // too, because all cases of a switch share one scope.
                String imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionid, index);
                Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                itemComment.initUI(context, sectionid, bgBmp, bgcolor, bmp, itemType, mListener, CommonToolbarItem.ItemType.COMMENT);
                itemsList.add(itemComment);
                itemsContainer.addView(itemComment);
                break;
            case SHARE:
                UpToolbarItem itemShare = new UpToolbarItem(context);
                imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionid, index);
                bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                itemShare.initUI(context, sectionid, bgBmp, bgcolor, bmp, itemType, mListener, CommonToolbarItem.ItemType.SHARE);
                itemsList.add(itemShare);
                itemsContainer.addView(itemShare);
                break;
            case FONTSIZE:
                // The -1 default is never used for drawing, because separators are drawn only when
                // hasNoBg is true, and that branch overwrites it.
                Bitmap bgFont = null;
                int colorBgFont = -1;
                // With no button background, the separator uses the section's normal texture
                // bitmap if one is set, and otherwise the normal icon color.
                if (hasNoBg) {
                    // Fake margin
                    String bgImagePath = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionid);
                    if (bgImagePath != null) {
                        bgFont = DataManager.instance().getSettingsBitmap(bgImagePath);
                    }
                    colorBgFont = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionid);
                }
                // A leading separator is added unless the font pair comes from the first enabled
                // index. The Integer from the list is unboxed, so this compares numeric values.
                if (index != indexes.get(0) && hasNoBg) {
                    View view = new View(context);
                    // With COMPLEX_UNIT_PX, applyDimension returns its value unchanged, so the
                    // separator is exactly 1 pixel wide.
                    int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, this.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params);
                    if (bgFont != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(bgFont));
                    } else {
                        view.setBackgroundColor(colorBgFont);
                    }
                    // Alpha 75 out of 255 makes the separator faint. The background is never null
                    // here, because one of the two setters above always runs.
                    view.getBackground().setAlpha(75);
                    itemsContainer.addView(view);
                }
                
                UpToolbarItem itemMinus = new UpToolbarItem(context);
                imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionid, index);
                bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                // The minus and plus items use fixed corner types, so together they always form
                // one rounded block whatever the computed itemType is.
                itemMinus.initUI(context, sectionid, bgBmp, bgcolor, bmp, Type.ROUNDED_LEFT, mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                itemsList.add(itemMinus);
                itemsContainer.addView(itemMinus);
                UpToolbarItem itemPlus = new UpToolbarItem(context);
                imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionid, index);
                bmp = DataManager.instance().getSettingsBitmap(imageUrl);
                itemPlus.initUI(context, sectionid, bgBmp, bgcolor, bmp, Type.ROUNDED_RIGHT, mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                itemsList.add(itemPlus);
                itemsContainer.addView(itemPlus);
                
                // A trailing separator is added unless the font pair comes from the last enabled
                // index, which mirrors the leading check.
                if (index != indexes.get(indexes.size()-1) && hasNoBg) {
                    View view = new View(context);
                    int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, this.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params);
                    if (bgFont != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(bgFont));
                    } else {
                        view.setBackgroundColor(colorBgFont);
                    }
                    view.getBackground().setAlpha(75);
                    itemsContainer.addView(view);
                }
                break;
            // Unknown or unhandled types only log a warning and add no view, but their neighbours
            // still count them when choosing corner styles.
            case UNKNOWN:
                GBLog.w(TAG, "Toolbar button type unknown");
                break;
            default:
                GBLog.w(TAG, "Toolbar button type not managed");
            }
        }
    }
    
    
}
