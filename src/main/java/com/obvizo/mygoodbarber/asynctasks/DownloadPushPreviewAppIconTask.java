/*
 * Downloads the icon of the first given webzine in the background and sets it on the caller only
 * when the caller is a PushPreviewActivity and the download produced a bitmap.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.NetworkUtils;

public class DownloadPushPreviewAppIconTask extends AsyncTask<Webzine, Void, Bitmap> {

		private Activity caller;
		
		public DownloadPushPreviewAppIconTask(Activity act){
			caller = act;
		}
		
		@Override
	    protected Bitmap doInBackground(Webzine... args) {
			return NetworkUtils.downloadImage(args[0].getIcon());
		}
		
		@Override
	    protected void onPostExecute(Bitmap result) {
			if(result != null && caller instanceof PushPreviewActivity){
				((PushPreviewActivity)caller).setIcon(result);
			} 
		}
}
