/*
 * Builds the classic article detail screen on top of ArticleDetailActivity: it inflates the layout
 * into the root container, then wires the navbar, toolbar, background, pager and ad container.
 * After every page change the toolbar's favourite and comment state is re-synced with the article
 * on screen, the navbar is reset, the banner is refreshed and, if asked, the page number is set as
 * the result.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

/**
 * This activity is the main class where the navbar, swipe viewpager and toolbar for item details are set for the classic item design view
 */
public class ArticleDetailClassicActivity extends ArticleDetailActivity {

    private static final String TAG = "ArticleDetailClassicActivity";

    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GBLog.i(TAG, "onCreate ");
        // Must run before the findViewById calls below, which look inside this inflated layout.
        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

        /*** INIT NAVBAR ***/
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);

        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);

        // Captured for onScroll, which shifts the navbar by rewriting its topMargin.
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        manageNavbarCustomization(mNavbar);

        /*** INIT TOOLBAR ***/
        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        // Passing this activity as the listener routes toolbar clicks to
        // notifyToolbarButtonClicked.
        mTb.initUI(this, mSectionId, this);

        /*** LOAD BACKGROUND ***/
        ImageView mainBg = (ImageView) findViewById(R.id.main_background);
        mainBg.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Set before the adapter is attached so every page is created with room for the toolbar.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        /*** INIT VIEWPAGER ***/
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // Must precede setCurrentSelection, which reads the pager's current item.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first article is returned as -555 instead of 0
                if (needToReturnPageNumber) {
                    ArticleDetailClassicActivity.this.setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection();
                // Scroll (0, 0) puts the navbar back at full size and position for the new page.
                ArticleDetailClassicActivity.this.onScroll(0, 0);

                // Refresh the banner
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailClassicActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerAdapter.notifyDataSetChanged();

        // Assigned here, before onResume creates the banner manager whose callbacks fill this
        // container.
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setCurrentSelection() {
        // Nothing to sync when there are no articles, which also avoids indexing an empty list.
        if(mArticles == null || mArticles.size() == 0)
            return;

        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        // The comment button shows only when comments are enabled and the article has a valid
        // comments URL.
        mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), false, article.getNbComments());
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }
}
