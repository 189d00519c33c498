/*
 * A navigation bar view that inflates its layout in each constructor and is then styled from app
 * settings by one of two init paths: per-section settings through initUI with a section id, or the
 * root "other" settings through initUIForTabbarOther when that id is null. Each path looks up the
 * child views, picks a background drawable by navbar type, styles the title font and shadow, and
 * chooses between a text title and a title image. It then forces the bar height, sets the
 * background and applies the effect. The fields titleImageMode, backgroundColor and mNavbarEffect
 * hold what later calls such as refreshNavbarTitle, setClickListener and isNavbarTranslucent read.
 * The child-view fields are assigned only inside the two init paths, so one of them must run
 * before any method that uses those views.
 */
package com.obvizo.v2.core.common.views.navbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CommonNavbar extends RelativeLayout {
    private static final String TAG = CommonNavbar.class.getSimpleName();
    private String backgroundImage;
    /**
     * Set at init from the navbar background color setting; isNavbarTranslucent reads only its
     * alpha channel.
     */
    private int backgroundColor;
    private RelativeLayout container;
    private ImageView mBackground;
    private TextView mTitle;
    private ImageView mTitleImage;
    private LinearLayout mButtonsLeftContainer;
    private LinearLayout mButtonsRightContainer;
    private ImageView mCircleBandArrow;
    /**
     * True when the settings give a non-empty title image URL; refreshNavbarTitle and
     * setClickListener branch on it.
     */
    private boolean titleImageMode = false;
    /**
     * Pixel height read from the navbar_height dimension; the init paths write it into this view's
     * layout params.
     */
    private int navbarHeight;
    /**
     * Public and overwritten by every setNavbarEffect call, including the one at the end of each
     * init path.
     */
    public SettingsConstants.NavbarEffect mNavbarEffect = SettingsConstants.NavbarEffect.NONE;
    /**
     * Only a flag stored and returned by setIsVisible and getIsVisible; changing it does not show
     * or hide any view.
     */
    private boolean navBarIsVisible = true;

    /**
     * All three constructors only inflate the layout; child views are not looked up until an init
     * path runs.
     */
    public CommonNavbar(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views as children of this layout, so findViewById on
        // this view can find them later.
        inflater.inflate(R.layout.common_navbar, this, true);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_navbar, this, true);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_navbar, this, true);
    }

    /**
     * A null sectionId selects the root "other" settings; any other id goes to the
     * section-specific three-argument path.
     */
    public void initUI(String sectionId, int subsectionIndex) {
        if(sectionId == null){
            initUIForTabbarOther();
        }else{
            initUI(sectionId, subsectionIndex, SettingsConstants.CategoryTemplate.NONE);
        }
    }

    /**
     * Stores the flag only; callers that need the bar hidden should use setContainerVisible or
     * forceNavBarLayoutInvisible.
     */
    public void setIsVisible(boolean visibility){
        navBarIsVisible = visibility;
    }

    public boolean getIsVisible(){
        return navBarIsVisible;
    }

    /**
     * Styles the bar from the settings of one section. Views are looked up first, so calling this
     * again refreshes the same views from current settings.
     */
    @SuppressLint("NewApi")
    public void initUI(final String sectionId, int subsectionIndex, SettingsConstants.CategoryTemplate categoryTemplate) {
        GBLog.i(TAG, "initUI");

        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (TextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);

        SettingsConstants.NavbarType navbarType = Settings.getGbsettingsSectionsNavbarType(sectionId);
        backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        mNavbarEffect = Settings.getGbsettingsSectionsNavbarEffect(sectionId);

        // Navbar types other than these three leave the image that the inflated layout already
        // provides.
        switch (navbarType) {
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

        int fontColor = Settings.getGbsettingsSectionsNavbarTitlefontColor(sectionId);
        String fontURL = Settings.getGbsettingsSectionsNavbarTitlefontUrl(sectionId);
        int fontSize = Settings.getGbsettingsSectionsNavbarTitlefontSize(sectionId);
        int shadowColor = Settings.getGbsettingsSectionsNavbarTitlefontShadowColor(sectionId);
        float shadoworientationleft = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(sectionId);
        float shadoworientationtop = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(sectionId);
        float shadowsize = Settings.getGbsettingsSectionsNavbarTitlefontShadowSize(sectionId);
        // The shadow radius is capped at 25, so a configured size of 40 draws as 25 and a size of
        // 10 stays 10.
        if(shadowsize > 25){
            shadowsize = 25;
        }

        mTitle.setTypeface(DataManager.instance().getTypeface(fontURL));
        mTitle.setTextColor(fontColor);
        mTitle.setTextSize(fontSize);
        mTitle.setShadowLayer(shadowsize, shadoworientationleft, shadoworientationtop, shadowColor);

        String titleImageUrl = Settings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // A non-empty image URL switches to image mode. The text title is made INVISIBLE rather
        // than GONE, so it still takes its place in the layout.
        if (titleImageUrl != null && !"".equals(titleImageUrl)) {
            titleImageMode = true;
            boolean leftAlignedLogo = Settings.getGbsettingsSectionsNavbarAlignleftlogo(sectionId);
            if (leftAlignedLogo) {
                // The logo moves only when the setting asks for it; otherwise the layout's own
                // placement of the image stays.
                alignLogoToLeft();
            }
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
        } else {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);
            SettingsConstants.CategoryTemplate sectionTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            String title;
            // The section's own navbar title is used for circleband or dropdown templates, when
            // subsections are off, when there is at most one subsection, or for index -1.
            // Otherwise the title of the given subsection is used: with three subsections enabled,
            // template NONE and index 2, subsection 2's title is shown.
            if (sectionTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND || sectionTemplate == SettingsConstants.CategoryTemplate.DROPDOWN
                    || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1 || subsectionIndex == -1) {
                title = Settings.getGbsettingsSectionsNavbarTitle(sectionId);
            } else
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
            mTitle.setText(title);
        }

        // The cast requires the navbar to already carry RelativeLayout layout params, so it must
        // be attached to a suitable parent before this runs.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = navbarHeight;
        setLayoutParams(params);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        // The drawable is set as the view background, which ImageView draws behind the type image
        // set by setImageResource.
        mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        // Reapplies the section effect, so TRANSPARENT reads this section's opacity setting.
        setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(sectionId), sectionId);
    }

    /**
     * Follows the same steps as the section path, but every value comes from the root "other"
     * settings, and the title is always the single root title with no subsection logic.
     */
    @SuppressLint("NewApi")
    public void initUIForTabbarOther() {

        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (TextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);

        SettingsConstants.NavbarType navbarType = Settings.getGbsettingsRootOtherNavbarType();
        backgroundColor = Settings.getGbsettingsRootOtherNavbarBackgroundcolor();
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        mNavbarEffect = Settings.getGbsettingsRootOtherNavbarEffect();

        switch (navbarType) {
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

        int fontColor = Settings.getGbsettingsRootOtherNavbarTitlefontColor();
        String fontURL = Settings.getGbsettingsRootOtherNavbarTitlefontUrl();
        int fontSize = Settings.getGbsettingsRootOtherNavbarTitlefontSize();
        int shadowColor = Settings.getGbsettingsRootOtherNavbarTitlefontShadowColor();
        float shadoworientationleft = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft();
        float shadoworientationtop = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop();
        // Unlike the section path, this shadow size is used exactly as read, with no cap.
        float shadowsize = Settings.getGbsettingsRootOtherNavbarTitlefontShadowSize();


        mTitle.setTypeface(DataManager.instance().getTypeface(fontURL));
        mTitle.setTextColor(fontColor);
        mTitle.setTextSize(fontSize);
        mTitle.setShadowLayer(shadowsize, shadoworientationleft, shadoworientationtop, shadowColor);

        String titleImageUrl = Settings.getGbsettingsRootOtherNavbarTitleimageImageUrl();
        if (titleImageUrl != null && !"".equals(titleImageUrl)) {
            titleImageMode = true;
            boolean leftAlignedLogo = Settings.getGbsettingsRootOtherNavbarAlignleftlogo();
            if (leftAlignedLogo) {
                alignLogoToLeft();
            }
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
        } else {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);
            String title = Settings.getGbsettingsRootOtherNavbarTitle();
            mTitle.setText(title);
        }

        LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = navbarHeight;
        setLayoutParams(params);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl();
        GBLog.i(TAG, "backgroundImage " + backgroundImage);
        mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        // The opacity read inside setNavbarEffect uses the section id passed here, which is null.
        setNavbarEffect(Settings.getGbsettingsRootOtherNavbarEffect(), null);
    }

    /**
     * Buttons are appended after anything already in the right container, so calls run left to
     * right in call order.
     */
    public void addRightButton(CommonNavbarButton button, OnClickListener listener) {
        mButtonsRightContainer.addView(button);
        button.setOnClickListener(listener);
    }

    /**
     * Also removes any toolbar added with addToolbar, because it shares this container.
     */
    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    /**
     * Buttons appear in the left container in call order.
     */
    public void addLeftButton(CommonNavbarButton button, OnClickListener listener) {
        mButtonsLeftContainer.addView(button);
        button.setOnClickListener(listener);
    }

    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    /**
     * Hidden titles use GONE here, so they free their space for the toolbar. The toolbar goes into
     * the right button container after any existing buttons.
     */
    public void addToolbar(AbstractToolbar toolbar, boolean titleVisible, boolean titleImageVisible) {
        GBLog.i(TAG, "addToolbar titleVisible " + (titleVisible ? "true" : "false"));
        GBLog.i(TAG, "addToolbar titleImageVisible " + (titleImageVisible ? "true" : "false"));
        mTitle.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        mTitleImage.setVisibility(titleImageVisible ? View.VISIBLE : View.GONE);
        mButtonsRightContainer.addView(toolbar);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    /**
     * Recomputes the title when the shown subsection changes. The branch runs only if the template
     * is not circleband, subsections are enabled, the index is not -1 and there is more than one
     * subsection.
     */
    public void refreshNavbarTitle(String sectionId, int subsectionIndex) {
        GBLog.i(TAG, "refreshNavbarTitle");
        // Text mode: LOGO_CATEGORIES shows the section title at index 0 and the subsection title
        // elsewhere, CATEGORIES_ONLY always shows the subsection title, and other title types show
        // the section title.
        if (!titleImageMode) {
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != SettingsConstants.CategoryTemplate.CIRCLEBAND && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && subsectionIndex != -1
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                SettingsConstants.NavbarTitleType categoriesNavbarTitle = Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId);
                switch (categoriesNavbarTitle) {
                    case LOGO_CATEGORIES:
                        if (subsectionIndex == 0)
                            mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
                        else
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                    case CATEGORIES_ONLY:
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                    default:
                        mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
                }
            } else {
                // When the subsection condition fails, the section's own navbar title is always
                // shown.
                mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
            }
        } else {
            // Image mode swaps between logo and text. With LOGO_CATEGORIES at index 2, the image
            // is hidden and subsection 2's title is shown. Other title types, or a failed
            // condition, leave both views as they were.
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != SettingsConstants.CategoryTemplate.CIRCLEBAND && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && subsectionIndex != -1
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                SettingsConstants.NavbarTitleType categoriesNavbarTitle = Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId);
                switch (categoriesNavbarTitle) {
                    case LOGO_CATEGORIES:
                        if (subsectionIndex == 0) {
                            mTitleImage.setVisibility(View.VISIBLE);
                            mTitle.setVisibility(View.INVISIBLE);
                            // Clearing the text also makes overrideNavbarTextIfAny skip this title
                            // until text is set again.
                            mTitle.setText(null);
                        } else {
                            mTitleImage.setVisibility(View.INVISIBLE);
                            mTitle.setVisibility(View.VISIBLE);
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        }
                        break;
                    case CATEGORIES_ONLY:
                        mTitleImage.setVisibility(View.INVISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                }
            }
        }
    }

    /**
     * The effect is stored before the switch, so isNavbarTranslucent sees every value. Only
     * TRANSPARENT changes the view: it sets the background image's alpha from the opacity setting.
     * NONE leaves any earlier alpha in place.
     */
    public void setNavbarEffect(SettingsConstants.NavbarEffect toggleEffects, String sectionId) {
        mNavbarEffect = toggleEffects;
        switch (toggleEffects) {
            case NONE:
                break;
            case TRANSPARENT:
                float opacity = Settings.getGbsettingsSectionsNavbarOpacity(sectionId);
                mBackground.setAlpha(opacity);
                break;
            default:
                break;
        }
    }

    public View getContainer() {
        return container;
    }

    /**
     * INVISIBLE keeps the layout space. The same visibility goes to the container and to both
     * button containers.
     */
    public void setContainerVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        container.setVisibility(visibility);
        mButtonsLeftContainer.setVisibility(visibility);
        mButtonsRightContainer.setVisibility(visibility);
    }

    public ImageView getBackgroundImage() {
        return mBackground;
    }

    public int getNavBarHeight() {
        return navbarHeight;
    }

    /**
     * Hides the container, both button rows and the background image while the bar keeps its
     * height.
     */
    public void forceNavBarLayoutInvisible() {
        setContainerVisible(false);
        getBackgroundImage().setVisibility(View.INVISIBLE);
    }

    public void forceNavBarLayoutVisible() {
        setContainerVisible(true);
        getBackgroundImage().setVisibility(View.VISIBLE);
    }

    /**
     * Any negative position hides the bar content, and zero or above shows it: -1 hides, 0 shows.
     */
    public void checkNavBarLayout(int pos) {
        GBLog.i(TAG, "checkNavBarLayout ");
        if (pos < 0) {
            forceNavBarLayoutInvisible();
        } else {
            forceNavBarLayoutVisible();
        }
    }

    /**
     * Scales and fades each child of the container together, using start and end as both scale and
     * alpha. With duration 0 and fill-after, children jump to the end state and stay there: (1f,
     * 0.8f) leaves each at 80% size and 0.8 alpha. The pivot is the horizontal center and the
     * bottom edge.
     */
    public void setAspectScaleAnim(float start, float end){
        ViewGroup container = this.container;

        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = container.getChildAt(i);
            // The loop returns at the first child that is not VISIBLE, so children after it are
            // not animated in that call.
            if(child.getVisibility() != VISIBLE) return;
            AnimationSet anim = new AnimationSet(true);
            ScaleAnimation scalAnim = new ScaleAnimation(start, end, start, end,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1f);
            anim.addAnimation(scalAnim);
            AlphaAnimation alphaAnim = new AlphaAnimation(start, end);
            anim.addAnimation(alphaAnim);
            setAnim(anim, 0, child);
        }
    }

    /**
     * Adding the CENTER_HORIZONTAL rule with 0 clears it, and then anchors the logo just right of
     * the left button container.
     */
    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams mTitleImageParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        mTitleImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mTitleImageParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        mTitleImage.setLayoutParams(mTitleImageParams);
    }

    /**
     * Fill-after keeps the final transformation once the animation ends. Without it, a duration of
     * 0 would snap the view straight back.
     */
    private void setAnim(Animation anim, int duration, View container) {
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        container.startAnimation(anim);
    }

    /**
     * Clean the navbar, set it to transparent.
     */
    public void setNavbarTransparent() {
        // Only the views are cleared. backgroundColor and mNavbarEffect keep their values, so
        // isNavbarTranslucent still answers from the settings.
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setImageDrawable(null);
    }

    /**
     * The navbar is considered translucent if either its color is partially transparent or its navbar effect is TRANSPARENT
     */
    public boolean isNavbarTranslucent(){
        // A color with alpha 128 gives true under any effect. An opaque color gives true only with
        // the TRANSPARENT effect.
        return Color.alpha(backgroundColor) < 255 || mNavbarEffect == SettingsConstants.NavbarEffect.TRANSPARENT;
    }

    public void overrideNavbarTextIfAny(String title) {
        // Only replaces existing text. An empty or null title, as after setNavbarTransparent or a
        // logo shown by refreshNavbarTitle, is left empty.
        if(mTitle.getText() != null && mTitle.getText().length() > 0){
            mTitle.setText(title);
        }
    }

    /**
     * The listener goes on whichever view matches titleImageMode at call time. A later switch of
     * visibility by refreshNavbarTitle does not move it.
     */
    public void setClickListener(OnClickListener clickListener){
        if(titleImageMode){
            mTitleImage.setOnClickListener(clickListener);
        }else{
            mTitle.setOnClickListener(clickListener);
        }
    }

    public void showCircleBandArrow(boolean visibility){
        if(visibility){
            // The arrow bitmap is rebuilt and tinted with the global navbar title font color, not
            // the section's, each time it is shown.
            mCircleBandArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow), Settings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(View.VISIBLE);
        }else{
            mCircleBandArrow.setVisibility(View.GONE);
        }
    }

    public ImageView getCircleBandArrow(){
        return mCircleBandArrow;
    }

    // One TextView fit all the place and right buttons on their left
    public void setTitle(final String title){
        mTitle.setText(title);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.template_navbar_buttons_left);
        params.addRule(RelativeLayout.LEFT_OF, R.id.template_navbar_buttons_right);
        mTitle.setLayoutParams(params);
        showTextTitle();
    }

    // One TextView fit all the place with a left padding of paddingLeft
    public void setTitle(final String title, final int paddingLeft){
        mTitle.setText(title);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Replaces all padding: the top, right and bottom become 0 while the left takes
        // paddingLeft.
        mTitle.setPadding(paddingLeft, 0, 0, 0);
        showTextTitle();
    }

    /**
     * The image uses GONE, so it no longer takes up space next to the text title.
     */
    private void showTextTitle() {
        mTitle.setVisibility(View.VISIBLE);
        mTitleImage.setVisibility(View.GONE);
    }

    public LinearLayout getmButtonsRightContainer(){
        return mButtonsRightContainer;
    }

    /**
     * Every touch that reaches the navbar itself is consumed, so taps on empty parts of the bar do
     * not reach the parent's own touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
