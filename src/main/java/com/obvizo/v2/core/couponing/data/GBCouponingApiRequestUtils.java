package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GBCouponingApiRequestUtils {
	
	// ===========================================================
    // Constants
    // ===========================================================

    private final static String TAG = GBCouponingApiRequestUtils.class.getSimpleName();
    
    /**
     * This one SimpleDateFormat is shared by every call that stamps "user_time". SimpleDateFormat
     * is not thread-safe, so two requests built at once on different threads can garble each
     * other's timestamp. The Z pattern writes the device offset with no colon, e.g.
     * 2024-03-05T14:07:09+0100.
     */
    private static final SimpleDateFormat PARAM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    // ===========================================================
    // Methods
    // ===========================================================
	
	/**
	 * Builds the URL to call the Couponing API with the proper Base URL
	 * @return the base URL of the Couponing API
	 */
	private static String getCouponingApiBaseURL() {
		return "https://api.coupons.example" + "/couponapi";
	}
	
	/**
	 * Builds and returns the proper URL to call to add the specified coupon as a favorite
	 * @return
	 */
	public static String getCouponsAddFavoriteURL() {
		return getCouponingApiBaseURL() + "/coupon/favorite/";
	}
	
	/**
	 * Builds and returns the proper URL to call to remove the specified coupon as a favorite
	 * @return
	 */
	public static String getCouponsRemoveFavoriteURL() {
		return getCouponingApiBaseURL() + "/coupon/not_favorite/";
	}
	
	/**
	 * Builds and returns the proper URL to call to redeem the specified coupon
	 * @return
	 */
	public static String getCouponsRedeemCouponURL() {
		return getCouponingApiBaseURL() + "/coupon/redeem/";
	}
	
	/**
	 * Builds and returns the proper URL to call to get the list of coupons according to the sections options
	 * @return
	 */
	public static String getListCouponsURL() {
		return getCouponingApiBaseURL() + "/coupons/";
	}
	
	/**
	 * Builds and returns the proper URL to call to list all the available Coupons for a given Member
	 * @return
	 */
	public static String getUserAvailableCouponsURL() {
		// Logged-out users get the plain coupon list URL here, because the available-coupons
		// endpoint needs a member user_id.
		if (GBAppApiUser.instance().isValid()) {
			return getCouponingApiBaseURL() + "/coupons/available/";
		} else {
			return getListCouponsURL();
		}
	}
	
	/**
	 * Builds and returns the proper URL to call to list all the Coupons marked as Favorite by a given Member
	 * @return
	 */
	public static String getUserFavoriteCouponsURL() {
		return getCouponingApiBaseURL() + "/coupons/favorite/";
	}
	
	/**
	 * Builds and returns the proper URL to call to list all the Coupons redeemed by a given Member
	 * @return
	 */
	public static String getUserRedeemedCouponsURL() {
		return getCouponingApiBaseURL() + "/coupons/redeemed/";
	}
	
	/**
	 * Builds and returns the proper URL to call to get the list of categories options list
	 * @return
	 */
	public static String getCategoriesListURL() {
		return getCouponingApiBaseURL() + "/category/list";
	}
	
	/**
	 * Builds and returns all the necessary headers to call the Couponing API
	 * @param authenticate whether the member's user_id is added to the headers
	 * @return 
	 */
	public static Map<String, String> getBaseRequestHeaders(boolean authenticate) {
		Map<String, String> headers = new HashMap<String, String>();
		
		//Add the proper webzine_id to the request
		headers.put("webzine_id", Settings.getWebzineid());
		//Add the proper user_id to the request
		if (authenticate) {
			headers.put("user_id", GBAppApiUser.instance().getGBUserId());
		}
		
		return headers;
	}
	
	/**
	 * Builds and returns all the necessary headers to call the Couponing API to mark a particular coupon as a favorite
	 * @param couponID
	 * @return
	 */
	public static Map<String, String> getCouponsAddFavoriteHeaders(String couponID){
		Map<String, String> headers = getBaseRequestHeaders(true);
		//Add the coupon_id header
		headers.put("coupon_id", couponID);
		//Return the headers
		return headers;
	}
	
	/**
	 * Builds and returns all the necessary headers to call the Couponing API to unmark a particular coupon as a favorite
	 * @param couponID
	 * @return
	 */
	public static Map<String, String> getCouponsRemoveFavoriteHeaders(String couponID){
		Map<String, String> headers = getBaseRequestHeaders(true);
		//Add the coupon_id header
		headers.put("coupon_id", couponID);
		//Return the headers
		return headers;
	}
	
	/**
	 * Builds and returns all the necessary headers to call the Couponing API to redeem a given coupon
	 * @param couponID
	 * @return
	 */
	public static Map<String, String> getCouponRedeemCouponHeaders(String couponID){
		Map<String, String> headers = getBaseRequestHeaders(true);
		//Add the coupon_id header
		headers.put("coupon_id", couponID);
		//Add the current device time to the request
		headers.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));
		//Return the headers
		return headers;
	}
	
	/**
	 * Builds and returns all the necessary URL parameters to call the List All Available Coupons Api
	 * @param listCategories
	 * @param lat
	 * @param lng
	 * @param sort
	 * @param daysUntilStart
	 * @return
	 */
	public static Map<String, String> getUserAvailableCouponsParams(List<String> listCategories, Double lat, Double lng, String sort, int daysUntilStart) {
		// The map starts with webzine_id and user_id, so the query parameters share their keys
		// with the headers. Any key added below with the same name would overwrite one of them.
		Map<String, String> params = getBaseRequestHeaders(true);
		//Add the list of categories to filter on
		if (listCategories != null && !listCategories.isEmpty()) {
			StringBuilder categories = new StringBuilder();
			// This joins the raw category strings with commas inside brackets, with no quoting or
			// escaping. For ["12","7"] it gives "[12,7]". A category that itself contains a comma
			// or bracket would change the list the server reads.
			categories.append("[");
			for (int x = 0; x< listCategories.size(); x++) {
				if (x > 0) {
					categories.append(",");
				}
				categories.append(listCategories.get(x));
			}
			categories.append("]");
			//Add the parameter to the list of parameters to send to the API
			params.put("categories", categories.toString());
		}
		//Add the user location to the request
		if (lat != null && lng != null) {
			if (lat != null) {
				params.put("lat", "" + lat);
			}
			if (lng != null) {
				params.put("lng", "" + lng);
			}
		}
		// A null sort leaves the parameter out and the server default applies.
		if (sort != null) {
			params.put("sort", sort);
		}
		// A zero or negative day count leaves until_start out entirely, so 0 means no filter
		// rather than starting today.
		if (daysUntilStart > 0) {
			params.put("until_start", String.valueOf(daysUntilStart));
		}
		// Only the available-coupons list sends the device time. getListCouponsParams, used for
		// logged-out users, never sends it.
		params.put("user_time", PARAM_DATE_FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis())));
		//Return all the generated parameters
		return params;
	}
	
	/**
	 * Builds and returns all the necessary URL parameters to call the List All Coupons Api
	 * @param listCategories
	 * @param lat
	 * @param lng
	 * @param sort
	 * @param daysUntilStart
	 * @return
	 */
	public static Map<String, String> getListCouponsParams(List<String> listCategories, Double lat, Double lng, String sort, int daysUntilStart) {
		// No user_id is added, so this list can be requested while logged out.
		Map<String, String> params = getBaseRequestHeaders(false);
		//Add the list of categories to filter on
		if (listCategories != null && !listCategories.isEmpty()) {
			StringBuilder categories = new StringBuilder();
			categories.append("[");
			for (int x = 0; x< listCategories.size(); x++) {
				if (x > 0) {
					categories.append(",");
				}
				categories.append(listCategories.get(x));
			}
			categories.append("]");
			//Add the parameter to the list of parameters to send to the API
			params.put("categories", categories.toString());
		}
		//Add the user location to the request
		if (lat != null && lng != null) {
			if (lat != null) {
				params.put("lat", "" + lat);
			}
			if (lng != null) {
				params.put("lng", "" + lng);
			}
		}
		if (sort != null) {
			params.put("sort", sort);
		}
		if (daysUntilStart > 0) {
			params.put("until_start", String.valueOf(daysUntilStart));
		}
		//Return all the generated parameters
		return params;
	}
	
	/**
	 * Builds and returns all the necessary URL parameters to call the List All Favorite Coupons from a Member Api
	 * @param daysUntilStart
	 * @return
	 */
	public static Map<String, String> getUserFavoriteCouponsParams(int daysUntilStart) {
		//Init the params' hashmap
		Map<String, String> params = getBaseRequestHeaders(true);
		if (daysUntilStart > 0) {
			params.put("until_start", String.valueOf(daysUntilStart));
		}
		//Return all the generated parameters
		return params;
	}
	
	/**
	 * Builds and returns all the necessary URL parameters to call the List All Redeemed Coupons from a Member Api
	 * @return
	 */
	public static Map<String, String> getUserRedeemedCouponsParams() {
		//Init the params' hashmap
		Map<String, String> params = getBaseRequestHeaders(true);
		//Return all the generated parameters
		return params;
	}

}
