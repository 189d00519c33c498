/*
 * Fetches a JSON location response in the background and centers the caller's map on it.
 * doInBackground posts to the given URL and returns the body text, or null on IOException.
 * onPostExecute reads the first result's geometry.location and calls centerMap with the stored
 * type. When the results array is empty, it falls back to the caller's own location.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationCoords extends AsyncTask<Void, Void, String> {

	private PushPreviewActivity mCaller;
	private String mType;
	private String mUrl;
	/**
	 * Holds the body read in doInBackground, which returns it. It stays null if reading fails
	 * before it is assigned.
	 */
	private String mJSON = null;

	public GetLocationCoords(String url, PushPreviewActivity caller, String type) {
		mUrl = url;
		mCaller = caller;
		mType = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {


		try {
			InputStream stream = GBNetworkManager.instance().post(mUrl, null).getDownloadStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
			StringBuilder sBuilder = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}

			mJSON = sBuilder.toString();
			stream.close();

		} catch (IOException e) {
			return null;
		}

		return mJSON;
	}

	@Override
	protected void onPostExecute(String json) {
		if (json != null) {
			try {

				// A missing "results", "geometry" or "location" key raises JSONException, which is
				// swallowed, so the map is left as it was.
				JSONArray jArray = new JSONObject(json).getJSONArray("results");


				if (jArray.length() > 0) {
					JSONObject location = jArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
					// Passing true marks a found place and forwards the requested type; the
					// fallback below passes false and no type.
					mCaller.centerMap(new LatLng(Float.parseFloat(location.getString("lat")), Float.parseFloat(location.getString("lng"))), true, mType);
				} else { // Case : no result on the searched city
					// Index 0 is used as latitude and index 1 as longitude.
					double[] coordinates = mCaller.getlocation();
					mCaller.centerMap(new LatLng(coordinates[0], coordinates[1]), false, null);
				}

			} catch (JSONException e) {
			}

		}
	}


}
