/*
 * Shows a scrollable list of push-notification switches grouped by section and sends the user's
 * choices to a push API. onCreateView builds the navbar with a back button and a disabled Save
 * button, wires navbar hiding to the scroll position, then fills the list by passing a
 * section-to-settings map to onSettingsLoaded. Each switch receives this fragment through initUI,
 * so toggling any switch enables Save. Save walks the list's children, splits their push ids into
 * enabled and disabled, and runs PushSettingsTask, which sends them off the UI thread and reports
 * failure back through onError.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPushSetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProfilePushSettingsFragment extends SimpleNavbarFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IDataManager.PushSettingsCallback {

    /**
     * Layout params of the navbar, kept so the scroll listener can change its top margin in place
     * and reapply them.
     */
    private RelativeLayout.LayoutParams mParams;
    private LinearLayout mSettingsList;
    private ProgressBar mLoader;

    /**
     * One list of created switch views per section key, title rows included; entries are only
     * added, so a second onSettingsLoaded call appends to the existing lists.
     */
    private Map<String, List<GBProfilePushSwitch>> mSettingsCells = new ArrayMap<>();

    private CommonNavbarButton mSaveButton;

    private int mNavbarHeight;
    /**
     * Scroll offset seen by the previous scroll event; it sets the starting scale of the next
     * navbar animation.
     */
    private int mOldY;

    /**
     * The section id is stored under "sectionId", the same key onCreate reads back, so both must
     * change together.
     */
    public static Fragment newInstance(String pSectionId) {
        Fragment fr;
        fr = new ProfilePushSettingsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", pSectionId);

        fr.setArguments(args);

        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        // Cached in pixels because it is used as the content's top padding and as the scroll
        // distance over which the navbar collapses.
        mNavbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Attached directly into the parent's content view, so the views looked up below come from
        // v, which the parent returned.
        inflater.inflate(R.layout.profile_pushs_settings_fragment, getContentView(), true);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);

        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavbar.setVisibility(View.INVISIBLE);
        mParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();

        // The parent's default buttons are hidden so the navbar shows only the back button and
        // Save added below.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);
        showProfileButton(false);

        mNavbar.addLeftButton(
                CommonNavbarButton.createBackButton(getActivity(), mSectionId),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                }
        );
        mNavbar.setTitle(Languages.getSettings());

        String backgroundTextureImageUrl =
                Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(mSectionId);
        int backgroundColor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId)
        );
        mSaveButton = new CommonNavbarButton(getActivity());
        this.mSaveButton.initUI(
                getActivity(),
                Languages.getSave(),
                Settings.getGbsettingsNavbarButtoniconcolor(),
                DataManager.instance().getSettingsBitmap(backgroundTextureImageUrl),
                backgroundColor,
                null, // No icon required
                CommonNavbarButton.CommonNavbarButtonType.ROUNDED,
                mSectionId,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                false,
                true
        );
        // Save starts disabled and is only enabled by onCheckedChanged, so a screen with no
        // changes cannot be submitted.
        this.mSaveButton.setEnabled(false);
        mNavbar.addRightButton(this.mSaveButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> enabledSwitches = new ArrayList<>();
                List<String> disabledSwitches = new ArrayList<>();
                // Every child is cast to GBProfilePushSwitch, which holds because onSettingsLoaded
                // adds only that type to mSettingsList.
                final int childrenCount = mSettingsList.getChildCount();
                for (int i = 0; i < childrenCount; i++) {
                    GBProfilePushSwitch child = (GBProfilePushSwitch) mSettingsList.getChildAt(i);
                    String pushId = child.getPushId();
                    // Section headers don't have a pushId
                    if (pushId != null) {
                        if (child.isChecked()) {
                            enabledSwitches.add(pushId);
                        } else {
                            disabledSwitches.add(pushId);
                        }
                    }
                }
                // The current state of every switch is sent, not only the changed ones; e.g.
                // switches A on and B off send subscribe [A] and unsubscribe [B].
                new PushSettingsTask(
                        getActivity(),
                        ProfilePushSettingsFragment.this,
                        enabledSwitches,
                        disabledSwitches
                ).execute();
            }
        });

        View settingsContainer = v.findViewById(R.id.profile_pushs_settings_container);
        // The top padding equals the navbar height so the first row starts below the navbar, which
        // overlays the content.
        settingsContainer.setPadding(0, this.mNavbarHeight, 0, 0);

        TextView t = (TextView) v.findViewById(R.id.profile_pushs_settings_hint);
        t.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        t.setTypeface(
                DataManager.instance().getTypeface(
                        Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId)
                )
        );
        t.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        t.setText(Languages.getChoosePushNotifications());

        this.mSettingsList = (LinearLayout) v.findViewById(R.id.profile_pushs_settings_list);
        this.mLoader = (ProgressBar) v.findViewById(R.id.profile_pushs_settings_loader);

        final ScrollView scrollView =
                (ScrollView) v.findViewById(R.id.profile_pushs_settings_scrollview);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Only the HIDE effect reacts to scrolling; other effects leave the navbar
                        // in place.
                        if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
                            int y = scrollView.getScrollY();
                            int negY = -y;
                            int layoutY = negY + mNavbarHeight;
                            // The navbar shrinks only over the first navbar-height pixels of
                            // scroll; e.g. with a height of 100 and y of 25, scale becomes 0.75
                            // and the top margin becomes -25, moving the navbar up by 25.
                            if (y <= mNavbarHeight) {
                                final float scale = 1 - (float) y / (float) mNavbarHeight;
                                final float oldScale = 1 - (float) mOldY / (float) mNavbarHeight;
                                // A scroll offset is not negative, so negY is at most zero and the
                                // margin follows it.
                                mParams.topMargin = negY > 0 ? 0 : negY;
                                mNavbar.setLayoutParams(mParams);
                                mNavbar.setAspectScaleAnim(oldScale, scale);
                            }
                            // Called on every scroll, not only inside the collapse range, with the
                            // remaining visible height (height minus offset) so the navbar can
                            // settle its state past that range.
                            mNavbar.checkNavBarLayout(layoutY);
                            mOldY = y;
                        }
                    }
                }
        );

        // A LinkedHashMap keeps insertion order, which onSettingsLoaded relies on both for row
        // order and for spotting the last section.
        Map<String, List<GBPushSetting>> dummySettings = new LinkedHashMap<>();
        // Two entries with a null sub-section make the first two sections use a general switch as
        // their title; the third section has a single entry, shown as one switch.
        dummySettings.put(
                Languages.getFakeText6(),
                new ArrayList<GBPushSetting>() {{
                    add(new GBPushSetting(Languages.getFakeText6(), null, true));
                    add(new GBPushSetting(Languages.getFakeText6(), Languages.getFakeText7(), true));
                    add(new GBPushSetting(Languages.getFakeText6(), Languages.getFakeText8(), false));
                    add(new GBPushSetting(Languages.getFakeText6(), Languages.getFakeText9(), true));
                }}
        );
        dummySettings.put(
                Languages.getFakeText10(),
                new ArrayList<GBPushSetting>() {{
                    add(new GBPushSetting(Languages.getFakeText10(), null, true));
                    add(new GBPushSetting(Languages.getFakeText10(), Languages.getFakeText11(), true));
                    add(new GBPushSetting(Languages.getFakeText10(), Languages.getFakeText12(), false));
                }}
        );
        dummySettings.put(
                Languages.getFakeText13(),
                new ArrayList<GBPushSetting>() {{
                    add(new GBPushSetting(Languages.getFakeText13(), null, false));
                }}
        );
        // Rendered right away on the UI thread, so the list is filled before the view is returned.
        onSettingsLoaded(dummySettings);

        return v;
    }

    /**
     * Builds rows section by section in the map's iteration order; sectionsProcessed against
     * sectionsCount tells whether the current section is the last, which drops the trailing
     * separator.
     */
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings) {
        // Case where there are no push types configured
        if (settings == null || settings.isEmpty()) {
            // The list is left in its layout state; only the loader is hidden.
            mLoader.setVisibility(View.GONE);
            return;
        }

        int sectionsProcessed = 0;
        final int sectionsCount = settings.keySet().size();

        for (String section : settings.keySet()) {
            sectionsProcessed++;
            // Each value is read with get, so a null list for a key would fail on the size call
            // below.
            List<GBPushSetting> sectionSettings = settings.get(section);

            if (!mSettingsCells.containsKey(section)) {
                mSettingsCells.put(section, new ArrayList<GBProfilePushSwitch>());
            }

            // There is only one push type for this section. If it has no sub-section ID, it is
            // displayed alone; else, a section title is added above it.
            if (sectionSettings.size() == 1) {
                GBPushSetting push = sectionSettings.get(0);
                String subSection = push.getSubSectionId();
                // Add the section title first, then the push type
                if (subSection != null) {
                    GBProfilePushSwitch sectionTitle = new GBProfilePushSwitch(
                            getActivity(), true, section, null, null
                    );
                    sectionTitle.initUI(
                            mSectionId,
                            this,
                            false,
                            false,
                            true,
                            false,
                            true
                    );
                    mSettingsCells.get(section).add(sectionTitle);
                    mSettingsList.addView(sectionTitle);

                    GBProfilePushSwitch generalType = new GBProfilePushSwitch(
                            getActivity(),
                            false,
                            section,
                            subSection,
                            push.getId()
                    );
                    generalType.initUI(
                            mSectionId,
                            this,
                            true,
                            push.isEnabled(),
                            sectionsProcessed != sectionsCount,
                            false,
                            true
                    );
                    mSettingsCells.get(section).add(generalType);
                    mSettingsList.addView(generalType);
                }
                // There is no subSection ID, this is the only push type and it can be used as the
                // section title
                else {
                    GBProfilePushSwitch pushType = new GBProfilePushSwitch(
                            getActivity(), false, section, null, push.getId()
                    );
                    pushType.initUI(
                            mSectionId,
                            this,
                            true,
                            push.isEnabled(),
                            sectionsProcessed != sectionsCount,
                            false,
                            true
                    );
                    mSettingsCells.get(section).add(pushType);
                    mSettingsList.addView(pushType);
                }
            }
            // Sections with more than one push type
            else {
                // If a push has a null subSection ID, this is the General type
                int push = 0;
                GBPushSetting generalType = null;
                boolean found = false;
                final int pushCount = sectionSettings.size();
                for (; push < pushCount; push++) {
                    GBPushSetting currentPush = sectionSettings.get(push);
                    if (currentPush.getSubSectionId() == null) {
                        found = true;
                        generalType = currentPush;
                        break;
                    }
                }

                // Case where there is a sub-section ID null
                if (found) {
                    // The general type can be used as the section title
                    GBProfilePushSwitch pushType = new GBProfilePushSwitch(
                            getActivity(),
                            true,
                            section,
                            null,
                            generalType.getId()
                    );
                    pushType.initUI(
                            mSectionId,
                            this,
                            true,
                            generalType.isEnabled(),
                            true,
                            false,
                            true
                    );
                    mSettingsCells.get(section).add(pushType);
                    mSettingsList.addView(pushType);

                    // Removes by index (push is an int), changing the caller's list; e.g. for
                    // three entries with the null one first, index 0 is removed and the loop below
                    // shows the other two.
                    sectionSettings.remove(push);
                }
                // There is no push type with a null sub-section ID
                else {
                    GBProfilePushSwitch sectionTitle = new GBProfilePushSwitch(
                            getActivity(), true, section, null, null
                    );
                    sectionTitle.initUI(
                            mSectionId,
                            this,
                            false,
                            false,
                            true,
                            false,
                            true
                    );
                    mSettingsCells.get(section).add(sectionTitle);
                    mSettingsList.addView(sectionTitle);
                }

                push = 0;
                // Counted after the removal, so the last-row checks below refer to the rows
                // actually shown.
                final int remainingPushCount = sectionSettings.size();
                for (GBPushSetting currentPush : sectionSettings) {
                    push++;
                    // No separator displayed on the last setting
                    boolean hasSeparator =
                            sectionsProcessed != sectionsCount || push != remainingPushCount;
                    GBProfilePushSwitch pushType = new GBProfilePushSwitch(
                            getActivity(),
                            false,
                            section,
                            currentPush.getSubSectionId(),
                            currentPush.getId()
                    );
                    pushType.initUI(
                            mSectionId,
                            this,
                            true,
                            currentPush.isEnabled(),
                            hasSeparator,
                            // Don't indent the last push type
                            push != remainingPushCount,
                            true
                    );
                    mSettingsCells.get(section).add(pushType);
                    mSettingsList.addView(pushType);
                }
            }
        }

        // Reached only after all sections are built; the list is then shown and the loader hidden.
        mLoader.setVisibility(View.GONE);
        mSettingsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        mLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Clicking a row flips its switch, whose check change then enables Save.
        if (v instanceof GBProfilePushSwitch) {
            ((GBProfilePushSwitch) v).toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change enables Save, even one that returns a switch to its starting state.
        mSaveButton.setEnabled(true);
    }

    /**
     * Static so it holds no implicit reference to the fragment; the callback is kept weakly and
     * the context strongly.
     */
    public static class PushSettingsTask extends AsyncTask<Void, Void, Boolean> {

        private final Context mContext;
        private ProgressDialog mProgressDialog;
        private List<String> mEnabledSwitches;
        private List<String> mDisabledSwitches;
        /**
         * Weak so a finished or destroyed fragment is not kept alive by a request still running.
         */
        private WeakReference<IDataManager.PushSettingsCallback> mCallback;

        public PushSettingsTask(
                Context pContext,
                IDataManager.PushSettingsCallback pCallback,
                List<String> pEnabledSwitches,
                List<String> pDisabledSwitches
        ) {
            mContext = pContext;
            mCallback = new WeakReference<>(pCallback);
            mEnabledSwitches = pEnabledSwitches;
            mDisabledSwitches = pDisabledSwitches;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // Not cancelable, so the user cannot leave the dialog while the request runs; it is
            // dismissed in onPostExecute.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The device token is read from the app's private stats preferences, defaulting to an
            // empty string when missing.
            String deviceToken = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE
            ).getString("deviceToken", "");
            // Without a token nothing is sent and the result is failure, which onPostExecute
            // reports through onError.
            if (deviceToken.isEmpty()) {
                return false;
            }

            Map<String, String> headers = PushAPIUtils.getAuthHeaders();
            Map<String, String> postParams = new ArrayMap<>();
            postParams.put("webzine_id", Settings.getWebzineid());
            // The id lists are sent as JSON array strings, e.g. ["1","2"], in two parameters.
            postParams.put("subscribe_ids", new JSONArray(mEnabledSwitches).toString());
            postParams.put("unsubscribe_ids", new JSONArray(mDisabledSwitches).toString());
            postParams.put("token", deviceToken);
            postParams.put("user_id", GBAppApiUser.instance().getGBUserId());

            // Only a 2XX status counts as success; any other status makes the task report failure.
            return GBNetworkManager.instance().get(
                    "https://api.obvizo.net/pushapi/subscribeAutoPush/",
                    postParams,
                    headers,
                    10000
            ).is2XX();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Guarded so an already dismissed dialog is not dismissed again.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Success is silent; only failure reaches the callback, and only if the fragment is
            // still reachable.
            if (!result) {
                IDataManager.PushSettingsCallback cb = mCallback.get();
                if (cb != null) {
                    cb.onError(Languages.getErrorTitle());
                }
            }
        }
    }
}
