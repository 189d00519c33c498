/*
 * Shows a section's articles in a ViewPager with the article toolbar placed inside the navigation
 * bar itself, so it needs no button to appear. onCreate inflates the layout into the inherited
 * root container and builds the navbar and toolbar. It wires the page listener, sets the initial
 * selection and attaches the adapter at mSelectedIndex. Each selected page can set the activity
 * result, then updates mSelectedIndex and calls setCurrentSelection. That method syncs the
 * indicator, the favourite and comment buttons and the stats for the article under the pager.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {

    /**
     * Toolbar built in code and added to the navbar; it has package visibility, unlike the other
     * fields.
     */
    ArticleDetailToolbarUp mTb;
    /**
     * Page indicator, sized with the article count and moved on each selection.
     */
    private ArticleDetailToolbarUpViewPager mToolbarPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity,
                mRootContainer, true);

        // Initialize the navigation bar.
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        // The cast requires the navbar's parent in this layout to be a RelativeLayout; otherwise
        // it throws ClassCastException.
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();


        manageNavbarCustomization(mNavbar);

        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(ArticleDetailToolbarUpActivity.this, mSectionId, ArticleDetailToolbarUpActivity.this);
        // The toolbar is initialized before it is added; the same show-navbar-title setting is
        // passed for both flags.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView bg = (ImageView) findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));


        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The launching intent must carry an extras bundle; the flag defaults to false when the
        // key is absent and is final for capture by the listener.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if(needToReturnPageNumber){
                    int index = 0;
                    // A result of 0 equals Activity.RESULT_CANCELED, so page 0 is sent as -555;
                    // any other page is sent unchanged, e.g. page 2 gives result 2.
                    if(position==0) {
                        index = -555;
                    }else {
                        index = position;
                    }

                    setResult(index);
                }
                // The index is stored before setCurrentSelection so both refer to the same page.
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0);

                // The banner refreshes once per selected page, only when the inherited banner
                // manager exists.
                if(bannerManager != null){
                    bannerManager.refreshBanner(ArticleDetailToolbarUpActivity.this);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mToolbarPager = (ArticleDetailToolbarUpViewPager) findViewById(R.id.custom_view_pager);

        // A null article list gives the indicator a count of 0.
        mToolbarPager.initUI(this, mSectionId, mArticles != null ? mArticles.size() : 0);

        // Initialize the view with article 0
        setCurrentSelection(mPager.getCurrentItem());

        // The adapter is attached after the listener and toolbar exist, so any page change that
        // setCurrentItem triggers finds them ready.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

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

    /**
     * Manages the states of the Favourite and Comments buttons corresponding to
     * the currently selected article.
     *
     * @param nPosition
     *            The position of the current article within its section.
     */
    private void setCurrentSelection(int nPosition) {

        // Returns before moving the indicator, so a null or empty list leaves it where it was.
        if(mArticles == null || mArticles.size() == 0)
            return;

        mToolbarPager.setSelection(nPosition);

        // The article is looked up by the pager's current item rather than by nPosition.
        GBArticle article = mArticles.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

        // Configure the Comments button
        boolean bCommentsAvailable = article.isCommentsEnabled()
                && Utils.isStringValid(article.getCommentsUrl());
        // This toolbar takes an extra flag, passed as true here, between availability and the
        // comment count.
        mTb.showCommentButton(bCommentsAvailable, true, article.getNbComments());

        // A page view is recorded on each call: the initial selection and every later page change.
        StatsManager.getInstance().trackPageView("ArticleDetail");

        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }

}
