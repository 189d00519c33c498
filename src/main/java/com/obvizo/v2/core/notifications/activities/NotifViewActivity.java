/*
 * Shows a full-screen prompt for a geopush message delivered in the launching intent and routes
 * the user to the content it points at. onCreate styles the screen from Settings, blurring a
 * custom background when it loads as a bitmap, and wires two buttons: cancel closes the screen,
 * open reports the push as opened and resolves a target link. That link goes first to the internal
 * link manager; when the manager declines it the internal browser opens it, and when internal deep
 * linking fails the listener tries a cached item, then the section, then an external viewer.
 * onStart and onStop keep a shared activity counter and stats tracking in step.
 */
package com.obvizo.v2.core.notifications.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotifViewActivity extends FragmentActivity {


        private static final String TAG = NotifViewActivity.class.getSimpleName();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.notifview_activity);

                // The intent must carry a Geopush under "geopush"; every later step reads from it.
                final Geopush geopush = getIntent().getParcelableExtra("geopush");

                ImageView backGroundImage = ((ImageView) findViewById(R.id.notifview_background));
                RoundedImageView launcher = (RoundedImageView) findViewById(R.id.logo);
                TextView geopushTitle  = ((TextView) findViewById(R.id.title));
                TextView geopushSubTitle = ((TextView) findViewById(R.id.subtitle));

                Button cancelButton = (Button) findViewById(R.id.cancel_button);
                Button okButton = (Button) findViewById(R.id.open_button);

                // The custom background is looked up per alert with "alertId" followed by the push
                // id, so id 42 gives "alertId42"; the configured background colour is the
                // fallback.
                String bgStartUrl = Settings.getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl("alertId"+geopush.getId());
                Drawable bg = DataManager.getDefaultDrawable(bgStartUrl, Settings.getGbsettingsNotifviewBackgroundcolor());
                // Only a bitmap drawable can be blurred, here with radius 15; any other drawable
                // is shown as it is.
                if (bg instanceof BitmapDrawable) {
                        backGroundImage.setImageBitmap(Blur.fastblur(this, ((BitmapDrawable) bg).getBitmap(), 15));
                } else {
                        backGroundImage.setImageDrawable(bg);
                }

                launcher.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.icon));
                launcher.setImageRadius(0.3f);

                geopushTitle.setTextColor(Settings.getGbsettingsNotifviewTextfontColor());
                geopushTitle.setText(geopush.getMessage());

                // The setter is chosen by the API-level check; both branches install the same
                // pressed-state drawable built from the cancel colour.
                if (Utils.hasJellyBean_API17()) {
                        cancelButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), true));
                } else {
                        cancelButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewCancelbuttonbackgroundcolor(), true));
                }
                cancelButton.setTextColor(Settings.getGbsettingsNotifviewCancelbuttontextcolor());
                cancelButton.setText(Settings.getGbsettingsNotifviewCancelText());

                // Same API-level choice for the open button, using the OK background colour.
                if (Utils.hasJellyBean_API17()) {
                        okButton.setBackground(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), true));
                } else {
                        okButton.setBackgroundDrawable(LoginUtils.createButtonBackgroundWithPressedState(this, Settings.getGbsettingsNotifviewOkbuttonbackgroundcolor(), true));
                }

                okButton.setTextColor(Settings.getGbsettingsNotifviewOkbuttontextcolor());
                okButton.setText(Settings.getGbsettingsNotifviewOkbuttontext());


                cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Cancel only closes the prompt; no ping is sent.
                                finish();
                        }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // The ping goes out before any navigation, so the push is reported
                                // as opened even if no screen ends up showing the link.
                                GeopushManager.getInstance().doGeopushPing(String.valueOf(geopush.getId()), "opened");

                                try {
                                        final String sectionId = geopush.getSectionId();
                                        final String item = geopush.getItemId();

                                        String url = geopush.getUrl();
                                        // Link precedence: a section id wins and becomes a section
                                        // link, with the item appended when present (section 12
                                        // and item 34 give "section=12&item=34" after the scheme);
                                        // otherwise the push's own URL is kept, and if that is
                                        // invalid too the root link is used.
                                        if (Utils.isStringValid(sectionId)) {
                                                url = "obvizo://section=" + sectionId;
                                                if (Utils.isStringValid(item))
                                                        url += "&item=" + item;

                                        } else if (!Utils.isStringValid(url)) // When no specified section and there is no deeplink, we open the homepage
                                                url = "obvizo://root";

                                        // A false return means the manager did not take the link,
                                        // which then opens in the internal browser; the listener
                                        // below handles a failed internal deep link.
                                        if (!GBLinksManager.instance().launchInternalLinkChecking(NotifViewActivity.this,
                                                new GBLinksManager.DeepLinkListener() {
                                                        @Override
                                                        public void onDeepLinkingFailed(String deeplinkUrl) {

                                                                // Test if the item exists in the cache then launch the detail activity
                                                                if (Utils.isStringValid(item) && Utils.isStringValid(sectionId)) {
                                                                        // The cache key is the section's item type string
                                                                        // followed by the item id; a hit opens that single
                                                                        // item's detail screen and skips every other
                                                                        // fallback.
                                                                        String sectionKey = DataManager.getTypeStringOfItemFromCache(sectionId) + item;
                                                                        final GBItem itemToShow = DataManager.instance().getItemByIdInCache(sectionKey);
                                                                        if (itemToShow != null) {
                                                                                goToItem(sectionId, itemToShow);

                                                                                return;
                                                                        }
                                                                }

                                                                // In case of failure: if a section is specified we go to the section
                                                                if (Utils.isStringValid(sectionId)) {
                                                                        goToSection(sectionId);
                                                                } else {
                                                                        if(!IntentUtils.doActionViewAndGetCanResolveIntent(NotifViewActivity.this, deeplinkUrl)){
                                                                                // No application can display the link, we close this screen
                                                                                finish();
                                                                        }
                                                                }

                                                        }
                                                }, url, null, false)) {

                                                IntentUtils.openInternalBrowser(null, url, new WeakReference<>(NotifViewActivity.this));

                                        }
                                } catch (UnsupportedEncodingException e) {
                                        // An encoding failure while checking the link is only
                                        // logged; the prompt stays open and nothing is opened.
                                        GBLog.e(TAG, "error on getting link from geopush", e);
                                }
                        }
                });
        }

        /**
         * Opens the home root screen with the section id as an extra and a right-to-left slide;
         * this activity is not finished.
         */
        private void goToSection(String sectionId) {
                Intent i = new Intent(this, HomeRootActivity.class);
                i.putExtra("sectionId", sectionId);
                startActivity(i);

                overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }

        private void goToItem(String sectionId, GBItem item) {
                // Wraps the single item in a one-element list so the detail factory can open it at
                // index 0.
                ArrayList<GBItem> items = new ArrayList<GBItem>();
                items.add(item);

                startActivity(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, sectionId, items, 0, -1));

                overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }

        @Override
        public void onStart() {
                super.onStart();

                // Increments the shared counter that onStop decrements, and starts tracking only
                // when it is not already running.
                GBApplication.incrementCounter();
                if (!StatsManager.getInstance().getIfStatManagerIsTracking())
                        StatsManager.getInstance().startTracking();

                StatsManager.getInstance().startTrackingExternStats(this);
        }

        @Override
        public void onStop() {
                // Mirrors onStart: tracking stops only when the shared counter reads zero after
                // this decrement, and super.onStop runs last.
                GBApplication.decrementCounter();
                if(GBApplication.getCounterStateForBackground() == 0)
                        StatsManager.getInstance().stopTracking();

                StatsManager.getInstance().stopTrackingExternStats(this);

                super.onStop();
        }
}
