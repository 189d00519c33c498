/*
 * Downloads the user icon from the given URL in the background and passes it to the logout dialog
 * fragment, dropping it when there is no fragment, no bitmap, or the fragment has been detached.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.fragments.LogoutDialogFragment;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class DownloadUserIconTask extends AsyncTask<String, Void, Bitmap> {
	
	private LogoutDialogFragment mCaller;
	
	public DownloadUserIconTask(LogoutDialogFragment caller) {
		mCaller = caller;
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		GBLog.d(getClass().getName(), "downloading user icon");
		return NetworkUtils.downloadImage(args[0]);
	}
	
	@Override
    protected void onPostExecute(Bitmap result) {
		if(mCaller == null){
			return;
		}
		if(result == null){
			return;
		}
		if(!mCaller.isDetached()){
			mCaller.setUserIcon(result);
		}
	}
}
