package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.models.GBArticle;

/**
 * Banner article page under a transparent navbar: the header picture starts at the very top of
 * the screen.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    static final String TAG = "ArticleDetailBannerNoNavbarFragment";

    public ArticleDetailBannerNoNavbarFragment() {
        super();
    }

    public ArticleDetailBannerNoNavbarFragment(String sectionId, GBArticle article, int textSize, int webviewAdditionalPaddingBottom) {
        // A null template makes the page use the detail template of the section.
        super(sectionId, article, textSize, webviewAdditionalPaddingBottom, null);
    }

    /**
     * The header starts at the top of the screen, so the scroll offset in onScroll lets the navbar
     * move as soon as the text reaches it.
     */
    @Override
    protected int getHeaderTopOffset() {
        return 0;
    }
}
