package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Intents to other applications (browser, mail, phone, sms, share, camera) and to the in-app
 * browser.
 */
public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    //region VIEW

    /**
     * Opens the url in the application that handles it (browser, store, maps...).
     */
    public static void doActionView(Context context, String url) {
        doActionViewAndGetCanResolveIntent(context, url);
    }

    /**
     * Same as {@link #doActionView(Context, String)}; returns false, without starting anything,
     * when no application can open the url.
     */
    public static boolean doActionViewAndGetCanResolveIntent(Context context, String url) {
        // Uri.parse does not validate the url; the resolve check below is the only guard.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked first because startActivity with no handler throws ActivityNotFoundException.
        if (!canResolveIntent(context, intent)) {
            GBLog.w(TAG, "No application to open " + url);
            return false;
        }
        startActivity(context, intent);
        return true;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return Utils.canResolveIntent(context, intent);
    }

    //endregion

    //region IN-APP BROWSER

    public static void startCustomBrowser(Activity activity, String url, String sectionId) {
        Intent customBrowser = new Intent(activity, CustomBrowserActivity.class);
        customBrowser.putExtra("sectionId", sectionId);
        customBrowser.putExtra("url", url);
        activity.startActivity(customBrowser);
        // Must follow startActivity directly to replace the default transition.
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    /**
     * Opens the in-app browser if the activity is still there.
     */
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityRef) {
        // A finished activity may already be collected; nothing is opened then.
        Activity activity = activityRef.get();
        if (activity != null) {
            startCustomBrowser(activity, url, sectionId);
        }
    }

    //endregion

    //region MAIL, PHONE, SMS

    /**
     * @param to an address, or a "mailto:" link (which may carry its own subject and body)
     */
    public static void sendMail(Context context, String subject, String body, String to) {
        Uri mailUri;
        if (to != null && to.startsWith("mailto:")) {
            // A mailto link is used as is, keeping its own query parameters.
            mailUri = Uri.parse(to);
        } else {
            // fromParts encodes the address. A null recipient gives an empty one, and the user
            // fills it in.
            mailUri = Uri.fromParts("mailto", (to != null) ? to : "", null);
        }
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
        if (Utils.isStringValid(subject)) {
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (Utils.isStringValid(body)) {
            mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (canResolveIntent(context, mailIntent)) {
            // The resolve check is on the mail intent itself; the chooser alone would always
            // resolve.
            startActivity(context, Intent.createChooser(mailIntent, Languages.getSendMail()));
        } else {
            GBLog.w(TAG, "No mail application for " + to);
        }
    }

    /**
     * Opens the dialer with the number of a "tel:" link (or a plain number).
     */
    public static void dialNumber(Context context, String telLink) {
        // Only a number without a prefix is trimmed; a "tel:" link is kept untouched. A null link
        // throws.
        String link = telLink.startsWith("tel:") ? telLink : "tel:" + telLink.trim();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
        if (canResolveIntent(context, dialIntent)) {
            startActivity(context, dialIntent);
        } else {
            GBLog.w(TAG, "No dialer for " + telLink);
        }
    }

    /**
     * Opens the messaging application on a "sms:" link, with the message as body if given.
     */
    public static void sendSMS(Context context, String smsLink, String message) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsLink));
        if (Utils.isStringValid(message)) {
            // "sms_body" is the extra that messaging apps read as the prefilled text.
            smsIntent.putExtra("sms_body", message);
        }
        if (canResolveIntent(context, smsIntent)) {
            startActivity(context, smsIntent);
        } else {
            GBLog.w(TAG, "No messaging application for " + smsLink);
        }
    }

    //endregion

    //region SHARE

    /**
     * Shares the title and url of an item through the system share sheet.
     */
    public static void share(Activity activity, String title, String url, String itemId, String sectionId) {
        StringBuilder text = new StringBuilder();
        if (Utils.isStringValid(title)) {
            text.append(title);
        }
        if (Utils.isStringValid(url)) {
            // Title and url go on separate lines, and either may be absent. With neither, the text
            // is empty.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (Utils.isStringValid(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

        GBLog.d(TAG, "Share item " + itemId + " of section " + sectionId + ": " + url);
        // Goes through a chooser, which always resolves, so there is no resolve check here.
        activity.startActivity(Intent.createChooser(sendIntent, Languages.getShare()));
        // The event label falls back to the url when there is no title.
        StatsManager.getInstance().trackEvent("Item", "Shared", Utils.isStringValid(title) ? title : url);
    }

    //endregion

    //region PHOTO

    /**
     * Starts a chooser between the gallery and the camera. The camera writes its photo to a new
     * entry of the device pictures, whose Uri is returned (null if none could be created); a
     * gallery pick comes back as the result data.
     */
    public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) {
        Context context = fragment.getActivity();

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(pickIntent, Languages.getPluginChoosePicture());

        Uri cameraUri = null;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (canResolveIntent(context, captureIntent)) {
            // Locale.US keeps the digits ASCII whatever the device language.
            String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                // The insert can fail, for example when storage is unavailable. The camera is then
                // left out of the chooser.
                cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to create the photo file", e);
            }
            if (cameraUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // Lets the camera app write into the entry created above.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The camera is offered beside the gallery pickers as an extra choice.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            }
        }

        fragment.startActivityForResult(chooser, requestCode);
        // The caller must keep this Uri: a capture result usually carries no data, and the photo
        // is at this Uri.
        return cameraUri;
    }

    //endregion

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Without an activity, starting an activity requires a new task; otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
