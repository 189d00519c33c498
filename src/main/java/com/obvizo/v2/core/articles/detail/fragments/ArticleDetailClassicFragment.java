/*
 * Renders an article as a single web view holding the title, an infos line and the section's
 * detail template, with everything scrolling together. onCreate builds the html and formats it
 * with a top padding of one navbar height, so the text starts below the navbar and scrolls under
 * it. onCreateView binds the web view and loads the page. Every scroll goes unchanged to the
 * activity.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItemPhoto;

import java.util.List;

/**
 * Classic article page: title, infos line and content in one web view that scrolls under the
 * navbar.
 */
public class ArticleDetailClassicFragment extends DetailWebFragment {

    static final String TAG = "ArticleDetailClassicFragment";

    private static final String ARG_ARTICLE = "article";

    protected GBArticle mArticle;
    private ObservableWebView mObservableWebView;
    private String mHtmlContent;

    public ArticleDetailClassicFragment() {
        super();
    }

    public ArticleDetailClassicFragment(String sectionId, GBArticle article, int textSize, int webviewAdditionalPaddingBottom) {
        super();
        Bundle args = createArguments(sectionId, textSize, webviewAdditionalPaddingBottom);
        args.putParcelable(ARG_ARTICLE, article);
        setArguments(args);
    }

    @Override
    protected List<GBItemPhoto> getItemImages() {
        return mArticle != null ? mArticle.getImages() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article argument is required, since the lines below use it without a null check.
        mArticle = getArguments().getParcelable(ARG_ARTICLE);

        StringBuilder body = new StringBuilder();
        if (Utils.isStringValid(mArticle.getTitle())) {
            body.append("<h1 class=\"title\">").append(TextUtils.htmlEncode(mArticle.getTitle())).append("</h1>");
        }
        // The setting stores line breaks as a backslash followed by n. These become real newlines,
        // then br tags after html encoding, so "By [A]\n[B]" gives two lines once the tags are
        // filled.
        String infos = mArticle.replaceTagsInString(Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "\n"));
        if (Utils.isStringValid(infos)) {
            body.append("<div class=\"infos\">").append(TextUtils.htmlEncode(infos).replace("\n", "<br/>")).append("</div>");
        }
        // The template is appended after the title and infos, so they always come first in the
        // page.
        body.append(mArticle.replaceTagsInString(Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId)));

        // The navbar height is passed as the html top padding because the web view itself starts
        // at the top of the screen.
        mHtmlContent = formatPage(body.toString(), getResources().getDimensionPixelSize(R.dimen.navbar_height), mPaddingBottom);
        // extractHeaderImage is never called here, so the header fields stay unset and the gallery
        // holds the item images only.
        initGallery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);
        mObservableWebView = (ObservableWebView) view.findViewById(R.id.article_classic_webview);
        mObservableWebView.setOnScrollChangedCallback(this);
        // setupWebView stores mWebView, which loadPage then uses, so the order matters.
        setupWebView(mObservableWebView);
        loadPage(mHtmlContent);
        return view;
    }

    @Override
    public void onScroll(int oldt, int newt) {
        // The web view's own scroll is the page scroll, so it is forwarded as is.
        notifyActivityScroll(0, newt);
    }

    @Override
    public int getPageScrollY() {
        return mObservableWebView != null ? mObservableWebView.getScrollY() : 0;
    }
}
