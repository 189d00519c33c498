/*
 * Loads the OS-version push criteria for a webzine and hands them to the activity that started the
 * task. The request carries the webzine id as a query parameter and the webzine's API key and
 * secret as headers. A non-2xx status or a parse failure yields null. On a result, only a
 * PushOptionsActivity caller receives it through setOses; on null, the progress circle is hidden
 * instead.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersOs;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersOsJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetUsersOsTask extends AsyncTask<Webzine, Void, UsersOs> {

    private Activity caller;

    public GetUsersOsTask(final Activity caller) {
        this.caller = caller;
    }

    @Override
    protected UsersOs doInBackground(Webzine... params) {
        // appendQueryParameter percent-encodes the webzine id, so it needs no escaping here.
        Uri uri = Uri.parse("https://api.obvizo.net/pushapi/osVersionCriteria/").buildUpon().appendQueryParameter("webzine_id", params[0].getWebzineId()).build();
        String url = uri.toString();

        GBLog.d(this.getClass().getName(), "calling url:" + url);
        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", params[0].getApiKey());
        headers.put("API-SECRET", params[0].getApiSecret());
        HttpResult networkUtils = GBNetworkManager.instance().get(url, null, headers, -1);

        // Skips parsing on a non-2xx status; the null result makes onPostExecute hide the progress
        // circle.
        if (!networkUtils.is2XX())
            return null;

        UsersOs oses = null;
        try {
            // An IOException while parsing leaves oses null, which takes the same hide-progress
            // path.
            oses = new UsersOsJsonParser().parse(networkUtils.getDownloadStream());
        } catch (IOException e) {

        }
        return oses;
    }

    @Override
    protected void onPostExecute(UsersOs result) {
        if (result != null) {
            GBLog.d(this.getClass().getName(), result.toString());
            // For any other activity type the result is logged and then discarded.
            if (caller instanceof PushOptionsActivity)
                ((PushOptionsActivity) caller).setOses(result);
        } else {
            UiUtils.hideProgressCircle(caller);
        }
    }
}
