/*
 * Shows a screen for a signed-in user who may not open a section, with a title and description
 * from the login settings and a logout link. Logging out goes through GBApiUserManager, and either
 * outcome notifies the NotAuthorizedLogoutListener, if set, through refreshViewsAfterLogout. The
 * navbar flag is written to the fragment arguments by saveBundle and read back by recoverBundle;
 * the listener is held only in a field.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    // ============================================================================================
    // ATTRIBUTES
    // ============================================================================================

    private boolean mShowFragmentNavbar = false;

    /**
     * Set only by the three-argument constructor and never stored in the arguments, so an instance
     * made by the empty constructor has none and logout then notifies nobody.
     */
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

    public UserNotAuthorizedClassicFragment() {
        recoverBundle(getArguments());
    }    
    
    
    // ============================================================================================
    // INITIALIZATION
    // ============================================================================================

    public UserNotAuthorizedClassicFragment(String sectionId, boolean showFragmentNavbar, NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
        // The navbar flag and listener are assigned before saveBundle so the saved arguments carry
        // the flag.
        super(sectionId, -1);
        mShowFragmentNavbar = showFragmentNavbar;
        mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;
        saveBundle();
    }

    // ============================================================================================
    // ACTIONS
    // ============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);


        // A background colour of 0 means unset, so white backs the background image instead.
        ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        int fallbackColor = Settings.getGbsettingsLoginBackgroundcolor();
        if (fallbackColor == 0)
            fallbackColor = Color.WHITE;
       
        mainBackground.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl(), fallbackColor));

        // The title uses the login title font settings, while the description and logout link
        // below use the baseline font settings.
        TextView unauthorizedTitle = (TextView) content.findViewById(R.id.unhauthorized_title);
        unauthorizedTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        unauthorizedTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        unauthorizedTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        unauthorizedTitle.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        TextView unauthorizedText = (TextView) content.findViewById(R.id.unhauthorized_description);
        unauthorizedText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        unauthorizedText.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        unauthorizedText.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        unauthorizedText.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        TextView unauthorizedLogout = (TextView) content.findViewById(R.id.unhauthorized_logout);
        unauthorizedLogout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        unauthorizedLogout.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        unauthorizedLogout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        unauthorizedLogout.setText(Languages.getLogout());

        unauthorizedLogout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Both callbacks call refreshViewsAfterLogout, so the listener hears of
                        // the logout whether the request succeeded or failed.
                        GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
                            
                            @Override
                            public void onRequestSuccess() {
                                refreshViewsAfterLogout();
                            }
                            
                            @Override
                            public void onRequestFailed() {
                                refreshViewsAfterLogout();
                                
                            }
                        });
                    }
                });
        
        // Unlike the login fragment, no padding is added when the navbar is shown; it is only
        // hidden, together with the view under it, when the flag is false.
        if (!mShowFragmentNavbar) {
            mNavbar.setVisibility(View.GONE);
            mUnderNavbar.setVisibility(View.GONE);
        }
        content.setClickable(true); // patch to disable click behind not authorized fragment

        return content;
    }
    
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A missing key reads as true, so arguments without the flag show the navbar.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    protected void saveBundle() {
        // Reuses the existing argument bundle when there is one, so entries the parent stored are
        // kept beside the navbar flag.
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
        setArguments(bundle);
    }

    private void refreshViewsAfterLogout() {
        // The null check covers instances built by the empty constructor, which never receive a
        // listener.
        if (mNotAuthorizedLogoutListener != null)
            mNotAuthorizedLogoutListener.onLogoutDone();
    }

    // ============================================================================================
    // INTERFACE
    // ============================================================================================
    public interface NotAuthorizedLogoutListener {
        /**
         * Called once per logout attempt, after either callback from GBApiUserManager.
         */
        void onLogoutDone();
    }
}
