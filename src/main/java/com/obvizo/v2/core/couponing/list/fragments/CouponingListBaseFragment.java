/*
 * Shows a swipe-refreshable list of the coupons available to the user for one couponing section,
 * using the section's settings for content URL, category and order. onCreate reads those settings,
 * onCreateView builds the layout once and sends a request to GBCouponingApiManager with this
 * fragment as listener, and onResume and onRefresh repeat that request. The answer comes back
 * through onSuccessResponse or onFailedResponse, which fill CouponingListCouponsAdapter, stop the
 * refresh spinner and the blocking progress dialog, and attach the empty view. Subclasses choose
 * the row template and set the list padding after calling onCreateView here.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends SimpleMulticatListFragment
        implements SwipeRefreshLayout.Callbacks, GBCouponingApiManager.OnCouponingApiResponseListener {

    private static final String TAG = "CouponingListBaseFragment";

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mLayoutView;
    protected ViewGroup mBackgrondView;
    protected CouponingListEmptyView mEmptyView;
    protected ListView mListView;

    protected String contentUrl;
    protected String categoryId;
    protected String categoryOrder;
    /**
     * Null when the section's category id is missing or is "[ALL]"; otherwise a one-element list
     * with that id. Every coupon request passes it as is.
     */
    private List<String> listCategories;

    /**
     * Row template handed to the adapter; the constructor sets it and nothing changes it later.
     */
    private CouponingListCouponsAdapter.CouponingListType mCouponingListType;

    /**
     * At most one dialog is held here: startProgressDialog does nothing while this is non-null,
     * and stopProgressDialog and the dismiss listener clear it.
     */
    private ProgressDialog mProgressDialog;

    private CouponingListCouponsAdapter mListAdapter;

    /**
     * The no-argument constructor receives no template, so it derives one from the concrete class:
     * CouponingListVisualFragment gives TEMPLATE_VISUAL, CouponingListClassicFragment gives
     * TEMPLATE_CLASSIC, and any other subclass gives UNKNOWN.
     */
    public CouponingListBaseFragment() {
        super();
        if (this instanceof CouponingListVisualFragment) {
            mCouponingListType = CouponingListCouponsAdapter.CouponingListType.TEMPLATE_VISUAL;
        } else if (this instanceof CouponingListClassicFragment) {
            mCouponingListType = CouponingListCouponsAdapter.CouponingListType.TEMPLATE_CLASSIC;
        } else {
            mCouponingListType = CouponingListCouponsAdapter.CouponingListType.UNKNOWN;
        }
    }
    public CouponingListBaseFragment(CouponingListCouponsAdapter.CouponingListType couponingListType, String sectionId, int sectionIndex) {
        super(sectionId, sectionIndex);
        mCouponingListType = couponingListType;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentUrl(mSectionId, mSubsectionIndex);


        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);
        // Example: an id of "12" gives listCategories ["12"]. "[all]" in any letter case leaves it
        // null, because equalsIgnoreCase ignores case.
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<String>();
            listCategories.add(categoryId);
        }
        mNavbarDisparition = Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mLayoutView guard means no request is sent until onCreateView has built the list.
        // This call adds a trailing false argument that the other request calls leave out.
        if (mLayoutView != null) {
            GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, views and adapter are built only on the first call. Later calls return the
        // same mLayoutView, so coupons already loaded stay in the list.
        if (mLayoutView == null) {

            mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
            inflater.inflate(R.layout.couponing_list_template, getContentView(), true);
            mListView = (ListView) mLayoutView.findViewById(R.id.list);
            mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mBackgrondView = (ViewGroup) mLayoutView.findViewById(R.id.layoutCouponingListTemplateBackground);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mLayoutView.findViewById(R.id.swipe_layout);
            mSwipeRefreshLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            mSwipeRefreshLayout.setCallbacks(this);
            // Load more stays off: each request fetches the whole list, and onLoadMore adds
            // nothing of its own.
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setRefreshEnabled(true);

            mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId), Settings.getGbsettingsSectionsSubtitlefont(mSectionId), Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
            mEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Created once so loaded coupons are kept. updateListCoupons replaces its content on
            // each successful response.
            if (mListAdapter == null) {
                mListAdapter = new CouponingListCouponsAdapter(mSectionId, mCouponingListType, mFirstCell);
                mListView.setAdapter(mListAdapter);
            }

            mListView.setOnScrollListener(this);
        }

        // Runs on every call, not only the first. It shows both the swipe spinner and a progress
        // dialog until a response callback stops them.
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            startProgressDialog(getActivity());

        }

        return mLayoutView;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbResponse, boolean fromCache) {
        GBLog.i(TAG, "onSuccessResponse: " + requestType.name() + " ResponseCode: " + gbResponse.getHttpResponseCode());
        // Only the available-coupons request fills the list. Entries that are not GBCoupon are
        // dropped, and a null object list gives an empty list, which replaces whatever the adapter
        // showed.
        if (requestType == GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS && gbResponse != null) {
            List<GBCoupon> couponsList = new ArrayList<>();
            if (gbResponse.getResponseListObjects() != null) {
                for (Object object : gbResponse.getResponseListObjects()) {
                    if (object instanceof GBCoupon) {
                        couponsList.add((GBCoupon) object);
                    }
                }
            }
            mListAdapter.updateListCoupons(couponsList, gbResponse.getContentUrl());
        }
        // Done for every request type, so a callback for any other request also ends the loading
        // state.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        stopProgressDialog();
        // The empty view is attached only after a response, so the no-coupons message does not
        // appear while the first load is still running.
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbResponse) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        stopProgressDialog();
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh sends the same request without the progress dialog. The response
        // callbacks stop the spinner.
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive the fragment's
        // view.
        stopProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {
    }

    @Override
    public void itemsNotRetrieved() {
    }

    /**
     * Does nothing if a dialog is already held or the context is not an Activity, so repeated
     * starts show a single dialog. The user cannot cancel the dialog; only stopProgressDialog or
     * another dismissal ends it.
     */
    public void startProgressDialog(Context context) {
        // Create the dialog
        if (mProgressDialog == null && context instanceof Activity) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clears the reference however the dialog is dismissed, so a later start can
                    // create a new one; a newer dialog started meanwhile is kept.
                    if (mProgressDialog == dialogInterface) {
                        mProgressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Clears the reference even when the dialog was not showing, so the next startProgressDialog
     * always creates a new one. Once the field is null, the onDismiss check does not match and
     * leaves the field alone.
     */
    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
