package com.obvizo.v2.core.common.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class Utils {
	static final String TAG = "Utils";

	public static String getTextFromStream(InputStream is) {
		try {
			StringWriter writer = new StringWriter();
			IOUtils.copy(is, writer, Charset.forName("UTF-8"));
			String theString = writer.toString();
			return theString;
		} catch (Exception e) {
			// Returns null on any read failure, so callers must check for it. The stream is not
			// closed here.
			GBLog.e(TAG, "Can't read text from stream", e);
			return null;
		}
	}

	public static byte[] getBinaryFromStream(InputStream is) {
		try {
			return IOUtils.toByteArray(is);
		} catch (Exception e) {
			GBLog.e(TAG, "Can't read bytes from stream", e);
			return null;
		}
	}

	public static boolean hasJellyBean_API17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitkat_API19() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasLollipop_API21() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	public static boolean hasMarshmallow_API23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	public static boolean hasOreo_API26() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static Date parseDate(String date, CommonConstants.CommonFormater[] formaters) {
		Date parsedDate = null;
		// loop on input date formaters
		for (CommonConstants.CommonFormater formater : formaters) 
		{
			// test current formater on date string
			try {
				parsedDate = formater.getDateFormat().parse(date);
				break;
			}
			catch (ParseException e) {
			}
			catch (NullPointerException e) {
			}
		}
		return parsedDate;
	}
	public static String getDayOfMonth(Date article_date) {
		String day = null;
		// The day is formatted in the locale from the settings. A null date or a formatting error
		// yields null.
		SimpleDateFormat dayF = new SimpleDateFormat("d", new Locale(Settings.getGbsettingsDatelocalisationLocale()));
		try {
			day = dayF.format(article_date);
		} catch (Exception gb_date) {
		}
		return day;
	}

	// Function to convert milliseconds time to Timer Format
    // Hours:Minutes:Seconds
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";

        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // Example: 3725000 ms gives 1 h, 2 min, 5 s, which formats as "01:02:05". 125000 ms has
           // no hours and gives "02:05".
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
               finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
           }else{
               finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
           }

        // return timer string
        return finalTimerString;
    }

	// Function to convert seconds time to Timer Format
	// Hours:Minutes:Seconds
	public static String secondsToTimer(long seconds){
		// Multiplying seconds by 1000 overflows for values above roughly 9.2e15 seconds.
		long milliseconds = seconds * 1000;
		return milliSecondsToTimer(milliseconds);
	}

	public static String fontFaceCss(String fontName, String fontSrc){
		String fontSrc_url = "file://" + fontSrc;
		return "@font-face { font-family: '"+ fontName + "'; src: url('" + fontSrc_url +"'); }";
	}

	public static String fontCss(String fontName, float fontSize, int fontColor, String textAlign){
		return "font-family:'"+ fontName + "';" +
				"font-size:"+ fontSize +";" +
				"color:"+UiUtils.colorForCss(fontColor)+";" +
				"text-align:"+ textAlign+";";
	}

	public static String fontCss(String fontName, float fontSize, int fontColor){
		return "font-family:'"+ fontName + "';" +
				"font-size:"+ fontSize +";" +
				"color:"+UiUtils.colorForCss(fontColor)+";";
	}

    public static String getValidSectionProperty(String property, String defaultValue) {
        // Both null and "" fall back to the default.
        return property == null || property.length() == 0 ? defaultValue : property;
    }

	public static boolean isStringValid(String str) {
		return str != null && str.length() > 0;
	}
	
	public static boolean isStringNonNull(String str) {
	    // Treats the literal text "null", in any case, as missing, along with null and "".
	    return isStringValid(str) && !str.equalsIgnoreCase("null");
	}

	public static boolean areStringValid(String... strings) {
		// An empty argument list returns true.
		for (String str : strings) { 
			if (!isStringValid(str))
				return false;
		}
		return true;
	}

    public static void stopMusicService() {
        Context appContext = GBApplication.getAppContext();
        Intent intent = new Intent(appContext, MusicService.class);
        intent.setAction("ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_STOP");
        appContext.startService(intent);
    }

	public static String findParamInUrl(String pUrl, String pRegex, String pDefaultValue)
	{
		String theRet = pDefaultValue;
		// The regex must contain at least one capturing group, because group(1) is read on a
		// match. Only the first match is used, and the default is returned when nothing matches.
		Pattern p = Pattern.compile(pRegex);
		Matcher m = p.matcher(pUrl);
		if (m.find()) {
			theRet = m.group(1);
		}
		return theRet;
	}

	public static String getAppUrlInStore() {
		// When the stored URL already contains the app base URL followed by "/", it is rebuilt
		// from the base URL. Otherwise "/apiv3/download" is appended to whatever is stored.
		String mobileUrl = Settings.getMobileUrl();

        if ( mobileUrl == null || mobileUrl.length() == 0 ) {
            // In case the MOBILE_URL value in settings is not valid we assume it is set to the apiv3 value by default
            mobileUrl = GBApplication.getAppBaseUrl() + "/apiv3/download";
        } else if ( !mobileUrl.contains(GBApplication.getAppBaseUrl()+"/") )
            mobileUrl = mobileUrl + "/apiv3/download";
        else
            mobileUrl = GBApplication.getAppBaseUrl()+"/apiv3/download";

		return mobileUrl;
	}

	public static boolean isPDFEmbedded(String url) {
		return (
			url.startsWith("http://docs.google.com/gview?embedded=true&url=") ||
			url.startsWith("https://docs.google.com/gview?embedded=true&url=") ||
			url.startsWith("http://drive.google.com/viewerng/viewer?embedded=true&url=") ||
			url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=") ||
			url.startsWith("http://docs.google.com/viewer?url=") ||
			url.startsWith("https://docs.google.com/viewer?url=")
		);
	}

	// Show common alertDialog box
	public static void showAlert(Context context,
								 String title,
								 String message,
								 DialogInterface.OnClickListener callbackCancel,
								 DialogInterface.OnClickListener callbackPositive,
								 String positiveText,
								 DialogInterface.OnClickListener callbackNeutral,
								 String neutralText) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setTitle(title);
		alertbox.setMessage(message);
		// The cancel button is always present. The neutral and positive buttons appear only when
		// their labels are non-null.
		alertbox.setNegativeButton(Languages.getCancel(), callbackCancel);

        if(neutralText != null)
			alertbox.setNeutralButton(neutralText, callbackNeutral);

        if(positiveText != null)
			alertbox.setPositiveButton(positiveText, callbackPositive);

		alertbox.show();
	}

	public static boolean canResolveIntent(Context context, Intent intent)
	{
		// A null context returns false instead of querying the package manager.
		if (context == null)
		{
			return false;
		}

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list != null && !list.isEmpty();
	}

	public static boolean canResolveIntent(Intent intent)
	{
		Context appContext = GBApplication.getAppContext();
        PackageManager packageManager = appContext.getPackageManager();

        return intent.resolveActivity(packageManager) != null;
	}

	/**
	 * Call this method when a feature of the application is desactivated
	 * because the current app is in sandbox mode.
	 */
	public static void showSandboxDisableFeatureToast()
	{
		Toast.makeText(GBApplication.getAppContext(), Languages.getSandboxFeatureDisabled(), Toast.LENGTH_SHORT).show();
	}
	


	/**
	 * Tells if the device's default language is en.
	 */
	public static boolean useMilesByDefault()
	{
		// This checks whether the language code contains "en", so a language such as "en" matches.
		return Locale.getDefault().getLanguage().contains("en");
	}


	public static boolean useMilesFromPreferences()
	{
		Context context = GBApplication.getAppContext();
		// The preference file name is prefixed with the sandbox directory prefix, so each sandbox
		// keeps its own setting.
		SharedPreferences preferences = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// If the user never chose a unit, the device language decides the default.
		boolean isMiles = preferences.getBoolean("favorite_distance_unit_is_miles", useMilesByDefault());
		return isMiles;
	}


	public static boolean isRegexValid(String stringToTest, String regex)
	{
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(stringToTest);
		return matcher.matches();
	}
	
	/**
	 * Reinit the date formaters from the settings
	 */
	public static void reinitFormatters(){
		// These assignments replace shared static formatters. Code that formats dates picks up the
		// new settings only after this runs.
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
		// SimpleDateFormat has no 'c' pattern letter, so settings formats that use it are mapped
		// to 'E' (day name) first. Every 'c' is replaced, including any inside quoted literal
		// text.
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8  = new CommonConstants.CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));
	}

	/**
	 * Tells if a string can be considered an e-mail.
	 */
	public static boolean isEmail(String str) {
		String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches())
			return true;
		return false;
	}

	/**
	 * Tells if a string can be considered a phone number.
	 */
	public static Boolean isPhone(String str){
		try
		{
			// Spaces, dots and dashes are removed before the numeric check. The length test below
			// still counts them on the original string, so "1 2-3" (5 chars) fails and "12 345" (6
			// chars) passes.
			String number = str.replace(" ", "");
			number  = number.replace(".", "");
			number  = number.replace("-", "");
			Double.parseDouble(number);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		if(str.length() > 5)
			return true;
		else
			return false;
	}

	@SuppressLint("NewApi")
	public static void setAlphaForAllApi(View view, float alpha)
	{
		// Check alpha value to avoid a crash
		if(alpha > 1)
			alpha = 1f;

		if(alpha < 0)
			alpha = 0f;

		// Set the alpha on the view
		if(view != null)
			view.setAlpha(alpha);
	}

	public static boolean wasAppUpdated(Context context) {
		int currentVersionCode;
		try
		{
			// An unknown package name returns false, and the stored version code is left as it
			// was.
			PackageInfo info =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}

			SharedPreferences sp = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// A missing key reads as 0, so a first run after install counts as updated. The current
		// code is written on every call, so a second call in the same version returns false.
		// Callers get only one true per upgrade.
		int lastSavedVersionCode = sp.getInt("GB_VERSION_CODE", 0);
		// Register the current version; the app counts as updated when the saved version is lower
		sp.edit().putInt("GB_VERSION_CODE", currentVersionCode).apply();
		return lastSavedVersionCode < currentVersionCode;
	}

	/**
	 * Format a date with settings format.
	 * @param format
	 * @param source_date
	 * @return the formated date
	 */
	public static String getFormattedDate(CommonConstants.CommonFormater format, String source_date){
		// On any failure this returns an empty string, never null.
		String result = "";
		// The source string is parsed with the shared input formatters before it is reformatted
		// with the given output format.
		Date date = parseDate(source_date, CommonConstants.FORMATERS);
		if(date == null){
			GBLog.e(TAG,"Date object doesn't exist");
		}
		else{
			try {
				result = format.getDateFormat().format(date);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
			}
		}
		return result;
	}

	/**
	 * Return the text from parameter with tokens replaced by specific Date formattings.
	 * @param text
	 * @param start_date May be null, if there is no start date.
	 * @param end_date May be null, if there is no end date.
	 * @return The formatted text without tokens. 
	 */
	public static String replaceTokensWithFormattedDates(String text, Date start_date, Date end_date) {
		// Start tokens are replaced before end tokens. A null date leaves its own tokens in the
		// text untouched.
		String formattedString = replaceTokensWithFormattedDate(text, start_date, CommonConstants.DATE_TYPE.START);
		formattedString = replaceTokensWithFormattedDate(formattedString, end_date, CommonConstants.DATE_TYPE.END);
		return formattedString;
	}
	
	/**
	 * Replace the tokens in parameter by formatted Date, which can be referenced by dateType if needed
	 * @param text
	 * @param date May be null. 
	 * @param dateType
	 * @return The formatted text without tokens.
	 */
	public static String replaceTokensWithFormattedDate(String text, Date date, CommonConstants.DATE_TYPE dateType) {
		if (date == null)
			return text;
		for (CommonConstants.DateTagFormatter dateFormatter : CommonConstants.DateTagFormatter.values()) {
			if (dateFormatter.dateType == dateType)
				text = text.replaceAll(Pattern.quote(dateFormatter.tag), dateFormatter.formatter.getDateFormat().format(date));
		}
		return text;
	}

	public static String getFinalColorString(String s) {
		if (s == null || s.isEmpty() || !s.startsWith("#") || s.length() != 4)
			return s;
		// Special case for colors written in format "#123"
		else
		{
			// Doubles each of the three hex digits, so "#abc" becomes "#aabbcc". Any other length,
			// or a string without a leading '#', is returned unchanged, null included.
			return "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
		}
	}

	public static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()).toString();
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		// createTempFile inserts random characters between prefix and suffix, so two files made in
		// the same second still get distinct names.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		return image;
	}

	public static String getDistanceString (int meters) {
		// Convert in km
		float km = meters / 1000f;
		String stringDistance;

		// Zero or negative distances produce an empty string rather than "0m".
		if(meters > 0)
		{
			if (useMilesFromPreferences())
			{
				float miles = convertKmIntoMiles(km);
				if(km < 100) {
					DecimalFormat format = new DecimalFormat("###.#");
					stringDistance = format.format(miles) + " miles";
				} else {
					stringDistance = (int)miles + " miles";
				}
			}
			else
			{
				if (km < 1)
				{
					// Distances from 10 m to 999 m are printed as whole metres, e.g. 250 gives
					// "250m".
					if (meters < 10)
					{
						DecimalFormat format = new DecimalFormat("#.#");
						stringDistance = format.format(meters) + "m";
					}
					else
					{
						stringDistance = meters + "m";
					}
				}
				else if (km < 100)
				{
					DecimalFormat format = new DecimalFormat("###.#");
					stringDistance = format.format(km) + "km";
				}
				else
				{
					stringDistance = (int) km + "km";
				}
			}
		}
		else
		{
			stringDistance = "";
		}

		return stringDistance;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copyTextToClipboard(Context context, String textToCopy){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is also used as the clip label.
			android.content.ClipData clip = android.content.ClipData
					.newPlainText(textToCopy, textToCopy);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(textToCopy);
		}
	}

	public static void handleDetailIframes(WebView webView, String sectionCode){
		// Case we disable the iframe handling we return directly
		if(Settings.getGBSettingsSectionsDisableiframemanagement(sectionCode))
			return;

		// JS code
		String javaScript ="javascript:" + "var listLaBonnette = document.getElementsByClassName('labonnette');" +
				"for (var i = 0, l = listLaBonnette.length; i < l; i++) {" +

				"   var labonnette = listLaBonnette[i];" +
				"   labonnette.style.display = 'none';" +
				"}" +
				"var iframes = document.getElementsByTagName('iframe');" +
				"for (var i = 0, l = iframes.length; i < l; i++) {" +

				"   var iframe = iframes[i]," +
				"   a = document.createElement('a');" +
				"   a.setAttribute('href', iframe.src);" +
				"   a.setAttribute('class', 'labonnette');" +

				"   d = document.createElement('div');" +
				"   d.style.width = iframe.offsetWidth + 'px';" +
				"   d.style.height = iframe.offsetHeight + 'px';" +
				"   d.style.top = iframe.offsetTop + 'px';" +
				"   d.style.left = iframe.offsetLeft + 'px';" +
				"   d.style.position = 'absolute';" +
				"   d.style.opacity = '0';" +
				"   d.style.filter = 'alpha(opacity=0)';" +
				"   d.style.background = 'black';" +
				"   a.appendChild(d);" +
				"   iframe.offsetParent.appendChild(a);" +
				"}";

		// Loading a "javascript:" URL runs the script in the page that is currently loaded, so it
		// should be called after the content is rendered. Before that, iframe sizes and offsets
		// are not known.
		webView.loadUrl(javaScript);
	}

	/**
	 * Return the default articleContentType related to the template under section settings.
	 * @param sectionCode, the code of the article section
	 * @return the ContentTemplateType matching the detail template of the section
	 */
	public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionCode){
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionsDetailTemplate(sectionCode);

		switch (templateType) {
		// Switch to banner content if template is under banner
		case ARTICLE_DETAIL_TOOLBARUP:
			return SettingsConstants.ContentTemplateType.BANNER;
		case ARTICLE_DETAIL_CLASSIC:
			return SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
		case ARTICLE_DETAIL_TOOLBAR_SWIPE:
			return SettingsConstants.ContentTemplateType.BANNER_INFOS;
		case ARTICLE_DETAIL_TOOLBAR_ANDROID:
			return SettingsConstants.ContentTemplateType.CLASSIC;
		default:	
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

	/**
	 * Add to the given URL the parameter "local" which is set with the value 1.
	 */
	public static String addLocalParameterToQueryString(String url) {
		// Any "?" in the URL, even inside a fragment, makes the parameter be appended with "&".
		if(url.contains("?")){
			url = url + "&local=1";
		}
		else{
			url = url + "?local=1";
		}
		return url;
	}

	public static int getAppVersion()
	{
		// -1 means the package info could not be read.
		int versionCode = -1;
		try {
			PackageInfo info =GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			GBLog.e(TAG,"Error on getting app version");
		}

		return versionCode;
	}

	/**
	 * Convert a distance from Kilometer into Miles
	 */
	public static float convertKmIntoMiles(float km) {
		return km * 0.6213712f;
	}

	/**
	 * Used to get the format to apply to a <blockquote> depending on the LTR orientation
	 * @return the CSS style of the blockquote
	 */
	public static String getLTRBlockquoteFormat(){
		return "padding-left: 20px; padding-right: 8px; border-left-width: 5px;";
	}

	/**
	 * Used to get the format to apply to a <blockquote> depending on the RTL orientation
	 * @return the CSS style of the blockquote
	 */
	public static String getRTLBlockquoteFormat(){
		return "padding-left: 8px; padding-right: 20px; border-right-width: 5px;";
	}

	public static String getSuffixDateStringForUs(int day) {
		if(day == 1 || day == 21 || day == 31)
			return "st";
		else if(day == 2 || day == 22)
			return "nd";
		else if(day == 3 || day == 23)
			return "rd";
		else
			return "th";
	}
}
