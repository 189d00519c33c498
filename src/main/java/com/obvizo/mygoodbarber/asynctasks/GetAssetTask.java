/*
 * Fetches one asset for the stats screen in the background and hands it to the hosting
 * StatsActivity's cache, keyed by URL. params[0] is the URL and params[1] the type: "image"
 * downloads a bitmap, "js" reads the reply as text; any other type or a failure yields null and
 * delivers nothing.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetAssetTask extends AsyncTask<String, Void, Object> {
	
	/**
	 * Set in doInBackground and read in onPostExecute as the cache key.
	 */
	private String url;
	private Fragment mCaller;
	
	public GetAssetTask(Fragment f) {
		this.mCaller = f;
	}

	@Override
	protected Object doInBackground(String... params) {
		url = params[0];
		String type = params[1];
		if(type.equals("image")) {
			// Without an added fragment the image is not downloaded at all.
			if(mCaller == null || !mCaller.isAdded()){
				return null;
			}
			Resources res = mCaller.getResources();
			if(res == null){
				return null;
			}
			DisplayMetrics dis = res.getDisplayMetrics();
			if(dis == null){
				return null;
			}
			Bitmap bitmap = null;
			bitmap = NetworkUtils.downloadImage(url);
			if (bitmap != null) {
				// A null bitmap falls through to the js check, which fails for "image", so null is
				// returned.
				return bitmap;
			}
		}
		if (type.equals("js")) {
			HttpResult res = GBNetworkManager.instance().get(url,null);
			
			try{
				StringBuilder sb = new StringBuilder();
				String line;
				BufferedReader rd = new BufferedReader(new InputStreamReader(res.getDownloadStream()));
			    // readLine drops line breaks, so the lines are joined with no separator: "a\nb"
			    // becomes "ab".
			    while ((line = rd.readLine()) != null) { 
			      sb.append(line); 
			    }
			    return sb.toString();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	@Override
    protected void onPostExecute(Object result) {
		if(result == null){
			return;
		}
		// The fragment must still be added and have an activity, which is cast to StatsActivity.
		if(mCaller == null || !mCaller.isAdded()){
			return;
		}		
		if(mCaller.getActivity() == null){
			return;
		}
		if (result instanceof Bitmap)
			((StatsActivity)mCaller.getActivity()).cacheBitmapAsset(url, (Bitmap) result);
		if (result instanceof String)
			((StatsActivity)mCaller.getActivity()).cacheJsAsset(url, (String) result);
	}
}
