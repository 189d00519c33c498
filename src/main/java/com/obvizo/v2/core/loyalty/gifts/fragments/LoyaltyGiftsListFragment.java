/*
 * Shows the gifts the user can redeem in a list and keeps that list current. onCreateView builds
 * the navbar, the empty-state block and the list once, then asks LoyaltyManager for the reward
 * list with this fragment as listener. Answers arrive in onRequestListSuccess or onRequestFailed,
 * which both reduce the models to GBGiftDetail items, give them to the adapter and show the empty
 * block when none remain. mListReceived ties the first shown answer to onResume, which reloads the
 * list only after that.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts the user can redeem, as a list (LIST rewards template). It brings its own navbar with the
 * back button and the redeemed gifts button; a row opens the gift detail screen.
 */
public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyGiftsListFragment.class.getSimpleName();

    private View mLayoutView;
    private ListView mListView;
    private ViewGroup mEmptyContainer;
    private LoyaltyGiftsListAdapter mAdapter;
    /**
     * Becomes true once a list, even an empty one, has been given to the adapter. Until then
     * onResume sends no request, so the resume that directly follows the first onCreateView does
     * not duplicate the first load.
     */
    private boolean mListReceived = false;

    public LoyaltyGiftsListFragment() {
        super();
    }

    public LoyaltyGiftsListFragment(String sectionId) {
        super(sectionId, -1);
    }

    public static Fragment newInstance(String sectionId) {
        return new LoyaltyGiftsListFragment(sectionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton(true);
        mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first request sent only once; later calls return the same view
        // with its adapter and content.
        if (mLayoutView == null) {
            mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
            // The fragment's layout is attached inside getContentView() of the base layout, so the
            // ids looked up below are found from mLayoutView.
            inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);

            mNavbar.overrideNavbarTextIfAny(Languages.getMyGifts());
            // The right navbar button opens the redeemed gifts history for the same section.
            mNavbar.addRightButton(CommonNavbarButton.createHistoricalButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                }
            });

            mEmptyContainer = (ViewGroup) mLayoutView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ((ImageView) mLayoutView.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon))
                    .setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            // Both empty texts take the section's rewards title font, and the icon above is tinted
            // with the rewards icon colour through MULTIPLY.
            GBSettingsFont emptyFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            emptyFont.setSize(0);
            GBTextView emptyText = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBTextView emptySubText = (GBTextView) mLayoutView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            emptyText.setGBSettingsFont(emptyFont);
            emptySubText.setGBSettingsFont(emptyFont);
            emptyText.setText(Languages.getNothingToRedeem());
            emptySubText.setText(Languages.getComeBackLater());
            // Hidden until an answer leaves no gift to show, so the screen does not look empty
            // while the first request runs.
            mEmptyContainer.setVisibility(View.GONE);

            mListView = (ListView) mLayoutView.findViewById(R.id.list);
            mAdapter = new LoyaltyGiftsListAdapter(mFirstCell, mSectionId);
            mListView.setAdapter(mAdapter);
            // The scroll handling comes from SimpleNavbarFragment, as this class declares no
            // scroll callback of its own.
            mListView.setOnScrollListener(this);

            // Answers come back through the listener callbacks below; onRequestListSuccess tells
            // cached answers from others by fromCache.
            LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true);
        }
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A gift may have been redeemed in the detail screen
        if (mListReceived) {
            LoyaltyManager.instance().getUserRewardList(getActivity(), this, false, true);
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache) {
        // Answers to other request types, and any answer arriving before the adapter exists, are
        // dropped.
        if (requestType != LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST || mAdapter == null) {
            return;
        }
        List<GBGiftDetail> gifts = new ArrayList<GBGiftDetail>();
        // A null response is treated as an empty list; models other than GBGiftDetail are skipped.
        if (response != null) {
            for (GBBaseModel model : response) {
                if (model instanceof GBGiftDetail) {
                    gifts.add((GBGiftDetail) model);
                }
            }
        }
        // An empty cache is not shown as an empty list before the network answer
        if (fromCache && gifts.isEmpty()) {
            // Returning here also leaves mListReceived unchanged, so after an empty cached answer
            // a later onResume still sends no reload until a real answer has been shown.
            return;
        }
        mListReceived = true;
        mAdapter.updateListItems(gifts);
        // Example: three gifts fill the list and hide the empty block; an empty network answer
        // clears the list and shows the empty block.
        mEmptyContainer.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        // requestType is not checked, so a failure of any request type lands here.
        GBLog.e(TAG, "Gifts not retrieved: " + message);
        // For a deactivated app the gone-fishing cell replaces both the list and the empty block,
        // and mListReceived stays unchanged.
        if (DataManager.instance().isAppDeactivate()) {
            GoneFishingCell goneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);
            goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
            goneFishingCell.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.GONE);
            return;
        }
        // An empty gift list is reported as a failure too: show what the last answer left in the
        // cache
        List<GBBaseModel> cachedGifts = LoyaltyManager.instance().getUserRewardListCache();
        // The message is toasted only when there is no cache to fall back on; a null message gives
        // no toast.
        if (cachedGifts == null && message != null) {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
        List<GBGiftDetail> gifts = new ArrayList<GBGiftDetail>();
        if (cachedGifts != null) {
            for (GBBaseModel model : cachedGifts) {
                // From the cache, only gifts whose isGiftValid() holds are listed.
                if (model instanceof GBGiftDetail && ((GBGiftDetail) model).isGiftValid()) {
                    gifts.add((GBGiftDetail) model);
                }
            }
        }
        // The cache fallback counts as a received list, so later resumes reload it.
        mListReceived = true;
        mAdapter.updateListItems(gifts);
        mEmptyContainer.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache) {
        // Single-model answers carry nothing for this screen and are only logged.
        GBLog.d(TAG, "Unexpected single answer for " + requestType);
    }
}
