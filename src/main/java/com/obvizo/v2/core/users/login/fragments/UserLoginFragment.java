package com.obvizo.v2.core.users.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Login screen under a navbar that is hidden by default; a successful intern login is passed on to
 * mGBUserApiLoginListener, and failures are ignored.
 */
public class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

	protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
	protected boolean mShowFragmentNavbar;
	protected GBUserApiLoginListener mGBUserApiLoginListener;
	
	/**
	 * Fragment constructor for Navbar.
	 * 
	 * @param navBarName
	 *         {@link String} - The Navbar name.
	 * @param listener
	 *         {@link GBUserApiLoginListener} - Notified when the login succeeds.
	 * @param showNavbar
	 *         {@link Boolean} - Whether or not to show the Navbar.
	 */
	public UserLoginFragment(String navBarName,
	                         GBUserApiLoginListener listener,
	                         boolean showNavbar) {
		// -1 is passed to the parent constructor as its second argument.
		super(navBarName, -1);
		mShowFragmentNavbar = showNavbar;
		mGBUserApiLoginListener = listener;
		getArguments().putBoolean("showNavbar", showNavbar);
	}
	
	public UserLoginFragment() {
		// Arguments are not yet attached during construction, so this recovers nothing; onCreate
		// reads them again, and onAttach finds the listener again in the host activity.
		recoverBundle(getArguments());
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mShowFragmentNavbar = bundle.getBoolean("showNavbar", mShowFragmentNavbar);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every caller passes its host activity as the listener, so a recreated fragment takes it back.
		if (mGBUserApiLoginListener == null && activity instanceof GBUserApiLoginListener) {
			mGBUserApiLoginListener = (GBUserApiLoginListener) activity;
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container,
	                         final Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Being clickable stops touches from passing through to views behind this fragment.
		root.setClickable(true);
		mUnderNavbar.setVisibility(View.INVISIBLE);
		return root;
	}
	
	public void doLogin(String login, String password) {
		UiUtils.hideSoftKeyboard(getActivity());
		GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
	}

	@Override
	public void onRequestSuccess() {
		if(mGBUserApiLoginListener != null){
			mGBUserApiLoginListener.loginSuccessful();
		}
	}

	@Override
	public void onRequestFailed() {}
	
	protected boolean showSkipButton(SettingsConstants.ModuleType moduleType) {
		// Treats a null section id as "" so contentEquals cannot throw.
		String sectionId = mSectionId == null ? "" : mSectionId;
		// Skipping is refused for profile, chat and loyalty modules and for the login activity
		// itself, even when settings allow it.
		return Settings.getGbsettingsLoginSkipenabled() && moduleType != SettingsConstants.ModuleType.PROFILE && moduleType != SettingsConstants.ModuleType.CHAT && moduleType != SettingsConstants.ModuleType.LOYALTY && !"gbLoginActivity".contentEquals(sectionId);
	}
	
	public interface GBUserApiLoginListener{
		public void loginSuccessful();
	}
}
