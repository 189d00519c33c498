/*
 * Collects the extra data a new account needs before signup finishes, for both an internal signup
 * (name, login and password) and a social signup (credentials and profile data from the network).
 * The constructors store their input in the fragment arguments; onCreate reads them back into
 * fields, and initUI builds the screen: an optional avatar picker, one view for each required and
 * visible profile field, an optional terms checkbox and the register button. A photo picked
 * through the chooser comes back in onActivityResult, which keeps its file path and shows a
 * thumbnail. registerUser then reads the field views and hands everything to GBApiUserManager,
 * with the attached activity as the listener.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * LoginNextStepFragment is shown during signup when the user can add a photo
 * and must fill the mandatory info fields.
 */
public class LoginNextStepFragment extends Fragment {
    private static final String TAG = LoginNextStepFragment.class.getSimpleName();

    // Listener used to communicate with the main activity.
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    /**
     * Profile section whose settings decide the avatar option, the number of fields and which
     * fields are required.
     */
    private String mProfileSectionId;

    //Social signup datas
    private String mSocialCredentials;
    /**
     * The social fields stay null in an internal signup, and the three internal ones stay null in
     * a social signup.
     */
    private String mSocialMail;
    private String mSocialDisplayName;
    private String mSocialPictureUrl;
    private String mSocialLocation;

    //Intern signup datas
    private String mName;
    private String mLogin;
    private String mPassword;

    // Path of the selected photo.
    private String mPhotoPath = null;

    /**
     * Chooses between the two signup flows in initUI and registerUser; set only by recoverBundle.
     */
    private boolean mIsInternSignup = false;

    // The user profile picture.
    private RoundedImageView mProfilePicture;
    //Layout that contains Fields layouts
    private LinearLayout mFieldsContainer;
    /**
     * Stays null unless terms must be accepted, so every use checks for null.
     */
    private CheckBox mTermsCheckBox;


    /**
     * No arguments are set yet when this runs, so recoverBundle gets null and does nothing;
     * onCreate reads the fields later.
     */
    public LoginNextStepFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Builds a register fragment for a social signup case. This step is to get additional mandatory data that the social network does not provide.
     *
     * @param profileSectionId the profile section id to build actual profile fields
     * @param user             social user datas to fill some fields
     */
    public LoginNextStepFragment(String profileSectionId, GBAppApiUser user) {
        // The bundle lives in the arguments so the values are kept when the system recreates the
        // fragment through the no-argument constructor.
        Bundle bundle = createOrGetBundle();
        bundle.putString("profileSectionId", profileSectionId);
        // Concatenating with an empty string stores the login's string form rather than the raw
        // object.
        bundle.putString("socialCredentials", user.getLogin() + "");
        bundle.putString("socialEmail", user.getEmail());
        bundle.putString("socialName", user.getDisplayName());
        bundle.putString("socialPictureUrl", user.getProfilePictureUrl());
        bundle.putString("socialLocation", user.getLocalization());
        // Runs inside the constructor, before the fragment is added, which is when arguments may
        // still be set.
        setArguments(bundle);
    }

    /**
     * Builds a register fragment for a intern signup case. This step is to get additional mandatory data for a fresh new user.
     *
     * @param profileSectionId the profile section id to build actual profile fields
     * @param name             the intended user's name
     * @param email            the intended user's login
     * @param password         the intended user's password
     */
    public LoginNextStepFragment(String profileSectionId, String name, String email, String password) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("profileSectionId", profileSectionId);
        bundle.putString("name", name);
        bundle.putString("email", email);
        bundle.putString("password", password);
        setArguments(bundle);
    }

    /**
     * Reads keys for both flows; a key the chosen constructor never wrote comes back null.
     */
    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mProfileSectionId = bundle.getString("profileSectionId");

            mName = bundle.getString("name");
            mLogin = bundle.getString("email");
            mPassword = bundle.getString("password");

            mSocialCredentials = bundle.getString("socialCredentials");
            mSocialMail = bundle.getString("socialEmail");
            mSocialDisplayName = bundle.getString("socialName");
            mSocialPictureUrl = bundle.getString("socialPictureUrl");
            mSocialLocation = bundle.getString("socialLocation");

            // A social bundle never holds these three keys, so it always falls to the social flow;
            // an internal one counts only if all three strings pass Utils.areStringValid.
            mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
        }
    }

    /**
     * @return The fragment's bundle if it already exists, a new instance otherwise.
     */
    public Bundle createOrGetBundle() {
        // Returning the existing bundle lets later puts add to it rather than replace what is
        // already stored.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The values are read from the arguments, which are kept across recreation; the saved
        // state never holds them.
        recoverBundle(getArguments());

        // The fields are filled before super.onCreate, so they are ready for onCreateView and
        // initUI.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_second_step_fragment, container, false);

        initUI(rootView);

        // Keeps the soft keyboard hidden when the screen appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The local logout is requested each time the view is built, before any register call can
        // run.
        GBApiUserManager.instance().doLocalLogout();

        return rootView;
    }

    /**
     * View.setBackground, used below, needs API level 16.
     */
    @TargetApi(16)
    private void initUI(View rootView) {
        RelativeLayout photoContainer = (RelativeLayout) rootView.findViewById(R.id.nextstep_photo_container);
        // If avatars are not allowed the container keeps its layout visibility and mProfilePicture
        // stays null, so the social image load below is skipped.
        if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)) {
            photoContainer.setVisibility(View.VISIBLE);
            photoContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));

            TextView addPhotoTextView = (TextView) rootView.findViewById(R.id.nextstep_add_photo_textview);
            addPhotoTextView.setText(Languages.getAddYourPhoto());

            photoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without storage access the chooser is not opened; the permission result
                    // arrives in onRequestPermissionsResult, which opens it once access is
                    // granted.
                    if (PermissionsUtils.isStoragePermissionGranted()) {
                        // 789 is the photo request code
                        startGetPhotoChooser(789);
                    } else {
                        PermissionsUtils.requestStoragePermissionFromFragment(LoginNextStepFragment.this);
                    }
                }
            });
            mProfilePicture = (RoundedImageView) rootView.findViewById(R.id.nextstep_photo);
            mProfilePicture.setImageRadius(1.0f);
        }

        TextView title = (TextView) rootView.findViewById(R.id.next_step_name);
        title.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        title.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));

        mFieldsContainer = (LinearLayout) rootView.findViewById(R.id.nextstep_fields_container);

        // Field indexes run from 0 to this count minus one, and each index is read from the
        // section settings.
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);

        // Only required fields are built in both branches, and a field whose state is HIDDEN is
        // dropped.
        if(mIsInternSignup){
            for(int i=0;i<fieldsCount;i++){
                boolean mandatory = Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i);
                if(mandatory) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(rootView.getContext(), mProfileSectionId, i);
                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        // A basic NAME field is not added; its value, the name typed earlier,
                        // becomes the title text instead.
                        if (field instanceof GBNextstepFieldBasic && field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                            title.setText(mName);
                        } else {
                            mFieldsContainer.addView(field);
                        }
                    }
                }
            }
        }
        else {
            // The social profile picture fills the avatar only when the avatar view exists.
            if (mProfilePicture != null)
                DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);

            for(int i=0;i<fieldsCount;i++){
                boolean mandatory = Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i);
                if(mandatory) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(rootView.getContext(), mProfileSectionId, i);
                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        // Among basic fields, NAME sets the title and is skipped by continue; MAIL
                        // and LOCATION are prefilled from the social profile before being added.
                        if (field instanceof GBNextstepFieldBasic) {
                            if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                                title.setText(mSocialDisplayName);
                                continue;
                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.MAIL) {
                                field.initFieldWithData(mSocialMail, true);

                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION) {
                                field.initFieldWithData(mSocialLocation, true);
                            }
                        }
                        // Every other visible required field is added empty, for the user to fill.
                        mFieldsContainer.addView(field);
                    }
                }
            }
        }

        // The register click checks mustAcceptTerms again, so the checkbox has to exist whenever
        // that check is true.
        if (LoginUtils.mustAcceptTerms()) {
            addAgreeTermsCheckBox(rootView);
        }

        initRegisterButton(rootView);
    }

    private void addAgreeTermsCheckBox(View rootView) {
        rootView.findViewById(R.id.nextstep_terms_container).setVisibility(View.VISIBLE);
        // The checkbox drawable is 25 dp square, converted to pixels for the current screen
        // density.
        int checkBoxDimensions = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());
        mTermsCheckBox = (CheckBox) rootView.findViewById(R.id.nextstep_terms_checkbox);

        int textColor = Settings.getGbsettingsLoginTextfontColor();
        // A white login text color is replaced by dark gray for the checkbox drawable only; the
        // terms text below still uses the setting color.
        if (textColor == Color.WHITE)
            textColor = Color.parseColor("#333333");

        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), textColor,
                Color.parseColor("#333333"), checkBoxDimensions));

        TextView termsText = (TextView) rootView.findViewById(R.id.nextstep_terms_text);
        termsText.setText(Languages.getAgreeWithTermsOfSerfice());
        termsText.setTextSize(10);
        termsText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment has left its activity, so a null activity
                // just ignores it.
                if (getActivity() != null)
                    TermsDetailClassicActivity.startActivity(getActivity());
            }
        });
    }

    private void initRegisterButton(View rootView) {
        Button registerButton = (Button) rootView.findViewById(R.id.nextstep_register_button);
        registerButton.setTextSize(Settings.getGbsettingsLoginSigninButtontextfontSize());
        registerButton.setTextColor(Settings.getGbsettingsLoginSigninButtontextfontColor());
        registerButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginSigninButtontextfontUrl()));
        registerButton.setText(Languages.getRegister());

        // Background color from the settings, given the configured opacity before the
        // pressed-state drawable is built from it.
        int infos = Settings.getGbsettingsLoginSigninbuttonbackgroundcolor();
        infos = UiUtils.addOpacity(infos, Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());

        registerButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(rootView.getContext(), infos, true));

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginUtils.mustAcceptTerms()) {
                    // Registration is blocked only when terms are required and the checkbox is
                    // unchecked; the toast tells the user why.
                    if (mTermsCheckBox != null && !mTermsCheckBox.isChecked()) {
                        Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                        //Don't register if user does not accept terms
                        return;
                    }
                }

                // Field checks are done in registerUser, which may still stop before any request
                // is sent.
                LoginNextStepFragment.this.registerUser();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the listener is only logged, and the listener stays
        // null for the register calls.
        try {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    /**
     * Starts an intent to get a photo, opens the chooser.
     *
     * @param requestCode The int intent request code.
     */
    public void startGetPhotoChooser(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        String titleIntent = Languages.getPluginChoosePicture();
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, titleIntent), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d(TAG, "on activity result");
        // Only the photo request code is handled here; every result still reaches super below.
        if (requestCode == 789) {
            GBLog.i(TAG, "photo requested");

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    GBLog.i(TAG, "Uri = " + uri);
                    try {
                        // Any failure while resolving the path, a null Uri included, is caught
                        // and logged, and the previous photo path stays unchanged.
                        mPhotoPath = ImageUtils.getPath(getActivity(), uri);
                        GBLog.i(TAG, "File Selected: " + mPhotoPath);

                        showNewThumbnail();

                    } catch (Exception e) {
                        GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                    }

                }
            } else {
                // Any result other than OK, a cancel included, shows the error title toast.
                Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the selected photo as the user avatar view image.
     */
    private void showNewThumbnail() {
        // The path from onActivityResult must be valid; an empty path leaves the current image in
        // place.
        if (Utils.isStringValid(mPhotoPath)) {

            int targetW = mProfilePicture.getWidth();
            int targetH = mProfilePicture.getHeight();
            // Before layout the view has zero size, and returning here also keeps the division
            // below from dividing by zero.
            if (targetW == 0 || targetH == 0) return;

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // The first decode read only the bounds; the smaller ratio keeps both sides at least
            // as large as the view, e.g. a 4000x3000 photo in a 200x200 view gives min(20, 15) =
            // 15, which the decoder rounds down to 8.
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;

            Bitmap decodedBitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);

            // The decoded bitmap is passed through UiUtils.imageFileRotationFix with its file path
            // before being shown.
            decodedBitmap = UiUtils.imageFileRotationFix(mPhotoPath, decodedBitmap);
            mProfilePicture.setImageBitmap(decodedBitmap);
        }
    }

    /**
     * Collect the user fields and the profile picture file path then ask
     * GBApiUserManager to create a new user.
     */
    private void registerUser() {
        JSONObject attribsObject = new JSONObject();

        // Reads values from the views placed in the container by initUI; the NAME field never
        // reaches it.
        int fieldsCount = mFieldsContainer.getChildCount();

        String description = null;
        String location = null;
        for (int i = 0; i < fieldsCount; i++) {
            View child = mFieldsContainer.getChildAt(i);
            if (child instanceof GBProfileFieldCommon) {
                GBProfileFieldCommon field = (GBProfileFieldCommon) child;
                // DESCRIPTION and LOCATION are sent as separate arguments, not inside the
                // attributes object.
                switch (field.getFieldType()) {
                    case DESCRIPTION:
                        description = field.getFieldDataAsSimpleString();
                        break;
                    case LOCATION:
                        location = field.getFieldDataAsSimpleString();
                        break;
                    default:
                        // Each other field is keyed by its field id; a JSON error is logged and
                        // that field is left out.
                        if (field.isFieldReadyToBeSent()) {
                            try {
                                attribsObject.put(field.getFieldId(), field.getFieldDataAsJson());
                            } catch (Exception e) {
                                GBLog.e(TAG, "Problem adding info fields");
                            }
                        } else {
                            // The first field that is not ready shows its error animation and
                            // stops the whole registration, so no request is sent.
                            field.animateFieldError();
                            return;
                        }
                }
            }
        }

        // When the flow is not internal and the social credentials are not a valid string, neither
        // request is made.
        if (mIsInternSignup) {
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, attribsObject, mPhotoPath, description,
                    location, mInternLoginListener);
        } else if (Utils.isStringValid(mSocialCredentials)) {
            GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, description, location,
                    attribsObject, mPhotoPath, mInternLoginListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // storage permission request
            case 2:
                // Only a single granted result opens the photo chooser; any other result shows the
                // storage permission toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.startGetPhotoChooser(789);
                } else {
                    PermissionsUtils.showToastForStoragePermission();
                }
                break;

            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
