/*
 * Builds the short login screen from app settings on top of the view the superclass creates.
 * onCreateView first gets the base view, inflates login_view_short into the content container,
 * then styles each control with sizes, colors, typefaces and texts read from Settings. Login and
 * signup buttons both open LoginOrSignupActivity and differ only in the boolean they pass. The
 * skip button records the skip on GBApiUserManager and reports success to the login listener. The
 * baseline, logo or title, skip, signup and terms controls are shown only when their settings call
 * for them.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Implementation of the Long Classic User Login UI
 */
public class UserLoginLongFragment extends UserLoginFragment {

    /**
     * Hands the section index, login listener and navbar flag straight to the superclass;
     * onCreateView later reads the section id, the listener and the navbar flag through inherited
     * fields.
     */
    public UserLoginLongFragment(final String sectionIndex, GBUserApiLoginListener listenerLogin, boolean showNavbar) {
        super(sectionIndex, listenerLogin, showNavbar);
    }

    /**
     * Default public constructor
     */
    public UserLoginLongFragment() {
        // Kept so the framework can re-create the fragment; the superclass takes the listener back
        // from the host activity when attached.
        super();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The superclass view comes first: every control below is looked up in it, and it is the
        // value this method returns.
        View curView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        
        // With attachToRoot set to true the long layout is added to the content container at once,
        // so the findViewById calls that follow can find its controls.
        inflater.inflate(R.layout.login_view_long, getContentView(), true);

        Button loginButton = (Button) curView.findViewById(R.id.login_login_button);
        loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
        loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
        loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
        
        // Merges the configured background color with its separate opacity setting into one color
        // int, which becomes the base of a background that also draws a pressed state.
        int opacity = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(),Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
        loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), opacity, true));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false; the signup button below makes the same call with true, so this
                // flag is the only difference between the two entry points.
                LoginOrSignupActivity.startActivity(getActivity(), false);
            }
        });

		ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);

        //Set background
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// A stored color of 0, which is fully transparent, counts as unset: 0 becomes Color.WHITE
		// (0xFFFFFFFF), while any non-zero value, even another transparent one, is kept.
		backgroundColor = backgroundColor == 0 ? Color.WHITE : backgroundColor;
		
		mainBackground.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), backgroundColor));
        
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is made visible and styled only when the setting passes
        // Utils.isStringValid; otherwise it keeps the state set in the layout.
        if(Utils.isStringValid(baseline)) {
            TextView baselineTextView = (TextView) curView.findViewById(R.id.login_baseline);
            baselineTextView.setVisibility(View.VISIBLE);
            baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            baselineTextView.setText(baseline);
        }

        String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        String titleText = Settings.getGbsettingsLoginTitle();
        // Logo and title exclude each other: when both a valid logo URL and a valid title exist,
        // only the logo is shown, and the title appears only when there is no usable logo URL.
        if(Utils.isStringValid(logoUrl)) {
            ImageView logoImageView = (ImageView) curView.findViewById(R.id.login_logo);
            logoImageView.setVisibility(View.VISIBLE);

            //Display the bitmap
            Bitmap loginLogo = DataManager.instance().getSettingsBitmap(logoUrl);
            logoImageView.setImageBitmap(loginLogo);
        }else if(Utils.isStringValid(titleText)){
            TextView titleTextView = (TextView) curView.findViewById(R.id.login_title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            titleTextView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            titleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            titleTextView.setText(titleText);
        }

        // The section's module type is what showSkipButton gets to decide whether skipping is
        // offered on this screen.
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
        if(showSkipButton(sectionType)) {
            TextView skipButton = (TextView)curView.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setTextSize(Settings.getGbsettingsLoginSkipButtontextfontSize());
            skipButton.setTextColor(Settings.getGbsettingsLoginSkipButtontextfontColor());
            skipButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSkipButtontextfontUrl()));
            skipButton.setText(Languages.getSkip());
            skipButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(),Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The skip is recorded first, so the flag is set even when no listener is
                    // attached; when there is a listener, the skip is then reported to it as a
                    // successful login.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if(mGBUserApiLoginListener != null){
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }

            });
            
            //If there is a navbar override the margin to offset correctly the view
            if (mShowFragmentNavbar) {
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
            	// Replaces the layout's top margin with navbar height plus common padding, which
            	// pushes the skip button below the navbar; for example, 56px and 16px give 72px.
            	params.topMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_height) + getResources().getDimensionPixelOffset(R.dimen.common_padding);
            	skipButton.setLayoutParams(params);
            }
        }
        
        // Without a fragment navbar, both the navbar and the view under it are set to GONE, so
        // they take no space.
        if (!mShowFragmentNavbar) {
        	mNavbar.setVisibility(View.GONE);
        	mUnderNavbar.setVisibility(View.GONE);
        }

        //Manage Signup button
        if(Settings.getGbsettingsLoginSignupenabled()) {
            Button signupButton = (Button) curView.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            // The signup button takes its size, color, font and label from the Signin* settings.
            signupButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
            signupButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
            signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
            signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
            
            int signupOpacity = UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());
            signupButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), signupOpacity, true));

            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            //Manage Terms of service
            String tos = Settings.getGbsettingsLoginTerms();
            // The terms sit inside the signup check, so they show only when signup is enabled and
            // the terms setting is valid; the text shown comes from Languages, and the setting
            // only decides visibility.
            if(Utils.isStringValid(tos)) {
                TextView termsTextView = (TextView) curView.findViewById(R.id.login_terms_of_service);
                termsTextView.setVisibility(View.VISIBLE);
                termsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                termsTextView.setText(Languages.getAgreeWithTermsOfSerfice());

                termsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                    }
                });
            }

        }
        return curView;
    }
}
