/*
 * Builds one ViewPager page for each child target of a node section. The constructor reads the
 * section's display settings once and fills arrays that share mTargets' indexes: title colour,
 * background image URL, and an icon drawable that is either the original bitmap or a tinted or
 * textured one. instantiateItem inflates a page, styles it from those arrays and fields, and adds
 * it to the container. destroyItem removes the same view again. Each page's tag holds its target
 * id, so the listener passed to setOnPagerListener can tell which section was clicked from the
 * view it receives.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshow;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One full-screen page per child target of the node section, in the targets order: the page at
 * position i shows target i. Each page shows the target's background image, its icon and title
 * over a band, and reports clicks to the pager listener.
 */
public class NodeListSlideshowAdapter extends PagerAdapter {

    /**
     * Child target ids. When this is null the per-target arrays are created empty and getCount
     * returns 0.
     */
    private String[] mTargets;
    /**
     * Title colour per target; entry i belongs to mTargets[i], like the two arrays below.
     */
    private Integer[] mTitleColorList;
    private String[] mBackgroundImageList;
    /**
     * A null entry means the target has no icon URL, and instantiateItem then hides the icon view.
     */
    private Drawable[] mIcons;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mIsRtl;
    private int mBandColor;
    private SettingsConstants.EffectImage mEffectImage;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private View.OnClickListener mPagerListener;

    public NodeListSlideshowAdapter(String sectionId, String templateString, NodeListSlideshow fragment) {
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateString));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateString);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateString, true);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateString);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateString);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateString);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateString);
        // One colour for every page's band, built by combining the configured band colour with its
        // configured opacity.
        mBandColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsTemplatetokenBandbackgroundcolor(sectionId, templateString),
                Settings.getGbsettingsSectionsTemplatetokenBandbackgroundopacity(sectionId, templateString));

        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // Sizing the arrays from the same null check as getCount keeps every index the pager can
        // request inside the arrays.
        int size = mTargets != null ? mTargets.length : 0;
        mTitleColorList = new Integer[size];
        mBackgroundImageList = new String[size];
        mIcons = new Drawable[size];

        Resources resources = fragment.getResources();
        for (int i = 0; i < size; i++) {
            mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateString, mTargets[i]);
            mBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, templateString, mTargets[i]);

            String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
            String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateString, mTargets[i]);
            // The texture is fetched only when a URL is set; otherwise null is passed as the
            // texture argument below.
            Bitmap textureBmp = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
            int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateString, mTargets[i]);

            if (iconUrl != null) {
                Bitmap bmp = DataManager.instance().getSettingsBitmap(iconUrl);
                // Coloured icons keep their own pixels; the others are tinted or textured.
                if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                    mIcons[i] = new BitmapDrawable(resources, bmp);
                } else {
                    mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(bmp, textureBmp, color));
                }
            } else {
                mIcons[i] = null;
            }
        }
    }

    /**
     * The listener gets every click on a page; it reads the current page from the pager.
     */
    public void setOnPagerListener(View.OnClickListener listener) {
        mPagerListener = listener;
    }

    @Override
    public int getCount() {
        // Uses the same null rule as the constructor, so the count always equals the length of the
        // per-target arrays.
        return mTargets != null ? mTargets.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the view is added exactly
        // once and the page view itself, not the container, is returned as the key.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.node_list_slideshow_page, container, false);
        container.addView(page);

        ImageView picture = (ImageView) page.findViewById(R.id.node_slideshow_picture);
        View gradient = page.findViewById(R.id.node_slideshow_gradient);
        LinearLayout band = (LinearLayout) page.findViewById(R.id.node_slideshow_band);
        ImageView icon = (ImageView) page.findViewById(R.id.node_slideshow_icon);
        TextView title = (TextView) page.findViewById(R.id.node_slideshow_title);

        // Background image, decoded at the screen size
        String imageUrl = mBackgroundImageList[position];
        // A null or empty URL leaves the picture without a drawable.
        if (imageUrl != null && !"".equals(imageUrl)) {
            Point screen = UiUtils.getScreenDimensions(container.getContext());
            // The page fills the screen, so the image is requested at the screen's width and
            // height.
            picture.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl, screen.x, screen.y));
        }
        // The gradient overlay is shown only for the GRADIENT effect; every other effect hides it.
        gradient.setVisibility(mEffectImage == SettingsConstants.EffectImage.GRADIENT ? View.VISIBLE : View.GONE);

        // Band holding the icon and the title, placed by the vertical alignment
        RelativeLayout.LayoutParams bandParams = (RelativeLayout.LayoutParams) band.getLayoutParams();
        switch (mVerticalAlign) {
            case TOP:
                bandParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // Offsets a top band by the navigation bar height.
                bandParams.topMargin = container.getResources().getDimensionPixelSize(R.dimen.navbar_height);
                break;
            case CENTER:
                bandParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            // BOTTOM and any other value place the band at the bottom.
            default:
                bandParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        band.setLayoutParams(bandParams);
        // When neither the title nor the icon is shown, colour 0 (fully transparent) is used so
        // that no empty strip is drawn.
        band.setBackgroundColor(mShowTitle || mShowIcon ? mBandColor : 0);

        int horizontalGravity;
        switch (mHorizontalAlign) {
            case CENTER:
                horizontalGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                horizontalGravity = Gravity.RIGHT;
                break;
            default:
                // LEFT, or any other value, becomes RIGHT in a right-to-left section; an explicit
                // RIGHT is never mirrored.
                horizontalGravity = mIsRtl ? Gravity.RIGHT : Gravity.LEFT;
                break;
        }
        // The horizontal choice is combined with vertical centring, e.g. CENTER gives
        // CENTER_HORIZONTAL | CENTER_VERTICAL.
        band.setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);

        // The icon needs both the setting and a drawable built in the constructor.
        if (mShowIcon && mIcons[position] != null) {
            icon.setImageDrawable(mIcons[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (mShowTitle) {
            title.setText(Settings.getGbsettingsSectionsPrettytitle(mTargets[position]));
            title.setTextColor(mTitleColorList[position]);
            title.setTypeface(mTitleTypeface);
            // TextView.setTextSize(float) reads the value in scaled pixels (sp).
            title.setTextSize(mTitleSize);
            title.setGravity(horizontalGravity);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        // The tag carries the target id to whoever handles the click.
        page.setTag(mTargets[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are dropped.
                if (mPagerListener != null) {
                    mPagerListener.onClick(v);
                }
            }
        });

        return page;
    }
}
