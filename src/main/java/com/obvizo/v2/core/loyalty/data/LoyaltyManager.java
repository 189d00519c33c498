package com.obvizo.v2.core.loyalty.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBErrorResponse;
import com.obvizo.v2.models.loyalty.GBGiftDetail;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the loyalty caches in memory and on disk. The *API methods block
 * on the network and must run off the main thread. The public async methods deliver results to the
 * listener on the main thread.
 */
public class LoyaltyManager {

	private static final String TAG = LoyaltyManager.class.getSimpleName();

	// Constants
	public static final String BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION";
	public static final String BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS";

	private static final String SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP = LoyaltyManager.class.getSimpleName() + ".SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP";
	
	// Singleton
	private static LoyaltyManager instance;

	// Loyalty caches
	private static final String SHARED_PREFS_NAME = LoyaltyManager.class.getName();

	private GBPunchCard memPunchCardDetails;
	private List<GBBaseModel> memListAppRewards;
	private List<GBBaseModel> memListGiftDetails;
	private GBUserClubCard memUserClubCardDetails;

	private DiskCache cacheListAppRewards = new DiskCache(GBApplication.getSandboxDirPrefix() + "listAppRewards");
	private DiskCache cachePunchCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "punchCardDetails");
	private DiskCache cacheListGiftDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "listGiftDetails");
	private DiskCache cacheUserClubCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "userClubCardDetails");

	// Methods Loyalty Listener
	public enum GBLoyaltyApiRequestType {
		DO_PUNCHCARD_PUNCH,
		GET_PUNCHCARD_DETAILS,
		GET_USERREWARD_LIST,
		GET_USERREWARD_DETAILS,
		DO_USERREWARD_REDEEM,
		GET_USER_CLUBCARD_DETAILS
	}

	// Interface
	public interface GBLoyaltyApiListener {

		void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache);

		void onRequestFailed(GBLoyaltyApiRequestType requestType, String message);

		void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache);

	}

	/**
	 * Cache file names and the preference key include the current user id, so each user has
	 * separate caches and a separate punch throttle.
	 */
	private static String getDiskPunchCardDetailsFilename() {
		return "PUNCH_CARD_DETAILS" + GBAppApiUser.instance().getGBUserId();
	}

	private static String getDiskListGiftsFilename() {
		return "LIST_GIFTS_DETAILS" + GBAppApiUser.instance().getGBUserId();
	}

	private static String getDiskListAppRewardsFilename() {
		return "LIST_APP_REWARDS" + GBAppApiUser.instance().getGBUserId();
	}

	private static String getSharedPunchRequestTimestampKey() {
		return SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP + GBAppApiUser.instance().getGBUserId();
	}

	/**
	 * -1 means the timestamp has not yet been loaded from shared preferences.
	 */
	private long lastPunchRequest = -1;

	// Constructor
	private LoyaltyManager() {}

	// Singleton method
	public synchronized static LoyaltyManager instance() {
		if (instance == null)
			instance = new LoyaltyManager();
		return instance;
	}

	/**
	 * Return a {@link GBBaseModel} Object.
	 * <p/>
	 * Need to check the type of the return object because it can be numerous of GBBaseModel sub-class.
	 * <p/>
	 * Method made for AsyncTask, <u>WARNING</u>: It is a network operation that is running in current thread
	 *
	 * @return a {@link GBBaseModel} Object:
	 * <ul>
	 * <li>{@link GBErrorResponse} if the server returned an error</li>
	 * <li>{@link GBPunchCard} with the user's punch card details</li>
	 * <li>null if any error occured</li>
	 * </ul>
	 */
	private GBBaseModel getPunchCardDetailsAPI() {

		// Any exception, including network failures, is logged and turned into null. Callers
		// therefore only ever see a GBPunchCard, a GBErrorResponse or null.
		try {

			if (!GBAppApiUser.instance().isValid())
				return null;
			HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/punch_card/details/",
					LoyaltyApiUtils.getHttpParamsPunchcardDetails(true));

			if (result.is2XX()) {
				JSONObject jsonReturn;
				try {
					jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					return null;
				}

				GBLog.d(TAG, jsonReturn.toString());

				GBPunchCard punchCard = new GBPunchCard(jsonReturn.optJSONObject("result"));

				// The cache is written only for a punch card that passes isValidGeneration, while
				// the card is still returned to the caller either way. doPunchRequestAPI, by
				// contrast, caches every successful response without this check.
				if (punchCard.isValidGeneration()) {
					savePunchCardDetailsCache(punchCard);
				}
				return punchCard;
			} else {
				// HTTP 410 marks the whole application as deactivated. The code then still falls
				// through to parse the error body like any other failure.
				if (result.getHTTPCode() == 410) {
					// Application not activated anymore
					DataManager.instance().setIsAppDeactivated(true);
				}
			}

			// Request Failed
			if (result.getDownloadStream() != null) {
				String response = Utils.getTextFromStream(result.getDownloadStream());
				GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
				try {
					JSONObject jsonReturn = new JSONObject(response);
					return new GBErrorResponse(jsonReturn);
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}

			GBLog.w(TAG, "Impossible to getpunches detail");
			return null;
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}
		return null;
	}

	/**
	 * Return the cache version of the user's punch card details. Did not make an API Request.
	 *
	 * @return GBPunchCard object or null
	 */
	public GBPunchCard getPunchCardDetailsCache() {
		// The disk cache is read only while memory holds nothing, so once loaded, memory wins
		// until a save replaces it.
		if (memPunchCardDetails == null)
			memPunchCardDetails = (GBPunchCard) cachePunchCardDetails.getObject(getDiskPunchCardDetailsFilename());
		return memPunchCardDetails;
	}

	/**
	 * Save the punch card to the cache.<br/>
	 * It will not override the cache if the model passed in parameter is <u>null</u>
	 *
	 * @param model the {@link GBPunchCard} object to save
	 */
	private void savePunchCardDetailsCache(GBPunchCard model) {
		this.savePunchCardDetailsCache(model, false);
	}

	/**
	 * Save the user club card to the cache.<br/>
	 * It will not override the cache if the model passed in parameter is <u>null</u>, except if you mention allowNull as true.
	 *
	 * @param model     the {@link GBUserClubCard} object to save
	 * @param allowNull if true, this method will override the cache with a null value if the GBUserClubCard model passed in parameter is null <br/>
	 *                  if not, the cache will not be overriden with a null value
	 */
	private void saveUserClubCardDetailsCache(GBUserClubCard model, boolean allowNull) {
		// With allowNull false, a null model leaves both caches untouched.
		if (!allowNull && model == null)
			return;
		cacheUserClubCardDetails.saveObject(model, getDiskPunchCardDetailsFilename());
		memUserClubCardDetails = model;
	}

	/**
	 * Save the punch card to the cache.<br/>
	 * It will not override the cache if the model passed in parameter is <u>null</u>, except if you mention allowNull as true.
	 *
	 * @param model     the {@link GBPunchCard} object to save
	 * @param allowNull if true, this method will override the cache with a null value if the GBPunchCard model passed in parameter is null <br/>
	 *                  if not, the cache will not be overriden with a null value
	 */
	private void savePunchCardDetailsCache(GBPunchCard model, boolean allowNull) {
		if (!allowNull && model == null)
			return;
		cachePunchCardDetails.saveObject(model, getDiskPunchCardDetailsFilename());
		memPunchCardDetails = model;
	}

	/**
	 * Make an internal asynctask and notify the listener with the result of the Http Request
	 *
	 * @param context     the context
	 * @param listener    the listener, which is notify on the success of the request
	 * @param pushOnCache if the cached details should be delivered to the listener first
	 */
	public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener listener, final boolean pushOnCache) {
		getPunchcardDetails(context, listener, pushOnCache, true);
	}

	/**
	 * Make an internal asynctask and notify the listener with the result of the Http Request
	 *
	 * @param context     the context
	 * @param listener    the listener, which is notify on the success of the request
	 * @param pushOnCache if the cached details should be delivered to the listener first
	 * @param displayLoadingMessage if the loading popup should be displayed
	 */
	public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener listener, final boolean pushOnCache, final boolean displayLoadingMessage) {
		new AsyncTask<Void, GBBaseModel, GBBaseModel>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(displayLoadingMessage)
					startProgressDialog(context);
			}

			@Override
			protected GBBaseModel doInBackground(Void... params) {
				// The cached card, which may be null, is published first so the UI can render at
				// once. The first non-null cached GBPunchCard also closes the dialog early, and
				// the network result follows through onPostExecute with fromCache false.
				if (pushOnCache)
					publishProgress(getPunchCardDetailsCache());
				return getPunchCardDetailsAPI();
			}

			@Override
			protected void onProgressUpdate(GBBaseModel... values) {
				if (values != null) {
					if (values.length > 0 && values[0] != null) {
						if (values[0] instanceof GBPunchCard) {
							if (listener != null)
								listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, values[0], true);
							if(displayLoadingMessage)
								stopProgressDialog();
						}
					}
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(GBBaseModel result) {
				if (listener != null) {
					if (result != null) {
						if (result instanceof GBPunchCard) {
							listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, result, false);
						} else if (result instanceof GBErrorResponse) {
							listener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						} else {
							listener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					} else {
						listener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}
				if(displayLoadingMessage)
					stopProgressDialog();
				super.onPostExecute(result);
			}
		}.execute();
	}

	private GBBaseModel doPunchRequestAPI(Map<String, String> params) {
		try {

			if (!GBAppApiUser.instance().isValid())
				return null;
			HttpResult result = GBNetworkManager.instance().post("https://api.appbuilder.example/loyaltyapi/punch_card/punch/", params);

			if (result.is2XX()) {
				JSONObject jsonReturn;
				try {
					jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					return null;
				}

				GBLog.d(TAG, jsonReturn.toString());

				GBPunchCard punchCard = new GBPunchCard(jsonReturn.optJSONObject("result"));
				savePunchCardDetailsCache(punchCard);
				return punchCard;
			}

			// Request Failed
			if (result.getDownloadStream() != null) {
				String jsonStringError = Utils.getTextFromStream(result.getDownloadStream());
				GBLog.e(TAG, "Request Failed: POST punch_card/punch Body: " + jsonStringError);
				try {
					JSONObject jsonReturn = new JSONObject(jsonStringError);
					return new GBErrorResponse(jsonReturn);
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}

			GBLog.w(TAG, "Impossible to getpunches detail");
			return null;
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}
		return null;
	}

	/**
	 * Make an internal asynctask and will call the loyaltyApiListener on the success of the request
	 *
	 * @param context               the context
	 * @param gbLoyaltyApiListener  the listener, which is notify on the success of the request
	 * @param gbPunchCardDetails    the current user's punch card details.
	 * @param sectionId             the section id to retrieve checking delay
	 * @param url                   url to validate QRcode
	 */
	public void doPunchRequest(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String url, final String sectionId) {
		doPunchRequest(context, gbLoyaltyApiListener, gbPunchCardDetails, url, sectionId, null);
	}

	/**
	 * Make an internal asynctask and will call the loyaltyApiListener on the success of the request
	 *
	 * @param context               the context
	 * @param gbLoyaltyApiListener  the listener, which is notify on the success of the request
	 * @param gbPunchCardDetails    the current user's punch card details.
	 * @param sectionId             the section id to retrieve checking delay
	 * @param url                   url to validate QRcode
	 * @param location              location to Manual CheckIn validation type
	 */
	public void doPunchRequest(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String url, final String sectionId, final Location location) {

		// Check parameters
		if (gbLoyaltyApiListener == null || gbPunchCardDetails == null || gbPunchCardDetails.getGBReward() == null) {
			GBLog.e(TAG, "Could not call doPunchRequest because gbLoyaltyApiListener or gbPunchCardDetails are invalid");
			return;
		}

		new AsyncTask<Void, Void, GBBaseModel>() {

			private String messageError = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is started here only for manual check-in. doPunchManualCheckIn has
				// usually opened it already and startProgressDialog ignores a second call, so this
				// keeps the dialog up from geolocation until the punch completes.
				// stopProgressDialog in onPostExecute runs for every type.
				if (gbPunchCardDetails.getGBReward().getValidationType() == GBReward.GBRewardValidationType.MANUAL_CHECK_IN_VALIDATION) {
					startProgressDialog(context);
				}
			}

			@Override
			protected GBBaseModel doInBackground(Void... params) {

				// The throttle window depends on how the reward is validated. QR code and social
				// sharing use the delay configured for the section, and any other type keeps 0,
				// which means no throttling.
				long safetyDelay = 0;
				switch (gbPunchCardDetails.getGBReward().getValidationType()) {
					case AUTO_CHECK_IN_VALIDATION:
						safetyDelay = gbPunchCardDetails.getGBReward().getAutomaticCheckingDelayInMillis();
						break;
					case MANUAL_CHECK_IN_VALIDATION:
						safetyDelay = gbPunchCardDetails.getGBReward().getManualCheckingDelayInMillis();
						break;
					case QRCODE_VALIDATION:
					case SOCIAL_SHARING_VALIDATION:
						safetyDelay = Settings.getGbsettingsSectionsValidationDelay(sectionId);
						break;
				}

				// The throttle is checked on the background thread before any network call. When
				// it refuses, messageError is set here so onPostExecute reports the "too many
				// attempts" text instead of the generic failure.
				if(checkAllowedToValidation(context, safetyDelay)){
					switch (gbPunchCardDetails.getGBReward().getValidationType()) {
						case QRCODE_VALIDATION:
							if (url == null) {
								GBLog.e(TAG, "invalid url returned from QRCode. Cannot process QRCode validation");
								return null;
							}
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchRequest());
						case AUTO_CHECK_IN_VALIDATION:
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchAutoCheckInRequest(gbPunchCardDetails));
						case MANUAL_CHECK_IN_VALIDATION:
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest("" + location.getLongitude(), "" + location.getLatitude()));
						case SOCIAL_SHARING_VALIDATION:
						default:
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchRequest());

					}
				} else {
					messageError = Languages.getTooManyPunchesAttemps();
				}

				return null;
			}

			@Override
			protected void onPostExecute(GBBaseModel response) {

				if (gbLoyaltyApiListener != null) {

					if (response != null && response instanceof GBPunchCard) {

						GBPunchCard punchCard = (GBPunchCard) response;
						// Reaching the limit exactly means a gift may have been earned, so the
						// gift list is refreshed with no listener and no dialog. That refresh
						// saves to the cache, which broadcasts the cache-change action.
						if (punchCard.getPunches() == punchCard.getPunchesLimit()) {
							getUserRewardList(context, null, false, false);
						}
						gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, punchCard, false);

						updateOnNewPunchRequest(context);

						// Update the punch wallet with the new punch card
						Intent intent = new Intent(BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					} else {
						// The default message is used only when the throttle did not set one. A
						// server error body can still replace either text through
						// getLanguageFinalMessage, which receives the current text as its
						// fallback.
						if(messageError == null){
							messageError = Languages.getPunchesCantBeValidated();
						}
						if(response instanceof GBErrorResponse) {
							messageError = ((GBErrorResponse) response).getLanguageFinalMessage(messageError);
						}
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, messageError);
					}
				}

				stopProgressDialog();
				super.onPostExecute(response);
			}
		}.execute();

	}


	/**
	 * Records the current time as the last punch, both in shared preferences under a key that
	 * includes the user id and in memory, so checkAllowedToValidation keeps the throttle across
	 * restarts. It is called only after the server accepted a punch, so refused or failed attempts
	 * do not restart the delay.
	 */
	private void updateOnNewPunchRequest(Context context){
		long punchRequestTime =  Calendar.getInstance().getTimeInMillis();
		context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(getSharedPunchRequestTimestampKey(), punchRequestTime).commit();
		lastPunchRequest = punchRequestTime;
	}

	/**
	 * Returns true only when more than safetyDelay milliseconds have passed since the last
	 * successful punch. The timestamp is read from shared preferences once, while lastPunchRequest
	 * is still -1, and a missing key reads as 0, so a user who never punched always passes.
	 * Example: last punch at 1,000,000 ms, now 1,030,000 ms, delay 60,000 ms gives 30,000 >
	 * 60,000, which is false, so the punch is refused.
	 */
	private boolean checkAllowedToValidation(Context context, long safetyDelay){
		if(lastPunchRequest < 0) {
			lastPunchRequest = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getLong(getSharedPunchRequestTimestampKey(), 0);
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();

		// allowed only if the last punch request is older than the safety delay
		return ( currentTime - lastPunchRequest) > safetyDelay;
	}



	/**
	 * Launch a location update, and do a manual checkin on success or failed call the loyaltyApiListener with a error of "can not get position"
	 *
	 * @param activity              the activity used to run the callbacks on the UI thread
	 * @param loyaltyApiListener    the listener, which is notify on the success of the request
	 * @param gbPunchCardDetails    the current user's punch card details.
	 * @param sectionId             the section id to retrieve checking delay
	 */
	public void doPunchManualCheckIn(final Activity activity, final GBLoyaltyApiListener loyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String sectionId) {
		// Without location permission, only a toast is shown. No dialog is opened and the listener
		// is not called.
		if(!PermissionsUtils.isLocationPermissionGranted()){
			PermissionsUtils.showToastForLocationPermission();
			return;
		}
		instance().startProgressDialog(activity);

		// A single position update with a 5000 value is requested. The result is posted back to
		// the UI thread because doPunchRequest starts an AsyncTask and touches the dialog, and
		// both must happen on the main thread.
		GBGeolocManager.getInstance().updateSinglePosition(5000, new GBGeolocManager.GBGeolocationUpdateListener() {

			// The geolocation callbacks may arrive more than once or both fire. Only the first of
			// success or failure is acted on. The flag is cleared after the check, so later
			// callbacks are dropped.
			boolean isWaiting = true;
			@Override
			public void onGeolocSuccess(final Location location) {
				if (isWaiting) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doPunchRequest(activity, loyaltyApiListener, gbPunchCardDetails, null, sectionId, location);
						}
					});

				}
				isWaiting = false;
			}

			@Override
			public void onGeolocFailed() {
				if (isWaiting) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							instance().stopProgressDialog();
							if (loyaltyApiListener != null) {
								loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, Languages.getSorryYourPositionNotRetrieved());
							}
						}
					});
				}
				isWaiting = false;
			}
		});
	}

	/**
	 * API Request version, get List of User's Gift List. Do NOT make an Asynctask. Make an HTTP Get
	 *
	 * @return a List of {@link GBGiftDetail} objects
	 */
	private List<GBBaseModel> getUserRewardListAPI(Context context) {
		if (!GBAppApiUser.instance().isValid())
			return null;
		HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/user_reward/list/",
				LoyaltyApiUtils.getHttpParamsUserRewardList());

		if (result.is2XX()) {
			JSONObject jsonReturn;
			try {
				jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				return null;
			}

			GBLog.d(TAG, jsonReturn.toString());

			GBGiftDetail punchCard;
			List<GBBaseModel> list = new ArrayList<GBBaseModel>();
			JSONArray arr = jsonReturn.optJSONArray("result");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						punchCard = new GBGiftDetail(arr.getJSONObject(i));
						list.add(punchCard);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
			}

			// The list is saved and the change broadcast even when it is empty, which happens when
			// "result" is missing or every entry failed to parse. An empty list therefore replaces
			// any earlier cached gifts.
			saveUserRewardListCache(context, list);
			return list;
		} else {
			if (result.getHTTPCode() == 410) {
				// Application not activated anymore
				DataManager.instance().setIsAppDeactivated(true);
			}
		}

		// Request Failed
		if (result.getDownloadStream() != null) {
			String response = Utils.getTextFromStream(result.getDownloadStream());
			GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
			try {
				JSONObject jsonReturn = new JSONObject(response);
				List<GBBaseModel> list = new ArrayList<GBBaseModel>();
				list.add(new GBErrorResponse(jsonReturn));
				return list;
			} catch (JSONException e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		GBLog.w(TAG, "Impossible to getpunches detail");
		return null;
	}

	/**
	 * Save the user's gift list to the cache and broadcast that the cached data has changed.
	 *
	 * @param model a list of user's gift
	 */
	private void saveUserRewardListCache(Context context, List<GBBaseModel> model) {

		cacheListGiftDetails.saveObject(model, getDiskListGiftsFilename());
		memListGiftDetails = model;

		sendBroadcastMessageGiftsCacheChanged(context);
	}

	/**
	 * Send a broadcast intent to inform listener that data has changed
	 *
	 * @param context the context
	 */
	private void sendBroadcastMessageGiftsCacheChanged(Context context) {
		Intent intent = new Intent(BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Return the user's gift list. The version of the cache (not API Request)
	 *
	 * @return a {@link List} of {@link GBBaseModel}. You have to check wheter the items are {@link GBGiftDetail} or {@link GBErrorResponse}
	 */
	public List<GBBaseModel> getUserRewardListCache() {
		if (memListGiftDetails == null)
			memListGiftDetails = (List<GBBaseModel>) cacheListGiftDetails.getObject(getDiskListGiftsFilename());
		return memListGiftDetails;
	}

	/**
	 * Return the number of available + valid gift for the user, from the cache.
	 *
	 * @return number of valid and available gifts
	 */
	public int getUserRewardsListNumberCache() {
		// The count applies the same availability filter as the list calls and is 0 when nothing
		// is cached.
		List<GBBaseModel> list = getUserRewardListCache();
		return (list != null ? filterAvailableGifts(list).size() : 0);
	}

	/**
	 * Make an internal asynctask and will call the loyaltyApiListener on the success of the request
	 *
	 * @param context               the context
	 * @param loyaltyApiListener    the listener, which is notify on the success of the request
	 * @param pushCacheOnSuccess    if the cached list should be delivered to the listener first
	 * @param onlyAvailableGifts    if only available + valid gifts should be passed back to callback
	 *
	 */
	public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean pushCacheOnSuccess, final boolean onlyAvailableGifts) {
		getUserRewardList(context, loyaltyApiListener, pushCacheOnSuccess, onlyAvailableGifts, false);
	}

	public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean pushCacheOnSuccess, final boolean onlyAvailableGifts, final boolean displayProgressDialog) {
		new AsyncTask<Void, List<GBBaseModel>, List<GBBaseModel>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(displayProgressDialog)
					startProgressDialog(context);
			}

			@Override
			protected List<GBBaseModel> doInBackground(Void... params) {
				// The cached list may be null. filterAvailableGifts returns null for null input,
				// and that null is still published to the listener with fromCache true.
				if (pushCacheOnSuccess) {
					List<GBBaseModel> list = getUserRewardListCache();
					if(onlyAvailableGifts) {
						list = filterAvailableGifts(list);
					}
					publishProgress(list);
				}
				List<GBBaseModel> result = getUserRewardListAPI(context);
				// Filtering is skipped for error lists, because filtering would drop the
				// GBErrorResponse and turn a server error into an empty success.
				if(result != null && !result.isEmpty() && !(result.get(0) instanceof GBErrorResponse) && onlyAvailableGifts) {
					result = filterAvailableGifts(result);
				}
				return result;
			}

			@Override
			protected void onProgressUpdate(List<GBBaseModel>... values) {
				if (values != null) {
					if (values.length > 0 && loyaltyApiListener != null) {
						loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, values[0], true);
						if(displayProgressDialog)
							stopProgressDialog();
					}
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<GBBaseModel> result) {
				if (loyaltyApiListener != null) {
					// An empty list, like null, is reported as a failure with the generic message,
					// not as a success with no gifts.
					if (result != null && !result.isEmpty() && !(result.get(0) instanceof GBErrorResponse)) {
						loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, result, false);
					} else if (result != null && !result.isEmpty() && result.get(0) instanceof GBErrorResponse) {
						GBErrorResponse errorResponse = (GBErrorResponse) result.get(0);
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST,
								errorResponse.getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
					} else {
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, Languages.getSomethingWrongHappened());
					}
				}
				if(displayProgressDialog)
					stopProgressDialog();
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Keeps only GBGiftDetail entries whose isGiftValid is true and returns a new list, leaving
	 * the input unchanged. Null input is returned as null.
	 */
	private List<GBBaseModel> filterAvailableGifts(List<GBBaseModel> list) {
		if(list != null) {
			List<GBBaseModel> filteredGifts = new ArrayList<GBBaseModel>();
			for (GBBaseModel gift : list) {
				if (gift instanceof GBGiftDetail && ((GBGiftDetail) gift).isGiftValid()) {
					filteredGifts.add(gift);
				}
			}
			return filteredGifts;
		}
		return list;
	}

	/**
	 * Return a gift detail Object. Make a HTTP Request. <u>Cannot be called from the main Thread of The app</u>
	 *
	 * @param context the context of the application
	 * @return a {@link GBGiftDetail} object or a {@link GBErrorResponse} or null on error
	 */
	private GBBaseModel getUserRewardDetailsAPI(Context context, String rewardId) {
		if (!GBAppApiUser.instance().isValid())
			return null;

		// A null rewardId skips the request and yields null, which the caller reports as the
		// generic failure.
		if(rewardId != null) {
			HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/user_reward/details/",
					LoyaltyApiUtils.getHttpParamsUserRewardDetails(rewardId));

			if (result.is2XX()) {
				JSONObject jsonReturn;
				try {
					jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					return null;
				}

				GBLog.d(TAG, jsonReturn.toString());

				GBGiftDetail giftDetail = new GBGiftDetail(jsonReturn.optJSONObject("result"));

				return giftDetail;
			} else {
				if (result.getHTTPCode() == 410) {
					// Application not activated anymore
					DataManager.instance().setIsAppDeactivated(true);
				}
			}

			// Request Failed
			if (result.getDownloadStream() != null) {
				String response = Utils.getTextFromStream(result.getDownloadStream());
				GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
				try {
					JSONObject jsonReturn = new JSONObject(response);
					return new GBErrorResponse(jsonReturn);
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}

			GBLog.w(TAG, "Impossible to getpunches detail");
		}

		return null;
	}

	/**
	 * Make an internal asynctask and will call the loyaltyApiListener on the success of the request
	 *
	 * @param context               the context
	 * @param loyaltyApiListener    the listener, which is notify on the success of the request
	 * @param rewardId              the id of the reward that should be returned
	 *
	 */
	public void getUserRewardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final String rewardId) {
		new AsyncTask<Void, Void, GBBaseModel>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown only when a listener exists, and stopProgressDialog
				// tolerates having none.
				if (loyaltyApiListener != null)
					startProgressDialog(context);
			}

			@Override
			protected GBBaseModel doInBackground(Void... params) {
				return getUserRewardDetailsAPI(context, rewardId);
			}

			@Override
			protected void onPostExecute(GBBaseModel result) {
				if (loyaltyApiListener != null) {
					if (result != null) {
						if (result instanceof GBGiftDetail) {
							loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, result, false);
						} else if (result instanceof GBErrorResponse) {
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS,
									((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						} else {
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					} else {
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}
				stopProgressDialog();
				super.onPostExecute(result);
			}
		}.execute();
	}

	private GBBaseModel doUserRewardRedeemRequestAPI(GBGiftDetail detail) {
		try {
			if (!GBAppApiUser.instance().isValid())
				return null;

			Map<String, String> params = LoyaltyApiUtils.getHttpParamsDoUserRewardRedeemRequest(String.valueOf(detail.getId()));

			HttpResult result = GBNetworkManager.instance().post("https://api.appbuilder.example/loyaltyapi/user_reward/redeem/", params);

			if (result.is2XX()) {
				JSONObject jsonReturn;
				try {
					jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					return null;
				}

				GBLog.d(TAG, jsonReturn.toString());

				GBGiftDetail punchCard = new GBGiftDetail(jsonReturn.optJSONObject("result"));
				return punchCard;
			}

			// Request Failed
			if (result.getDownloadStream() != null) {
				String jsonStringError = Utils.getTextFromStream(result.getDownloadStream());
				GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + jsonStringError);
				try {
					JSONObject jsonReturn = new JSONObject(jsonStringError);
					return new GBErrorResponse(jsonReturn);
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}

			GBLog.w(TAG, "Impossible to getpunches detail");
			return null;
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}
		return null;
	}

	public void doUserRewardRedeem(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBGiftDetail giftDetail) {
		new AsyncTask<Void, Void, GBBaseModel>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				startProgressDialog(context);
			}

			@Override
			protected GBBaseModel doInBackground(Void... params) {
				// The gift list is refreshed after every redeem attempt, success or failure, on
				// the same background thread, so the cache and its broadcast reflect the server
				// state before the listener is called.
				GBBaseModel result = doUserRewardRedeemRequestAPI(giftDetail);

				// Refresh user's gift list
				getUserRewardListAPI(context);
				return result;
			}

			@Override
			protected void onPostExecute(GBBaseModel result) {
				if (gbLoyaltyApiListener != null) {
					if (result != null) {
						if (result instanceof GBGiftDetail) {
							gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, result, false);
						} else if (result instanceof GBErrorResponse) {
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM,
									((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						} else {
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
						}
					} else {
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
					}
				}
				stopProgressDialog();
				// The superclass receives the original gift, not the server result. The base
				// onPostExecute does nothing with it.
				super.onPostExecute(giftDetail);
			}
		}.execute();
	}

	public GBBaseModel doUserRewardGeoTargetAPI(Context context, Location location) {
		if (!GBAppApiUser.instance().isValid())
			return null;

		GBReward geotargetReward = getAppGeoTargetReward();
		// No request is made unless the cached app reward list holds a geo-target reward with a
		// non-negative id. getRewardListGeoTargetAPI has to have filled that cache first.
		if(geotargetReward == null || geotargetReward.getId() < 0) {
			return null;
		}

		HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/user_reward/geoloc_reward/",
				LoyaltyApiUtils.getHttpParamsUserRewardGeoTargetRequest(location, geotargetReward.getId()));

		if (result.is2XX()) {
			JSONObject jsonReturn;
			try {
				jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				return null;
			}

			GBLog.d(TAG, jsonReturn.toString());

			// The whole response object is parsed here, not its "result" child as the other detail
			// calls do.
			return new GBGiftDetail(jsonReturn);
		}

		// Request Failed
		if (result.getDownloadStream() != null) {
			String response = Utils.getTextFromStream(result.getDownloadStream());
			GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
			try {
				JSONObject jsonReturn = new JSONObject(response);
				return new GBErrorResponse(jsonReturn);
			} catch (JSONException e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		GBLog.w(TAG, "Impossible to getpunches detail");
		return null;
	}

	public List<GBBaseModel> getRewardListGeoTargetAPI(Context context) {
		if (!GBAppApiUser.instance().isValid())
			return null;
		HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/reward/list/",
				LoyaltyApiUtils.getHttpParamsRewardListGeoTarget());

		if (result.is2XX()) {
			JSONObject jsonReturn;
			try {
				jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				return null;
			}

			GBLog.d(TAG, jsonReturn.toString());

			GBReward reward;
			List<GBBaseModel> list = new ArrayList<GBBaseModel>();
			JSONObject resultObject = jsonReturn.optJSONObject("result");
			// The reward list is read from the "gifts" array inside "result". A successful list
			// replaces the memory and disk cache, without any broadcast.
			JSONArray arr = resultObject.optJSONArray("gifts");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						reward = new GBReward(arr.getJSONObject(i));
						list.add(reward);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
			}

			saveRewardListCache(context, list);
			return list;
		} else {
			if (result.getHTTPCode() == 410) {
				// Application not activated anymore
				DataManager.instance().setIsAppDeactivated(true);
			}
		}

		// Request Failed
		if (result.getDownloadStream() != null) {
			String response = Utils.getTextFromStream(result.getDownloadStream());
			GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
			try {
				JSONObject jsonReturn = new JSONObject(response);
				List<GBBaseModel> list = new ArrayList<GBBaseModel>();
				list.add(new GBErrorResponse(jsonReturn));
				return list;
			} catch (JSONException e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}

		GBLog.w(TAG, "Impossible to getpunches detail");
		return null;
	}

	private void saveRewardListCache(Context context, List<GBBaseModel> list) {
		cacheListAppRewards.saveObject(list, getDiskListAppRewardsFilename());
		memListAppRewards = list;
	}

	public List<GBBaseModel> getRewardListCache() {
		if (memListAppRewards == null) {
			memListAppRewards = (List<GBBaseModel>) cacheListAppRewards.getObject(getDiskListAppRewardsFilename());
		}
		return memListAppRewards;
	}

	/**
	 * Returns the first GBReward of type GEO_TARGET_GIFT in the cached app rewards, or null when
	 * none is cached.
	 */
	public GBReward getAppGeoTargetReward() {
		List<GBBaseModel> list = getRewardListCache();
		if(list != null && !list.isEmpty()) {
			for (GBBaseModel obj : list) {
				if(obj instanceof GBReward) {
					GBReward reward = (GBReward)obj;
					if(reward.getType() == GBReward.GBRewardType.GEO_TARGET_GIFT) {
						return reward;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Return a {@link GBUserClubCard} Object.
	 * <p/>
	 * Need to check the type of the return object because it can be numerous of GBBaseModel sub-class.
	 * <p/>
	 * Method made for AsyncTask, <u>WARNING</u>: It is a network operation that is running in current thread
	 *
	 * @return a {@link GBBaseModel} Object:
	 * <ul>
	 * <li>{@link GBErrorResponse} if the server returned an error</li>
	 * <li>{@link GBUserClubCard} object</li>
	 * <li>null if any error occurred</li>
	 * </ul>
	 */
	public GBBaseModel getUserClubCardDetailsAPI() {

		try {

			if (!GBAppApiUser.instance().isValid())
				return null;
			HttpResult result = GBNetworkManager.instance().get("https://api.appbuilder.example/loyaltyapi/user_club_card/details/",
					LoyaltyApiUtils.getHttpParamsUserClubCardDetails());

			if (result.is2XX()) {
				JSONObject jsonReturn;
				try {
					jsonReturn = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				} catch (Exception e) {
					return null;
				}

				GBLog.d(TAG, jsonReturn.toString());

				GBUserClubCard userClubCard = new GBUserClubCard(jsonReturn.optJSONObject("result"));
				// The club card embeds the punch card. The punch card API is called inline, on
				// this same background thread, only when no punch card is held in memory; the disk
				// cache is not consulted. When that call fails, the club card keeps a null punch
				// card.
				if(memPunchCardDetails == null) {
					GBBaseModel punchCardAPIResponse = getPunchCardDetailsAPI();
					if (punchCardAPIResponse != null && punchCardAPIResponse instanceof GBPunchCard) {
						memPunchCardDetails = (GBPunchCard) punchCardAPIResponse;
					}
				}
				userClubCard.setUserPunchCardDetails(memPunchCardDetails);
				// Only a card with an id other than -1 is cached. Because allowNull is true, the
				// cache is always overwritten once this check passes.
				if(userClubCard != null && userClubCard.getCardId() != -1) {
					saveUserClubCardDetailsCache(userClubCard, true);
				}
				return userClubCard;
			} else {
				if (result.getHTTPCode() == 410) {
					// Application not activated anymore
					DataManager.instance().setIsAppDeactivated(true);
				}
			}

			// Request Failed
			if (result.getDownloadStream() != null) {
				String response = Utils.getTextFromStream(result.getDownloadStream());
				GBLog.e(TAG, "Request Failed: /user_club_card/details/ Body: " + response);
				try {
					JSONObject jsonReturn = new JSONObject(response);
					return new GBErrorResponse(jsonReturn);
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}

			GBLog.w(TAG, "Impossible to getpunches detail");
			return null;
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}
		return null;
	}

	/**
	 * Return the cache version of the user's club card details. Did not make an API Request.
	 *
	 * @return GBUserClubCard object or null
	 */
	public GBUserClubCard getUserClubCardDetailsCache() {
		if (memUserClubCardDetails == null)
			memUserClubCardDetails = (GBUserClubCard) cacheUserClubCardDetails.getObject(getDiskPunchCardDetailsFilename());
		return memUserClubCardDetails;
	}

	public void getUserClubCardDetails(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final boolean pushOnCache) {
		new AsyncTask<Void, GBBaseModel, GBBaseModel>() {
			@Override
			protected GBBaseModel doInBackground(Void... params) {
				if (pushOnCache)
					publishProgress(getUserClubCardDetailsCache());
				return getUserClubCardDetailsAPI();
			}

			@Override
			protected void onProgressUpdate(GBBaseModel... values) {
				if (gbLoyaltyApiListener != null) {
					if (values != null) {
						if (values.length > 0 && values[0] != null) {
							if (values[0] instanceof GBUserClubCard) {
								gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, values[0], true);
							}
						}
					}
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(GBBaseModel result) {
				if (gbLoyaltyApiListener != null) {
					if (result != null) {
						if (result instanceof GBUserClubCard) {
							gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, result, false);
						} else if (result instanceof GBErrorResponse) {
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS,
									((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						} else {
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					} else {
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	public String getUserCurrentClubCardMemberNameCache() {
		GBUserClubCard userClubCard = getUserClubCardDetailsCache();
		return userClubCard != null ? userClubCard.getClubCard().getName() : null;
	}

	/**
	 * Clear the In Memory / On Disk caches data
	 */
	public void clearCache(Context context) {
		// Clear cache
		saveUserClubCardDetailsCache(null, true);
		savePunchCardDetailsCache(null, true);
		saveUserRewardListCache(context, null);
	}

	private ProgressDialog mProgressDialog;


	/**
	 * Start a progress dialog
	 *
	 * @param context the context, the dialog is only shown for an Activity
	 */
	public void startProgressDialog(Context context) {
		// Only one dialog exists at a time, and only an Activity can host it. Later calls while
		// one is showing, or calls with another kind of Context, do nothing. The dismiss listener
		// clears the field so a dialog closed elsewhere does not block the next one.
		if (mProgressDialog == null && (context instanceof Activity)) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProgressDialog == dialog) {
						mProgressDialog = null;
					}
				}
			});
		}
	}


	/**
	 * Stop the current progress dialog (if there is one).
	 */
	public void stopProgressDialog() {
		// The field is cleared even when the dialog was not showing, so the next start can create
		// a new one.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

}
