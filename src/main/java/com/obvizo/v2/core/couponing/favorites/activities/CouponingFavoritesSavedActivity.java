/*
 * Shows one section's favourite coupons as classic list rows and reloads them whenever the screen
 * comes back. onCreate styles the background and the empty view from the section's saved-list
 * settings, adds a header row as tall as the navbar, and asks GBCouponingApiManager for the
 * favourites with the cache allowed. Later resumes ask again without the cache. This activity is
 * the listener of those calls: a success rebuilds the adapter's list from the GBCoupon objects in
 * the response, and a failure shows the empty view only when nothing is listed. A row tap opens
 * the details screen with the section id and the coupon id.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the coupons the logged user saved as favorites in a couponing section. A tap opens the
 * saved coupons in the details pager.
 */
public class CouponingFavoritesSavedActivity extends GBNavbarActivity implements OnCouponingApiResponseListener {

    private static final String TAG = CouponingFavoritesSavedActivity.class.getSimpleName();

    private ListView mListView;
    private CouponingListEmptyView mEmptyView;
    private SavedCouponsAdapter mAdapter;
    /**
     * Skips the reload on the onResume that directly follows onCreate, because onCreate already
     * started a load.
     */
    private boolean mFirstResume = true;

    public static void startActivity(Activity activity, String sectionId) {
        Intent intent = new Intent(activity, CouponingFavoritesSavedActivity.class);
        // Only the section id is passed; this screen loads everything else from it.
        intent.putExtra("sectionId", sectionId);
        activity.startActivity(intent);
        // Slide-in animation; onBackPressed and finish play the matching reverse slide.
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes inside mContent of the navbar base class, so the views below can be
        // found only after this inflate.
        getLayoutInflater().inflate(R.layout.couponing_favorites_saved_activity, mContent, true);

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mNavBar.overrideNavbarTextIfAny(Languages.getFavorites());

        View background = findViewById(R.id.frameCouponingSavedBackground);
        background.setBackgroundColor(Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
        background.setAlpha(Settings.getGbsettingsSectionsSavedListbackgroundOpacity(mSectionId));

        mEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);
        GBSettingsFont emptyTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
        // Only the sizes of the section's saved title and subtitle fonts are changed; face and
        // colour are kept.
        emptyTitleFont.setSize(0);
        GBSettingsFont emptySubtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
        emptySubtitleFont.setSize(0);
        mEmptyView.setupUI(emptyTitleFont, emptySubtitleFont, Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
        mEmptyView.setTitleText(Languages.getNoCouponSaved());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());
        // Hidden until a response decides whether the list is really empty.
        mEmptyView.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.list);
        // First row: room for the navbar covering the list
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.navbar_height)));
        // The header holds no data and cannot be selected. It shifts ListView positions by one,
        // but row taps are handled by each item view rather than by the ListView, so the shift
        // does not reach the click code.
        mListView.addHeaderView(header, null, false);
        mAdapter = new SavedCouponsAdapter(mSectionId);
        mListView.setAdapter(mAdapter);

        // The first load allows the cache; onSuccessResponse handles cached and network answers
        // differently.
        loadSavedCoupons(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A coupon may have been removed from the favorites, or redeemed, in the details screen
        if (!mFirstResume) {
            // The network is forced here, because the cached list may predate those changes.
            loadSavedCoupons(false);
        }
        mFirstResume = false;
    }

    private void loadSavedCoupons(boolean fromCache) {
        // This activity is passed as both the context and the listener, so results arrive in
        // onSuccessResponse and onFailedResponse.
        GBCouponingApiManager.getInstance(this).getUserFavoriteCoupons(mSectionId, this, fromCache, this);
    }

    @Override
    public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache) {
        // Answers for other request types are ignored.
        if (requestType != RequestType.GET_USER_FAVORITE_COUPONS) {
            return;
        }
        List<GBCoupon> coupons = new ArrayList<GBCoupon>();
        // A missing response or list gives an empty list, and entries that are not GBCoupon are
        // dropped.
        if (response != null && response.getResponseListObjects() != null) {
            for (Object object : response.getResponseListObjects()) {
                if (object instanceof GBCoupon) {
                    coupons.add((GBCoupon) object);
                }
            }
        }
        // Replaces the whole list each time, so a network answer overwrites an earlier cached one.
        mAdapter.setCoupons(coupons);
        // The empty state waits for the network answer, a cached empty list may be outdated
        if (!fromCache || !coupons.isEmpty()) {
            // Worked cases: a cached empty list leaves the empty view as it was, a cached
            // non-empty list hides it, a network empty list shows it, and a network non-empty list
            // hides it.
            mEmptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailedResponse(RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "Saved coupons not retrieved: " + (response != null ? response.getHttpResponseCode() : "no response"));
        // A failure keeps any rows already shown, for example rows from the cache, and shows the
        // empty view only over an empty list.
        if (mAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse of the slide played in startActivity.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // finish plays the same reverse slide for closings that do not go through the back button.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    /**
     * One classic coupon row per saved coupon, styled by the section's "saved" settings.
     */
    private class SavedCouponsAdapter extends BaseAdapter {

        private final String mAdapterSectionId;
        private final Bitmap mDefaultBitmap;
        /**
         * Starts empty, so getCount returns 0 before the first response.
         */
        private List<GBCoupon> mCoupons = new ArrayList<GBCoupon>();

        SavedCouponsAdapter(String sectionId) {
            mAdapterSectionId = sectionId;
            // Loaded once per adapter and handed to every new row as its fallback thumbnail.
            mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        }

        void setCoupons(List<GBCoupon> coupons) {
            // The list is kept as given, and the ListView is told to rebuild its rows.
            mCoupons = coupons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public GBCoupon getItem(int position) {
            return mCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            Integer id = getItem(position).getId();
            // The coupon id is the row id, with the position as the fallback. For example, a
            // coupon with id 42 gives 42, and a coupon without an id at position 3 gives 3.
            return id != null ? id : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponingListClassicItemView itemView;
            GBCoupon coupon = getItem(position);
            // A new row gets the full saved-list styling and its click listener once. A recycled
            // row only has its content refreshed and keeps the styling from its first initUI.
            if (convertView == null) {
                itemView = new CouponingListClassicItemView(parent.getContext());
                itemView.initUI(mAdapterSectionId, coupon, mDefaultBitmap, null,
                        Settings.getGbsettingsSectionsSavedTitleFont(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedSubtitleFont(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedInfosFont(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedThumbFormat(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedThumbPosition(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedShowThumb(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedListbackgroundColor(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedListbackgroundOpacity(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedShowInfos(mAdapterSectionId),
                        Settings.getGbsettingsSectionsSavedInfosContentType(mAdapterSectionId));
                itemView.setOnListClassicCouponClickListener(new CouponingListClassicItemView.OnListClassicCouponClickListener() {
                    @Override
                    public void onClick(GBCoupon clickedCoupon) {
                        // Only the section id and the clicked coupon's id, as a string, are passed
                        // to the details screen.
                        CouponingDetailsActivity.startActivityFromFavoriteCoupons(CouponingFavoritesSavedActivity.this,
                                mAdapterSectionId, String.valueOf(clickedCoupon.getId()));
                    }
                });
            } else {
                itemView = (CouponingListClassicItemView) convertView;
                // The null third argument matches the null passed to initUI for new rows.
                itemView.refreshUIContent(mAdapterSectionId, coupon, null);
            }
            return itemView;
        }
    }
}
