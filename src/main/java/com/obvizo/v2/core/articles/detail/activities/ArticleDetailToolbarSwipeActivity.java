/*
 * Shows a section's articles in a ViewPager and puts the article toolbar in a SlidingMenu side
 * panel that the navbar's overflow button opens. onCreate inflates the layout into the inherited
 * root container, builds the navbar and the toolbar, and wires the page listener and initial
 * selection. It attaches the adapter and, last, wraps the activity in the sliding menu with the
 * toolbar as its panel. Each selected page can set the activity result, then updates
 * mSelectedIndex and calls setCurrentSelection. That method syncs the indicator, the favourite and
 * comment buttons and the stats for the article under the pager.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

    /**
     * Log tag for the verbose message written when a page number is returned.
     */
    private static final String TAG = "ArticleDetailToolbarSwipeActivity";
    /**
     * Toolbar built in code rather than inflated; it becomes the sliding menu's panel at the end
     * of onCreate.
     */
    private ArticleDetailToolbarSwipe mTb;
    private ArticleDetailToolbarUpViewPager mToolbarPager;
    /**
     * Side panel holding mTb; created only after the pager and adapter are set up.
     */
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer,
                true);

        // Initialize the navigation bar.
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);

        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        // The cast requires the navbar's parent in this layout to be a RelativeLayout; otherwise
        // it throws ClassCastException.
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        manageNavbarCustomization(mNavbar);

        final CommonNavbarButton rightBtn = CommonNavbarButton.createOverflowButton(this, mSectionId);
        mNavbar.addRightButton(rightBtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mToolbarSwipeSliding is assigned later in onCreate, but a click can only arrive
                // after onCreate returns, so the field is set by then.
                mToolbarSwipeSliding.showMenu();
            }

        });

        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(ArticleDetailToolbarSwipeActivity.this, mSectionId, ArticleDetailToolbarSwipeActivity.this);



        ImageView bg = (ImageView) findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // The additional padding is the pager indicator height.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        //we need to return the right page index.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (needToReturnPageNumber) {
                    int index = 0;
                    // A result of 0 equals Activity.RESULT_CANCELED, so page 0 is sent as -555
                    // instead; any other page is sent unchanged, e.g. page 4 gives result 4.
                    if (position == 0) {
                        index = -555;
                    } else {
                        index = position;
                    }
                    setResult(index);
                    GBLog.v(TAG, "need to return number with position == " + position);

                }
                // The index is stored before setCurrentSelection so both describe the same page.
                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                onScroll(0, 0);

                // The banner refreshes once per selected page, only when the inherited banner
                // manager exists.
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);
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

        // A null article list gives the indicator a count of 0 instead of failing here.
        mToolbarPager.initUI(this, mSectionId, mArticles != null ? mArticles.size() : 0);

        // Initialize the view with article 0
        setCurrentSelection(mPager.getCurrentItem());

        // The adapter is attached only after the listener and toolbar exist, so any page change
        // that setCurrentItem triggers finds them ready.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        // The side panel is built last; its shadow and panel widths come from dimension resources.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        // The toolbar becomes the panel content only after setCurrentSelection has already set its
        // button states.
        mToolbarSwipeSliding.setMenu(mTb);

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

        // Returns before moving the indicator, so with a null or empty list the indicator keeps
        // its previous position.
        if (mArticles == null || mArticles.size() == 0)
            return;

        mToolbarPager.setSelection(nPosition);

        // The article is looked up by the pager's current item rather than by nPosition.
        GBArticle article = mArticles.get(mPager.getCurrentItem());



        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

        // Configure the Comments button
        boolean bCommentsAvailable = article.isCommentsEnabled()
                && Utils.isStringValid(article.getCommentsUrl());
        mTb.showCommentButtonUsingVisibilityGone(bCommentsAvailable, article.getNbComments());

        // A page view is recorded on each call: once for the initial selection and once per later
        // page change.
        StatsManager.getInstance().trackPageView("ArticleDetail");

        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }



}
