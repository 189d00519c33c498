/*
 * Loads the messages of one support thread in the background, caches them as JSON in the caller's
 * cache directory and passes them to the support message list activity. setWebzine must be called
 * before execute, because doInBackground reads the webzine's key, secret, version and domain. The
 * request is signed with an MD5 hash built from the webzine credentials and the method name.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.SupportListMessagesActivity;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SupportMessagesJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;

public class GetSupportMessagesTask extends AsyncTask<SupportThread, Void, SupportMessagesList> {

    private Activity caller;
    /**
     * Supplied through setWebzine rather than the constructor; it has no default.
     */
    private Webzine webzine;

    public GetSupportMessagesTask(Activity caller) {
        this.caller = caller;
    }

    @Override
    protected SupportMessagesList doInBackground(SupportThread... params) {
        SupportThread thread = params[0];
        String method = caller.getString(R.string.api_get_messages);
        // The signature hashes secret, key and method name concatenated in exactly that order.
        String sig = HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + method);

        String url = "";
        if(webzine.getVersion().contentEquals("3"))
            url += caller.getString(R.string.api_base_url);
        else
            url += webzine.getDomaine() + "/api/";
        // Query parameters are concatenated directly, and messages are requested in ascending
        // order.
        url += "?" + "api_key=" + webzine.getApiKey() + "&api_sig=" + sig + "&method=" + method + "&format=json&id_thread=" + thread.getIdThread() + "&order_type=asc";
        GBLog.d(getClass().getName(), "calling method:" + method);

        HttpResult result = GBNetworkManager.instance().get(url, null);
        SupportMessagesList messages = null;

        // Any IO failure while parsing or caching is swallowed; if only the cache write fails, the
        // parsed messages are still returned.
        try {
            SupportMessagesJsonParser smjp = new SupportMessagesJsonParser();
            messages = smjp.parse(result.getDownloadStream());
            if (messages != null) {
                // The cache file is named after the thread id and is overwritten on each
                // successful load.
                JsonParserFactory.getObjectMapper().writeValue(new FileWriter(caller.getCacheDir() + "/" + thread.getIdThread() + "_" + "messages.json"), messages);
            }
        } catch (IOException ignored) {}

        return messages;
    }

    @Override
    protected void onPostExecute(SupportMessagesList result) {

        if (result != null && caller instanceof SupportListMessagesActivity) {
            ((SupportListMessagesActivity)caller).setMessages(result);
        }

        // The progress circle is hidden whether or not messages arrived.
        UiUtils.hideProgressCircle(caller);
    }

    public void setWebzine(Webzine webzine) {
        this.webzine = webzine;
    }
}
