/*
 * Runs one couponing API request off the main thread and reports the result to a listener. A
 * static Execute method builds the task, sets its request type and options, and calls execute().
 * doInBackground builds a cache-key URL for the four GET request types, can publish a cached
 * response first, then makes the matching GBCouponingApiRequests call and caches a 2XX result
 * under that URL. The listener gets the cached result through onProgressUpdate with the flag true,
 * and the network result through onPostExecute with the flag false (or onFailedResponse). The
 * progress dialog lives on the shared GBCouponingApiManager instance: it is stopped when a cached
 * result is delivered and again at the end.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class GBCouponingManagerAsyncTask extends AsyncTask<Void, GBCouponingResponse, GBCouponingResponse> {

    private static final String TAG = GBCouponingManagerAsyncTask.class.getSimpleName();

    private Context mContext;
    private String sectionId;
    private RequestType mRequestType;
    /**
     * When true, the cached response stored under apiUrl is read and published before the network
     * call is made.
     */
    private boolean mFromCache = false;
    /**
     * Starts as true, so the dialog shows unless a factory turns it off;
     * ExecuteCouponingPostRequestWithCouponingId always turns it off.
     */
    private boolean mDisplayProgressBar = true;
    /**
     * When true and the cached response is 2XX, doInBackground returns before any network call.
     */
    private boolean mUseOnlyCache = false;
    private List<String> mListCategories;
    private Location mLocation;
    private String couponID;
    private OnCouponingApiResponseListener onCouponingApiResponseListener;
    private String contentUrl;
    /**
     * Sort order, passed only to the available-coupons request.
     */
    private String mOrder;


    private GBCouponingManagerAsyncTask(Context context, String sectionId) {
        mContext = context;
        this.sectionId = sectionId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDisplayProgressBar) {
            GBCouponingApiManager.getInstance(mContext).startProgressDialog(mContext);
        }
    }

    @Override
    protected GBCouponingResponse doInBackground(Void... params) {

        // If the request type is null, the whole body is skipped and null is returned, so
        // onPostExecute calls onFailedResponse with null.
        GBCouponingResponse response = null;
        // apiUrl is used only as the cache key and is set only for the four GET types, so POST
        // types never read or write the cache here.
        String apiUrl = null;
        if (getRequestType() != null) {
            switch (getRequestType()) {
                case GET_USER_AVAILABLE_COUPONS:
                    apiUrl = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
                    // Each category is added as a repeated parameter; for example
                    // ["food","travel"] turns the base URL into base + "&cat=food&cat=travel",
                    // giving each category set its own cache entry.
                    if (getListCategories() != null) {
                        StringBuilder strbuilder = new StringBuilder();
                        strbuilder.append(apiUrl);
                        for (String categorie : getListCategories()) {
                            strbuilder.append("&cat=" + categorie);
                        }
                        apiUrl = strbuilder.toString();
                    }
                    break;

                case GET_USER_FAVORITE_COUPONS:
                    apiUrl = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
                    // The favorites cache key includes the section, so each section caches its own
                    // favorites.
                    if (sectionId != null) {
                        apiUrl += "&sectionId=" + sectionId;
                    }
                    break;

                case GET_USER_REDEEMED_COUPONS:
                    apiUrl = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
                    break;

                case GET_CATEGORIES_LIST:
                    apiUrl = GBCouponingApiRequestUtils.getCategoriesListURL();
                    break;
            }


        /*
         * GET DATA FROM CACHE
         */
            if (isFromCache() && apiUrl != null) {
                response = (GBCouponingResponse) GBCouponingApiManager.getInstance(mContext)
                        .getDataFromCache(apiUrl);
                publishProgress(response);
            }

            // Use only cache
            if (mUseOnlyCache && response != null && response.is2XX()) {
                return null;
            }

            // If a call below throws, response keeps its earlier value (possibly the cached one),
            // and the finally block and the return use that value.
            try {
                switch (getRequestType()) {
                    case GET_USER_AVAILABLE_COUPONS:
                        response = GBCouponingApiRequests.getUserAvailableCouponsAPIRequest(
                                getListCategories(), getLocation(), getContentUrl(), mOrder,
                                Settings.getGbsettingsSectionsDaysUntilStart(sectionId));
                        break;

                    case GET_USER_FAVORITE_COUPONS:
                        response = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(
                                sectionId, getLocation());
                        // A successful favorites fetch also refreshes the manager's favorites
                        // cache for this section.
                        if (response != null && response.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId,
                                    response);
                        }
                        break;

                    case GET_USER_REDEEMED_COUPONS:
                        response = GBCouponingApiRequests.getUserRedeemedCouponsAPIRequest();
                        break;

                    case GET_CATEGORIES_LIST:
                        response = GBCouponingApiRequests.getCategoriesListAPIRequest();
                        break;

                    // The POST result is overwritten by a fresh favorites fetch, so the listener
                    // receives the updated favorites list, not the add response.
                    case POST_ADD_FAVORITE_COUPON:
                        response = GBCouponingApiRequests.postAddFavoriteCoupon(getCouponID());
                        response = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(
                                sectionId, getLocation());
                        if (response != null && response.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId,
                                    response);
                        }
                        break;

                    case POST_REMOVE_FAVORITE_COUPON:
                        // Same pattern as adding: the listener receives the refreshed favorites
                        // list.
                        response = GBCouponingApiRequests.postRemoveFavoriteCoupon(getCouponID());
                        response = GBCouponingApiRequests.getUserFavoriteCouponsAPIRequest(
                                sectionId, getLocation());
                        if (response != null && response.is2XX()) {
                            GBCouponingApiManager.getInstance(mContext).updateFavoriteCouponsCache(sectionId,
                                    response);
                        }
                        break;

                    case POST_REDEEM_COUPON:
                        response = GBCouponingApiRequests.postRedeemCoupon(getCouponID());
                        // On success a broadcast is sent with the application context, so coupon
                        // lists elsewhere can reload.
                        if (response != null && response.is2XX()) {
                            //update list of coupons
                            GBCouponingApiManager.getInstance(mContext).sendBroadcastMessageUpdateCoupons(GBApplication.getAppContext());

                        }
                        break;
                }
            } catch (Exception ex) {
                GBLog.e(TAG, ex.getMessage(), ex);
            } finally {
                // Save on cache
                if (response != null && response.is2XX() && apiUrl != null) {
                    GBCouponingApiManager.getInstance(mContext).saveOnCouponingCache(apiUrl, response);
                }

            }
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(GBCouponingResponse... values) {
        if (getOnCouponingApiResponseListener() != null && values != null && values.length > 0
                && values[0] != null) {
            GBCouponingResponse response = values[0];
            getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), response, true);
            GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(GBCouponingResponse response) {
        // A missing listener skips the callbacks, but the dialog below is still stopped.
        if (getOnCouponingApiResponseListener() != null) {
            if (response != null && response.is2XX()) {
                getOnCouponingApiResponseListener().onSuccessResponse(getRequestType(), response, false);
            } else {
                // Covers null responses and non-2XX responses alike; the listener must handle a
                // null response.
                getOnCouponingApiResponseListener().onFailedResponse(getRequestType(), response);
            }
        }
        GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
        super.onPostExecute(response);
    }

    /*
     *
     * INIT REQUESTS
     *
     */
    public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType requestType,
                                                     boolean fromCache, OnCouponingApiResponseListener onCouponingResponseListener) {
        ExecuteCouponingRequestByType(context, sectionId, requestType, fromCache, onCouponingResponseListener, null);
    }

    /**
     * General factory: it sets no categories, coupon id, content URL or order, and leaves the
     * progress dialog on.
     */
    public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType requestType,
                                                     boolean fromCache, OnCouponingApiResponseListener onCouponingResponseListener, Location location) {
        GBCouponingManagerAsyncTask couponingAsyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        couponingAsyncTask.setRequestType(requestType);
        couponingAsyncTask.setOnCouponingApiResponseListener(onCouponingResponseListener);
        couponingAsyncTask.setFromCache(fromCache);
        couponingAsyncTask.setLocation(location);
        couponingAsyncTask.execute();
    }

    /**
     * Factory for requests that act on one coupon id. It hides the dialog and sets no location, so
     * the favorites refetch after add or remove passes a null location.
     */
    public static void ExecuteCouponingPostRequestWithCouponingId(Context context, String sectionId,
                                                                  String couponingId, RequestType requestType, boolean fromCache,
                                                                  OnCouponingApiResponseListener onCouponingResponseListener) {
        GBCouponingManagerAsyncTask couponingAsyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        couponingAsyncTask.setRequestType(requestType);
        couponingAsyncTask.setOnCouponingApiResponseListener(onCouponingResponseListener);
        couponingAsyncTask.setCouponID(couponingId);
        couponingAsyncTask.setFromCache(fromCache);
        couponingAsyncTask.setDisplayProgressBar(false);
        couponingAsyncTask.execute();
    }


    /**
     * The only factory that sets categories, content URL and order; its request type is fixed to
     * GET_USER_AVAILABLE_COUPONS.
     */
    public static void ExecuteUserAvailableCouponsRequest(Context context, String sectionId,
                                                          List<String> categories, Location location, String contentUrl,
                                                          String order,
                                                          boolean fromCache, OnCouponingApiResponseListener onCouponingResponseListener,
                                                          boolean showProgressBar) {
        GBCouponingManagerAsyncTask couponingAsyncTask = new GBCouponingManagerAsyncTask(context, sectionId);
        couponingAsyncTask.setRequestType(RequestType.GET_USER_AVAILABLE_COUPONS);
        couponingAsyncTask.setOnCouponingApiResponseListener(onCouponingResponseListener);
        couponingAsyncTask.setListCategories(categories);
        couponingAsyncTask.setLocation(location);
        couponingAsyncTask.setFromCache(fromCache);
        couponingAsyncTask.setContentUrl(contentUrl);
        couponingAsyncTask.setDisplayProgressBar(showProgressBar);
        couponingAsyncTask.setOrder(order);
        couponingAsyncTask.execute();
    }

    /*
     *
     * GETTERS & SETTER
     *
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(RequestType mRequestType) {
        this.mRequestType = mRequestType;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public void setFromCache(boolean mFromCache) {
        this.mFromCache = mFromCache;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location mLocation) {
        this.mLocation = mLocation;
    }

    public List<String> getListCategories() {
        return mListCategories;
    }

    public void setListCategories(List<String> mListCategories) {
        this.mListCategories = mListCategories;
    }

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponingID) {
        this.couponID = couponingID;
    }

    public void setOnCouponingApiResponseListener(
            OnCouponingApiResponseListener apiResponseListener) {
        this.onCouponingApiResponseListener = apiResponseListener;
    }

    public OnCouponingApiResponseListener getOnCouponingApiResponseListener() {
        return onCouponingApiResponseListener;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDisplayProgressBar(boolean displayProgressBar) {
        this.mDisplayProgressBar = displayProgressBar;
    }

    public void setOrder(String order) {
        mOrder = order;
    }


}
