/*
 * Posts a message to a thread, with an optional attachment, and tells the SupportWriteActivity
 * whether it was created. onPreExecute shows a progress bar. doInBackground picks the base URL
 * from the webzine version, builds signed form parameters, and sends either a multipart upload,
 * whose timeout argument is three times larger, or a plain post. The reply is then parsed into a
 * SubmitThreadReply. onPostExecute hides the bar, clears the activity's sending flag and
 * re-enables both navbar buttons before reporting success through callThreadList or failure
 * through notifyErrorInSubmittingThread.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.SupportWriteActivity;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadPost;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadReply;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SubmitThreadReplyJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubmitThreadTask extends AsyncTask<SubmitThreadPost, Void, SubmitThreadReply> {

    /**
     * The attachment's total size as GBFileToUpload reports it; it is the denominator for the
     * upload percentage and stays 0 when there is no attachment.
     */
    private long totalSize;
    private final SupportWriteActivity context;
    private Webzine webzine;
    /**
     * Progress bar view looked up from the activity; publishProgress sets its value.
     */
    private ProgressBar bar;

    public SubmitThreadTask(final SupportWriteActivity activity, final Webzine webzine) {
        this.context = activity;
        this.webzine = webzine;
    }

    @Override
    protected void onPreExecute() {
        UiUtils.showProgressBar(context);
    }

    @Override
    protected SubmitThreadReply doInBackground(SubmitThreadPost... params) {
        bar = (ProgressBar) context.findViewById(R.id.progress_bar);
        SubmitThreadPost post = params[0];
        GBLog.d(this.getClass().getName(), post.toString());

        String baseUrl = "";
        // Version "3" webzines use the base URL from resources; every other version posts to the
        // webzine's own domain plus "/api/".
        if (webzine.getVersion().contentEquals("3"))
            baseUrl = context.getString(R.string.api_base_url);
        else
            baseUrl = webzine.getDomaine() + "/api/";

        Map<String, String> params1 = new HashMap<>();
        params1.put("api_key", webzine.getApiKey());
        // The signature is the MD5 of secret, key and method name concatenated in that order; the
        // same method string is sent as "method" below, so the two must stay identical.
        params1.put("api_sig", HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + context.getString(R.string.api_submit_thread)));
        params1.put("method", context.getString(R.string.api_submit_thread));
        params1.put("format", "json");
        params1.put("id_thread", post.getIdThread());
        params1.put("sujet", post.getSujet());
        params1.put("message", post.getMessage());
        params1.put("id_webzine", post.getIdWebzine());
        params1.put("user_agent", "android");
        // Appending "" turns the user id into the String the map requires.
        params1.put("id_user", post.getIdUser() + "");

        GBFileToUpload fileToUpload = null;


        if (post.getAttachement() != null) {
            fileToUpload = new GBFileToUpload(post.getAttachement());
            fileToUpload.setListener(new GBFileToUpload.GBProgressSubmitListener() {
                @Override
                public void transferred(long num) {
                    // With an int argument this call resolves to the private float overload below,
                    // not to AsyncTask's varargs method; 512 of 2048 transferred gives 25.
                    publishProgress((int) ((float) num / totalSize * 100));
                }
            });
            // Set before the post starts, so the listener has its denominator when transfers are
            // reported.
            totalSize = fileToUpload.getFileTotalSize();
        }

        HttpResult httpResult = fileToUpload != null ?
                GBNetworkManager.instance().postWithGBFileToUpload(baseUrl, params1, 90 * 1000, "attachement", fileToUpload, false) :
                GBNetworkManager.instance().post(baseUrl, params1, 30 * 1000);

        GBLog.d(this.getClass().getName(), "total size" + totalSize);
        SubmitThreadReply reply = null;
        try {
            // A parse failure leaves reply null, which onPostExecute reports as a submit error.
            reply = new SubmitThreadReplyJsonParser().parse(httpResult.getDownloadStream());
        } catch (IOException e) {
            //do nothing
        }
        return reply;
    }


    private void publishProgress(float num) {
        GBLog.d(this.getClass().getName(), "progress: " + num);
        bar.setProgress((int) num);
    }

    @Override
    protected void onPostExecute(SubmitThreadReply result) {
        // The UI is restored before the outcome is checked, so the user can act again after either
        // success or failure.
        UiUtils.hideProgressBar(context);
        context.setAlreadSending(false);
        context.findViewById(R.id.navbar_button_right).setClickable(true);
        context.findViewById(R.id.navbar_button_left).setClickable(true);
        if (result != null) {
            // Success needs both status "created" and stat "ok"; the null checks keep a partial
            // reply on the error path.
            if (result.getStatus() != null && result.getStat() != null && result.getStatus().equals("created") && result.getStat().equals("ok")) {
                context.callThreadList();
            } else
                context.notifyErrorInSubmittingThread();
            GBLog.d(this.getClass().getName(), result.toString());
        } else {
            context.notifyErrorInSubmittingThread();
            GBLog.d(this.getClass().getName(), "SubmitThreadReply is null");
        }
    }
}
