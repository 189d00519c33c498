/*
 * Downloads one webzine's icon in the background and passes it, with the pair's integer key and
 * the icon hash, to the grid fragment for caching and display. Login state is checked both before
 * downloading and before delivering, so a logout in between drops the result.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class DownloadGridAppIconsTask extends AsyncTask<KeyValuePair<Integer, Webzine>, Void, ImageForCache> {

		private WebzineGridFragment mCaller;
		private LogoutEventListener mLogoutListener;
		
		public DownloadGridAppIconsTask(WebzineGridFragment caller, LogoutEventListener logout){
			mCaller = caller;
			mLogoutListener = logout;
		}
		
		@Override
	    protected ImageForCache doInBackground(KeyValuePair<Integer, Webzine>... args) {
			
			try{
				// A short pause before each download; an interrupt only ends the pause early.
				Thread.sleep(20);
			}catch(InterruptedException e){
			}
			Webzine webzine = args[0].getValue();
			Bitmap b = null;
			GBLog.d(getClass().getName(), "downloading "+webzine.getIcon());
			if(mLogoutListener.isLoggedIn()){
				b = NetworkUtils.downloadImage(webzine.getIcon());
			}
			// Returned even when logged out, then with a null bitmap.
			return new ImageForCache(args[0].getKey(), webzine.getIconHash(), b);
	    }
		
		@Override
	    protected void onPostExecute(ImageForCache result) {
			if(mLogoutListener.isLoggedIn()){
				mCaller.writeToCacheAndSetBitmap(result);
			} 
		}
		
		
}
