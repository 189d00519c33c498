/*
 * Builds the parameter maps, the header map and the URL used for chat API calls. Credentials and
 * the user token are read from the app's statistics SharedPreferences, whose name carries the
 * sandbox directory prefix. User ids come from GBAppApiUser, and each method returns a new
 * HashMap.
 */
package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

public class GBChatApiRequestUtils {

    public static Map<String, String> getChatApiAuthParams()
    {
        // Missing entries are read as empty strings and are still joined with a colon as
        // username:secret.
        SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        String username = preferences.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
        String secret = preferences.getString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, "");

        Map<String, String> params = new HashMap<String, String>();

        params.put("credentials", username + ":" + secret);
        // Only the key names are logged, not the credential values.
        GBLog.d("CHAT-JSON", "PARAMS " + params.keySet());
        return params;
    }

    public static Map<String, String> getPostOpenChatListApiParams(String userId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("iduser", userId);
        return params;
    }

    public static Map<String, String> getChatApiHeader()
    {
        SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // Read under the same key name the header uses, and empty when nothing is stored.
        String X_User_Token = preferences.getString("X-User-Token", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("X-User-Token", X_User_Token);

        return params;
    }

    public static Map<String, String> postChatMessageParams(String message)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        // The sender id is taken from the current API user each time the map is built.
        params.put("from", GBAppApiUser.instance().getGBUserId());

        return params;
    }

    public static Map<String, String> postBlacklistParam(String id)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("iduser", id);
        return params;
    }

    public static String getOneToOneFirstPageUrl(String iduser)
    {
        // Joins the webzine id, the signed-in user's id and the other user's id, followed by fixed
        // trailing segments; a null id would appear as the text "null".
        return "https://chat.api.example/" + "oneToOne/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + iduser + "/1/40/";
    }

}
