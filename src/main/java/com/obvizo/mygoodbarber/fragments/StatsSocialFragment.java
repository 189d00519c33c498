/*
 * Builds the social-statistics page of the stats screen as one scroll view: a three-tab location
 * menu over a top-five list, an age and gender chart in a WebView, and two short user lists. Views
 * are created once in onCreateView and found again later through string tags, so those tag strings
 * are the only link between the builder and the methods that fill or hide the views. Data is
 * fetched by async tasks on the thread-pool executor that are given this fragment, and public
 * methods such as setSocialStats, setRawAgeGender, setStatsChart, setUserIcons, setUserIcon and
 * setUsersDetails take the loaded results and update the tagged views. onResume clears and reloads
 * the location stats and the age and gender data, while onViewCreated starts the user lists. The
 * selected tab is stored in StatsActivity by onStop and read back by onResume; menu clicks are
 * disabled while a tab loads and enabled again by setSocialStats or by the chart WebView finishing
 * a page.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.StatsSettingsActivity.Period;
import com.obvizo.mygoodbarber.activities.StatsUsersDetailsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetAssetTask;
import com.obvizo.mygoodbarber.asynctasks.GetRawAgeGenderTask;
import com.obvizo.mygoodbarber.asynctasks.GetSocialStatsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUserListIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask.UserType;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.RawAgeGenderResponse;
import com.obvizo.mygoodbarber.datamodels.SocialStatsCountry;
import com.obvizo.mygoodbarber.datamodels.SocialStatsParams;
import com.obvizo.mygoodbarber.datamodels.SocialsStats;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsCity;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.AutoFitTextView;
import com.obvizo.mygoodbarber.ui_elements.StatsMenu;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Must be hosted by StatsActivity, because several methods cast getActivity() to it to read the
 * webzine, period, dates and saved tab.
 */
public class StatsSocialFragment extends Fragment {
	/**
	 * setTextSize reads these as scaled pixels; the big size is used for the loading text and the
	 * first top-five row.
	 */
	private final int TEXT_SIZE_BIG = 30;
	private final int TEXT_SIZE_SMALL = 16;
	/**
	 * Colour of the fifth top-five row only.
	 */
	private final int GRAY_COLOR = Color.parseColor("#999999");
	/**
	 * Selected location tab; it picks both the request type sent by loadSocialStats and the
	 * highlight colour used by clearSocialStats.
	 */
	private SocialType currentPage;

	/**
	 * Enum constants are singletons, so the label stored by setString is shared by every use of a
	 * constant, and toString returns null until onCreateView has set the localized labels.
	 */
	public static enum SocialType{
		COUNTRIES, PLACES, LANGUAGES;

		private String stringValue;
		public void setString(String s){
			this.stringValue = s;
		}
		
		public String toString(){
			return this.stringValue;
		}
	};
	
	private StatsMenu<SocialType> menu;
	/**
	 * Static, so it is shared by every instance; set to true just before the user details activity
	 * starts and back to false in onResume.
	 */
	public static volatile boolean stopDownloading;
	
	/**
	 * COUNTRIES is the default tab until a value saved in StatsActivity replaces it in onResume.
	 */
	public StatsSocialFragment(){
		this.currentPage = SocialType.COUNTRIES;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Blocking descendant focus keeps the WebView and other children from taking focus, which
		// would otherwise scroll the frame to them.
		ScrollView scrollingFrame = new ScrollView(container.getContext());
		scrollingFrame
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		LinearLayout baseLayout = new LinearLayout(container.getContext());
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView locationTitle = UiUtils.prepareStatsTitle(
				container.getResources().getString(R.string.location),
				container.getContext());
		
		// ============ LOCATION MENU =============
		SocialType countries = SocialType.COUNTRIES;
		// Each call relabels the shared enum constant, so the menu and every later toString see
		// the localized text.
		countries.setString(getResources().getString(R.string.stats_countries));
		SocialType places = SocialType.PLACES;
		places.setString(getResources().getString(R.string.stats_places));
		SocialType languages = SocialType.LANGUAGES;
		languages.setString(getResources().getString(R.string.stats_languages));
		// Positions must line up across the three arrays: countries get green with the suitcase,
		// places orange with the liberty icon, languages blue with the alien icon, matching the
		// colours clearSocialStats uses.
		SocialType[] textValues = { countries, places, languages };

		menu = new StatsMenu<SocialType>(container.getContext());
		int[] backgrounds = { R.drawable.mygb_stats_green_background,
				R.drawable.mygb_stats_orange_background,
				R.drawable.mygb_stats_blue_background };
		int[] drawables = { R.drawable.mygb_stats_suitcase,
				R.drawable.mygb_stats_liberty, R.drawable.mygb_stats_alien };

		menu.setBackgrounds(backgrounds);
		menu.setDrawables(drawables);
		menu.setTitles(textValues);
		// Called after the backgrounds, drawables and titles have been set.
		menu.init();
		
		menu.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				
				// We deactivate the click if the menu is already disabled for the moment
				if (!menu.isClickEnabled()){
					// Returning true consumes the touch, so taps are swallowed while a tab is
					// still loading.
					return true;
				}
				
				// Without a connection the touch is consumed and the tab stays as it was.
				if (!NetworkUtils.checkConnection(v.getContext())) {
					return true;
				}
				
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// The listener is attached only to the menu, so the view is the StatsMenu
					// itself.
					StatsMenu<SocialType> m = (StatsMenu<SocialType>) v;
					SocialType socialType = m.getSelectedButton();

					// if no buttons are being touched
					if (socialType == null) {
						// A touch that is not over a button is not consumed.
						return false;
					}

					// we change the page
					currentPage = socialType;
					
					// disabling clicks until the stats are loaded
					menu.disableClick();
					
					clearSocialStats();	
					
					loadSocialStats();
				// Falling through from ACTION_DOWN only reaches the break.
				default:
					break;
				}
				return true;
			}
		});
		
		// ========== TOP FIVE RECAP ============
		LinearLayout socialStats = new LinearLayout(container.getContext());
		// The tags set here and below are the names that later methods pass to findViewWithTag.
		socialStats.setTag("topFive");
		socialStats.setPadding(UiUtils.dpToPixels(10, container.getContext()),
				UiUtils.dpToPixels(10, container.getContext()),
				UiUtils.dpToPixels(10, container.getContext()),
				UiUtils.dpToPixels(10, container.getContext()));
		socialStats.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tableLayoutParams.setMargins(UiUtils.dpToPixels(10,
				container.getContext()), 0, UiUtils
				.dpToPixels(10, container.getContext()), 0);
		socialStats.setLayoutParams(tableLayoutParams);
		socialStats.setBackgroundResource(R.drawable.mygb_border_stats);

		// Loading
		TextView loading = new TextView(socialStats.getContext());
		// Hidden until clearSocialStats shows it with the colour of the current tab.
		loading.setTag("loading");
		loading.setTextSize(TEXT_SIZE_BIG);
		loading.setVisibility(View.GONE);
		loading.setGravity(Gravity.CENTER);
		
		socialStats.addView(loading);
		
		// Top five
		for (int i = 0; i < 5; i++) {
			LinearLayout line = new LinearLayout(container.getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			// Weights 1.5 and 3.5 fill the 5.0 sum, so the count takes 30% and the label 70% of
			// each row.
			line.setWeightSum(5.0F);
			
			LinearLayout.LayoutParams textViewNumParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewNumParams.weight = 1.5F;
			AutoFitTextView textViewNum = new AutoFitTextView(container.getContext());
			textViewNum.setLayoutParams(textViewNumParams);
			
			LinearLayout.LayoutParams textViewTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textViewText = new TextView(container.getContext());
			textViewText.setLayoutParams(textViewTextParams);
			// Setting the weight after setLayoutParams still works because the view holds this
			// same params object.
			textViewTextParams.weight = 3.5F;
			
			// Long labels wrap to two lines at most and end in an ellipsis.
			textViewText.setMaxLines(2);
			textViewText.setEllipsize(TextUtils.TruncateAt.END);
			
			textViewNum.setTag("topFiveNum_" + i);
			textViewText.setTag("topFiveText_" + i);
			
			// Row 0 is big and bold and row 4 is gray; printSocialStats later resets only the
			// sizes, and clearSocialStats recolours only row 0.
			if(i == 0){
				textViewNum.setTextSize(TEXT_SIZE_BIG);
				textViewNum.setTypeface(null, Typeface.BOLD);
				textViewText.setTextSize(TEXT_SIZE_BIG);
				textViewText.setTypeface(null, Typeface.BOLD);
			}else{
				textViewNum.setTextSize(TEXT_SIZE_SMALL);
				textViewText.setTextSize(TEXT_SIZE_SMALL);
			}
			
			if(i == 4){
				textViewNum.setTextColor(GRAY_COLOR);
				textViewText.setTextColor(GRAY_COLOR);
			}
			
			// Called after the text size has been set on the auto-fit view.
			textViewNum.init();
			textViewNum.setGravity(Gravity.RIGHT);
			textViewNum.setPadding(0, 0, UiUtils.dpToPixels(20,container.getContext()), 0);

			line.addView(textViewNum);
			line.addView(textViewText);

			socialStats.addView(line);
		}
		
		// ========== No TopFive ============
		LinearLayout topFiveNoData = UiUtils.prepareWebViewPlaceHolder(
				container.getContext());
		// Shown only by noSocialStats and hidden again by printSocialStats.
		topFiveNoData.setVisibility(View.GONE);
		topFiveNoData.setBackgroundResource(R.drawable.mygb_border_stats);
		topFiveNoData.setTag("noTopFive");
		
		// ========== Age and Gender ===========
		TextView ageGenderTitle = UiUtils.prepareStatsTitle(container
				.getResources().getString(R.string.age_gender),
				container.getContext());

		LinearLayout ageGenderContainer = new LinearLayout(
				container.getContext());
		ageGenderContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		LinearLayout.LayoutParams ageGenderContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ageGenderContainerParams.setMargins(UiUtils.dpToPixels(10,
				container.getContext()), 0, UiUtils
				.dpToPixels(10, container.getContext()), 0);
		ageGenderContainer.setLayoutParams(ageGenderContainerParams);
		ageGenderContainer.setOrientation(LinearLayout.VERTICAL);
		ageGenderContainer.setTag("ageGenderContainer");

		// Creating a webview
		ViewGroup.LayoutParams webviewLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ageGenderWeb = UiUtils.prepareStatsWebView(container.getContext());
		// Consuming long clicks stops text selection or a context menu from opening on the chart.
		ageGenderWeb.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
        // Every page the chart WebView finishes, the age and gender page included, turns menu
        // clicks back on.
        ageGenderWeb.setWebViewClient(new WebViewClient() {
            @Override  
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                menu.enableClick();
            }
        });
		
		ageGenderWeb.setLayoutParams(webviewLayoutParams);
		ageGenderWeb.setLongClickable(false);
		WebSettings settings = ageGenderWeb.getSettings();
		// The chart pages built by setRawAgeGender and prepareChart run inline scripts.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		ageGenderWeb.setTag("webview");

		// adding the webview in the page
		ageGenderContainer.addView(ageGenderWeb);

		// adding a placeholder for no network/case
		LinearLayout placeholderWebview = UiUtils
				.prepareWebViewPlaceHolder(container.getContext());
		placeholderWebview.setVisibility(View.GONE);
		// Shown by noChart in place of the WebView.
		placeholderWebview.setTag("nowebview");
		ageGenderContainer.addView(placeholderWebview);

		// ========== Users ===========
		TextView userTitle = UiUtils.prepareStatsTitle(container
				.getResources().getString(R.string.users),
				container.getContext());

		LinearLayout userContainer = UiUtils.prepareUsersView(container.getContext());
		userContainer.setBackgroundResource(R.drawable.mygb_border_stats);
		
		// The user rows are found by the UserType.toString() tags that prepareUsersView gives
		// them; setUserIcon later uses the same tags.
		LinearLayout lastRegisteredUser = (LinearLayout) userContainer.findViewWithTag(UserType.LASTREGISTERED.toString());
		LinearLayout lastLoggedUser = (LinearLayout) userContainer.findViewWithTag(UserType.LASTLOGGEDIN.toString());
		
		lastRegisteredUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetailedUsersList(UserType.LASTREGISTERED);
			}
		});
		lastLoggedUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetailedUsersList(UserType.LASTLOGGEDIN);
			}
		});

		baseLayout.addView(locationTitle);
		baseLayout.addView(menu);
		baseLayout.addView(socialStats);
		baseLayout.addView(topFiveNoData);
		baseLayout.addView(ageGenderTitle);
		baseLayout.addView(ageGenderContainer);
		baseLayout.addView(userTitle);
		baseLayout.addView(userContainer);

		scrollingFrame.addView(baseLayout);

		return scrollingFrame;
	}
	
	/**
	 * Saves the tab in the activity so that onResume can restore it after the fragment comes back.
	 */
	@Override
	public void onStop() {
		((StatsActivity)getActivity()).setCurrentPageSocial(currentPage);
		super.onStop();
	}
	
	/**
	 * Builds the request for the current tab from the activity's webzine, period and dates and
	 * runs GetSocialStatsTask, whose result reaches setSocialStats.
	 */
	protected void loadSocialStats() {
		
		// Async task for getting the top 5
		SocialStatsParams socialStatsParams = new SocialStatsParams();
		socialStatsParams.setWebzine(((StatsActivity)getActivity()).getWebzine());
		
		// Three-letter ISO 639-2 code, for example "fra" for a French default locale.
		String language = Locale.getDefault().getISO3Language();
		socialStatsParams.setLang(language);
		
		Period period = ((StatsActivity)getActivity()).getPeriod();
		
		// The period is sent as its ordinal, so reordering the Period constants changes the values
		// sent.
		socialStatsParams.setPeriod(period.ordinal());
		
		// Only a custom period adds explicit start and end dates.
		if (period == Period.CUSTOM) {
			socialStatsParams.setStartDate(((StatsActivity)getActivity()).getStartDate());
			socialStatsParams.setEndDate(((StatsActivity)getActivity()).getEndDate());
		}
		
		String type = null;
		// Maps tabs to request types; PLACES is sent as "cities".
		if (currentPage.name().equals(SocialType.COUNTRIES.name())) {
			type = "countries";
		}
		
		if (currentPage.name().equals(SocialType.PLACES.name())) {
			type = "cities";
		}
		
		if (currentPage.name().equals(SocialType.LANGUAGES.name())) {
			type = "languages";
		}
		
		
		socialStatsParams.setType(type);
		
		new GetSocialStatsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, socialStatsParams);
	}
	
	/**
	 * User lists load once per created view, not on every resume like the location and chart data.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// loading user lists
		getUsersList(UserType.LASTREGISTERED);	
		getUsersList(UserType.LASTLOGGEDIN);
	}

	/**
	 * Differs from getUsersList only by passing 10 instead of 5 and calling setDetailed; the
	 * progress circle shown here is hidden in onResume.
	 */
	private void getDetailedUsersList(UserType userType) {
		UiUtils.showProgressCircle(getActivity());
		
		Webzine webzine = ((StatsActivity)getActivity()).getWebzine();
		GetUsersListTask asyncTask = new GetUsersListTask(this, 1, 10, userType);
		asyncTask.setDetailed();
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
	}
	
	private void getUsersList(UserType userType) {
		Webzine webzine = ((StatsActivity)getActivity()).getWebzine();
		GetUsersListTask asyncTask = new GetUsersListTask(this, 1, 5, userType);			
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
	}
	
	/**
	 * Starts one GetUserListIconTask per user, keyed by the user's index in the list, so the icons
	 * line up with views tagged icon_0, icon_1 and so on; a null list starts no tasks.
	 */
	public void setUserIcons(UsersList usersList, UserType userType) {
		ArrayList<User> userList = usersList.getUsers();
		if (userList == null){
			userList = new ArrayList<User>();
		}
		
		int position = 0;
		for (User userItem : userList) {
			new GetUserListIconTask(this, userType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KeyValuePair<>(position++, userItem));
		}
	}

	/**
	 * The view may already be gone when an icon arrives, and then the icon is dropped.
	 */
	public void setUserIcon(ImageForCache imageForCache, UserType userType) {
		if (getView() == null){
			return;
		}
		
		((ImageView)((LinearLayout)getView().findViewWithTag(userType.toString())).findViewWithTag("icon_" + imageForCache.getPosition())).setImageBitmap(UiUtils.getRoundedCornerBitmap(imageForCache.getBitmap()));
	}

	/**
	 * Passes the detailed list, the webzine and the user type to StatsUsersDetailsActivity as
	 * intent extras.
	 */
	public void setUsersDetails(UsersList detailedList, UserType userType) {
		stopDownloading = true;
		
		Intent i = new Intent(getActivity(), StatsUsersDetailsActivity.class);
		i.putExtra("usersDetails", detailedList);
		i.putExtra("webzine", ((StatsActivity)getActivity()).getWebzine());
		i.putExtra("userType", userType);
		getActivity().startActivity(i);
		UiUtils.popInTransition(getActivity());			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A tab saved by onStop replaces the current one, and the menu is redrawn to match.
		SocialType sType = ((StatsActivity)getActivity()).getCurrentPageSocial();
		
		if (sType != null){
			currentPage = sType;
			
			menu.setSelectedButton(currentPage);
			menu.redrawTriangles();
		}
		
		// Hides the circle left over from getDetailedUsersList when returning from the details
		// screen.
		UiUtils.hideProgressCircle(getActivity());
		stopDownloading = false;		
		
		// If no connection, done
		if (!NetworkUtils.checkConnection(getActivity())){
			return;
		}
		
		// cleaning the previous data first 
		clearSocialStats();
		loadSocialStats();
		loadAgeGender();	
	}

	private void loadAgeGender() {
		// Async task for getting the Age and Gender
		StatsChartParams rawAgeGenderParams = new StatsChartParams();
		rawAgeGenderParams.setWebzine(((StatsActivity)getActivity()).getWebzine());
		new GetRawAgeGenderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rawAgeGenderParams);
	}

	public void setSocialStats(SocialsStatsResult result){
		// A null result, a null list or an empty list all show the no-data placeholder.
		if(result == null || result.getResult() == null || result.getResult().isEmpty()){
			noSocialStats();
		}else{
			GBLog.d(getClass().getName(), result.toString());
			
			printSocialStats(result);
		}
		// Runs on both branches, so the menu is usable again after every reply.
		menu.enableClick();
	}
	
	/**
	 * Hides the whole top-five block and shows the placeholder.
	 */
	public void noSocialStats(){
		((LinearLayout)(getView().findViewWithTag("noTopFive"))).setVisibility(View.VISIBLE);
		((LinearLayout)(getView().findViewWithTag("topFive"))).setVisibility(View.GONE);
	}
	
	/**
	 * Fills the five rows with the first five entries whose value is not empty, in list order; for
	 * values "", "FR", "US" the counts of FR and US land in rows 0 and 1.
	 */
	public void printSocialStats(SocialsStatsResult result){
		((TextView)(getView().findViewWithTag("loading"))).setVisibility(View.GONE);
		((LinearLayout)(getView().findViewWithTag("noTopFive"))).setVisibility(View.GONE);
		((LinearLayout)(getView().findViewWithTag("topFive"))).setVisibility(View.VISIBLE);

		int count = 0;

		List<SocialsStats> list = result.getResult();
		
		for(SocialsStats s : list){
			
			// Excluding empty results
			if(s.getValue().isEmpty()){
				continue;
			}
			
			// Displaying Top Five
			if(count < 5){
				TextView textViewNum = (TextView) getView().findViewWithTag("topFiveNum_" + count);
				textViewNum.setText(String.valueOf(s.getCounter()));
				
				TextView textViewText = (TextView) getView().findViewWithTag("topFiveText_" + count);
				// Cities show the raw value; countries and languages go through Locale names, so
				// "FR" shows as "France" and "fr" as "French" under an English default locale, and
				// capitalize upper-cases the first letter of each word.
				if(s instanceof SocialsStatsCity){
					textViewText.setText(s.getValue());
				} else if (s instanceof SocialStatsCountry){
					textViewText.setText(WordUtils.capitalize(new Locale("", s.getValue()).getDisplayCountry()));
				} else {
					textViewText.setText(WordUtils.capitalize(new Locale(s.getValue(),"").getDisplayLanguage()));
				}
				
				// The exception is for the first element
				if(count == 0){
					textViewNum.setTextSize(TEXT_SIZE_BIG);
					textViewText.setTextSize(TEXT_SIZE_BIG);
				} else {
					textViewNum.setTextSize(TEXT_SIZE_SMALL);
					textViewText.setTextSize(TEXT_SIZE_SMALL);
				}
				
				count++;
			}else{
				break;
			}
			
		}
		
		// Clearing eventual previous values
		if (count < 4) {
			for (int i = count; i < 5; ++i) {
				TextView textViewNum = (TextView) getView().findViewWithTag(
						"topFiveNum_" + i);
				TextView textViewText = (TextView) getView().findViewWithTag(
						"topFiveText_" + i);

				textViewNum.setText("");
				textViewText.setText("");
			}
		}
		
	}
	
	/**
	 * Shows the loading text in the tab's colour, recolours row 0 to match, and blanks all five
	 * rows; it needs the created view because every lookup goes through getView().
	 */
	public void clearSocialStats(){		
		// Displaying 'Loading'
		TextView loading = (TextView) getView().findViewWithTag("loading");
		loading.setVisibility(View.VISIBLE);
		
		// Same tab-to-colour mapping as the menu backgrounds: green, orange, blue.
		if (currentPage.name().equals(SocialType.COUNTRIES.name())) {
			loading.setTextColor(StatsMenu.GREEN_COLOR);
		} else if (currentPage.name().equals(SocialType.PLACES.name())) {
			loading.setTextColor(StatsMenu.ORANGE_COLOR);
		} else if (currentPage.name().equals(SocialType.LANGUAGES.name())) {
			loading.setTextColor(StatsMenu.BLUE_COLOR);
		}
		
		loading.setText(getString(R.string.stats_loading));
		
		// Cleaning the TOP 5
		for (int i = 0; i < 5; ++i) {
			TextView textViewNum = (TextView) getView().findViewWithTag(
					"topFiveNum_" + i);
			TextView textViewText = (TextView) getView().findViewWithTag(
					"topFiveText_" + i);
			
			if (i == 0) {
				if (currentPage.name().equals(SocialType.COUNTRIES.name())) {
					textViewNum.setTextColor(StatsMenu.GREEN_COLOR);
					textViewText.setTextColor(StatsMenu.GREEN_COLOR);
				} else if (currentPage.name().equals(SocialType.PLACES.name())) {
					textViewNum.setTextColor(StatsMenu.ORANGE_COLOR);
					textViewText.setTextColor(StatsMenu.ORANGE_COLOR);
				} else if (currentPage.name().equals(SocialType.LANGUAGES.name())) {
					textViewNum.setTextColor(StatsMenu.BLUE_COLOR);
					textViewText.setTextColor(StatsMenu.BLUE_COLOR);
				}
			}
			textViewNum.setText("");
			textViewText.setText("");
		}
	}

	/**
	 * Does nothing unless the chart, its assets and its image list are present; each image and
	 * script not already cached is queued for download, and then the page is built at once.
	 */
	public void setStatsChart(StatsChart chart){		
		if(chart != null && chart.getChart() != null){
			WebCacheManager manager = WebCacheManager.getInstance(getActivity().getApplicationContext());
			if(chart.getChart().getAssets() != null && chart.getChart().getAssets().getImages() != null){			
				String[] imagesUrl = chart.getChart().getAssets().getImages();
				String[] jsUrl = chart.getChart().getAssets().getJs();
				
				// image download
				if(imagesUrl != null){
					for(String url : imagesUrl){
						if(manager.exists(url) == false){
							// Each request is a pair of the URL and its kind, "image" or "js".
							downloadAssetForCache(new String[]{url, "image"});
						}
					}
				}
				
				// Js download
				if(jsUrl != null){
					for(String url : jsUrl){
						if(manager.exists(url) == false){
							downloadAssetForCache(new String[]{url, "js"});
						}
					}
				}
				
				// Preparing the chart to be printed
				prepareChart(chart);
			}
		}
	}
	
	/**
	 * Swaps the chart WebView for its placeholder.
	 */
	private void noChart(){
		WebView webView = (WebView) getView().findViewWithTag("webview");
		webView.setVisibility(View.GONE);

		LinearLayout placeholderWeb = (LinearLayout) getView().findViewWithTag("nowebview");
		placeholderWeb.setVisibility(View.VISIBLE);				
	}
	
	/**
	 * Writes one HTML document: a viewport meta, the chart CSS, the script includes, then the
	 * chart HTML and its inline script in the body, and loads it in the tagged WebView.
	 */
	private void prepareChart(StatsChart chart){
			
		WebCacheManager manager = WebCacheManager.getInstance(getActivity().getApplicationContext());
		manager.listCacheFiles();
		
		StringBuilder head = new StringBuilder();
		head.append("<html>");
		head.append("<head>");
			
		String[] jsUrl = chart.getChart().getAssets().getJs();
		
		// Adding Meta
		head.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\"/>");
		String chartCss = chart.getChart().getCss();
		if (chartCss != null) {
			head.append("<style media=\"screen\" type=\"text/css\">");
			
			// Drops the literal "width: 100%;" declarations from the chart CSS.
			chartCss = chartCss.replaceAll("width: 100%;", "");
			
			head.append(chartCss);
			head.append("</style>");
		}	
		
		// JS includes, the cached copy when there is one
		if(jsUrl != null){
			for(String url : jsUrl){
				if(manager.exists(url) == false){
					head.append("<script type=\"text/javascript\" src=\"" + url + "\"></script>");
				} else {
					String subPath = url.replaceAll("\\W+", "_");
					head.append("<script type=\"text/javascript\" src=\"./" + subPath + "\"></script>");
				}
			}
		}
		
		// JS script
		String chartJs = chart.getChart().getJs();
		String scriptChart = "<script type=\"text/javascript\">" + chartJs + "</script>";
		
		head.append("</head>");
		head.append("<body>");		
		head.append(chart.getChart().getHtml());
		head.append(scriptChart);
		head.append("</body>");
		head.append("</html>");
		
		WebView webView = (WebView) getView().findViewWithTag("webview");
		webView.setVisibility(View.VISIBLE);
		webView.loadDataWithBaseURL("file://" + manager.getCacheDir(), head.toString(), "text/html", "UTF-8", null);
		UiUtils.printLongString(head.toString());
	}
	
	/**
	 * Fills the raw stats_social template with per-age counts for each gender and the gender
	 * percentages, then loads it into the age and gender WebView; a null response, or no map for
	 * either gender, shows the placeholder instead.
	 */
	public void setRawAgeGender(RawAgeGenderResponse rawAgeGenderResponse){
		if(rawAgeGenderResponse == null){
			noChart();
			return;
		}
		
		// Checks if there are men or women
		Map<String, Integer> mapMale = rawAgeGenderResponse.getMale();
		Map<String, Integer> mapFemale = rawAgeGenderResponse.getFemale();
		if (mapMale == null && mapFemale == null) {
			noChart();
			return;
		}
		
		// Else, sorting the maps
		if (mapMale != null && !mapMale.isEmpty()){
			// Sorted maps replace the originals, and the order they iterate in is the order their
			// entries are written into the page.
			mapMale = UiUtils.sortByValue(mapMale);			
		}
		if (mapFemale != null && !mapFemale.isEmpty()) {
			mapFemale = UiUtils.sortByValue(mapFemale);			
		}		
		
		// Preparing the file
    	StringBuilder text = new StringBuilder();
    	// Lines are appended without line breaks, so the template cannot rely on newlines between
    	// statements.
    	InputStream is = getResources().openRawResource(R.raw.stats_social);
    	String line;
    	
    	// Reading the file in memory
    	try{
	    	BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF8"));
	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
    	}catch(IOException e){
			// whatever was read so far is used
		}
    	
		String html = text.toString();

		// Parsing the map and storing it to the html string
		StringBuilder male = new StringBuilder();
		if (mapMale != null) {
			for (String key : mapMale.keySet()) {
				// A key "25-34" with count 12 gives {"cpt":12,"male":"25-34"} followed by a comma;
				// Locale.US keeps the digits ASCII.
				male.append(String.format(Locale.US, "{\"cpt\":%d,\"male\":\"%s\"}",
						mapMale.get(key), key));
				male.append(",");
			}
		}
		
		StringBuilder female = new StringBuilder();
		if (mapFemale != null) {
			for (String key : mapFemale.keySet()) {
				female.append(String.format(Locale.US, "{\"cpt\":%d,\"female\":\"%s\"}",
						mapFemale.get(key), key));
				female.append(",");
			}
		}
		
		// The [MALE] and [FEMALE] markers in the template receive the comma-separated entries,
		// each with its trailing comma.
		html = html.replace("[MALE]", male.toString());
		html = html.replace("[FEMALE]", female.toString());
		
		
		// Adding the pie chart data
		float totalPeople = rawAgeGenderResponse.getTotalFemale()
				+ rawAgeGenderResponse.getTotalMale();
		
		// Each share is rounded on its own: 30 men and 10 women give 75 and 25, while 5 and 3 give
		// 63 and 38.
		html = html.replace("[PERCENTMALE]", String.valueOf(Math.round((float)rawAgeGenderResponse.getTotalMale()/totalPeople*100F)));
		html = html.replace("[PERCENTFEMALE]", String.valueOf(Math.round((float)rawAgeGenderResponse.getTotalFemale()/totalPeople*100F)));
		
		// When this page finishes, the WebViewClient set in onCreateView turns menu clicks back
		// on.
		ageGenderWeb.loadData(html, "text/html", null);
	}
	
	/**
	 * Assigned in onCreateView; setRawAgeGender loads into it directly rather than looking it up
	 * by tag.
	 */
	private WebView ageGenderWeb;

	/**
	 * Expects a URL and its kind, as built in setStatsChart, and fetches it on the thread-pool
	 * executor.
	 */
	public void downloadAssetForCache(String[] url) {
		new GetAssetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				url);
	}
}
