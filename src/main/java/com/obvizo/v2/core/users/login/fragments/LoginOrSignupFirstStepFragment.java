/*
 * Builds the first step of a login or sign-up form, choosing the mode from two boolean arguments
 * ("isSignUp" and "hasNextStep") that onCreate copies back into fields. onCreateView fills one
 * shared layout either as a login form or as a sign-up form; both modes also set up the "or"
 * divider and the Facebook and Twitter buttons. The button handlers check the typed values
 * locally, then pass them to GBApiUserManager with the host activity as the listener. That
 * activity is cast to both listener interfaces in onAttach, so the host must implement them before
 * any request is sent. Callers read the typed values back through the getters.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

public class LoginOrSignupFirstStepFragment extends Fragment {

	private static final String TAG = "LoginOrSignupFirstStepFragment";
	/**
	 * Light grey border used for every text field's background and for the error animation that
	 * restores that border.
	 */
	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
	/**
	 * Chooses between initSignupUI and initLoginUI; false means a login form when no arguments
	 * were supplied.
	 */
	private boolean mIsSignUp = false;
	/**
	 * In sign-up mode, true makes the button check whether the login is available instead of
	 * creating the account, and no terms checkbox is shown.
	 */
	private boolean mHasNextStep = false;
	/**
	 * Read and reset in checkSocialConnectionState; nothing in this class sets it to true.
	 */
	private boolean mSignUpWithTwitter = false;
	private EditText mLogOrRegisterEmail;
	private EditText mRegisterName;
	private EditText mPassword;
	private CheckBox mTermsCheckBox;
	/**
	 * The host activity, assigned in onAttach, receives the results of intern login, availability
	 * and account-creation requests.
	 */
	private GBApiUserManager.GBApiUserListener mInternLoginListener;
	private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;

	/**
	 * Arguments are not yet attached during construction, so this call recovers nothing; onCreate
	 * reads them again once the framework has supplied them.
	 */
	public LoginOrSignupFirstStepFragment() {
		recoverBundle(getArguments());
	}
	
	/**
	 * Stores the flags as arguments rather than only in fields, because the framework keeps
	 * arguments when it recreates the fragment through the no-argument constructor.
	 */
	public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
		Bundle args = createOrGetBundle();
		args.putBoolean("isSignUp", isSignUp);
		args.putBoolean("hasNextStep", hasNextStep);
		setArguments(args);
	}

	/**
	 * A missing bundle leaves both flags at their current values, which are false for a new
	 * instance.
	 */
	protected void recoverBundle(Bundle bundle) {
		if(bundle != null){
			mIsSignUp = bundle.getBoolean("isSignUp");
			mHasNextStep = bundle.getBoolean("hasNextStep");
		}
	}
	
	/**
	 * Reuses any arguments already set so that keys stored earlier are kept, otherwise returns a
	 * new empty Bundle.
	 */
	public Bundle createOrGetBundle() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Flags are read from the arguments, which the framework keeps across recreation; nothing
		// here writes these keys into saved state.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both modes inflate the same layout; each init method shows or restyles only the views it
		// needs.
		View root = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);
		if (mIsSignUp) {
			initSignupUI(root);
		}
		else {
			initLoginUI(root);
		}
		// Keeps the soft keyboard closed when the form first appears, even if a field takes focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a social login started elsewhere can continue when the user
		// comes back to this screen.
		checkSocialConnectionState();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initLoginUI(final View root) {
		final FragmentActivity activity = getActivity();
		// Without an activity no styling is done and the field references stay unset.
		if (activity == null) {
			return;
		}
		
		initCommonUIParts(root);
		
		final String loginTxt = Languages.getLogin();
		
		TextView loginTitle = (TextView) root.findViewById(R.id.login_title);
		loginTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
		loginTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
		loginTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
		loginTitle.setText(loginTxt);
		
		mLogOrRegisterEmail = (EditText) root.findViewById(R.id.login_username_edit);
		mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());

        // Prefills the login field with the last login the user manager recorded as valid, but
        // only when settings enable autofill.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }

		mPassword = (EditText) root.findViewById(R.id.login_password_edit);
		mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());
		
		Button loginButton = (Button) root.findViewById(R.id.login_login_or_register_button);
		loginButton.setTextSize(Settings.getGbsettingsLoginLoginButtontextfontSize());
		loginButton.setTextColor(Settings.getGbsettingsLoginLoginButtontextfontColor());
		loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginLoginButtontextfontUrl()));
		loginButton.setText(Languages.getConnect());
		// The button colour is combined with the opacity from settings before the pressed-state
		// background is built.
		loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(activity, UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()), true));
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String login = mLogOrRegisterEmail.getText().toString();
				String password = mPassword.getText().toString();
				// Sends the request only when both values pass Utils.isStringValid; otherwise
				// every failing field gets the error animation, so two fields can flash at once,
				// and a single toast is shown.
				if (Utils.isStringValid(login) && Utils.isStringValid(password)) {
					UiUtils.hideSoftKeyboard(getActivity());
					GBApiUserManager.instance().doInternLogin(view.getContext(), login, password, mInternLoginListener);
				}
				else {
					if (!Utils.isStringValid(login)) {
						LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
					}
					if (!Utils.isStringValid(password)) {
						LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
					}
					Toast.makeText(view.getContext(), "Please enter a login and a password", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button forgottenPasswordButton = (Button) root.findViewById(R.id.login_forgot_pass_button);
		forgottenPasswordButton.setVisibility(View.VISIBLE);
		forgottenPasswordButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		forgottenPasswordButton.setBackground(null);
		forgottenPasswordButton.setText(Languages.getForgotPassword());
		// The dialog and the reset request are handled entirely by GBApiUserManager.
		forgottenPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initSignupUI(final View root) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		initCommonUIParts(root);
		
		final String registerTxt = Languages.getSignup();
		
		TextView registerTitle = (TextView) root.findViewById(R.id.login_title);
		registerTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
		registerTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor()); 
		registerTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
		registerTitle.setText(registerTxt);
		
		// The name field exists in the shared layout but is made visible only in sign-up mode, so
		// mRegisterName stays unset in login mode.
		mRegisterName = (EditText) root.findViewById(R.id.login_name_edit);
		mRegisterName.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
		mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
		mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
		mRegisterName.setHintTextColor(Color.GRAY);
		mRegisterName.setHint(Languages.getName());
        mRegisterName.setVisibility(View.VISIBLE);
		
		mLogOrRegisterEmail = (EditText) root.findViewById(R.id.login_username_edit);
		mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getEmail());

		mPassword = (EditText) root.findViewById(R.id.login_password_edit);
		mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());
		
		Button loginButton = (Button) root.findViewById(R.id.login_login_or_register_button);
		loginButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
		loginButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
		loginButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
		// With a next step the button only advances the flow, so the terms checkbox is never added
		// and mTermsCheckBox stays null.
		if (mHasNextStep) {
			loginButton.setText(Languages.getNextStep());
		}
		else {
			loginButton.setText(Languages.getRegister());
			if (LoginUtils.mustAcceptTerms()) {
				addAgreeTermsCheckBox(root);
			}
		}
		loginButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(activity, UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()), true));
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String login = mLogOrRegisterEmail.getText().toString();
				String password = mPassword.getText().toString();
				String name = mRegisterName.getText().toString();
				if (Utils.isStringValid(login) && Utils.isStringValid(password) && Utils.isStringValid(name)) {
					if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$")) {
						LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
						Toast.makeText(view.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
					}
					else if (password.contains(" ")) {
						LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
						mPassword.setText("");
						Toast.makeText(view.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
					}
					else {
						UiUtils.hideSoftKeyboard(getActivity());
						if (mHasNextStep) {
							//check if login is available
							GBApiUserManager.instance().doIsAvailable(view.getContext(), login, mInternLoginListener);
						}
						else {
							// A null checkbox skips the terms check, so an account is created when
							// the checkbox was never added.
							if(LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked()){
								// The application context is used here, while the other toasts use
								// the clicked view's context.
								Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
							}
							else {
								GBApiUserManager.instance().doInternCreate(view.getContext(), name, login, password, mInternLoginListener);
							}
						}
					}
				}
				else {
					if (!Utils.isStringValid(login)) {
						LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
					}
					if (!Utils.isStringValid(password)) {
						LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
					}
					if (!Utils.isStringValid(name)) {
						LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
					}
					Toast.makeText(view.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void addAgreeTermsCheckBox(final View root) {
		root.findViewById(R.id.signup_terms_container).setVisibility(View.VISIBLE);
		// The checkbox drawable is drawn at 25 dp, converted to pixels for the current screen
		// density.
		int checkboxPx = UiUtils.convertDpToPixel(25,GBApplication.getAppContext());
		mTermsCheckBox = (CheckBox) root.findViewById(R.id.signup_terms_checkbox);
		int color = Settings.getGbsettingsLoginTextfontColor();
		int boarderColor = Color.parseColor("#333333");
		// a white checkbox would be invisible, so fall back to a dark one
		mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), color == Color.WHITE ? Color.parseColor("#333333") : color, boarderColor, checkboxPx));
		TextView messageTv = (TextView) root.findViewById(R.id.signup_terms_text);
		messageTv.setText(Languages.getAgreeWithTermsOfSerfice());
		// TextView.setTextSize with a single float uses scaled pixels, so this is 10 sp.
		messageTv.setTextSize(10);
		messageTv.setTextColor(color);
		messageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A click that arrives after the fragment is detached opens nothing.
				if(getActivity() != null){
					TermsDetailClassicActivity.startActivity(getActivity());
				}
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initSocialButtons(final View root) {
		// Each button is shown only when its manager reports usable credentials and the login
		// settings enable that network; a click only calls Utils.showSandboxDisableFeatureToast.
		if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
			LinearLayout facebookButton = (LinearLayout) root.findViewById(R.id.login_facebook_button);
			facebookButton.setVisibility(View.VISIBLE);
			facebookButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(root.getContext(), Color.parseColor("#425A8B"), true));
			facebookButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
                    Utils.showSandboxDisableFeatureToast();
				}
			});
		}
		if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
			LinearLayout twitterButton = (LinearLayout) root.findViewById(R.id.login_twitter_button);
			twitterButton.setVisibility(View.VISIBLE);
			twitterButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(root.getContext(), Color.parseColor("#5DD3F9"), true));
			twitterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
                    Utils.showSandboxDisableFeatureToast();
				}
			});
		}
	}
	
	private void initOrLayoutPart(View root) {
		root.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
		root.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
		TextView orText = (TextView) root.findViewById(R.id.login_or_text);
		orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		orText.setText(Languages.getOr());
	}
	
	private void initCommonUIParts(final View root) {
		initOrLayoutPart(root);
		initSocialButtons(root);
		checkOrAndSocialContainerVisibility(root);
	}
	
	/**
	 * Hides the divider and the social container only when neither network passes the same test
	 * that initSocialButtons uses, so the two conditions must change together.
	 */
	private void checkOrAndSocialContainerVisibility(final View root) {
		if (!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) {
			if(!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled()){
				root.findViewById(R.id.login_break_container).setVisibility(View.GONE);
				root.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
			}
		}
	}
	
	private void checkSocialConnectionState() {
		GBLog.d(TAG, "checkSocialConnectionState");
		// The flag is cleared before the request starts, so later resumes do not start the Twitter
		// login again. With a next step the mandatory-fields variant reports to the social
		// listener; otherwise the plain Twitter login reports to the intern listener.
		if (mSignUpWithTwitter) {
			mSignUpWithTwitter = false;
			if (mHasNextStep) {
				GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
			}
			else {
				GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the first cast fails, neither listener is assigned. If only the second fails, the
		// intern listener is kept. In both cases the error is logged and not rethrown.
		try {
			mInternLoginListener = (GBApiUserManager.GBApiUserListener)activity;
			mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener)activity;
		} catch (ClassCastException e) {
			GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Only the intern listener is reset here; the social listener keeps its value until the
		// next onAttach replaces it.
		mInternLoginListener = null;
	}
	
	/**
	 * Reads the current field text, so it needs onCreateView to have run in sign-up mode, the only
	 * mode that assigns mRegisterName.
	 */
	public String getName() {
		return mRegisterName.getText().toString();
	}
	
	/**
	 * Needs onCreateView to have run with an attached activity, since the field is assigned only
	 * then.
	 */
	public String getLogin() {
		return mLogOrRegisterEmail.getText().toString();
	}
	
	public String getPassword() {
		return mPassword.getText().toString();
	}
}
