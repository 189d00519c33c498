/*
 * A form screen for one submit service. onCreate reads the service type and index from the intent
 * and fills the title, instructions, placeholders and buttons from the section settings. For the
 * photo and video types, a pick button asks for storage permission if needed, then opens a picker;
 * onActivityResult keeps the file path and shows a preview. send checks the fields, posts them on
 * an AsyncTask (as an upload with a file for media types) behind a progress dialog, then shows a
 * toast and closes on success. mDestroyed tells the task's callback whether the activity is still
 * alive.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Submit screen of one service (extras "submitServiceType" photo/video/article, "serviceIndex",
 * "sectionId"): author, text and, for photo and video, the media of the device, sent to the
 * section URL.
 */
public class SubmitDetailClassicActivity extends GBNavbarActivity {

    private static final String TAG = SubmitDetailClassicActivity.class.getSimpleName();
    /**
     * Request codes that tell the picker's result and the permission answer apart.
     */
    private static final int REQUEST_CODE_MEDIA = 1003;
    private static final int REQUEST_CODE_STORAGE = 5;
    /**
     * Timeout passed to the file upload call.
     */
    private static final int UPLOAD_TIMEOUT = 60000;

    /**
     * "photo" and "video" add the media picker; any other value gives a text-only form.
     */
    private String mServiceType;
    private int mServiceIndex;
    /**
     * File path of the picked media, set in onActivityResult; it stays null until a pick succeeds
     * and is reset when reading fails.
     */
    private String mMediaPath;
    /**
     * Set in onDestroy and read by the upload callback, which can finish after the activity is
     * gone.
     */
    private boolean mDestroyed;

    private ImageView mPreview;
    private EditText mAuthor;
    private EditText mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the parent's content container.
        getLayoutInflater().inflate(R.layout.submit_detail_classic_activity, mContent, true);

        mServiceType = getIntent().getStringExtra("submitServiceType");
        if (!Utils.isStringValid(mServiceType)) {
            // A missing or empty type becomes "article", which gives a text-only form.
            mServiceType = "article";
        }
        // The index picks which service's settings apply, 0 by default.
        mServiceIndex = getIntent().getIntExtra("serviceIndex", 0);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The service's configured title, with a default that depends on the type.
        mNavBar.setTitle(Settings.getGbsettingsSectionsServicesTitle(mSectionId, mServiceIndex, getDefaultTitle()));

        // 15 dp padding on each side, with the navbar height added on top so the form starts below
        // the navbar.
        findViewById(R.id.submit_detail_container).setPadding(UiUtils.convertDpToPixel(15, this),
                mNavBar.getNavBarHeight() + UiUtils.convertDpToPixel(15, this), UiUtils.convertDpToPixel(15, this), UiUtils.convertDpToPixel(15, this));
        findViewById(R.id.submit_detail_container).setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        TextView instructions = (TextView) findViewById(R.id.submit_detail_instructions);
        instructions.setText(Settings.getGbsettingsSectionsServicesDescription(mSectionId, mServiceIndex, getDefaultDescription()));
        instructions.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        instructions.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        mPreview = (ImageView) findViewById(R.id.submit_detail_preview);
        TextView pickButton = (TextView) findViewById(R.id.submit_detail_pick_button);
        if ("photo".equals(mServiceType) || "video".equals(mServiceType)) {
            pickButton.setText("video".equals(mServiceType) ? Languages.getSubmitVideo() : Languages.getPluginChoosePicture());
            styleButton(pickButton);
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If permission is missing, the request is made, and the answer comes back in
                    // onRequestPermissionsResult under REQUEST_CODE_STORAGE.
                    if (PermissionsUtils.isStoragePermissionGranted()) {
                        startMediaPicker();
                    } else {
                        ActivityCompat.requestPermissions(SubmitDetailClassicActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                    }
                }
            });
        } else {
            pickButton.setVisibility(View.GONE);
        }

        mAuthor = (EditText) findViewById(R.id.submit_detail_author);
        String authorPlaceholder = Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex);
        mAuthor.setHint(Utils.isStringValid(authorPlaceholder) ? authorPlaceholder : Languages.getAuthor());
        // A signed-in user's display name prefills the author field.
        if (GBAppApiUser.instance().isValid()) {
            mAuthor.setText(GBAppApiUser.instance().getDisplayName());
        }
        mText = (EditText) findViewById(R.id.submit_detail_text);
        String textPlaceholder = Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex);
        mText.setHint(Utils.isStringValid(textPlaceholder) ? textPlaceholder : Languages.getEnterText());

        TextView sendButton = (TextView) findViewById(R.id.submit_detail_send_button);
        sendButton.setText(Languages.getEnvoyer());
        styleButton(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void styleButton(TextView button) {
        button.setTextColor(Settings.getGbsettingsSectionsSubmitbuttontextfontColor(mSectionId));
        button.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(this,
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsSubmitbuttonrounded(mSectionId)));
    }

    private String getDefaultTitle() {
        if ("photo".equals(mServiceType)) {
            return Languages.getSubmitPhoto();
        } else if ("video".equals(mServiceType)) {
            return Languages.getSubmitVideo();
        }
        return Languages.getSubmitText();
    }

    private String getDefaultDescription() {
        if ("photo".equals(mServiceType)) {
            return Languages.getUsePhotoInstructions();
        } else if ("video".equals(mServiceType)) {
            return Languages.getUseVideoInstructions();
        }
        return Languages.getWriteTextInApp();
    }

    private void startMediaPicker() {
        Intent intent;
        // Videos are picked from the MediaStore video collection; images go through a GET_CONTENT
        // chooser limited to image types.
        if ("video".equals(mServiceType)) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, Languages.getPluginChoosePicture());
        }
        startActivityForResult(intent, REQUEST_CODE_MEDIA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // An empty result, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMediaPicker();
            } else {
                PermissionsUtils.showToastForStoragePermission();
            }
        } else {
            // Other request codes go to the parent.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, changes nothing.
        if (requestCode == REQUEST_CODE_MEDIA && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The Uri is turned into a file path, since both the video thumbnail and
                // decodeFile read from a path.
                mMediaPath = ImageUtils.getPath(this, data.getData());
                Bitmap preview;
                if ("video".equals(mServiceType)) {
                    preview = ThumbnailUtils.createVideoThumbnail(mMediaPath, MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes at a quarter of the width and height; for
                    // example, 4000x3000 gives 1000x750, which keeps the preview small.
                    options.inSampleSize = 4;
                    preview = UiUtils.imageFileRotationFix(mMediaPath, BitmapFactory.decodeFile(mMediaPath, options));
                }
                mPreview.setImageBitmap(preview);
                // The preview is hidden when no bitmap could be made, while the path stays set.
                mPreview.setVisibility(preview != null ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to read the picked media", e);
                // Clearing the path makes send refuse a photo or video submission until another
                // pick succeeds.
                mMediaPath = null;
                Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Author and text are needed, and the media for photo and video services.
     */
    private void send() {
        final String author = mAuthor.getText().toString().trim();
        final String text = mText.getText().toString().trim();
        boolean needsMedia = "photo".equals(mServiceType) || "video".equals(mServiceType);
        // Values are trimmed first, so whitespace-only text fails; media is required only for the
        // photo and video types.
        if (!Utils.isStringValid(author) || !Utils.isStringValid(text) || (needsMedia && mMediaPath == null)) {
            Toast.makeText(GBApplication.getAppContext(), "Please fill all information before sending", Toast.LENGTH_SHORT).show();
            return;
        }

        // The fields sent with the submission; the user id is added only for a signed-in user.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", mServiceType);
        params.put("author", author);
        params.put("text", text);
        if (GBAppApiUser.instance().isValid()) {
            params.put("userId", GBAppApiUser.instance().getGBUserId());
        }
        final String url = Settings.getGbsettingsSectionsUrl(mSectionId);
        // A file is attached only for the photo and video types.
        final String mediaPath = needsMedia ? mMediaPath : null;

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        // Not cancelable, so the dialog stays until the request ends.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // An empty section URL fails without any network call.
                if (!Utils.isStringValid(url)) {
                    return false;
                }
                try {
                    // With a file, the upload call gets the timeout, the service type and the
                    // file; otherwise the fields go as a plain post.
                    HttpResult result = mediaPath != null
                            ? GBNetworkManager.instance().postWithGBFileToUpload(url, params, UPLOAD_TIMEOUT, mServiceType, new GBFileToUpload(mediaPath), false)
                            : GBNetworkManager.instance().post(url, params);
                    // Success means a 2XX status; any exception below also counts as failure.
                    return result.is2XX();
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while sending the submission", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The dialog is dismissed only while the activity is still alive.
                if (!isFinishing() && !mDestroyed) {
                    progressDialog.dismiss();
                }
                // The toast uses the application context so it can still show after the activity
                // is gone; both messages come from the section settings.
                Toast.makeText(GBApplication.getAppContext(), success ? Settings.getGbsettingsSectionsEndingmessage(mSectionId)
                        : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_SHORT).show();
                if (success) {
                    // The event is tracked only on success, and the screen closes only if it was
                    // not already destroyed.
                    StatsManager.getInstance().trackEvent("Submit", "Sent", mServiceType);
                    if (!mDestroyed) {
                        finish();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("SubmitDetail");
    }

    @Override
    public void onDestroy() {
        // Set before the parent's teardown so a late upload callback sees it.
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation applies to every close, from the back button and after a successful
        // send.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
