/*
 * Builds the bottom toolbar of a section's classic detail screen from that section's settings.
 * Each constructor inflates the same layout into this view. initUI then paints that layout's
 * background image and fills its items container. It walks the section's enabled button indexes
 * and turns each button setting into zero, one or two items. Every item is made by addItem, which
 * reads the listener that initUI stores first.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Bottom toolbar of the classic detail screens: the buttons of the section's detail toolbar share
 * its width equally.
 */
public class ArticleDetailClassicToolbar extends AbstractToolbar {

    private static final String TAG = "ArticleDetailClassicToolbar";

    /**
     * Inflating with attachToRoot true makes the layout's children children of this toolbar, so
     * findViewById in initUI can find the background and the items container; all three
     * constructors do this so every way of creating the view gets the same children.
     */
    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    /**
     * Two-argument form, the one Android uses when the toolbar is declared in an XML layout.
     */
    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    /**
     * Builds the buttons in the order of the enabled indexes; to be called once.
     */
    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // Stored before the loop because addItem hands mListener to each item as it is built;
        // assigning it after the loop would give the items the previous value.
        mListener = listener;

        // Both views come from the layout inflated in the constructor, so initUI only works after
        // construction has inflated it.
        ImageView background = (ImageView) findViewById(R.id.toolbar_background);
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The section's toolbar colour and opacity setting are merged into one colour, which is
        // passed with the background image URL to getDefaultDrawable to make the background.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        background.setImageDrawable(DataManager.getDefaultDrawable(
                Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId), backgroundColor));

        // The indexes are visited in the order the settings return them, and that order becomes
        // the order of the items in the container; the type and the icon URLs are all read with
        // the same index i.
        for (int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            switch (type) {
            case COMMENT:
                // Comment and share buttons read their icon from the single icon URL of index i.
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
                    // Without the bookmark module the favorite setting adds nothing, so the row
                    // has one item fewer.
                    addItem(context, sectionId, itemsContainer,
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FAVORITE);
                }
                break;
            case FONTSIZE:
                // One setting gives the minus and the plus buttons
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FONT_MINUS);
                // Minus is added before plus, so it comes first in the container; both icons are
                // read from index i, one from the minus URL and one from the plus URL.
                addItem(context, sectionId, itemsContainer,
                        Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, i), CommonToolbarItem.ItemType.FONT_PLUS);
                break;
            // UNKNOWN and any type without a case of its own add no item; only a warning is logged
            // and the loop goes on to the next index.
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
     * Makes one toolbar button: the icon bitmap is fetched from DataManager's settings bitmaps for
     * the URL, then a ClassicToolbarItem is set up with the section, icon, stored listener and
     * item type.
     */
    private void addItem(Context context, String sectionId, ViewGroup container, String iconUrl, CommonToolbarItem.ItemType type) {
        Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
        ClassicToolbarItem item = new ClassicToolbarItem(context);
        item.initUI(sectionId, context, icon, mListener, type);
        // The item is recorded in the inherited itemsList and then added to the container, in that
        // order, so it is both tracked by the toolbar and shown on screen.
        itemsList.add(item);
        container.addView(item);
    }
}
