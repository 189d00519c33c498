/*
 * Builds the upper toolbar of a bookmark detail screen from per-section settings, turning each
 * enabled button index into one or two UpToolbarItem views inside the inflated items container.
 * initUI must run before refreshButtonsState, because the button fields it fills are what
 * refreshButtonsState later enables or disables. For each button, initUI picks a corner rounding
 * from the types of its neighbours, so adjacent buttons read as one joined bar. A font-size entry
 * expands into a minus/plus pair, with optional thin separators around it. refreshButtonsState
 * re-reads the same settings list to decide which of the created buttons accept input.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar
{
    /**
     * Log tag passed to GBLog when a configured button type gets no view.
     */
    private static final String TAG = "BookmarkDetailToolbarUp";

    /**
     * Holds the R.id.toolbar_items group from the inflated layout. initUI assigns it, and every
     * button and separator is added to it in list order.
     */
    private ViewGroup itemsContainer;

    /**
     * Each field keeps the last item created for its type, so a duplicated type in the settings
     * leaves only the later view reachable here. A field stays null when its type is not
     * configured.
     */
    private UpToolbarItem mShareButton;
    private UpToolbarItem mCommentButton;
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mFavButton;

    /**
     * Each constructor inflates the same layout and attaches it to this view, so the items
     * container exists before initUI looks it up.
     */
    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Takes the section's enabled button indexes in order and turns them into views. Only the
     * first five entries are used, and each entry's settings index selects its type, icon and
     * rounding.
     */
    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener)
    {
        // Wrap-content params let the toolbar size itself to however many buttons get added.
        LinearLayout.LayoutParams mFlatDownToolbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mFlatDownToolbarParams);

        // The listener is also passed to every created item, so taps reach the same callback.
        mListener = listener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        List<Integer> buttonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // The bound caps the toolbar at five configured entries even when the settings list is
        // longer.
        for (int indexBtn = 0; (indexBtn < buttonsIndexes.size()) && (indexBtn < 5); indexBtn++)
        {
            int btnIndex = buttonsIndexes.get(indexBtn);

            UpToolbarItem.Type btnType = UpToolbarItem.Type.ROUNDED_NONE;
            // The neighbour types drive the rounding choice below. Positions outside the list
            // yield UNKNOWN, which never matches FONTSIZE, so edge buttons behave as if that side
            // had no font pair.
            ToolbarButtonType preBtnType =
                    ((indexBtn - 1) >= 0) && ((indexBtn - 1) < buttonsIndexes.size()) ? Settings
                            .getGbsettingsSectionDetailToolbarButtonType(sectionId,
                                    buttonsIndexes.get(indexBtn - 1)) : ToolbarButtonType.UNKNOWN;
            ToolbarButtonType curBtnType =
                    Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, btnIndex);
            ToolbarButtonType nextBtnType =
                    ((indexBtn + 1) >= 0) && ((indexBtn + 1) < buttonsIndexes.size()) ? Settings
                            .getGbsettingsSectionDetailToolbarButtonType(sectionId,
                                    buttonsIndexes.get(indexBtn + 1)) : ToolbarButtonType.UNKNOWN;

            // Compute button type
            if (buttonsIndexes.size() == 1)
            {
                // One toolbar button only
                btnType = UpToolbarItem.Type.ROUNDED;
            }
            else
            {
                // First button
                if (indexBtn == 0)
                {
                    // The next button is a fontsize button
                    // Display it as a ROUNDED button
                    if (nextBtnType == ToolbarButtonType.FONTSIZE)
                    {
                        // The font pair that follows supplies its own rounded left edge on the
                        // minus button, so this first button is rounded on both sides. Example:
                        // [SHARE, FONTSIZE, COMMENT] gives SHARE as ROUNDED.
                        btnType = UpToolbarItem.Type.ROUNDED;
                    }
                    // Otherwise, display a simple rounded button
                    else
                    {
                        // Opens the joined bar: only the left corners are rounded, and the next
                        // button continues the group.
                        btnType = UpToolbarItem.Type.ROUNDED_LEFT;
                    }
                }
                // Last button
                else if (indexBtn == buttonsIndexes.size() - 1)
                {
                    // The previous button is a fontsize button
                    // Display it as a ROUNDED button
                    if (preBtnType == ToolbarButtonType.FONTSIZE)
                    {
                        // Here the font pair before this button ends in a right-rounded plus
                        // button, so this last button stands alone and is rounded on both sides.
                        btnType = UpToolbarItem.Type.ROUNDED;
                    }
                    // Otherwise, display a simple rounded button
                    else
                    {
                        // Closes the joined bar that the earlier buttons opened.
                        btnType = UpToolbarItem.Type.ROUNDED_RIGHT;
                    }
                }
                // Middle button
                else
                {
                    // A middle button right after the font pair starts a new group, so its left
                    // side is rounded. When both neighbours are FONTSIZE, this branch wins and the
                    // result is ROUNDED_LEFT.
                    if (preBtnType == ToolbarButtonType.FONTSIZE)
                    {
                        btnType = UpToolbarItem.Type.ROUNDED_LEFT;
                    }
                    else if (nextBtnType == ToolbarButtonType.FONTSIZE)
                    {
                        // A middle button right before the font pair ends its group, so its right
                        // side is rounded.
                        btnType = UpToolbarItem.Type.ROUNDED_RIGHT;
                    }
                    else
                    {
                        // Joined on both sides, so no corner is rounded.
                        btnType = UpToolbarItem.Type.ROUNDED_NONE;
                    }
                }
            }

            // Create button
            int backgroundColor =
                    Settings
                            .getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId);
            // The background image is loaded only when a URL is configured. Otherwise the bitmap
            // stays null and only the color applies.
            String backBarImageUrl =
                    Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundimageImageurl(sectionId);
            Bitmap backgroundBarImg = null;
            if (backBarImageUrl != null)
            {
                backgroundBarImg =
                        DataManager.instance().getSettingsBitmap(backBarImageUrl);
            }
            // The default bar is used only when the color is 0 and no background bitmap was
            // obtained. Example: color 0 with a URL whose bitmap loads gives false. In the
            // default-bar case the font pair gets separators.
            boolean useDefaultBar =
                    backgroundColor == 0 && (backgroundBarImg == null) ? true : false;
            switch (curBtnType)
            {
            case FAVORITE:
                mFavButton = new UpToolbarItem(context);
                Bitmap favButtonImage =
                        DataManager
                                .instance()
                                .getSettingsBitmap(
                                        Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                                sectionId, btnIndex));

                // The icon bitmap comes from the settings entry at this button's index, and the
                // rounding computed above is applied here.
                mFavButton.initUI(context, sectionId, backgroundBarImg, backgroundColor,
                        favButtonImage, btnType, listener, ItemType.FAVORITE);
                // Each item goes both into itemsList and into the container. The container add
                // order is the on-screen order.
                itemsList.add(mFavButton);
                itemsContainer.addView(mFavButton);
                break;
            case SHARE:
                mShareButton = new UpToolbarItem(context);
                Bitmap shareButtonImage =
                        DataManager
                                .instance()
                                .getSettingsBitmap(
                                        Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                                sectionId, btnIndex));

                mShareButton.initUI(context, sectionId, backgroundBarImg, backgroundColor,
                        shareButtonImage, btnType, listener, ItemType.SHARE);
                itemsList.add(mShareButton);
                itemsContainer.addView(mShareButton);
                break;
            case COMMENT:
                mCommentButton = new UpToolbarItem(context);
                Bitmap commentButtonImage =
                        DataManager
                                .instance()
                                .getSettingsBitmap(
                                        Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                                sectionId, btnIndex));

                mCommentButton.initUI(context, sectionId, backgroundBarImg, backgroundColor,
                        commentButtonImage, btnType, listener, ItemType.COMMENT);
                itemsList.add(mCommentButton);
                itemsContainer.addView(mCommentButton);

                break;
            // The rounding computed for this entry is not passed on here. The minus button is
            // fixed to ROUNDED_LEFT and the plus button to ROUNDED_RIGHT, so the pair forms its
            // own rounded group.
            case FONTSIZE:

                // Font size
                // - minus and plus buttons
                // - separated from neighbouring buttons when the default bar is used

                Bitmap textureBitmap = null;
                // Stays -1 unless the default bar is used. Separators are drawn only in that same
                // case, so they always get the configured icon color.
                int textColor = -1;

                // The separator look follows the icon texture or color, so the lines match the
                // icons drawn on the default bar.
                if (useDefaultBar)
                {
                    String textureBitmapUrl =
                            Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId);
                    if (textureBitmapUrl != null)
                    {
                        textureBitmap =
                                DataManager.instance()
                                        .getSettingsBitmap(textureBitmapUrl);
                    }
                    textColor =
                            Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId);

                }

                // Separator before the fontsize buttons unless they are the first button
                if (btnIndex != buttonsIndexes.get(0) && useDefaultBar)
                {
                    // The separator is a bare 1-pixel-wide view as tall as the container.
                    // COMPLEX_UNIT_PX keeps it at one physical pixel on every screen density.
                    View viewSep = new View(context);
                    viewSep.setLayoutParams(new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1.00f,
                            getResources().getDisplayMetrics()), RelativeLayout.LayoutParams.MATCH_PARENT));
                    if (textureBitmap != null)
                    {
                        viewSep.setBackgroundDrawable(new BitmapDrawable(textureBitmap));
                    }
                    else
                    {
                        viewSep.setBackgroundColor(textColor);
                    }

                    // Either branch above sets a background, so getBackground is non-null here.
                    // Alpha 75 out of 255 makes the line faint.
                    viewSep.getBackground().setAlpha(75);
                    itemsContainer.addView(viewSep);
                }

                // Font button minus
                mFontMinusButton = new UpToolbarItem(context);
                // The minus and plus icons come from their own settings URLs, both read at this
                // entry's index.
                Bitmap minusButtonImage =
                        DataManager
                                .instance()
                                .getSettingsBitmap(
                                        Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(
                                                sectionId, btnIndex));

                mFontMinusButton.initUI(context, sectionId, backgroundBarImg, backgroundColor,
                        minusButtonImage, UpToolbarItem.Type.ROUNDED_LEFT, listener,
                        ItemType.FONT_MINUS);
                itemsList.add(mFontMinusButton);
                itemsContainer.addView(mFontMinusButton);

                // Font button plus
                mFontPlusButton = new UpToolbarItem(context);
                Bitmap plusButtonImage =
                        DataManager
                                .instance()
                                .getSettingsBitmap(
                                        Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(
                                                sectionId, btnIndex));
                mFontPlusButton.initUI(context, sectionId, backgroundBarImg, backgroundColor,
                        plusButtonImage, UpToolbarItem.Type.ROUNDED_RIGHT, listener,
                        ItemType.FONT_PLUS);
                itemsList.add(mFontPlusButton);
                itemsContainer.addView(mFontPlusButton);

                // Separator after the fontsize buttons unless they are the last button
                if (btnIndex != buttonsIndexes.get(buttonsIndexes.size() - 1) && useDefaultBar)
                {
                    // Same 1-pixel faint separator as before the pair, added only when this
                    // entry's index differs from the last index in the full list.
                    View viewSep = new View(context);
                    viewSep.setLayoutParams(new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1.00f,
                            getResources().getDisplayMetrics()), RelativeLayout.LayoutParams.MATCH_PARENT));
                    if (textureBitmap != null)
                    {
                        viewSep.setBackgroundDrawable(new BitmapDrawable(textureBitmap));
                    }
                    else
                    {
                        viewSep.setBackgroundColor(textColor);
                    }

                    viewSep.getBackground().setAlpha(75);
                    itemsContainer.addView(viewSep);
                }
                break;
            // An UNKNOWN or unhandled type adds no view and is only logged, so the toolbar simply
            // has fewer items.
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
     * First disables share, comment and both font buttons, then re-enables those whose types
     * appear among the section's first five enabled entries. The favourite button is never
     * touched. Example: if the list lacks COMMENT, the comment button stays disabled.
     */
    public void refreshButtonsState(String sectionId, boolean isFontSizeAvailable)
    {
        if (mShareButton != null)
            mShareButton.mImageButton.setEnabled(false);
        if (mCommentButton != null)
            mCommentButton.mImageButton.setEnabled(false);
        if (mFontMinusButton != null)
            mFontMinusButton.mImageButton.setEnabled(false);
        if (mFontPlusButton != null)
            mFontPlusButton.mImageButton.setEnabled(false);

        // This list is read again here, so the result follows the settings as they are now, not as
        // they were when initUI ran.
        List<Integer> buttonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        for (int indexBtn = 0; (indexBtn < buttonsIndexes.size()) && (indexBtn < 5); indexBtn++)
        {
            int btnIndex = buttonsIndexes.get(indexBtn);
            ToolbarButtonType curBtnType =
                    Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, btnIndex);

            switch (curBtnType)
            {
            case SHARE:
                if (mShareButton != null)
                    mShareButton.mImageButton.setEnabled(true);
                break;
            case COMMENT:
                if (mCommentButton != null)
                    mCommentButton.mImageButton.setEnabled(true);
                break;
            case FONTSIZE:
                // Both font buttons are enabled together and only when the caller reports font
                // sizing as available. Otherwise they stay disabled from the reset above.
                if (isFontSizeAvailable && mFontMinusButton != null && mFontPlusButton != null)
                {
                    mFontMinusButton.mImageButton.setEnabled(true);
                    mFontPlusButton.mImageButton.setEnabled(true);
                }
                break;
            default:
                break;
            }
        }
    }
}
