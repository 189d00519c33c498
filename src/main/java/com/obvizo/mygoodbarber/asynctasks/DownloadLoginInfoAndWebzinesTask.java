/*
 * Logs in by downloading an XML document from a URL, parsing it into login info plus a list of
 * webzines, and then choosing the next screen on the main thread. doInBackground records a
 * connection failure or a not-found API reply in two flags and returns null on any failure;
 * onPostExecute reads those flags first, then the result. On success it marks the session logged
 * in and opens either the webzine grid or, for a deep link in the caller's intent extras, a
 * support or test screen for the linked webzine. Failures show an error on a LoginActivity caller,
 * or restart LoginActivity with a cleanup flag from any other caller.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.exceptions.ApiException;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.parsers.LoginInfoAndWebzinesXmlParser;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadLoginInfoAndWebzinesTask extends AsyncTask<String, Void, LoginAndWebzines>{
	
	private Activity mCaller;
	private boolean mLoginError = false;
	private boolean mConnectionError = false;
	
	public DownloadLoginInfoAndWebzinesTask(Activity caller){
		mCaller = caller;
	}
	
	@Override
    protected LoginAndWebzines doInBackground(String... urls) {
		try{
			// Only the first URL is used.
			return loadXmlFromNetwork(urls[0]);
		} catch (IOException e) {
            mConnectionError = true;
            GBLog.e("DownloadXmlTask", "connection error");
		} catch (XmlPullParserException e) {
			// A parse error sets neither flag, so onPostExecute sees a null result and goes
			// through executeErrorOnResult.
			GBLog.e("DownloadXmlTask", "xml parsing error"+e.toString());
        } catch (ApiException e){
        	// Only NOT_FOUND counts as wrong credentials; other statuses end the same way as a
        	// parse error.
        	switch(e.getStatus()){
				case NOT_FOUND:
					mLoginError = true;
					break;
				default:
					break;
        	}
        } 
		return null;
    }
	
	private LoginAndWebzines loadXmlFromNetwork(String urlString) throws IOException, XmlPullParserException, ApiException {
        InputStream stream = null;
        LoginInfoAndWebzinesXmlParser loginAndWebzineParser = new LoginInfoAndWebzinesXmlParser();
        LoginAndWebzines loginAndWebzines = null;

        try {
            stream = NetworkUtils.downloadUrl(urlString);
            GBLog.d(getClass().getName(), "stream not null");
            loginAndWebzines = loginAndWebzineParser.parse(stream);
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
        return loginAndWebzines;
    }
	
	@Override
    protected void onPostExecute(LoginAndWebzines result) {
		super.onPostExecute(result);
		Intent i;
		// Extras of the intent that started the caller; a "link" entry here is the deep link.
		Bundle deeplinkExtra = mCaller.getIntent().getExtras();
		// Checks run in this order: connection failure, wrong credentials, null result, missing
		// webzine list, then success.
		if(!mConnectionError){
			if(!mLoginError){
				if(mCaller instanceof LoginActivity){
					((LoginActivity)mCaller).clearInfoErrorText();
				}
				// Reached on a parse error or an API error other than NOT_FOUND.
				if(result == null){
					executeErrorOnResult();
					return;
				}
				ArrayList<Webzine> webzines = result.getWebzines();
				LoginInfo loginInfo = result.getLoginInfo();
				if(webzines == null){
					if(mCaller instanceof LoginActivity){
						((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
					    ((LoginActivity)mCaller).setLoginButtonClickable();
					}
					else{
						// Other callers go back to LoginActivity, passing the deep link on.
						i = new Intent(mCaller, LoginActivity.class);
					    if(deeplinkExtra != null){i.putExtra("link", deeplinkExtra.getString("link"));}
						Toast.makeText(mCaller, mCaller.getString(R.string.err_connection_no_response), Toast.LENGTH_SHORT).show();
						mCaller.startActivity(i.putExtra("cleanup", true));
					}
					return;
				}				
				else{
					// A link without a webzine id after "=" opens the grid, as no link does.
					if(deeplinkExtra != null && deeplinkExtra.getString("link") != null && deeplinkExtra.getString("link").split("=").length > 1){
						String link = deeplinkExtra.getString("link");
						
						if (link.contains("support")) {
							i = new Intent(mCaller, SupportActivity.class);
						} else {
							i = new Intent(mCaller, TestYourAppActivity.class);
						}
						// The id is the text between the first and second "=", e.g.
						// "support?id=42" gives "42" and opens SupportActivity; with no matching
						// id getWebzine returns null and that null is put as the extra.
						i.putExtra("webzine", getWebzine(webzines, link.split("=")[1]));
						// Five webzines or fewer return to "slide", more to "grid".
						if (webzines.size() <= 5) {
							i.putExtra("returnTo", "slide");
						} else {
							i.putExtra("returnTo", "grid");
						}
					}
					else{
						GBLog.d(getClass().getName(), "starting grid view");
						i = new Intent(mCaller, WebzineGridActivity.class);
					}
					i.putParcelableArrayListExtra("webzines", webzines);
					i.putExtra("loginInfo", loginInfo);
					// Marks the session logged in before the next screen starts.
					LogoutEventListener.getInstance().login();		
					mCaller.startActivity(i);
					UiUtils.forwardTransition(mCaller);
				}
			}
			else{
				if(mCaller instanceof LoginActivity){
					((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_wrong_userpass));
				    ((LoginActivity)mCaller).setLoginButtonClickable();
				}
				else{
					Intent intent = new Intent(mCaller, LoginActivity.class);
					if(deeplinkExtra != null){intent.putExtra("link", deeplinkExtra.getString("link"));}
					mCaller.startActivity(intent.putExtra("cleanup", true));
				}
			}
		}
		else{
			if(mCaller instanceof LoginActivity){
				((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
			    ((LoginActivity)mCaller).setLoginButtonClickable();
			}
			else{
				// Unlike the other paths to LoginActivity, this one does not pass the deep link
				// on.
				mCaller.startActivity(new Intent(mCaller, LoginActivity.class).putExtra("cleanup", true));
			}
		}
		// Runs after every branch that does not return early; those branches re-enable the button
		// themselves.
		if(mCaller instanceof LoginActivity){
			((LoginActivity)mCaller).setLoginButtonClickable();
		}
	}
	
	/**
	 * Linear search by exact id match; returns the first match or null.
	 */
	private Webzine getWebzine(ArrayList<Webzine> webzines, String webzineId) {
		int n = webzines.size();
		for (int i = 0; i < n; i++) {
			if (webzines.get(i).getWebzineId().equals(webzineId)) {
				return webzines.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Same handling as a missing webzine list: error text on a LoginActivity, otherwise back to
	 * LoginActivity with the deep link and cleanup set.
	 */
	private void executeErrorOnResult(){
		if(mCaller instanceof LoginActivity){
			((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
		    ((LoginActivity)mCaller).setLoginButtonClickable();
		}
		else{
			Intent intent = new Intent(mCaller, LoginActivity.class);
			Bundle deeplinkExtra = mCaller.getIntent().getExtras();
			if (deeplinkExtra != null) {
				intent.putExtra("link", deeplinkExtra.getString("link"));
			}
			mCaller.startActivity(intent.putExtra("cleanup", true));
		}
	}
}
