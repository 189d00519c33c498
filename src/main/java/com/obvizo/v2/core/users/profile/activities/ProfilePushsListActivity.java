/*
 * Hosts a ProfilePushsListClassicFragment in the container view and passes on the caller's
 * "sectionId" extra. The screen slides out to the right when it closes.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;

/**
 * Activite permettant l'affichage de la liste des pushs recus
 */
public class ProfilePushsListActivity extends FragmentActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_pushs_list_activity);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.support.design.R.id.container);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (fragment == null)
        {
            fm.beginTransaction()
                    .add(android.support.design.R.id.container, ProfilePushsListClassicFragment.newInstance(getIntent().getStringExtra("sectionId"))).commit();
        }
    }
    
    @Override
    public void finish()
    {
        // Sets the left-to-right slide before the activity finishes.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
        super.finish();
    }
}
