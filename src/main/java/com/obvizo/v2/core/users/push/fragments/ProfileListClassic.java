/*
 * Shows the signed-in user's profile and lets the user edit it in place. One flag, mEditMode,
 * drives the screen: refreshUI rebuilds the navbar buttons, name, photo, social buttons and field
 * views from GBAppApiUser and the section settings, choosing read or edit field views, and
 * setEditMode flips the flag and then rebuilds. saveProfile collects its values from the field and
 * social views that refreshUI put on screen and sends them along with any photo picked through the
 * chooser. On success the screen leaves edit mode; on failure it stays in edit mode. The account
 * rows are built once, when the view is created, and are only hidden while editing.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.GBSocialAccountButton;
import com.obvizo.v2.core.users.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * Profile section: the signed-in user's photo, name, social accounts and profile fields, with an
 * edit mode that sends the changes, and the rows opening the push history and the account
 * settings.
 */
public class ProfileListClassic extends SimpleNavbarFragment implements GBSocialAccountButton.SocialButtonListener {

    private static final String TAG = ProfileListClassic.class.getSimpleName();
    /**
     * Marks the photo chooser result in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 790;

    private LinearLayout mFieldsContainer;
    private LinearLayout mSocialContainer;
    private LinearLayout mAccountContainer;
    private ImageView mBanner;
    private RoundedImageView mAvatar;
    private TextView mNameView;
    private TextView mChangePhotoView;

    /**
     * Set between tapping Edit and either Cancel or a successful save. Read by refreshUI, by the
     * photo click handler and by onResume.
     */
    private boolean mEditMode = false;
    /**
     * File path of a photo picked in the current edit session, or null. setEditMode clears it and
     * saveProfile sends it. While it is set, refreshUI does not reload the avatar, so the picked
     * photo stays visible.
     */
    private String mPhotoPath;

    public ProfileListClassic() {
        super();
    }

    public ProfileListClassic(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.profile_list_classic, getContentView(), true);

        // The top padding equals the navbar height, so the scroll content starts below the navbar.
        content.findViewById(R.id.profile_scroll_content).setPadding(0, mNavbarHeight, 0, 0);
        mBanner = (ImageView) content.findViewById(R.id.profile_banner);
        mAvatar = (RoundedImageView) content.findViewById(R.id.profile_avatar);
        mAvatar.setImageRadius(1.0f);
        mNameView = (TextView) content.findViewById(R.id.profile_name);
        mChangePhotoView = (TextView) content.findViewById(R.id.profile_change_photo);
        mFieldsContainer = (LinearLayout) content.findViewById(R.id.profile_fields_container);
        mSocialContainer = (LinearLayout) content.findViewById(R.id.profile_social_container);
        mAccountContainer = (LinearLayout) content.findViewById(R.id.profile_account_container);

        content.findViewById(R.id.profile_card).setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        mNameView.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        mNameView.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        mNameView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        mChangePhotoView.setText(Languages.getAddYourPhoto());
        mChangePhotoView.setTextColor(Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
        mChangePhotoView.setBackgroundDrawable(UiUtils.createRoundedBackground(getActivity(),
                Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId), true));
        // Shared by the text and the avatar. It does nothing outside edit mode or when the section
        // disallows avatars, even though the avatar always takes clicks. Without the storage
        // permission it only asks for it, and the chooser then opens from
        // onRequestPermissionsResult.
        View.OnClickListener pickPhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditMode && Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
                    if (PermissionsUtils.isStoragePermissionGranted()) {
                        startPhotoChooser();
                    } else {
                        PermissionsUtils.requestStoragePermissionFromFragment(ProfileListClassic.this);
                    }
                }
            }
        };
        mChangePhotoView.setOnClickListener(pickPhoto);
        mAvatar.setOnClickListener(pickPhoto);

        // The account rows are built only here. refreshUI just shows or hides their container.
        buildAccountRows();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("UserProfile");
        // The account may have changed in the settings screen
        if (!mEditMode) {
            refreshUI();
        }
    }

    private void refreshNavbarButtons() {
        // Old buttons are removed first, so repeated refreshUI calls do not stack them. No button
        // is added for an invalid user or when the section hides the edit button.
        mNavbar.removeRightButtons();
        if (!GBAppApiUser.instance().isValid() || Settings.getGbsettingsSectionsHideeditbutton(mSectionId)) {
            return;
        }
        if (mEditMode) {
            mNavbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getSave()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveProfile();
                }
            });
            // Cancel discards changes by leaving edit mode. That rebuilds the fields from the
            // stored user and drops any picked photo.
            mNavbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getCancel()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(false);
                }
            });
        } else {
            mNavbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getEdit()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                }
            });
        }
    }

    private void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // The picked photo is cleared both when entering and when leaving edit mode, so refreshUI
        // reloads the avatar from the user's picture URL.
        mPhotoPath = null;
        refreshUI();
    }

    /**
     * Rebuilds the header, the social buttons and the fields from the signed-in user.
     */
    private void refreshUI() {
        // Also reached from onResume and from the save callback. Without an activity, the views
        // and pixel sizes cannot be built.
        if (getActivity() == null) {
            return;
        }
        GBAppApiUser user = GBAppApiUser.instance();
        refreshNavbarButtons();

        String name = user.getDisplayName();
        // Falls back to the login when the display name is not a valid string.
        mNameView.setText(Utils.isStringValid(name) ? name : user.getLogin());

        // Photo, as a banner over the whole width or as a round avatar
        Bitmap placeholder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
        // The banner and the avatar load the same picture URL. The banner is filled only when the
        // section shows the photo as a banner.
        boolean asBanner = Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId);
        mBanner.setVisibility(asBanner ? View.VISIBLE : View.GONE);
        if (asBanner) {
            DataManager.instance().loadItemImage(user.getProfilePictureUrl(), mBanner, placeholder);
        }
        if (mPhotoPath == null) {
            DataManager.instance().loadItemImage(user.getProfilePictureUrl(), mAvatar, placeholder);
        }
        mChangePhotoView.setVisibility(mEditMode && Settings.getGbsettingsSectionsAllowavatar(mSectionId) ? View.VISIBLE : View.GONE);

        // Social accounts: all of them while editing, only the filled ones otherwise
        mSocialContainer.removeAllViews();
        // One button per configured service is recreated on every refresh. Each is 40dp square
        // with 5dp margins on every side and receives the user's URL for that service and the
        // current edit flag.
        int socialCount = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        int size = UiUtils.convertDpToPixel(40, getActivity());
        int margin = UiUtils.convertDpToPixel(5, getActivity());
        for (int i = 0; i < socialCount; i++) {
            String service = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            GBSocialAccountButton button = new GBSocialAccountButton(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(params);
            // The second colour is the service's own colour at 0.3 opacity.
            button.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i), Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                    UiUtils.addOpacity(Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i), 0.3f),
                    user.getAccountUrlWithSocialService(service), mEditMode, service, this);
            mSocialContainer.addView(button);
        }

        // Profile fields: hidden ones never, private ones only to their owner (this screen)
        mFieldsContainer.removeAllViews();
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < fieldsCount; i++) {
            if (Settings.getGbsettingsSectionsFieldsState(mSectionId, i) == SettingsConstants.ProfileFieldState.HIDDEN) {
                continue;
            }
            GBProfileFieldCommon field = mEditMode ? GBProfileUtils.createEditProfileField(getActivity(), mSectionId, i)
                    : GBProfileUtils.createProfileField(getActivity(), mSectionId, i);
            // In read mode, fields whose value is empty are left out. In edit mode every
            // non-hidden field is shown so it can be filled in.
            if (!mEditMode && !Utils.isStringValid(field.getFieldDataAsSimpleString())) {
                continue;
            }
            mFieldsContainer.addView(field);
        }

        // The push history and settings rows are hidden while editing.
        mAccountContainer.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
    }

    private void buildAccountRows() {
        mAccountContainer.removeAllViews();
        // The push history row opens ProfilePushsListActivity with the section id in the
        // "sectionId" extra.
        if (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId)) {
            ProfileAccountCell pushCell = new ProfileAccountCell(getActivity());
            pushCell.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.icon_push);
            pushCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProfilePushsListActivity.class);
                    intent.putExtra("sectionId", mSectionId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });
            mAccountContainer.addView(pushCell);
        }
        if (!Settings.getGbsettingsSectionsHidesettingsbutton(mSectionId)) {
            ProfileAccountCell settingsCell = new ProfileAccountCell(getActivity());
            settingsCell.initUI(getActivity(), mSectionId, Languages.getSettings(), R.drawable.navbar_button_gear);
            settingsCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
                }
            });
            mAccountContainer.addView(settingsCell);
        }
    }

    /**
     * Sends the edited fields: name, description and location as account attributes, the others
     * as intern attributes; a missing required field stops the save.
     */
    private void saveProfile() {
        // These stay null when the matching field is not on screen, and are passed to doUpdateUser
        // as null.
        String displayName = null;
        String description = null;
        String location = null;
        JSONObject intern = new JSONObject();
        // Walks the field views that refreshUI put in the container, which in edit mode are the
        // edit field views.
        for (int i = 0; i < mFieldsContainer.getChildCount(); i++) {
            View child = mFieldsContainer.getChildAt(i);
            if (!(child instanceof GBProfileFieldCommon)) {
                continue;
            }
            GBProfileFieldCommon field = (GBProfileFieldCommon) child;
            // The first field that is not ready stops the whole save: its error animates, nothing
            // is sent, and later fields are not checked.
            if (!field.isFieldReadyToBeSent()) {
                field.animateFieldError();
                return;
            }
            switch (field.getFieldType()) {
                case NAME:
                    displayName = field.getFieldDataAsSimpleString();
                    break;
                case DESCRIPTION:
                    description = field.getFieldDataAsSimpleString();
                    break;
                case LOCATION:
                    location = field.getFieldDataAsSimpleString();
                    break;
                default:
                    // Any other field type goes under its field id with its JSON value. A field
                    // that fails to be added is logged and skipped, and the save continues.
                    try {
                        intern.put(field.getFieldId(), field.getFieldDataAsJson());
                    } catch (Exception e) {
                        GBLog.e(TAG, "Impossible to add field " + field.getFieldId(), e);
                    }
                    break;
            }
        }

        JSONObject social = new JSONObject();
        for (int i = 0; i < mSocialContainer.getChildCount(); i++) {
            View child = mSocialContainer.getChildAt(i);
            if (child instanceof GBSocialAccountButton) {
                GBSocialAccountButton button = (GBSocialAccountButton) child;
                // Only buttons with both a service and a URL are sent. If two buttons share a
                // service, JSONObject.put keeps the later URL.
                if (Utils.isStringValid(button.getSocialService()) && Utils.isStringValid(button.getAccountUrl())) {
                    try {
                        social.put(button.getSocialService(), button.getAccountUrl());
                    } catch (Exception e) {
                        GBLog.e(TAG, "Impossible to add social account " + button.getSocialService(), e);
                    }
                }
            }
        }

        // mPhotoPath is null when no new photo was picked. Success leaves edit mode, which
        // refreshes the screen from the user. Failure only logs, so the user's input stays on
        // screen.
        GBApiUserManager.instance().doUpdateUser(getActivity(), displayName, description, location, intern, social, mPhotoPath,
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        setEditMode(false);
                    }

                    @Override
                    public void onRequestFailed() {
                        GBLog.w(TAG, "Profile not saved, edit mode kept");
                    }
                });
    }

    @Override
    public void onSocialButtonClick(String accountUrl) {
        IntentUtils.doActionView(getActivity(), accountUrl);
    }

    private void startPhotoChooser() {
        // Asks any app that provides images, through a chooser. The result comes back to
        // onActivityResult under REQUEST_CODE_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, Languages.getPluginChoosePicture()), REQUEST_CODE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, other request codes and results without a URI are ignored.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                // The file path is kept for the upload, and the decoded, rotation-corrected bitmap
                // serves only as the avatar preview. Any exception clears the path, so no photo is
                // sent, and a toast is shown.
                mPhotoPath = ImageUtils.getPath(getActivity(), uri);
                Bitmap photo = BitmapFactory.decodeFile(mPhotoPath);
                photo = UiUtils.imageFileRotationFix(mPhotoPath, photo);
                mAvatar.setImageBitmap(photo);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to read the picked photo", e);
                mPhotoPath = null;
                Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        // Every result still reaches the parent class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. If it is granted the chooser opens; otherwise a
        // toast about the storage permission is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPhotoChooser();
        } else {
            PermissionsUtils.showToastForStoragePermission();
        }
    }
}
