/*
 * Builds a detail toolbar from settings looked up by detailId. A constructor inflates the toolbar
 * layout into this view, and initUI must then be called to fill it. initUI stores the listener,
 * paints the item container from the configured color, opacity and image, and appends one
 * ToolbarAndroidItem for each supported enabled button. It ends with a purchase button, and each
 * item goes into the inherited itemsList and the container in the same order.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar
{
    private static final String TAG = "SoundPodcastDetailToolbarAndroid";
    
    /**
     * Inflating with attachToRoot true makes the layout's views children of this toolbar, so the
     * findViewById calls in initUI resolve against it; all three constructors do this.
     */
    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Add the android layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    @SuppressWarnings("unused")
    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Add the android layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context)
    {
        super(context);

        // Add the android layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    /**
     * Each call appends items and removes nothing, so calling it twice doubles the buttons. The
     * listener is stored on the toolbar and also handed to every item.
     */
    public void initUI(Context context, String detailId,
            CommonToolbarListener listener)
    {
        mListener = listener;

        final ViewGroup itemsListContent = (ViewGroup) findViewById(R.id.toolbar_items_swipe);
        // The configured opacity is applied to the configured color, and the result is passed to
        // getDefaultDrawable together with the background image URL.
        final int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(detailId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(detailId));
        itemsListContent.setBackgroundDrawable
                (DataManager.getDefaultDrawable
                        (Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(detailId), backgroundColor));


        // Buttons are visited in the order of the enabled index list, and each index i selects
        // that button's type and icon URL. Types other than COMMENT, FAVORITE and SHARE only log a
        // warning and add nothing.
        for(int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(detailId))
        {
            SettingsConstants.ToolbarButtonType type = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(detailId, i);

            switch (type)
            {
                // The braces keep iconUrl, iconResource and item local to this case, because the
                // SHARE case declares the same names directly in the switch block.
                case COMMENT:
                    {
                        // Setting the icon image
                        String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(detailId, i);
                        Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                        // Adding the item
                        ToolbarAndroidItem item = new ToolbarAndroidItem(context);
                        item.initUI(detailId, context, iconResource, listener, CommonToolbarItem.ItemType.COMMENT);
                        itemsList.add(item);
                        itemsListContent.addView(item);
                    }

                    break;

                case FAVORITE:
                    // The favorite button is added only when the bookmark module exists; otherwise
                    // this index is skipped without a log.
                    if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                    {
                        // Setting the icon image
                        String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(detailId, i);
                        Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                        // Adding the item
                        ToolbarAndroidItem item = new ToolbarAndroidItem(context);
                        item.initUI(detailId, context, iconResource, listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsListContent.addView(item);
                    }

                    break;

                case SHARE:
                    // Setting the icon image
                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(detailId, i);
                    Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                    // Adding the item
                    ToolbarAndroidItem item = new ToolbarAndroidItem(context);
                    item.initUI(detailId, context, iconResource, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsListContent.addView(item);

                    break;

                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }

        // The purchase button always comes after every configured button and uses an icon bundled
        // with the app rather than one from settings. Its local names don't clash with the SHARE
        // case because the switch block's scope has ended.
        Bitmap iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.liveplayerplus_buy);
        // Adding the buy button at the end
        ToolbarAndroidItem item = new ToolbarAndroidItem(context);
        item.initUI(detailId, context, iconResource, listener, CommonToolbarItem.ItemType.PURCHASE);
        itemsList.add(item);
        itemsListContent.addView(item);
    }
}
