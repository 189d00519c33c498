/*
 * Builds the short variant of the login screen from app settings, on top of the view the
 * superclass creates. onCreateView gets the base view, inflates login_view_short into the content
 * container, then styles each control from Settings. The login and signup buttons open
 * LoginOrSignupActivity with false and true. The skip button flags the skip on GBApiUserManager
 * before notifying the listener. The terms text opens TermsDetailClassicActivity. The optional
 * elements appear only when their settings are valid or enabled.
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
 * Implementaion of the Short Classic User Login UI 
 */
public class UserLoginShortFragment extends UserLoginFragment {

    /**
     * Passes its arguments unchanged to the superclass; the section id, listener and navbar flag
     * used in onCreateView are read back through inherited fields.
     */
    public UserLoginShortFragment(String sectionIndex ,GBUserApiLoginListener listenerLogin, boolean showNavbar) {
        super(sectionIndex, listenerLogin, showNavbar);
    }

    /**
     * Default public constructor 
     */
    public UserLoginShortFragment() {
        // Kept so the framework can re-create the fragment; the superclass takes the listener back
        // from the host activity when attached.
        super();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Must run first, since the controls below are looked up in this view and it is what the
        // method returns.
        View curView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        // attachToRoot is true, so the short layout joins the content container right away and its
        // controls can be found in the lookups that follow.
        inflater.inflate(R.layout.login_view_short, getContentView(), true);
        
	    Button loginButton = (Button) curView.findViewById(R.id.login_login_button);
	    loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
	    loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
	    loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
	    loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
	    // Only this short variant puts its buttons in the selected state; the long fragment leaves
	    // them unselected.
	    loginButton.setSelected(true);
	    
	    // The background color and its opacity setting are combined into a single color int, which
	    // is the base of a background with a pressed state.
	    int opacity = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
	    loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), opacity, true));
	    
	    loginButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// false here and true from the signup button are the only difference between the
	    		// two calls.
	    		LoginOrSignupActivity.startActivity(getActivity(), false);
	    	}
	    });
	    
	    ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        
	    //Set background
	    int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
	    // 0 is treated as no color: 0 becomes Color.WHITE (0xFFFFFFFF); any other value passes
	    // through, including other transparent colors.
	    backgroundColor = backgroundColor == 0 ? Color.WHITE : backgroundColor;
	    
	    mainBackground.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), backgroundColor));

	    String baseline = Settings.getGbsettingsLoginBaseline();
	    // The baseline stays as the layout defines it unless the setting passes
	    // Utils.isStringValid.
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
        // A valid logo URL wins; the title is considered only when the logo URL is not valid, so
        // both are never shown together.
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
	    
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
	    // showSkipButton decides from the section's module type whether this screen offers
	    // skipping.
	    if(showSkipButton(sectionType)) {
	        TextView skipButton = (TextView)curView.findViewById(R.id.login_skip_button);
	        skipButton.setVisibility(View.VISIBLE);
	        skipButton.setTextSize(Settings.getGbsettingsLoginSkipButtontextfontSize());
	        skipButton.setTextColor(Settings.getGbsettingsLoginSkipButtontextfontColor());
	        skipButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSkipButtontextfontUrl()));
	        skipButton.setText(Languages.getSkip());
	        skipButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), true));
	        skipButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // The skip flag is set before the listener check, so it is stored even when no
	                // listener is attached.
	                GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
	            }

	        });
	        
	        //If there is a navbar override the margin to offset correctly the view
	        if (mShowFragmentNavbar) {
	        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
	        	// Overwrites the layout's top margin with navbar height plus common padding, for
	        	// example 56px + 16px = 72px, so the skip button clears the navbar.
	        	params.topMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_height) + getResources().getDimensionPixelOffset(R.dimen.common_padding);
	        	skipButton.setLayoutParams(params);
	        }
	    }
	    
	    // GONE removes the navbar and the view under it from layout entirely when the fragment
	    // shows no navbar.
	    if (!mShowFragmentNavbar) {
        	mNavbar.setVisibility(View.GONE);
        	mUnderNavbar.setVisibility(View.GONE);
        }
	    
	    //Manage Signup button
        if(Settings.getGbsettingsLoginSignupenabled()) {
            Button signupButton = (Button) curView.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            signupButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
            signupButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
            signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
            signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
            // Selected like the login button above, unlike in the long fragment.
            signupButton.setSelected(true);
            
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
            // Nested in the signup branch, so the terms need signup enabled and a valid terms
            // setting; the visible text comes from Languages rather than from the setting.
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
