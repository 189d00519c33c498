/*
 * Builds the button column of a section's swipe detail screen from that section's settings. The
 * constructors inflate a fixed layout. initUI fills that layout's background image and items
 * container, and walks the section's enabled button indexes. Each button setting becomes zero, one
 * or two ToolbarSwipeItem buttons, made by addItem with the listener stored at the start of
 * initUI.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Toolbar of the swipe detail screens: a column of buttons in the menu that slides in from the
 * right.
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    private static final String TAG = "ArticleDetailToolbarSwipe";

    /**
     * Each constructor inflates the layout as children of this view, which initUI needs in order
     * to find the background image and the items container by id.
     */
    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    /**
     * Two-argument form, the one Android calls when the toolbar comes from an XML layout.
     */
    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    /**
     * Builds the buttons in the order of the enabled indexes; to be called once.
     */
    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // Stored first because addItem passes mListener to each item it creates in the loop below.
        mListener = listener;

        // The whole toolbar gets a white background, painted under the background image set just
        // after.
        setBackgroundColor(Color.WHITE);

        ImageView background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);
        // The section's toolbar colour goes to getDefaultDrawable as it is; unlike the other
        // toolbars, no opacity setting is merged into it.
        background.setImageDrawable(DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId),
                Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId)));

        // The enabled indexes fix the order of the items in the column; each index gives both the
        // button type and its icon URLs.
        for (int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            switch (type) {
            case COMMENT:
                // Comment and share each read the single icon URL for index i.
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i), CommonToolbarItem.ItemType.COMMENT);
                break;
            case SHARE:
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i), CommonToolbarItem.ItemType.SHARE);
                break;
            case FAVORITE:
                // Favorites need the bookmark module
                if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    // Added only when the bookmark module is present; otherwise the favorite
                    // setting produces no item.
                    addItem(context, sectionId, itemsContainer,
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FAVORITE);
                }
                break;
            case FONTSIZE:
                // The font-size setting makes two items, minus before plus, whose icons come from
                // the minus and plus URLs of the same index.
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FONT_MINUS);
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FONT_PLUS);
                break;
            // UNKNOWN and any type without a case here add nothing and only log a warning.
            case UNKNOWN:
                GBLog.w(TAG, "Toolbar button type unknown");
                break;
            default:
                GBLog.w(TAG, "Toolbar button type not managed");
                break;
            }
        }
    }

    /**
     * Loads the icon bitmap for the URL from DataManager's settings bitmaps and sets up a
     * ToolbarSwipeItem with the section, icon, stored listener and type.
     */
    private void addItem(Context context, String sectionId, ViewGroup container, String iconUrl, CommonToolbarItem.ItemType type) {
        Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
        ToolbarSwipeItem item = new ToolbarSwipeItem(context);
        item.initUI(sectionId, context, icon, mListener, type);
        // Tracked in the inherited itemsList and then attached to the container so it is shown.
        itemsList.add(item);
        container.addView(item);
    }
}
