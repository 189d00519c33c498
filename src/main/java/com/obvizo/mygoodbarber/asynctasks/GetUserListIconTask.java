/*
 * Downloads one user's photo in the background and returns it together with the list position and
 * a disk cache key, so the calling stats fragment can display and cache it. The key of the input
 * pair passes through unchanged as the position. The user type is passed back only to the social
 * fragment.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class GetUserListIconTask extends AsyncTask<KeyValuePair<Integer, User>, Void, ImageForCache> {

    private Fragment mCaller;
    /**
     * Forwarded only to StatsSocialFragment.setUserIcon.
     */
    private GetUsersListTask.UserType mUserType;

    public GetUserListIconTask(Fragment caller, GetUsersListTask.UserType type) {
        mCaller = caller;
        mUserType = type;
    }

    @Override
    protected ImageForCache doInBackground(KeyValuePair<Integer, User>... params) {
        String urlWebzine = params[0].getValue().getPhoto();

        // Skips the download when the social fragment's static stop flag is raised or the caller
        // is detached; a null result makes onPostExecute do nothing.
        if ((mCaller instanceof StatsSocialFragment && StatsSocialFragment.stopDownloading) || !mCaller.isAdded()) {
            return null;
        }


        GBLog.d(getClass().getName(), "downloading " + urlWebzine);
        Bitmap bitmap = NetworkUtils.downloadImage(urlWebzine);
        // The cache key is derived from the photo URL, so the same photo maps to the same cache
        // entry.
        String cacheKey = DiskLruCacheUtils.asCacheKey(urlWebzine);

        return new ImageForCache(params[0].getKey(), cacheKey, bitmap);
    }

    @Override
    protected void onPostExecute(ImageForCache result) {
        // A result with a null bitmap is not delivered, and only the two fragment types listed
        // below receive icons.
        if (result != null && result.getBitmap() != null && mCaller != null) {
            if (mCaller instanceof StatsSocialFragment) {
                ((StatsSocialFragment) mCaller).setUserIcon(result, mUserType);
            } else if (mCaller instanceof StatsUsersDetailsListFragment) {
                ((StatsUsersDetailsListFragment) mCaller).setUserIcon(result);
            }
        }
    }
}
