/*
 * Shows the credits text of a settings section, either as an HTML page in a WebView or as plain
 * styled text in a TextView. The section's credits-HTML flag chooses between the two. In the HTML
 * path, formatHtml fills a raw HTML template with the section's margins, font, colors and content.
 * The lifecycle methods update a start/stop counter kept by GBApplication and open or close the
 * StatsManager tracking session from it. They also record a page view and an event each time the
 * screen resumes.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class SettingsDetailClassicActivity extends GBNavbarActivity {
	
	/**
	 * The section id is passed as the "sectionId" extra. The slide-in animation set here is
	 * reversed by the one in finish.
	 */
	public static void startActivity(Activity callingActivity, String sectionId) {
		Intent intent = new Intent(callingActivity, SettingsDetailClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		callingActivity.startActivity(intent);
		callingActivity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mSectionId is used only after this call.
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.settings_detail_classic_activity, mContent, true);
		
		// Navigation bar
		CommonNavbarButton leftButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(leftButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Layout
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		container.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
		
		// Content
		WebView webview = (WebView) findViewById(R.id.settings_detail_classic_webview);
		TextView textview = (TextView) findViewById(R.id.settings_detail_classic_textview);
		
		// Alignment
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
			textview.setGravity(Gravity.RIGHT);
		
		
		// Only a value of exactly 1 selects the HTML path; any other value shows the plain text
		// view and hides the web view.
		if (Settings.getGbsettingsSectionsCreditshtml(mSectionId) == 1) {
			
			String content = formatHtml();
			
			// HTML content is shown in the web view, so hide the text view's scroll view
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);
			
			GBLog.bigString("html", new StringBuilder(content));
			
			webview.setWebChromeClient(new CustomWebChromeClient());
			
			webview.setWebViewClient(new CustomWebViewClient()

			{
				@Override
			    public void onPageFinished(WebView view, String url) {

			        super.onPageFinished(view, url);
			    }
				

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Open links outside the app
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				    
				    return true;
				}
			});
			
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// The base URL is null, so relative URLs in the content have no base to resolve
			// against. Only absolute URLs, such as the font URL produced in formatHtml, can be
			// fetched.
			webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			webview.setBackgroundColor(0x01000000);
			
		} else {
			webview.setVisibility(View.GONE);
			textview.setText(Settings.getGbsettingsSectionsCreditscontent(mSectionId));
			textview.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
			textview.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontFonttype(mSectionId)));
			textview.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
		}
	}

	
	@Override
	public void onStart() {
		// The counter goes up before the session check, so when the app comes back to the
		// foreground it is nonzero again by the time onStop runs.
		GBApplication.incrementCounter();
		
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) {// Begin stats session
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
		
		super.onStart();
	}
	
	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		
		// A counter of 0 means no counted screen is still started, so the tracking session is
		// closed. A move between two counted screens does not close it, as long as the next
		// screen's onStart runs before this onStop.
		if(GBApplication.getCounterStateForBackground() == 0) { // End stats session
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		
		super.onStop();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		StatsManager.getInstance().trackPageView("Credits");
		StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "Credits");
		FacebookManager.getInstance().activateInstallTracker(this);
	}
	

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that the left-to-right slide replaces the default exit
		// animation.
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
	
	
	/**
	 * Build html from html template
	 */
	private String formatHtml() {
		int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		
		String content = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
		// This matches only the lowercase tag followed by a space. For example, <img src=a>
		// becomes <img max-width="100%" height=auto src=a>.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);

		// The [VIEWPORT] placeholder is filled with a viewport of device width that has no zoom.
		html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		
		// Pattern.quote is needed because square brackets are regex syntax. Without it,
		// [MARGINLEFT] would match any single one of those letters.
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), leftMargin + "px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), rightMargin + "px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), topMargin + "px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), bottomMargin + "px");
		
		// Use margins instead
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0" + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0" + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "0" + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0" + "px");
		

		// Font 
		String creditsFontname = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int creditsFontcolor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		float creditsFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		
		String creditsStyle = Utils.fontCss(creditsFontname, creditsFontSize, creditsFontcolor);
		
		// Alignment
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
			creditsStyle = Utils.fontCss(creditsFontname, creditsFontSize, creditsFontcolor, "right");

		html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(creditsFontname, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), creditsStyle);
		
		// Background color with opacity
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId))));
		
		// Border
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

		// Content
		html = html.replace("[CONTENT]", content);
		
		return html;
	}
}
