package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;

/**
 * Login screen opened from a section that needs an account for one action (e.g. saving a coupon).
 * It answers RESULT_OK to the caller once the user is signed in.
 */
public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener {

    // Section id given to the login fragment: it hides the skip button
    private static final String LOGIN_ACTIVITY_SECTION_ID = "gbLoginActivity";

    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GBLoginActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
        // Started through the fragment so the result reaches it. The activity is only used for the
        // transition.
        fragment.startActivityForResult(new Intent(activity, GBLoginActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_login_activity);

        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            SimpleNavbarFragment fragment = FragmentFactory.createLoginFragment(LOGIN_ACTIVITY_SECTION_ID, this, true);
            fragment.showBackButton(true);
            getSupportFragmentManager().beginTransaction().add(R.id.gb_login_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The long and short templates sign in through LoginOrSignupActivity, which returns here
        if (GBApiUserManager.instance().isLoggedIn()) {
            loginSuccessful();
        }
    }

    @Override
    public void loginSuccessful() {
        // The result has to be set before finish() for the caller to receive it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it replaces the default exit. The screen slides down,
        // reversing the bottom-to-top entry.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
}
