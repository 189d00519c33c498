/*
 * Builds a swipe-style detail toolbar from settings looked up by galleryId. A constructor inflates
 * the swipe layout into this view, and initUI then fills it. initUI stores the listener, sets the
 * toolbar white, draws the configured background on a dedicated image view, and adds one
 * ToolbarSwipeItem per supported enabled button to the item container. Items are added to the
 * inherited itemsList and to the container in the same order, and a purchase button always closes
 * the row.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar
{
    private static final String TAG = "SoundPodcastDetailToolbarSwipe";
    
    /**
     * Each constructor inflates the swipe layout with attachToRoot true, so the background image
     * view and item container that initUI looks up become children of this toolbar.
     */
    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Add Swipe layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    @SuppressWarnings("unused")
    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Add Swipe layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public SoundPodcastDetailToolbarSwipe(Context context)
    {
        super(context);

        // Add Swipe layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    /**
     * Items are appended and nothing is cleared, so a second call adds a second full set of
     * buttons after the first.
     */
    public void initUI(Context context, String galleryId, CommonToolbarListener listener)
    {
        mListener = listener;
        
        // Styling the toolbar
        setBackgroundColor(Color.WHITE);
        
        ImageView background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        ViewGroup itemsListContent = (ViewGroup) findViewById(R.id.toolbar_items_swipe);
        
        // No opacity setting is applied here. The raw configured color goes to getDefaultDrawable
        // with the background image URL, and the result is shown by the ImageView.
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(galleryId);
        Drawable backgroundDrawable = DataManager.getDefaultDrawable
                (Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(galleryId), backgroundColor);
        background.setImageDrawable(backgroundDrawable);


        // Each enabled index is used twice: once to read the button type and once, for handled
        // types, to read its icon URL.
        for(int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(galleryId))
        {
            SettingsConstants.ToolbarButtonType type = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(galleryId, i);

            switch (type)
            {
                // These braces scope the case's locals so they don't collide with the same names
                // that SHARE declares unbraced in the shared switch block.
                case COMMENT:
                    {
                        // Setting the icon image
                        String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, i);
                        Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                        // Adding the item
                        ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                        item.initUI(galleryId, context, iconResource, listener, CommonToolbarItem.ItemType.COMMENT);
                        itemsList.add(item);
                        itemsListContent.addView(item);
                    }

                    break;

                case FAVORITE:
                    // Favorites need the bookmark module; without it this enabled index yields no
                    // item.
                    if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                    {
                        // Setting the icon image
                        String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, i);
                        Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                        // Adding the item
                        ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                        item.initUI(galleryId, context, iconResource, listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsListContent.addView(item);
                    }

                    break;

                case SHARE:
                    // Setting the icon image
                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, i);
                    Bitmap iconResource = DataManager.instance().getSettingsBitmap(iconUrl);

                    // Adding the item
                    ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                    item.initUI(galleryId, context, iconResource, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsListContent.addView(item);

                    break;

                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                // Any other type, such as FONTSIZE, lands here, logs a warning and adds no item.
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }


        // The purchase button is always added last with the bundled icon, whatever the settings
        // enable, so even an empty enabled list leaves one item.
        Bitmap iconResource = BitmapFactory.decodeResource(getResources(), R.drawable.liveplayerplus_buy);

        // Adding the buy button at the end
        ToolbarSwipeItem item = new ToolbarSwipeItem(context);
        item.initUI(galleryId, context, iconResource, listener, CommonToolbarItem.ItemType.PURCHASE);
        itemsList.add(item);
        itemsListContent.addView(item);
    }

    
    
}
