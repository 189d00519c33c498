package com.obvizo.v2.core.couponing.data;

import android.location.Location;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBCouponingApiRequests {
	
	// ===========================================================
    // Constants
    // ===========================================================

	private final static String TAG = GBCouponingApiRequests.class.getSimpleName();

    // ===========================================================
    // Methods
    // ===========================================================
	
	/**
	 * Make an API request to get all the available Coupons, or all the Coupons when the user is logged out.
	 * 
	 * @param listCategories the categories to filter on
	 * @param userLocation the user location, may be null
	 * @param sortText unused
	 * @param sort the sort option to send to the API
	 * @param daysUntilStart the number of days until start to filter on
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API.
	 * @throws JSONException if the json parsing fails.
	 */
	public static GBCouponingResponse getUserAvailableCouponsAPIRequest(List<String> listCategories, Location userLocation, String sortText, String sort, int daysUntilStart) throws JSONException {
		Double lat = null;
		Double lng = null;
		if (userLocation != null) {
			lat = userLocation.getLatitude();
			lng = userLocation.getLongitude();
		}
		String url;
		// These authenticated params are built first and then replaced below when logged out. The
		// login check is read again inside getUserAvailableCouponsURL, so if the state changes
		// between the two reads, the URL and params can come from different branches.
		Map<String, String> params = GBCouponingApiRequestUtils.getUserAvailableCouponsParams(listCategories, lat, lng, sort, daysUntilStart);
		if (!GBAppApiUser.instance().isValid()) {
			//The user is currently logged out - Launch a List coupons API
			url = GBCouponingApiRequestUtils.getListCouponsURL();
			params = GBCouponingApiRequestUtils.getListCouponsParams(listCategories, lat, lng, sort, daysUntilStart);
		} else {
			url = GBCouponingApiRequestUtils.getUserAvailableCouponsURL();
		}
		//Request with the proper parameters the request to the API
		HttpResult results = GBNetworkManager.instance().get(url, params);
		//Get the response and return the results
		return handleCouponRequestResponse(url,
				results, 
				userLocation, 
				true,
				listCategories,
				sort);	
    }
	
	/**
	 * Make an API request to get all the Coupons marked as Favorite by the member.
	 * 
	 * @param sectionId the id of the section used to read the days until start setting
	 * @param userLocation the user location, may be null
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API.
	 * @throws JSONException if the json parsing fails.
	 */
	public static GBCouponingResponse getUserFavoriteCouponsAPIRequest(String sectionId, Location userLocation) throws JSONException {
		String url = GBCouponingApiRequestUtils.getUserFavoriteCouponsURL();
		// The days-until-start filter comes from the section settings, not from the caller.
		Map<String, String> params = GBCouponingApiRequestUtils.getUserFavoriteCouponsParams(Settings.getGbsettingsSectionsDaysUntilStart(sectionId));
		//Request with the proper parameters the request to the API
		HttpResult results = GBNetworkManager.instance().get(url, params);
		//Get the response and return the results
		return handleCouponRequestResponse(url,
				results, 
				userLocation, 
				true, 
				null, 
				null);	
    }
	
	/**
	 * Make an API request to get all the Coupons redeemed by the member.
	 * 
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API.
	 * @throws JSONException if the json parsing fails.
	 */
	public static GBCouponingResponse getUserRedeemedCouponsAPIRequest() throws JSONException {
		String url = GBCouponingApiRequestUtils.getUserRedeemedCouponsURL();
		Map<String, String> params = GBCouponingApiRequestUtils.getUserRedeemedCouponsParams();
		//Request with the proper parameters the request to the API
		HttpResult results = GBNetworkManager.instance().get(url, params);
		//Get the response and return the results
		return handleCouponRequestResponse(url,
				results, 
				null, 
				null, 
				null);	
    }
	
	/**
	 * Makes API call to redeems the specified coupon or return an error object
	 * @param couponID
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API
	 * @throws Exception
	 */
	public static GBCouponingResponse postRedeemCoupon(String couponID) throws Exception {
		//Check that the couponID is valid or throw an exception if not valid
		if (couponID == null || couponID.isEmpty()) {
			throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
		}
		//Init the URL to call
		String url = GBCouponingApiRequestUtils.getCouponsRedeemCouponURL();
		//Build the requests header/parameters
		Map<String, String> headers = GBCouponingApiRequestUtils.getCouponRedeemCouponHeaders(couponID);
		//Call the API
		HttpResult result = GBNetworkManager.instance().post(url, headers, headers, 5000);
		//Build the response object
		GBCouponingResponse apiResponse = new GBCouponingResponse(url, result.getHTTPCode());
		//Get the answer from the API
		String stringResponse = Utils.getTextFromStream(result.getDownloadStream());
		//Wrap it into a JSon object
		JSONObject jsonObject = new JSONObject(stringResponse);
		//Log the request and the proper response
		GBLog.i(TAG, "Response: URL: " + url + " HTTPCode: " + result.getHTTPCode() + " Body: " + stringResponse);
		//If the answer was positive, read the content and build the proper object
		if (result.is2XX() && jsonObject != null) {
			//Wrap it into a coupon object
			GBCoupon coupon = new GBCoupon(jsonObject.optJSONObject("result"));
			//Check that the information loaded is correct
			if (coupon.isCorrectlyGenerated()) {
				//Return the correct response
				apiResponse.setResponseObject(coupon);
			} else {
				//Create the proper error object
				apiResponse.setHttpResponseCode(600);
			}
		}
		//Return the proper response object
		return apiResponse;
	}
	
	/**
	 * Makes API call to add to Favorites the specified coupon
	 * @param couponID
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API
	 * @throws Exception
	 */
	public static GBCouponingResponse postAddFavoriteCoupon(String couponID) throws Exception {
		//Check that the couponID is valid or throw an exception if not valid
		if (couponID == null || couponID.isEmpty()) {
			throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
		}
		//Init the URL to call
		String url = GBCouponingApiRequestUtils.getCouponsAddFavoriteURL();
		//Build the requests header/parameters
		Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsAddFavoriteHeaders(couponID);
		//Call the API
		HttpResult result = GBNetworkManager.instance().post(url, headers, headers, 5000);
		//Build the response object
		GBCouponingResponse apiResponse = new GBCouponingResponse(url, result.getHTTPCode());
		//Get the answer from the API
		String stringResponse = Utils.getTextFromStream(result.getDownloadStream());
		//Wrap it into a JSON object
		JSONObject jsonObject = new JSONObject(stringResponse);
		//Log the request and the proper response
		GBLog.i(TAG, "Response: URL: " + url + " HTTPCode: " + result.getHTTPCode() + " Body: " + stringResponse);
		//If the answer was positive, read the content and build the proper object
		if (result.is2XX() && jsonObject != null) {
			//Wrap it into a coupon object
			GBCoupon coupon = new GBCoupon(jsonObject.optJSONObject("result"));
			//Check that the information loaded is correct
			if (coupon != null && coupon.isCorrectlyGenerated()) {
				//Return the correct response
				apiResponse.setResponseObject(coupon);
			}
		}
		//Return the proper response object
		return apiResponse;
	}
	
	/**
	 * Makes API call to remove from the Favorites the specified coupon or return an error object
	 * @param couponID
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API
	 * @throws Exception
	 */
	public static GBCouponingResponse postRemoveFavoriteCoupon(String couponID) throws Exception {
		//Check that the couponID is valid or throw an exception if not valid
		if (couponID == null || couponID.isEmpty()) { 
			throw new Exception("CouponID cannot be null or empty. Please use a valid CouponID");
		}
		//Init the URL to call
		String url = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteURL();
		//Build the requests header/parameters
		Map<String, String> headers = GBCouponingApiRequestUtils.getCouponsRemoveFavoriteHeaders(couponID);
		//Call the API
		HttpResult result = GBNetworkManager.instance().post(url, headers, headers, 5000);
		//Build the response object
		GBCouponingResponse apiResponse = new GBCouponingResponse(url, result.getHTTPCode());
		//Get the answer from the API
		String stringResponse = Utils.getTextFromStream(result.getDownloadStream());
		//Wrap it into a JSon object
		JSONObject jsonObject = new JSONObject(stringResponse);
		//Log the request and the proper response
		GBLog.i(TAG, "Response: URL: " + url + " HTTPCode: " + result.getHTTPCode() + " Body: " + stringResponse);
		//If the answer was positive, read the content and build the proper object
		if (result.is2XX() && jsonObject != null) {
			//Wrap it into a coupon object
			GBCoupon coupon = new GBCoupon(jsonObject.optJSONObject("result"));
			//Check that the information loaded is correct
			if (coupon.isCorrectlyGenerated()) {
				//Return the correct response
				apiResponse.setResponseObject(coupon);
			} else {
				//Create the proper error object
				apiResponse.setHttpResponseCode(600);
			}
		}
		//Return the proper response object
		return apiResponse;
	}
	
	
	
	/**
	 * Make an API request for the categories list; each category is the JSON object the API gives
	 * @return a {@link GBCouponingResponse} object that wraps the response from the API.
	 * @throws JSONException if the json parsing fails.
	 */
	public static GBCouponingResponse getCategoriesListAPIRequest() throws JSONException {
		String url = GBCouponingApiRequestUtils.getCategoriesListURL();
		Map<String, String> params = GBCouponingApiRequestUtils.getBaseRequestHeaders(true);
		//Request with the proper parameters the request to the API
		HttpResult result = GBNetworkManager.instance().get(url, params);
		//Build the response object
		GBCouponingResponse apiResponse = new GBCouponingResponse(url, result.getHTTPCode());
		//Get the answer from the API
		String stringResponse = Utils.getTextFromStream(result.getDownloadStream());
		//Wrap it into a JSon object
		JSONObject jsonObject = new JSONObject(stringResponse);
		//Log the request and the proper response
		GBLog.i(TAG, "Response: URL: " + url + " HTTPCode: " + result.getHTTPCode() + " Body: " + stringResponse);
		//If the answer was positive, read the content and build the proper object
		if (result.is2XX() && jsonObject != null) {
			//Create a list ready to receive all the category objects
			List<Object> categories = new ArrayList<Object>();
			//Get the list of items returned by the API and add it to the list
			JSONArray itemsArAr = jsonObject.optJSONArray("result");
			if (itemsArAr != null && itemsArAr.length() > 0) {
				for (int x = 0; x<itemsArAr.length(); x++) {
					//Add it to the list
					categories.add(itemsArAr.optJSONObject(x));
				}
			}
			//Return the correct response
			apiResponse.setResponseListObjects(categories);
		}
		//Return the proper response object
		return apiResponse;
	}
	 
	/**
	 * Overload for lists that keep every correctly generated coupon, whether valid to use or not.
	 */
	private static GBCouponingResponse handleCouponRequestResponse(String url, HttpResult result, Location userLocation, List<String> listCategories, String sort) throws JSONException {
		return handleCouponRequestResponse(url, result, userLocation, false, listCategories, sort);
	}
	
	private static GBCouponingResponse handleCouponRequestResponse(String url, HttpResult result, Location userLocation, boolean onlyValidCoupons, List<String> listCategories, String sort) throws JSONException {
		//Prepare the final response to give back to the caller function
		GBCouponingResponse apiResponse = new GBCouponingResponse(url, result.getHTTPCode());
		//Get the answer from the API
		String stringResponse = Utils.getTextFromStream(result.getDownloadStream());
		//Wrap it into a JSon object
		JSONObject jsonObject = new JSONObject(stringResponse);
		//Log the request and the proper response
		GBLog.i(TAG, "Response: URL: " + url + " HTTPCode: " + result.getHTTPCode() + " Body: " + stringResponse);
		//If the answer was correct, convert the response to a list of generated objects
		if (result.is2XX() && jsonObject != null) {
			//Get the list of items returned by the API into a list of generic objects
			List<Object> coupons = generateListCouponFromJSON(jsonObject.optJSONArray("result"), onlyValidCoupons);
			//Go through all the List of coupons and add the user location to them
			if (coupons != null) {
				for(Object objCoupon : coupons) {
					if (objCoupon instanceof GBCoupon) {
						GBCoupon coupon = (GBCoupon)objCoupon;
						//Add the users latitude/longitude to the coupon object
						coupon.setUserLocation(userLocation);
						//Add the users list of categories to the coupon object
						coupon.setListCategories(listCategories);
						//Add the users sort requested
						coupon.setSortRequested(sort);
					}
				}
			}
			//Return the list of generated objects with the response
			apiResponse.setResponseListObjects(coupons);
		}
		//Return the object
		return apiResponse;
		
	}
	
	/**
	 * Reads the JSON array given, generates the correct Objects out of it and returns a list of generic objects
	 * 
	 * @param itemsArAr the Items to convert to list of generic Objects
	 * @param onlyValidCoupons whether only the coupons valid to use are kept
	 * @return a list of generic Objects
	 */
	private static List<Object> generateListCouponFromJSON(JSONArray itemsArAr, boolean onlyValidCoupons) {
		// A missing or empty "result" array gives an empty list, never null.
		List<Object> items = new ArrayList<Object>();
		
		if (itemsArAr != null && itemsArAr.length() > 0) {
			for (int x = 0; x<itemsArAr.length(); x++) {
				// optJSONObject returns null for non-object entries. Such entries rely on
				// isCorrectlyGenerated to reject them, and never stop the loop.
				GBCoupon newCoupon = new GBCoupon(itemsArAr.optJSONObject(x));
                if (newCoupon.isCorrectlyGenerated()) {
                	if (onlyValidCoupons) {
                		if (newCoupon.isValidToUse()) {
                			items.add(newCoupon);
                		}
                	} else {
                		items.add(newCoupon);
                	}
                }
			}
		}
		
		return items;
	}

}
