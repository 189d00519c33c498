/*
 * Counts the pushes a webzine has sent this month and lets the push list screen decide whether
 * more can be sent. doInBackground asks the count endpoint for the first of the current month
 * through today, using the webzine's key headers, and parses the reply. onPostExecute compares the
 * count with the webzine's push maximum and then either hides the list or loads it.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.datamodels.PushCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushCountJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class GetPushCountTask extends AsyncTask<Webzine, Void, PushCount> {

	private Webzine mWebzine;
	private Activity caller;


	/**
	 * This webzine supplies the id and the push maximum, while the one passed to execute supplies
	 * the API credentials, so a run reads both.
	 */
	public GetPushCountTask(Activity caller, Webzine webzine) {
		this.caller = caller;
		this.mWebzine = webzine;
	}


	@Override
	protected PushCount doInBackground(Webzine... params) {


		// Format the date
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar today = Calendar.getInstance();
		// The calendar is changed in place and firstDayMonth is the same object. lastDayMonth is a
		// fresh instance, so it still holds today.
		today.set(Calendar.DAY_OF_MONTH, 1);
		Calendar firstDayMonth = today;

		String firstDayMonthStr = dateformat.format(firstDayMonth.getTime());

		Calendar lastDayMonth = Calendar.getInstance();
		String lastDayMonthStr = dateformat.format(lastDayMonth.getTime());


		String call = Uri.parse("https://api.obvizo.net/pushapi/pushCount/").buildUpon()
				.appendQueryParameter("webzine_id", mWebzine.getWebzineId())
				.appendQueryParameter("starting_at", firstDayMonthStr)
				.appendQueryParameter("ending_at", lastDayMonthStr).build().toString();

		GBLog.d(getClass().getName(), "calling url:" + call);

		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", params[0].getApiKey());
		headers.put("API-SECRET", params[0].getApiSecret());
		HttpResult httpResult = GBNetworkManager.instance().get(call, null, headers, -1);
		// Any non-2xx status returns null, which onPostExecute handles like a reached quota.
		if (!httpResult.is2XX()) {
			return null;
		} else {
			try {
				return new PushCountJsonParser().parse(httpResult.getDownloadStream());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

	}


	@Override
	protected void onPostExecute(PushCount result) {
		// A null result takes the quota-reached branch, showing 0 and hiding the list. Otherwise,
		// with a maximum of 100, a count of 100 hides the list while 99 shows the quota and calls
		// getList(false).
		if (result == null || result.getResult() >= Integer.valueOf(mWebzine.getPushMax())) {
			UiUtils.hideProgressCircle(caller);
			if (caller instanceof PushListActivity) {
				if (result != null)
					((PushListActivity) caller).showQuota(result.getResult());
				else
					((PushListActivity) caller).showQuota(0);
				((PushListActivity) caller).hidePushList();
			}
		} else {
			GBLog.d(getClass().getName(), result.toString());
			if (caller instanceof PushListActivity) {
				((PushListActivity) caller).showQuota(result.getResult());
				((PushListActivity) caller).getList(false);
			}

		}


	}
}
