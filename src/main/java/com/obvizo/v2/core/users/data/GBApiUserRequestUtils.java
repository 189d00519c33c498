/*
 * Builds the parameter maps that user-account requests send to the user API: account creation,
 * login, availability checks, Twitter login, profile edits, photo, login and password changes,
 * logout, deletion and geolocation refresh. Every map builder except the photo one starts from
 * getUserApiCommonParams, which reads the device identifiers from shared preferences, and then
 * adds its own keys. Profile data goes into a single "attribs" entry that holds a JSON string. The
 * two location helpers read the last fix from GBGeolocManager, so "geoloc" and "location" appear
 * only when a fix exists, and "location" also needs reverse geocoding to succeed. No state is kept
 * between calls, so the builders can be called in any order.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Base64;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; each public builder returns a new HashMap that the caller owns and may
 * modify.
 */
public class GBApiUserRequestUtils {

    private static final String TAG = "GBApiUserRequestUtils";

    // UTILS
    // -------------------------------------------------------------------------------------------------

    // Method which returns common params from UdId, Device token and webzine id
    private static Map<String, String> getUserApiCommonParams() {

        // init params
        String udid = "";
        String token = "";

        // retrieving data from settings in sharedPrefs
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The preferences file name is the sandbox prefix plus the stats constant. Absent "UDID"
        // or "deviceToken" entries give "", so the udid and pushToken keys are always present,
        // though possibly empty.
        udid = prefs.getString("UDID", "");
        token = prefs.getString("deviceToken", "");

        // creating result map
        Map<String, String> result = new HashMap<String, String>();
        // appId is the webzine id from Settings. Callers putAll this map first and add their own
        // keys afterwards, so a key of the same name put later would replace the common one.
        result.put("appId", Settings.getWebzineid());
        result.put("udid", udid);
        result.put("pushToken", token);

        // returning result
        return result;

    }

    // Method to generate attribs JSON Object
    private static JSONObject generateAttribsJsonWithList(Map<String, String> attribs) {
        // Copies each entry into a new JSONObject, so the caller can reuse or clear the source map
        // afterwards without changing the result. The source is usually a HashMap, so the key
        // order in the serialized JSON is not fixed.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : attribs.entrySet()) {
            try {
                // An entry whose put fails is logged and skipped, and the remaining entries are
                // still copied.
                json.put(entry.getKey(), entry.getValue());
            } catch(Exception e) {
                GBLog.e(TAG, "Error in creating JSON at generateAttribsJsonWithList");
            }
        }
        return json;

    }

    // REQUESTS
    // -------------------------------------------------------------------------------------------------

    // CREATE
    public static Map<String, String> getHttpParamsForCreate(String email, String password, String displayName) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();
        // Plain account registration: display name, device locale and, when a fix exists, "geoloc"
        // go into attribs, while email and password travel together in the credentials value.
        Map<String, String> attribs = new HashMap<String, String>();

        // inserting data into attribs
        attribs.put("displayName", displayName);
        // Locale.toString gives forms such as "fr_FR" (language, underscore, country), or the
        // language alone when no country is set.
        attribs.put("lg", Locale.getDefault().toString());
        // geoloc is null when no last location is known, and the validity check then leaves the
        // key out.
        String geoloc = getGeolocalizationString();
        if(Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("type", "intern");
        // credentials joins login and password with a colon, e.g. "user" and "pw1" give
        // "user:pw1".
        results.put("credentials", email + ":" + password);
        // attribs is sent as JSON text, e.g.
        // {"displayName":"Ann","lg":"en_US","geoloc":"48.85,2.35"}.
        results.put("attribs", generateAttribsJsonWithList(attribs).toString());

        return results;

    }

    // CREATE with mandatory attribs
    public static Map<String, String> getHttpParamsForCreateWithAttribs(String email, String password, String displayName, String description, String localization, JSONObject internAttribs) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();
        // Same as getHttpParamsForCreate, plus a description, a location and the caller's intern
        // JSON.
        Map<String, String> attribs = new HashMap<String, String>();

        // inserting data into attribs
        attribs.put("displayName", displayName);
        attribs.put("lg", Locale.getDefault().toString());
        String geoloc = getGeolocalizationString();
        if(Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }
        // The description is added whenever it is non-null, even if empty, while geoloc and
        // location must pass Utils.isStringValid.
        if(description != null) {
            attribs.put("description", description);
        }
        // A caller-supplied localization wins. Only when it is null is "city,country" derived from
        // the current fix by reverse geocoding.
        String location = localization;
        if(location == null) {
            location = getLocationString();
        }
        if(Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("type", "intern");
        results.put("credentials", email + ":" + password);

        // adding attribs
        JSONObject attribsJson = generateAttribsJsonWithList(attribs);

        // adding intern data to attribs json
        try {
            // intern is added as a nested JSON object after the flat attribs are built, because
            // generateAttribsJsonWithList only takes string values. On Android, putting a null
            // internAttribs removes the key instead of adding one.
            attribsJson.put("intern", internAttribs);
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at getHttpParamsForCreateWithAttribs");
        }

        results.put("attribs", attribsJson.toString());
        return results;

    }

    // LOGIN
    public static Map<String, String> getHttpParamsForLogin(String email, String password) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();
        // Login sends the same attribs as creation minus displayName, so language and both
        // geolocation fields are refreshed on each login.
        Map<String, String> attribs = new HashMap<String, String>();

        // inserting data into attribs
        attribs.put("lg", Locale.getDefault().toString());
        String geoloc = getGeolocalizationString();
        if(Utils.isStringValid(geoloc)) {
            attribs.put("geoloc", geoloc);
        }
        // Here the reverse-geocoded location is tried whenever a fix exists, which runs a Geocoder
        // lookup during this call.
        String location = getLocationString();
        if(Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("type", "intern");
        results.put("credentials", email + ":" + password);
        results.put("attribs", generateAttribsJsonWithList(attribs).toString());

        return results;

    }

    // IS AVAILABLE
    public static Map<String, String> getHttpParamsForIsAvailable(String email) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // Only the email is added; the availability check sends no credentials or attribs.
        results.put("email", email);

        return results;

    }

    // URL to fetch a user by its id
    public static String getUserByIdUrl(String userId) {
        // Built by plain concatenation. userId is not URL-encoded, so it must contain no
        // characters that need escaping in a query string.
        return "https://api.appmaker.example/userapi/user/get?id_webzine=" + Settings.getWebzineid() + "&userId=" + userId;
    }

    // UTILS FOR USER LOCATION
    // ------------------------------------------------------------------------------------------------
    private static String getGeolocalizationString() {
        String geolocalization = null;
        // Reads the manager's last known fix rather than requesting a new one, so the value may be
        // stale, or absent when no fix has been taken.
        Location location = GBGeolocManager.getInstance().getLastLocation();
        if(location != null) {
            // Joins latitude and longitude as decimal strings, e.g. 48.85 and 2.35 become
            // "48.85,2.35".
            geolocalization = "" + location.getLatitude() + "," + location.getLongitude();
        }
        return geolocalization;
    }

    /**
     * Reverse-geocodes the last known fix into "locality,country name", asking Geocoder for at
     * most one address. Returns null when there is no fix, no address, or an exception.
     */
    private static String getLocationString() {
        String location = null;
        Location locationObject = GBGeolocManager.getInstance().getLastLocation();
        if(locationObject != null) {
            Geocoder coder = new Geocoder(GBApplication.getAppContext());
            List<Address> address;

            try {
                // getFromLocation can throw, for example an IOException when the geocoding backend
                // is unreachable. The catch logs it and the method returns null.
                address = coder.getFromLocation(locationObject.getLatitude(), locationObject.getLongitude(), 1);
                if (address.size() > 0 && address.get(0) != null) {
                    Address location2 = address.get(0);
                    // Both parts are concatenated as returned, e.g. a locality "Lyon" and the
                    // country "France" give "Lyon,France".
                    location = location2.getLocality() + "," + location2.getCountryName();
                }
            }catch (Exception e){
                GBLog.e(TAG,"Error while using geocoding",e);
            }
        }
        return location;
    }

    // TWITTER REQUEST
    public static Map<String, String> getHttpParamsForTwitterLogin(TwitterSharer.TwitterPerson twitterPerson) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // Social logins use type "twitter" instead of "intern" and identify the account by its
        // Twitter id.
        results.put("type", "twitter");
        // The credentials carry "twitter_" plus the id and an empty password after the colon, e.g.
        // id 123 gives "twitter_123:".
        results.put("credentials", "twitter_" + twitterPerson.getId() + ":");

        // adding attribs
        JSONObject attribs = new JSONObject();

        // Creating geoloc data
        String geoloc = getGeolocalizationString();
        if(Utils.isStringValid(geoloc)) {
            try {
                attribs.put("geoloc", geoloc);
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / geoloc");
            }
        }

        // Creating twitter data
        Map<String, String> twitterData = new HashMap<String, String>();
        // A profile field is copied only when Utils.isStringValid accepts it, so absent fields are
        // left out rather than sent empty. The keys are renamed for the API: screen name becomes
        // username, location becomes localization, follower count becomes nbConnections.
        if(Utils.isStringValid(twitterPerson.getId())) {
            twitterData.put("identifier", twitterPerson.getId());
        }
        if(Utils.isStringValid(twitterPerson.getScreenName())) {
            twitterData.put("username", twitterPerson.getScreenName());
        }
        if(Utils.isStringValid(twitterPerson.getName())) {
            twitterData.put("name", twitterPerson.getName());
        }
        if(Utils.isStringValid(twitterPerson.getProfileImageURL())) {
            twitterData.put("profilePictureUrl", twitterPerson.getProfileImageURL());
        }
        if(Utils.isStringValid(twitterPerson.getBiggerProfileImageURL())) {
            twitterData.put("profilePictureUrlBig", twitterPerson.getBiggerProfileImageURL());
        }
        if(Utils.isStringValid(twitterPerson.getOriginalProfileImageURL())) {
            twitterData.put("profilePictureUrlOriginal", twitterPerson.getOriginalProfileImageURL());
        }
        if(Utils.isStringValid(twitterPerson.getLocation())) {
            twitterData.put("localization", twitterPerson.getLocation());
        }
        if(Utils.isStringValid(twitterPerson.getFollowersCount())) {
            twitterData.put("nbConnections", twitterPerson.getFollowersCount());
        }

        // Creating JSON object for twitter infos
        try {
            // The Twitter data is nested as a JSON object under "twitter", not stored as a string.
            attribs.put("twitter", generateAttribsJsonWithList(twitterData));
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / twitter");
        }

        // Adding social network links
        twitterData.clear();
        // The same map is reused after clear(). This works because the previous step already
        // copied its entries into a separate JSONObject. The profile link is built from the screen
        // name alone.
        if(Utils.isStringValid(twitterPerson.getScreenName())) {
            twitterData.put("twitter", "http://twitter.com/" + twitterPerson.getScreenName());
        }

        // Creating JSON object for social networks
        try {
            attribs.put("socialAccountsUrl", generateAttribsJsonWithList(twitterData));
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / social account");
        }

        // Putting attribs into result params
        results.put("attribs", attribs.toString());

        return results;

    }

    // EDIT with data
    public static Map<String, String> getHttpParamsForUpdateuser(String userId, String displayName, String description, String location, JSONObject intern, JSONObject socialAccountsData, boolean useGeolocAutoUpdate) throws JSONException {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // Profile edit: displayName and description are added only when non-null, so null leaves
        // the key out while "" sends an empty value.
        results.put("userId", userId);

        // adding attribs
        JSONObject JSONattribs = new JSONObject();

        // Creating displayName data
        if(displayName != null) {
            // Unlike the builders above, JSON errors here are not caught, and the declared
            // JSONException reaches the caller.
            JSONattribs.put("displayName", displayName);
        }

        // Creating description data
        if(description != null) {
            JSONattribs.put("description", description);
        }

        // Creating language data
        JSONattribs.put("lg", Locale.getDefault().toString());

        // Creating geoloc data
        String geolocString = getGeolocalizationString();
        if(Utils.isStringValid(geolocString)) {
            JSONattribs.put("geoloc", geolocString);
        }

        // Creating localisation data
        String locString = location;
        // A caller-given location always wins. When it is null, reverse geocoding runs only if
        // useGeolocAutoUpdate is true; otherwise no location key is sent.
        if(locString == null && useGeolocAutoUpdate == true) {
            locString = getLocationString();
        }
        if(Utils.isStringValid(locString)) {
            JSONattribs.put("location", locString);
        }

        // Creating intern data
        JSONattribs.put("intern", intern);

        // Putting social accounts data
        JSONattribs.put("socialAccountsUrl", socialAccountsData);

        // Putting attribs into result params
        results.put("attribs", JSONattribs.toString());

        return results;

    }

    // SOCIAL LOGIN SECOND STEP (with user params)
    public static Map<String, String> getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(String credentials, String description, String location, JSONObject intern) throws JSONException {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // The credentials string is passed through unchanged, and no "type" key is added, unlike
        // the create and login builders.
        results.put("credentials", credentials);

        // adding attribs
        JSONObject JSONattribs = new JSONObject();

        // Creating description data
        if(description != null) {
            JSONattribs.put("description", description);
        }

        // Creating language data
        JSONattribs.put("lg", Locale.getDefault().toString());

        // Creating geoloc data
        String geolocString = getGeolocalizationString();
        if(Utils.isStringValid(geolocString)) {
            JSONattribs.put("geoloc", geolocString);
        }

        // Creating localisation data
        String locString = location;
        // Same fallback as creation: a null location triggers reverse geocoding, with no flag to
        // turn it off.
        if(locString == null) {
            locString = getLocationString();
        }
        if(Utils.isStringValid(locString)) {
            JSONattribs.put("location", locString);
        }

        // Creating intern data
        JSONattribs.put("intern", intern);

        // Putting attribs into result params
        results.put("attribs", JSONattribs.toString());

        return results;

    }

    // ALLOW CONTACT UPDATE
    public static Map<String, String> getHttpParamsForAllowcontactUpdate(String userId, String allowcontact) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // allowContact goes into attribs only when non-null. With null, the request still carries
        // an empty attribs object, "{}".
        results.put("userId", userId);

        // adding attribs
        JSONObject attribs = new JSONObject();

        // Creating allow contact data
        if(allowcontact != null) {
            try {
                attribs.put("allowContact", allowcontact);
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at getHttpParamsForAllowcontactUpdate");
            }
        }

        // Putting attribs into result params
        results.put("attribs", attribs.toString());

        return results;

    }

    // FORGOT PASSWORD
    public static Map<String, String> getHttpParamsForForgotpassword(String login) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        // A password reset needs only the login on top of the common device parameters.
        results.put("login", login);

        return results;

    }

    // LOGOUT
    public static Map<String, String> getHttpParamsForLogout(String userId) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);

        return results;

    }

    // DELETE
    public static Map<String, String> getHttpParamsForDelete(String userId) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);

        return results;

    }

    // UPDATE PHOTO
    public static Map<String, String> getHttpParamsForUpdatephoto(String userId, String picture) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();
        // Unlike the other builders, this one sends no udid or pushToken; appId is put directly.
        results.put("userId", userId);
        results.put("appId", Settings.getWebzineid());

        // creating bitmap
        try {

            // picture is a file path, and decoding loads the whole image into memory before the
            // rotation fix.
            Bitmap bitmap = BitmapFactory.decodeFile(picture);

            // Fixing orientation if needed
            bitmap = UiUtils.imageFileRotationFix(picture, bitmap);

            // Converting bitmap to byte array
            ByteArrayOutputStream bitmapByteArray = new ByteArrayOutputStream();
            // Re-encodes the image as JPEG at quality 100 before Base64. The flag 0 is
            // Base64.DEFAULT, which inserts line breaks every 76 characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArray);

            // Converting byte array to base64 String
            String base64Data = Base64.encodeToString(bitmapByteArray.toByteArray(), 0);

            // Adding to params
            results.put("data", base64Data);

        } catch (Exception e) {

            // Any exception while decoding, rotating, compressing or encoding is logged. The map
            // is then returned without "data", holding only userId and appId.
            GBLog.e(TAG, "Error while creating image for update photo", e);

        }

        return results;

    }

    // UPDATE LOGIN
    public static Map<String, String> getHttpParamsForUpdatelogin(String userId, String login) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);
        results.put("login", login);

        return results;

    }

    // UPDATE PASSWORD
    public static Map<String, String> getHttpParamsForUpdatepassword(String userId, String oldpassword, String newpassword, boolean sendOldPassword) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);
        // When sendOldPassword is false, oldPassword is left out entirely rather than sent empty.
        if(sendOldPassword) {
            results.put("oldPassword", oldpassword);
        }
        results.put("newPassword", newpassword);

        return results;

    }

    // GET USER
    public static Map<String, String> getHttpParamsForGetuser(String userId) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);

        return results;

    }

    // UPDATE GEOLOC
    public static Map<String, String> getHttpParamsForUpdateGeoloc(String userId) {

        // initialisation
        Map<String, String> results = new HashMap<String, String>();

        // getting common params
        results.putAll(getUserApiCommonParams());
        results.put("userId", userId);

        // attribs is always sent, as "{}" when no fix is available.
        JSONObject attribs = new JSONObject();

        // Creating geoloc data
        String geolocString = getGeolocalizationString();
        if(Utils.isStringValid(geolocString)) {
            try {
                attribs.put("geoloc", geolocString);
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at getHttpParamsForTwitterLogin / geoloc");
            }
        }

        results.put("attribs", attribs.toString());

        return results;

    }

}
