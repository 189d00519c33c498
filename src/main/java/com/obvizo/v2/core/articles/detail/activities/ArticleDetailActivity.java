/*
 * Serves as the abstract base for swiping through article details: onCreate reads the section id,
 * the start index and the articles (parcelled in the intent, or as ids resolved from the cache),
 * then settles the text size and the section's content template. newFragment builds one page per
 * article, picking the fragment class from the article's own template or the section's. Toolbar
 * clicks act on the article under the pager's current position, and font changes are pushed to the
 * live fragments and saved. Subclasses must assign mPager, mNavbar, mParams and mAdView in their
 * onCreate, since the pager setup, onScroll and the ad callbacks use them; the banner is started
 * or refreshed in onResume and stopped in onStop.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.models.GBArticle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the main class that will be the parent for all the article detail fragments with swipe viewpager.
 * It is parent to all different templates types, and mainly in charge of the toolbar, swipe viewpagers and details management (background, fonts sizes etc)
 */
public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = "ArticleDetailActivity";

    /**
     * Text size handed to every page; the font buttons move it in steps of 3 and clamp it to
     * 12..25, and it is saved under the "textSize" key.
     */
    protected int mArticleTextSize;
    /**
     * One entry per pager page, so a pager position is also an index into this list.
     */
    protected List<GBArticle> mArticles;
    /**
     * Font button pressed last; it is re-enabled on the next font press, so a button disabled at a
     * limit comes back once the other button is used.
     */
    protected CommonToolbarItem mLastFontItem;

    protected int mSelectedIndex;
    /**
     * Extra bottom padding passed to each new page; it stays 0 unless a subclass sets it before
     * the pages are created.
     */
    protected int mWebviewAdditionnalPaddingBottom = 0;

    protected AdsBannerManager bannerManager;
    protected ViewGroup mAdView;

    private SharedPreferences mSharedPreferences;
    /**
     * Navbar layout params whose topMargin onScroll rewrites; the subclass must assign them before
     * any scroll callback.
     */
    protected RelativeLayout.LayoutParams mParams;
    /**
     * Navbar height in pixels, used as the largest amount the navbar can be shifted up.
     */
    private final int mNavbarHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);

    /**
     * Section-wide template, used for every article that carries no template of its own.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");

        // Articles arrive either parcelled in the intent or, when absent, as a list of ids looked
        // up in the DataManager cache.
        mArticles = getIntent().getParcelableArrayListExtra("items_parcel");
        if (mArticles == null) {
            ArrayList<String> itemIdList = extras.getStringArrayList("items");
            // The raw (List) cast lets the cached item list be viewed as a list of GBArticle
            // without a compile error; the check is unchecked.
            mArticles = (List<GBArticle>) (List) DataManager.instance().getItemsFromCacheForDetails(itemIdList);
            // The selected position refers to the id list, so it is translated through
            // positionInCachedItems using both the ids and the cached articles.
            mSelectedIndex = positionInCachedItems(itemIdList, mArticles, mSelectedIndex);
        }

        // The preference file name carries only the sandbox prefix, not the section, so one saved
        // size applies to every section under that prefix.
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", 0);
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        // -1 means no size was saved yet: the section setting is used, 0 there falls back to 15,
        // and the result is saved so later launches read it from preferences.
        if (mArticleTextSize == -1) {
            int detailsFontSizeFromWebsite = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mArticleTextSize = detailsFontSizeFromWebsite == 0? 15 : detailsFontSizeFromWebsite;

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mArticleTextSize);
            editor.commit();
        }

        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN){
            mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
        }

        // The interstitial is asked for on every creation; whether it appears is left to
        // AdmobInterstitialTempManager's conditions.
        AdmobInterstitialTempManager.instance().showIntertitialIfConditions();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keeps two pages on each side of the current one alive in the pager.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner manager is built on the first resume only; later resumes just refresh it, and
        // onStop stops it.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }


    @Override
    public void onAdExists(final View adView) {
        // Ad is here, show it in the ad container
        mAdView.removeAllViews();
        // Any previous ad view was removed just above, so the container holds one ad at a time.
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        // Ad is either not here or failed to return, hide the ad container
        mAdView.setVisibility(View.GONE);
    }

    public void onCloseAd() {
        if (bannerManager != null)
            bannerManager.stopBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        onCloseAd();
    }

    @Override
    protected Fragment newFragment(int itemIndex) {
        Fragment fragment = null;

        // An index outside the list yields a null fragment rather than an exception.
        if (itemIndex < mArticles.size() && itemIndex > -1) {

            SettingsConstants.ContentTemplateType contentTemplateTypeForThisArticle = null;
            // A non-empty article-level template overrides the section template for this page
            // only.
            if(Utils.isStringValid(mArticles.get(itemIndex).getContentTemplate())){
                contentTemplateTypeForThisArticle = getArticleContentTemplateType(mArticles.get(itemIndex).getContentTemplate());
            }
            else
                contentTemplateTypeForThisArticle = mContentTemplateType;


            // Launch depending on article contentTemplate type
            switch (contentTemplateTypeForThisArticle)
            {
            case BANNER:
                // Only the banner fragment takes a fifth argument, passed here as null.
                fragment = new ArticleDetailBannerFragment(mSectionId, mArticles.get(itemIndex), mArticleTextSize
                        , mWebviewAdditionnalPaddingBottom, null);
                break;
            case BANNER_INFOS:
                fragment = new ArticleDetailBannerInfosFragment(mSectionId, mArticles.get(itemIndex), mArticleTextSize
                        , mWebviewAdditionnalPaddingBottom);
                break;
            case BANNER_NO_NAVBAR:
                fragment = new ArticleDetailBannerNoNavbarFragment(mSectionId, mArticles.get(itemIndex), mArticleTextSize
                        , mWebviewAdditionnalPaddingBottom);
                break;
            default:
                // Reached by CLASSIC as well as by UNKNOWN or any other value, so the warning is
                // logged even for ordinary classic pages.
                GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                fragment = new ArticleDetailClassicFragment(mSectionId, mArticles.get(itemIndex), mArticleTextSize
                        , mWebviewAdditionnalPaddingBottom);
                break;
            }
        }

        return fragment;
    }

    @Override
    protected int nbFragments() {
        // Zero pages while the article list is null.
        return mArticles != null ? mArticles.size() : 0;
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Uses the pager's current item rather than mSelectedIndex, so the action always targets
        // the page on screen.
        GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());

        switch (item.getType()) {
        case SHARE:
            IntentUtils.share(this, currentArticle.getTitle(), currentArticle.getUrl(), currentArticle.getId(), mSectionId);
            break;

        case FAVORITE:
            // A selected button means the article is already a favourite, so the press removes it;
            // otherwise it is added and tracked.
            if (item.isSelected()) {
                DataManager.instance().deleteFavorite(currentArticle);
            } else {
                DataManager.instance().addFavorite(currentArticle, mSectionId);
                StatsManager.getInstance().trackItemFavorite(currentArticle, mSectionId, currentArticle.getThumbnail());

            }

            // The button state is re-read from DataManager, so it shows what was actually stored.
            item.setSelected(DataManager.instance().isFavorite(currentArticle));

            break;

        case COMMENT:

            if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId)){
                // Disqus gets the article's own Disqus URL when valid, otherwise the article URL.
                String disqusUrlToUse = (Utils.isStringValid(currentArticle.getDisqusUrl())) ? currentArticle.getDisqusUrl() : currentArticle.getUrl();
                DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId), disqusUrlToUse, currentArticle.getTitle(), currentArticle.getDisqusIdentifier());
            }
            else{
            CommentListActivity.startActivity(this, mSectionId, currentArticle.getCommentsUrl(), currentArticle.getCommentsPostUrl(), currentArticle.getId(), currentArticle.getTitle());
            }
            break;

        case FONT_PLUS: {
            if (mLastFontItem != null) {
                mLastFontItem.setEnabled(true);
            }
            mLastFontItem = item;

            // Example: 15 becomes 18, 21, 24, then 27 is clamped to 25 and the plus button is
            // disabled.
            mArticleTextSize += 3;

            if (mArticleTextSize >= 25) {
                mArticleTextSize = 25;
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }

            StatsManager.getInstance().trackEvent("Article font", "Increased", currentArticle.getTitle());
            setFontSizeInFragments();
            GBLog.d(TAG, "New font size is " + mArticleTextSize);
            break;
        }

        case FONT_MINUS: {
            if (mLastFontItem != null) {
                mLastFontItem.setEnabled(true);
            }
            mLastFontItem = item;

            // Example: 15 becomes 12, which hits the floor, so the minus button is disabled at 12.
            mArticleTextSize -= 3;

            if (mArticleTextSize <= 12) {
                mArticleTextSize = 12;
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }

            StatsManager.getInstance().trackEvent("Article font", "Decreased", currentArticle.getTitle());
            setFontSizeInFragments();
            GBLog.d(TAG, "New font size is " + mArticleTextSize);
            break;
        }

        default:
            break;

        }
    }

    /**
     * Walks every weakly held fragment in mFragList, skipping ones already collected; classic
     * fragments are updated as such, all others through ArticleDetailBannerFragment. The new size
     * is then saved so the next launch starts from it.
     */
    private void setFontSizeInFragments() {
        WeakReference<Fragment> softFragment = null;
        for (int i = 0; i < mFragList.size(); i++) {
            softFragment = mFragList.get(mFragList.keyAt(i));

            if (softFragment != null && softFragment.get() != null) {
                if(softFragment.get() instanceof ArticleDetailClassicFragment)
                    ((ArticleDetailClassicFragment) softFragment.get()).updateFontSize(mArticleTextSize);
                else
                    ((ArticleDetailBannerFragment) softFragment.get()).updateFontSize(mArticleTextSize);
            }
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mArticleTextSize);
        editor.commit();
    }

    public int getmArticleTextSize() {
        return mArticleTextSize;
    }

    // Results for request code 101 are forwarded to the current fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // The fragment is looked up by the pager's current position; if it is missing or
            // collected, the result is dropped.
            WeakReference<Fragment> softCurrentFragment = mFragList.get(mPager.getCurrentItem());

            if (softCurrentFragment != null && softCurrentFragment.get() != null) {
                softCurrentFragment.get().onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inits the navbar effect according to the scroll amount
     *
     * @param x The horizontal scroll
     * @param y The vertical scroll
     */
    public void onScroll(float x, float y) {
        // Runs only for the HIDE navbar effect; otherwise scrolling leaves the navbar alone.
        if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
            // The scale ratios use CommonConstants.NAVBAR_HEIGHT; with x and y at 0 both ratios
            // are 1, so onScroll(0, 0) restores the navbar fully.
            float ratioY = 1.f - Math.abs(y) / CommonConstants.NAVBAR_HEIGHT;
            float ratioX = 1.f - Math.abs(x) / CommonConstants.NAVBAR_HEIGHT;

            // The navbar slides up by the scroll amount, capped at its height: with a 48 px
            // navbar, y = 30 gives a margin of -30 and y = 100 gives -48.
            mParams.topMargin = y > mNavbarHeight ? -mNavbarHeight : (int) -y;

            mNavbar.setLayoutParams(mParams);
            mNavbar.setAspectScaleAnim(ratioX, ratioY);
        }
    }

    public void manageNavbarCustomization(CommonNavbar navbar) {
        // The back button just finishes the activity, returning to the caller.
        navbar.addLeftButton(
                CommonNavbarButton.createBackButton(this, mSectionId),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        // The banner design without navbar gets a transparent navbar
        switch (mContentTemplateType)
        {
        case BANNER_NO_NAVBAR:
            navbar.setNavbarTransparent();
            break;
        default:
            // Nothing to do here
            break;
        }
    }

    /***
     * Determine the contentTemplate of the article if want to have custom layout on article level
     * @param articleContentTemplate
     * @return
     */
   private SettingsConstants.ContentTemplateType getArticleContentTemplateType(String articleContentTemplate)
   {
       // CLASSIC is both the start value and the result for any unrecognised template name.
       SettingsConstants.ContentTemplateType article_tmpType = SettingsConstants.ContentTemplateType.CLASSIC;

       try
       {
           // Determine type structure
           if("GBArticleContentTemplateTypeBanner".equals(articleContentTemplate))
           {
               // A banner article inside a BANNER_NO_NAVBAR section keeps the no-navbar variant,
               // so it matches the transparent navbar set for that section.
               article_tmpType = (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR)?
                                  SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR : SettingsConstants.ContentTemplateType.BANNER;
           }
           else if ("GBArticleContentTemplateTypeBannerInfos".equals(articleContentTemplate))
           {
               article_tmpType = SettingsConstants.ContentTemplateType.BANNER_INFOS;
           }
           else // classic or unknown
           {
               article_tmpType = SettingsConstants.ContentTemplateType.CLASSIC;
           }
       }
       catch(Exception e)
       {
           GBLog.v(TAG, "ContentTemplate type impossible to get " + articleContentTemplate);
           article_tmpType = SettingsConstants.ContentTemplateType.CLASSIC;
       }

       return article_tmpType;
   }

    /**
     * Native ads are accepted and ignored; only banner views are shown.
     */
    @Override
    public void onAdExists(GBNativeAd nativeAd) {

    }
}
