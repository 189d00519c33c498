/*
 * Builds one gift detail page per gift for a swipeable pager, and replaces the whole page set on
 * each setListGiftsData call. Every call creates fresh fragments wired to the given listener and
 * opening type. Because getItemPosition answers POSITION_NONE, notifyDataSetChanged makes the
 * pager discard its existing pages and rebuild from the new list.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

    private List<LoyaltyGiftDetailsFragment> listFragments = new ArrayList<LoyaltyGiftDetailsFragment>();
    private String mSectionId;

    public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListGiftsData(String sectionId, List<GBGiftDetail> listGifts, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType loyaltyGiftDetailOpenedType, LoyaltyGiftDetailsFragment.OnGiftDetailListener listener) {
        List<LoyaltyGiftDetailsFragment> newListFragments = new ArrayList<LoyaltyGiftDetailsFragment>();

        mSectionId = sectionId;

        // A null or empty gift list leaves an empty page set, so the pager shows zero pages.
        if (listGifts != null && !listGifts.isEmpty()) {
            for (GBGiftDetail gift : listGifts) {
                // Every page gets the same fixed false and null arguments; the fragments are kept
                // here, so getItem returns the same instance for a position until the next update.
                LoyaltyGiftDetailsFragment giftFragment = LoyaltyGiftDetailsFragment.newInstance(mSectionId, gift, false, null, loyaltyGiftDetailOpenedType);
                giftFragment.setOnGiftDetailListener(listener);
                newListFragments.add(giftFragment);
            }
        }

        // The new list is swapped in only once it is complete, so getCount and getItem never see a
        // half-built list.
        listFragments = newListFragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting that no page keeps its position forces every page to be recreated after each
        // data change.
        return POSITION_NONE;
    }
}
