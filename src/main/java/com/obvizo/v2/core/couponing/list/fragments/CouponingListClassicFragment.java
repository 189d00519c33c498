/*
 * Classic coupon list. It reuses the base fragment's loading and list, asks for TEMPLATE_CLASSIC
 * rows, and pads the list with the section's computed top offset and its left, right and bottom
 * margins. The padding is set after super.onCreateView, which is where mListView is found.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

    public CouponingListClassicFragment() {
        super();
    }

    public CouponingListClassicFragment(String sectionId, int sectionIndex) {
        super(CouponingListCouponsAdapter.CouponingListType.TEMPLATE_CLASSIC, sectionId, sectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        int topPadding = UiUtils.calculateListTopPadding(getContext(), mSectionId);
        int bottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int rightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int leftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Applied on every onCreateView, including calls where the base returns its reused layout.
        mListView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        return v;
    }
}
