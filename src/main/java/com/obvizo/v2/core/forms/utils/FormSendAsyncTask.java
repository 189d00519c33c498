/*
 * Sends a form in the background. onPreExecute shows a non-cancellable progress dialog if the
 * activity is still alive, doInBackground posts the answers passed as the first execute argument,
 * and onPostExecute dismisses the dialog and reports the result to the listener on the UI thread.
 * The activity is held only weakly, and the file map passed to the constructor decides between one
 * plain post and one upload per file.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the section URL: the answers (a JSON object text) as the "content" parameter,
 * and each attached file as a multipart request named by its field id. Without files the answers
 * go as a plain form post.
 */
public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private static final String TAG = FormSendAsyncTask.class.getSimpleName();
    /**
     * Timeout handed to each file upload call; plain posts without files do not use it.
     */
    private static final int UPLOAD_TIMEOUT = 60000;

    /**
     * A weak reference, so a pending task does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> mActivity;
    private final String mSectionId;
    private final Map<String, String> mFiles;
    private final OnSendFormListener mListener;
    private ProgressDialog mProgressDialog;

    public interface OnSendFormListener {
        void onSendFormFinished(boolean success);
    }

    public FormSendAsyncTask(Activity activity, String sectionId, Map<String, String> fileFieldIdToPath, OnSendFormListener listener) {
        mActivity = new WeakReference<Activity>(activity);
        mSectionId = sectionId;
        // A null map is replaced by an empty one, which leads to the plain post path.
        mFiles = fileFieldIdToPath != null ? fileFieldIdToPath : new HashMap<String, String>();
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = mActivity.get();
        // A finishing or collected activity gets no dialog; mProgressDialog then stays null, which
        // onPostExecute checks.
        if (activity != null && !activity.isFinishing()) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... contents) {
        String url = Settings.getGbsettingsSectionsUrl(mSectionId);
        // Only the first argument is used; extra arguments are ignored, and none at all counts as
        // a failure.
        if (!Utils.isStringValid(url) || contents.length == 0) {
            GBLog.w(TAG, "No URL or no content for the form of section " + mSectionId);
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", contents[0]);

        // Without files the result is the single post's 2XX status.
        if (mFiles.isEmpty()) {
            HttpResult result = GBNetworkManager.instance().post(url, params);
            return result.is2XX();
        }

        boolean success = true;
        // Each file is a separate request that repeats the same "content" parameter, so the
        // answers are posted once per file.
        for (Map.Entry<String, String> file : mFiles.entrySet()) {
            try {
                HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(url, params, UPLOAD_TIMEOUT, file.getKey(),
                        new GBFileToUpload(file.getValue()), false);
                // Success requires every upload to return 2XX, and a failed upload does not stop
                // the rest. For example, with two files, a 500 then a 200 gives false.
                success &= result.is2XX();
            } catch (Exception e) {
                // A failing file only marks the whole send as failed; the loop continues with the
                // next one.
                GBLog.e(TAG, "Impossible to send the file of field " + file.getKey(), e);
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Dismissing can throw once the activity's window is gone; catching it makes sure the
        // listener is still called.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Progress dialog already detached");
        }
        // The listener hears both success and failure, and is called after the dialog is closed.
        if (mListener != null) {
            mListener.onSendFormFinished(success);
        }
    }
}
