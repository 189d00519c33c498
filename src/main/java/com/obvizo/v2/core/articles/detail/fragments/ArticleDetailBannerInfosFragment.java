/*
 * Builds the header text shown over the banner image of an article detail view. A per-section info
 * template from Settings has its escaped "\n" sequences turned into newlines and its article tags
 * filled in. formatInfosFont then styles the result for the title-over-image view. The constructor
 * gives the superclass a banner-infos HTML template chosen by Settings from the section uid, a
 * content-div template and the global article template. The lifecycle overrides other than
 * onCreateView only delegate to the superclass.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

/**
 * Fragment used to display the article detail header view when the banner contains infos
 */
public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    static final String TAG = "ArticleDetailBannerInfosFragment";

    /**
     * Found in onCreateView on the view inflated by the superclass, so it stays null until then.
     */
    private TextView mTitleOverImage;

    /**
     * Default public constructor
     */
    public ArticleDetailBannerInfosFragment() {
        super();
    }

    /**
     * Instantiate a new ArticleDetailBannerInfosFragment with the info contained in the provided GBArticle
     * @param sectionUid The uid of the section containing the article
     * @param article The article to use to init the fragment
     */
    public ArticleDetailBannerInfosFragment(
            String sectionUid,
            GBArticle article,
            int commentsCount,
            int widthForImages) {
        // The HTML template is fixed at construction, so the superclass gets it before any view is
        // created.
        super(
            sectionUid, 
            article, 
            commentsCount, 
            widthForImages, 
            Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(
                    sectionUid,
                    "<div class=\"content\">[CONTENT]</div>", 
                    Settings.getGbsettingsArticlehtmltemplate()
            )
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        View aResult = super.onCreateView(inflater, container, savedInstanceState);
        
        // Needs the superclass layout to contain R.id.title_over_image, or the setText call below
        // throws a NullPointerException.
        mTitleOverImage = (TextView) aResult.findViewById(R.id.title_over_image);

        //Infos texts
        String toDisplay = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
        // Turns the two-character sequence backslash-n from the settings string into a real line
        // break, so "Date\nTitle" shows on two lines.
        toDisplay = toDisplay.replace("\\n", "\n");
        // Runs after the newline conversion, so tag values from the article are inserted as they
        // are and are not put through that conversion.
        toDisplay = mArticle.replaceTagsInString(toDisplay);
        
        mTitleOverImage.setText(formatInfosFont(toDisplay));

        //Gradient
        aResult.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);
        return aResult;
    }

    private SpannableStringBuilder formatInfosFont(String desc) {

        String title = mArticle.getTitle();
        // indexOf matches only the first occurrence, so if the title text appears twice only the
        // first copy gets title styling.
        int beginTitle = title == null ? -1 : desc.indexOf(title);
        int titleLength = title == null ? 0 : title.length();
        
        // The true flag makes the size count in dip, not pixels.
        AbsoluteSizeSpan sizeForTitle = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
        CustomTypefaceSpan typefaceForTitle = new CustomTypefaceSpan("", DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan colorForTitle = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        
        AbsoluteSizeSpan sizeForSummary = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
        CustomTypefaceSpan typefaceForSummary = new CustomTypefaceSpan("", DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan colorForSummary = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder result = new SpannableStringBuilder(desc);
        // Summary size, typeface and color cover the whole text, so any part outside the title
        // keeps the subtitle style.
        result.setSpan(sizeForSummary, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(typefaceForSummary, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(colorForSummary, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An empty title, a null title or a title missing from the text leaves everything in
        // summary style. For example, with text "By Ann\nMy Title" and title "My Title",
        // beginTitle is 7 and the title spans cover 7 to 15.
        if (titleLength != 0 && beginTitle != -1) {
            // The title spans are added after the summary spans, on top of them, over the title
            // range.
            result.setSpan(sizeForTitle, beginTitle, beginTitle + titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(typefaceForTitle, beginTitle, beginTitle + titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(colorForTitle, beginTitle, beginTitle + titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return result;
    }

    /**
     * Only delegates to the superclass.
     */
    @SuppressLint("NewApi") 
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
