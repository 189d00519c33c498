/*
 * Shows one coupon in a compact layout whose fonts, colors and button style come from per-section
 * settings. newInstance packs the section id, coupon and layout type into the fragment arguments,
 * and onCreate reads them back into mSectionId and mGBCoupon (inherited fields) and
 * mCouponingMinimalType. onCreateView inflates and binds the views once, then calls
 * setupUISettings before refreshContentUI, so styling is applied before content is filled in.
 * Clicks on the redeem button are passed to the inherited onRedeemButtonClick, and scroll changes
 * are reported back to this fragment through the scroll view callback.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingDetailMinimalFragment extends CouponingDetailBaseFragment implements View.OnClickListener{
	
	
	private static final String TAG = CouponingDetailMinimalFragment.class.getSimpleName();
	/**
	 * Chooses which settings family, list or detail, setupUISettings reads from. It must be
	 * non-null by the time setupUISettings runs, because a switch on a null enum throws
	 * NullPointerException.
	 */
	private CouponingMinimalType  mCouponingMinimalType;
	//Views
	private ViewGroup viewMainContainer;
	private ViewGroup viewBackgroundContainer;
	private ImageView viewBackgroundImageBg;
	private GBTextView viewTVTitle;
	private GBTextView viewTVPlaceTitle;
	private ViewGroup viewAddressContainer;
	private ImageView viewIVAddressIcon;
	private GBTextView viewTVPlaceSubtitle;
	private GBTextView viewTVPlaceInfos;
	private GBTextView viewTVSubtitle;
	private GBTextView viewTVInfos;
	private GBButtonFont viewBtnRedeem;
	private ImageView viewIVSeparator;
	private ObservableScrollView viewScrollViewContainer;
	
	
	/**
	 * Returns null when the coupon is null or Utils.isStringNonNull rejects the section id, so
	 * callers must check the result. The activity is set directly on the instance rather than
	 * stored in the argument bundle.
	 */
	public static CouponingDetailMinimalFragment newInstance(Activity activity, CouponingMinimalType minimalType, String sectionId, GBCoupon coupon){
		
		if(coupon == null || !Utils.isStringNonNull(sectionId)){
			return null;
		}
		final CouponingDetailMinimalFragment fragment = new CouponingDetailMinimalFragment();
		final Bundle b = new Bundle();
		// These keys must match the ones onCreate reads; a mismatch leaves the fields null.
		b.putString("EXTRA_SECTION_ID", sectionId);
		b.putSerializable("EXTRA_GB_COUPON_OBJ", coupon);
		b.putSerializable("EXTRA_COUPONING_MINIMAL_TYPE", minimalType);
		
		fragment.setArguments(b);
		fragment.setParentActivity(activity);
		
		return fragment;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Without arguments the section id, coupon and type stay unset, and the later setup steps
		// work with those unset values.
		if(bundle != null){
			mSectionId = bundle.getString("EXTRA_SECTION_ID");
			mGBCoupon = (GBCoupon) bundle.getSerializable("EXTRA_GB_COUPON_OBJ");
			mCouponingMinimalType = (CouponingMinimalType) bundle.getSerializable("EXTRA_COUPONING_MINIMAL_TYPE");
		}
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflates only on the first call. Later calls return the same tree with its bound views
		// and applied content, and do not reapply settings or refresh content.
		if(viewMainContainer == null){
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_minimal_layout, null, false);
			
			//Bind Views
			viewBackgroundContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalBackgroundContainer);
			viewBackgroundImageBg = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalBackground);
			viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalTitle);
			viewTVPlaceTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalSubtitle);
			
			viewAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailMinimalAddressContainer);
			viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalAddressIcon);
			viewTVPlaceSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalAddress);
			viewTVPlaceInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDistanceLabel);
			
			viewTVSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDescription);
			viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalInfos);
			viewBtnRedeem = (GBButtonFont) viewMainContainer.findViewById(R.id.btnCouponingDetailMinimalRedeemButton);
			viewIVSeparator = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalSeparator);
			
			viewScrollViewContainer = (ObservableScrollView) viewMainContainer.findViewById(R.id.scrollViewCouponingDetailMinimalLayout);
			// Scroll changes on this view are delivered to this fragment as the callback.
			viewScrollViewContainer.setOnScrollChangedCallback(this);
			
			// viewTopMargin is an inherited field, bound here from this layout.
			viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
			
			
			//Apply UISettings
			setupUISettings();
			//Apply Content on UI
			refreshContentUI(mGBCoupon);
		}
		
		
		return viewMainContainer;
	}
	
	
	/***
	 * Apply settings on views (fonts, color, etc)
	 */
	@Override
	public void setupUISettings() {
		super.setupUISettings();
		
		// Starts from a default-built font; only its color is changed below, depending on the
		// layout type.
		GBSettingsFont validateButtonFont = GBSettingsFont.Builder().build();
		
		GBSettingsFont titleSettingFont = null;
		GBSettingsFont placeTitleSettingFont = null;
		GBSettingsFont subtitleSettingFont = null;
		GBSettingsFont placeSubtitleSettingFont = null;
		GBSettingsFont infosSettingFont = null;
		GBSettingsFont placeInfosSettingFont = null;
		
		// Default background taken from the detail settings. LIST_MINIMAL replaces it with the
		// list settings, and DETAIL_MINIMAL rebuilds the same detail-based background.
		StateListDrawable buttonBgDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(),  Settings.getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(mSectionId), true);
		
		// Each named case fills all six text fonts plus the button color and background from its
		// own settings family, keyed by the section id.
		switch (mCouponingMinimalType) {
		case LIST_MINIMAL:
			titleSettingFont = Settings.getGbsettingsSectionsMinimalTitlefont(mSectionId);
			placeTitleSettingFont = Settings.getGbsettingsSectionsMinimalPlaceTitleFont(mSectionId);
			subtitleSettingFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(mSectionId);
			placeSubtitleSettingFont = Settings.getGbsettingsSectionsMinimalPlaceSubtitleFont(mSectionId);
			infosSettingFont = Settings.getGbsettingsSectionsMinimalInfosfont(mSectionId);
			placeInfosSettingFont = Settings.getGbsettingsSectionsMinimalPlaceInfosFont(mSectionId);
			validateButtonFont.setColor(Settings.getGbsettingsSectionsMinimalValidationButtonColor(mSectionId));
			buttonBgDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(),  Settings.getGbsettingsSectionsMinimalValidationButtonBackgroundColor(mSectionId), true);
			break;
		case DETAIL_MINIMAL:
				titleSettingFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
				placeTitleSettingFont = Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId);
				subtitleSettingFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
				placeSubtitleSettingFont = Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId);
				infosSettingFont = Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId);
				placeInfosSettingFont = Settings.getGbsettingsSectionsDetailMinimalPlaceInfosFont(mSectionId);
				validateButtonFont.setColor(Settings.getGbsettingsSectionsDetailMinimalValidationButtonColor(mSectionId));
				buttonBgDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(),  Settings.getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(mSectionId), true);
				break;
			default:
				break;
		}
		
		
		
		// The fonts chosen above are applied here. Each text view keeps its own font, so the place
		// title and the main title can be styled independently.
		viewBtnRedeem.setBackground(buttonBgDrawable);
		viewTVTitle.setGBSettingsFont(titleSettingFont);
		viewTVSubtitle.setGBSettingsFont(subtitleSettingFont);
		viewTVInfos.setGBSettingsFont(infosSettingFont);
		viewTVPlaceTitle.setGBSettingsFont(placeTitleSettingFont);
		viewTVPlaceSubtitle.setGBSettingsFont(placeSubtitleSettingFont);
		viewTVPlaceInfos.setGBSettingsFont(placeInfosSettingFont);
		viewBtnRedeem.setGBSettingsFont(validateButtonFont);
		
		// Multiplies the address icon by the address text color so the icon is tinted to match the
		// text beside it.
		viewIVAddressIcon.setColorFilter(placeSubtitleSettingFont.getColor(), PorterDuff.Mode.MULTIPLY);
		
		//Separator
		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId); 
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		// The separator comes from section-wide settings and is the same for both layout types.
		Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), separatorType, separatorColor);
		viewIVSeparator.setImageDrawable(separatorDrawable);
		
	}


	/**
	 * Refresh UI with updated coupon/model.
	 */
	public void refreshContentUI(GBCoupon coupon) {
		// A null coupon hides the whole layout instead of showing empty fields.
		if(coupon != null){
			
			viewTVTitle.setText(coupon.getTitle());
			
			// Each optional field follows the same pattern: it is set and shown when it has a
			// value and hidden with GONE otherwise, so it takes no space.
			if(Utils.isStringNonNull(coupon.getShopName())){
				viewTVPlaceTitle.setText(coupon.getShopName());
				viewTVPlaceTitle.setVisibility(View.VISIBLE);
			}else{
				viewTVPlaceTitle.setVisibility(View.GONE);
			}
			
			//Address
			if (Utils.isStringNonNull(coupon.getAddress())) {
				viewTVPlaceSubtitle.setText(coupon.getAddress());
				viewAddressContainer.setVisibility(View.VISIBLE);
			} else {
				viewAddressContainer.setVisibility(View.GONE);
			}
			
			//Distance
			if (coupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
				final String strDistance = Utils.getDistanceString(coupon.getDistanceMeters());
				viewTVPlaceInfos.setText(strDistance);
				viewTVPlaceInfos.setVisibility(View.VISIBLE);
			} else {
				viewTVPlaceInfos.setVisibility(View.GONE);
			} 
			
			//Description
			if(Utils.isStringNonNull(coupon.getDescription())){
				viewTVSubtitle.setText(coupon.getDescription());
				viewTVSubtitle.setVisibility(View.VISIBLE);
			}else{
				viewTVSubtitle.setVisibility(View.GONE);
			}
			
			//Infos
			String infos = coupon.generateDetailInfos(false);
			if(Utils.isStringNonNull(infos)){
				viewTVInfos.setText(infos);
				viewTVInfos.setVisibility(View.VISIBLE);
			}else{
				viewTVInfos.setVisibility(View.GONE);
			}
			
			//Background
			if(Utils.isStringNonNull(coupon.getEffectBackgroundImage())){
				// The container stays hidden until the image has loaded, so an empty frame is
				// never shown. The listener shows it on success and keeps it hidden on failure.
				viewBackgroundContainer.setVisibility(View.GONE);
				
				DataManager.instance().loadItemImage(coupon.getEffectBackgroundImage(), viewBackgroundImageBg, null, true, true, false, new DataManager.OnLoadItemImageListener() {
					
					@Override
					public void onImageLoadedSuccess() {
						viewBackgroundContainer.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onImageLoadedFailed() {
						viewBackgroundContainer.setVisibility(View.GONE);
					}
				});
			}else{
				viewBackgroundContainer.setVisibility(View.GONE);
			}
			
			//Button
			switch (coupon.getValidationProcessModeType()) {
			case PROMO_CODE:
				viewBtnRedeem.setText(coupon.getPromoCodeLabel());
				break;
			default:
				viewBtnRedeem.setText(coupon.getRedeemButtonLabel());
				break;
			}
			// The listener is attached on every refresh; onClick filters on the redeem button id.
			viewBtnRedeem.setOnClickListener(this);
			
			// The button is shown only when the coupon is both valid to use and allowed to display
			// redeem.
			if(coupon.isValidToUse() && coupon.isValidDisplayredeem()){
				viewBtnRedeem.setVisibility(View.VISIBLE);
			}else{
				viewBtnRedeem.setVisibility(View.GONE);
			}
			
			
			// Asks the scroll view to redraw after its children's text and visibility have
			// changed.
			viewScrollViewContainer.invalidate();
			// Made visible again here in case an earlier refresh with a null coupon hid it.
			viewMainContainer.setVisibility(View.VISIBLE);
		}else{
			viewMainContainer.setVisibility(View.GONE);
		}
		
	}



	@Override
	public void onClick(View view) {

		// Only the redeem button's id triggers the redeem flow; any other view passed in is
		// ignored.
		if (view.getId() == R.id.btnCouponingDetailMinimalRedeemButton) {
			onRedeemButtonClick();
		}
	}

	
	/**
	 * Selects between the list-minimal and detail-minimal settings families, which setupUISettings
	 * uses for fonts and button colors.
	 */
	public enum CouponingMinimalType{
		LIST_MINIMAL, DETAIL_MINIMAL
	}
}
