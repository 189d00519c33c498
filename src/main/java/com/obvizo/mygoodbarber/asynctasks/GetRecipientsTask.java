/*
 * Asks the push API how many devices a push with the chosen targeting would reach. doInBackground
 * turns each set PushParams filter into a query parameter: lists become quoted JSON arrays, and
 * per-platform device or OS choices become a JSON object. It sends the request with the webzine's
 * key headers and parses the count. onPostExecute gives a non-null count to whichever of the three
 * push screens started the task.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.AlphabeticalListActivity;
import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushRecipientsResponseJsonParser;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class GetRecipientsTask extends AsyncTask<PushParams, Void, RecipientsCount> {

	private Webzine webzine;
	private Activity caller;

	public GetRecipientsTask(Activity caller, Webzine webzine) {
		this.caller = caller;
		this.webzine = webzine;
	}

	@Override
	protected RecipientsCount doInBackground(PushParams... parameters) {


		PushParams params = parameters[0];

		RecipientsCount result = null;


		Uri.Builder builder = Uri.parse("https://api.obvizo.net/pushapi/recipientsCount/").buildUpon().appendQueryParameter("webzine_id", webzine.getWebzineId());
		// Null or empty country and city lists are left out of the query instead of being sent as
		// [].
		if (params.getCountry() != null && !params.getCountry().isEmpty()) {
			builder.appendQueryParameter("country", formatList(params.getCountry()));
		}
		if (params.getCity() != null && !params.getCity().isEmpty()) {
			builder.appendQueryParameter("city", formatList(params.getCity()));
		}
		// A radius below 10 is not sent.
		if ((params.getRadius() >= 10)) {
			builder.appendQueryParameter("radius", String.valueOf(params.getRadius()));
		}
		if (params.getLanguage() != null) {
			builder.appendQueryParameter("language", params.getLanguage());
		}
		// Device and OS filters are sent when either platform has entries; formatDictionnary then
		// writes only the platforms that do.
		if ((params.getDeviceAndroid() != null && !params.getDeviceAndroid().isEmpty()) || (params.getDeviceIPhone() != null && !params.getDeviceIPhone().isEmpty())) {
			builder.appendQueryParameter("device_name", formatDictionnary(params.getDeviceAndroid(), params.getDeviceIPhone()));
		}
		if ((params.getOsAndroid() != null && !params.getOsAndroid().isEmpty()) || (params.getOsIPhone() != null && !params.getOsIPhone().isEmpty())) {
			builder.appendQueryParameter("os_version", formatDictionnary(params.getOsAndroid(), params.getOsIPhone()));
		}
		if (params.getNoupdate() != 0) {
			// Any nonzero noupdate flag sends the webzine's iPhone and Android versions as a
			// two-element list, iPhone first.
			builder.appendQueryParameter("outdated_version", "[" + webzine.getIphoneVersion() + "," + webzine.getAndroidVersion() + "]");
		}
		if (params.getNopush() != 0) {
			builder.appendQueryParameter("no_push", String.valueOf(params.getNopush()));
		}
		// Zero still counts: 0 sends "[0,0]" and 5 sends "[0,5]". Only a negative value leaves out
		// period_launch.
		if (params.getApplaunchs() >= 0) {
			String string = String.format("[0,%d]", params.getApplaunchs());
			builder.appendQueryParameter("period_launch", string);
		}


		String url = builder.build().toString();

		GBLog.d(getClass().getName(), "calling url" + url);


		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", webzine.getApiKey());
		headers.put("API-SECRET", webzine.getApiSecret());
		HttpResult httpResult = GBNetworkManager.instance().get(url, null, headers, -1);
		// A non-2xx status and a parse IOException both yield null, which onPostExecute ignores.
		if (!httpResult.is2XX()) {
			return null;
		}
		InputStream stream = httpResult.getDownloadStream();
		try {
			result = new PushRecipientsResponseJsonParser().parse(stream);
		} catch (IOException e) {
			result = null;
		}


		return result;

	}


	@Override
	protected void onPostExecute(RecipientsCount result) {
		if (result != null) {
			GBLog.d(getClass().getName(), result.toString());
			if (caller instanceof PushOptionsActivity) {
				((PushOptionsActivity) caller).setRecipients(result);
			} else if (caller instanceof AlphabeticalListActivity) {
				((AlphabeticalListActivity) caller).setRecipients(result);
			} else if (caller instanceof PushPreviewActivity) {
				((PushPreviewActivity) caller).setRecipients(result);
			}
		}


	}

	/**
	 * Wraps each item in double quotes and joins them with commas. For example, [FR, DE] becomes
	 * ["FR","DE"], and an empty list becomes [].
	 */
	private String formatList(List<String> list) {
		StringBuilder sb = new StringBuilder();
		int size = list.size();
		String coma = "";
		sb.append("[");
		for (int i = 0; i < size; i++) {
			sb.append(coma);
			coma = ",";
			sb.append("\"");
			sb.append(list.get(i));
			sb.append("\"");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Builds, for example, {"android":["A","B"],"iphone":"any_iphone"}. A platform whose list
	 * contains its push_models_all string resource becomes a single any_ marker instead of a list.
	 * The comma is added only when both platforms are present, so a single platform gives
	 * {"android":[...]}.
	 */
	private String formatDictionnary(List<String> listAndroid, List<String> listIphone) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (listAndroid != null && !listAndroid.isEmpty()) {
			if (listAndroid.contains(caller.getString(R.string.push_models_all_android))) {
				sb.append("\"android\":\"any_android\"");
			} else {
				sb.append("\"android\":");
				sb.append(formatList(listAndroid));
			}
			if (listIphone != null && !listIphone.isEmpty()) {
				sb.append(",");
			}
		}
		if (listIphone != null && !listIphone.isEmpty()) {
			if (listIphone.contains(caller.getString(R.string.push_models_all_ios))) {
				sb.append("\"iphone\":\"any_iphone\"");
			} else {
				sb.append("\"iphone\":");
				sb.append(formatList(listIphone));
			}
		}

		sb.append("}");
		return sb.toString();
	}

}
