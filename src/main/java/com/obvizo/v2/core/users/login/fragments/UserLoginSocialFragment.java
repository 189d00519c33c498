/*
 * Builds the login screen: username or email and password fields, forgot-password and sign-up
 * links, optional Facebook and Twitter buttons, and an optional skip button, all styled from
 * values read through Settings. onCreateView wires every view; a valid credential pair goes to the
 * inherited doLogin, and skipping calls the listener's loginSuccessful directly. Social login
 * results return through onSocialRequestSuccess. A pending Twitter login is started from onResume,
 * routed by hasNextStep and hasRequiredFields according to whether the profile section has
 * required visible fields.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Login fragment with social sign-in on top of UserLoginFragment; it receives the GBApiUserManager
 * social login callbacks itself, so it is passed as the listener when a Twitter login starts.
 */
public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener{

    // ============================================================================================
    // ATTRIBUTES
    // ============================================================================================

    private EditText mEmailOrUsernameField, mPasswordField;

    /**
     * Read from Settings in onCreateView; hasNextStep treats an invalid value as having no profile
     * step.
     */
    private String mProfileSectionId;

    /**
     * Consumed once by checkSocialConnectionState, which clears it before starting the Twitter
     * login so a later resume does not start it again.
     */
    private boolean mSignUpWithTwitter = false;
    
    // ============================================================================================
    // INITIALIZATION
    // ============================================================================================

    public UserLoginSocialFragment() {
        // Empty constructor for fragment's creation
    }

    /**
     * Passes the section, listener and navbar flag to UserLoginFragment, which owns mSectionId,
     * mGBUserApiLoginListener and mShowFragmentNavbar used below.
     */
    public UserLoginSocialFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        super(sectionId, listener, showFragmentNavbar);
    }

    // ============================================================================================
    // ACTIONS
    // ============================================================================================

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root, navbar and content container; the social layout is then
        // attached into that container, so later findViewById calls on content reach its views.
        View content = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.login_view_social, getContentView(), true);

        mProfileSectionId = Settings.getProfileSectionId();

        Button btnConnect = (Button) content.findViewById(R.id.login_login_button);
        btnConnect.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
        btnConnect.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
        btnConnect.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
        btnConnect.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());

        // The configured background colour is combined with the configured opacity before the
        // pressed-state drawable is built from it.
        int buttonColor = UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity());
        Drawable connectBackgroundDrawable = LoginUtils.createButtonBackgroundWithPressedState(getActivity(), buttonColor, true);

        btnConnect.setBackground(connectBackgroundDrawable);
        
        btnConnect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                String login = mEmailOrUsernameField.getText().toString();
                String password = mPasswordField.getText().toString();
                // Both values must pass Utils.isStringValid to log in; otherwise each failing
                // field is animated on its own and one toast is shown. For example, login "bob"
                // with an empty password animates only the password field.
                if (Utils.isStringValid(login) && Utils.isStringValid(password))
                    doLogin(login, password);
                else {
                    if (!Utils.isStringValid(login))
                        LoginUtils.animateFieldError(mEmailOrUsernameField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPasswordField, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

                    Toast.makeText(arg0.getContext(), "Please enter a login and a password", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // With the fragment navbar shown, the button row gets top padding of navbar height plus
        // common padding so it starts below the bar; its other paddings become zero. Without it,
        // the navbar and the view under it are hidden.
        if (mShowFragmentNavbar) {
            View buttons = (View) btnConnect.getParent();
            buttons.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height) +
                    getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0);
        }else{
            mNavbar.setVisibility(View.GONE);
            mUnderNavbar.setVisibility(View.GONE);
        }
        
        
        ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        int fallbackColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A background colour of 0 is treated as unset, and white is used behind the background
        // image.
        if (fallbackColor == 0)
            fallbackColor = Color.WHITE;
        mainBackground.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), fallbackColor));
        
        
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is made visible and styled only when the setting holds a valid string.
        if (Utils.isStringValid(baseline)) {
            TextView txtBaseLine = (TextView) content.findViewById(R.id.login_baseline);
            txtBaseLine.setVisibility(View.VISIBLE);
            txtBaseLine.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            txtBaseLine.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            txtBaseLine.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            txtBaseLine.setText(baseline);
        }

        String loginLogoUrl = Settings.getGbsettingsLoginLogoImageurl();
        String loginTitle = Settings.getGbsettingsLoginTitle();
        // The logo wins over the title: when both settings are valid, only the logo is shown, and
        // the title view is not touched.
        if (Utils.isStringValid(loginLogoUrl)) {
            ImageView logoView = (ImageView) content.findViewById(R.id.login_logo);
            logoView.setVisibility(View.VISIBLE);

            Bitmap bitmap = DataManager.instance().getSettingsBitmap(loginLogoUrl);
            logoView.setImageBitmap(bitmap);
            
        } else if (Utils.isStringValid(loginTitle)) {
            TextView txtTitle = (TextView) content.findViewById(R.id.login_title);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
            txtTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
            txtTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
            txtTitle.setText(loginTitle);
        }

        mEmailOrUsernameField = (EditText) content.findViewById(R.id.login_username_edit);

        mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEmailOrUsernameField.setHintTextColor(Color.GRAY);
        mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());

        // When autofill is enabled, the field is prefilled with the last login GBApiUserManager
        // recorded as valid.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = (EditText) content.findViewById(R.id.login_password_edit);

        mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPasswordField.setHintTextColor(Color.GRAY);
        mPasswordField.setHint(Languages.getPassword());

        // Opens the manager's forgot-password dialog in the clicked view's context; the background
        // is cleared so it looks like a text link.
        Button btnForgotPassword = (Button) content.findViewById(R.id.login_forgot_pass_button);
        btnForgotPassword.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        btnForgotPassword.setBackground(null);
        btnForgotPassword.setText(Languages.getForgotPassword());
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());                
            }
        });
        
        // The two separator lines and the "or" label share the login text colour so the divider
        // matches the surrounding links.
        View lineLeft = content.findViewById(R.id.login_left_line);
        lineLeft.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        View lineRight = content.findViewById(R.id.login_right_line);
        lineRight.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        TextView orText = (TextView) content.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());

        // The Facebook button is shown only when credentials exist and the login setting enables
        // it; its click shows a toast through Utils instead of starting a login.
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            LinearLayout btnSignFacebook =  (LinearLayout) content.findViewById(R.id.login_facebook_button);
            btnSignFacebook.setVisibility(View.VISIBLE);
            btnSignFacebook.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#425A8B"), true));
            btnSignFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.showSandboxDisableFeatureToast();
                }
            });
        }
        // Same rule as the Facebook button, using TwitterSharer and the Twitter setting; its click
        // also only shows the Utils toast.
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            LinearLayout btnSignFacebook =  (LinearLayout) content.findViewById(R.id.login_twitter_button);
            btnSignFacebook.setVisibility(View.VISIBLE);
            btnSignFacebook.setBackground(LoginUtils.createButtonBackgroundWithPressedState(getActivity(), Color.parseColor("#5DD3F9"), true));
            btnSignFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.showSandboxDisableFeatureToast();
                }
            });
        }
        // Must run after the button checks and after inflation, because it looks up the separator
        // and social container in the content view.
        checkOrAndSocialContainerVisibility();

        // The sign-up link opens LoginOrSignupActivity with true; the terms link sits inside this
        // branch, so it never appears when sign-up is disabled.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            Button btnSignIn = (Button) content.findViewById(R.id.login_signup_button);
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignIn.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            btnSignIn.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            btnSignIn.setText(Languages.getNotYetRegistred() +" "+Languages.getSignup());
            btnSignIn.setBackground(null);
            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(UserLoginSocialFragment.this.getActivity(), true);
                }
            });

            if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
                TextView termsView = (TextView) content.findViewById(R.id.login_terms_of_service);
                termsView.setVisibility(View.VISIBLE);
                termsView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                termsView.setText(Languages.getAgreeWithTermsOfSerfice());
                termsView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                        
                    }
                });
            }
        }

        // Whether to offer skipping depends on the type of the section this fragment guards.
        // Skipping records the choice in GBApiUserManager and reports loginSuccessful to the
        // listener, if one is set, as though a login had succeeded.
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            TextView skipButton = (TextView) content.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setTextSize(Settings.getGbsettingsLoginSkipButtontextfontSize());
            skipButton.setTextColor(Settings.getGbsettingsLoginSkipButtontextfontColor());
            skipButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSkipButtontextfontUrl()));
            skipButton.setText(Languages.getSkip());

            int skipColor = Settings.getGbsettingsLoginSkipbuttonbackgroundcolor();
            Drawable skipBackgroundDrawable = LoginUtils.createButtonBackgroundWithPressedState(getActivity(), skipColor, true);

            skipButton.setBackground(skipBackgroundDrawable);
            skipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null)
                        mGBUserApiLoginListener.loginSuccessful();
                }
            });
        }
        
        // Keeps the soft keyboard hidden when the screen appears, even when the login field was
        // autofilled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Twitter login is checked here rather than in onCreateView, so it runs each time the
        // fragment comes back to the foreground.
        checkSocialConnectionState();
    }
    
    
    /**
     * The nested tests mean the separator and social container are hidden only when neither
     * Facebook nor Twitter is both configured and enabled; one available provider keeps both
     * visible.
     */
    private void checkOrAndSocialContainerVisibility() {
        if (!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) {
            if (!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled()) {
              View orSocialSeparator = getContentView().findViewById(R.id.login_break_container);
              orSocialSeparator.setVisibility(View.GONE);
              
              View socialContainer = getContentView().findViewById(R.id.login_social_button_container);
              socialContainer.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Resets the flag first, then picks the mandatory-fields Twitter flow when the profile section
     * has required visible fields, and the plain Twitter login otherwise; both report back to this
     * fragment.
     */
    public void checkSocialConnectionState(){
        if(mSignUpWithTwitter){
            mSignUpWithTwitter = false;
            if(hasNextStep())
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
            else
                GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
        }
    }
    
    /**
     * True only when the profile section id is valid and that section has at least one required
     * field that counts.
     */
    private boolean hasNextStep(){
        if(Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId))
            return true;
        else
            return false;
    }
    
    /**
     * Scans field indexes 0 to count minus 1 and returns on the first required field that is
     * neither a NAME field nor HIDDEN; a count of 0 gives false. For example, fields [required
     * NAME, required hidden email, required visible phone] return true at index 2.
     */
    private boolean hasRequiredFields(String sectionsUid){
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionsUid);
        for(int i = 0; i < fieldsCount; i++){
            if(Settings.getGbsettingsSectionsFieldsRequired(sectionsUid, i) && Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionsUid, i) != SettingsConstants.ProfileFieldType.NAME &&
                    Settings.getGbsettingsSectionsFieldsState(sectionsUid, i) != SettingsConstants.ProfileFieldState.HIDDEN){
                return true;
            }
        }
        return false;
    }

    /**
     * A new user is sent to LoginOrSignupActivity with true to continue sign-up; an existing user
     * finishes through the inherited onRequestSuccess.
     */
    @Override
    public void onSocialRequestSuccess(boolean isNewUser) {
        if(isNewUser)
            LoginOrSignupActivity.startActivity(getActivity(), true);
        else
            onRequestSuccess();
    }

    @Override
    public void onSocialRequestFailed() {
        
    }

  
}
