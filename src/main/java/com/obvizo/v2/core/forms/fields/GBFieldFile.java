/*
 * Form field for a photo or video file. initField runs the common setup, then inflates a pick
 * button, a preview image and a file-name label into the input container. A tap on the button
 * hands this field to the listener, which opens the picker. The caller then reports the chosen
 * file through refreshPhotoPreview or refreshVideoPreview, which store the path and show a
 * thumbnail and the file name. getFieldData returns that path for sending, and cleanField forgets
 * it.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.File;

/**
 * Form field holding a photo or a video of the device; the picker is opened by the form
 * (FormFileFieldListener) and the chosen file is previewed here.
 */
public class GBFieldFile extends GBFieldCommon {

    /**
     * Target preview size in dp; it is converted to pixels before it sets the photo decode
     * sampling.
     */
    private static final int PREVIEW_SIZE_DP = 120;

    private SettingsConstants.FormsFieldFileType mFileType;
    /**
     * May be null, in which case the pick button does nothing.
     */
    private FormFileFieldListener mListener;
    /**
     * Null until a preview refresh stores a path; it is kept even when no thumbnail can be made.
     */
    private String mFilePath;

    private TextView mPickButton;
    private ImageView mPreview;
    private TextView mFileName;

    public interface FormFileFieldListener {
        void startActivityPicker(GBFieldFile field);
    }

    public GBFieldFile(Context context) {
        super(context);
    }

    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base initField must run first because it sets mRequired and mFieldRounded, which the
     * placeholder and button background use.
     */
    public void initField(String sectionId, String fieldId, boolean isFirstField, FormFileFieldListener listener) {
        super.initField(sectionId, fieldId, isFirstField);
        mListener = listener;
        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(sectionId, fieldId);

        View content = LayoutInflater.from(getContext()).inflate(R.layout.form_field_file, mInputContainer, true);
        mPickButton = (TextView) content.findViewById(R.id.form_field_file_button);
        mPreview = (ImageView) content.findViewById(R.id.form_field_file_preview);
        mFileName = (TextView) content.findViewById(R.id.form_field_file_name);

        // Without a configured placeholder, VIDEO fields show the submit-video text and every
        // other file type shows the choose-picture text.
        String placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mRequired);
        if (!Utils.isStringValid(placeholder)) {
            placeholder = mFileType == SettingsConstants.FormsFieldFileType.VIDEO ? Languages.getSubmitVideo() : Languages.getPluginChoosePicture();
        }
        mPickButton.setText(placeholder);
        mPickButton.setGravity(Gravity.CENTER);
        mPickButton.setTextColor(Settings.getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
        // The button takes the section's submit button color, with a pressed state, and follows
        // the field's rounding setting.
        mPickButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(getContext(),
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId), mFieldRounded));
        mPickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field passes itself so the listener knows which field to fill in when the
                // picker returns.
                if (mListener != null) {
                    mListener.startActivityPicker(GBFieldFile.this);
                }
            }
        });
        // The file name uses the section subtitle color, like the field's subtitle.
        mFileName.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(sectionId));
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    /**
     * Shows the picked or captured photo.
     */
    public void refreshPhotoPreview(String path) {
        mFilePath = path;
        // Decoding happens in two passes: the first reads only the size, and the second decodes
        // with a subsample factor.
        int size = UiUtils.convertDpToPixel(PREVIEW_SIZE_DP, getContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The factor is the smaller of the width and height ratios, with a minimum of 1. For
        // example, a 4000x3000 photo with a 360 px target gives ratios 11 and 8, so the factor is
        // 8; a 200x200 photo gives 0, which becomes 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / size, options.outHeight / size));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The rotation fix only runs on a decoded bitmap; an unreadable file gives a null bitmap,
        // so only the name is shown.
        showPreview(bitmap != null ? UiUtils.imageFileRotationFix(path, bitmap) : null, path);
    }

    /**
     * Shows a frame of the picked video.
     */
    public void refreshVideoPreview(String path) {
        mFilePath = path;
        // The system video thumbnail may be null, for example for an unreadable file; the preview
        // is then hidden but the name is still shown.
        showPreview(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND), path);
    }

    /**
     * A null bitmap hides the image, while a non-null path still shows the file name; with both
     * null, as in cleanField, the preview area is hidden entirely.
     */
    private void showPreview(Bitmap bitmap, String path) {
        if (bitmap != null) {
            mPreview.setImageBitmap(bitmap);
            mPreview.setVisibility(VISIBLE);
        } else {
            mPreview.setVisibility(GONE);
        }
        // Only the last part of the path is shown, not the full path.
        mFileName.setText(path != null ? new File(path).getName() : "");
        mFileName.setVisibility(path != null ? VISIBLE : GONE);
    }

    /**
     * Local path of the chosen file, "" when none.
     */
    @Override
    public String getFieldData() {
        // An empty string stands for no file, so callers never get null.
        return mFilePath != null ? mFilePath : "";
    }

    @Override
    public boolean isFieldReadyToBeSent() {
        // An optional field is ready even when empty. A required field needs a stored path whose
        // file still exists on disk at the moment of the check.
        return !mRequired || (mFilePath != null && new File(mFilePath).exists());
    }

    @Override
    public void cleanField() {
        mFilePath = null;
        // The bitmap is cleared before hiding so the view no longer holds the decoded image.
        mPreview.setImageDrawable(null);
        showPreview(null, null);
    }
}
