package com.obvizo.mygoodbarber.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Caches the splash image under the SHA-1 of its URL in a private app dir. Null or empty URLs are
 * ignored.
 */
public class DownloadSplashscreenTask extends AsyncTask<String, Void, Void> {
	
	private Context mContext;
	
	public DownloadSplashscreenTask(Context context) {
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// exit if no url is given or a null or empty url is given
		if (params == null || params.length <= 0 || params[0] == null || params[0].isEmpty()) {
			return null;
		}
		
		//create the splashscreen dir if needed
		File splashscreenDir = mContext.getDir("splashscreens", Context.MODE_PRIVATE);
		//get the file for this url
		File splashscreen = new File(splashscreenDir, HashUtils.toSHA1(params[0].getBytes()));
		
		//if the file is already here leave early
		if (splashscreen.exists()) {
			return null;
		}
		
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = NetworkUtils.downloadUrl(params[0]);
			fos = new FileOutputStream(splashscreen);

			byte[] buffer = new byte[4096];
			int read = 0;
			while((read = is.read(buffer)) != -1){
			    fos.write(buffer, 0, read);
			}
			fos.flush();
		} catch (IOException e) {
			splashscreen.delete();
		} finally {
			if (is != null) {
				try {
					is.close();
                } catch (IOException e) {
				}
			}
			

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		
		return null;
	}

}
