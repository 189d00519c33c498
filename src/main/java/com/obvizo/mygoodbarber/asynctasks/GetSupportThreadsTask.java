/*
 * Loads the current user's support threads for one webzine, removes deleted ones, caches the list
 * as JSON and hands it to the support activity. The user id comes from the LoginInfo given to the
 * constructor. The credentials, version and domain come from the webzine passed to execute. When
 * requested, a one-second pause runs first on the background thread. The request is signed like
 * the messages request, with an MD5 hash of secret, key and method name.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SupportThreadJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetSupportThreadsTask extends AsyncTask<Webzine, Void, SupportThreadList> {

    private Activity caller;
    private LoginInfo loginInfo;
    /**
     * When true, the background work starts with a one-second pause before the request.
     */
    private boolean waitSomeTime;

    public GetSupportThreadsTask(Activity caller, LoginInfo loginInfo, boolean waitSomeTime) {
        this.caller = caller;
        this.loginInfo = loginInfo;
        this.waitSomeTime = waitSomeTime;
    }

    @Override
    protected SupportThreadList doInBackground(Webzine... params) {
        SupportThreadList threads = null;

        if (waitSomeTime) {
            try {
                // An interruption only ends the pause early; the request still runs.
                Thread.sleep(1000);
            }
            catch (InterruptedException ignored) {
            }
        }

        Webzine webzine = params[0];
        GBLog.d("GetSupportThreadsTask, webzine", webzine.toString());

        String method = caller.getString(R.string.api_get_threads);

        String sig = HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + method);

        String url = "";
        if(webzine.getVersion().contentEquals("3"))
            url += caller.getString(R.string.api_base_url);
        else
            url += webzine.getDomaine() + "/api/";
        // Threads are filtered by user id and webzine id and requested in descending order.
        url += "?" + "api_key=" + webzine.getApiKey() + "&api_sig=" + sig + "&method=" + method + "&format=json&id_user=" + loginInfo.getUserId() + "&id_webzine=" + webzine.getWebzineId() + "&order_type=desc";

        GBLog.d(getClass().getName(), "calling method:" + method);

        HttpResult result = GBNetworkManager.instance().get(url, null);

        try {
            SupportThreadJsonParser stjp = new SupportThreadJsonParser();
            threads = stjp.parse(result.getDownloadStream());

            if (threads != null) {
                // Deleted threads are removed before caching, so the cache file holds the same
                // list the activity receives.
                cleanThreadList(threads);
                // The cache file is keyed by the webzine's identifiant, not by its numeric webzine
                // id.
                JsonParserFactory.getObjectMapper().writeValue(new FileWriter(caller.getCacheDir() + "/" + webzine.getIdentifiant() + "_" + "threads.json"), threads);
            }
        } catch (IOException ignored) {}

        return threads;
    }

    @Override
    protected void onPostExecute(SupportThreadList result) {

        if (result != null) {
            // Only a stat of "ok" reaches the activity; any other value logs the error object and
            // nothing is shown.
            if (result.getStat().equals("ok") && caller instanceof SupportActivity) {
                ((SupportActivity) caller).setThreads(result, caller);
            } else {
                GBLog.d(getClass().getName(), result.getErr().toString());
            }
        }

        // The progress circle is hidden on every outcome, including a null result.
        UiUtils.hideProgressCircle(caller);
    }

    /**
     * Rebuilds the list in order, keeping each thread whose status is not "deleted": statuses
     * open, deleted, closed leave open and closed. A null array is left untouched.
     */
    private void cleanThreadList(SupportThreadList mSupportThreadList) {
        List<SupportThread> savingItems = new ArrayList<>();
        if (mSupportThreadList.getArray() != null) {
            for (SupportThread thread : mSupportThreadList.getArray()) {
                if (!thread.getStatus().equals("deleted")) {
                    savingItems.add(thread);
                }
            }
            mSupportThreadList.setItems(savingItems);
        }
    }
}
