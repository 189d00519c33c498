/*
 * Hosts the coupon lists of one section in a ViewPager, under a navbar that has a saved-coupons
 * button. onCreateView builds the pager once and gives CouponingListPagerAdapter the section id,
 * the template type and the navbar; later calls return the same view. The template type is the
 * state this fragment keeps across recreation: onSaveInstanceState saves it, and it is read back
 * before the adapter is built. The saved-coupons button opens CouponingFavoritesSavedActivity for
 * a valid user. Otherwise it starts login with request code 3003, which onActivityResult checks so
 * it can open the saved coupons after a successful login.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = "CouponingListPagerFragment";

    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Bundle key under which mTemplateType is saved and restored.
     */
    private static final String STATE_TEMPLATE_TYPE = "couponing_list_pager_template_type";
    private ViewGroup viewMainContainer;


    public CouponingListPagerFragment() {
        super();
        // Without arguments the classic template is assumed, until onCreateView restores a saved one.
        mTemplateType = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
    }

    public CouponingListPagerFragment(String sectionId, int sectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, sectionIndex);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (viewMainContainer == null) {

            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");


            inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

            mPager = (ViewPager) viewMainContainer.findViewById(R.id.multicat_pager);
            // Must run before the adapter is created. Otherwise a recreated fragment would build
            // its pages with the classic default set by the no-argument constructor.
            if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TEMPLATE_TYPE)) {
                mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
            }

            CouponingListPagerAdapter adapter = new CouponingListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mNavbar);
            mPager.setAdapter(adapter);

            initPagerBehaviour();

            CommonNavbarButton btnFavorites = CommonNavbarButton.createBookmarkCouponsButton(getContext(), mSectionId);
            mNavbar.addRightButton(btnFavorites, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved coupons need a logged-in user; otherwise ask for login first
                    if (GBAppApiUser.instance().isValid()) {
                        CouponingFavoritesSavedActivity.startActivity(getActivity(), mSectionId);
                    } else {
                        // 3003 must match the request code checked in onActivityResult.
                        GBLoginActivity.startActivityFromFragment(getActivity(), CouponingListPagerFragment.this, 3003);
                    }
                }
            });
        }
        return viewMainContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login asked by the saved coupons button: open them once logged in
        if (requestCode == 3003 && GBAppApiUser.instance().isValid()) {
            CouponingFavoritesSavedActivity.startActivity(getActivity(), mSectionId);
        }
    }
}
