/*
 * Scans a QR code with the camera. When the code's text matches the punch card reward's validation
 * URL, the screen sends one punch request and reports the outcome. onResume opens the camera,
 * asking for the permission first if needed, and the preview starts once both the camera and the
 * surface exist. requestNextFrame arms a one-shot preview callback, and onPreviewFrame hands that
 * frame to a DecodeTask off the main thread. The task's result either re-arms the next frame or
 * goes to onCodeScanned. mBusy and mPunchSent limit work to one frame at a time and one punch,
 * while onPause and surfaceDestroyed release the camera.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera screen validating a punch with the shop's QR code. The scanned text must be the
 * validation URL of the punch card reward; the punch is then sent and its result broadcast to the
 * punch card screen (RECEIVER_RESULT_QRCODE_ACTION) before closing.
 */
public class LoyaltyQRCodeReaderActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();

    /**
     * Action of the local broadcast sent by sendResult. RECEIVER_RESULT_EXTRA_KEY holds the result
     * code, and RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ holds the updated card when there is one.
     */
    public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
    /**
     * int: 2 when the punch failed, 3 when it was synced.
     */
    public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
    public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ";

    /**
     * Private key for the punch card passed by startActivity and read back in onCreate; the
     * section id travels under the plain key "sectionId".
     */
    private static final String EXTRA_PUNCH_CARD = TAG + ".EXTRA_PUNCH_CARD";
    private static final int RESULT_FAILED = 2;
    private static final int RESULT_SYNCED = 3;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's camera
     * request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3101;
    /**
     * Pause before scanning again after a code that is not the shop's.
     */
    private static final long RESCAN_DELAY_MS = 2000;

    private String mSectionId;
    private GBPunchCard mPunchCard;

    private SurfaceView mPreviewView;
    private Camera mCamera;
    /**
     * mSurfaceReady and mPreviewRunning gate startPreview: the preview needs an open camera and a
     * created surface, and these can become available in either order.
     */
    private boolean mSurfaceReady = false;
    private boolean mPreviewRunning = false;
    /**
     * Set while a frame is decoded or a punch is sent, so that only one code is handled.
     */
    private boolean mBusy = false;
    /**
     * Set once a matching code is found; from then on no frame is requested or decoded.
     */
    private boolean mPunchSent = false;
    /**
     * Created on the main thread, so delayed rescans run there; onPause removes them.
     */
    private final Handler mHandler = new Handler();

    public static void startActivity(Activity activity, String sectionId, GBPunchCard punchCard) {
        Intent intent = new Intent(activity, LoyaltyQRCodeReaderActivity.class);
        intent.putExtra("sectionId", sectionId);
        // The card is read back with getSerializableExtra, so it travels as a serialized copy; the
        // slide-in transition pairs with the slide-out applied in finish().
        intent.putExtra(EXTRA_PUNCH_CARD, punchCard);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra("sectionId");
        mPunchCard = (GBPunchCard) getIntent().getSerializableExtra(EXTRA_PUNCH_CARD);

        setContentView(R.layout.loyalty_qrcode_reader_activity);

        TextView title = (TextView) findViewById(R.id.tvLoyaltyQRCodeTitle);
        title.setText(Languages.getScanQrcode());

        Button cancelButton = (Button) findViewById(R.id.btnLoyaltyQRCodeCancel);
        cancelButton.setText(Languages.getCancel());
        cancelButton.setTextColor(Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId));
        cancelButton.setBackground(UiUtils.createButtonBackgroundWithPressedState(this,
                Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId), true));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no broadcast; finish() applies the exit transition.
                finish();
            }
        });

        mPreviewView = (SurfaceView) findViewById(R.id.surfaceLoyaltyQRCodePreview);
        // The surface callbacks below drive the preview start and the camera release.
        mPreviewView.getHolder().addCallback(this);

        // A missing card or reward closes the screen, since onCodeScanned relies on both being
        // present.
        if (mPunchCard == null || mPunchCard.getGBReward() == null) {
            GBLog.e(TAG, "No punch card to validate");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it; without the
        // permission, the system dialog answers in onRequestPermissionsResult.
        if (PermissionsUtils.isCameraPermissionGranted()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        // Cancels a pending rescan before the camera goes, then frees the camera while this screen
        // is not in the foreground.
        mHandler.removeCallbacksAndMessages(null);
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as for an interrupted request, counts as a denial and closes
            // the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    //---------------------------------------------------------
    // CAMERA
    //---------------------------------------------------------

    private void openCamera() {
        // Guards against a second open, as both onResume and the permission result call this
        // method.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; an exception means the camera could not be opened.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            GBLog.e(TAG, "Camera not available", e);
        }
        // Both the null case and a failed open end the screen with a generic error toast.
        if (mCamera == null) {
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Rotates only the on-screen preview by 90 degrees; the frame bytes handed to
        // onPreviewFrame keep the sensor orientation.
        mCamera.setDisplayOrientation(90);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when supported; a failing getParameters or
            // setParameters is logged and scanning goes on with the default focus.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            GBLog.w(TAG, "Camera focus mode not set: " + e.getMessage());
        }
        // Does nothing yet if the surface is not created; surfaceCreated calls startPreview later.
        startPreview();
    }

    private void startPreview() {
        // Returns early unless the camera is open, the surface exists and no preview runs, so both
        // the camera path and the surface path can call it.
        if (mCamera == null || !mSurfaceReady || mPreviewRunning) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreviewView.getHolder());
            mCamera.startPreview();
            mPreviewRunning = true;
            // The first frame is requested only after the preview has actually started.
            requestNextFrame();
        } catch (IOException e) {
            // On failure mPreviewRunning stays false, so a later surfaceChanged retries.
            GBLog.e(TAG, "Camera preview not started", e);
        }
    }

    private void requestNextFrame() {
        // Re-arms a single-frame callback, and clearing mBusy here lets onPreviewFrame accept the
        // next frame. Nothing happens once the punch was sent or the preview stopped.
        if (mCamera != null && mPreviewRunning && !mPunchSent) {
            mBusy = false;
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            if (mPreviewRunning) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
        // Reset even without a camera, so startPreview can run again after the camera is reopened.
        mPreviewRunning = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Whichever comes last, the surface or the camera, starts the preview.
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Covers a surface change while no preview runs, for example after a failed start.
        if (!mPreviewRunning) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The preview cannot outlive its surface, so the camera is released; the next onResume
        // reopens it.
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are ignored while a decode or a punch is in progress, which keeps decoding to one
        // frame at a time.
        if (mBusy || mPunchSent || data == null || camera == null) {
            return;
        }
        // Stays true until requestNextFrame clears it: after a decode that found nothing, or after
        // a wrong code's delay.
        mBusy = true;
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // Camera released meanwhile
            return;
        }
        // The frame array is handed to the task as is and decoded off the main thread.
        new DecodeTask(data, size.width, size.height).execute();
    }

    /**
     * Reads a QR code in a camera frame (luminance plane of the NV21 preview); null when the
     * frame holds none.
     */
    private static String decodeFrame(byte[] data, int width, int height) {
        // Rejects frames smaller than the luminance plane. NV21 stores width*height luminance
        // bytes first, so a 640x480 preview needs at least 307200 of its 460800 bytes.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are looked for, and TRY_HARDER spends more time per frame to find one.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // The crop covers the whole frame, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, "Frame not decodable: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decodes one frame on a background thread and reports on the main thread; it holds the frame
     * bytes until it finishes.
     */
    private class DecodeTask extends AsyncTask<Void, Void, String> {
        private final byte[] mData;
        private final int mWidth;
        private final int mHeight;

        DecodeTask(byte[] data, int width, int height) {
            mData = data;
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected String doInBackground(Void... params) {
            return decodeFrame(mData, mWidth, mHeight);
        }

        @Override
        protected void onPostExecute(String text) {
            // Results arriving after the screen started finishing are dropped, so a closing screen
            // sends no punch.
            if (isFinishing()) {
                return;
            }
            if (text == null) {
                requestNextFrame();
            } else {
                // Trimmed so whitespace around the decoded text does not break the comparison.
                onCodeScanned(text.trim());
            }
        }
    }

    //---------------------------------------------------------
    // PUNCH
    //---------------------------------------------------------

    private void onCodeScanned(String scannedText) {
        // The match ignores case and the spaces around the stored URL, so a stored "ABC " accepts
        // a scanned "abc". A reward without a valid validation URL accepts any scanned text.
        String validationUrl = mPunchCard.getGBReward().getQrcodeValidationUrl();
        boolean isShopCode = !Utils.isStringValid(validationUrl) || validationUrl.trim().equalsIgnoreCase(scannedText);
        if (!isShopCode) {
            GBLog.w(TAG, "Scanned code is not the shop's: " + scannedText);
            Toast.makeText(GBApplication.getAppContext(), Languages.getPunchesCantBeValidated(), Toast.LENGTH_SHORT).show();
            // After a mismatch the next frame is requested only after RESCAN_DELAY_MS, and mBusy
            // stays true until then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNextFrame();
                }
            }, RESCAN_DELAY_MS);
            return;
        }
        // Set before the request, so no further frame is decoded while it runs; the screen closes
        // when the answer comes.
        mPunchSent = true;
        // The card, the scanned text and the section id go to LoyaltyManager; the answer comes
        // back in onRequestSuccess or onRequestFailed.
        LoyaltyManager.instance().doPunchRequest(this, this, mPunchCard, scannedText, mSectionId);
    }

    /**
     * Sent on the local broadcast only: the punch card screen listens on both channels.
     */
    private void sendResult(int resultCode, GBPunchCard punchCard) {
        Intent intent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
        intent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultCode);
        // The card extra is added only when known, so receivers must expect it to be missing, as
        // it is after a failure.
        if (punchCard != null) {
            intent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, punchCard);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean fromCache) {
        // Only the punch answer closes the screen; a response that is not a GBPunchCard is
        // broadcast as synced without a card.
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
            sendResult(RESULT_SYNCED, response instanceof GBPunchCard ? (GBPunchCard) response : null);
            finish();
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        // Any failure broadcasts RESULT_FAILED and closes the screen; nothing is retried from
        // here.
        if (message != null) {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
        sendResult(RESULT_FAILED, null);
        finish();
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> response, boolean fromCache) {
        GBLog.d(TAG, "Unexpected list answer for " + requestType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close uses the left-to-right exit animation, whether it comes from cancel, back, a
        // failed setup or a punch answer.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
