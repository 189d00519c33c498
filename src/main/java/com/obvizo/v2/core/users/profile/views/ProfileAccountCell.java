/*
 * Draws one row of the profile account menu: a tinted icon, a title, a separator and an optional
 * count badge. The shorter initUI overloads default to a circular badge and to the section's edit
 * button colors, then pass everything to the full initUI. The full initUI reads colors and font
 * from section settings and prepares both badge views. Afterwards, refreshUIWithBullet or
 * refreshBulletUIText shows a number or text in the chosen badge shape, and refreshBulletUIColores
 * can recolor the badge. initUI must run before refreshBulletUIText or refreshUIWithBullet,
 * because it stores the badge container.
 */
package com.obvizo.v2.core.users.profile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends CommonCell2 {

    private final static String TAG = ProfileAccountCell.class.getSimpleName();

    /**
     * Shape of the count badge; it decides which of the two badge views is shown.
     */
    public static enum BulletBgType {
        CIRCLE,
        RECTANGLE_ROUNDED,
    }

    /**
     * Defaults to CIRCLE, so the refresh methods use the circle view until initUI stores another
     * shape.
     */
    private BulletBgType mBulletType = BulletBgType.CIRCLE;

    private TextView mBulletCircle;
    private TextView mBulletRectangle;
    private ViewGroup mBulletContainer;
    private String mSectionId;

    public ProfileAccountCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
    }

    public ProfileAccountCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(Context context, String sectionId, String string, int pictureRes) {
        // Callers that give no shape get a circular badge.
        initUI(context, sectionId, string, pictureRes, BulletBgType.CIRCLE);
    }

    public void initUI(Context context, String sectionId, String string, int pictureRes, BulletBgType bulletBgType) {
        // When the caller gives no badge colors, they come from the section's edit button
        // background and text colors.
        int bulletBackgroundColor = Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(sectionId);
        int bulletTextColor = Settings.getGbsettingsSectionsEditbuttontextcolor(sectionId);
        initUI(context, sectionId, string, pictureRes, bulletBgType, bulletBackgroundColor, bulletTextColor);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(Context context, String sectionId, String string, int pictureRes, BulletBgType bulletBgType, int bulletBackgroundColor, int bulletTextColor) {

        mSectionId = sectionId;
        mBulletType = bulletBgType;

        // COLOR SETTINGS
        int textColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);

        ColorDrawable clicked = new ColorDrawable();
        // Background depends on opacity
        int baseColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The pressed color is derived from the list background with its opacity applied, so the
        // pressed tint follows the section's list background.
        int finalBackground = UiUtils.addOpacity(baseColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        // Clicked version: darkened background color
        clicked.setColor(UiUtils.getDarkenColor(finalBackground));

        StateListDrawable background = new StateListDrawable();
        // Clicked background color
        background.addState(new int[]{android.R.attr.state_pressed}, clicked);

        setBackground(background);

        ///////////////
        // TEXT TITLE
        //////////////
        TextView title = (TextView) findViewById(R.id.profile_account_cell_title);
        title.setTextColor(textColor);
        title.setTextSize(Settings.getGbsettingsSectionsInfosfontSize(sectionId));
        String infosFontUrl = Settings.getGbsettingsSectionsInfosfontUrl(sectionId);
        title.setTypeface(DataManager.instance().getTypeface(infosFontUrl));
        title.setText(string);

        ///////////////
        // IMAGE
        //////////////
        ImageView icon = (ImageView) findViewById(R.id.profile_account_cell_thumb);
        // The drawable resource is decoded and recolored to the title color, so the icon matches
        // the text whatever the bitmap's own colors.
        icon.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(context.getResources(), pictureRes), textColor));

        ///////////////
        // SEPARATOR
        //////////////
        View separator = findViewById(R.id.profile_account_cell_separator);
        separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));

        ///////////////
        // BULLET
        //////////////
        mBulletContainer = (ViewGroup) findViewById(R.id.profile_account_cell_bullet_container);
        mBulletCircle = (TextView) findViewById(R.id.profile_account_cell_bullet_circle);
        mBulletRectangle = (TextView) findViewById(R.id.profile_account_cell_bullet_rectangle);

        mBulletCircle.setTextColor(bulletTextColor);
        mBulletRectangle.setTextColor(bulletTextColor);

        Drawable bulletBackground;
        switch (mBulletType) {
            case RECTANGLE_ROUNDED:
                // Rectangle: customize bullet background
                bulletBackground = UiUtils.createRoundedBackground(getContext(), bulletBackgroundColor, bulletBackgroundColor, true);

                // Bold text font
                mBulletRectangle.setTypeface(DataManager.instance().getTypeface(infosFontUrl), Typeface.BOLD);
                break;
            case CIRCLE:
            default:
                bulletBackground = UiUtils.createOvalBackground(bulletBackgroundColor);
                break;
        }

        // Apply bullet background to both views
        if (bulletBackground != null) {
            mBulletCircle.setBackground(bulletBackground);
            mBulletRectangle.setBackground(bulletBackground);
        }
    }

    public void refreshUIWithBullet(int number) {
        // A count is shown as its decimal text. For example, 3 becomes "3" in the badge view
        // picked by mBulletType.
        refreshBulletUIText(String.valueOf(number));
    }

    public void refreshBulletUIColores(String backgroundColorString, String textColorString) {
        // Color.parseColor errors are caught and logged, leaving the earlier colors in place. If
        // only the background string is bad, the new text color has already been applied.
        try {
            // The badge views are fetched again here instead of relying on the references stored
            // by initUI.
            mBulletCircle = (TextView) findViewById(R.id.profile_account_cell_bullet_circle);
            mBulletRectangle = (TextView) findViewById(R.id.profile_account_cell_bullet_rectangle);

            // Set text color
            if (Utils.isStringValid(textColorString)) {
                // Color strings pass through Utils.getFinalColorString before parsing; a string
                // that fails isStringValid leaves that color unchanged.
                int textColor = Color.parseColor(Utils.getFinalColorString(textColorString));
                mBulletCircle.setTextColor(textColor);
                mBulletRectangle.setTextColor(textColor);
            }

            if (Utils.isStringValid(backgroundColorString)) {
                int bgColor = Color.parseColor(Utils.getFinalColorString(backgroundColorString));
                Drawable bulletBackground = null;

                // The new background is built for the current shape, the same way initUI builds
                // it.
                switch (mBulletType) {
                    case RECTANGLE_ROUNDED:
                        bulletBackground = UiUtils.createRoundedBackground(getContext(), bgColor, bgColor, true);
                        break;
                    case CIRCLE:
                    default:
                        bulletBackground = UiUtils.createOvalBackground(bgColor);
                        break;
                }

                // Apply bullet background to both views
                if (bulletBackground != null) {
                    mBulletCircle.setBackground(bulletBackground);
                    mBulletRectangle.setBackground(bulletBackground);
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    public void refreshBulletUIText(String text) {
        // Null hides the whole badge. Any other text, even an empty string, shows the badge view
        // for the current shape and hides the other one.
        if (text != null) {
            switch (mBulletType) {
                case RECTANGLE_ROUNDED:
                    mBulletRectangle.setText(text);
                    mBulletRectangle.setVisibility(View.VISIBLE);
                    mBulletCircle.setVisibility(View.GONE);
                    break;
                case CIRCLE:
                default:
                    mBulletCircle.setText(text);
                    mBulletCircle.setVisibility(View.VISIBLE);
                    mBulletRectangle.setVisibility(View.GONE);
                    break;
            }
            // mBulletContainer is set only in initUI, so this call needs initUI to have run first.
            mBulletContainer.setVisibility(View.VISIBLE);
        } else {
            mBulletContainer.setVisibility(View.GONE);
        }
    }
}
