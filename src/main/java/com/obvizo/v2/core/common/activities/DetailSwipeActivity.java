package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.models.GBItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the item detail screens: one page per item in a ViewPager. Subclasses inflate their
 * layout into mRootContainer, assign mNavbar and mPager from it, give mPagerAdapter to mPager and
 * build each page in newFragment.
 */
public abstract class DetailSwipeActivity extends FragmentActivity {

    protected String mSectionId;
    protected ViewGroup mRootContainer;
    protected CommonNavbar mNavbar;
    protected ViewPager mPager;
    protected FragmentStatePagerAdapter mPagerAdapter;

    /** Live page fragments keyed by their pager position. */
    protected SparseArray<WeakReference<Fragment>> mFragList;

    /**
     * Builds the page shown at position.
     */
    protected abstract Fragment newFragment(int position);

    /**
     * Number of pages.
     */
    protected abstract int nbFragments();

    /**
     * The cache leaves out the ids it does not hold: the item chosen at this position of the ids
     * is at the returned position of the items it gave.
     */
    protected static int positionInCachedItems(List<String> ids, List<? extends GBItem> items, int selected) {
        // Items whose id is not in ids are not counted. Example: ids [a,b,c,d], items [a,c,d],
        // selected 2 (c): only a comes before it, so the result is 1, which is c's place in items.
        int shownBefore = 0;
        for (GBItem item : items) {
            int index = ids.indexOf(item.getId());
            if (index >= 0 && index < selected) shownBefore++;
        }
        // The result is clamped to the last item index, and is 0 when items is empty.
        return Math.min(shownBefore, Math.max(items.size() - 1, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is created before the adapter, because instantiateItem writes into it.
        mFragList = new SparseArray<WeakReference<Fragment>>();

        mRootContainer = new RelativeLayout(this);
        setContentView(mRootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The adapter only exists here. Subclasses attach it to their mPager.
        mPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            // A time of 0 is taken as a cold start. 10000 ms is the 10 s threshold.
            long timeinbackground = StatsManager.getInstance().getTimeInBackground();
            // Same rule as the roots: a cold start or more than 10 s in background shows the
            // interstitial.
            if (timeinbackground == 0 || (System.currentTimeMillis() - timeinbackground > 10000)) {
                startActivity(new Intent(this, AdInterstitialActivity.class));
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Zero means no screen of the app is started any more, so tracking stops.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /**
     * Pages come from newFragment; the fragments alive in the pager are kept in mFragList.
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {

        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return newFragment(position);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Weak references let fragments the pager drops be collected. Each instantiate
            // replaces the entry for its position.
            mFragList.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the state pager drops the fragment.
            mFragList.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
