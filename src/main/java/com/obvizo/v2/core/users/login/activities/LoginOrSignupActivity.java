/*
 * Hosts the login or sign-up form in a fragment container and handles the callbacks of user API
 * requests. The start extra picks login or sign-up. When the activity is created, the profile
 * section's field settings decide whether sign-up needs a second step. A successful request either
 * swaps in the second-step fragment, carrying the name, login and password typed in the first
 * step, or closes the screen with RESULT_OK. Social login follows the same rule using its new-user
 * flag, and failures only log, so the form stays open for another try.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Login or sign-up form of the long and short login templates. Sign-up goes through a second step
 * when the profile section has required fields; the screen closes once the user is signed in.
 */
public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener,
        GBApiUserManager.GBSocialLoginApiUserListener {

    private static final String TAG = LoginOrSignupActivity.class.getSimpleName();
    /**
     * Boolean extra read back in onCreate; without it the screen is a login form.
     */
    private static final String EXTRA_IS_SIGN_UP = "isSignUp";

    /**
     * Set once in onCreate; it chooses the navbar title and whether a successful request can lead
     * to the second step.
     */
    private boolean mIsSignUp;
    /**
     * True when the profile section has a required, visible field other than the name, so a new
     * account must fill it before the screen closes.
     */
    private boolean mHasNextStep;
    private String mProfileSectionId;

    /**
     * Opens with a right-to-left slide; finish plays the mirrored slide when the screen closes.
     */
    public static void startActivity(Activity activity, boolean isSignUp) {
        Intent intent = new Intent(activity, LoginOrSignupActivity.class);
        intent.putExtra(EXTRA_IS_SIGN_UP, isSignUp);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_or_signup_activity);

        mIsSignUp = getIntent().getBooleanExtra(EXTRA_IS_SIGN_UP, false);
        mProfileSectionId = Settings.getProfileSectionId();
        // Computed once per creation, so a settings change only takes effect when the activity is
        // created again.
        mHasNextStep = hasRequiredFields(mProfileSectionId);

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        ImageView background = (ImageView) findViewById(R.id.main_background);
        // A background color of 0 in settings counts as unset and is replaced by white.
        background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(),
                backgroundColor == 0 ? Color.WHITE : backgroundColor));

        CommonNavbar navbar = (CommonNavbar) findViewById(R.id.navbar);
        navbar.initUI(mProfileSectionId, -1);
        navbar.setTitle(mIsSignUp ? Languages.getSignup() : Languages.getLogin());
        navbar.addLeftButton(CommonNavbarButton.createBackButton(this, mProfileSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only on first creation, because after a restore the fragment manager re-adds the saved
        // fragment, and adding again would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_or_signup_container, new LoginOrSignupFirstStepFragment(mIsSignUp, mHasNextStep))
                    .commit();
        }
    }

    /**
     * Same test as the social login screen: a required, visible field other than the name.
     */
    private static boolean hasRequiredFields(String profileSectionId) {
        // Without a profile section there are no fields to ask for, so sign-up never gets a second
        // step.
        if (!Utils.isStringValid(profileSectionId)) {
            return false;
        }
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
        for (int i = 0; i < fieldsCount; i++) {
            // Stops at the first match. For example, a section whose only required field is the
            // NAME field gives false, while any other required field that is not HIDDEN gives
            // true.
            if (Settings.getGbsettingsSectionsFieldsRequired(profileSectionId, i)
                    && Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) != SettingsConstants.ProfileFieldType.NAME
                    && Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                return true;
            }
        }
        return false;
    }

    private void showNextStep(Fragment nextStep) {
        // The back stack entry lets back return to the first step, and the pop animations slide
        // left to right.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left,
                        R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right)
                .replace(R.id.login_or_signup_container, nextStep)
                .addToBackStack(null)
                .commit();
    }

    private void finishSignedIn() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestSuccess() {
        // The fragment currently shown tells which step this success belongs to.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.login_or_signup_container);
        // The first sign-up step only checked that the e-mail is free
        if (current instanceof LoginOrSignupFirstStepFragment && mIsSignUp && mHasNextStep && !GBApiUserManager.instance().isLoggedIn()) {
            // The second step receives the name, login and password read from the first step's
            // fields.
            LoginOrSignupFirstStepFragment firstStep = (LoginOrSignupFirstStepFragment) current;
            showNextStep(new LoginNextStepFragment(mProfileSectionId, firstStep.getName(), firstStep.getLogin(), firstStep.getPassword()));
        } else {
            // Reached after a login, after a sign-up that needs no second step, and after any
            // success while the second step is showing.
            finishSignedIn();
        }
    }

    @Override
    public void onRequestFailed() {
        GBLog.d(TAG, "User request failed, the form stays open");
    }

    @Override
    public void onSocialRequestSuccess(boolean isNewUser) {
        // An existing social account skips the second step even when the profile section has
        // required fields.
        if (isNewUser && mHasNextStep) {
            // Here the second step is prefilled from the GBAppApiUser singleton instead of typed
            // credentials.
            showNextStep(new LoginNextStepFragment(mProfileSectionId, GBAppApiUser.instance()));
        } else {
            finishSignedIn();
        }
    }

    @Override
    public void onSocialRequestFailed() {
        GBLog.d(TAG, "Social login failed, the form stays open");
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slide mirrors the one used when the screen opens.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
