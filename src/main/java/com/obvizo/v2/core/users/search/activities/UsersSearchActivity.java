/*
 * Hosts the user search screen. It shows the search layout and places a UsersSearchFragment, built
 * from the intent's "sectionId" extra, in the container. On back it closes with a left-to-right
 * swipe animation.
 */
package com.obvizo.v2.core.users.search.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_activity);
		
		FragmentManager fm = getSupportFragmentManager();
		
		// The add is skipped when the fragment manager has already restored a fragment after
		// recreation, which would otherwise stack a second copy.
		if (fm.findFragmentById(R.id.container) == null) {
			fm.beginTransaction().add(R.id.container, UsersSearchFragment.newInstance(getIntent().getStringExtra("sectionId"))).commit();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
	}
	
	

}
