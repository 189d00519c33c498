/*
 * Draws a page header: a cover image with a blurred copy layered over it, the page thumbnail, a
 * gradient, and the page title and categories. Unlike the other cells it extends FrameLayout and
 * inflates its layout straight into itself. initUI finds the views, styles the texts in white with
 * sizes from dimension resources, and applies the section's hide settings. refresh fills the
 * texts, loads the three images and resets the blur layer to fully transparent. setAlphaBlurImage
 * and the getters let other code change the blur alpha and reach the inner views; before initUI
 * the getters return null.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBFacebookPageinfo;

public class FacebookListCoverPageInfosCell extends FrameLayout {

    private TextView mAuthor;
    private TextView mCategories;
    public ImageView mFacebookCover;
    public ImageView mFacebookCoverBlur;
    public ImageView mFacebookThumb;
    public ImageView mFacebookGradient;

    private RelativeLayout mainContainer;
    private LinearLayout textContainer;
    private RelativeLayout mInfoContainer;

    public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
    }

    public FacebookListCoverPageInfosCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
    }

    public FacebookListCoverPageInfosCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.facebook_cover_pageinfos_cell, this, true);
    }

    public void initUI(String sectionId, Typeface typetitle, int colorTitle, int fontTitle, Typeface typedesc, int colorDesc,
            boolean gradient) {
        mFacebookThumb = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_icon);
        mFacebookCover = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_cover);
        mFacebookCoverBlur = (ImageView) findViewById(R.id.facebook_cover_pageinfos_cell_facebook_cover_blur);
        mFacebookGradient = (ImageView) findViewById(R.id.facebook_gradient);
        mAuthor = (TextView) findViewById(R.id.facebook_pageinfos_author);
        mCategories = (TextView) findViewById(R.id.facebook_pageinfos_categories);
        mainContainer = (RelativeLayout) findViewById(R.id.facebook_cover_pageinfos_cell_main_container);
        textContainer = (LinearLayout) findViewById(R.id.facebook_cover_pageinfos_cell_text_container);
        mInfoContainer = (RelativeLayout) findViewById(R.id.facebook_cover_pageinfos_cell_infos_container);

        // Children of the main container are clipped to its bounds, so a child moved or scaled
        // past its edges is cut off there.
        mainContainer.setClipChildren(true);

        mAuthor.setTextColor(Color.WHITE);
        mAuthor.setTypeface(typetitle, Typeface.BOLD);
        // The pixel size of the dimension is passed to setTextSize in pixel units, so the text
        // scales with density once.
        mAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_textname_size));

        mCategories.setTextColor(Color.WHITE);
        mCategories.setTypeface(typedesc);
        mCategories.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_textcategorie_size));
        // INVISIBLE hides the categories but keeps their space in the layout.
        if (Settings.getGbsettingsSectionsHidepagecategorie(sectionId)) {
            mCategories.setVisibility(View.INVISIBLE);
        }

        // Unlike the categories, the gradient is set in both directions, and GONE also frees its
        // space.
        mFacebookGradient.setVisibility(Settings.getGbsettingsSectionHidegradient(sectionId) ? View.GONE : View.VISIBLE);
    }

    public void refresh(GBFacebookPageinfo item, String facebookPicture, String facebookCover) {
        // With a null item the texts keep whatever they already held, but the images below still
        // load.
        if (item != null) {
            mAuthor.setText(item.getTitle());
            mCategories.setText(item.getCategories());
        }

        DataManager.instance().loadItemImage(facebookPicture, mFacebookThumb, null);
        DataManager.instance().loadItemImage(facebookCover, mFacebookCover, null);
        // The same cover address is loaded a second time into the blur view, with three extra
        // flags that the plain load does not pass.
        DataManager.instance().loadItemImage(facebookCover, mFacebookCoverBlur, null, false, true, true);
        // Each refresh starts with the blurred copy fully transparent, so only the sharp cover
        // shows until a caller raises the alpha.
        setAlphaBlurImage(0);
    }

    /**
     * alpha follows View.setAlpha: 0 is transparent, 1 opaque, and 0.5f shows the blurred copy
     * half over the sharp cover. The null check makes the call do nothing before initUI has found
     * the view.
     */
    public void setAlphaBlurImage(float alpha) {
        if (mFacebookCoverBlur != null) {
            mFacebookCoverBlur.setAlpha(alpha);
        }
    }

    public View getBackgroundCover() {
        return mFacebookCover;
    }

    public View getBackgroundCoverBlur() {
        return mFacebookCoverBlur;
    }

    public View getMainContainer() {
        return mainContainer;
    }

    public View getTextContainer() {
        return textContainer;
    }

    public View getFacebookThumb() {
        return mFacebookThumb;
    }

    public View getInfoContainer() {
        return mInfoContainer;
    }
}
