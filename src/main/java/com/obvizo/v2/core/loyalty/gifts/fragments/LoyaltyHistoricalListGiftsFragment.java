/*
 * Lists the gifts the user has already redeemed. onCreateView builds the navbar title, the hidden
 * empty text and the list once, then asks LoyaltyManager for the user's reward list. The success
 * and failure callbacks both pass their models to showRedeemedGifts, which keeps only dated
 * GBGiftDetail items, fills the adapter and toggles the empty text.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalListGiftsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts the user already redeemed, most recent first as the server sends them, with a back button
 * in its own navbar.
 */
public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyHistoricalListGiftsFragment.class.getSimpleName();

    private View mLayoutView;
    private ListView mListView;
    private GBTextView mEmptyText;
    private LoyaltyHistoricalListGiftsAdapter mAdapter;

    public LoyaltyHistoricalListGiftsFragment() {
        super();
    }

    public LoyaltyHistoricalListGiftsFragment(String sectionId) {
        super(sectionId, -1);
    }

    public static Fragment newInstance(String sectionId) {
        return new LoyaltyHistoricalListGiftsFragment(sectionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton(true);
        mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; a later call returns the same view and sends no new request.
        if (mLayoutView == null) {
            mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(R.layout.loyalty_historical_gifts_list_fragment, getContentView(), true);

            mNavbar.overrideNavbarTextIfAny(Languages.getMyGifts());

            mEmptyText = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyHistoricalGiftsEmptyText);
            // The empty text uses the section's rewards history title font rather than the rewards
            // title font.
            GBSettingsFont emptyFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            emptyFont.setSize(0);
            mEmptyText.setGBSettingsFont(emptyFont);
            mEmptyText.setText(Languages.getNoRedeemedForTheMoment());
            // Hidden until an answer leaves no redeemed gift to show.
            mEmptyText.setVisibility(View.GONE);

            mListView = (ListView) mLayoutView.findViewById(R.id.list);
            mAdapter = new LoyaltyHistoricalListGiftsAdapter(mFirstCell, mSectionId);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(this);

            // The fourth argument is false here, where the redeemable gifts list passes true; the
            // answers arrive in the callbacks below.
            LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false);
        }
        return mLayoutView;
    }

    /**
     * A model is kept only if it is a GBGiftDetail whose getRedeemedOn() passes
     * Utils.isStringValid, and a null list gives an empty result. Example: of three gifts, two
     * with a redeemed date and one without, two rows are shown and the empty text is hidden; with
     * none dated, the adapter is cleared and the empty text is shown.
     */
    private void showRedeemedGifts(List<GBBaseModel> gifts) {
        List<GBGiftDetail> redeemedGifts = new ArrayList<GBGiftDetail>();
        if (gifts != null) {
            for (GBBaseModel model : gifts) {
                if (model instanceof GBGiftDetail && Utils.isStringValid(((GBGiftDetail) model).getRedeemedOn())) {
                    redeemedGifts.add((GBGiftDetail) model);
                }
            }
        }
        mAdapter.updateListItems(redeemedGifts);
        mEmptyText.setVisibility(redeemedGifts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache) {
        // Other request types, and answers arriving before the view exists, are ignored.
        if (requestType != LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST || mAdapter == null) {
            return;
        }
        // Nothing cached yet: wait for the network answer
        if (fromCache && response == null) {
            return;
        }
        // An empty cached list is not skipped: it reaches showRedeemedGifts and shows the empty
        // text until a later answer replaces it.
        showRedeemedGifts(response);
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        // requestType is not checked, so any failure goes through this path.
        GBLog.e(TAG, "Gifts not retrieved: " + message);
        // For a deactivated app the gone-fishing cell replaces the list, and the empty text keeps
        // its current visibility.
        if (DataManager.instance().isAppDeactivate()) {
            GoneFishingCell goneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);
            goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
            goneFishingCell.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            return;
        }
        // An empty gift list is reported as a failure too: show what the last answer left in the
        // cache
        List<GBBaseModel> cachedGifts = LoyaltyManager.instance().getUserRewardListCache();
        // The toast appears only when no cache exists and a message was given.
        if (cachedGifts == null && message != null) {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
        // A null cache still reaches showRedeemedGifts, which then shows the empty text.
        showRedeemedGifts(cachedGifts);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache) {
        // Single-model answers are only logged.
        GBLog.d(TAG, "Unexpected single answer for " + requestType);
    }
}
