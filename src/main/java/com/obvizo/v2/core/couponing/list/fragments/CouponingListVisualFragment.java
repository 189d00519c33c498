/*
 * Visual coupon list. It reuses the base fragment's loading and list, asks for TEMPLATE_VISUAL
 * rows, and pads the list only at the top, by the section's computed offset, with no side or
 * bottom margins.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;

public class CouponingListVisualFragment extends CouponingListBaseFragment {
    private static final String TAG = "CouponingListVisualFragment";

    public CouponingListVisualFragment() {
        super();
    }

    public CouponingListVisualFragment(String sectionId, int sectionIndex) {
        super(CouponingListCouponsAdapter.CouponingListType.TEMPLATE_VISUAL, sectionId, sectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        int topPadding = UiUtils.calculateListTopPadding(getContext(), mSectionId);
        mListView.setPadding(0, topPadding, 0, 0);
        // With clipping off, rows scroll through the top padding instead of being cut at its edge,
        // while the first row still starts below it.
        mListView.setClipToPadding(false);

        return v;
    }

}
