/*
 * Feeds a ViewPager with one detail fragment per coupon, picking the fragment class from the
 * section's detail-template setting. setListCoupons rebuilds the fragment list and the coupon list
 * together, so index i in both refers to the same coupon. getItemData and getPostionOfCouponId
 * convert between page positions and coupons. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager rebuild all its pages.
 */
package com.obvizo.v2.core.couponing.details.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mListFragments = new ArrayList<Fragment>();
    private List<GBCoupon> mListItemsData = new ArrayList<GBCoupon>();

    public CouponingDetailsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListCoupons(Activity context, String sectionId, List<GBCoupon> listItems) {

        // Old fragments are always dropped; if sectionId or listItems is null, both lists stay
        // empty and the pager shows no pages.
        mListFragments.clear();
        mListItemsData = new ArrayList<GBCoupon>();

        if (sectionId != null && listItems != null) {
            // Keeps the caller's list object itself, so later changes to it also change
            // getItemData results.
            mListItemsData = listItems;

            for (GBCoupon item : listItems) {

                // The template is looked up again for each item; a template not matched below gets
                // a SoonAvailableFragment placeholder.
                switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {

                    case COUPONING_DETAIL_MINIMAL:
                        mListFragments.add(CouponingDetailMinimalFragment.newInstance(context,
                                CouponingDetailMinimalFragment.CouponingMinimalType.DETAIL_MINIMAL, sectionId, item));
                        break;

                    case COUPONING_DETAIL_BANNER:
                        mListFragments.add(CouponingDetailBannerFragment.newInstance(context, sectionId, item));
                        break;

                    default:
                        mListFragments.add(new SoonAvailableFragment());
                        break;
                }
            }
        }

        // Skips the pager refresh when the activity is finishing.
        if (!context.isFinishing())
            notifyDataSetChanged();
    }

    public Fragment getItem(int index) {

        // Indexes at or beyond the count return null, while a negative index still reaches
        // List.get.
        return (index < getCount() ? mListFragments.get(index)
                : null);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    public GBCoupon getItemData(int pos) {
        return (pos < mListItemsData.size() ? mListItemsData.get(pos) : null);
    }

    public int getPostionOfCouponId(String couponId) {
        // Matches on String.valueOf(id), so id 42 matches "42". It returns the first match, or -1
        // for a blank id, an empty adapter or no match.
        if (getCount() > 0 && Utils.isStringNonNull(couponId)) {
            for (int i = 0; i < mListItemsData.size(); i++) {
                if (String.valueOf(mListItemsData.get(i).getId()).equals(couponId))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException from the state adapter's removal is printed and swallowed, so
        // page teardown does not crash.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
