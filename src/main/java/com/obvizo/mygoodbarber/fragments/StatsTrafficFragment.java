/*
 * Builds a scrollable statistics screen entirely in code, with a traffic chart (page views,
 * sessions or unique visitors, picked from a three-button menu) above a downloads chart. Views are
 * created once in onCreateView and found again later by string tags, so tags work as the shared
 * keys between methods. loadWebView blanks a chart view, collects request parameters from the host
 * StatsActivity and starts GetStatsChartTask. setStatsChart takes a chart and its type and either
 * fills the counters and renders an HTML template through prepareChart, or shows a placeholder
 * through noChart. The selected traffic type is saved in the activity in onStop and restored in
 * onResume, which then loads both charts.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetStatsChartTask;
import com.obvizo.mygoodbarber.datamodels.ChartField;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.ui_elements.StatsMenu;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * The host activity must be a StatsActivity, because onStop, onResume and loadWebView cast
 * getActivity() to it without a check.
 */
public class StatsTrafficFragment extends Fragment {

	// UI
	private LinearLayout webBotContainer;
	/**
	 * Besides choosing the chart, the menu's click-enabled flag serves as a lock: it is cleared
	 * when a traffic load starts and set again by the top WebView client or by noChart.
	 */
	private StatsMenu<TrafficType> menu;

	// Currently selected traffic chart
	private TrafficType currentPage;

	// CONSTANTS
	private static final int MAGENTA = Color.parseColor("#c13e8e");
	/**
	 * MAGENTA colours the download numbers and LIGHT_GRAY the footer captions under them.
	 */
	private static final int LIGHT_GRAY = Color.parseColor("#ababab");

	/**
	 * Starting on PAGE_VIEWS means the first load shows page views unless onResume finds a type
	 * saved in the activity.
	 */
	public StatsTrafficFragment() {
		currentPage = TrafficType.PAGE_VIEWS;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// General ScrollView
		ScrollView sv = new ScrollView(container.getContext());
		// Blocking descendant focus keeps the WebViews from taking focus, because a ScrollView
		// scrolls a focused child into view and would jump when a chart loads.
		sv.setDescendantFocusability(ScrollView.FOCUS_BLOCK_DESCENDANTS);

		// General Container
		LinearLayout topContainer = new LinearLayout(container.getContext());
		topContainer.setPadding(0, 0, 0, UiUtils.dpToPixels(30, container.getContext()));
		topContainer.setOrientation(LinearLayout.VERTICAL);

		// Top menu title
		TextView tvTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.sessions_pageviews),
				container.getContext());

		/***********************************************
		 * MENU
		 ***********************************************/

		TrafficType unique = TrafficType.UNIQUE;
		// The labels are stored on the enum constants, which are process-wide singletons, so every
		// instance of this fragment shares them, and toString returns null until these calls have
		// run.
		unique.setString(getResources().getString(R.string.stats_unique));
		TrafficType sessions = TrafficType.SESSIONS;
		sessions.setString(getResources().getString(R.string.stats_sessions));
		TrafficType pageviews = TrafficType.PAGE_VIEWS;
		pageviews.setString(getResources().getString(R.string.stats_pageviews));
		// The order pageviews, sessions, unique lines up with the green, orange and blue
		// backgrounds below and with the colours loadWebView gives each type.
		TrafficType[] types = { pageviews, sessions, unique };

		menu = new StatsMenu<StatsTrafficFragment.TrafficType>(container.getContext());

		menu.setBackgrounds(new int[] {
				R.drawable.mygb_stats_green_background,
				R.drawable.mygb_stats_orange_background,
				R.drawable.mygb_stats_blue_background
		});

		menu.setDrawables(new int[] {
				R.drawable.mygb_stats_glasses,
				R.drawable.mygb_stats_rockets,
				R.drawable.mygb_stats_rocket
		});
		menu.setTitles(types);
		menu.init();


		// The listener returns true while clicks are disabled or there is no connection, so the
		// touch is consumed and the selection stays as it was. Only ACTION_DOWN changes the page.
		// A null selected button returns false, leaving the touch unconsumed.
		menu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!menu.isClickEnabled()) {
					return true;
				}

				if (!NetworkUtils.checkConnection(v.getContext())) {
					return true;
				}

				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// This local shadows the field, but it is the same view, because the listener
					// is attached to the menu itself.
					StatsMenu<TrafficType> menu = (StatsMenu<TrafficType>) v;
					TrafficType tag = menu.getSelectedButton();
					if (tag == null) {
						return false;
					}

					currentPage = tag;

					// Disabling before the load stops repeated taps from starting overlapping
					// chart tasks for the top view.
					menu.disableClick();
					loadTopWebView();
				}

				return true;
			}
		});

		/***********************************************
		 * TOP VIEWS
		 ***********************************************/

		LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout topLLTotal = new LinearLayout(container.getContext());
		topLLTotal.setGravity(Gravity.CENTER);
		topLLTotal.setOrientation(LinearLayout.VERTICAL);
		topLLTotal.setBackgroundColor(Color.WHITE);
		topLLTotal.setLayoutParams(lpm);
		TextView tv1 = new TextView(container.getContext());
		tv1.setTextSize(36);
		tv1.setGravity(Gravity.CENTER);
		// These tag strings are lookup keys for setStatsChart and loadWebView. Renaming one here
		// means renaming every findViewWithTag call that uses it.
		tv1.setTag("totalNumber");
		topLLTotal.addView(tv1);
		TextView tv2 = new TextView(container.getContext());
		tv2.setTextSize(16);
		tv2.setGravity(Gravity.CENTER);
		tv2.setTag("totalSubt");
		topLLTotal.addView(tv2);

		// TOP modified WebView
		LinearLayout webTopContainer = new LinearLayout(container.getContext());
		webTopContainer.setOrientation(LinearLayout.VERTICAL);
		webTopContainer.setTag("webTopContainer");
		webTopContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		lpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpm.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
		webTopContainer.setLayoutParams(lpm);
		ViewGroup.LayoutParams lpwv = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WebView wv = UiUtils.prepareStatsWebView(container.getContext());

		// Only the top WebView gets this client, so only a finished traffic page re-enables the
		// menu. The bottom view keeps the default client.
		WebViewClient wc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				menu.enableClick();
			};
		};
		wv.setLongClickable(false);
		wv.setWebViewClient(wc);
		wv.setLayoutParams(lpwv);

		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		wv.setTag("topWebView");

		webTopContainer.addView(topLLTotal);
		webTopContainer.addView(wv);

		LinearLayout placeHolder = UiUtils.prepareWebViewPlaceHolder(container.getContext());
		placeHolder.setVisibility(View.GONE);
		// The tag becomes "notopWebView", the "no" + tag key that loadWebView uses to hide this
		// placeholder and noChart uses to show it.
		placeHolder.setTag("no" + wv.getTag());
		webTopContainer.addView(placeHolder);

		/***********************************************
		 * BOT VIEWS
		 ***********************************************/

		// Bot download stats title
		TextView tvDownload = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.downloads), container.getContext());

		// BOTTOM VIEWS
		lpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout botLLTotal = new LinearLayout(container.getContext());
		botLLTotal.setGravity(Gravity.CENTER);
		botLLTotal.setOrientation(LinearLayout.VERTICAL);
		botLLTotal.setBackgroundColor(Color.WHITE);
		botLLTotal.setLayoutParams(lpm);

		tv1 = new TextView(container.getContext());
		tv1.setTextColor(MAGENTA);
		tv1.setTextSize(36);
		tv1.setGravity(Gravity.CENTER);
		tv1.setTag("botTotalNumber");
		botLLTotal.addView(tv1);

		tv2 = new TextView(container.getContext());
		tv2.setTextColor(MAGENTA);
		tv2.setTextSize(16);
		tv2.setGravity(Gravity.CENTER);
		tv2.setTag("botTotalSubt");
		botLLTotal.addView(tv2);

		// BOTTOM modified WebView
		webBotContainer = new LinearLayout(container.getContext());
		webBotContainer.setOrientation(LinearLayout.VERTICAL);
		webBotContainer.setTag("webBotContainer");
		webBotContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		lpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpm.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
		webBotContainer.setLayoutParams(lpm);
		lpwv = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wv = UiUtils.prepareStatsWebView(container.getContext());
		wv.setLongClickable(false);

		webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);

		wv.setTag("bottomWebView");
		wv.setLayoutParams(lpwv);

		RelativeLayout downloadFooter = new RelativeLayout(container.getContext());
		downloadFooter.setBackgroundColor(Color.WHITE);
		TextView tvRow1 = new TextView(container.getContext());
		tvRow1.setTag("footerLeftText");
		tvRow1.setTextSize(30);
		tvRow1.setTextColor(MAGENTA);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, 0, 0);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		// The ids come from the tag hash so that the BELOW rules on the caption rows can refer to
		// this view. The id must be set before the rule reads getId().
		tvRow1.setId(tvRow1.getTag().toString().hashCode());
		tvRow1.setLayoutParams(rlp);
		TextView tvRow2 = new TextView(container.getContext());
		tvRow2.setTag("footerLeftSubt");
		tvRow2.setTextSize(16);
		tvRow2.setTextColor(LIGHT_GRAY);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, 0, UiUtils.dpToPixels(10, container.getContext()));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		rlp.addRule(RelativeLayout.BELOW, tvRow1.getId());
		tvRow2.setLayoutParams(rlp);

		TextView tvRow1b = new TextView(container.getContext());
		tvRow1b.setTag("footerRightText");
		tvRow1b.setTextSize(30);
		tvRow1b.setTextColor(MAGENTA);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.setMargins(0, 0, UiUtils.dpToPixels(10, container.getContext()), 0);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		tvRow1b.setId(tvRow1b.getTag().toString().hashCode());
		tvRow1b.setLayoutParams(rlp);
		TextView tvRow2b = new TextView(container.getContext());
		tvRow2b.setTag("footerRightSubt");
		tvRow2b.setTextSize(16);
		tvRow2b.setTextColor(LIGHT_GRAY);
		tvRow2b.setGravity(Gravity.RIGHT);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.setMargins(0, 0, UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		rlp.addRule(RelativeLayout.BELOW, tvRow1b.getId());
		tvRow2b.setLayoutParams(rlp);

		downloadFooter.addView(tvRow1);
		downloadFooter.addView(tvRow1b);
		downloadFooter.addView(tvRow2);
		downloadFooter.addView(tvRow2b);

		webBotContainer.addView(botLLTotal);
		webBotContainer.addView(wv);
		webBotContainer.addView(downloadFooter);

		// This placeholder, tagged "nobottomWebView", goes into topContainer and not into
		// webBotContainer. noChart hides webBotContainer when there is no download chart, and a
		// placeholder inside it would be hidden with it.
		placeHolder = UiUtils.prepareWebViewPlaceHolder(container.getContext());
		placeHolder.setVisibility(View.GONE);
		placeHolder.setBackgroundResource(R.drawable.mygb_border_stats);
		placeHolder.setTag("no" + wv.getTag());

		/***********************************************
		 * ADD VIEWS
		 ***********************************************/

		topContainer.addView(tvTitle);
		topContainer.addView(menu);
		topContainer.addView(webTopContainer);
		topContainer.addView(tvDownload);
		topContainer.addView(webBotContainer);
		topContainer.addView(placeHolder);
		sv.addView(topContainer);

		return sv;
	}

	@Override
	public void onStop() {
		// Saving the selected type in the activity lets onResume restore it after the fragment's
		// views are rebuilt.
		super.onStop();
		((StatsActivity) getActivity()).setCurrentPageTraffic(currentPage);
	}

	public void loadTopWebView() {

		// getView() is non-null only while the view hierarchy exists, so this must run after
		// onCreateView.
		WebView wv = (WebView) getView().findViewWithTag("topWebView");
		loadWebView(wv);

	}

	/**
	 * Every load follows the same steps: it clears the old chart, makes the container visible,
	 * hides the matching placeholder, builds the parameters and starts the task. The tag decides
	 * the chart: "topWebView" uses currentPage, and any other tag asks for "downloads".
	 */
	public void loadWebView(WebView wv) {
		GBLog.d("chart_debug", "calling loadWebView on webView " + wv.getTag());
		// Loading about:blank clears the previous chart while the new data is fetched.
		wv.loadUrl("about:blank");
		if (wv.getTag().equals("topWebView")) {
			((LinearLayout) getView().findViewWithTag("webTopContainer")).setVisibility(View.VISIBLE);
		} else {
			webBotContainer.setVisibility(View.VISIBLE);
			wv.setVisibility(View.VISIBLE);
		}

		((LinearLayout) getView().findViewWithTag("no" + wv.getTag())).setVisibility(View.GONE);

		StatsChartParams params = new StatsChartParams();
		params.setWebzine(((StatsActivity) getActivity()).getWebzine());
		try {
			// getISO3Language throws MissingResourceException when the locale has no three-letter
			// code. The fallback "en" is a two-letter code.
			params.setLang(Locale.getDefault().getISO3Language());
		} catch (MissingResourceException e) {
			params.setLang("en");
		}
		params.setStartDate(((StatsActivity) getActivity()).getStartDate());
		params.setEndDate(((StatsActivity) getActivity()).getEndDate());
		params.setPeriod(((StatsActivity) getActivity()).getPeriod());

		if (wv.getTag().equals("topWebView")) {
			TextView tv1 = (TextView) getView().findViewWithTag("totalNumber");
			TextView tv2 = (TextView) getView().findViewWithTag("totalSubt");

			String chartType = null;
			// get the current page type
			if (currentPage == null) {
				return;
			}

			// The three checks each compare by name and set the counter colours to match the menu
			// backgrounds. With three constants, exactly one of them matches, so chartType is not
			// left null.
			if(currentPage.name().equals(TrafficType.UNIQUE.name())){
				chartType = "unique";
				tv1.setTextColor(StatsMenu.BLUE_COLOR);
				tv2.setTextColor(StatsMenu.BLUE_COLOR);
				tv2.setText(getString(R.string.stats_total_subt_unique));
			}
			if(currentPage.name().equals(TrafficType.SESSIONS.name())){
				tv1.setTextColor(StatsMenu.ORANGE_COLOR);
				tv2.setTextColor(StatsMenu.ORANGE_COLOR);
				tv2.setText(getString(R.string.stats_total_subt_sessions));
				chartType = "sessions";
			}
			if(currentPage.name().equals(TrafficType.PAGE_VIEWS.name())){
				tv1.setTextColor(StatsMenu.GREEN_COLOR);
				tv2.setTextColor(StatsMenu.GREEN_COLOR);
				tv2.setText(getString(R.string.stats_total_subt_pageviews));
				chartType = "pageviews";
			}

			// "Loading" stays on screen until setStatsChart writes the total, or noChart writes
			// "0".
			tv1.setText(getString(R.string.stats_loading));
			params.setChart(chartType);
		} else {
			params.setChart("downloads");
		}

		// onResume starts two tasks in a row. The thread-pool executor lets them run in parallel
		// instead of queueing on AsyncTask's default serial executor.
		new GetStatsChartTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	public void onResume() {
		super.onResume();

		// This reads back the type saved in onStop. A null result keeps the current selection.
		TrafficType type = ((StatsActivity) getActivity()).getCurrentPageTraffic();

		if (type != null) {
			currentPage = type;
			menu.setSelectedButton(currentPage);
			menu.redrawTriangles();
		}
		// When offline, no load starts, and both views keep whatever they last showed.
		if (!NetworkUtils.checkConnection(getActivity())) {
			return;
		}

		loadWebView((WebView) getView().findViewWithTag("topWebView"));
		loadWebView((WebView) getView().findViewWithTag("bottomWebView"));
	}

	/**
	 * chartType "downloads" sends the result to the bottom view, and any other value sends it to
	 * the top view. A null chart goes to noChart.
	 */
	public void setStatsChart(StatsChart chart, String chartType) {
		if (chart != null) {
			if(!chartType.equals("downloads")){
				TextView tv = (TextView) getView().findViewWithTag("totalNumber");
				// Only the traffic branch checks for a missing view. The downloads branch looks up
				// its tags without a check.
				if (tv == null) {
					return;
				}
				tv.setText(String.valueOf(chart.getTotalCounter()));
			} else {
				TextView tv = (TextView) getView().findViewWithTag("botTotalNumber");
				GBLog.d(getClass().getName(), "is botTotalNumber null? " + (tv == null));
				tv.setText(String.valueOf(chart.getTotalCounter()));
				tv = (TextView) getView().findViewWithTag("botTotalSubt");
				// The downloads label is lowercased with the device locale for the subtitle.
				tv.setText(getString(R.string.downloads).toLowerCase(Locale.getDefault()));
				tv = (TextView) getView().findViewWithTag("footerLeftText");
				tv.setText(String.valueOf(chart.getAverage()));
				tv = (TextView) getView().findViewWithTag("footerLeftSubt");
				tv.setText(getString(R.string.daily_average));
				tv = (TextView) getView().findViewWithTag("footerRightText");
				tv.setText(String.valueOf(chart.getGlobal()));
				tv = (TextView) getView().findViewWithTag("footerRightSubt");
				tv.setText(getString(R.string.total_downloads));
			}
			prepareChart(chart, (!chartType.equals("downloads")) ? (WebView) getView().findViewWithTag("topWebView") : (WebView) getView().findViewWithTag("bottomWebView"), chartType);
		} else {
			// noChart always receives the top "totalNumber" view, but it writes to that view only
			// when the WebView is the top one.
			noChart((!chartType.equals("downloads")) ? (WebView) getView().findViewWithTag("topWebView") : (WebView) getView().findViewWithTag("bottomWebView"), (TextView) getView().findViewWithTag("totalNumber"));
		}
	}

	/**
	 * For the top chart, noChart shows a total of "0" and keeps the frame. For the downloads
	 * chart, it hides the whole bottom container. In both cases it shows the "no"+tag placeholder
	 * and re-enables the menu.
	 */
	private void noChart(WebView wv, TextView tv) {

		if (wv.getTag().equals("topWebView")) {
			tv.setText("0");
		} else {
			webBotContainer.setVisibility(View.GONE);
		}
		((LinearLayout) getView().findViewWithTag("no" + wv.getTag())).setVisibility(View.VISIBLE);

		menu.enableClick();
	}

	/**
	 * prepareChart reads the raw HTML template for the chart type, builds one data entry per date
	 * and substitutes the [VALUE], [INTERVAL], [COLORS] and [BULLET_COLOR] markers.
	 */
	public void prepareChart(StatsChart chart, WebView wv, String chartType) {
		StringBuilder sb = new StringBuilder();
		InputStream inputStream;
		if(chartType.equals("downloads")){
			inputStream = getResources().openRawResource(R.raw.stats_download);
		} else {
			inputStream = getResources().openRawResource(R.raw.stats_traffic);
		}


		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
			String line;
			// readLine drops line breaks, so the template is joined into a single line. Any
			// line-dependent syntax in the template, such as a // comment, would run into the text
			// that follows it.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
		}

		String html_content = sb.toString();

		sb = new StringBuilder();
		// Keys and collectedAt values are expected as yyyy-MM-dd.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		if(chartType.equals("downloads")){
			Map<String, ?> dates = chart.getDownloads();
			for (String key : dates.keySet()) {
				try {
					// If parsing fails, the calendar keeps the previous entry's date, or the
					// current time for the first entry, and this entry is written with that date.
					Date date = dateFormat.parse(key);
					calendar.setTime(date);
				} catch (ParseException e) {
				}

				// %d requires an integral value, so the map values must be Integer or Long, or
				// String.format throws. Calendar.MONTH is zero-based, as JavaScript Date months
				// are, so a day in March is written as new Date(year, 2, day). Entries follow the
				// map's key order.
				sb.append(String.format(Locale.US, "{\"cpt1\":%d,\"date\":\"new Date(%d, %d, %d)\"}", dates.get(key), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
				// Each entry ends with a comma, including the last one, so the [VALUE] text always
				// ends in ",".
				sb.append(",");
			}
		} else {
			for (ChartField field : chart.getResults()) {
				try {
					Date date = dateFormat.parse(field.getCollectedAt());
					calendar.setTime(date);
				} catch (ParseException e) {
				}

				sb.append(String.format(Locale.US, "{\"cpt1\":%d,\"date\":\"new Date(%d, %d, %d)\"}", field.getCounter(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
				sb.append(",");
			}
		}
		
		String dataString = sb.toString();

		html_content = html_content.replace("[VALUE]", dataString);
		// The interval replaces [INTERVAL] as a plain number in the template.
		html_content = html_content.replace("[INTERVAL]", String.valueOf(chart.getInterval()));
		// The colours follow currentPage even when the downloads template is rendered, so the
		// download chart takes the colour of the traffic type currently selected.
		if(currentPage.name().equals(TrafficType.UNIQUE.name())){
			html_content = html_content.replace("[COLORS]", "[\"#00acb8\", \"#019cde\", \"#019cde\"]");
			html_content = html_content.replace("[BULLET_COLOR]", "#00acb8");
		} else if(currentPage.name().equals(TrafficType.SESSIONS.name())){
			html_content = html_content.replace("[COLORS]", "[\"#eb4e01\", \"#019cde\", \"#019cde\"]");
			html_content = html_content.replace("[BULLET_COLOR]", "#eb4e01");
		} else {
			html_content = html_content.replace("[COLORS]", "[\"#73bf03\", \"#019cde\", \"#019cde\"]");
			html_content = html_content.replace("[BULLET_COLOR]", "#73bf03");
		}

		// The asset base URL lets the template load scripts or styles from the app's assets by
		// relative path.
		wv.loadDataWithBaseURL("file:///android_asset", html_content, "text/html", "utf-8", null);

	}

	/**
	 * The constants carry a display label that setString assigns and toString returns. name() is
	 * still used for comparisons, because the label changes with the language.
	 */
	public enum TrafficType {
		UNIQUE, SESSIONS, PAGE_VIEWS;

		private String stringValue;

		public void setString(String string) {
			stringValue = string;
		}

		@Override
		public String toString() {
			return stringValue;
		}
	}
}
