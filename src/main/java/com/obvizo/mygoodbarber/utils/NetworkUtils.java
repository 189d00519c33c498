package com.obvizo.mygoodbarber.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.asynctasks.DownloadLoginInfoAndWebzinesTask;
import com.obvizo.mygoodbarber.asynctasks.UnregisterUserToken;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Network helpers of the back office: login request, plain downloads and the connection state.
 */
public final class NetworkUtils {

	private static final String TAG = "NetworkUtils";

	private NetworkUtils() {
	}

	/**
	 * Logs in with an account id and either the typed password (isRawPassword) or the hash saved
	 * by an earlier login. The hash is md5 of the password; the id and hash are saved in the
	 * preferences, then the login call is sent on api_base_url, signed like user.logout, and its
	 * answer is handled by DownloadLoginInfoAndWebzinesTask. Logouts that failed earlier (ids kept
	 * under "userId") are sent first. With no connection nothing is sent: the login screen shows
	 * the error.
	 */
	public static void requestLogin(String accountId, String passwordOrHash, final Activity caller,
			boolean isRawPassword) {

		if (!checkConnection(caller)) {
			GBLog.d(TAG, "login: no connection");
			// On the login screen the error is shown in place; elsewhere the login screen opens
			// with "noconnection", carrying over any "link" extra.
			if (caller instanceof LoginActivity) {
				((LoginActivity) caller).showError(caller.getString(R.string.err_no_connection));
				((LoginActivity) caller).setLoginButtonClickable();
			} else {
				Intent intent = new Intent(caller, LoginActivity.class).putExtra("noconnection", true);
				if (caller.getIntent() != null && caller.getIntent().getStringExtra("link") != null) {
					intent.putExtra("link", caller.getIntent().getStringExtra("link"));
				}
				caller.startActivity(intent);
				UiUtils.forwardTransition(caller);
			}
			return;
		}

		// The typed password is hashed once here; a saved hash is sent as it is and must not be
		// hashed again.
		String hash = isRawPassword ? HashUtils.md5(passwordOrHash) : passwordOrHash;

		SharedPreferences preferences = caller.getSharedPreferences(
				caller.getString(R.string.preferences), Context.MODE_PRIVATE);
		// Saved before the request is sent, so the values stay stored even when this login fails.
		preferences.edit()
				.putString("accountId", accountId)
				.putString("hash", hash)
				.apply();

		String method = caller.getString(R.string.api_user_login);
		String apiKey = caller.getString(R.string.api_key);
		// md5 of secret, then API key, then method name, joined with no separators.
		String apiSig = HashUtils.md5(caller.getString(R.string.api_secret) + apiKey + method);
		// login and hash are URL-encoded; the key and signature are sent as they are.
		final String loginUrl = caller.getString(R.string.api_base_url) + "?method=" + method
				+ "&login=" + Uri.encode(accountId) + "&hash=" + Uri.encode(hash)
				+ "&api_key=" + apiKey + "&api_sig=" + apiSig + "&platform=android";

		Set<String> pendingLogouts = preferences.getStringSet("userId", null);
		if (pendingLogouts != null && !pendingLogouts.isEmpty()) {
			// A copy: the task empties the set it is given as each logout goes through.
			new UnregisterUserToken(new UnregisterUserToken.Callback() {
				@Override
				public void onComplete() {
					// The login starts only once the pending logouts are finished.
					new DownloadLoginInfoAndWebzinesTask(caller).execute(loginUrl);
				}
			}, caller, new HashSet<String>(pendingLogouts)).execute();
		} else {
			new DownloadLoginInfoAndWebzinesTask(caller).execute(loginUrl);
		}
	}

	/**
	 * GET on the URL. Throws an IOException when the request fails or the answer is not 2xx, so
	 * the returned stream is never null. The caller closes it.
	 */
	public static InputStream downloadUrl(String url) throws IOException {
		HttpResult result = GBNetworkManager.instance().get(url, null);
		// A non-2xx body is closed here before throwing, so the caller only gets a stream on
		// success.
		if (!result.is2XX() || result.getDownloadStream() == null) {
			InputStream errorStream = result.getDownloadStream();
			if (errorStream != null) {
				errorStream.close();
			}
			throw new IOException("GET failed (HTTP " + result.getHTTPCode() + ")");
		}
		return result.getDownloadStream();
	}

	/**
	 * The decoded image at the URL, or null for an empty URL or on any error.
	 */
	public static Bitmap downloadImage(String url) {
		if (url == null || url.trim().isEmpty()) {
			return null;
		}
		InputStream in = null;
		try {
			in = downloadUrl(url);
			// decodeStream returns null for data that is not an image; that null is returned as
			// is.
			return BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			GBLog.d(TAG, "image not downloaded: " + url + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// the bitmap is already decoded
				}
			}
		}
	}

	/**
	 * Whether the active network is connected.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service is treated as no connection.
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
