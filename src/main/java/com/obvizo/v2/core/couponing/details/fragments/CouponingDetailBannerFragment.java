/*
 * Builds one coupon detail page in the banner layout from a section id and a coupon passed in the
 * fragment arguments. newInstance packs both into a Bundle, and onCreate reads them back into the
 * fields inherited from the base class. onCreateView inflates the layout once, looks up the views,
 * applies the section's fonts and colours, then fills them through refreshContentUI. Each optional
 * text or block is shown only when its value is present. The redeem button hands off to the base
 * class's redeem flow through onClick, and the base class also receives the scroll view's scroll
 * events.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * Coupon detail page of the classic detail template: a banner picture of the coupon on top, then
 * the coupon texts, the place and the redeem button.
 */
public class CouponingDetailBannerFragment extends CouponingDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = CouponingDetailBannerFragment.class.getSimpleName();

    /**
     * Root of the inflated layout. Once set, it also marks that the views were already looked up
     * and filled, so onCreateView does that work only once per fragment instance.
     */
    private ViewGroup viewMainContainer;
    private ImageView viewIVBanner;
    private GBTextView viewTVTitle;
    private GBTextView viewTVPlaceTitle;
    private ViewGroup viewAddressContainer;
    private ImageView viewIVAddressIcon;
    private GBTextView viewTVAddress;
    private GBTextView viewTVDistance;
    private GBTextView viewTVDescription;
    private GBTextView viewTVInfos;
    private ImageView viewIVSeparator;
    private GBButtonFont viewBtnRedeem;
    private ObservableScrollView viewScrollViewContainer;

    /**
     * Returns null without a coupon or a section, like the minimal page.
     */
    public static CouponingDetailBannerFragment newInstance(Activity activity, String sectionId, GBCoupon coupon) {
        // Utils.isStringNonNull decides whether the section id is usable; a null return means the
        // caller gets no page for this coupon.
        if (coupon == null || !Utils.isStringNonNull(sectionId)) {
            return null;
        }
        CouponingDetailBannerFragment fragment = new CouponingDetailBannerFragment();
        Bundle b = new Bundle();
        // These keys must match the ones onCreate reads. The coupon goes in as a Serializable, so
        // GBCoupon has to stay serializable.
        b.putString("EXTRA_SECTION_ID", sectionId);
        b.putSerializable("EXTRA_GB_COUPON_OBJ", coupon);
        fragment.setArguments(b);
        // Kept as the fallback that getParentActivity in the base class uses while getActivity()
        // returns null, for example before the fragment is attached.
        fragment.setParentActivity(activity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSectionId and mGBCoupon stay null, and the later refreshContentUI
        // call then hides the whole page.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSectionId = bundle.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) bundle.getSerializable("EXTRA_GB_COUPON_OBJ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused when the pager recreates the page view
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_banner_layout, container, false);

            viewScrollViewContainer = (ObservableScrollView) viewMainContainer.findViewById(R.id.scrollViewCouponingDetailBannerLayout);
            // Scroll positions go to the base class's onScroll, which forwards them only when the
            // host is a CouponingDetailsActivity.
            viewScrollViewContainer.setOnScrollChangedCallback(this);
            // Must be assigned before setupUISettings runs, because the base implementation
            // resizes this view to the navbar height.
            viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailBannerTopMargin);

            viewIVBanner = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerImage);
            viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerTitle);
            viewTVPlaceTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerPlaceTitle);
            viewAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
            viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerAddressIcon);
            viewTVAddress = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerAddress);
            viewTVDistance = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDistanceLabel);
            viewTVDescription = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDescription);
            viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerInfos);
            viewIVSeparator = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerSeparator);
            viewBtnRedeem = (GBButtonFont) viewMainContainer.findViewById(R.id.btnCouponingDetailBannerRedeemButton);

            // Settings first, so fonts, colours and the click listener are in place before the
            // content pass sets the texts and visibilities.
            setupUISettings();
            refreshContentUI(mGBCoupon);
        }
        return viewMainContainer;
    }

    @Override
    public void setupUISettings() {
        super.setupUISettings();

        viewTVTitle.setGBSettingsFont(Settings.getGbsettingsSectionsDetailTitleFont(mSectionId));
        viewTVDescription.setGBSettingsFont(Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId));
        viewTVInfos.setGBSettingsFont(Settings.getGbsettingsSectionsDetailInfosFont(mSectionId));
        viewTVPlaceTitle.setGBSettingsFont(Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId));

        // Address, distance and the address icon share the place-subtitle font. The icon is tinted
        // with that font's colour through MULTIPLY, so white pixels take the colour and black
        // pixels stay black.
        GBSettingsFont placeSubtitleFont = Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);
        viewTVAddress.setGBSettingsFont(placeSubtitleFont);
        viewTVDistance.setGBSettingsFont(placeSubtitleFont);
        viewIVAddressIcon.setColorFilter(placeSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        // The button font starts from the builder defaults, and only its colour is taken from the
        // section's validation-button setting.
        GBSettingsFont buttonFont = GBSettingsFont.Builder().build();
        buttonFont.setColor(Settings.getGbsettingsSectionsDetailValidationButtonColor(mSectionId));
        viewBtnRedeem.setGBSettingsFont(buttonFont);
        viewBtnRedeem.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(),
                Settings.getGbsettingsSectionsDetailValidationButtonBackgroundColor(mSectionId), true));
        // Clicks land in this fragment's onClick, which checks the view id before starting the
        // redeem flow.
        viewBtnRedeem.setOnClickListener(this);

        // The separator drawable is built from the section's separator type and separator colour.
        viewIVSeparator.setImageDrawable(UiUtils.getListSeparator(getContext(),
                Settings.getGbsettingsSectionsSeparatortype(mSectionId), Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
    }

    @Override
    public void refreshContentUI(GBCoupon coupon) {
        // Stored first so a later redeem click acts on the coupon now shown; a null coupon also
        // makes onRedeemButtonClick do nothing.
        mGBCoupon = coupon;
        if (coupon == null) {
            viewMainContainer.setVisibility(View.GONE);
            return;
        }

        // Banner: the coupon picture, else its background picture
        String bannerUrl = Utils.isStringNonNull(coupon.getThumbnail()) ? coupon.getThumbnail() : coupon.getEffectBackgroundImage();
        // The image view stays hidden until the loader reports success, so a failed or pending
        // load leaves no empty frame. For example, a coupon with no thumbnail but a background
        // picture shows that background, and a coupon with neither gets no banner.
        if (Utils.isStringNonNull(bannerUrl)) {
            viewIVBanner.setVisibility(View.GONE);
            DataManager.instance().loadItemImage(bannerUrl, viewIVBanner, null, true, true, false, new DataManager.OnLoadItemImageListener() {
                @Override
                public void onImageLoadedSuccess() {
                    viewIVBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageLoadedFailed() {
                    viewIVBanner.setVisibility(View.GONE);
                }
            });
        } else {
            viewIVBanner.setVisibility(View.GONE);
        }

        viewTVTitle.setText(coupon.getTitle());
        // setTextOrHide sets each optional line to GONE when its value is empty, so the layout
        // closes the gap.
        setTextOrHide(viewTVPlaceTitle, coupon.getShopName());
        setTextOrHide(viewTVDescription, coupon.getDescription());
        setTextOrHide(viewTVInfos, coupon.generateDetailInfos(false));

        if (Utils.isStringNonNull(coupon.getAddress())) {
            viewTVAddress.setText(coupon.getAddress());
            viewAddressContainer.setVisibility(View.VISIBLE);
        } else {
            viewAddressContainer.setVisibility(View.GONE);
        }

        // The distance shows only when it is not negative and the section enables it. For example,
        // 0 metres is still shown, while -1 hides the label.
        if (coupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            viewTVDistance.setText(Utils.getDistanceString(coupon.getDistanceMeters()));
            viewTVDistance.setVisibility(View.VISIBLE);
        } else {
            viewTVDistance.setVisibility(View.GONE);
        }

        // Promo-code coupons label the button with the promo code label, and every other mode uses
        // the redeem label, matching the two branches of onRedeemButtonClick.
        switch (coupon.getValidationProcessModeType()) {
            case PROMO_CODE:
                viewBtnRedeem.setText(coupon.getPromoCodeLabel());
                break;
            default:
                viewBtnRedeem.setText(coupon.getRedeemButtonLabel());
                break;
        }
        // Both the valid-to-use check and the display-redeem flag must be true; if either is
        // false, the button is hidden.
        viewBtnRedeem.setVisibility(coupon.isValidToUse() && coupon.isValidDisplayredeem() ? View.VISIBLE : View.GONE);

        // Set last so it undoes a GONE left by an earlier call with a null coupon.
        viewMainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the visibility both ways, so a view hidden by one call is shown again by a later call
     * that has text.
     */
    private static void setTextOrHide(GBTextView textView, String text) {
        if (Utils.isStringNonNull(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The id check means only the redeem button starts the redeem flow, even if other views
        // share this listener.
        if (view.getId() == R.id.btnCouponingDetailBannerRedeemButton) {
            onRedeemButtonClick();
        }
    }
}
