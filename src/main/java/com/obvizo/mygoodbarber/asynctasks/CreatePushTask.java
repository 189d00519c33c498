/*
 * Schedules a push notification by turning one PushParams into query parameters on a GET request
 * to the push API, sent off the main thread with the webzine's key and secret as headers.
 * doInBackground builds the URL from the webzine, the logged-in user and the optional targeting
 * filters, each added only when set; formatList and formatDictionnary write the list values as
 * JSON-like text. A 2xx reply yields "ok" and any other reply null, and onPostExecute turns that
 * into a success or failure callback when the caller is a PushPreviewActivity.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.DateUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CreatePushTask extends AsyncTask<PushParams, Void, String>{
	
	/**
	 * Kept for the result callback and, in formatDictionnary, for the localized "all models"
	 * strings.
	 */
	private Activity caller;
	private Webzine webzine;
	private LoginInfo loginInfo;

	public CreatePushTask(Activity act, Webzine webzine, LoginInfo loginInfo){
		this.caller = act;
		this.webzine = webzine;
		this.loginInfo = loginInfo;
	}
	
	@Override
	protected String doInBackground(PushParams... params) {
		// Only the first PushParams is used; p is also changed in place when its time converts to
		// UTC.
		PushParams p = params[0];
		
		// create url and append params
		Uri.Builder b = Uri.parse("https://api.pushservice.example/pushapi/create/").buildUpon();
		b.appendQueryParameter("webzine_id", webzine.getWebzineId());
		
		// convert the scheduled time to UTC
		Calendar c = DateUtils.toUTC(p.getTime());
		// When toUTC returns null the time is left as given.
		if (c != null){
			p.setTime(c);
		}
		// A nonzero local-time flag makes the send time at least 24 hours from now. Example: at
		// 10:00 UTC on day D, a requested 14:00 on D is before 10:00 on D+1, so will_be_sent_at
		// becomes D+1 at 10:00; a request for D+2 at 08:00 is sent as given.
		if (p.getLocaltime() != 0 ){
			b.appendQueryParameter("use_local_time", String.valueOf(p.getLocaltime()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// c2 starts at the current moment in UTC.
			Calendar c2 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			
			c2.add(Calendar.HOUR, 24);
			// The time is parsed with the device locale in UTC. If parsing
			// fails, no will_be_sent_at is sent at all.
			try {
				if (sdf.parse(p.getTime()).before(c2.getTime())){
					String newtime = sdf.format(c2.getTime());
					GBLog.d(getClass().getName(), "new local time: "+newtime);
					// set backend local time
					b.appendQueryParameter("will_be_sent_at", newtime); 
				}
				else{
					b.appendQueryParameter("will_be_sent_at", p.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else{
			b.appendQueryParameter("will_be_sent_at", p.getTime());
		}
		b.appendQueryParameter("message", p.getMessage());
		b.appendQueryParameter("rootzine", webzine.getDomaine());
	
		b.appendQueryParameter("scheduled_by", String.valueOf(loginInfo.getUserId()));
		if (p.getSound() != null)
			b.appendQueryParameter("sound", p.getSound());
		if (p.getBadge() != 0){
			b.appendQueryParameter("badge",String.valueOf(p.getBadge()));
		}
		if (p.getCountry() != null && !p.getCountry().isEmpty()){
			b.appendQueryParameter("country", formatList(p.getCountry()));
		}
		if (p.getCity() != null && !p.getCity().isEmpty()){
			b.appendQueryParameter("city", formatList(p.getCity()));
		}
		// Radius is sent only from 10 up; smaller values, including 0, leave the filter off.
		if (p.getRadius() >= 10){
			b.appendQueryParameter("radius",String.valueOf(p.getRadius()));
		}
		if (p.getLanguage() != null){
			b.appendQueryParameter("language", p.getLanguage());
		}
		// Sent when either platform list has entries; formatDictionnary then writes only the
		// platforms that do.
		if (((p.getDeviceAndroid() != null && !p.getDeviceAndroid().isEmpty()) || (p.getDeviceIPhone() != null && !p.getDeviceIPhone().isEmpty())))
			b.appendQueryParameter("device_name",formatDictionnary(p.getDeviceAndroid(), p.getDeviceIPhone()));
		if (((p.getOsAndroid() != null && !p.getOsAndroid().isEmpty()) || (p.getOsIPhone() != null && !p.getOsIPhone().isEmpty())))
			b.appendQueryParameter("os_version", formatDictionnary(p.getOsAndroid(), p.getOsIPhone()));
		if (p.getNoupdate() != 0){
			// Carries the webzine's current iPhone and Android versions, not a value from p.
			b.appendQueryParameter("outdated_version", "["+webzine.getIphoneVersion()+","+webzine.getAndroidVersion()+"]");
		}
		if (p.getNopush() != 0){
			b.appendQueryParameter("no_push", String.valueOf(p.getNopush()));
		}
		// Any value from 0 up is sent as a range from zero, e.g. 5 gives [0,5]; a negative value
		// leaves the filter off.
		if (p.getApplaunchs() >= 0){
			b.appendQueryParameter("period_launch", String.format("[0,%d]",p.getApplaunchs() ));
		}
		Uri u = b.build();
		
		String url = u.toString();
		GBLog.d(getClass().getName(), "calling url"+url);
		
		Map<String, String> headers = new ArrayMap<String, String> ();
		headers.put("API-KEY", webzine.getApiKey());
		headers.put("API-SECRET", webzine.getApiSecret());
		 
		// All push data goes in the URL of a GET; the key and secret travel only as headers.
		HttpResult res = GBNetworkManager.instance().get(url, null, headers, -1);
		// Any non-2xx reply returns null, which onPostExecute reports as a failure.
		if (!res.is2XX()){
			return null;
		}
		
		return "ok";
	}
	
	
	@Override
    protected void onPostExecute(String result) {
		// Callers that are not a PushPreviewActivity get no callback either way.
		if (result != null){
			GBLog.d(getClass().getName(), result);
			if (caller instanceof PushPreviewActivity){
				((PushPreviewActivity)caller).notifyPushWentOkay();
			}
		}
		else{
			if (caller instanceof PushPreviewActivity){
				((PushPreviewActivity)caller).notifyPushWentBad("");
			}
		}
    }
	
	
	/**
	 * Wraps each item in double quotes and joins them with commas inside brackets: [FR, IT] gives
	 * ["FR","IT"] and an empty list gives []. next keeps the comma off the first item.
	 */
	private String formatList(List<String> l){
		StringBuilder sb = new StringBuilder();
		boolean next = false;
		sb.append("[");
		for (int i = 0, n = l.size(); i < n; i++){
			sb.append(next ? ",": "");
			next = true;
			sb.append("\"");
			sb.append(l.get(i));
			sb.append("\"");
		}
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Builds an object with an android key, an iphone key or both, skipping null or empty lists. A
	 * list holding the localized all-models string collapses to "any_android" or "any_iphone"
	 * instead of its items, e.g. android [all] and iphone [X] give
	 * {"android":"any_android","iphone":["X"]}; both empty give {}.
	 */
	private String formatDictionnary(List<String> android, List<String> iphone){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (android!= null && !android.isEmpty()){
			if (android.contains(caller.getString(R.string.push_models_all_android))){
				sb.append("\"android\""+":"+"\"any_android\"");
			}
			else{
				sb.append("\"android\"");
				sb.append(":");
				sb.append(formatList(android));
			}
			// The comma is written only when an iphone entry will follow.
			if (iphone != null && !iphone.isEmpty())
				sb.append(",");
		}
		if (iphone!= null && !iphone.isEmpty()){
			if (iphone.contains(caller.getString(R.string.push_models_all_ios))){
				sb.append("\"iphone\""+":"+"\"any_iphone\"");
			}
			else{
				sb.append("\"iphone\"");
				sb.append(":");
				sb.append(formatList(iphone));
			}
		}
		sb.append("}");
		return sb.toString();
	}

}
