/*
 * Coupon requests go through static helpers of GBCouponingManagerAsyncTask, using either the
 * caller's activity or the application context. List requests get their listener wrapped, so each
 * response carries the section content URL. isCouponFavorite answers from the favorite ids kept
 * per user and section, falling back to the favorites response saved on disk. When neither is
 * known, it queues the caller and starts a single favorites download that is shared by all callers
 * waiting on the same key. Disk entries and favorite ids are both keyed by the current user id.
 * The loading dialog is one shared instance, opened by startProgressDialog and cleared by
 * stopProgressDialog or its own dismissal.
 */
package com.obvizo.v2.core.couponing.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide entry point of the couponing API. The network work runs in
 * GBCouponingManagerAsyncTask; this class keeps the response cache (memory of the favorite ids,
 * disk for whole responses), the loading dialog and the coupon update broadcast. Listeners are
 * called on the main thread.
 */
public class GBCouponingApiManager {

    private static final String TAG = GBCouponingApiManager.class.getSimpleName();

    /**
     * Prefixed with the class name to stay unique; it is sent through LocalBroadcastManager, so
     * only receivers in this process get it.
     */
    public static final String BROADCAST_ACTION_UPDATE_COUPONS = GBCouponingApiManager.class.getName() + ".BROADCAST_ACTION_UPDATE_COUPONS";

    /**
     * Handed back on every listener call, so one listener can tell which request answered.
     */
    public enum RequestType {
        GET_USER_AVAILABLE_COUPONS,
        GET_USER_FAVORITE_COUPONS,
        GET_USER_REDEEMED_COUPONS,
        GET_CATEGORIES_LIST,
        POST_ADD_FAVORITE_COUPON,
        POST_REMOVE_FAVORITE_COUPON,
        POST_REDEEM_COUPON
    }

    public interface OnCouponingApiResponseListener {
        /**
         * @param fromCache true when the data comes from the cache, before the network answer
         */
        void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache);

        /**
         * @param response may be null when the request could not be sent
         */
        void onFailedResponse(RequestType requestType, GBCouponingResponse response);
    }

    public interface OnCouponIsFavoriteListener {
        void onCouponIsFavorite(boolean isFavorite);
    }

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static GBCouponingApiManager instance;

    /**
     * Only the application context is kept, so the long-lived instance does not hold on to an
     * activity.
     */
    private final Context mAppContext;
    private final DiskCache mCouponingCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "couponing");

    /**
     * Favorite coupon ids by user and section ("userId|sectionId").
     */
    private final Map<String, Set<String>> mFavoriteCouponIds = new HashMap<String, Set<String>>();

    /**
     * Favorite lists being downloaded for an isCouponFavorite call, with the callers waiting for
     * them.
     */
    private final Map<String, List<PendingFavoriteCheck>> mPendingFavoriteChecks = new HashMap<String, List<PendingFavoriteCheck>>();

    /**
     * At most one dialog; it is reset to null on dismissal or by stopProgressDialog so a new one
     * can be opened.
     */
    private ProgressDialog mProgressDialog;

    private GBCouponingApiManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized GBCouponingApiManager getInstance(Context context) {
        if (instance == null) {
            // A null context falls back to the application's; once the instance exists, the
            // context of later calls is ignored.
            instance = new GBCouponingApiManager(context != null ? context : GBApplication.getAppContext());
        }
        return instance;
    }

    //---------------------------------------------------------
    // REQUESTS
    //---------------------------------------------------------

    public void getUserAvailableCoupons(Activity activity, String sectionId, List<String> categories, boolean fromCache,
                                        String contentUrl, String order, OnCouponingApiResponseListener listener) {
        // Same request, with the loading indicator shown.
        getUserAvailableCoupons(activity, sectionId, categories, fromCache, contentUrl, order, listener, true);
    }

    public void getUserAvailableCoupons(Activity activity, String sectionId, List<String> categories, boolean fromCache,
                                        String contentUrl, String order, OnCouponingApiResponseListener listener,
                                        boolean showProgressBar) {
        // The wrapper stamps contentUrl on each response; the location is the last one
        // GBGeolocManager knows at call time.
        GBCouponingManagerAsyncTask.ExecuteUserAvailableCouponsRequest(activity, sectionId, categories, getUserLocation(),
                contentUrl, order, fromCache, new ContentUrlResponseListener(contentUrl, listener), showProgressBar);
    }

    public void getUserFavoriteCoupons(String sectionId, Activity activity, boolean fromCache, OnCouponingApiResponseListener listener) {
        // Runs with the caller's activity, unlike isCouponFavorite, which downloads the same list
        // with the application context.
        GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(activity, sectionId, RequestType.GET_USER_FAVORITE_COUPONS,
                fromCache, listener, getUserLocation());
    }

    public void postAddFavoriteCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        // Post requests take the application context rather than an activity.
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mAppContext, sectionId, couponId,
                RequestType.POST_ADD_FAVORITE_COUPON, false, listener);
    }

    public void postRemoveFavoriteCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mAppContext, sectionId, couponId,
                RequestType.POST_REMOVE_FAVORITE_COUPON, false, listener);
    }

    public void postRedeemCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mAppContext, sectionId, couponId,
                RequestType.POST_REDEEM_COUPON, false, listener);
    }

    /**
     * Answers from the favorites kept in memory or on disk. When nothing is known yet for this
     * user and section, the favorites are downloaded once and every caller waiting for them is
     * answered. A logged-out user has no favorite.
     */
    public void isCouponFavorite(Activity activity, final String sectionId, String couponId, OnCouponIsFavoriteListener listener) {
        // With nowhere to send the answer, nothing is done.
        if (listener == null) {
            return;
        }
        // No request is sent in these cases.
        if (!GBAppApiUser.instance().isValid() || couponId == null) {
            listener.onCouponIsFavorite(false);
            return;
        }

        // The same key names the queue and, on failure, the empty set stored for this user and
        // section.
        final String key = getFavoritesKey(sectionId);
        // May read the disk copy and load it into memory.
        Set<String> favoriteIds = getFavoriteIds(sectionId);
        if (favoriteIds != null) {
            listener.onCouponIsFavorite(favoriteIds.contains(couponId));
            return;
        }

        List<PendingFavoriteCheck> pendingChecks = mPendingFavoriteChecks.get(key);
        // An existing queue means a download for this key has already started, so this caller only
        // joins it; three rows asking about coupons 7, 9 and 12 before it ends share one request
        // and are answered together.
        boolean requestRunning = pendingChecks != null;
        if (pendingChecks == null) {
            pendingChecks = new ArrayList<PendingFavoriteCheck>();
            mPendingFavoriteChecks.put(key, pendingChecks);
        }
        pendingChecks.add(new PendingFavoriteCheck(couponId, listener));

        if (!requestRunning) {
            GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mAppContext, sectionId, RequestType.GET_USER_FAVORITE_COUPONS,
                    false, new OnCouponingApiResponseListener() {
                        @Override
                        public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache) {
                            // Reads the ids again from memory or disk; if neither holds them,
                            // every waiting caller gets false.
                            answerPendingFavoriteChecks(sectionId, key);
                        }

                        @Override
                        public void onFailedResponse(RequestType requestType, GBCouponingResponse response) {
                            // Nothing known: no favorite until the next successful download, so
                            // that scrolling does not start a request on every frame
                            synchronized (mFavoriteCouponIds) {
                                // containsKey keeps any ids stored in the meantime from being
                                // replaced by the empty set.
                                if (!mFavoriteCouponIds.containsKey(key)) {
                                    mFavoriteCouponIds.put(key, new HashSet<String>());
                                }
                            }
                            answerPendingFavoriteChecks(sectionId, key);
                        }
                    }, getUserLocation());
        }
    }

    private void answerPendingFavoriteChecks(String sectionId, String key) {
        // Removing the queue first means a later call, with the ids still unknown, starts a new
        // download instead of joining a finished one.
        List<PendingFavoriteCheck> pendingChecks = mPendingFavoriteChecks.remove(key);
        if (pendingChecks == null) {
            return;
        }
        Set<String> favoriteIds = getFavoriteIds(sectionId);
        for (PendingFavoriteCheck check : pendingChecks) {
            check.listener.onCouponIsFavorite(favoriteIds != null && favoriteIds.contains(check.couponId));
        }
    }

    //---------------------------------------------------------
    // CACHE (called by GBCouponingManagerAsyncTask)
    //---------------------------------------------------------

    public Object getDataFromCache(String url) {
        return mCouponingCache.getObject(getCacheFilename(url));
    }

    public void saveOnCouponingCache(String url, GBCouponingResponse response) {
        // A null URL or response is ignored, leaving any earlier entry in place.
        if (url != null && response != null) {
            mCouponingCache.saveObject(response, getCacheFilename(url));
        }
    }

    /**
     * Replaces the favorite ids of the section with the coupons of a favorites list response.
     */
    public void updateFavoriteCouponsCache(String sectionId, GBCouponingResponse response) {
        // A missing or non-2XX response leaves the stored ids as they were.
        if (response == null || !response.is2XX()) {
            return;
        }
        // Built apart and swapped in under the lock, so readers never see a half-filled set;
        // entries that are not coupons or have no id are skipped.
        Set<String> favoriteIds = new HashSet<String>();
        if (response.getResponseListObjects() != null) {
            for (Object object : response.getResponseListObjects()) {
                if (object instanceof GBCoupon && ((GBCoupon) object).getId() != null) {
                    // Ids are kept as strings, so a coupon with id 42 is stored as "42" and
                    // matched against the couponId passed to isCouponFavorite.
                    favoriteIds.add(String.valueOf(((GBCoupon) object).getId()));
                }
            }
        }
        synchronized (mFavoriteCouponIds) {
            mFavoriteCouponIds.put(getFavoritesKey(sectionId), favoriteIds);
        }
    }

    public void sendBroadcastMessageUpdateCoupons(Context context) {
        Intent intent = new Intent(BROADCAST_ACTION_UPDATE_COUPONS);
        // A null context falls back to the application context.
        LocalBroadcastManager.getInstance(context != null ? context : mAppContext).sendBroadcast(intent);
    }

    /**
     * Favorite ids from memory, else from the favorites response kept on disk; null when neither
     * is known.
     */
    private Set<String> getFavoriteIds(String sectionId) {
        String key = getFavoritesKey(sectionId);
        synchronized (mFavoriteCouponIds) {
            Set<String> favoriteIds = mFavoriteCouponIds.get(key);
            if (favoriteIds != null) {
                return favoriteIds;
            }
        }
        // Must build the same URL that the favorites list is cached under, or the disk copy is not
        // found; section 12 adds "&sectionId=12".
        String favoritesUrl = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
        if (sectionId != null) {
            favoritesUrl += "&sectionId=" + sectionId;
        }
        Object cached = getDataFromCache(favoritesUrl);
        if (cached instanceof GBCouponingResponse) {
            // Loads the disk copy into memory so the next lookup skips the disk; a non-2XX copy
            // stores nothing and null is returned.
            updateFavoriteCouponsCache(sectionId, (GBCouponingResponse) cached);
            synchronized (mFavoriteCouponIds) {
                return mFavoriteCouponIds.get(key);
            }
        }
        return null;
    }

    private static String getFavoritesKey(String sectionId) {
        // Keys look like userId|sectionId, so a null section still gets its own key ending in
        // "|null".
        return GBAppApiUser.instance().getGBUserId() + "|" + sectionId;
    }

    /**
     * The user id is part of the name, so each user keeps their own coupon lists.
     */
    private static String getCacheFilename(String url) {
        // For example, user 5 and URL u give the name "u#user=5".
        return url + "#user=" + GBAppApiUser.instance().getGBUserId();
    }

    private static Location getUserLocation() {
        return GBGeolocManager.getInstance().getLastLocation();
    }

    //---------------------------------------------------------
    // LOADING DIALOG
    //---------------------------------------------------------

    /**
     * Only one dialog at a time, and only an Activity can host it.
     */
    public void startProgressDialog(Context context) {
        // Otherwise nothing happens: no second dialog opens over an open one, and none opens for a
        // non-activity or a finishing activity.
        if (mProgressDialog == null && context instanceof Activity && !((Activity) context).isFinishing()) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            // The back key does not close it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps a late dismissal of an old dialog from clearing a
                    // newer one.
                    if (mProgressDialog == dialog) {
                        mProgressDialog = null;
                    }
                }
            });
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The hosting activity is already gone
                GBLog.w(TAG, "Loading dialog no longer attached: " + e.getMessage());
            }
        }
        // Cleared even when the dialog was not showing, so the next startProgressDialog can open
        // one.
        mProgressDialog = null;
    }

    //---------------------------------------------------------
    // HELPERS
    //---------------------------------------------------------

    /**
     * Stamps the section content URL on the responses of a list request before handing them on.
     */
    private static class ContentUrlResponseListener implements OnCouponingApiResponseListener {

        private final String mContentUrl;
        private final OnCouponingApiResponseListener mListener;

        ContentUrlResponseListener(String contentUrl, OnCouponingApiResponseListener listener) {
            mContentUrl = contentUrl;
            mListener = listener;
        }

        @Override
        public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache) {
            // A content URL already on the response is kept.
            if (response != null && response.getContentUrl() == null) {
                response.setContentUrl(mContentUrl);
            }
            if (mListener != null) {
                mListener.onSuccessResponse(requestType, response, fromCache);
            }
        }

        @Override
        public void onFailedResponse(RequestType requestType, GBCouponingResponse response) {
            // A null response is passed on unchanged.
            if (response != null && response.getContentUrl() == null) {
                response.setContentUrl(mContentUrl);
            }
            if (mListener != null) {
                mListener.onFailedResponse(requestType, response);
            }
        }
    }

    /**
     * One waiting caller: the coupon it asked about and where to send the answer.
     */
    private static class PendingFavoriteCheck {
        final String couponId;
        final OnCouponIsFavoriteListener listener;

        PendingFavoriteCheck(String couponId, OnCouponIsFavoriteListener listener) {
            this.couponId = couponId;
            this.listener = listener;
        }
    }
}
