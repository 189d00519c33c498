/*
 * Placeholder screen for a section that has no content yet, kept inside the normal navigation. The
 * "section" extra chooses which of the four tab-bar slots is lit. The login, webzine list and
 * return target are kept in fields so the tab bar and the back navigation can rebuild the same
 * context. Back navigation opens the webzine grid instead of only closing this screen.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.TabBar.State;
import com.obvizo.mygoodbarber.utils.UiUtils;

import java.util.ArrayList;

/**
 * Shown when one of the sections is still to arrive
 * and provides shortcut navigation by means of the
 * tab bar.
 */
public class SoonAvailableActivity extends Activity {
	/**
	 * Kept as fields because navigateUp, outside onCreate, needs them to rebuild the grid screen.
	 */
	private LoginInfo loginInfo;
	private ArrayList<Webzine> webzines;
	private String returnTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_soonavailable_activity);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.soonavailable_container);
		Intent in = getIntent();
		Webzine webzine = in.getParcelableExtra("webzine");
		webzines = in.getParcelableArrayListExtra("webzines");
		loginInfo = in.getParcelableExtra("loginInfo");
		String section = in.getStringExtra("section");
		returnTo = in.getStringExtra("returnTo");
		// Section names map to tab slots in order: "stats" 0, "push" 1, "test" 2, "help" 3. Any
		// other name attaches no tab bar at all.
		if (section.equals("stats")) {
			UiUtils.buildAndAttachTabBar(container, this, new State[] {
					State.ON, State.OFF, State.OFF, State.OFF },
					new LoginAndWebzines(loginInfo, webzines), webzine,
					returnTo);
		}
		if (section.equals("push")) {
			UiUtils.buildAndAttachTabBar(container, this, new State[] {
					State.OFF, State.ON, State.OFF, State.OFF },
					new LoginAndWebzines(loginInfo, webzines), webzine,
					returnTo);
		}
		if (section.equals("test")) {
			UiUtils.buildAndAttachTabBar(container, this, new State[] {
					State.OFF, State.OFF, State.ON, State.OFF },
					new LoginAndWebzines(loginInfo, webzines), webzine,
					returnTo);
		}
		if (section.equals("help")) {
			UiUtils.buildAndAttachTabBar(container, this, new State[] {
					State.OFF, State.OFF, State.OFF, State.ON },
					new LoginAndWebzines(loginInfo, webzines), webzine,
					returnTo);
		}

		// Uses the back-to-grid icon rather than text, matching navigateUp's destination.
		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backButton,
				R.drawable.mygb_navbar_button_back_togrid);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				navigateUp();
			}
		});
		// Returning false keeps the click listener working after the press dimming.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case (MotionEvent.ACTION_DOWN): {
					UiUtils.alphaDimLow(v);
					break;
				}
				case (MotionEvent.ACTION_UP): {
					UiUtils.alphaDimHi(v);
					break;
				}
				default: {
					break;
				}
				}
				return false;
			}
		});
		TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
		navbarTitle.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(navbarTitle);

	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	/**
	 * The grid is started with the webzine list and login only; returnTo is not forwarded.
	 */
	private void navigateUp() {
		Intent in = new Intent(this, WebzineGridActivity.class);
		in.putParcelableArrayListExtra("webzines", webzines).putExtra(
				"loginInfo", loginInfo);
		startActivity(in);
		UiUtils.backTransition(this);
	}

	/**
	 * Runs each time the screen comes to the front, so a progress circle left visible is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UiUtils.hideProgressCircle(this);
	}
}
