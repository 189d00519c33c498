/*
 * Fetches the device names available as push-targeting criteria for a webzine and passes them to
 * the push options activity. It follows the same steps as the countries and languages tasks: build
 * the URL with the webzine id, send the key and secret as headers, return null on a non-2XX
 * status, then parse. Null results only hide the progress circle.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersDevices;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersDevicesJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetUsersDevicesTask extends AsyncTask<Webzine, Void, UsersDevices> {

    private Activity caller;
    
    public GetUsersDevicesTask(Activity caller) {
        this.caller = caller;
    }
    
    @Override
    protected UsersDevices doInBackground(Webzine... webzines) {
        String apiUrl = "https://api.obvizo.net/pushapi/deviceNameCriteria/";
        
        Uri uri = Uri.parse(apiUrl);
        // The first webzine argument supplies both the query id and the headers; further arguments
        // are ignored.
        uri = uri.buildUpon()
                .appendQueryParameter("webzine_id", webzines[0].getWebzineId())
                .build();
        
        String urlStringCalled = uri.toString();
        GBLog.d(getClass().getName(), "calling url:" + urlStringCalled);
        
        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", webzines[0].getApiKey());
        headers.put("API-SECRET", webzines[0].getApiSecret());
        HttpResult result = GBNetworkManager.instance().get(urlStringCalled, null, headers, -1);
        
        // A failing status returns null straight away, and the response body is not parsed.
        if(!result.is2XX())//check status code
            return null;
        
        UsersDevices usersDevices = null;
        try {
            UsersDevicesJsonParser parser = new UsersDevicesJsonParser();
            // A parse failure prints its stack trace and leaves the result null.
            usersDevices = parser.parse(result.getDownloadStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return usersDevices;
    }
    
    @Override
    protected void onPostExecute(UsersDevices devices) {
        // On success the devices go to the activity and the progress circle is not hidden here.
        if (devices != null) {
            if (caller instanceof PushOptionsActivity) {
                ((PushOptionsActivity)caller).setDevices(devices);
            }
        }
        else {
            // Reached both on a failed request and on a failed parse, since both produce null.
            UiUtils.hideProgressCircle(caller);
        }
    }
}
