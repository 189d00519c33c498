/*
 * Shows an article with its first picture pulled out of the html and drawn natively as a header
 * above a web view, with the title laid over the picture. onCreate merges the article into the
 * template and extracts the header image. It puts the title into the html when there is no
 * picture, then formats the page. onCreateView places and sizes the header from
 * getHeaderTopOffset, or hides it, and then loads the page. onScroll shrinks the header as the
 * scroll view moves and passes the activity only the scroll beyond the header, so the navbar
 * starts moving once the picture is gone.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItemPhoto;

import java.util.List;

/**
 * Banner article page: the first picture of the article is shown as a header with the title over
 * it; the header shrinks while the text scrolls up.
 */
public class ArticleDetailBannerFragment extends DetailWebFragment {

    static final String TAG = "ArticleDetailBannerFragment";

    private static final String ARG_ARTICLE = "article";
    /**
     * A null value under this key makes onCreate fall back to the section's detail template.
     */
    private static final String ARG_TEMPLATE = "html_template";

    /**
     * Read in onCreate and then used there and in onCreateView without a null check, so the
     * article argument is required.
     */
    protected GBArticle mArticle;

    private String mHtmlContent;
    private int mNavbarHeight;
    /**
     * Pixel sizes read from dimension resources in onCreate, before any view exists.
     */
    private int mHeaderHeight;

    private ObservableScrollView mScrollView;
    private RelativeLayout mHeaderContainer;

    /**
     * Used when the system recreates the fragment; every value then comes back from the arguments
     * bundle.
     */
    public ArticleDetailBannerFragment() {
        super();
    }

    /**
     * @param htmlTemplate template of the text, [CONTENT] being the article content; null for the
     *                     detail template of the section
     */
    public ArticleDetailBannerFragment(String sectionId, GBArticle article, int textSize, int webviewAdditionalPaddingBottom, String htmlTemplate) {
        super();
        // The shared values go through createArguments, and the article and template are added to
        // the same bundle so they survive recreation.
        Bundle args = createArguments(sectionId, textSize, webviewAdditionalPaddingBottom);
        args.putParcelable(ARG_ARTICLE, article);
        args.putString(ARG_TEMPLATE, htmlTemplate);
        setArguments(args);
    }

    @Override
    protected List<GBItemPhoto> getItemImages() {
        // Null only before onCreate has read the article from the arguments.
        return mArticle != null ? mArticle.getImages() : null;
    }

    /**
     * Distance between the top of the page and the header: the header sits under the navbar.
     */
    protected int getHeaderTopOffset() {
        // Used both as the header's top margin and in the navbar offset formula of onScroll, so an
        // override changes both consistently.
        return mNavbarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticle = getArguments().getParcelable(ARG_ARTICLE);
        mNavbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height);

        String template = getArguments().getString(ARG_TEMPLATE);
        if (template == null) {
            template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        }
        // Tags are replaced first, so the img search runs on the final html; extractHeaderImage
        // also sets mHeaderImageUrl and mHeaderImageId, which the next check reads.
        String body = extractHeaderImage(mArticle.replaceTagsInString(template));
        if (!Utils.isStringValid(mHeaderImageUrl) && Utils.isStringValid(mArticle.getTitle())) {
            // Without a picture the title goes in the text
            body = "<h1 class=\"title\">" + TextUtils.htmlEncode(mArticle.getTitle()) + "</h1>" + body;
        }
        // Top padding is 0 because onCreateView pads the native content layout instead, with the
        // header's offset and height or with the navbar height.
        mHtmlContent = formatPage(body, 0, mPaddingBottom);
        // Runs after extraction so that a header image found only as an img tag still gets the
        // first place in the gallery.
        initGallery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_detail_banner_fragment, container, false);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.article_banner_scrollview);
        mScrollView.setOnScrollChangedCallback(this);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.article_banner_content);
        mHeaderContainer = (RelativeLayout) view.findViewById(R.id.article_banner_header);
        final ImageView headerImage = (ImageView) view.findViewById(R.id.article_banner_image);
        TextView titleOverImage = (TextView) view.findViewById(R.id.title_over_image);
        view.findViewById(R.id.image_gradient).setVisibility(View.GONE);

        // Example with a 56 px navbar and a 200 px header: the header gets a 56 px top margin and
        // the content 256 px of padding, so the text starts just below the picture.
        if (Utils.isStringValid(mHeaderImageUrl)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            params.topMargin = getHeaderTopOffset();
            params.height = mHeaderHeight;
            mHeaderContainer.setLayoutParams(params);
            content.setPadding(0, getHeaderTopOffset() + mHeaderHeight, 0, 0);

            DataManager.instance().loadItemImage(mHeaderImageUrl, headerImage, null);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header picture is a native view, not part of the page, so its tap opens
                    // the gallery directly instead of through the page's JavaScript.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, headerImage.getHeight(), 0, 0);
                }
            });

            titleOverImage.setText(mArticle.getTitle());
            titleOverImage.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
            titleOverImage.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
            titleOverImage.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
            if (mIsRtl) {
                titleOverImage.setGravity(Gravity.RIGHT);
            }
        } else {
            // With no picture the title is already in the html, so only the navbar height is kept
            // free above the text.
            mHeaderContainer.setVisibility(View.GONE);
            content.setPadding(0, mNavbarHeight, 0, 0);
        }

        // setupWebView must run before loadPage, which loads into the mWebView stored there.
        setupWebView((WebView) view.findViewById(R.id.article_banner_webview));
        loadPage(mHtmlContent);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onScroll(int oldt, int t) {
        if (getActivity() == null || mHeaderContainer == null) {
            return;
        }

        // Only GONE means there is no header. INVISIBLE, set below when fully scrolled past, keeps
        // this branch running so the header can grow back.
        if (mHeaderContainer.getVisibility() != View.GONE) {
            // The header follows the top of the text, down to nothing
            int height = mHeaderHeight - t;
            // Example with a 200 px header: t = 150 leaves 50 px of header; t = 200 or more gives
            // 0 or less and hides it.
            if (height <= 0) {
                mHeaderContainer.setVisibility(View.INVISIBLE);
            } else {
                mHeaderContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
                params.height = height;
                mHeaderContainer.setLayoutParams(params);
            }
            // The navbar moves once the text reaches it
            int offset = t - mHeaderHeight - getHeaderTopOffset() + mNavbarHeight;
            notifyActivityScroll(0, offset > 0 ? offset : 0);
        } else {
            // Without a header the whole scroll goes to the navbar, as on a plain page.
            notifyActivityScroll(0, t);
        }
    }

    @Override
    public int getPageScrollY() {
        // Returns 0 before onCreateView has bound the scroll view.
        return mScrollView != null ? mScrollView.getScrollY() : 0;
    }
}
