/*
 * Previews a push notification before it is sent and sends it once the recipient count fits the
 * quota. onCreate reads the push parameters, webzine, login, return target and used quota from the
 * launching Intent. It fills the message box and starts async work for the map position, the
 * recipient count and the app icon. The send button stays dimmed and unclickable until
 * setRecipients sees a positive count within quota. Pressing it moves the scheduled time forward
 * if needed and starts CreatePushTask. notifyPushWentOkay then opens the push list, or
 * notifyPushWentBad shows an error and restores the button. Public methods touch views, so they
 * must run on the UI thread.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.asynctasks.CreatePushTask;
import com.obvizo.mygoodbarber.asynctasks.DownloadPushPreviewAppIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetLocationCoords;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PushPreviewActivity extends FragmentActivity {

    /**
     * Shared by the map callback, the send handler and the recipient description; onCreate
     * dereferences it outside any null check, so the Intent must carry "pushParams".
     */
    private PushParams params;
    private Webzine webzine;
    private ArrayList<Webzine> webzines;
    private LoginInfo loginInfo;
    private String returnTo;
    /**
     * Pushes already used; defaults to 0 when the extra is absent, and is added to the new
     * recipient total in the quota check.
     */
    private long quota;
    /**
     * Kept as a field so notifyPushWentBad can make it clickable again after a failed send.
     */
    private LinearLayout rightButton;
    /**
     * Null until onMapReady runs; centerMap checks it, so calls made before the map is ready do
     * nothing.
     */
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygb_push_preview_activity);
        final Intent intent = getIntent();
        params = intent.getParcelableExtra("pushParams");
        webzine = intent.getParcelableExtra("webzine");
        webzines = intent.getParcelableArrayListExtra("webzines");
        loginInfo = intent.getParcelableExtra("loginInfo");
        returnTo = intent.getStringExtra("returnTo");
        quota = intent.getLongExtra("quota", 0);

        //Create Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback runs later on the main thread, after the rest of onCreate has finished.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map != null) {
                    map.getUiSettings().setZoomControlsEnabled(false);
                    try {
                        // This throws SecurityException when location permission is missing;
                        // catching it lets the map still show, just without the my-location layer.
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        GBLog.e(PushPreviewActivity.class.getSimpleName(),"Location permission not allowed");
                    }
                    // Priority is the first city, else the first country, else the device's last
                    // known position; any further cities or countries are not geocoded.
                    if (params != null) {
                        //If there are parameters
                        if (!params.getCity().isEmpty()) {
                            //User has introduced a city
                            String city = params.getCity().get(0);
                            String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + city;
                            // The "city" tag matches the type string centerMap compares against to
                            // choose zoom 10 rather than 5.
                            new GetLocationCoords(url, PushPreviewActivity.this, "city").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (!params.getCountry().isEmpty()) {
                            //User has introduced a country
                            String country = params.getCountry().get(0);
                            String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + country;
                            new GetLocationCoords(url, PushPreviewActivity.this, "country").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            //User has not introduced country or city
                            double[] location = getlocation();
                            // Passing false means no marker is added, and centerMap leaves the
                            // camera alone when a coordinate is 0, which is what getlocation
                            // returns with no fix.
                            centerMap(new LatLng(location[0], location[1]), false, null);
                        }
                    }else {
                        double[] location = getlocation();
                        // Without params the camera moves at zoom 8 unconditionally, to (0,0) if
                        // no location was found.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location[0], location[1]), 8));
                    }
                }
            }
        });

        GBLog.d(getClass().getName(), "is webzine null? " + (webzine == null));
        GBLog.d(getClass().getName(), "is webzines null? " + (webzines == null));
        GBLog.d(getClass().getName(), "is loginInfo null? " + (loginInfo == null));
        GBLog.d(getClass().getName(), "is returnTo null? " + (returnTo == null));
        if (params != null) {
            GBLog.d(getClass().getName(), "" + params.toString());
        }

        // Navbar
        LinearLayout leftButton = (LinearLayout) findViewById(R.id.navbar_button_left);
        UiUtils.prepareNavbarButton(leftButton, R.drawable.mygb_navbar_button_back_arrow, R.string.empty_string);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp();
            }
        });
        // Dims on press and restores on release; returning false leaves the event unconsumed so
        // the click listener still fires.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        UiUtils.alphaDimLow(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        UiUtils.alphaDimHi(v);
                        break;
                }
                return false;
            }
        });

        TextView title = (TextView) findViewById(R.id.navbar_title_text);
        title.setText(UiUtils.beautifyNavbarString(getString(R.string.push_preview_navbar_title)));
        UiUtils.beautifyNavbarTitle(title);

        rightButton = (LinearLayout) findViewById(R.id.navbar_button_right);
        UiUtils.prepareNavbarButton(rightButton, -1, R.string.button_send);
        // The send button starts dimmed and, below, unclickable; only
        // checkOverQuotaAndEnableRightButtonIfPossible turns it on.
        UiUtils.alphaDimLow(rightButton);

        final PushPreviewActivity thisActivity = this;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling first blocks double sends while the task runs; notifyPushWentBad is
                // what re-enables it.
                v.setClickable(false);
                UiUtils.showProgressCircle(thisActivity);
                // Only sets the date if it hasn't already been set
                if (params.getTime() == null) {
                    params.setTime(new GregorianCalendar());
                }
                // Even a user-chosen time goes through the check, so a time in the past is
                // replaced with now, or with now plus 24 hours when local time is on.
                params.setTime(correctTimeIfNecessary(params.getTime(), params.getLocaltime()));
                GBLog.d(getClass().getName(), params.getMessage());
                // Sends with the same params object the preview was built from, including any
                // corrected time.
                new CreatePushTask(thisActivity, webzine, loginInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                UiUtils.showProgressCircle(thisActivity);

            }
        });
        rightButton.setClickable(false);

        // Push box
        TextView text = (TextView) findViewById(R.id.preview_push_message_text);
        // Newlines are flattened to spaces so the message previews as one run of text.
        text.setText(params.getMessage().replaceAll("\n", " "));

        TextView titleText = (TextView) findViewById(R.id.preview_push_message_title);
        // The preview title is the webzine's name, not anything from the push parameters.
        titleText.setText(webzine.getName());

        // Recipients
        GetRecipientsTask getPush = new GetRecipientsTask(this, webzine);
        // A null time is filled with now before counting, so the count task always receives a
        // time; the send handler then sees it as already set.
        if (params.getTime() == null) {
            GregorianCalendar gc = new GregorianCalendar();
            params.setTime(gc);
        }
        // Unlike the other tasks, this one uses execute and therefore the default serial executor.
        getPush.execute(params);

        // Icon
        new DownloadPushPreviewAppIconTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
    }


    /**
     * Returns true only when over quota. Both false outcomes differ: a missing result or a total
     * of zero or less leaves the button disabled, while a fitting total enables it.
     */
    public boolean checkOverQuotaAndEnableRightButtonIfPossible(RecipientsCount recipientsCount) {
        if (recipientsCount == null || recipientsCount.getResult() == null) {
            return false;
        }
        long totalCount = recipientsCount.getResult().getTotal();
        // A total of zero also keeps sending disabled, since there is nobody to deliver to.
        if (totalCount <= 0) {
            return false;
        }
        // TODO: Quando o utilizador for admin verificar se esta condicional esta correta.
        boolean overQuota = false;
        // A "full" offer skips the limit. Otherwise, with pushMax "1000" and quota 900, a total of
        // 150 gives 1050 > 1000 (over), while a total of 100 gives exactly 1000 and is allowed. A
        // non-numeric pushMax makes Integer.valueOf throw NumberFormatException.
        if (!webzine.getOffer().equals("full") && totalCount + quota > Integer.valueOf(webzine.getPushMax())) {
            overQuota = true;
        } else {
            // Enable the right button
            LinearLayout rightButton = (LinearLayout) findViewById(R.id.navbar_button_right);
            rightButton.setClickable(true);
            UiUtils.alphaDimHi(rightButton);
            // Replaces the touch listener installed earlier with one that animates the now-active
            // button the same way.
            rightButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            UiUtils.alphaDimLow(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            UiUtils.alphaDimHi(v);
                            break;
                    }
                    return false;
                }
            });
        }
        return overQuota;
    }

    public void setRecipients(RecipientsCount recipientsCount) {
        // A false result covers both the within-quota and the no-data case, so fillRecipientsInfo
        // must cope with a null count.
        if (!checkOverQuotaAndEnableRightButtonIfPossible(recipientsCount)) {
            fillRecipientsInfo(recipientsCount);
        } else {
            ((LinearLayout)findViewById(R.id.preview_recipients_container)).setVisibility(View.GONE);
            RelativeLayout previewContainer = (RelativeLayout)findViewById(R.id.preview_container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.push_box);
            // Inflated without a parent, so the RelativeLayout params built above supply its
            // layout when it is added below the push box.
            RelativeLayout l = (RelativeLayout) getLayoutInflater().inflate(R.layout.mygb_over_quota, null);
            TextView overQuotaText = (TextView)l.findViewById(R.id.over_quota_text);
            // Both pushMax and daysLeft are parsed as integers for the format string, so either
            // being non-numeric throws.
            overQuotaText.setText(String.format(getString(R.string.push_over_quota_sub), Integer.valueOf(webzine.getPushMax()), Integer.valueOf(webzine.getDaysLeft())));
            previewContainer.addView(l, params);
        }
    }

    /**
     * Builds the header with the total, a subheader with Android and iOS counts, and a multi-line
     * description of every targeting filter, with the variable parts in bold.
     */
    public void fillRecipientsInfo(RecipientsCount recipientsCount) {
        ((LinearLayout)findViewById(R.id.preview_recipients_container)).setVisibility(View.VISIBLE);
        TextView recipientsHeader = (TextView) findViewById(R.id.preview_recipients_header);
        TextView recipientsSubheader = (TextView) findViewById(R.id.preview_recipients_subheader);
        // A missing result shows a total of -1 and zero per platform; singular wording is used
        // only when the total is exactly 1.
        long totalCount = (recipientsCount == null || recipientsCount.getResult() == null) ? -1 : recipientsCount.getResult().getTotal();
        long androidCount = recipientsCount == null || recipientsCount.getResult() == null ? 0 : recipientsCount.getResult().getAndroid();
        long iOSCount = recipientsCount == null || recipientsCount.getResult() == null ? 0 : recipientsCount.getResult().getIphone();
        // Locale-aware grouping, e.g. 12345 shows as "12,345" under an English locale.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        if (totalCount == 1) {
            recipientsHeader.setText(format.format(totalCount) + " " + getString(R.string.push_preview_recipient).toUpperCase(Locale.getDefault()));
        } else {
            recipientsHeader.setText(format.format(totalCount) + " " + getString(R.string.push_preview_recipients).toUpperCase(Locale.getDefault()));
        }
        recipientsSubheader.setText(String.format(getString(R.string.preview_subheader), androidCount, iOSCount));

        // Every bold part follows the same pattern: record the length, append, record the length
        // again, then span that range.
        SpannableStringBuilder span = new SpannableStringBuilder();
        int beginIndex;
        int endIndex;
        // Only the first country is named, taken from getCountryNames while the count comes from
        // getCountry, so the two lists are read as aligned.
        if (params.getCountry().size() > 0) {
            if (totalCount == 1) {
                span.append(getString(R.string.preview_who_is) + " " + getString(R.string.preview_in_countries) + " ");
            } else {
                span.append(getString(R.string.preview_who_are) + " " + getString(R.string.preview_in_countries) + " ");
            }
            beginIndex = span.length();
            span.append(params.getCountryNames().get(0));
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);

            if (params.getCountry().size() == 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                span.append(getString(R.string.preview_in_countries) + " ");
                beginIndex = span.length();
                // With two countries this appends "1" plus the singular label. With four, the
                // branch below appends "3" plus the plural label.
                span.append((params.getCountry().size() - 1) + " " + getString(R.string.preview_other_country));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            } else if (params.getCountry().size() > 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                span.append(getString(R.string.preview_in_countries) + " ");
                beginIndex = span.length();
                span.append((params.getCountry().size() - 1) + " " + getString(R.string.preview_other_countries));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            }
        }
        // Cities are summarized the same way as countries: the first city is named and the rest
        // are counted.
        if (params.getCity().size() > 0) {
            if (totalCount == 1) {
                span.append(getString(R.string.preview_who_is) + " " + getString(R.string.preview_in_cities) + " ");
            } else {
                span.append(getString(R.string.preview_who_are) + " " + getString(R.string.preview_in_cities) + " ");
            }
            beginIndex = span.length();
            span.append(params.getCity().get(0));
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);

            if (params.getCity().size() == 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                span.append(getString(R.string.preview_in_cities) + " ");
                beginIndex = span.length();
                span.append((params.getCity().size() - 1) + " " + getString(R.string.preview_other_place));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            } else if (params.getCity().size() > 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                span.append(getString(R.string.preview_in_cities) + " ");
                beginIndex = span.length();
                span.append((params.getCity().size() - 1) + " " + getString(R.string.preview_other_places));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            }
        }
        // -1 means no launch-count filter, so 0 and above are described. The newline is added only
        // after earlier text, which avoids a leading blank line.
        if (params.getApplaunchs() > -1) {
            if (span.length() > 0) {
                span.append("\n");
            }
            if (totalCount == 1) {
                span.append(getString(R.string.preview_who_has_opened) + " ");
            } else {
                span.append(getString(R.string.preview_who_have_opened) + " ");
            }
            beginIndex = span.length();
            span.append("" + params.getApplaunchs());
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            span.append(" " + getString(R.string.preview_times_during));
        }
        // The size sum runs before the null checks below, so both device lists must be non-null
        // here.
        int numDevices = params.getDeviceAndroid().size() + params.getDeviceIPhone().size();
        if (numDevices > 0) {
            if (span.length() > 0) {
                span.append("\n");
            }
            if (totalCount == 1) {
                span.append(getString(R.string.preview_who_has) + " ");
            } else {
                span.append(getString(R.string.preview_who_have) + " ");
            }
            String deviceName;
            // Android takes precedence for the named device; the "any_" values are replaced with
            // localized wording.
            if (params.getDeviceAndroid() != null && !params.getDeviceAndroid().isEmpty()) {
                deviceName = params.getDeviceAndroid().get(0);
                if(deviceName.equals("any_android")) deviceName = getString(R.string.preview_with_any_android);
            } else {
                deviceName = params.getDeviceIPhone().get(0);
                if(deviceName.equals("any_iphone")) deviceName = getString(R.string.preview_with_any_iphone);
            }
            if (deviceName.startsWith("a")) {
                // Strips the platform prefix, e.g. "iphone-7" becomes "7", which then takes
                // preview_a.
                deviceName = deviceName.replaceAll("android-", "");
            } else if(deviceName.startsWith("i")) {
                deviceName = deviceName.replaceAll("iphone-", "");
            }
            // Picks the article from the first letter (vowels plus 'h'), so deviceName must not be
            // empty.
            if(	Character.toLowerCase(deviceName.charAt(0)) == 'i' ||
                    Character.toLowerCase(deviceName.charAt(0)) == 'a' ||
                    Character.toLowerCase(deviceName.charAt(0)) == 'e' ||
                    Character.toLowerCase(deviceName.charAt(0)) == 'o' ||
                    Character.toLowerCase(deviceName.charAt(0)) == 'u' ||
                    Character.toLowerCase(deviceName.charAt(0)) == 'h' ){
                span.append(getString(R.string.preview_an) + " ");
            }else{
                span.append(getString(R.string.preview_a) + " ");
            }

            beginIndex = span.length();
            span.append(deviceName);
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);

            // The remaining count is bolded and labelled singular when two devices are set, plural
            // when more.
            if (numDevices > 1) {
                span.append(" " + getString(R.string.preview_and) + " ");
                beginIndex = span.length();
                span.append(String.valueOf(numDevices - 1));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
                if (numDevices == 2) {
                    span.append(" " + getString(R.string.preview_other_device));
                } else if (numDevices > 2) {
                    span.append(" " + getString(R.string.preview_other_devices));
                }
            }
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
        }
        // The OS summary uses the same ordering: an Android entry is preferred, otherwise the
        // first iPhone entry.
        int numOS = params.getOsAndroid().size() + params.getOsIPhone().size();
        if (numOS > 0) {
            if (span.length() > 0) {
                span.append("\n");
            }
            if (totalCount == 1) {
                span.append(getString(R.string.preview_who_has) + " ");
            } else {
                span.append(getString(R.string.preview_who_have) + " ");
            }
            String osName;
            if (params.getOsAndroid() != null && !params.getOsAndroid().isEmpty()) osName = params.getOsAndroid().get(0);
            else osName = params.getOsIPhone().get(0);
            if (osName.startsWith("a")) {
                // Turns the prefix into a readable platform name, e.g. "android-7" becomes
                // "Android 7" and "iphone-10" becomes "iOS 10".
                osName = osName.replaceAll("android-", "Android ");
            } else if(osName.startsWith("i")) {
                osName = osName.replaceAll("iphone-", "iOS ");
            }

            beginIndex = span.length();
            span.append(osName);
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);

            // With exactly two OS entries the remaining count is always 1; with five, the next
            // branch shows "4" and the plural label.
            if (numOS == 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                beginIndex = span.length();
                span.append("1");
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
                span.append(" " + getString(R.string.preview_other_os));
            } else if (numOS > 2) {
                span.append(" " + getString(R.string.preview_and) + " ");
                beginIndex = span.length();
                span.append(""+(numOS - 1));
                endIndex = span.length();
                span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
                span.append(" " + getString(R.string.preview_other_oses));
            }

        }
        // Any positive value adds a fixed bold line; no count is shown.
        if (params.getNopush() > 0) {
            if (span.length() > 0) {
                span.append("\n");
            }
            beginIndex = span.length();
            span.append(getString(R.string.preview_nopush));
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
        }
        // The singular or plural wording follows the total, and the closing phrase stays unbolded.
        if (params.getNoupdate() > 0) {
            if (span.length() > 0) {
                span.append("\n");
            }
            beginIndex = span.length();
            if (totalCount == 1) {
                span.append(getString(R.string.preview_noupdate_single));
            } else {
                span.append(getString(R.string.preview_noupdate_multi));
            }
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
            span.append(" " + getString(R.string.preview_to_latest));
        }
        // A null language name means no language filter.
        if (params.getLanguageName() != null) {
            if (span.length() > 0) {
                span.append("\n");
            }
            if (totalCount == 1) {
                span.append(getString(R.string.preview_default_language_single) + " ");
            } else {
                span.append(getString(R.string.preview_default_language_multi) + " ");
            }
            beginIndex = span.length();
            span.append(params.getLanguageName());
            endIndex = span.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, 0);
        }

        TextView text = (TextView) findViewById(R.id.preview_recipients_content);
        // The finished span is set once, so an empty span clears the content view.
        text.setText(span);
    }

    @Override
    public void onBackPressed() {
        // Back goes through navigateUp instead of super, so the hardware back key and the navbar
        // arrow close the screen the same way.
        navigateUp();
        GBLog.d(getClass().getName(), "onBackPressed");
    }


    private void navigateUp() {
        // Both back paths end here, finishing this activity before the back transition helper
        // runs.
        finish();
        UiUtils.backTransition(this);
    }

    public void setIcon(Bitmap icon) {
        ImageView iconView = (ImageView) findViewById(R.id.preview_webzine_icon);
        // Replaces whatever icon the layout showed with the downloaded bitmap.
        iconView.setImageBitmap(icon);
    }
    public void notifyPushWentOkay() {
        UiUtils.showProgressCircle(this);
        // Forwards the same webzine, login, return target and webzine list to the push list, with
        // the section set to "push". This activity is not finished here.
        startActivity(new Intent(this, PushListActivity.class)
                .putExtra("section", "push")
                .putExtra("webzine", webzine)
                .putExtra("loginInfo", loginInfo)
                .putExtra("returnTo", returnTo)
                .putParcelableArrayListExtra("webzines", webzines)
        );
        UiUtils.backTransition(this);
    }

    public void notifyPushWentBad(String error) {
        // Shows a fixed error string 50dp below the top; the error argument is not displayed.
        Toast t = Toast.makeText(this, R.string.push_error, Toast.LENGTH_LONG);
        t.setGravity(Gravity.TOP, 0, UiUtils.dpToPixels(50, this));
        t.show();
        UiUtils.hideProgressCircle(this);
        // Re-enabling the button lets the user retry the send.
        rightButton.setClickable(true);
    }

    //****************************************************************************************************************//
    // Date Utils
    //****************************************************************************************************************//
    public Calendar correctTimeIfNecessary(String date, int localTimeEnable) {
        // Parses the stored time as "yyyy-MM-dd'T'HH:mm" in the default locale. If parsing fails,
        // gc keeps its initial value of now.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        Calendar gc = new GregorianCalendar();
        try {
            gc.setTime(sd.parse(date));
        } catch (ParseException ignore) {
        }
        // Compares whether the time is after now. If it isn't, make the time the current time.
        Calendar now = new GregorianCalendar();
        // With local time on, the earliest allowed time is 24 hours ahead. A time one hour from
        // now becomes now plus 24 hours, while with local time off a time tomorrow is kept
        // unchanged.
        if (localTimeEnable > 0)
            now.add(Calendar.HOUR, 24);
        if (gc.before(now)) {
            // Returns the fresh now calendar rather than adjusting gc, so the seconds and
            // milliseconds of the current moment carry over.
            gc = now;
        }
        return gc;
    }

    //****************************************************************************************************************//
    // MAP UTILS
    //****************************************************************************************************************//

    // Get user coordinates
    public double[] getlocation() {
        // Returns {latitude, longitude} from the first enabled provider with a last known fix, and
        // {0, 0} when there is none or permission is denied.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        try {
            // Providers are tried in the order getProviders lists them, stopping at the first
            // non-null location.
            for (int i=0; i<providers.size(); i++)
            {
                location = locationManager.getLastKnownLocation(providers.get(i));
                if (location != null)
                    break;

            }

        } catch (SecurityException e) {
            GBLog.e(PushPreviewActivity.class.getSimpleName(),"Location permission not allowed");
        }
        // Both entries default to 0.0, which centerMap treats as no location.
        double[] gps = new double[2];
        if (location != null) {
            gps[0] = location.getLatitude();
            gps[1] = location.getLongitude();
        }
        return gps;
    }

    // Set Map center
    public void centerMap(LatLng location, boolean isCityLocation, String type){
        // The type string is read only when isCityLocation is true, so callers passing false may
        // leave it null.
        if (map != null) {
            if (isCityLocation) {
                map.addMarker(new MarkerOptions().position(location));
                // A "city" type zooms in to 10; any other type, such as "country", uses the wider
                // zoom 5. A marker is always added first.
                if (type.contentEquals("city")) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
                }
            } else {
                // Skips moving when either coordinate is exactly 0, which also ignores any point
                // on the equator or the prime meridian.
                if (location.latitude != 0 && location.longitude != 0) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
                }
            }
        }
    }
}
