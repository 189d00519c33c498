package com.obvizo.v2.core.geopush;

import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the engine to the push API: authentication headers, push "opened" pings and the
 * geopush list.
 */
public class PushAPIUtils {

    private static final String TAG = PushAPIUtils.class.getSimpleName();

    /**
     * Package-private so GeopushManager builds its ping URL on the same base.
     */
    static final String PUSH_API_BASE_URL = "https://api.push-history.example/pushapi/";

    private static final String PUSH_PING_URL = PUSH_API_BASE_URL + "ping/";
    private static final String GEOPUSH_LIST_URL = PUSH_API_BASE_URL + "geopush/list/";

    /**
     * The app's API key and secret, sent with every push API request.
     */
    public static Map<String, String> getAuthHeaders() {
        // A new map on each call, so a caller can add headers without affecting other requests.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("API-KEY", GBApplication.getApiKey());
        headers.put("API-SECRET", GBApplication.getApiSecretKey());
        return headers;
    }

    /**
     * Downloads the geopushes of the app, a JSON object {"result":[...]}. Returns null when the
     * request fails.
     */
    public static InputStream getGeopushList() {
        Map<String, String> params = new HashMap<>(2);
        params.put("webzine_id", Settings.getWebzineid());
        params.put("platform", "android");
        HttpResult result = GBNetworkManager.instance().get(GEOPUSH_LIST_URL, params, getAuthHeaders(), -1);
        // Only a 2XX answer gives a stream; on any other code, null tells the caller there is
        // nothing to read.
        if (result.is2XX()) {
            return result.getDownloadStream();
        }
        GBLog.w(TAG, "geopush list not retrieved, HTTP code " + result.getHTTPCode());
        return null;
    }

    /**
     * Tells the push API that the notification was opened. Runs the request on the calling
     * thread; throws when the API does not accept it.
     */
    public static void doPushPing(String notifId) throws Exception {
        Map<String, String> params = new HashMap<>(4);
        params.put("webzine_id", Settings.getWebzineid());
        params.put("id", notifId);
        params.put("action", "opened");
        // Before registration the token is "" and the ping is still sent.
        params.put("token", getDeviceToken());
        HttpResult result = GBNetworkManager.instance().get(PUSH_PING_URL, params, getAuthHeaders(), -1);
        if (!result.is2XX()) {
            throw new IOException("push ping refused, HTTP code " + result.getHTTPCode());
        }
    }

    /**
     * The value of key as text, or defaultValue when the key is missing or holds null.
     */
    public static String retrieveStringValueFromJsonObject(JSONObject object, String key, String defaultValue) {
        // isNull catches a JSON null, which optString would otherwise return as the text "null".
        if (object == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        // Non-string values come back as text, e.g. 42 gives "42".
        String value = object.optString(key, defaultValue);
        // A literal "null" string is treated as missing as well.
        if (value == null || "null".equals(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The push token of this device, "" before the device is registered.
     */
    static String getDeviceToken() {
        // The preference file name carries the sandbox prefix, so each sandbox keeps its own
        // token.
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getString("deviceToken", "");
    }
}
