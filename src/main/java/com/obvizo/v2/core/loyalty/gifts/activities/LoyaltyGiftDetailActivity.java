/*
 * Hosts a LoyaltyGiftDetailsFragment under the navbar for one gift. The static startActivity
 * variants pack the section id, gift id, push flag and opened type into the intent. onCreate reads
 * those values back, seeds a new fragment with the user's cached copy of the gift when one exists,
 * and closes the screen once the fragment reports a redeem through onRefreshList. Leaving by back
 * press or finish plays a left-to-right slide, the reverse of the right-to-left slide that
 * startActivity plays when it is launched from an Activity.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.List;

/**
 * Screen of one gift of the loyalty section, opened from the gifts list, from a completed punch
 * card or from a push. Closes once the gift is redeemed.
 */
public class LoyaltyGiftDetailActivity extends GBNavbarActivity {

    private static final String TAG = LoyaltyGiftDetailActivity.class.getSimpleName();

    /**
     * The keys are prefixed with the class's simple name, so the gift id travels as
     * "LoyaltyGiftDetailActivity.EXTRA_GIFT_ID".
     */
    private static final String EXTRA_GIFT_ID = TAG + ".EXTRA_GIFT_ID";
    private static final String EXTRA_OPENED_FROM_NOTIFICATION = TAG + ".EXTRA_OPENED_FROM_NOTIFICATION";

    /**
     * Without an explicit type, the gift is opened as classic list details.
     */
    public static void startActivity(Context context, String sectionId, String giftId, boolean openedFromNotification) {
        startActivity(context, sectionId, giftId, openedFromNotification, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
    }

    public static void startActivity(Context context, String sectionId, String giftId, boolean openedFromNotification,
                                     LoyaltyGiftDetailOpenedType openedType) {
        // Any missing argument drops the call silently, and no screen opens.
        if (context == null || sectionId == null || giftId == null) {
            return;
        }
        Intent intent = new Intent(context, LoyaltyGiftDetailActivity.class);
        // The section id travels under the plain "sectionId" key rather than a prefixed one.
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_GIFT_ID, giftId);
        intent.putExtra(EXTRA_OPENED_FROM_NOTIFICATION, openedFromNotification);
        intent.putExtra(LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE, openedType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts open the screen
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }

    /**
     * The int id is turned into text; for example, 42 becomes "42", which is the same form
     * findCachedGift compares against.
     */
    public static void startActivityFromList(Context context, String sectionId, int giftId) {
        startActivity(context, sectionId, String.valueOf(giftId), false, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout goes into mContent, the content area provided by the navbar base
        // class.
        getLayoutInflater().inflate(R.layout.loyalty_gift_detail_activity, mContent, true);

        mNavBar.overrideNavbarTextIfAny(Languages.getMyGifts());
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // After a recreation the fragment is already there
        LoyaltyGiftDetailsFragment fragment = (LoyaltyGiftDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyGiftDetailContainer);
        // The fragment is created only on the first start; after a recreation, the fragment
        // manager has already restored it, and adding another would stack a second copy.
        if (fragment == null) {
            String giftId = getIntent().getStringExtra(EXTRA_GIFT_ID);
            boolean openedFromNotification = getIntent().getBooleanExtra(EXTRA_OPENED_FROM_NOTIFICATION, false);
            LoyaltyGiftDetailOpenedType openedType = (LoyaltyGiftDetailOpenedType) getIntent().getSerializableExtra(LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE);

            // A push-opened gift gets no cached copy, so the fragment stays invisible until its
            // server answer arrives. Otherwise, a cache hit shows at once, and a miss also falls
            // back to the server request.
            fragment = LoyaltyGiftDetailsFragment.newInstance(mSectionId,
                    openedFromNotification ? null : findCachedGift(giftId), openedFromNotification, giftId, openedType);
            getSupportFragmentManager().beginTransaction().add(R.id.frameLoyaltyGiftDetailContainer, fragment).commit();
        }
        // Redeemed: nothing more to do on this screen
        fragment.setOnGiftDetailListener(new LoyaltyGiftDetailsFragment.OnGiftDetailListener() {
            // The listener is a plain fragment field that is not part of its arguments, so it is
            // attached again on every onCreate, including after a recreation.
            @Override
            public void onRefreshList() {
                // finish is overridden below, so closing here also plays the left-to-right slide.
                finish();
            }
        });
    }

    /**
     * The gift from the user's cached gifts, null when it is not there (the fragment then loads it).
     */
    private static GBGiftDetail findCachedGift(String giftId) {
        // The cache holds mixed GBBaseModel entries; only GBGiftDetail entries can match.
        List<GBBaseModel> gifts = LoyaltyManager.instance().getUserRewardListCache();
        if (gifts != null && giftId != null) {
            for (GBBaseModel model : gifts) {
                // Ids are compared as text, so a gift with id 42 matches the giftId "42".
                if (model instanceof GBGiftDetail && giftId.equals(String.valueOf(((GBGiftDetail) model).getId()))) {
                    return (GBGiftDetail) model;
                }
            }
        }
        // Also reached when the cache or the giftId is null.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after super so that it replaces the default exit animation.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
