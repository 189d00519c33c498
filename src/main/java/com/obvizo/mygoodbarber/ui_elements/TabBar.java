/*
 * Inflates a four-tab bar (stats, push, test, help) and binds each tab's image and text.
 * initButtons colours each tab on or off from a State array and records the one that is on as
 * current. It then attaches click listeners to the tabs that are not current. Each listener starts
 * its tab's activity with the same webzine, login, return target and webzine list extras, with no
 * transition animation. The intended order is: construct, add getLayout() to a screen, then call
 * initButtons.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;

public class TabBar {

	/**
	 * Per-tab highlight state passed to initButtons.
	 */
	public static enum State { ON, OFF }
	/**
	 * Declaration order fixes the index at which initButtons reads each tab's state.
	 */
	public static enum ButtonName { STATS, PUSH, TEST, HELP }
	
	
	private RelativeLayout view;
	private ImageButton statsImg;
	private TextView statsTxt; 
	private ImageButton pushImg;
	private TextView pushTxt;
	private ImageButton testImg;
	private TextView testTxt;
	private ImageButton helpImg;
	private TextView helpTxt;

	
	/**
	 * An Activity rather than a plain Context because the listeners call startActivity and
	 * overridePendingTransition on it.
	 */
	private Activity context;
	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	/**
	 * Passed through unchanged as the returnTo extra to whichever activity a tab opens.
	 */
	private String returnTo;
	
	/**
	 * The tab whose state was ON, which gets no click listener.
	 */
	private ButtonName current;

	
	//Colours
	private static final int   TEXT_ON_COLOR = Color.parseColor("#ffffff");
	private static final int  TEXT_OFF_COLOR = Color.parseColor("#b2d0df");
	private static final int   BACKGROUND_ON_COLOR = Color.parseColor("#009ed9");
	private static final int  BACKGROUND_OFF_COLOR = Color.parseColor("#006288");
	
	
	/**
	 * The webzine list and login info are taken from webzinesAndLogin once, at construction, and
	 * the listeners reuse them.
	 */
	public TabBar(Activity context, Webzine webzine, LoginAndWebzines webzinesAndLogin, String returnTo) {
		
		// Inflated with no parent, so the caller must add getLayout() to its own hierarchy.
		this.view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.mygb_tab_bar, null);
		this.statsImg = (ImageButton)view.findViewById(R.id.tabbar_stats);
		this.statsTxt = (TextView)view.findViewById(R.id.tabbar_stats_text);
		this.pushImg = (ImageButton)view.findViewById(R.id.tabbar_push);
		this.pushTxt = (TextView)view.findViewById(R.id.tabbar_push_text);
		this.testImg = (ImageButton)view.findViewById(R.id.tabbar_test);
		this.testTxt = (TextView)view.findViewById(R.id.tabbar_test_text);
		this.helpImg = (ImageButton)view.findViewById(R.id.tabbar_help);
		this.helpTxt = (TextView)view.findViewById(R.id.tabbar_help_text);
		this.context = context;
		this.webzine = webzine;
		this.webzines = webzinesAndLogin.getWebzines();
		this.loginInfo = webzinesAndLogin.getLoginInfo();
		this.returnTo = returnTo;
	}
	
	public RelativeLayout getLayout() {
		return view;
	}
	
	/**
	 * states[i] applies to ButtonName.values()[i], so the array must hold at least four entries in
	 * STATS, PUSH, TEST, HELP order.
	 */
	public void initButtons(State[] states) {
		
		ButtonName[] names = ButtonName.values();
		
		for (int i = 0; i < names.length; i++) {
			switch (names[i]){
			case STATS:
				switch (states[i]){
				case OFF:
					statsImg.setImageResource(R.drawable.mygb_tabbar_stats_off);
					statsImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					statsTxt.setTextColor(TEXT_OFF_COLOR);
					statsTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				case ON:
					// If several states are ON, the last one in enum order becomes current.
					current= ButtonName.STATS;
					statsImg.setImageResource(R.drawable.mygb_tabbar_stats_on);
					statsImg.setBackgroundColor(BACKGROUND_ON_COLOR);
					statsTxt.setTextColor(TEXT_ON_COLOR);
					statsTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
					break;
				default:
					statsImg.setImageResource(R.drawable.mygb_tabbar_stats_off);
					statsImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					statsTxt.setTextColor(TEXT_OFF_COLOR);
					statsTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				}
				break;
			case PUSH:
				switch (states[i]){
				case OFF:
					pushImg.setImageResource(R.drawable.mygb_tabbar_push_off);
					pushImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					pushTxt.setTextColor(TEXT_OFF_COLOR);
					pushTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				case ON:
					current= ButtonName.PUSH;
					pushImg.setImageResource(R.drawable.mygb_tabbar_push_on);
					pushImg.setBackgroundColor(BACKGROUND_ON_COLOR);
					pushTxt.setTextColor(TEXT_ON_COLOR);
					pushTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
					break;
				default:
					pushImg.setImageResource(R.drawable.mygb_tabbar_push_off);
					pushImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					pushTxt.setTextColor(TEXT_OFF_COLOR);
					pushTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				}
				break;
			case TEST:
				switch (states[i]){
				case OFF:
					testImg.setImageResource(R.drawable.mygb_tabbar_test_off);
					testImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					testTxt.setTextColor(TEXT_OFF_COLOR);
					testTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				case ON:
					current= ButtonName.TEST;
					testImg.setImageResource(R.drawable.mygb_tabbar_test_on);
					testImg.setBackgroundColor(BACKGROUND_ON_COLOR);
					testTxt.setTextColor(TEXT_ON_COLOR);
					testTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
					break;
				default:
					testImg.setImageResource(R.drawable.mygb_tabbar_test_off);
					testImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					testTxt.setTextColor(TEXT_OFF_COLOR);
					testTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				}
				break;
			case HELP:
				switch (states[i]){
				case OFF:
					helpImg.setImageResource(R.drawable.mygb_tabbar_help_off);
					helpImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					helpTxt.setTextColor(TEXT_OFF_COLOR);
					helpTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				case ON:
					current= ButtonName.HELP;
					helpImg.setImageResource(R.drawable.mygb_tabbar_help_on);
					helpImg.setBackgroundColor(BACKGROUND_ON_COLOR);
					helpTxt.setTextColor(TEXT_ON_COLOR);
					helpTxt.setBackgroundColor(BACKGROUND_ON_COLOR);
					break;
				default:
					helpImg.setImageResource(R.drawable.mygb_tabbar_help_off);
					helpImg.setBackgroundColor(BACKGROUND_OFF_COLOR);
					helpTxt.setTextColor(TEXT_OFF_COLOR);
					helpTxt.setBackgroundColor(BACKGROUND_OFF_COLOR);
					break;
				}
				break;
			}
		}
		// The active tab stays without a listener, so tapping it does not relaunch the screen
		// already shown. Both the image and the text of every other tab open its screen.
		if (! current.equals(ButtonName.STATS)) {
			statsImg.setOnClickListener(new StatsOnClickListener());
			statsTxt.setOnClickListener(new StatsOnClickListener());
		}
		if (! current.equals(ButtonName.PUSH)) {
			pushImg.setOnClickListener(new PushOnClickListener());
			pushTxt.setOnClickListener(new PushOnClickListener());
		}
		if (! current.equals(ButtonName.TEST)) {
			testImg.setOnClickListener(new TestOnClickListener());
			testTxt.setOnClickListener(new TestOnClickListener());
		}
		if (! current.equals(ButtonName.HELP)) {
			helpImg.setOnClickListener(new HelpOnClickListener());
			helpTxt.setOnClickListener(new HelpOnClickListener());
		}
	}
	
	/**
	 * Each listener reads the outer TabBar's fields when clicked, not when created.
	 */
	class StatsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			
			// The extras keys section, webzine, loginInfo, returnTo and webzines are what the
			// target activities receive.
			Intent intent = new Intent(context, StatsActivity.class);
			intent.putExtra("section", "stats");
			intent.putExtra("webzine", webzine);
			intent.putExtra("loginInfo", loginInfo);
			intent.putExtra("returnTo", returnTo);
			intent.putParcelableArrayListExtra("webzines", webzines);
			
			context.startActivity(intent);
			// Passing 0, 0 turns off the enter and exit animations, so switching tabs looks
			// instant.
			context.overridePendingTransition(0, 0);

		}
	}
	
	class PushOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, PushListActivity.class);
			
			// Logs whether a webzine is present before opening the push list.
			GBLog.d(getClass().getName(), "is webzine null? "+(webzine==null));
			
			intent.putExtra("section", "push");
			intent.putExtra("webzine", webzine);
			intent.putExtra("loginInfo", loginInfo);
			intent.putExtra("returnTo", returnTo);
			intent.putParcelableArrayListExtra("webzines", webzines);
			
			context.startActivity(intent);
			context.overridePendingTransition(0, 0);
		}
		
	}
	
	class TestOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {			
			
			Intent intent = new Intent(context, TestYourAppActivity.class);
			intent.putExtra("section", "test");
			intent.putExtra("webzine", webzine);
			intent.putExtra("loginInfo", loginInfo);
			intent.putExtra("returnTo", returnTo);
			intent.putParcelableArrayListExtra("webzines", webzines);
			
			context.startActivity(intent);
			context.overridePendingTransition(0, 0);

		}
		
	}
	
	/**
	 * Opens the support screen with the same set of extras as the other tabs.
	 */
	class HelpOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {			
			Intent intent = new Intent(context, SupportActivity.class);
			intent.putExtra("section", "test");
			intent.putExtra("webzine", webzine);
			intent.putExtra("loginInfo", loginInfo);
			intent.putExtra("returnTo", returnTo);
			intent.putParcelableArrayListExtra("webzines", webzines);
			
			context.startActivity(intent);
			context.overridePendingTransition(0, 0);
		}
		
	}

}
