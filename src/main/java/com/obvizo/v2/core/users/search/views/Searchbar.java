/*
 * Draws a navbar-height search bar made of a background banner, an `EditText`, and left and right
 * button containers. `initUI(sectionId)` picks between two setups. A section id uses that
 * section's navbar and title-font settings. A null id uses the root "other" navbar settings. Both
 * setups look up the child views, set the navbar-type overlay image, style the text, fix the bar
 * height and set the background drawable. That setup must run before the button, container and
 * click methods, which use the views it looks up. The bar also consumes every touch that reaches
 * it.
 */
package com.obvizo.v2.core.users.search.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class Searchbar extends RelativeLayout {
    // ///////////////////////////////////////////////////////////////////////
    // ////////////////CONSTANTES PRIVEES/////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    private static final String TAG = "Searchbar";
    // ///////////////////////////////////////////////////////////////////////
    // ////////////////VARIABLES PRIVEES//////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    private String backgroundImage;
    /**
     * The child view fields below are assigned only by the two init methods and stay null before
     * one of them runs.
     */
    private ImageView mBackground;
    /**
     * Set from `navbar_height` in the section setup and from `searchbar_height` in the root setup.
     * `getNavBarHeight` returns it.
     */
    private int searchbarHeight;
    private String mSectionId;
    private int backgroundColor;
    private EditText mEdit;
    private LinearLayout mButtonsLeftContainer;
    private LinearLayout mButtonsRightContainer;
    private RelativeLayout container;

    /**
     * Only stored and returned by the accessors below. Changing it does not change the view's
     * visibility.
     */
    private boolean searchbarIsVisible = true;

    // ///////////////////////////////////////////////////////////////////////
    // ////////////////CONSTRUCTEUR///////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public Searchbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_bar, this, true);

    }

    public Searchbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_bar, this, true);
    }

    public Searchbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_bar, this, true);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ////////////////METHODES PUBLIQUES/////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void initUI(String sectionId) {
        // A null section id switches to the root "other" navbar styling. Otherwise the section
        // setup runs with template NONE, a value that method does not read.
        if (sectionId == null) {
            initUIForTabbarOther(sectionId);
        } else {
            initUI(sectionId, SettingsConstants.CategoryTemplate.NONE);
        }
    }

    public void setIsVisible(boolean show) {
        this.searchbarIsVisible = show;
    }

    public boolean getIsVisible() {
        return searchbarIsVisible;
    }

    @TargetApi(16)
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate template) {

        mSectionId = sectionId;

        GBLog.i(TAG, "initUI");

        mBackground = (ImageView) findViewById(R.id.template_searchbar_banner);
        mEdit = (EditText) findViewById(R.id.template_searchbar_edit);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerSearchbar);

        SettingsConstants.NavbarType navBarType;
        int textColor; // create text color

        navBarType = Settings.getGbsettingsSectionsNavbarType(sectionId);
        backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        searchbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        // APPLE, LINEAR and RADIAL each get their overlay image. Any other type leaves the
        // layout's image in place.
        switch (navBarType) {
            case APPLE:
                mBackground.setImageResource(R.drawable.navbartypeapple_retina);
                break;
            case LINEAR:
                mBackground.setImageResource(R.drawable.navbartypelinear_retina);
                break;
            case RADIAL:
                mBackground.setImageResource(R.drawable.navbartyperadial_retina);
                break;
            default:
                break;
        }

        // White text would not be readable in the search field, use black instead
        textColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        // Only exact opaque white (0xFFFFFFFF) is swapped. Near-white or translucent white colors
        // are kept as configured.
        if (textColor == Color.WHITE) {
            textColor = Color.BLACK;
        }

        mEdit.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        mEdit.setTextColor(textColor);
        mEdit.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));

        // The bar must already have `RelativeLayout.LayoutParams` set, for example by being
        // attached to a `RelativeLayout` parent, because the cast and the height change need them.
        LayoutParams mLayoutParams = (LayoutParams) Searchbar.this.getLayoutParams();
        mLayoutParams.height = searchbarHeight;
        Searchbar.this.setLayoutParams(mLayoutParams);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The configured image URL and navbar color, plus fixed sizing arguments, are passed to
        // `DataManager`. The resulting drawable goes behind the overlay image set above.
        mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

    }

    /**
     * Type, color and background image come from the root "other" navbar settings. Font, text
     * color and size still come from the section getters with the given id. This setup does not
     * swap white text and does not set `mSectionId`.
     */
    @TargetApi(16)
    public void initUIForTabbarOther(String sectionId) {

        mBackground = (ImageView) findViewById(R.id.template_searchbar_banner);
        mEdit = (EditText) findViewById(R.id.template_searchbar_edit);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerSearchbar);

        SettingsConstants.NavbarType navBarType;

        navBarType = Settings.getGbsettingsRootOtherNavbarType();
        backgroundColor = Settings.getGbsettingsRootOtherNavbarBackgroundcolor();
        searchbarHeight = getResources().getDimensionPixelSize(R.dimen.searchbar_height);

        switch (navBarType) {
            case APPLE:
                mBackground.setImageResource(R.drawable.navbartypeapple_retina);
                break;
            case LINEAR:
                mBackground.setImageResource(R.drawable.navbartypelinear_retina);
                break;
            case RADIAL:
                mBackground.setImageResource(R.drawable.navbartyperadial_retina);
                break;
            default:
                break;
        }

        mEdit.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        mEdit.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        mEdit.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));

        LayoutParams mLayoutParams = (LayoutParams) Searchbar.this.getLayoutParams();
        mLayoutParams.height = searchbarHeight;
        Searchbar.this.setLayoutParams(mLayoutParams);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl();
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

    }

    /**
     * Buttons are appended in call order. Both add methods need an init method to have run first,
     * since the containers are looked up there.
     */
    public void addRightButton(CommonNavbarButton rightButton, OnClickListener onClickListener) {
        mButtonsRightContainer.addView(rightButton);
        rightButton.setOnClickListener(onClickListener);
    }

    public void addLeftButton(CommonNavbarButton leftButton, OnClickListener onClickListener) {
        mButtonsLeftContainer.addView(leftButton);
        leftButton.setOnClickListener(onClickListener);
    }

    public TextView getEdit() {
        return mEdit;
    }

    public View getContainer() {
        return container;
    }

    public void setContainerVisible(boolean visible) {
        // INVISIBLE keeps the layout space, so the bar's height does not change. The background
        // banner is not hidden.
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        container.setVisibility(vis);
        mButtonsLeftContainer.setVisibility(vis);
        mButtonsRightContainer.setVisibility(vis);
    }

    public ImageView getBackgroundImage() {
        return mBackground;
    }

    public int getNavBarHeight() {
        return searchbarHeight;
    }

    public void setClickListener(OnClickListener listener) {
        mEdit.setOnClickListener(listener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

}
