/*
 * Builds a detail toolbar of UpToolbarItem buttons whose corner shapes depend on their neighbours.
 * After a constructor inflates the layout, initUI adds a ROUNDED purchase button first. It then
 * walks at most the first five enabled button positions, picking each shape from the button's
 * place in the enabled list and whether an adjacent button is FONTSIZE. Every item shares the
 * normal background color and bitmap from settings and goes into the inherited itemsList and the
 * container in the same order.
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
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundPodcastDetailToolbarUp extends AbstractToolbar
{
    private static final String TAG = "SoundPodcastDetailToolbarUp";
    
    /**
     * Every constructor inflates the up layout into this view with attachToRoot true, so initUI
     * can find the toolbar_items container.
     */
    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Add the up layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Add the up layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context)
    {
        super(context);

        // Add the up layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Items are only appended, never cleared, so repeated calls duplicate buttons. setLayoutParams
     * replaces any params the view already had, making the toolbar wrap its content in both
     * directions.
     */
    public void initUI(Context context, String galleryId, CommonToolbarListener listener)
    {
        // Setting layout params
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        
        mListener = listener;
        
        ViewGroup itemsListContent = (ViewGroup) findViewById(R.id.toolbar_items);

        int normalUpBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(galleryId);
        String normalUpDrawableUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(galleryId);
        Bitmap normalUpDrawable = null;
        // The background bitmap is fetched only when a URL is configured; otherwise items receive
        // null together with the color.
        if(normalUpDrawableUrl != null)
        {
            normalUpDrawable =
                    DataManager.instance().getSettingsBitmap(normalUpDrawableUrl);
        }

        // The purchase button uses a bundled icon and is added before every configured button,
        // always with the ROUNDED shape.
        Bitmap iconResource = BitmapFactory.decodeResource(getResources(),
                R.drawable.liveplayerplus_buy);
        // Adding the buy button first
        UpToolbarItem item = new UpToolbarItem(context);
        // buyItemType, item and iconResource are reassigned by the loop for each later button.
        // After the loop they describe the last button added, not the purchase one.
        CommonToolbarItem.ItemType buyItemType = CommonToolbarItem.ItemType.PURCHASE;
        item.initUI(context, galleryId, normalUpDrawable, normalUpBackgroundColor,
                iconResource, UpToolbarItem.Type.ROUNDED, listener, buyItemType);
        itemsList.add(item);
        itemsListContent.addView(item);


        UpToolbarItem.Type textItemType;
        // This starting value is always overwritten, because every branch of the shape selection
        // below assigns currentItemType.
        UpToolbarItem.Type currentItemType = UpToolbarItem.Type.ROUNDED;
        List<Integer> enabledButtons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(galleryId);

        SettingsConstants.ToolbarButtonType previousButtonType;
        SettingsConstants.ToolbarButtonType currentButtonType;
        SettingsConstants.ToolbarButtonType nextButtonType;

        // The cap of five counts enabled positions, not added items. A FONTSIZE, UNKNOWN or
        // bookmark-less FAVORITE entry still uses one of the five places.
        for(int i=0; i<enabledButtons.size() && i < 5; i++)
        {
            final int index = enabledButtons.get(i);

            // Neighbour types are read from the adjacent enabled indexes. They fall back to
            // UNKNOWN past either end, so an end button never sees a FONTSIZE neighbour on its
            // outer side.
            previousButtonType = i - 1 < 0 || i - 1 >= enabledButtons.size() ? SettingsConstants.ToolbarButtonType.UNKNOWN :
                    Settings.getGbsettingsSectionDetailToolbarButtonType(galleryId, enabledButtons.get(i - 1));
            currentButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(galleryId, index);
            nextButtonType = i + 1 < 0 || i + 1 >= enabledButtons.size() ? SettingsConstants.ToolbarButtonType.UNKNOWN :
                    Settings.getGbsettingsSectionDetailToolbarButtonType(galleryId, enabledButtons.get(i + 1));

            // For enabled types [COMMENT, SHARE, FAVORITE], i=0 gets ROUNDED_LEFT, i=1
            // ROUNDED_NONE and i=2 ROUNDED_RIGHT, forming one joined group. For [COMMENT,
            // FONTSIZE, SHARE], i=0 sees FONTSIZE next and i=2 sees FONTSIZE before it, so both
            // become ROUNDED. The FONTSIZE entry itself adds no item.
            if(enabledButtons.size() == 1)
            {
                currentItemType = UpToolbarItem.Type.ROUNDED;
            }
            else if(i == 0)
            {
                textItemType = nextButtonType == SettingsConstants.ToolbarButtonType.FONTSIZE ?
                        UpToolbarItem.Type.ROUNDED : UpToolbarItem.Type.ROUNDED_LEFT;
                currentItemType = textItemType;
            }
            else if(i == enabledButtons.size() - 1)
            {
                textItemType = previousButtonType == SettingsConstants.ToolbarButtonType.FONTSIZE ?
                        UpToolbarItem.Type.ROUNDED : UpToolbarItem.Type.ROUNDED_RIGHT;
                currentItemType = textItemType;
            }
            else
            {
                // A middle button becomes ROUNDED_LEFT after a FONTSIZE neighbour, ROUNDED_RIGHT
                // before one, and ROUNDED_NONE otherwise. A FONTSIZE on the previous side wins
                // when both neighbours are FONTSIZE.
                textItemType = previousButtonType == SettingsConstants.ToolbarButtonType.FONTSIZE ?
                        UpToolbarItem.Type.ROUNDED_LEFT : nextButtonType == SettingsConstants.ToolbarButtonType.FONTSIZE ?
                        UpToolbarItem.Type.ROUNDED_RIGHT : UpToolbarItem.Type.ROUNDED_NONE;

                currentItemType = textItemType;
            }

            // These calls read the same settings as before the loop, so every button gets the
            // purchase button's background color and bitmap.
            final int normalBackgroundColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(galleryId);
            final String normalBackgroundUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(galleryId);
            Bitmap normalBackgroundDrawable =  null;
            if(normalBackgroundUrl != null)
            {
                normalBackgroundDrawable =
                        DataManager.instance().getSettingsBitmap(normalBackgroundUrl);
            }

            switch (currentButtonType)
            {
                case COMMENT:
                    item = new UpToolbarItem(context);
                    iconResource = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, index));
                    buyItemType = CommonToolbarItem.ItemType.COMMENT;
                    item.initUI(context, galleryId, normalBackgroundDrawable, normalBackgroundColor,
                            iconResource, currentItemType, listener, buyItemType);
                    itemsList.add(item);
                    itemsListContent.addView(item);

                    break;

                case FAVORITE:
                    // Without the bookmark module no favorite item is added, although this
                    // position has already shaped its neighbours' corners.
                    if(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                    {
                        item = new UpToolbarItem(context);
                        iconResource = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, index));
                        buyItemType = CommonToolbarItem.ItemType.FAVORITE;
                        item.initUI(context, galleryId, normalBackgroundDrawable, normalBackgroundColor,
                                iconResource, currentItemType, listener, buyItemType);
                        itemsList.add(item);
                        itemsListContent.addView(item);
                    }

                    break;

                case SHARE:
                    item = new UpToolbarItem(context);
                    iconResource = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(galleryId, index));
                    buyItemType = CommonToolbarItem.ItemType.SHARE;
                    item.initUI(context, galleryId, normalBackgroundDrawable, normalBackgroundColor,
                            iconResource, currentItemType, listener, buyItemType);
                    itemsList.add(item);
                    itemsListContent.addView(item);

                    break;

                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                // FONTSIZE and any other unlisted type only log a warning here and add nothing,
                // though they still affected the shapes chosen for adjacent buttons.
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }
    
}
