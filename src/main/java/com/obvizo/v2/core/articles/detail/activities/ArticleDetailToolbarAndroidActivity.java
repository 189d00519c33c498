/*
 * Shows a section's articles one per page in a ViewPager, with an article toolbar that the
 * navbar's overflow button animates in and out. onCreate inflates the layout into the inherited
 * root container and wires the navbar, toolbar, background and page listener. It then sets the
 * initial selection, attaches the adapter and jumps to mSelectedIndex. Every selected page goes
 * through one listener: it can report the page as the activity result, stores mSelectedIndex and
 * calls setCurrentSelection. That method syncs the page indicator, the favourite and comment
 * buttons and the stats for the article under the pager.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUpViewPager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {

    /**
     * Toolbar taken from the inflated layout; it must be assigned before the first
     * setCurrentSelection call, which writes its favourite and comment states.
     */
    private ArticleDetailToolbarAndroid mTb;
    /**
     * Page indicator, sized with the article count in onCreate and moved on each selection.
     */
    private ArticleDetailToolbarUpViewPager mToolbarPager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity,
                mRootContainer, true);

        // Initialize the navigation bar.
        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);

        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);

        manageNavbarCustomization(mNavbar);

        // Create the overflow button that shows or hides the toolbar.
        final CommonNavbarButton rightBtn = CommonNavbarButton.createOverflowButton(this, mSectionId);
        mNavbar.addRightButton(rightBtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //animate the menu
                if (mTb.isShown()) {

                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_out);
                    animation.reset();
                    // Cancels an animation still running from a quick earlier tap, so the new one
                    // starts from its first frame.
                    mTb.clearAnimation();
                    mTb.startAnimation(animation);
                    // GONE is set right after the out animation starts, so the next tap already
                    // sees the toolbar as hidden while the animation plays.
                    mTb.setVisibility(View.GONE);

                } else {

                    Animation animation = AnimationUtils.loadAnimation(ArticleDetailToolbarAndroidActivity.this, R.anim.toolbar_article_detail_android_animation_in);
                    animation.reset();
                    mTb.clearAnimation();
                    // Visibility comes before startAnimation so the view is laid out and drawn
                    // from the animation's first frame.
                    mTb.setVisibility(View.VISIBLE);
                    mTb.startAnimation(animation);

                }
            }

        });

        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(ArticleDetailToolbarAndroidActivity.this, mSectionId, ArticleDetailToolbarAndroidActivity.this);

        // The cast requires the navbar's parent in this layout to be a RelativeLayout; otherwise
        // it throws ClassCastException.
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        // Moves the navbar to the top of its parent's drawing order so the toolbar and pages drawn
        // in the same container cannot cover it.
        mNavbar.bringToFront();

        ImageView bg = (ImageView) findViewById(R.id.main_background);

        bg.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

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
                    // instead; any other page is sent as is, e.g. page 3 gives result 3.
                    if (position == 0) {
                        index = -555;
                    } else {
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
                if (bannerManager != null) {
                    bannerManager.refreshBanner(ArticleDetailToolbarAndroidActivity.this);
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
        // mArticles is read here without a null check, so the superclass must have set it by this
        // point.
        mToolbarPager.initUI(this, mSectionId, mArticles.size());


        // Initialize the view with article 0
        setCurrentSelection(mPager.getCurrentItem());

        // The adapter is attached only after the listener, toolbar and indicator exist, so any
        // page change that setCurrentItem triggers finds them ready.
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

        // The indicator follows nPosition and moves before the empty check, so it updates even
        // when there are no articles.
        mToolbarPager.setSelection(nPosition);

        if (mArticles.size() == 0) {
            return;
        }

        // The article is looked up by the pager's current item, not by nPosition; with an empty
        // list this line is never reached.
        GBArticle article = mArticles.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

        // Configure the Comments button
        boolean bCommentsAvailable = article.isCommentsEnabled()
                && Utils.isStringValid(article.getCommentsUrl());
        mTb.showCommentButtonUsingVisibilityGone(bCommentsAvailable, article.getNbComments());

        // A page view is recorded on each call: once for the initial selection in onCreate and
        // once per later page change.
        StatsManager.getInstance().trackPageView("ArticleDetail");

        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }


}
