/*
 * Runs a QR code scanner screen. The camera preview feeds frames to a decoder, and an image picked
 * from the device can be decoded the same way. The camera opens in onResume once permission is
 * granted and is released in onPause, and the preview starts only when both the camera and the
 * surface exist. Frames are decoded one at a time off the main thread with the zxing QRCodeReader.
 * A read stops the preview, is tracked in stats, and opens either at once or after a yes-or-no
 * dialog; opening tries an in-app link first, then a view intent, and scanning restarts
 * afterwards.
 */
package com.obvizo.v2.core.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code section: reads QR codes from the camera preview (or from a picked image) and opens the
 * link read, after a confirmation unless the section disables it.
 */
public class QRCodeReaderFragment extends SimpleNavbarFragment implements SurfaceHolder.Callback, Camera.PreviewCallback,
        GBLinksManager.DeepLinkListener {

    private static final String TAG = QRCodeReaderFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to the image chooser started by the pick button.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1004;

    private SurfaceView mPreviewView;
    private TextView mHint;
    private Camera mCamera;
    /**
     * Set by the surface callbacks; startPreview needs it because the preview display must already
     * exist.
     */
    private boolean mSurfaceReady = false;
    // True from a read until the reader is started again
    private boolean mCodeFound = false;
    // True while a frame is being decoded
    private boolean mDecoding = false;

    public QRCodeReaderFragment() {
        super();
    }

    public QRCodeReaderFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The scanner layout goes into the content area of the navbar fragment's view, and root is
        // what gets returned.
        View content = inflater.inflate(R.layout.qrcode_reader_fragment, getContentView(), true);

        mPreviewView = (SurfaceView) content.findViewById(R.id.qrcode_preview);
        // This fragment receives the surface callbacks, which drive startPreview and stopPreview.
        mPreviewView.getHolder().addCallback(this);

        mHint = (TextView) content.findViewById(R.id.qrcode_hint);
        mHint.setText(Languages.getScanQrcode());

        TextView pickImage = (TextView) content.findViewById(R.id.qrcode_pick_image);
        pickImage.setText(Languages.getPluginChoosePicture());
        pickImage.setTextColor(Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId));
        pickImage.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(getActivity(),
                Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId), true));
        pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, Languages.getPluginChoosePicture()), REQUEST_CODE_PICK_IMAGE);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("QRCode");
        // Without permission a request goes out, and onRequestPermissionsResult starts the camera
        // once it is granted.
        if (PermissionsUtils.isCameraPermissionGranted()) {
            startCamera();
        } else {
            PermissionsUtils.requestMultiplePermissionFromFragment(this, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause frees the camera; onResume opens it again.
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since the camera is the only permission requested.
        // Empty results count as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            mHint.setText(Languages.getSomethingWrongHappened());
        }
    }

    // CAMERA
    // ---------------------------------------------------------------------------------------------

    private void startCamera() {
        if (mCamera == null) {
            try {
                // Camera.open() without an id opens the first back-facing camera and returns null
                // when there is none, hence the null check below as well as the catch.
                mCamera = Camera.open();
            } catch (Exception e) {
                GBLog.e(TAG, "Camera not available", e);
                mCamera = null;
            }
            if (mCamera == null) {
                mHint.setText(Languages.getSomethingWrongHappened());
                return;
            }
            // Rotates the displayed preview for portrait; the frame bytes given to onPreviewFrame
            // are not rotated by this.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous picture focus is set only when the device lists it; otherwise the default
            // parameters are kept.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
        }
        // Also reached when the camera is already open, so every resume clears an earlier read and
        // restarts the preview.
        mCodeFound = false;
        startPreview();
    }

    private void startPreview() {
        // Called from both startCamera and surfaceCreated, so whichever of the two happens last
        // starts the preview.
        if (mCamera != null && mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(mPreviewView.getHolder());
                // Every preview frame goes to onPreviewFrame until the callback is cleared.
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to start the camera preview", e);
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // After a size or format change, the preview is restarted on the same holder.
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops later startPreview calls from using a destroyed surface.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Decodes one preview frame at a time (NV21: its first plane is the luminance).
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are dropped while a decode runs or after a read, so at most one decoding task
        // runs at a time.
        if (mCodeFound || mDecoding || data == null) {
            return;
        }
        // The preview size gives the dimensions of the frame buffer; the luminance source covers
        // the whole frame, from 0,0 over width by height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set on the main thread before the task starts and cleared in onPostExecute, which also
        // runs on the main thread.
        mDecoding = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The captured byte array is decoded on a background thread; the false argument
                // means the image is not mirrored.
                return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            }

            @Override
            protected void onPostExecute(String text) {
                mDecoding = false;
                // A result that arrives after another read, or after the fragment has left its
                // activity, is dropped.
                if (text != null && !mCodeFound && isAdded()) {
                    onCodeRead(text);
                }
            }
        }.execute();
    }

    /**
     * Text of the QR code of the image, null when none is found.
     */
    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are looked for, and TRY_HARDER trades speed for accuracy.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns the luminance into black and white. decode throws when no code
            // is found, and the catch turns that into null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            // No code in this image
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String text = null;
            try {
                InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                if (bitmap != null) {
                    // RGBLuminanceSource takes the pixels row by row, so a 600 by 400 bitmap needs
                    // 240000 ints.
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to read the picked image", e);
            }
            if (text != null) {
                onCodeRead(text);
            } else {
                // An unreadable file, a missing bitmap and an image with no code all show the same
                // error toast.
                Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // RESULT
    // ---------------------------------------------------------------------------------------------

    private void onCodeRead(final String text) {
        // Set first, so frames that finish decoding meanwhile are ignored.
        mCodeFound = true;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        StatsManager.getInstance().trackEvent("QRCode", "Scanned", text);

        // When popups are disabled for the section, the link opens at once.
        if (Settings.getGbsettingsSectionsPopupdisabled(mSectionId)) {
            openResult(text);
            return;
        }
        // The dialog cannot be cancelled and shows the section's popup text followed by the text
        // read. Yes opens it, and no only restarts scanning.
        new AlertDialog.Builder(getActivity())
                .setTitle(Languages.getScanSuccessful())
                .setMessage(Settings.getGbsettingsSectionsPopuptext(mSectionId) + "\n\n" + text)
                .setCancelable(false)
                .setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openResult(text);
                    }
                })
                .setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        restartScan();
                    }
                })
                .show();
    }

    /**
     * Links of the app open inside it, other links in the browser.
     */
    private void openResult(String text) {
        try {
            // When launchInternalLinkChecking returns false, the text is handed to
            // IntentUtils.doActionView instead.
            if (!GBLinksManager.instance().launchInternalLinkChecking(getActivity(), this, text, mSectionId, false)) {
                IntentUtils.doActionView(getActivity(), text);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to open " + text);
        }
        // Runs whatever the outcome, including after a failure caught above.
        restartScan();
    }

    private void restartScan() {
        // Clearing the flag lets onPreviewFrame decode again; startPreview does nothing while the
        // camera or the surface is missing.
        mCodeFound = false;
        startPreview();
    }

    @Override
    public void onDeepLinkingFailed(String url) {
        // Called back by the links manager when an in-app link fails, so the URL still opens
        // through a view intent.
        IntentUtils.doActionView(getActivity(), url);
    }
}
