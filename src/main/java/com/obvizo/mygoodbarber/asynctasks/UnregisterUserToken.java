/*
 * Logs out either one user id or a set of ids through the user.logout API call, and keeps the ids
 * still to be logged out in the "userId" string set of the app's shared preferences. In single-id
 * mode, a failed call adds that id to the stored set. In set mode, each id is removed from the
 * caller's set right after its call succeeds, and the remainder is written back. After a full pass
 * that remainder is empty; after a failure it holds the ids not yet logged out. A progress circle
 * is shown before the work and hidden afterwards, and Callback.onComplete runs whether or not
 * logout succeeded.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UnregisterUserToken extends AsyncTask<Void, Void, Void> {

    /**
     * Exactly one of mIds and mUserId is set, depending on the constructor; the other stays null
     * and chooses the mode.
     */
    private Set<String> mIds;
    private String mUserId;
    private Callback mCaller;
    private Activity mActivity;

    public interface Callback
    {
        void onComplete();
    }

    public UnregisterUserToken(final Callback caller, final Activity context, final String userId) {
        this.mCaller = caller;
        this.mActivity = context;
        this.mUserId = userId;
    }

    /**
     * The given set is modified in place by doInBackground, so the caller's instance ends up
     * holding only the ids that remain.
     */
    public UnregisterUserToken(final Callback caller, final Activity context, final Set<String> ids) {
        this.mCaller = caller;
        this.mActivity = context;
        this.mIds = ids;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UiUtils.showProgressCircle(mActivity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = mActivity.getSharedPreferences(mActivity.getString(R.string.preferences), 0);

        // One signature serves every id, because it covers only the secret, the key and the method
        // name.
        String apiSig = HashUtils.md5(mActivity.getString(R.string.api_secret) + mActivity.getString(R.string.api_key) + mActivity.getString(R.string.api_user_logout));
        try {
            if (mUserId != null) {
                NetworkUtils.downloadUrl(mActivity.getString(R.string.api_base_url) + "?method=user.logout&id=" + mUserId + "&api_key=" + mActivity.getString(R.string.api_key) + "&api_sig=" + apiSig + "&platform=android");
                GBLog.d("unregister user", "id=" + mUserId);
            } else {
                Iterator<String> iterator = mIds.iterator();
                while (iterator.hasNext()) {
                    String actId = iterator.next();
                    NetworkUtils.downloadUrl(mActivity.getString(R.string.api_base_url) + "?method=user.logout&id=" + actId + "&api_key=" + mActivity.getString(R.string.api_key) + "&api_sig=" + apiSig + "&platform=android");
                    GBLog.d("unregister user", "id=" + actId);
                    // Removing each id only after its call succeeds means an exception leaves the
                    // failing id and all later ones; {a,b,c} failing on b leaves {b,c}, in the
                    // set's iteration order.
                    iterator.remove();
                }

                // After a complete pass the set is empty, so an empty set replaces the stored ids.
                preferences.edit().putStringSet("userId", mIds).apply();
            }
        } catch (IOException e) {
            GBLog.d("error unregister user", "id=" + mUserId);
            // keep the ids that could not be logged out
            if (mUserId != null) {
                Set<String> stored = preferences.getStringSet("userId", null);
                // Copying avoids modifying the set that SharedPreferences returns, which Android
                // documents must not be changed; a missing entry starts from an empty set.
                Set<String> ids = stored == null ? new HashSet<String>() : new HashSet<>(stored);
                ids.add(mUserId);
                preferences.edit().putStringSet("userId", ids).apply();
            } else if (mIds != null) {
                // Stores the ids that remain after the failed call.
                preferences.edit().putStringSet("userId", mIds).apply();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        UiUtils.hideProgressCircle(mActivity);
        // Runs after the circle is hidden, even when the logout failed.
        mCaller.onComplete();
    }
}
