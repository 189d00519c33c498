/*
 * Builds navigation-bar buttons as RelativeLayouts inflated from one shared layout that holds a
 * title, an icon and left and right separator bars. Public static factories read per-section
 * settings, or the root swipe settings for the menu button. These settings give a background
 * texture or color with opacity and an icon color or texture. The factories tint the icon bitmap
 * and hand everything to one of four init methods: the general one, the back-button one, the swipe
 * one or the two-state one. The init methods pick title or icon, build a pressed and normal
 * background from a shape bitmap when a shape type is given, and finally set the button's own
 * layout params; some also show a separator or a backdrop color. A button must be constructed
 * first, which inflates the layout, because every init method looks up the inflated children by
 * id.
 */
package com.obvizo.v2.core.common.views.navbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.views.GiftsNewNumberView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Common class for a navbar button.
 */
public class CommonNavbarButton extends RelativeLayout {

    /**
     * Each constructor inflates the shared layout and attaches it to this view. That way the
     * title, icon and separator children exist before an init method or factory calls findViewById
     * on them.
     */
    public CommonNavbarButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    /**
     * General setup: shows the title when text is non-empty, else the icon. When a shape type is
     * given, it builds the background from the shape bitmap, textured or colored, and shows at
     * most one separator. It then sets the button's width to navbarButtonWidth. Its height is
     * navbar_button_height, or MATCH_PARENT when a separator is shown.
     */
    public void initUI(Context context, String text, int textSelColor, Bitmap textureBackgroundBitmap, int colorBackground, BitmapDrawable iconDrawable, CommonNavbarButtonType buttonType, String navbarSectionID, int navbarButtonWidth, boolean displayLeftFilling_if1px, boolean displayRightFilling_if1px) {

        // A button counts as backgroundless only when there is neither a texture nor a color. A
        // color of 0 means none, which is why the factories apply opacity only to nonzero colors.
        boolean hasNoBackground = (textureBackgroundBitmap == null && colorBackground == 0);

        Resources res = GBApplication.getAppResources();

        TextView buttonTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView buttonIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        // Configures the title if present; else configures the icon.
        if (text != null && text.length() > 0) {
            // The icon is hidden entirely so the title alone fills the button.
            buttonIcon.setVisibility(View.GONE);
            buttonTitle.setText(text);
            buttonTitle.setTextColor(textSelColor);
            // One line keeps a long title from wrapping and growing the button past the navbar
            // height.
            buttonTitle.setLines(1);
        } else {
            buttonTitle.setVisibility(View.GONE);
            int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
            // Without a background the icon gets only right padding; with padding 8px it sits
            // flush left with 8px after it. With a background it is inset by the padding on all
            // four sides so it stays inside the shape.
            if (hasNoBackground) {
                 buttonIcon.setPadding(0, 0, padding, 0);
            }
            else {
                buttonIcon.setPadding(padding, padding, padding, padding);
            }
            buttonIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // The icon is wrapped in a single-entry StateListDrawable whose empty state set
            // matches every state, so it looks the same pressed or not.
            StateListDrawable list = new StateListDrawable();
            list.addState(new int[]{}, iconDrawable);
            buttonIcon.setImageDrawable(list);
        }

        // This is declared outside the shape block so the separator step below can read its width.
        // It stays null when no shape type is given.
        Bitmap bmpTextured = null;

        if (buttonType != null) {
            int normalRessource = -1;
            switch (buttonType) {
            // The medium drawable is chosen for any non-null text, even an empty one. For example,
            // createSpamButton passes "", so it shows the icon yet gets the medium shape.
            case ROUNDED:
                // Rounded rect
                normalRessource = (text != null) ? R.drawable.navbarbuttonrounded_retina_medium : R.drawable.navbarbuttonrounded_small;
                break;
            case ROUNDED_LEFT:
                // Rounded rect (Left Panel)
                normalRessource = R.drawable.navbarbuttonroundedleft;
                break;
            case ROUNDED_RIGHT:
                // Rounded rect (Right Panel)
                normalRessource = R.drawable.navbarbuttonroundedright;
                break;
            default:
                break;

            }

            // The shape bitmap is recolored with the texture or the background color, and the
            // pressed copy is derived from that recolored result, so both states share the same
            // tint.
            Bitmap normalBitmap = DataManager.instance().getBitmapFromResources(normalRessource);
            bmpTextured = UiUtils.createTexturedOrColoredBitmap(normalBitmap, textureBackgroundBitmap, colorBackground);

            BitmapDrawable normalDraw = new BitmapDrawable(res, bmpTextured);
            BitmapDrawable pressedDraw = new BitmapDrawable(res, UiUtils.createPressedBitmap(bmpTextured));

            // StateListDrawable picks the first entry whose state set matches. The pressed entry
            // must therefore come before the empty set, which matches any state; if they were
            // swapped, the pressed look would never show.
            StateListDrawable list1 = new StateListDrawable();
            list1.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
            list1.addState(new int[]{}, normalDraw);

            setBackgroundDrawable(list1);

        }

        // This is the fixed height used unless a separator is shown below.
        int buttonHeight = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        // Displays the separator bars, only if there's no background in the navbar and a left or right filling is requested
        if (hasNoBackground && text != null && text.length() > 0 && "0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(navbarSectionID)) && ( displayLeftFilling_if1px || displayRightFilling_if1px )) {

            // This is reached only when at least one filling flag is true, so one of the branches
            // below always assigns separator before it is used.
            View separator = null;

            // The right flag wins when both are set, so only one separator is ever shown.
            if (displayRightFilling_if1px) {

                separator = this.findViewById(R.id.navbar_button_separator_right);

                // Moves the separator to the right if there's a bitmap
                if (bmpTextured != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                    // This pushes the right separator past the shape. For example, a 60px shape
                    // bitmap and an 8px navbar_marginLeftRight give a 68px left margin;
                    // getDimension's float is truncated by the cast.
                    int marginLeft = bmpTextured.getWidth() + (int) res.getDimension(R.dimen.navbar_marginLeftRight);
                    layoutParams.setMargins(marginLeft, 0, 0, 0);
                    separator.setLayoutParams(layoutParams);
                }

            } else if (displayLeftFilling_if1px) {

                    separator = this.findViewById(R.id.navbar_button_separator_left);
            }

            separator.setVisibility(View.VISIBLE);
            // The separator takes the title color at alpha 75 of 255, about 29% opacity, so it
            // reads as a faint bar in the text's hue.
            separator.setBackgroundColor(textSelColor);
            separator.getBackground().setAlpha(75);

            // Full height lets the separator span the whole navbar instead of stopping at the
            // fixed button height.
            buttonHeight = LayoutParams.MATCH_PARENT;

        }

        // The params are set on the button itself, so the factory's width and the computed height
        // travel with it when the navbar adds it.
        setLayoutParams(new RelativeLayout.LayoutParams(navbarButtonWidth, buttonHeight));

    }

    /**
     * Back-button variant. The title gets 5px left padding when there is a background, and the
     * shape may be BACK_NORMAL_FORM. When the button has no background, it either fills itself
     * with the section's back-to color or shows a 1dp right separator; in both of those cases it
     * takes the full height.
     */
    private void initUIForBackButton(Context context, String text, int textSelColor, Bitmap textureBackgroundBitmap, int colorBackground, BitmapDrawable iconDrawable, CommonNavbarButtonType buttonType, String navbarSectionID, int navbarButtonWidth) {

        boolean hasNoBackground = (textureBackgroundBitmap == null && colorBackground == 0);

        Resources res = GBApplication.getAppResources();

        TextView buttonTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView buttonIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        // Configures the title if present; else configures the icon.
        if (text != null && text.length() > 0) {
            buttonIcon.setVisibility(View.GONE);
            buttonTitle.setText(text);
            if(!hasNoBackground) {
				// The 5 is raw pixels, not dp, so the gap shrinks visually on denser screens.
				buttonTitle.setPadding(5, 0, 0 ,0);
            }
			buttonTitle.setTextColor(textSelColor);
			buttonTitle.setLines(1);
        } else {
            buttonTitle.setVisibility(View.GONE);
            int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
            if (hasNoBackground) {
                buttonIcon.setPadding(padding, padding, padding, padding);
            }
            else {
                buttonIcon.setPadding(padding, padding, padding, padding);
            }
            buttonIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            StateListDrawable list = new StateListDrawable();
            list.addState(new int[]{}, iconDrawable);
            buttonIcon.setImageDrawable(list);
        }

        // The value -1 equals LayoutParams.MATCH_PARENT. The two backdrop branches below never
        // change it, so they produce a full-height button.
        int buttonHeight = -1;

        if (buttonType != null) {
            int normalRessource = -1;
            switch (buttonType) {
            case ROUNDED:
                // Rounded rect
                normalRessource = (text != null) ? R.drawable.navbarbuttonrounded_retina_medium : R.drawable.navbarbuttonrounded_small;
                break;
            // BACK_NORMAL_FORM is produced only by createBackButton for the BACK_NORMAL back type.
            case BACK_NORMAL_FORM:
                // Back button classic form.
                normalRessource = R.drawable.navbarbuttonbacknormal;
                break;
            default:
                break;

            }

            // A ROUNDED_LEFT or ROUNDED_RIGHT type falls to the default case and leaves
            // normalRessource at -1 here.
            Bitmap normalBitmap = DataManager.instance().getBitmapFromResources(normalRessource);
            Bitmap bmpTextured = UiUtils.createTexturedOrColoredBitmap(normalBitmap, textureBackgroundBitmap, colorBackground);

            BitmapDrawable normalDraw = new BitmapDrawable(res, bmpTextured);
            BitmapDrawable pressedDraw = new BitmapDrawable(res, UiUtils.createPressedBitmap(bmpTextured));

            StateListDrawable list1 = new StateListDrawable();
            list1.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
            list1.addState(new int[]{}, normalDraw);

            setBackgroundDrawable(list1);

        }

        // This is the fixed height for the cases that don't stretch to the navbar.
        int minHeight = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        // Displays the separator bars, only if there's no background in the navbar.
        if ((hasNoBackground)) {

            // If there's no background at all, it means we want at least to display the separator bars to differenciate the back button
            // from the navigation bar.

            if (Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(navbarSectionID) != 0) {
                // If there's no background, but a background color, then it means that we want a background color that is different of the navigation bar background
                this.setBackgroundColor(Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(navbarSectionID));

            } else if ("0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(navbarSectionID)) && ( text != null )) {
                // We can have EITHER a background in the navbar, OR a background in the back button...
                // If we have no background at all in the navbar, but we have a back button that needs to display separator bars...

                View separator = this.findViewById(R.id.navbar_button_separator_right);

                // The separator is shown only when the section's separator setting is "0" and the
                // button has a title, checked by the enclosing branch.
                separator.setVisibility(View.VISIBLE);
                separator.setBackgroundColor(textSelColor);
                separator.getBackground().setAlpha(75);

                // This converts 1dp to pixels for the separator width, giving 2px at density 2.0.
                // The int cast truncates, so 1.5 becomes 1.
                int backWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());

                // New params replace the layout's own, pinning the bar to the button's right edge
                // at full height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(backWidth, LayoutParams.MATCH_PARENT);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                separator.setLayoutParams(layoutParams);

            } else {

                // With no backdrop color and no separator, the button keeps the fixed navbar
                // height.
                buttonHeight = minHeight;
            }

        } else {

            // With a texture or color, the shape background is drawn and the fixed height applies.
            buttonHeight = minHeight;
        }

        setLayoutParams(new RelativeLayout.LayoutParams(navbarButtonWidth, buttonHeight));

    }

    /**
     * Swipe-menu setup: the button is icon-only and takes its background from the small rounded
     * shape when a type is given. Its backdrop color comes from the root swipe settings rather
     * than a section's.
     */
    private void initUIForSwipeButton(Context context, Bitmap textureBackgroundBitmap, int colorBackground, BitmapDrawable iconDrawable, CommonNavbarButtonType buttonType, int navbarButtonWidth) {
        boolean hasNoBackground = (textureBackgroundBitmap == null && colorBackground == 0);

        Resources res = GBApplication.getAppResources();

        TextView buttonTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView buttonIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        buttonTitle.setVisibility(View.GONE);
        int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
        // Without a background only left padding is applied; otherwise the icon is inset on all
        // sides.
        if (hasNoBackground)
            buttonIcon.setPadding(padding, 0, 0, 0);
        else
            buttonIcon.setPadding(padding, padding, padding, padding);

        // CENTER_INSIDE scales the icon down to fit the padded area but never enlarges it.
        buttonIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{}, iconDrawable);
        buttonIcon.setImageDrawable(list);


        if (buttonType != null) {
            int normalRessource = -1;
            switch (buttonType) {
                case ROUNDED:
                    // Rounded rect
                    normalRessource = R.drawable.navbarbuttonrounded_small;
                    break;
                default:
                    break;

            }

            Bitmap normalBitmap = DataManager.instance().getBitmapFromResources(normalRessource);
            Bitmap bmpTextured = UiUtils.createTexturedOrColoredBitmap(normalBitmap, textureBackgroundBitmap, colorBackground);

            BitmapDrawable normalDraw = new BitmapDrawable(res, bmpTextured);
            BitmapDrawable pressedDraw = new BitmapDrawable(res, UiUtils.createPressedBitmap(bmpTextured));

            StateListDrawable list1 = new StateListDrawable();
            list1.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
            list1.addState(new int[]{}, normalDraw);

            setBackgroundDrawable(list1);

        }

        int buttonHeight = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        // Without a button background, uses the swipe back-to background color over the full height, if one is set.
        if ((hasNoBackground) && (Settings.getGbsettingsRootSwipeBackgroundcolorbackto() != 0)) {
            this.setBackgroundColor(Settings.getGbsettingsRootSwipeBackgroundcolorbackto());
            buttonHeight = LayoutParams.MATCH_PARENT;
        }

        setLayoutParams(new RelativeLayout.LayoutParams(navbarButtonWidth, buttonHeight));
    }

    /**
     * Shape of the background drawable. ROUNDED and its left and right variants map to
     * rounded-rect drawables. BACK_NORMAL_FORM maps to a drawable only in initUIForBackButton; the
     * other init methods send it to their default case.
     */
    public enum CommonNavbarButtonType {
        ROUNDED,
        ROUNDED_LEFT,
        ROUNDED_RIGHT,
        BACK_NORMAL_FORM
    }

    /**
     * Back-button style read from section settings. createBackButton maps each value to a title,
     * width, shape and icon.
     */
    public enum CommonNavbarBackButtonType {
        BACK_NORMAL,
        BACK_ARROW,
        BACK_CHEVRON,
        BACK_TRIANGLE,
        BACK_CUSTOM
    }

    /**
     * A disabled button is drawn at half opacity. The alpha applies to the whole view, so title,
     * icon, background and any badge dim together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1.0f : 0.5f);
        super.setEnabled(enabled);
    }


    /**
     * Picks the back style from the section's settings, derives title, width, shape and icon from
     * it, and builds the button through the back-button init path.
     */
    public static CommonNavbarButton createBackButton(Context context, String sectionID) {

        // These defaults are overwritten by the switch for every enum value. The shape stays
        // ROUNDED except for BACK_NORMAL, which gets BACK_NORMAL_FORM.
        CommonNavbarBackButtonType backIcon = CommonNavbarBackButtonType.BACK_NORMAL;
        CommonNavbarButtonType shape = CommonNavbarButtonType.ROUNDED;
        String title = Languages.getRetour();
        int width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_width);
        int drawable = -1;
        // A configured custom icon takes precedence over the configured back type.
        if (Settings.getGbsettingsSectionsNavbarIconbackto(sectionID) != null) {
            backIcon = CommonNavbarBackButtonType.BACK_CUSTOM;
        } else {
            backIcon = Settings.getGbsettingsSectionsNavbarTypebackto(sectionID);
        }

        switch (backIcon) {
            case BACK_NORMAL:
                shape = CommonNavbarButtonType.BACK_NORMAL_FORM;
                title = Languages.getRetour();
                width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_width);
                // A value of -1 means no icon bitmap: createButton leaves it null and the
                // translated title is shown instead.
                drawable = -1;
                break;
            case BACK_ARROW:
                // With no title, the back-button init shows the icon and skips the separator.
                title = null;
                width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
                drawable = R.drawable.navbar_button_back_arrow;
                break;
            case BACK_CHEVRON:
                title = null;
                width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
                drawable = R.drawable.navbar_button_back_chevron;
                break;
            case BACK_TRIANGLE:
                title = null;
                width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
                drawable = R.drawable.navbar_button_back_triangle;
                break;
            case BACK_CUSTOM:
                title = null;
                width = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
                // A value of -2 tells createButton to load the custom icon image from the
                // section's settings instead of a resource. The width uses navbar_button_height.
                drawable = -2;
                break;
        }

        // Passing backButton as true routes this button to initUIForBackButton rather than initUI.
        return createButton(context, sectionID, drawable, width, shape, title, true);
    }

    public static CommonNavbarButton createOkButton(Context context, String sectionID) {
        // This passes both a title and an icon; initUI shows only the title, since it is
        // non-empty.
        return createButton(context, sectionID, R.drawable.left_arrow, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, context.getString(R.string.ok_string), false);
    }

    public static CommonNavbarButton createHomeButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.browser_home, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createPreviousButton(Context context, String sectionID) {
        // The ROUNDED_LEFT and ROUNDED_RIGHT shapes give the previous and next pair their
        // left-rounded and right-rounded backgrounds.
        return createButton(context, sectionID, R.drawable.left_arrow, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED_LEFT, null, false);
    }

    public static CommonNavbarButton createNextButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.right_arrow, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED_RIGHT, null, false);
    }

    public static CommonNavbarButton createAddCalendarButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.event_plus, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createAddProfileButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.profile_icon, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.toolbar_overflow_button, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.navbar_button_gear, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createSpamButton(Context context, String sectionID, int textColor, int bgColor) {
        // Caller-supplied colors replace the section's icon and background settings. The empty
        // title makes initUI show the icon.
        return createCustomColorsButton(context, sectionID, R.drawable.spam, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, "", false, textColor, bgColor);
    }

    public static CommonNavbarButton createFilterButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.navbar_filter_icon, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createGiftsButton(Context context, String sectionID) {
        // The gift count badge is initialized with the cached rewards number. createButton pins it
        // to the button's top-right corner.
        int buttonHeight = context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        GiftsNewNumberView gnn = new GiftsNewNumberView(context);
        gnn.initUI(sectionID, LoyaltyManager.instance().getUserRewardsListNumberCache());

        return createButton(context, sectionID, R.drawable.loyalty_navbar_gift_icon, buttonHeight,
                CommonNavbarButtonType.ROUNDED, null, false, gnn);
    }

    public static CommonNavbarButton createHistoricalButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.loyalty_navbar_gifthistory_icon, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createCouponingHistoricalButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_couponing_history_btn, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * Chooses the menu icon from the root swipe button type; a type not listed keeps the default
     * menu icon.
     */
    public static CommonNavbarButton createMenuButton(Context context) {

        int drawable = R.drawable.navbarbuttonbackmenuicon;
        SettingsConstants.SwipeButtonType type = Settings.getGbsettingsRootSwipeTypebutton();
        switch (type) {
            case LIST1:
                drawable = R.drawable.navbar_button_back_menu_list_icon;
                break;
            case LIST2:
                drawable = R.drawable.navbar_button_back_menu_list2_icon;
                break;
            case LIST3:
                drawable = R.drawable.navbar_button_back_menu_list3_icon;
                break;
            case GRID:
                drawable = R.drawable.navbar_button_back_menu_grid_icon;
                break;
            case ROUNDED:
                drawable = R.drawable.navbar_button_back_menu_rounded_icon;
                break;
        }

        // Uses the swipe path, so root swipe settings, not a section's, color the icon and
        // background.
        return createSwipeButton(context, drawable, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED);
    }

    public static CommonNavbarButton createSearchButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.search_advanced, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * Skips every init method. The inflated layout stays as it is, and a centered TextView styled
     * with the section's title font, title size and button icon color is added on top. No layout
     * params are set on the button itself here.
     */
    public static CommonNavbarButton createTextButton(Context context, String sectionID, String text) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        TextView view = new TextView(context);
        view.setText(text);
        view.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionID)));
        view.setTextColor(Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID));
        view.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionID));
        // The text wraps its content horizontally and fills the button's height, so Gravity.CENTER
        // centers it vertically.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        button.addView(view);

        return button;
    }

    public static CommonNavbarButton createShareButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.share, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createShareBigButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_share_navbar, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createFavoriteButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_couponing_favorite, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createBookmarkCouponsButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_couponing_empty_icon, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }


    /**
     * Two-state icon button: the ROUNDED shape, navbar_button_height as width, no title, and not a
     * back button.
     */
    public static CommonNavbarButton createTwoStatesButton(Context context, String sectionID, int drawableResource, int drawableResourceSelected) {

        return createTwoStatesButton(context, sectionID, drawableResource, drawableResourceSelected, context.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height),
                CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * Same flow as createButton, but it reads the root swipe settings and always uses
     * initUIForSwipeButton.
     */
    private static CommonNavbarButton createSwipeButton(Context context, int drawableResource, int width, CommonNavbarButtonType shape) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        String bgBitmapUrl = Settings.getGbsettingsRootSwipeButtonbackgroundtextureImageurl();
        int bgColor = Settings.getGbsettingsRootSwipeButtonbackgroundcolor();
        float alphaComponent = Settings.getGbsettingsRootSwipeButtonbackgroundopacity();
        // Opacity is applied only to a set color, so 0 keeps meaning no color for the
        // hasNoBackground check.
        if (bgColor != 0) {
            bgColor = UiUtils.addOpacity(bgColor, alphaComponent);
        }
        Bitmap iconBitmap = null;
        // A value of -1 means no icon, so iconBitmap stays null.
        if (drawableResource != -1) {
            int iconColor = Settings.getGbsettingsRootSwipeButtoniconcolor();
            Bitmap iconTextureBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsRootSwipeButtonicontextureImageurl());
            iconBitmap = DataManager.instance().getBitmapFromResources(drawableResource);
            iconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTextureBitmap, iconColor);
        }
        button.initUIForSwipeButton(context, DataManager.instance().getSettingsBitmap(bgBitmapUrl), bgColor, new BitmapDrawable(iconBitmap), shape, width);
        return button;
    }

    /**
     * Convenience overload with no extra child view.
     */
    private static CommonNavbarButton createButton(Context context, String sectionID, int drawableResource, int width, CommonNavbarButtonType shape, String title, boolean backButton) {
        return createButton(context, sectionID, drawableResource, width, shape, title, backButton, null);
    }

    /**
     * Reads the section's button background texture, color and opacity and its icon color or
     * texture, then builds the icon bitmap. It then calls initUIForBackButton or initUI. An
     * optional extra view is added after init, so it is the last child and draws above the
     * inflated ones.
     */
    private static CommonNavbarButton createButton(Context context, String sectionID, int drawableResource, int width, CommonNavbarButtonType shape, String title, boolean backButton, View addedView) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        String bgBitmapUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionID);
        int bgColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionID);
        float alphaComponent = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionID);
        if (bgColor != 0) {
            bgColor = UiUtils.addOpacity(bgColor, alphaComponent);
        }

        Bitmap iconBitmap = null;
        if (drawableResource != -1) {
            // The custom back icon comes straight from settings without the color or texture tint
            // that resource icons get.
            if (drawableResource == -2) { //BACK_CUSTOM
                iconBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionID));
            } else {
                int iconColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID);
                Bitmap iconTextureBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonicontextureImageUrl(sectionID));
                iconBitmap = DataManager.instance().getBitmapFromResources(drawableResource);
                iconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTextureBitmap, iconColor);
            }

        }

        // The title color reuses the icon color setting, so title and icon match.
        int textColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID);
        if (backButton) {
            button.initUIForBackButton(context, title, textColor, DataManager.instance().getSettingsBitmap(bgBitmapUrl), bgColor, new BitmapDrawable(iconBitmap), shape, sectionID, width);
        } else {
            // Both filling flags are false, so initUI never shows a separator for buttons built
            // here.
            button.initUI(context, title, textColor, DataManager.instance().getSettingsBitmap(bgBitmapUrl), bgColor, new BitmapDrawable(iconBitmap), shape, sectionID, width, false, false);
        }

        if (addedView != null) {
            // The extra view keeps its own size and is pinned to the button's top-right corner.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            button.addView(addedView, params);
        }

        return button;
    }

    /**
     * Same flow as createButton, but with caller colors. No background texture is loaded, the icon
     * is tinted with textColor, and bgColor is used as given with no opacity applied.
     */
    private static CommonNavbarButton createCustomColorsButton(Context context, String sectionID, int drawableResource, int width, CommonNavbarButtonType shape, String title, boolean backButton, int textColor, int bgColor) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        Bitmap iconBitmap = null;
        if (drawableResource != -1) {
            if (drawableResource == -2) { //BACK_CUSTOM
                iconBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionID));
            } else {
                iconBitmap = DataManager.instance().getBitmapFromResources(drawableResource);
                iconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, null, textColor);
            }
        }

        if (backButton) {
            button.initUIForBackButton(context, title, textColor, DataManager.instance().getSettingsBitmap(null), bgColor, new BitmapDrawable(iconBitmap), shape, sectionID, width);
        } else {
            button.initUI(context, title, textColor, DataManager.instance().getSettingsBitmap(null), bgColor, new BitmapDrawable(iconBitmap), shape, sectionID, width, false, false);
        }

        return button;
    }

    /**
     * Tints both resource icons with the same section icon color or texture and the same
     * background settings, then hands both to initUIForTwoStatesButton.
     */
    private static CommonNavbarButton createTwoStatesButton(Context context, String sectionID, int drawableResource, int drawableResourceSelected, int width, CommonNavbarButtonType shape, String title, boolean backButton) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        String bgBitmapUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionID);
        int bgColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionID);
        float alphaComponent = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionID);
        // As elsewhere, only a nonzero color gets opacity, so 0 still means no background.
        if (bgColor != 0) {
            bgColor = UiUtils.addOpacity(bgColor, alphaComponent);
        }

        Bitmap iconBitmap = null;
        Bitmap iconBitmapSelected = null;
        if (drawableResource != -1 && drawableResourceSelected != 1) {
            int iconColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID);
            Bitmap iconTextureBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonicontextureImageUrl(sectionID));
            iconBitmap = DataManager.instance().getBitmapFromResources(drawableResource);
            iconBitmap = UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTextureBitmap, iconColor);

            iconBitmapSelected = DataManager.instance().getBitmapFromResources(drawableResourceSelected);
            iconBitmapSelected = UiUtils.createTexturedOrColoredBitmap(iconBitmapSelected, iconTextureBitmap, iconColor);
        }



        // Both icons are wrapped in BitmapDrawables even when their bitmaps stayed null.
        button.initUIForTwoStatesButton(context, DataManager.instance().getSettingsBitmap(bgBitmapUrl), bgColor, new BitmapDrawable(iconBitmap), new BitmapDrawable(iconBitmapSelected), shape, sectionID, width);


        return button;
    }

    /**
     * Icon-only setup whose icon swaps on the view's selected state. The background is built as in
     * initUI, except that ROUNDED always uses the small shape. The height is always
     * navbar_button_height.
     */
    private void initUIForTwoStatesButton(Context context, Bitmap textureBackgroundBitmap, int colorBackground, BitmapDrawable iconDrawableDeselected, BitmapDrawable iconDrawableSelected, CommonNavbarButtonType buttonType, String navbarSectionID, int navbarButtonWidth) {

        boolean hasNoBackground = (textureBackgroundBitmap == null && colorBackground == 0);

        Resources res = GBApplication.getAppResources();

        TextView buttonTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView buttonIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        buttonTitle.setVisibility(View.GONE);
        int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
        if (hasNoBackground) {
            // Without a background only right padding is applied, matching initUI's icon path.
            buttonIcon.setPadding(0, 0, padding, 0);
        }
        else {
            buttonIcon.setPadding(padding, padding, padding, padding);
        }
        buttonIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        StateListDrawable list = new StateListDrawable();
        // While selected, the icon shows iconDrawableDeselected, built from drawableResource; in
        // every other state it shows iconDrawableSelected. Calling setSelected on the button
        // propagates to the icon child and swaps them.
        list.addState(new int[]{android.R.attr.state_selected}, iconDrawableDeselected);
        list.addState(new int[]{}, iconDrawableSelected);
        buttonIcon.setImageDrawable(list);

        int buttonHeight = -1;

        if (buttonType != null) {
            int normalRessource = -1;
            switch (buttonType) {
                case ROUNDED:
                    // Rounded rect
                    normalRessource = R.drawable.navbarbuttonrounded_small;
                    break;
                case ROUNDED_LEFT:
                    // Rounded rect (Left Panel)
                    normalRessource = R.drawable.navbarbuttonroundedleft;
                    break;
                case ROUNDED_RIGHT:
                    // Rounded rect (Right Panel)
                    normalRessource = R.drawable.navbarbuttonroundedright;
                    break;
                default:
                    break;

            }

            Bitmap normalBitmap = DataManager.instance().getBitmapFromResources(normalRessource);
            Bitmap bmpTextured = UiUtils.createTexturedOrColoredBitmap(normalBitmap, textureBackgroundBitmap, colorBackground);

            BitmapDrawable normalDraw = new BitmapDrawable(res, bmpTextured);
            BitmapDrawable pressedDraw = new BitmapDrawable(res, UiUtils.createPressedBitmap(bmpTextured));

            StateListDrawable list1 = new StateListDrawable();
            // The pressed entry precedes the catch-all empty state set so it can match first.
            list1.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
            list1.addState(new int[]{}, normalDraw);

            setBackgroundDrawable(list1);

        }

        int minHeight = res.getDimensionPixelOffset(R.dimen.navbar_button_height);
        buttonHeight = minHeight;

        // The width comes from the factory, and the height is the fixed navbar button height.
        setLayoutParams(new RelativeLayout.LayoutParams(navbarButtonWidth, buttonHeight));

    }


}
