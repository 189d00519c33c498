/*
 * Downloads one page of the webzine's push history and hands it to the push list screen.
 * doInBackground requests the given page with the key headers and parses it. For page 1 only, it
 * also writes the parsed list as JSON to a cache-dir file named after the webzine id.
 * onPostExecute passes a non-null list and its page number to setPushList.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushListJsonParser;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class GetPushListTask extends AsyncTask<Webzine, Void, PushList> {

	private Activity caller;
	/**
	 * Sent as the page query parameter; only page 1 is written to the cache.
	 */
	private int page;

	public GetPushListTask(Activity caller, int page) {
		this.caller = caller;
		this.page = page;
	}


	@Override
	protected PushList doInBackground(Webzine... params) {

		PushList result = null;

		String call = Uri.parse("https://api.obvizo.net/pushapi/list/").buildUpon()
				.appendQueryParameter("webzine_id", params[0].getWebzineId())
				.appendQueryParameter("page", String.valueOf(page)).build().toString();

		GBLog.d(getClass().getName(), "calling url:" + call);

		Webzine webzine = params[0];
		FileWriter writer = null;
		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", params[0].getApiKey());
		headers.put("API-SECRET", params[0].getApiSecret());
		HttpResult httpResult = GBNetworkManager.instance().get(call, null, headers, -1);
		if (!httpResult.is2XX()) {
			return null;
		}
		InputStream stream = httpResult.getDownloadStream();
		// An IOException from parsing or from writing the cache is swallowed. If parsing succeeded
		// but the write failed, the parsed list is still returned.
		try {
			result = new PushListJsonParser().parse(stream);

			// Because only page 1 is written, later pages never overwrite the cache file.
			if (result != null && page == 1) {

				writer = new FileWriter(caller.getCacheDir() + "/" + webzine.getWebzineId() + "_pushlist.json");

				JsonParserFactory.getObjectMapper().writeValue(writer, result);
			}
		} catch (IOException e) {
		} finally {
			// Closing in finally releases the file even when writeValue throws.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}


		return result;

	}


	@Override
	protected void onPostExecute(PushList result) {
		if (result != null && caller instanceof PushListActivity) {
			((PushListActivity) caller).setPushList(result, page);

		}


	}

}
