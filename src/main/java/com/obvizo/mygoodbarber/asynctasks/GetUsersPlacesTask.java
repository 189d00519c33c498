/*
 * Loads the city criteria used for push targeting for a webzine and hands them to the activity
 * that started the task. The request sends the webzine id as a query parameter and the webzine's
 * API key and secret as headers. A non-2xx status or a parse failure gives null. A
 * PushOptionsActivity caller receives a result through setPlaces; on null, only the progress
 * circle is hidden.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersPlaces;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersPlacesJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetUsersPlacesTask extends AsyncTask<Webzine, Void, UsersPlaces> {

    private Activity caller;

    public GetUsersPlacesTask(final Activity caller) {
        this.caller = caller;
    }

    @Override
    protected UsersPlaces doInBackground(Webzine... params) {
        Uri uri = Uri.parse("https://api.obvizo.net/pushapi/cityCriteria/").buildUpon().appendQueryParameter("webzine_id", params[0].getWebzineId()).build();
        String url = uri.toString();

        GBLog.d(this.getClass().getName(), "calling url:" + url);
        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", params[0].getApiKey());
        headers.put("API-SECRET", params[0].getApiSecret());
        HttpResult networkUtils = GBNetworkManager.instance().get(url, null, headers, -1);

        // A non-2xx status skips parsing and returns null, so onPostExecute hides the progress
        // circle.
        if (!networkUtils.is2XX())
            return null;

        UsersPlaces places = null;
        try {
            // An IOException during parsing leaves places null, which is handled like an HTTP
            // failure.
            places = new UsersPlacesJsonParser().parse(networkUtils.getDownloadStream());
        } catch (IOException e) {

        }
        return places;
    }

    @Override
    protected void onPostExecute(UsersPlaces result) {
        if (result != null) {
            // Unlike the OS task, the result is not logged; other activity types simply ignore it.
            if (caller instanceof PushOptionsActivity)
                ((PushOptionsActivity) caller).setPlaces(result);
        } else {
            UiUtils.hideProgressCircle(caller);
        }
    }
}
