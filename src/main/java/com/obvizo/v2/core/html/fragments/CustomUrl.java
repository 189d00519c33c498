package com.obvizo.v2.core.html.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomUrl extends SimpleNavbarFragment {
	private static final String TAG = "CustomUrl";

	private WebView mWebview;
	private ImageView mLoadingOrErrorImage;

	/**
	 * Set by onReceivedError and reset only when the follow-up about:blank load finishes, so
	 * finish callbacks in between keep the WebView hidden.
	 */
	private boolean mHasReceivedError = false;

	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending answer for the page's file input; each stored callback gets exactly one
	 * onReceiveValue call, from onShowFileChooser when it is replaced or from onActivityResult,
	 * and is then cleared.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private Uri mCapturedImageURI = null;

	public CustomUrl() {
		super();
	}

	public CustomUrl(String title, int sectionId) {
		super(title, sectionId);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		// Read once; the home button reuses it and it drives the first load below.
		final String url = Settings.getGbsettingsSectionsUrl(mSectionId);

		//Buttons
		final CommonNavbarButton home = CommonNavbarButton.createHomeButton(getActivity(), mSectionId);

		//Custom margin
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) home.getLayoutParams();
		params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
		home.setLayoutParams(params);

		mNavbar.addRightButton(home, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the configured URL as stored, without the [UDID] substitution that the
				// first load applies.
				mWebview.loadUrl(url);
			}
		});

		final CommonNavbarButton previous = CommonNavbarButton.createPreviousButton(getActivity(), mSectionId);
		mNavbar.addRightButton(previous, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goBack();
			}
		});

		final CommonNavbarButton next = CommonNavbarButton.createNextButton(getActivity(), mSectionId);

		//Custom margin
		params = (RelativeLayout.LayoutParams) next.getLayoutParams();
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_cell_border_width), 0, 0, 0);
		next.setLayoutParams(params);

		mNavbar.addRightButton(next, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebview.goForward();
			}
		});

		// INVISIBLE rather than GONE keeps the buttons' space, so the navbar layout does not
		// shift.
		if (Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
			home.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
			previous.setVisibility(View.INVISIBLE);
		}

		//Inflating the web view
		inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

		// The placeholder shows the loading image until the first successful onPageFinished hides
		// it.
		mLoadingOrErrorImage = (ImageView) v.findViewById(R.id.custom_loading_or_error_image);
		mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));


		mWebview = (WebView) v.findViewById(R.id.custom_webview);
		mWebview.setBackgroundColor(0); // Transparent background
		if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
			mWebview.getSettings().setBuiltInZoomControls(true);
		}
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);

		if (Utils.hasLollipop_API21()) {
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
		}

		mWebview.requestFocus(View.FOCUS_DOWN);
		if (Utils.hasLollipop_API21()) {
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// The origin is allowed without being retained across sessions; when location
				// permission is missing the callback is not answered here.
				if (PermissionsUtils.isLocationPermissionGranted()) {
					callback.invoke(origin, true, false);
				}
			};

			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {

			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Any earlier pending callback gets null first, so the page's previous request
				// ends as cancelled before it is replaced.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");

				if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
					contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);

				// Request code 1 is the one onActivityResult checks to deliver the chosen file.
				startActivityForResult(chooserIntent, 1);
				return true;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Forwards to the three-argument overload; returning true marks the message as
				// handled.
				onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
				return true;
			}
		});

		mWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

				GBLog.v(TAG, "should override url : " + urlString);

				String decodedUrl = "";
				// URLDecoder turns %XX sequences and '+' into characters; if decoding fails the
				// raw URL is used so the matching still runs.
				try {
					decodedUrl = URLDecoder.decode(urlString, "UTF-8");
				} catch (Exception e) {
					GBLog.e(TAG, "Impossible to decode URL", e);
					decodedUrl = urlString;
				}

				GBLog.d(TAG, "shouldOverride: " + decodedUrl);


				// Media files go by extension to an external player, typed so that any audio or
				// video app can take them.
				if (decodedUrl.endsWith(".mp3")) {
					Uri uri = Uri.parse(decodedUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "audio/*");
					view.getContext().startActivity(intent);
					return true;
				} else if (decodedUrl.endsWith(".mp4") || decodedUrl.endsWith(".3gp")) {
					Uri uri = Uri.parse(decodedUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/*");
					view.getContext().startActivity(intent);
					return true;
				} else if(decodedUrl.contains("market://")){
					//check dependency google play and Open application on google play
					IntentUtils.doActionViewAndGetCanResolveIntent(view.getContext(), decodedUrl);
					return true;
				} else if (decodedUrl.startsWith("tel:")){
					startTel(decodedUrl);
					return true;

				} else if (decodedUrl.startsWith("mailto:")){
					startMail(urlString);
					return true;

				} else if (decodedUrl.startsWith("sms:")){
					startSMS(decodedUrl);
					return true;

				} else if (decodedUrl.startsWith("obvizo://openExternal")) {
					startExternalBrowser(urlString);
					return true;
				} else if (decodedUrl.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
					startCustomBrowser(urlString);
					return true;
				} else if(decodedUrl.contains("market://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl)));
					return true;
				} else if (decodedUrl.startsWith("obvizo://maps")) {
					startMap(decodedUrl);
					return true;
				} else if(decodedUrl.startsWith("obvizo://openapp")){
					startApp(decodedUrl);
					return true;
				} else if (decodedUrl.startsWith("obvizo://gotosection")){
					startSection(decodedUrl);
					return true;
				} else if(decodedUrl.endsWith(".pdf") && !Utils.isPDFEmbedded(decodedUrl)){
					if (!Utils.isPDFEmbedded(view.getUrl())){
						view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + decodedUrl);
					} else{
						IntentUtils.doActionView(getActivity(), decodedUrl);
					}
					return true;
				}
				try {
					// A true result means the app's link manager handled the URL; an exception is
					// logged and falls through to the default handling.
					if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), null, decodedUrl, mSectionId, false)) {
						return true;
					}
				} catch (Exception e) {
					GBLog.w(TAG, e.getMessage());
				}

				return super.shouldOverrideUrlLoading(view, urlString);
			}

			@Override
			public void onLoadResource(WebView view, String resource) {
				// Runs for every resource during a load, so the back and forward buttons follow
				// the WebView history as it changes.
				if (view != null) {
					previous.setEnabled(view.canGoBack());
					next.setEnabled(view.canGoForward());
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GBLog.d(TAG, "onPageFinished: " + url);
				// onReceivedError loaded about:blank; when that page finishes, the error
				// placeholder replaces the WebView and the flag resets. A finish for the failing
				// URL itself only keeps the WebView hidden.
				if (mHasReceivedError && url.contentEquals("about:blank")) {
					mHasReceivedError = false;
					mLoadingOrErrorImage.setBackgroundDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
					mLoadingOrErrorImage.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.INVISIBLE);
				} else if (mHasReceivedError){
					mWebview.setVisibility(View.INVISIBLE);
				} else {
					// Successful load: the page is shown and the placeholder hidden, then the
					// iframe and video handling runs on the loaded DOM.
					mWebview.setVisibility(View.VISIBLE);
					mLoadingOrErrorImage.setVisibility(View.INVISIBLE);

					// Handle the iframes of the page
					Utils.handleDetailIframes(view, mSectionId);

					//handle HTML5 video.
					handleHTM5Videos();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				GBLog.d(TAG, "onReceivedError: " + failingUrl + "    description" + description);
				if(description != null && getActivity() != null){
					Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
				}
				mHasReceivedError = true;
				// Replaces the WebView's own error page; the finish of this load is what triggers
				// the error placeholder above.
				mWebview.loadUrl("about:blank");
			}
		});

		if (Utils.isStringValid(url)) {
			// A PDF start URL is loaded through the embedded viewer and also opened in an external
			// app.
			if (url.endsWith(".pdf") && !Utils.isPDFEmbedded(url)) {
				mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);

				// Open it up in an intent
				IntentUtils.doActionView(getActivity(), url);
			} else {
				String udid = StatsManager.getDeviceUdid();
				if (udid == null)
					udid = "";
				mWebview.loadUrl(url.replace("[UDID]", udid));
			}
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// ADJUST_RESIZE shrinks the window for the keyboard so web form fields stay visible;
		// onStop switches back to pan only when hosted by HomeRootActivity.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(getActivity() instanceof HomeRootActivity){
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	private void handleHTM5Videos(){
		// Adds a play listener to each video present when the page finished. On play the video is
		// paused and rewound, and its currentSrc goes to the VideoHTML5 interface registered in
		// onCreateView. The inner function keeps its own index x for each listener. Videos added
		// to the page later get no listener.
		mWebview.loadUrl("javascript:(function(){"+
				"var videos = document.getElementsByTagName(\"video\");"+
				"videosCount = videos.length;"+
				"for(var i=0;i<videosCount;i++){"+
				"(function(x){"+
				"videos[x].addEventListener('play', function(e){"+
			    "e.preventDefault();"+
				"var vd = videos[x]; "+
				"vd.pause();" +
				"vd.currentTime = 0;" +
				"VideoHTML5.viewVideo(videos[x].currentSrc);" +
				"}, false);"+
				"})(i);"+
				"}"+
		"})();");
	}

	private void startExternalBrowser(String urlString) {
		String fallbackUrl = findParam(urlString, ".*[?&]url=([^&]+)", null);
		String url = findParam(urlString, ".*[?&]urlAndroid=([^&]+)", fallbackUrl);

		if (url != null) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Started only when some activity can handle the view intent.
			if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(browserIntent);
			}
		}
	}

	private void startMail(String urlString) {
		MailTo mailTo = MailTo.parse(urlString);
		String subject = mailTo.getSubject() == null ? "" : mailTo.getSubject();
		String body = mailTo.getBody() == null ? "" : mailTo.getBody();
		String uri = String.format("mailto:%s?subject=%s&body=%s", mailTo.getTo(), Uri.encode(subject), Uri.encode(body));
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(uri));
		startActivity(Intent.createChooser(emailIntent, null));
	}

	private void startSMS(String urlString){
		// The phone is the text after "sms:" up to the first '?' or '&', e.g. "sms:123?body=Hi"
		// gives phone "123" and content "Hi"; either is empty when absent.
		String phone = findParam(urlString, "sms:([^&\\?]+)", "");
		String content = findParam(urlString, ".*[?&]body=([^&]+)", "");
		try {
			content = URLDecoder.decode(content, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");

		smsIntent.putExtra("address", phone);
		smsIntent.putExtra("sms_body", content);

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};

		// The SMS intent only fires when the user taps OK in the alert that shows the number.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phone, null, onClickListener, "OK", null, null);
	}

	private void startTel(String urlString){
		// ACTION_DIAL opens the dialer pre-filled without placing the call; nothing happens if no
		// app resolves it.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
		if (Utils.canResolveIntent(callIntent)){
			startActivity(callIntent);
		}
	}

	/**
	 * find() searches anywhere in the URL and returns group 1 of the first match, else the
	 * default. The callers' leading greedy ".*" makes the last occurrence of a repeated key win.
	 */
	private String findParam(String url, String regex, String defaultParam) {
		String toReturn = defaultParam;
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		if (m.find()) {
			toReturn = m.group(1);
		}

		return toReturn;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 2888) {
			if (null == mUploadMessage)
				return;
			Uri result = null;
			if (resultCode == Activity.RESULT_OK) {
				try {
					// With a null result intent, the stored captured-image URI stands in for the
					// picked data.
					result = intent == null ? mCapturedImageURI : intent.getData();
				} catch (Exception e) {
					Toast.makeText(GBApplication.getAppContext(), "activity :" + e, Toast.LENGTH_LONG).show();
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == 1) {
			if (mFilePathCallback != null) {
				Uri[] results = null;

				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						String dataString = intent.getDataString();
						if (dataString != null) {
							results = new Uri[] { Uri.parse(dataString) };
						}
					}
				}
				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
			}
		}
	}

	private void startSection(String url) {
		String sectionId = findParam(url, ".*[?&]id=([^&]+)", null);
		if (sectionId != null) {
			((RootActivity)getActivity()).switchMenuEntry(sectionId);

		}
	}

	private void startApp(String url) {
		String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
		String httpUrl = findParam(url, ".*[?&]url=([^&]+)", "");

		String uri = httpUrl.replace("https://", "").replace("http://", "");
		uri = scheme + uri;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startCustomBrowser(httpUrl);
		}
	}

	private void startMap(String url) {
		String googleMapsUrl = url.replaceFirst("obvizo://", "http://maps.google.com/");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapsUrl)));
	}

	private void startCustomBrowser(String url) {
		// Skipped when the fragment is detached. Otherwise the browser gets the section id and url
		// as extras and slides in from the bottom.
		if (getActivity() != null) {
			Intent customBrowserIntent = new Intent(getActivity(), CustomBrowserActivity.class);
			customBrowserIntent.putExtra("sectionId", mSectionId);
			customBrowserIntent.putExtra("url", url);
			startActivity(customBrowserIntent);
			getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
		}
	}
}
