/*
 * Shows a list of users, passed in by the caller, inside a list fragment, with a navigation bar
 * title chosen by the user type. The users list, webzine and user type arrive as intent extras.
 * The list and type are forwarded to the fragment as arguments, while the webzine stays on the
 * activity and is read through getWebzine. The Back button and the system back key both just
 * finish with a pop-out transition.
 */
package com.obvizo.mygoodbarber.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class StatsUsersDetailsActivity extends FragmentActivity {

	private UsersList users;
	private StatsUsersDetailsListFragment details;
	private Webzine webzine;
	private GetUsersListTask.UserType userType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_users_details_activity);

		Intent intent = getIntent();
		users = (UsersList) intent.getParcelableExtra("usersDetails");
		webzine = (Webzine) intent.getParcelableExtra("webzine");
		userType = (GetUsersListTask.UserType) intent.getSerializableExtra("userType");
		// The "usersDetails" extra is dereferenced here and below, so the caller has to supply it.
		GBLog.d(getClass().getName(), users.toString());

		details = new StatsUsersDetailsListFragment();
		Bundle args = new Bundle();
		args.putParcelable("usersDetails", users);
		args.putSerializable("userType", userType);
		details.setArguments(args);

		// An empty list shows a toast and adds no fragment, leaving the container empty. After
		// recreation the fragment manager restores the fragment added earlier, so it is added only
		// on a fresh start.
		if (users.getUsers().size() == 0) {
			Toast.makeText(StatsUsersDetailsActivity.this, getString(R.string.no_users), Toast.LENGTH_SHORT).show();
		} else if (savedInstanceState == null) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.add(R.id.stats_users_container, details);
			trans.commit();
		}

		// The navigation bar 'Back' button
		LinearLayout back = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(back, R.drawable.mygb_navbar_button_back, R.string.button_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateUp();
			}
		});
		back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					UiUtils.alphaDimLow(view);
					break;
				case MotionEvent.ACTION_UP:
					UiUtils.alphaDimHi(view);
					break;
				}
				// Returning false lets the click listener still run after the dim effect.
				return false;
			}
		});

		// The navigation bar title
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		// Any user type other than LASTREGISTERED gets the last-logged-in title.
		if (userType == GetUsersListTask.UserType.LASTREGISTERED) {
			title.setText(UiUtils.beautifyNavbarString(getString(R.string.last_registered)));
		} else {
			title.setText(UiUtils.beautifyNavbarString(getString(R.string.last_logged_in)));
		}
		UiUtils.beautifyNavbarTitle(title);
	}

	public Webzine getWebzine() {
		return webzine;
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	private void navigateUp() {
		finish();
		UiUtils.popOutTransition(this);
	}

}
