/*
 * Fetches the languages available as push-targeting criteria for a webzine and passes them to the
 * push options activity. The webzine id is sent as a query parameter, and the key and secret as
 * headers. A non-2XX status or a parse error yields null, which only hides the progress circle. A
 * successful result is logged, then delivered when the caller is a PushOptionsActivity.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersLanguages;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersLanguagesJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetUsersLanguagesTask extends AsyncTask<Webzine, Void, UsersLanguages> {

    private Activity caller;

    public GetUsersLanguagesTask(Activity caller) {
        this.caller = caller;
    }

    @Override
    protected UsersLanguages doInBackground(Webzine... params) {
        String apiUrl = "https://api.obvizo.net/pushapi/languageCriteria/";
        
        Uri uri = Uri.parse(apiUrl);
        // Only the first webzine argument is read, for both the query id and the credentials.
        uri = uri.buildUpon()
                .appendQueryParameter("webzine_id", params[0].getWebzineId())
                .build();
        
        String urlStringCalled = uri.toString();
        GBLog.d(getClass().getName(), "calling url:" + urlStringCalled);
        
        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", params[0].getApiKey());
        headers.put("API-SECRET", params[0].getApiSecret());
        HttpResult result = GBNetworkManager.instance().get(urlStringCalled, null, headers, -1);
        
        // A failing status returns null before the body is touched, so it never reaches the
        // parser.
        if(!result.is2XX()) //check status code
            return null;
        
        UsersLanguages usersLanguages = null;
        
        // IO errors while parsing are swallowed, and the method then returns null.
        try {
            UsersLanguagesJsonParser parser = new UsersLanguagesJsonParser();
            usersLanguages = parser.parse(result.getDownloadStream());
        } catch (IOException ignored) {
        }
        
        return usersLanguages;
    }
    
    @Override
    protected void onPostExecute(UsersLanguages languages) {
        if (languages != null) {
            // The parsed languages are logged before delivery.
            GBLog.d(getClass().getName(), "UsersLanguages" + languages.toString());

            if (caller instanceof PushOptionsActivity) {
                ((PushOptionsActivity)caller).setLanguages(languages);
            }
        }
        else {
            // Any null result, whether from a failing status or a parse error, only hides the
            // progress circle.
            UiUtils.hideProgressCircle(caller);
        }
    }
}
