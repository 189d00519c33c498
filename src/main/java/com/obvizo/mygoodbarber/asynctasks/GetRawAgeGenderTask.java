/*
 * Gathers age and gender statistics for the social stats fragment. doInBackground makes three
 * authenticated GETs against the webzine's base: the ages of male users, the ages of female users,
 * and per-gender totals. formatResponse then folds each age list into fixed brackets.
 * onPostExecute hands the RawAgeGenderResponse, even a null one, to the fragment if it is still
 * attached and has a view.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.datamodels.RawAgeGenderResponse;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.utils.DefaultHashMap;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRawAgeGenderTask extends AsyncTask<StatsChartParams, Void, RawAgeGenderResponse> {

	private Fragment caller;

	public GetRawAgeGenderTask(Fragment caller) {

		super();
		this.caller = caller;
	}


	@Override
	protected RawAgeGenderResponse doInBackground(StatsChartParams... params) {

		String url;
		// Version "3" webzines use the fixed API host; all others use their own domain as the
		// base.
		if (params[0].getWebzine().getVersion().contentEquals("3")) {
			url = "https://api.obvizo.net/";
		} else {
			url = params[0].getWebzine().getDomaine();
		}

		String urlm = url + "/userapi/app/stat/getStatAge";
		urlm = Uri.parse(urlm).buildUpon()
				.appendQueryParameter("appId", params[0].getWebzine().getWebzineId())
				.appendQueryParameter("gender", "male")
				.build().toString();

		String urlf = url + "/userapi/app/stat/getStatAge";
		urlf = Uri.parse(urlf).buildUpon()
				.appendQueryParameter("appId", params[0].getWebzine().getWebzineId())
				.appendQueryParameter("gender", "female")
				.build().toString();

		String urlg = url + "/userapi/app/stat/getStatGender";
		urlg = Uri.parse(urlg).buildUpon()
				.appendQueryParameter("appId", params[0].getWebzine().getWebzineId())
				.build().toString();

		// Returns before any network call when the fragment is detached; the URLs built above are
		// then unused.
		if (caller == null || !caller.isAdded()) {
			return null;
		}

		GBLog.d(getClass().getName(), "calling url:" + urlm);
		GBLog.d(getClass().getName(), "calling url:" + urlf);

		List<Integer> maleAge = request(urlm, params[0].getWebzine());
		List<Integer> femaleAge = request(urlf, params[0].getWebzine());
		Map<String, Integer> gender = getTotal(urlg, params[0].getWebzine());

		// The result is null only when both age lists are null or empty. One non-empty list is
		// enough to build a response, and a side whose request failed becomes a null map through
		// formatResponse.
		if ((maleAge == null || maleAge.isEmpty()) && (femaleAge == null || femaleAge.isEmpty())) {

			return null;
		} else {
			// If the totals request failed, both totals are 0. Otherwise they are read from the
			// "male" and "female" keys.
			if (gender != null) {
				return new RawAgeGenderResponse(formatResponse(maleAge), formatResponse(femaleAge), gender.get("male"), gender.get("female"));
			} else {
				return new RawAgeGenderResponse(formatResponse(maleAge), formatResponse(femaleAge), 0, 0);
			}
		}
	}

	/**
	 * Returns each key of the response's "values" object with its int value. It returns null on a
	 * non-2xx status, a read error or malformed JSON.
	 */
	private Map<String, Integer> getTotal(String call, Webzine webzine) {
		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", webzine.getApiKey());
		headers.put("API-SECRET", webzine.getApiSecret());
		HttpResult httpResult = GBNetworkManager.instance().get(call, null, headers, -1);
		if (!httpResult.is2XX()) {
			return null;
		} else {
			Map<String, Integer> value = new DefaultHashMap<String, Integer>(0);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
				StringBuilder jsonString = new StringBuilder();
				String read;
				while ((read = in.readLine()) != null) {
					jsonString.append(read);
				}

				JSONObject json = new JSONObject(jsonString.toString());
				JSONObject values = json.getJSONObject("values");

				@SuppressWarnings("unchecked")
				Iterator<String> keys = values.keys();

				while (keys.hasNext()) {
					String localetotal = keys.next();
					value.put(localetotal, values.getInt(localetotal));
				}
				return value;


			} catch (IOException e) {

				return null;
			} catch (JSONException e) {

				return null;
			}

		}


	}

	@Override
	protected void onPostExecute(RawAgeGenderResponse result) {
		// Returns quietly when the fragment is detached or has no view, so results from a task
		// that outlives its screen are dropped.
		if (caller == null || !caller.isAdded() || caller.getView() == null) {
			return;
		}
		if (result != null) {
			GBLog.d(getClass().getName(), result.toString());
		}
		if (caller instanceof StatsSocialFragment) {
			((StatsSocialFragment) caller).setRawAgeGender(result);
		}
	}

	/**
	 * Works like getTotal but keeps only the values of "values", in key iteration order, and drops
	 * the keys. formatResponse reads each value as one user's age.
	 */
	private List<Integer> request(String call, Webzine webzine) {

		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", webzine.getApiKey());
		headers.put("API-SECRET", webzine.getApiSecret());
		HttpResult httpResult = GBNetworkManager.instance().get(call, null, headers, -1);
		if (!httpResult.is2XX()) {
			return null;
		} else {
			List<Integer> values = new ArrayList<Integer>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
				StringBuilder jsonString = new StringBuilder();
				String read;
				while ((read = in.readLine()) != null) {
					jsonString.append(read);
				}

				JSONObject json = new JSONObject(jsonString.toString());
				JSONObject aval = json.getJSONObject("values");

				@SuppressWarnings("unchecked")
				Iterator<String> keys = aval.keys();

				while (keys.hasNext()) {
					String key = keys.next();
					values.add(aval.getInt(key));
				}
				return values;


			} catch (IOException e) {

				return null;
			} catch (JSONException e) {

				return null;
			}

		}
	}

	/**
	 * Counts ages into brackets. For example, ages [15, 30, 44, 70, 10] give 13-17:1, 25-34:1,
	 * 35-44:1 and 65-100:2, because any age that matches no earlier bracket, including one under
	 * 13, falls into 65-100. A null list gives a null map and an empty list gives an empty map.
	 */
	private Map<String, Integer> formatResponse(List<Integer> data) {
		Map<String, Integer> res = null;
		if (data != null) {
			// The map is built with 0 as its default, and each increment relies on that so the
			// first get of a bracket returns a number.
			res = new DefaultHashMap<String, Integer>(0);
			int size = data.size();

			for (int i = 0; i < size; i++) {
				int age = data.get(i);

				if (age >= 13 && age <= 17) {
					res.put("13-17", res.get("13-17") + 1);
				} else if (age >= 18 && age <= 24) {
					res.put("18-24", res.get("18-24") + 1);
				} else if (age >= 25 && age <= 34) {
					res.put("25-34", res.get("25-34") + 1);
				} else if (age >= 35 && age <= 44) {
					res.put("35-44", res.get("35-44") + 1);
				} else if (age >= 44 && age <= 54) {
					res.put("44-54", res.get("44-54") + 1);
				} else if (age >= 55 && age <= 64) {
					res.put("55-64", res.get("55-64") + 1);
				} else {
					res.put("65-100", res.get("65-100") + 1);
				}
			}
		}
		return res;
	}

}
