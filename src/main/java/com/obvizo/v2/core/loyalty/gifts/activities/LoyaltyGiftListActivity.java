/*
 * Shows the user's loyalty gifts in one of two layouts, chosen by an intent extra or else by the
 * section's rewards template setting. In the minimal layout it asks LoyaltyManager for the user's
 * reward list and gets the answer through the listener callbacks. It passes the gifts to a
 * ViewPager adapter, then rebuilds a row of colored dots that follows the current page and can
 * jump to a gift id given in the intent. In the list layout it hides the navbar and hands the
 * screen to a list fragment. A failed first request shows a toast and the empty state, and a
 * deactivated app swaps the content for a gone-fishing cell.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements GBLoyaltyApiListener {

    @SuppressWarnings("unused")
    private static final String TAG = LoyaltyGiftListActivity.class.getSimpleName();

    /**
     * The extra keys are prefixed with the class's simple name through TAG, so they do not clash
     * with other extras; the opened-type key reuses the fragment's own key, so one value is read
     * by both.
     */
    public static final String EXTRA_FORCE_TEMPLATE = TAG + ".EXTRA_FORCE_TEMPLATE";
    public static final String EXTRA_GIFTID_OPENED = TAG + ".EXTRA_GIFTID_OPENED";
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;

    private LoyaltyGiftsListMinimalPagerAdapter mMinimalPagerAdapter;
    /**
     * Guards setupUI so the pager layout is inflated, and the list requested, at most once per
     * activity instance.
     */
    private boolean mAlreadySetup = false;
    private ViewPager mViewPager;
    private ViewGroup mDotsContainer;
    private ViewGroup mViewPagerContainer;
    private ViewGroup mEmptyContent;
    /**
     * Both colors are picked in setupUI from the opened type and applied by setSelection; for an
     * opened type other than the two handled there, they keep the int default of 0.
     */
    private int mDotOnColor;
    private int mDotOffColor;

    private String mSectionId;
    private LoyaltyRewardsTemplate mExtraForceTemplate;
    /**
     * A value of -1 means there is no gift to scroll to. It is reset to -1 after the first
     * successful scroll, so later list refreshes do not jump back to that gift.
     */
    private int mExtraGiftIdOpened;
    private LoyaltyGiftDetailOpenedType mExtraGiftDetailOpenedType;
    /**
     * Stays null until the first GET_USERREWARD_LIST success. onRequestFailed checks this to tell
     * a first failure apart from a failed refresh.
     */
    private List<GBGiftDetail> listUpdated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        mSectionId = bundle.getString("sectionId");
        // A template passed in the intent takes precedence over the section's configured rewards
        // template.
        mExtraForceTemplate = (LoyaltyRewardsTemplate) bundle.getSerializable(EXTRA_FORCE_TEMPLATE);
        if (mExtraForceTemplate == null) {
            mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate(mSectionId);
        }
        mExtraGiftIdOpened = bundle.getInt(EXTRA_GIFTID_OPENED, -1);
        mExtraGiftDetailOpenedType = (LoyaltyGiftDetailOpenedType) bundle.getSerializable(EXTRA_GIFT_OPENED_TYPE);

        // The opened type is derived from the template only when the intent did not supply one.
        // The history navbar button is added only on this path, and only for MINIMAL.
        if (mExtraGiftDetailOpenedType == null) {
            switch (mExtraForceTemplate) {
                case MINIMAL:
                    mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;

                    CommonNavbarButton navbarBtn = CommonNavbarButton.createHistoricalButton(this, mSectionId);
                    // The right-hand button opens the historical gifts screen for the same
                    // section.
                    mNavBar.addRightButton(navbarBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoyaltyHistoricalListGiftsActivity.startActivity(LoyaltyGiftListActivity.this, mSectionId);
                        }
                    });
                    break;
                case LIST:
                    mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
                    break;
            }
        }

        // The layout must be inflated into the navbar activity's content before the findViewById
        // calls below and in setupUI, since they look up views from it.
        getLayoutInflater().inflate(R.layout.loyalty_gifts_list_activity, mContent, true);
        mNavBar.overrideNavbarTextIfAny(Languages.getMyGifts());

        final CommonNavbarButton btnBack = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(btnBack, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The custom background color and alpha apply only to the minimal template; the list
        // template keeps the layout's own background.
        if (mExtraForceTemplate == LoyaltyRewardsTemplate.MINIMAL) {
            findViewById(R.id.frameLoyaltyGiftsListBackground)
                    .setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            findViewById(R.id.frameLoyaltyGiftsListBackground)
                    .setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));
        }

        setupUI(mExtraForceTemplate);
    }

    /**
     * Mise en place de la liste selon le template reçu
     * L'adapter selon la taille de la liste le sera aussi
     * 
     * @param template
     */
    private void setupUI(LoyaltyRewardsTemplate template) {
        // The flag is set before the switch, so a second call does nothing, whichever template was
        // used.
        if (!mAlreadySetup) {
            mAlreadySetup = true;
            switch (template) {
                case MINIMAL:
                    ViewGroup container = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListContainer);
                    // The pager layout is attached to the container, and it supplies the dots row,
                    // the ViewPager and the empty-state views looked up next.
                    LayoutInflater.from(getBaseContext()).inflate(R.layout.loyalty_gifts_list_minimal_pager, container, true);

                    mDotsContainer = (ViewGroup) findViewById(R.id.loyalty_list_dots_container);
                    mViewPager = (ViewPager) findViewById(R.id.viewpager);
                    mViewPagerContainer = (ViewGroup) findViewById(R.id.frameLoyaltyMinimalListContainer);
                    mEmptyContent = (ViewGroup) findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
                    ((ImageView) findViewById(R.id.ivLoyaltyGiftsEmptyListIcon)).setColorFilter(Settings
                            .getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
                    GBSettingsFont font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
                    font.setSize(0);
                    ((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setGBSettingsFont(font);
                    ((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setGBSettingsFont(font);
                    ((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setText(Languages.getNothingToRedeem());
                    ((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setText(Languages.getNoRedeemedForTheMoment());

                    // The list callback can also create the adapter, so it is created here only if
                    // it does not exist yet; both paths then share one instance.
                    if (mMinimalPagerAdapter == null) {
                        mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
                    }

                    mViewPager.setAdapter(mMinimalPagerAdapter);
                    /** OnPageChangeListener keeping the dots in sync with the current page */
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            setSelection(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // During a drag, position is the page at the left edge, so the
                            // highlighted dot moves as soon as the next page fully replaces it.
                            setSelection(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // Set pager style according to gift card opened
                    switch (mExtraGiftDetailOpenedType) {
                        // Dots for minimal gift details use the rewards pager colors, and dots for
                        // classic details use the detail-pager colors; the default case leaves the
                        // container background as it is.
                        case GIFT_MINIMAL_DETAILS:
                            mDotsContainer
                                    .setBackgroundColor(Settings.getGbsettingsSectionsRewardsPagerBackgroundColor(mSectionId));
                            mDotOnColor = Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId);
                            mDotOffColor = Settings.getGbsettingsSectionsRewardsPagerOffcolor(mSectionId);
                            break;
                        case GIFT_LIST_CLASSIC_DETAILS:
                            mDotsContainer
                                    .setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor(mSectionId));
                            mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(mSectionId);
                            mDotOffColor = Settings.getGbsettingsSectionsRewardsDetailPagerOffcolor(mSectionId);
                            break;
                        default:
                            break;
                    }

                    // Request the user's gifts list
                    LoyaltyManager.instance().getUserRewardList(getBaseContext(), this, true, true, true);
                    break;
                case LIST:
                    // The list template makes no reward-list request here; it hides the navbar and
                    // adds the list fragment to the same container the minimal pager would use.
                    mNavBar.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLoyaltyGiftsListContainer, LoyaltyGiftsListFragment.newInstance(mSectionId)).commit();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Affiche la pager selon qu'il y a des cartes à afficher ou non
     * 
     * @param displayPager
     */
    private void displayMinimalTemplatePager(boolean displayPager) {
        // The views are found only in the MINIMAL branch of setupUI, so for the list template this
        // method does nothing.
        if (mViewPagerContainer != null && mEmptyContent != null) {
            if (displayPager) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mEmptyContent.setVisibility(View.GONE);
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mEmptyContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuild the page indicator dots from the adapter's page count
     * and scroll to the requested gift if any.
     */
    private void refreshPagerCount() {
        // Old dots are removed first, so repeated list callbacks rebuild the row instead of adding
        // to it.
        mDotsContainer.removeAllViews();
        final int size = mMinimalPagerAdapter.getCount();
        // Dots are shown only for two or more pages. For example, 3 gifts give 3 dots, and only
        // the first two get a right margin; with 0 or 1 gift the row is hidden.
        if (size > 1) {
            int dotSpacing = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
            int dotDiameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

            for (int i = 0; i < mMinimalPagerAdapter.getCount(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotDiameter, dotDiameter);
                // Only dots before the last one get right spacing, so there is no trailing gap at
                // the end of the row.
                if (i < (mMinimalPagerAdapter.getCount() - 1)) {
                    params.setMargins(0, 0, dotSpacing, 0);
                }
                ImageView dot = new ImageView(getBaseContext());
                dot.setLayoutParams(params);

                // Each dot gets its own ShapeDrawable, so setSelection can recolor one dot's paint
                // without touching the others.
                ShapeDrawable bullet = new ShapeDrawable(new OvalShape());
                bullet.setIntrinsicHeight(dotDiameter);
                bullet.setIntrinsicWidth(dotDiameter);

                dot.setImageDrawable(bullet);
                mDotsContainer.addView(dot);
            }

            // The new drawables have not been colored yet, so the on and off colors are applied at
            // once for the page the pager currently shows.
            if (mViewPager != null) {
                setSelection(mViewPager.getCurrentItem());
            } else {
                setSelection(0);
            }
            mDotsContainer.setVisibility(View.VISIBLE);
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }

        // Lors de l'ouverture de l'écran, on peut demander à accéder à une
        // carte précise de la liste. On scroll donc sur la bonne page lorsque
        // l'on recoit la réponse avec la liste des cartes.
        final int pos = findGiftIdPositionOnList(listUpdated, mExtraGiftIdOpened);
        if (pos >= 0 && mViewPager != null) {
            mViewPager.setCurrentItem(pos);
            // Clearing the id makes the jump happen only once, even though every refresh calls
            // this method.
            mExtraGiftIdOpened = -1;
        }
    }

    /**
     * Find and check the dot selected
     *
     * @param position
     */
    private void setSelection(int position) {
        // Negative positions are ignored. Looping to the adapter count while checking the child
        // count avoids touching dots that do not exist, for example when a single page hid the
        // row.
        if (position >= 0) {
            for (int i = 0; i < mMinimalPagerAdapter.getCount(); i++) {
                if (i < mDotsContainer.getChildCount()) {
                    ImageView dot = (ImageView) mDotsContainer.getChildAt(i);
                    if (dot != null) {
                        // The cast holds because refreshPagerCount is the only code that fills
                        // this container, and it uses ImageViews with ShapeDrawables.
                        ShapeDrawable shapeDrawable = (ShapeDrawable) dot.getDrawable();
                        int c = (i == position) ? mDotOnColor : mDotOffColor;
                        shapeDrawable.getPaint().setColor(c);
                        dot.invalidate();
                    }
                }
            }
        }

    }

    /**
     * Single-model results are not used by this screen.
     */
    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean bOnline) {

    }

    /**
     * Réception de la liste des cartes
     */
    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> listModel, boolean bOnline) {
        // Only the reward-list answer is handled; any other request type is ignored here.
        if (type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            if (mMinimalPagerAdapter == null) {
                mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
            }
            // A new list is built on every answer, keeping only GBGiftDetail entries. A null or
            // unmatched result gives an empty list, which leads to the empty state below.
            listUpdated = new ArrayList<GBGiftDetail>();
            if (listModel != null) {
                for (GBBaseModel m : listModel) {
                    if (m instanceof GBGiftDetail) {
                        listUpdated.add((GBGiftDetail) m);
                    }
                }
            }
            // The refresh listener given to the detail fragments sends the same request again. Its
            // answer comes back to this method and rebuilds the adapter data, the visibility and
            // the dots.
            mMinimalPagerAdapter.setListGiftsData(mSectionId, listUpdated, mExtraGiftDetailOpenedType,
                    new LoyaltyGiftDetailsFragment.OnGiftDetailListener() {

                        @Override
                        public void onRefreshList() {
                            LoyaltyManager.instance().getUserRewardList(getBaseContext(), LoyaltyGiftListActivity.this, true, true,
                                    true);
                        }
                    });

            // listUpdated was just created, so here only emptiness decides between the pager and
            // the empty-state views.
            if ((listUpdated != null) && !listUpdated.isEmpty()) {
                displayMinimalTemplatePager(true);
            } else {
                displayMinimalTemplatePager(false);
            }

            // Must run after setListGiftsData, because the dot count and the target position are
            // read from the updated adapter and listUpdated.
            refreshPagerCount();
        }
    }

    /**
     * Look the giftId on the list and get the matching gift position
     * 
     * @param list
     * @param exctraGiftLoyaltyId
     * @return int
     */
    private int findGiftIdPositionOnList(List<GBGiftDetail> list, int exctraGiftLoyaltyId) {
        // Returns the index of the first gift whose id matches, or -1 when the list is null or
        // empty, the id is negative, or nothing matches. For example, ids [12, 7, 30] with 7
        // requested return 1.
        int pos = -1;
        if (list != null && !list.isEmpty() && (exctraGiftLoyaltyId >= 0)) {
            int i = 0;
            for (GBGiftDetail giftDetail : list) {
                if (giftDetail.getId() == exctraGiftLoyaltyId) {
                    pos = i;
                    break;
                }
                i++;
            }
        }
        return pos;
    }

    /**
     * Handles a failed loyalty request
     */
    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String msg) {
        // The toast and the empty state appear only if no list was ever received, so a failed
        // refresh keeps showing the gifts already loaded.
        if (type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            if (listUpdated == null) {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                displayMinimalTemplatePager(false);
            }
        }
        // The deactivation check runs for every failed request type, not only for the reward list.
        if (DataManager.instance().isAppDeactivate()) {
            processGoneFishingLayout((GoneFishingCell) findViewById(R.id.viewGoneFishingCell),
                    findViewById(R.id.frameLoyaltyGiftsListContainer));
        }
    }

    /**
     * Checks deactivation again on its own, so calling it when the app is active changes nothing.
     * It shows the gone-fishing cell and hides the given content view only when both views exist.
     */
    protected void processGoneFishingLayout(GoneFishingCell viewGoneFishingCell, View contentToHide) {
        if (DataManager.instance().isAppDeactivate()) {
            if (viewGoneFishingCell != null && contentToHide != null) {
                viewGoneFishingCell.initUI(getBaseContext(), 0, 0, mSectionId);
                viewGoneFishingCell.setVisibility(View.VISIBLE);
                contentToHide.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the left-to-right swipe, the reverse of the right-to-left swipe used when the
        // screen is opened.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish as well applies the same exit swipe when the activity is closed by
        // code and not by the back key.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    /**
     * Start the gifts list activity of the cardpunch section
     *
     * @param activity
     *            the source activity
     */
    public static void startActivity(Activity activity) {
        // Only the card punch section id is passed, so onCreate falls back to that section's
        // template setting and to -1 for the gift to open.
        Intent i = new Intent(activity, LoyaltyGiftListActivity.class);
        i.putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId());
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

}
