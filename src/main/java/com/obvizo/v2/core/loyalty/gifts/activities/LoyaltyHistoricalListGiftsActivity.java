/*
 * Shows the gift history of one section by hosting a list fragment, on a background whose color
 * and opacity come from the section's list settings. The static startActivity launches it with the
 * section id extra that onCreate reads. Entering uses a right-to-left swipe, and both back and
 * finish use the reverse swipe.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {

    @SuppressWarnings("unused")
    private static final String TAG = LoyaltyHistoricalListGiftsActivity.class.getSimpleName();

    private String mSectionId;

    /**
     * Along with the fragment lookup in setupUI, this stops the history fragment from being added
     * twice.
     */
    private boolean isAlreadySetup = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The section id drives both the background settings and the fragment created in setupUI.
        mSectionId = bundle.getString("sectionId");
        setContentView(R.layout.loyalty_historical_gifts_list_activity);

        findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground)
                .setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground)
                .setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        setupUI();
    }

    /**
     * Mise en place de la liste des gifts historiques
     */
    private void setupUI() {
        // The fragment is added only once, and not again when the system restored it after a recreation.
        if (!isAlreadySetup && getSupportFragmentManager()
                .findFragmentById(R.id.frameLoyaltyHistoricalGiftsListContainer) == null) {
            isAlreadySetup = true;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLoyaltyHistoricalGiftsListContainer,
                            LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId)).commit();
        }
    }

    /**
     * Start the historical gifts list activity
     *
     * @param context
     *            the source context
     * @param sectioniId
     *            the cardpunch section id
     */
    public static void startActivity(Context context, String sectioniId) {
        // A null section id starts nothing.
        if (sectioniId != null) {
            Intent i = new Intent(context, LoyaltyHistoricalListGiftsActivity.class);
            i.putExtra("sectionId", sectioniId);
            context.startActivity(i);
            // The custom enter animation can only be set on an Activity, so other kinds of context
            // start the screen with the default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the right-to-left swipe that startActivity plays on the way in.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Gives the same exit swipe when the activity is finished by code.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
