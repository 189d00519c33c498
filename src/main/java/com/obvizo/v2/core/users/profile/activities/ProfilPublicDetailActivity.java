/*
 * Pages through public member profiles in a ViewPager, one PublicProfileFragment per GBUser taken
 * from the parcelable "items" extra. The activity keeps mSelectedIndex in step with the pager to
 * set the navbar title and record a page view. DetailSwipeActivity gets the page count and each
 * page's fragment from nbFragments and newFragment. Each fragment builds its page from the user in
 * its arguments plus two sets of settings: the opening section for colors and fonts, the profile
 * section for social buttons and fields. A message button opens the chat with that member when
 * allowed.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

import java.util.ArrayList;

/**
 * Public profiles of members, one page per member of the list it was opened from (extras "items",
 * "selectedItem", "sectionIndex"), with a button to write to the member when the chat allows it.
 */
public class ProfilPublicDetailActivity extends DetailSwipeActivity {

    /**
     * Never null after onCreate: a missing extra gives an empty list, and so a pager with no
     * pages.
     */
    private ArrayList<GBUser> mUsers;
    private int mSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The section id arrives under the key "sectionIndex" and styles the navbar, background
        // and pages.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem", 0);
        mUsers = getIntent().getParcelableArrayListExtra("items");
        if (mUsers == null) {
            mUsers = new ArrayList<GBUser>();
        }

        // mRootContainer, mNavbar, mPager and mPagerAdapter are members of the DetailSwipeActivity
        // parent.
        getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);

        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter builds its pages through newFragment and nbFragments below.
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentSelection(position);
            }
        });
        // An out-of-range index is ignored: the pager stays on its first page and this code sets
        // no title until a page is selected. For example, three users with selectedItem 5 skip
        // both calls.
        if (mSelectedIndex >= 0 && mSelectedIndex < mUsers.size()) {
            mPager.setCurrentItem(mSelectedIndex);
            setCurrentSelection(mSelectedIndex);
        }
    }

    /**
     * Called for the starting page in onCreate and on every swipe, and each call records one
     * "UserPublicProfile" page view.
     */
    private void setCurrentSelection(int position) {
        mSelectedIndex = position;
        GBUser user = mUsers.get(position);
        // The display name wins when it is non-empty, otherwise the account name is shown. The
        // same rule is used for the page header and the chat.
        mNavbar.setTitle(Utils.isStringValid(user.getDisplayName()) ? user.getDisplayName() : user.getName());
        StatsManager.getInstance().trackPageView("UserPublicProfile");
    }

    @Override
    protected Fragment newFragment(int position) {
        // The user goes into the fragment arguments, so a recreated page can rebuild itself
        // without the activity's list.
        return PublicProfileFragment.newInstance(mSectionId, mUsers.get(position));
    }

    @Override
    protected int nbFragments() {
        // The page count follows the list, so an empty list means no pages.
        return mUsers.size();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    /**
     * One member: photo, name, location, social accounts and public profile fields.
     */
    public static class PublicProfileFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {

        private static final String ARG_SECTION_ID = "sectionId";
        private static final String ARG_USER = "user";

        /**
         * Section and user are passed as arguments, not constructor fields, so a fragment
         * recreated by the system gets them back.
         */
        public static PublicProfileFragment newInstance(String sectionId, GBUser user) {
            PublicProfileFragment fragment = new PublicProfileFragment();
            Bundle args = new Bundle();
            args.putString(ARG_SECTION_ID, sectionId);
            args.putParcelable(ARG_USER, user);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.profil_public_detail_fragment, container, false);
            final String sectionId = getArguments().getString(ARG_SECTION_ID);
            final GBUser user = getArguments().getParcelable(ARG_USER);
            // Social buttons and public fields follow the profile section's settings, while colors
            // and fonts follow sectionId.
            final String profileSectionId = Settings.getProfileSectionId();

            // Top padding equal to the navbar height keeps the content from starting under the
            // navbar.
            root.findViewById(R.id.public_profile_content).setPadding(0, getResources().getDimensionPixelSize(R.dimen.navbar_height), 0, 0);
            // The card uses the section's list color, with the list opacity applied through
            // UiUtils.addOpacity.
            root.findViewById(R.id.public_profile_card).setBackgroundColor(UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)));

            Bitmap placeholder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
            ImageView banner = (ImageView) root.findViewById(R.id.public_profile_banner);
            // A setting decides whether the photo also shows as a banner. The round avatar below
            // always loads the same URL, and both fall back to the placeholder bitmap.
            if (Settings.getGbsettingsSectionDetailProfilephotoasbanner(sectionId)) {
                banner.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(user.getUrlPhoto(), banner, placeholder);
            } else {
                banner.setVisibility(View.GONE);
            }
            RoundedImageView avatar = (RoundedImageView) root.findViewById(R.id.public_profile_avatar);
            avatar.setImageRadius(1.0f);
            DataManager.instance().loadItemImage(user.getUrlPhoto(), avatar, placeholder);

            TextView name = (TextView) root.findViewById(R.id.public_profile_name);
            name.setText(Utils.isStringValid(user.getDisplayName()) ? user.getDisplayName() : user.getName());
            name.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
            name.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
            name.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));

            TextView infos = (TextView) root.findViewById(R.id.public_profile_infos);
            String location = user.getLocation();
            String distance = user.getDistanceString();
            // Builds "location - distance" and leaves out the dash when either part is empty. For
            // example, "Paris,France" and "3 km" give "Paris, France - 3 km", and with no location
            // just "3 km".
            StringBuilder infosText = new StringBuilder();
            if (Utils.isStringValid(location)) {
                infosText.append(location.replace(",", ", "));
            }
            if (Utils.isStringValid(distance)) {
                infosText.append(infosText.length() > 0 ? " - " : "").append(distance);
            }
            infos.setText(infosText.toString());
            // Hidden when both parts are empty, so the line takes no space.
            infos.setVisibility(infosText.length() > 0 ? View.VISIBLE : View.GONE);
            infos.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));

            // Social accounts configured in the profile section that the member filled
            LinearLayout socialContainer = (LinearLayout) root.findViewById(R.id.public_profile_social_container);
            // Without a profile section, both the social buttons and the fields are skipped; the
            // message button below does not depend on it.
            if (Utils.isStringValid(profileSectionId)) {
                // Each button is 40 dp square with a 5 dp margin on every side.
                int size = UiUtils.convertDpToPixel(40, inflater.getContext());
                int margin = UiUtils.convertDpToPixel(5, inflater.getContext());
                // A button is added for every configured service. initUI gets the on color, a 30%
                // opacity version of it, and the member's URL for that service, or null when the
                // service type is null.
                for (int i = 0; i < Settings.getGbsettingsSectionsSocialCount(profileSectionId); i++) {
                    String service = Settings.getGbsettingsSectionsSocialType(profileSectionId, i);
                    GBSocialAccountButton button = new GBSocialAccountButton(inflater.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(margin, margin, margin, margin);
                    button.setLayoutParams(params);
                    int onColor = Settings.getGbsettingsSectionsSocialOncolor(profileSectionId, i);
                    button.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(profileSectionId, i), onColor, UiUtils.addOpacity(onColor, 0.3f),
                            service != null ? user.getSocialServiceURL(service) : null, false, service, this);
                    socialContainer.addView(button);
                }

                // Public profile fields
                LinearLayout fieldsContainer = (LinearLayout) root.findViewById(R.id.public_profile_fields_container);
                // One view per configured field, built by GBProfileUtils for the field's type.
                int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
                for (int i = 0; i < fieldsCount; i++) {
                    GBPublicProfileFieldCommon field = GBProfileUtils.createPublicProfileField(inflater.getContext(), profileSectionId, i);
                    // Each field reads its own value from the member in refresh.
                    field.refresh(user);
                    fieldsContainer.addView(field);
                }
            }

            // Writing to the member needs a chat section, the member's consent and another account
            Button messageButton = (Button) root.findViewById(R.id.public_profile_message_button);
            final String chatSectionId = Settings.getChatSectionId();
            // Compares the member's unformatted id with the signed-in account's GBUser id; a null
            // member id never counts as one's own profile.
            boolean isMe = user.getUnformattedId() != null && user.getUnformattedId().equals(GBAppApiUser.instance().getGBUserId());
            // All three must hold: a chat section exists, the member allows contact, and the page
            // is not the viewer's own profile.
            if (Utils.isStringValid(chatSectionId) && user.isAllowContact() && !isMe) {
                messageButton.setVisibility(View.VISIBLE);
                messageButton.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(inflater.getContext(),
                        Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(sectionId), true));
                messageButton.setTextColor(Settings.getGbsettingsSectionsEditbuttontextcolor(sectionId));
                messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String displayName = Utils.isStringValid(user.getDisplayName()) ? user.getDisplayName() : user.getName();
                        // Opens the chat with this member, passing the id, the name chosen by the
                        // same display-name rule, and the photo URL.
                        ChatDetailActivity.startActivity(getActivity(), chatSectionId, user.getUnformattedId(), displayName, user.getUrlPhoto());
                    }
                });
            } else {
                messageButton.setVisibility(View.GONE);
            }
            return root;
        }

        @Override
        public void onSocialButtonClick(String accountUrl) {
            // Social buttons report their account URL here, and it goes to
            // IntentUtils.doActionView with the hosting activity.
            IntentUtils.doActionView(getActivity(), accountUrl);
        }
    }
}
