/*
 * Static helpers for the app's screens: activity slide transitions, navigation-bar buttons and
 * titles, conversion of server date strings into the device's date and time formats, and builders
 * for the stats, users and tab-bar views. It also converts a bracket-tag message syntax into HTML,
 * crops bitmaps to a centred circle, and sorts maps by value. The class holds no mutable state;
 * the only fields are two constant colours used by circleFactory. Nearly every view builder sizes
 * its margins and dimensions through dpToPixels, so their pixel output follows the density of the
 * Context passed in.
 */
package com.obvizo.mygoodbarber.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

	/**
	 * Selects the fill colour of the dot built by circleFactory: BLUE uses COLOR_BLUE and GRAY
	 * uses COLOR_GRAY.
	 */
	public enum CircleType {
		GRAY,
		BLUE
	}
	
	private static final int COLOR_BLUE = Color.rgb(0, 158, 217);
	private static final int COLOR_GRAY = Color.rgb(178, 178, 178);
	
	/**
	 * The animation runs from 0.3 to 0.3 and fillAfter keeps its last frame, so after 20 ms the
	 * view stays drawn at 30% opacity. Only the drawing is dimmed; the view's own alpha property
	 * is unchanged and it still receives touches. alphaDimHi reverses this.
	 */
	public static void alphaDimLow(View v) {
		AlphaAnimation anim = new AlphaAnimation(0.3f, 0.3f);
		anim.setDuration(20);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Replaces any held dim animation with one fixed at full opacity, so a view dimmed by
	 * alphaDimLow is drawn at 100% again.
	 */
	public static void alphaDimHi(View v) {
		AlphaAnimation anim = new AlphaAnimation(1f, 1f);
		anim.setDuration(20);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
	
	/**
	 * Apply the transition from left to right when back to previous activity.
	 * @param activity The current activity.
	 */
	public static void backTransition(Activity activity) {
		// overridePendingTransition only takes effect when called right after finish() or
		// startActivity(), so callers must place this call there.
		if (activity != null) activity.overridePendingTransition(R.anim.mygb_slide_in_left, R.anim.mygb_slide_out_right);
	}
	
	/**
	 * Apply the transition from right to left when showing a new activity.
	 * @param activity The current activity.
	 */
	public static void forwardTransition(Activity activity) {
			activity.overridePendingTransition(R.anim.mygb_slide_in_right, R.anim.mygb_slide_out_left);
	}
	
	/**
	 * Apply the transition from bottom of the screen to top.
	 * @param activity The current activity.
	 */
	public static void popInTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.mygb_slide_in_top, R.anim.mygb_slide_out_bottom);
	}
	
	/**
	 * The reverse of popInTransition: the new screen slides in from the bottom anchor resource and
	 * the old one slides out toward the top.
	 */
	public static void popOutTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.mygb_slide_in_bottom, R.anim.mygb_slide_out_top);
	}
	
	/**
	 * Change the string for given parameter then returns it.
	 * @param buttonStringRef The string that needs to be rendered on the navbar's button.
	 * @return The button's string prepared.
	 */
	public static String beautifyNavbarString(String buttonStringRef) {
		// Upper-cases with the device's default locale, so letter casing follows locale rules; for
		// example, a Turkish default locale maps "i" to a dotted capital I.
		String result = buttonStringRef.toUpperCase(Locale.getDefault());
		return result;
	}
	
	/**
	 * Change the shape of the given text view and adapt it according to its content.
	 * @param buttonTextView The textview of the navbar button.
	 */
	public static void beautifyNavbarTitle(TextView buttonTextView) {

		// Fixes the title to one line, ellipsized as a marquee, and caps its width at half the
		// screen. For example, a 1080 px wide screen gives half = 540.0 and margin = 1080 - 540 =
		// 540, so the maximum width is 540 px.
		Context context = buttonTextView.getContext();
		
		Typeface font = Typeface.createFromAsset(buttonTextView.getResources().getAssets(), "mygb_fonts/Lato-Regular.ttf");
		buttonTextView.setSingleLine();
		buttonTextView.setHorizontallyScrolling(false);
		buttonTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float half = screenWidth / 2.0f;
		float margin = screenWidth - half;
		int max = Math.round(margin);
		buttonTextView.setMaxWidth(max);
		buttonTextView.setTypeface(font);
		DisplayMetrics metrics = buttonTextView.getResources().getDisplayMetrics();
		// setTextSize(int) is in scaled pixels, so these sizes also follow the user's font scale.
		// Densities outside the four listed, such as xxhigh, keep the size the TextView already
		// had.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			buttonTextView.setTextSize(15);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			buttonTextView.setTextSize(16);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			buttonTextView.setTextSize(17);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			buttonTextView.setTextSize(20);
			break;
		default:
		}
	}

	/**
	 * Joins the directory and the file name with "/". The existence checks before and after are
	 * only logged, and the boolean returned by delete() is not used. A missing file is left alone
	 * without any error.
	 */
	public static void deleteIconBitmapFromDisk(String iconDirectory, String iconFilename) {
		File iconFile = new File(iconDirectory + "/" + iconFilename);
		GBLog.d("deleteIconBitmapFromDisk", "does icon bitmap exist before deletion? " + iconFile.exists());
		if (iconFile.exists()) {			
			iconFile.delete();
		}
		GBLog.d("deleteIconBitmapFromDisk", "was icon bitmap deleted? " + ! iconFile.exists());
	}
	
	public static String toLocalShortDate(Calendar curCalendar, Context context) {
		// android.text.format.DateFormat returns the short date format set in the user's device
		// settings, not a fixed pattern.
		java.text.DateFormat df = DateFormat.getDateFormat(context);
		Date date = curCalendar.getTime();
		return df.format(date);
	}
	
	public static String toLocalShortDate(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getDateFormat(context);
		
		// The string is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. If
		// parsing fails, the stack trace is printed and an empty string is returned.
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = null;
		try {
			date  = gmtFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return df.format(date);
	}
	
	/**
	 * Takes timestamps with a 'T' separator. Every "Z" in the string is removed before parsing, so
	 * the time is read in the device's default time zone rather than as UTC. A parse failure
	 * returns "" and prints nothing.
	 */
	public static String toLocalShortDate2(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getDateFormat(context);
		String dateWithoutZ = "";
		
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		Date date = null;
		dateWithoutZ = dateStr.replaceAll("Z", "");
		try {
			date  = gmtFormat.parse(dateWithoutZ);
		} catch (ParseException e) {
			return "";
		}
		return df.format(date);
	}
	
	/**
	 * Same parsing as toLocalShortDate(String, Context), but the output uses the user's long date
	 * format, which spells out the month.
	 */
	public static String toLocalLongDate(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getLongDateFormat(context);
		
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = null;
		try {
			date  = gmtFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return df.format(date);
	}
	
	/**
	 * Parses the same space-separated pattern, but outputs only the time of day. It uses the
	 * device's 12- or 24-hour setting through DateFormat.getTimeFormat.
	 */
	public static String toLocalHour(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getTimeFormat(context);
		
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = null;
		try {
			date  = gmtFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return df.format(date);
	}
	
	/**
	 * The time-only counterpart of toLocalShortDate2. Every "Z" is stripped and the rest is parsed
	 * as local time with a 'T' separator; failures return "" without logging.
	 */
	public static String toLocalHour2(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getTimeFormat(context);
		String dateStrWithoutZ = "";
		
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		Date date = null;
		dateStrWithoutZ = dateStr.replaceAll("Z", "");
		try {
			date  = gmtFormat.parse(dateStrWithoutZ);
		} catch (ParseException e) {
			return "";
		}
		return df.format(date);
	}
	
	public static String toLocalHourOrShortDate(String dateStr, Context context) {
		java.text.DateFormat df = DateFormat.getDateFormat(context);
		
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = null;
		try {
			date  = gmtFormat.parse(dateStr);

			// Calendar.getInstance uses the default time zone, the same one the parser used, so
			// the year, month and day fields below compare the same calendar day.
			Calendar now = Calendar.getInstance();
			Calendar dateCal =  new GregorianCalendar( Locale.getDefault());
			dateCal.setTime(date);
			// A date on today's calendar day is shown as HH:mm, and any other date uses the
			// locale's short date format. If parsing fails, an empty string is returned.
			if (now.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) 
						&& now.get(Calendar.MONTH) == dateCal.get(Calendar.MONTH) 
						&& now.get(Calendar.DATE) == dateCal.get(Calendar.DATE)) {
				SimpleDateFormat formater = new SimpleDateFormat("HH:mm", Locale.getDefault());
				return formater.format(dateCal.getTime());
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return df.format(date);
	}

	/**
	 * A null context yields 0, so layouts built from it collapse to zero size instead of throwing.
	 * The cast truncates: at density 1.5, 5 dp becomes 7.5 and then 7 px; at density 2.0, 40 dp
	 * becomes 80 px.
	 */
	public static int dpToPixels(int dpValue, Context context) {
		if(context == null) {
			return 0;
		} else {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Uses R.string.empty_string as a marker meaning "no label", which the three-argument overload
	 * checks before setting any text.
	 */
	public static void prepareNavbarButton(LinearLayout layout, int bgRessourceId) {
		prepareNavbarButton(layout, bgRessourceId, R.string.empty_string);
	}
	
	/**
	 * Builds a white Lato text view and adds it to layout in one of three forms. A bgRessourceId
	 * equal to mygb_navbar_button_back builds a back arrow plus a "back" label, and the text
	 * argument is ignored. A value of -1 builds a text bar at least 55 dp wide and 40 dp high. Any
	 * other value builds a 32 dp square using that drawable as background. In the two non-back
	 * forms, layout's existing layout params must be RelativeLayout.LayoutParams, because they are
	 * cast and then edited.
	 */
	public static void prepareNavbarButton(LinearLayout layout, int bgRessourceId, int text) {
		TextView buttonTextView = new TextView(layout.getContext());
		
		buttonTextView.setTextColor(Color.WHITE);

		Typeface font = Typeface.createFromAsset(buttonTextView.getResources().getAssets(), "mygb_fonts/Lato-Regular.ttf");
		buttonTextView.setTypeface(font);
		
		DisplayMetrics metrics = buttonTextView.getResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			buttonTextView.setTextSize(15);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			buttonTextView.setTextSize(16);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			buttonTextView.setTextSize(17);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			buttonTextView.setTextSize(20);
			break;
		default:
			break;
		}
		
		// Set textview's padding 
		buttonTextView.setPadding(dpToPixels(4, layout.getContext()), dpToPixels(0, layout.getContext()), dpToPixels(4, layout.getContext()), dpToPixels(0, layout.getContext()));
		
		if (bgRessourceId == R.drawable.mygb_navbar_button_back) {
			GBLog.d("prepareNavbarButton", "preparing back button");

			ImageView buttonImageView = new ImageView(layout.getContext());
			
			LayoutParams imageTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPixels(36, layout.getContext()));
			LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Prepare textView 
			buttonTextView.setLayoutParams(textViewLayoutParams);
			((ViewGroup.MarginLayoutParams) buttonTextView.getLayoutParams()).setMargins(dpToPixels(-2, layout.getContext()), dpToPixels(0, layout.getContext()), dpToPixels(2, layout.getContext()), dpToPixels(0, layout.getContext()));
			buttonTextView.setLayoutParams(textViewLayoutParams);

			// Prepare ImageView
			buttonImageView.setPadding(0, 0, 0, 0);
			buttonImageView.setBackgroundResource(R.drawable.mygb_navbar_button_back_arrow);		
			imageTextViewLayoutParams.setMargins(0, 0, 0, 0);
			buttonImageView.setLayoutParams(imageTextViewLayoutParams);

			// Prepare the back button
			LinearLayout backButton = new LinearLayout(layout.getContext());
			backButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPixels(40, layout.getContext())));
			backButton.setGravity(Gravity.CENTER);

			buttonTextView.setText(R.string.button_back);
			backButton.addView(buttonTextView);
			
			backButton.setBackgroundResource(bgRessourceId);
			
			// The arrow image and the 40 dp back button are added to layout as two siblings, arrow
			// first, so the arrow sits outside the button's background.
			layout.addView(buttonImageView);
			layout.addView(backButton);

		} else {

			GBLog.d("prepareNavbarButton", "preparing other button");
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			

			if (bgRessourceId == -1) {
				GBLog.d("prepareNavbarButton", "button is button bar");
				layout.setMinimumWidth(dpToPixels(55, layout.getContext()));
				layoutParams.width = LayoutParams.WRAP_CONTENT;
				layoutParams.height = dpToPixels(40, layout.getContext());
				
			} else {
				GBLog.d("prepareNavbarButton", "button is square");
				// Prepare button
				layoutParams.width = dpToPixels(32, layout.getContext());
				layoutParams.height = dpToPixels(32, layout.getContext());
				layout.setBackgroundResource(bgRessourceId);
			}
			
			// Prepare textview
			if (text != R.string.empty_string) {
				buttonTextView.setText(layout.getResources().getString(text));
			}
			layout.addView(buttonTextView);
			// Setting the edited params again applies the new width and height, since the fields
			// were changed in place on the object layout already held.
			layout.setLayoutParams(layoutParams);
		}

	}
	
	public static int getScreenWidth(Context context) {
		// Returns the width in pixels for the current configuration, so the value changes when the
		// device rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**** STATS *****/
	
	public static TextView prepareStatsTitle(String title, Context context) {
		TextView statsTitleTextView = new TextView(context);
		statsTitleTextView.setTextColor(Color.parseColor("#FF666666"));
		statsTitleTextView.setTextSize(14);
		
		// Upper-cases with the locale of the resources' configuration, unlike
		// beautifyNavbarString, which uses the JVM default locale.
		statsTitleTextView.setText(title.toUpperCase(context.getResources().getConfiguration().locale));
		
		LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(4, context));
		statsTitleTextView.setLayoutParams(textViewLayoutParams);
		
		return statsTitleTextView;
	}
	
	/**
	 * The margins are LinearLayout params, so they only apply when the WebView is added to a
	 * LinearLayout.
	 */
	public static WebView prepareStatsWebView(Context context) {
		WebView wv = new WebView(context);

		LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context));
		wv.setLayoutParams(textViewLayoutParams);
		
		return wv;
	}
	
	
	/**
	 * Both gradient stops use the same colour, so the result is a solid fill and the orientation
	 * has no visible effect. The drawable is a 10 dp oval, which is a circle because width and
	 * height are equal.
	 */
	public static GradientDrawable circleFactory(CircleType type, Context c) {
		GradientDrawable gradient = null;
		
		switch (type) {
		case BLUE:
			gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
					new int[] { COLOR_BLUE, COLOR_BLUE });
			break;
		case GRAY:
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
					new int[] { COLOR_GRAY, COLOR_GRAY });
			break;

		default:
			break;
		}
		
		int circleSize = UiUtils.dpToPixels(10, c);
		
		gradient.setSize(circleSize, circleSize);
		gradient.setShape(GradientDrawable.OVAL);
		
		return gradient;
	}
	
	/**
	 * Prepares a view with an image and a label that will be placed in a layout when a webview is empty
	 * @return The placeholder view
	 */
	public static LinearLayout prepareWebViewPlaceHolder(Context context) {
		
		// Root layout
		LinearLayout placeHolder = new LinearLayout(context);
		// Centres a 100 dp pie-chart image above a gray centred label with the no_stats_available
		// text.
		placeHolder.setOrientation(LinearLayout.VERTICAL);
		placeHolder.setGravity(Gravity.CENTER);

		LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(dpToPixels(10, context), 0, dpToPixels(10, context), dpToPixels(10, context));
		placeHolder.setLayoutParams(textViewLayoutParams);

		// Image
		LayoutParams imageViewLayoutParams = new LayoutParams(UiUtils.dpToPixels(100, context), UiUtils.dpToPixels(100, context));
		imageViewLayoutParams.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context));
		ImageView placeHolderImageView = new ImageView(context);
		placeHolderImageView.setLayoutParams(imageViewLayoutParams);
		placeHolderImageView.setImageResource(R.drawable.mygb_chart_pie);
		
		// Label
		TextView label = new TextView(context);
		label.setText(context.getResources().getString(R.string.no_stats_available));
		label.setTextColor(0xFF666666);
		label.setGravity(Gravity.CENTER);
		
		
		placeHolder.addView(placeHolderImageView);
		placeHolder.addView(label);
		
		return placeHolder;
	}

	/*** USERS ***/
	
	public static LinearLayout prepareUsersView(Context context) {

		// Stacks two titled rows of avatars on a white card in this order: last registered, then
		// last logged in. Each row is tagged with the UserType's toString value, which sets the
		// two rows apart within the container.
		LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(dpToPixels(10, context), 0, dpToPixels(10, context), dpToPixels(30, context));

		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(l);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);

		// Prepare "last registered" label and stack icons
		TextView lastRegisteredTitle = new TextView(context);
		lastRegisteredTitle.setTextColor(Color.parseColor("#676767"));
		lastRegisteredTitle.setTextSize(16);

		lastRegisteredTitle.setText(context.getResources().getString(R.string.last_registered).toUpperCase(Locale.getDefault()) + " ");
		LinearLayout lastRegisteredUsers = getAvatarsContainer(GetUsersListTask.UserType.LASTREGISTERED.toString(), context);

		// Prepare "last logged in" label and stack icons
		TextView lastLoggedInTitle = new TextView(context);
		lastLoggedInTitle.setTextColor(Color.parseColor("#676767"));
		lastLoggedInTitle.setTextSize(16);

		lastLoggedInTitle.setText(context.getResources().getString(R.string.last_logged_in).toUpperCase(Locale.getDefault()));
		LinearLayout lastLoggedInUsers = getAvatarsContainer(GetUsersListTask.UserType.LASTLOGGEDIN.toString(), context);

		container.addView(lastRegisteredTitle);
		container.addView(lastRegisteredUsers);
		container.addView(lastLoggedInTitle);
		container.addView(lastLoggedInUsers);

		return container;
	}

	/**
	 * Builds a horizontal row of five 40 dp placeholder avatars, each with a 5 dp right gap,
	 * followed by a 40 dp arrow. That adds up to 5 × 45 + 40 = 265 dp before the row's own
	 * margins. Each icon is tagged "icon_0" to "icon_4" in left-to-right order, and the row itself
	 * carries the given tag.
	 */
	private static LinearLayout getAvatarsContainer(String tag, Context context) {
		LinearLayout lastRegistered = new LinearLayout(context);
		lastRegistered.setTag(tag);
		lastRegistered.setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpToPixels(0, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context));
		lastRegistered.setLayoutParams(layoutParams);

		// Add image for each of the five columns
		for (int i = 0; i < 5; i++) {
			LayoutParams iconLayoutParams = new LayoutParams(dpToPixels(40, context), dpToPixels(40, context));
			iconLayoutParams.setMargins(0, 0, dpToPixels(5, context), 0);

			ImageView icon = new ImageView(context);
			icon.setLayoutParams(iconLayoutParams);
			icon.setTag("icon_" + i);

			icon.setImageResource(R.drawable.mygb_user_placeholder);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);


			lastRegistered.addView(icon);
		}

		LayoutParams layout = new LayoutParams(dpToPixels(40, context), dpToPixels(40, context));
		ImageView arrow = new ImageView(context);
		arrow.setLayoutParams(layout);
		arrow.setImageResource(R.drawable.mygb_users_more_arrow);

		lastRegistered.addView(arrow);

		return lastRegistered;

	}

	public static void showProgressCircle(Activity activity) {

		// Looks up the container in the activity's current content. A missing view is skipped, so
		// this can be called on screens that have no progress circle.
		LinearLayout progressCircle = ((LinearLayout) activity.findViewById(R.id.progress_circle_container));
		if(progressCircle != null) {
			progressCircle.setVisibility(View.VISIBLE);
		}

	}

	public static void hideProgressCircle(Activity activity) {

		LinearLayout progressCircle = ((LinearLayout) activity.findViewById(R.id.progress_circle_container));
		if(progressCircle != null) {
			progressCircle.setVisibility(View.GONE);
		}

	}

	public static void showProgressBar(Activity activity) {

		// Unlike showProgressCircle, the found view is used without a null check, so the
		// activity's layout must contain progress_bar_container.
		LinearLayout progressBar = ((LinearLayout) activity.findViewById(R.id.progress_bar_container));
		progressBar.setVisibility(View.VISIBLE);

	}

	public static void hideProgressBar(Activity activity) {

		LinearLayout progressBar = ((LinearLayout) activity.findViewById(R.id.progress_bar_container));
		progressBar.setVisibility(View.GONE);

	}
	
	public static void buildAndAttachTabBar(RelativeLayout parentLayout, Activity parentActivity, 
											TabBar.State[] rules, LoginAndWebzines loginAndWebzines, Webzine currentWebzineParam, String sectionName) {

		// initButtons must run before getLayout so the returned layout already holds the buttons
		// configured by rules.
		TabBar tabBar = new TabBar(parentActivity, currentWebzineParam, loginAndWebzines, sectionName);

		tabBar.initButtons(rules);
		RelativeLayout tabBarLayout = tabBar.getLayout();

		// The height comes from the tabbar_total_height dimension and the bar is pinned to the
		// parent's bottom-left corner; these rules only work because parentLayout is a
		// RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) parentLayout.getResources().getDimension(R.dimen.tabbar_total_height));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tabBarLayout.setLayoutParams(lp);

		parentLayout.addView(tabBarLayout);
	}
	
	/**
	 * Transforms some text into HTML using specific tags for links etc as well as java regular expressions
	 * @return html result
	 */
	public static String transformMessageToHtml (String message) {
		
		// Parse message to HTML format
		// First transform package format to HTML
		
		// Linebreaks
		final String linebreakRegExp = "\n";
		final String linebreakReplacedHtml = "<br/>";
		
		// Bold : b[xxxx]b
		final String boldRegExp = "(?i)b\\[(.*?)\\]b";
		final String boldReplacedHtml = "<b>$1</b>";
		
		// Italic : i[xxxx]i
		final String italicRegExp = "(?i)i\\[(.*?)\\]i";
		final String italicReplacedHtml = "<i>$1</i>";
		
		// Underline : u[xxxx]u
		final String underlineRegExp = "(?i)u\\[(.*?)\\]u";
		final String underlineReplacedHtml = "<u>$1</u>";
		
		// Strike : s[xxxx]s
		final String strikeRegExp = "(?i)s\\[(.*?)\\]s";
		final String strikeReplacedHtml = "<del>$1</del>";
		
		// Plain text : l[xxxx]l
		final String plainRegExp = "(?i)l\\[(.*?)\\]l";
		final String plainReplacedHtml = "$1";

		// Mailto : [xxxx@xxxx.xxx]mail:XxxxX
		final String mailRegExp = "(\\[)([_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,}))(\\]mail:)(.*\b?)";
		final String mailReplacedHtml = "<a href=\"mailto:$2\">$7</a>";
		
		// Anchor : [...] where ... can be http://www.xxx.xxx OR www.xxx.xxx OR xxx.xxx
		final String urlRegExp = "(\\[)(https?:\\/\\/)?([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w \\.-]*)*\\/?(\\]url:)(.*\b?)";
		final String urlReplacedHtml = "<a href=\"$2$3.$4$5\">$7</a>";
	
		// Spaces : g[&nbsp;...&nbsp;]g  we remove them
		final String openSpaceRegExp = "(?i)g\\[&amp;nbsp;";
		final String openSpaceReplacedHtml = "";
		final String closeSpaceRegExp = "(?i)&amp;nbsp;\\]g";
		final String closeSpaceReplacedHtml = "";

		// Plain text : l[ to ]l
		final String plainOpenRegExp = "(?i)l\\[";
		final String plainOpenReplacedHtml = "";
		final String plainCloseRegExp = "(?i)\\]l";
		final String plainCloseReplacedHtml = "";
		
		// Code : code[ to ]code
		final String codeOpenRegExp = "(?i)code\\[";
		final String codeOpenReplacedHtml = "<code>";
		final String codeCloseRegExp = "(?i)\\]code";
		final String codeCloseReplacedHtml = "</code>";

		// Lets operate the actual replacement
		StringBuilder adaptedMessage = new StringBuilder(message);
		
		// Linebreaks
		Pattern linebreakPattern = Pattern.compile(linebreakRegExp);
		Matcher linebreakMatcher = linebreakPattern.matcher(adaptedMessage);
		// Newlines are replaced first. "." in the later patterns does not match a line break, so
		// without this step a tag spanning two lines would not match; after it, the break is
		// "<br/>" text and the pattern can cross it.
		adaptedMessage.replace(0, adaptedMessage.length(), linebreakMatcher.replaceAll(linebreakReplacedHtml));
		
		// Bold
		Pattern boldPattern = Pattern.compile(boldRegExp);
		Matcher boldMatcher = boldPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), boldMatcher.replaceAll(boldReplacedHtml));
		
		// Italic
		Pattern italicPattern = Pattern.compile(italicRegExp);
		Matcher italicMatcher = italicPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), italicMatcher.replaceAll(italicReplacedHtml));

		// Underline
		Pattern underlinePattern = Pattern.compile(underlineRegExp);
		Matcher underlineMatcher = underlinePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), underlineMatcher.replaceAll(underlineReplacedHtml));
		
		// Strike
		Pattern strikePattern = Pattern.compile(strikeRegExp);
		Matcher strikeMatcher = strikePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), strikeMatcher.replaceAll(strikeReplacedHtml));
		
		// Plain text
		Pattern plainPattern = Pattern.compile(plainRegExp);
		Matcher plainMatcher = plainPattern.matcher(adaptedMessage);
		// Balanced l[...]l pairs are unwrapped here, before the mail and URL passes. Unpaired l[
		// or ]l markers are stripped later by the plain open and close passes.
		adaptedMessage.replace(0, adaptedMessage.length(), plainMatcher.replaceAll(plainReplacedHtml));
		
		// Mail
		Pattern mailPattern = Pattern.compile(mailRegExp);
		Matcher mailMatcher = mailPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), mailMatcher.replaceAll(mailReplacedHtml));
		
		// Url
		Pattern urlPattern = Pattern.compile(urlRegExp);
		Matcher urlMatcher = urlPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), urlMatcher.replaceAll(urlReplacedHtml));
		
		// Space
		Pattern openSpacePattern = Pattern.compile(openSpaceRegExp);
		Matcher openSpaceMatcher = openSpacePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), openSpaceMatcher.replaceAll(openSpaceReplacedHtml));
		Pattern closeSpacePattern = Pattern.compile(closeSpaceRegExp);
		Matcher closeSpaceMatcher = closeSpacePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), closeSpaceMatcher.replaceAll(closeSpaceReplacedHtml));
 
		// Plain
		Pattern plainOpenPattern = Pattern.compile(plainOpenRegExp);
		Matcher plainOpenMatcher = plainOpenPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), plainOpenMatcher.replaceAll(plainOpenReplacedHtml));
		Pattern plainClosePattern = Pattern.compile(plainCloseRegExp);
		Matcher plainCloseMatcher = plainClosePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), plainCloseMatcher.replaceAll(plainCloseReplacedHtml));
 
		// Code
		Pattern codeOpenPattern = Pattern.compile(codeOpenRegExp);
		Matcher codeOpenMatcher = codeOpenPattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), codeOpenMatcher.replaceAll(codeOpenReplacedHtml));
		Pattern codeClosePattern = Pattern.compile(codeCloseRegExp);
		Matcher codeCloseMatcher = codeClosePattern.matcher(adaptedMessage);
		adaptedMessage.replace(0, adaptedMessage.length(), codeCloseMatcher.replaceAll(codeCloseReplacedHtml));
		
		return adaptedMessage.toString();
	}
	
	/**
	 * Tests whether a point falls inside child ch, whose left and top are relative to parent pr,
	 * after offsetting by pr's own left and top. The border shifts the box instead of enlarging
	 * it, and the edges count as inside. For example, with pr left 10, ch left 20, width 50 and
	 * xBorder 5, x is accepted from 35 to 85.
	 */
	public static boolean isTouchWithinBounds(View pr, View ch, float xc, float yc, int xBorder, int yBorder) {
		float l = ch.getLeft();
		float t = ch.getTop();
		float w = ch.getWidth();
		float h = ch.getHeight();
		float xo = pr.getLeft();
		float yo = pr.getTop();
		if (xc < xo + l + xBorder
				|| xc > xo + l + w + xBorder
				|| yc < yo + t + yBorder
				|| yc > yo + t + h + yBorder)
			return false;
		else
			return true;
	}
	
	/**
	 * Prints a long string to logcat
	 */
	public static void printLongString(String message) {

		// Logs in chunks of 1000 characters, because logcat cuts very long single entries. The
		// loop runs length/1000 + 1 times. For 2500 characters it logs 0–1000, 1000–2000 and
		// 2000–2500. When the length is an exact multiple of 1000, and for an empty message, the
		// last pass logs an empty string.
		for (int i = 0; i <= message.length() / 1000; i++) {
			int start = i * 1000;
			int end = (i + 1) * 1000;
			end = end > message.length() ? message.length() : end;
			GBLog.d("", message.substring(start, end));
		}

	}
	
	
	/**
	 * Changes bitmap to rounded corner
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Crops the largest centred circle out of the bitmap into a transparent bitmap of the same
		// size. pixels is the shorter side and becomes the circle's diameter; topLeft holds the
		// width and topRight the height.
		int pixels = Math.min(bitmap.getWidth(), bitmap.getHeight());
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
	        Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final float topLeft = bitmap.getWidth();
	    final float topRight = bitmap.getHeight();
	    int left = 0;
        int top = 0;

        // Only one axis is offset, the longer one, so that the square is centred. For a 200×301
        // bitmap, (301 - 200)/2 = 50.5 rounds to 51, which is odd, so it is lowered to 50. The
        // square then runs from y = 50 to 250.
        if (topLeft != topRight && topLeft == pixels) {
            top = Math.round((topRight- pixels)/2);
            if(top%2 != 0) {
                top --;
            }
        } else if (topLeft != topRight && topRight == pixels) {
            left = Math.round((topLeft - pixels)/2);
            if(left%2 != 0) {
                left --;
            }
        } 
        
	    final Rect rect = new Rect(left, top, pixels + left, pixels + top);
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels / 2.0f;

	    paint.setAntiAlias(true);
	    // Starts from a fully transparent canvas and draws an opaque circle, a round rect whose
	    // radius is half its side. With SRC_IN, the bitmap is then drawn only where that circle
	    // has coverage, so the paint colour itself never shows. The source and destination rects
	    // are the same, so the pixels keep their positions.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
	
	/*** TEST ***/
	
	/**
	 * Create the first text of the text test group
	 */
	public static TextView prepareTestFirstText(Context context, TextView tv) {

		tv.setGravity(Gravity.CENTER);
		tv.setLineSpacing(0f, 0.8f);
		tv.setText(context.getString(R.string.stats_test_first));
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPixels(120, context), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The name half notwithstanding, this is the full screen width, and the left margin is
		// 62.5% of it minus 30 dp. For example, a 1080 px screen at density 3.0 gives 675 - 90 =
		// 585 px.
		float half = context.getResources().getDisplayMetrics().widthPixels;
		float margin = half * 0.625f;
		int max = Math.round(margin);
		
		layoutParams.setMargins(max - dpToPixels(30, context), 0, 0, dpToPixels(5, context));
		tv.setLayoutParams(layoutParams);
		
		return tv;
	}


	/************* SORT *************/
	
	/**
	 * Sort map by its values (descending) instead of its keys
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(final Map<K, V> unsortedMap) {
		// Negating compareTo sorts the values in descending order. Collections.sort is stable, so
		// entries with equal values keep their iteration order from unsortedMap. Because the
		// result is a LinkedHashMap, it iterates in the sorted order; a null value makes compareTo
		// throw a NullPointerException.
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(unsortedMap.entrySet());

		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return -(o1.getValue().compareTo(o2.getValue()));
			}
		});

		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}
	
}
