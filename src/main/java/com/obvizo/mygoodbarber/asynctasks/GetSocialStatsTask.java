/*
 * Loads aggregated social statistics by city, country or language for the stats fragment.
 * doInBackground picks the endpoint from the params type and builds the request against the
 * webzine's base with the key headers. It then parses the body for that type. onPostExecute passes
 * the result, null included, to the fragment while it is still attached and has a view.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.datamodels.SocialStatsParams;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.parsers.SocialStatsJsonParser;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetSocialStatsTask extends AsyncTask<SocialStatsParams, Void, SocialsStatsResult> {


	private Fragment caller;

	public GetSocialStatsTask(Fragment caller) {

		super();
		this.caller = caller;
	}

	@Override
	protected SocialsStatsResult doInBackground(SocialStatsParams... params) {
		SocialStatsParams statsParams = params[0];
		// Version "3" webzines use the fixed API host and others use their own domain, the same
		// rule as the age and gender task.
		String url = statsParams.getWebzine().getVersion().contentEquals("3") ? "https://api.obvizo.net/" : statsParams.getWebzine().getDomaine();
		String call;
		// Any type other than "cities" or "countries" falls through to language stats. A null type
		// throws NullPointerException, because a String switch hashes its value.
		switch (statsParams.getType()) {
			case "cities":
				call = url + "/statsapi/agregates/city_global/";
				break;
			case "countries":
				call = url + "/statsapi/agregates/country_global/";
				break;
			default:
				call = url + "/statsapi/agregates/language_global/";
				break;
		}

		String urlReq = Uri.parse(call).buildUpon()
				.appendQueryParameter("webzine_id", statsParams.getWebzine().getWebzineId())
				.build()
				.toString();

		if (caller == null || !caller.isAdded()) {
			return null;
		}
		GBLog.d(getClass().getName(), "calling url:" + urlReq);


		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", statsParams.getWebzine().getApiKey());
		headers.put("API-SECRET", statsParams.getWebzine().getApiSecret());
		// The body is parsed whatever the HTTP status. An IOException is printed and leaves the
		// result null.
		HttpResult httpResult = GBNetworkManager.instance().get(urlReq, null, headers, -1);

		SocialsStatsResult result = null;
		try {
			result = new SocialStatsJsonParser().parse(httpResult.getDownloadStream(), statsParams.getType());
		} catch (IOException e) {
			e.printStackTrace();
		}


		return result;
	}

	@Override
	protected void onPostExecute(SocialsStatsResult result) {
		if (caller == null || !caller.isAdded()) {
			return;
		}
		if (caller.getView() == null) {
			return;
		}
		if (caller instanceof StatsSocialFragment) {
			((StatsSocialFragment) caller).setSocialStats(result);
		}
	}

}
