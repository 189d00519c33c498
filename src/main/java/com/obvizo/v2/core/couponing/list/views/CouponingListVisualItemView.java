/*
 * Renders one coupon as a visual list card with an image, a title, an optional shop name, an infos
 * line and a distance badge. Styling is read from section Settings by section id rather than
 * passed in. initializeLayout binds the views once, and initUI stores the identifiers and applies
 * background, margins, border and fonts before calling refreshUIContent. refreshUIContent can
 * rebind a reused card to another coupon, and it hides the whole card when the coupon is null or
 * not correctly generated. A click opens the coupon details activity.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingListVisualItemView extends RelativeLayout implements View.OnClickListener {

	// Data
	private GBCoupon mGBCoupon;
	private String mSectionId;
	private String mContentUrl;

	// UI
	private ViewGroup viewMainContainer;
	private ImageView viewIVCouponImage;
	private GBTextView viewTVCouponInfoTitle;
	private GBTextView viewTVCouponInfoSubtitle;
	private GBTextView viewTVCouponInfoInfosText;
	private GBTextView viewTVCouponDistanceLabel;
	private ViewGroup viewDistanceContainer;

	private ViewGroup viewFrameBackground;

	/************************************************************************************************/
	// Constructors
	public CouponingListVisualItemView(Context context) {
		super(context);
		initializeLayout(context);
	}

	public CouponingListVisualItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout(context);
	}

	public CouponingListVisualItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initializeLayout(context);
	}

	/************************************************************************************************/
	// Listeners
	// Click
	@Override
	public void onClick(View v) {
		// Only clicks on the card itself open details, and there is no external listener. A card
		// hidden for a null coupon is GONE and gets no clicks.
		if (v == this)
			CouponingDetailsActivity.startActivityFromList(getContext(),
					mSectionId, String.valueOf(mGBCoupon.getId()), mContentUrl,
					mGBCoupon.getListCategories(), mGBCoupon.getSortRequested());
	}

	/************************************************************************************************/
	// Internal methods
	private void initializeLayout(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.couponing_list_visual_item, this, true);

		// Reference view from xml
		viewMainContainer = (ViewGroup) this
				.findViewById(R.id.layoutCouponingListVisualItemContainer);
		viewDistanceContainer = (ViewGroup) this
				.findViewById(R.id.layoutCouponingListVisualDistanceContainer);
		viewIVCouponImage = (ImageView) this
				.findViewById(R.id.ivCouponingListVisualItemImage);
		// Looked up from the whole card rather than inside viewDistanceContainer.
		viewTVCouponDistanceLabel = (GBTextView) findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
		viewTVCouponInfoTitle = (GBTextView) this
				.findViewById(R.id.tvCouponingListVisualInfoTitle);
		viewTVCouponInfoSubtitle = (GBTextView) this
				.findViewById(R.id.tvCouponingListVisualInfoSubtitle);
		viewTVCouponInfoInfosText = (GBTextView) this
				.findViewById(R.id.tvCouponingListVisualInfoValidDate);

		viewFrameBackground = (ViewGroup) this
				.findViewById(R.id.frameCouponingListVisualBackground);

	}

	/************************************************************************************************/
	// Public methods
	public void initUI(String id, GBCoupon coupon, Bitmap defaultBitmap,
			String contentUrl) {
		// Reference to data
		mSectionId = id;
		mGBCoupon = coupon;
		mContentUrl = contentUrl;

		// Style
		// // Background
		viewFrameBackground.setBackgroundColor(Settings
				.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		viewFrameBackground.setAlpha(Settings
				.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		// The section margins become padding on this view, which insets the card on the left,
		// right and bottom with no top inset.
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(id, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(id, true);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(id, true);
		this.setPadding(marginLeft, 0, marginRight, marginBottom);
		// The border is drawn only when both side margins are positive and a border colour is set;
		// for example left 8 and right 0 gives a transparent background with no border. The 1dp
		// padding leaves the border visible around the content.
		if (marginRight > 0 && marginLeft > 0
				&& Settings.getGbsettingsSectionsBordercolor(id) != 0) {
			int padding = UiUtils.convertDpToPixel(1f, getContext());
			viewMainContainer.setPadding(padding, padding, padding, padding);
			// setBackground exists only from Jelly Bean on, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				viewMainContainer
						.setBackgroundDrawable(UiUtils.generateBackgroundBorder(
								getContext(),
								Settings.getGbsettingsSectionsBordercolor(id)));
			} else {
				viewMainContainer.setBackground(UiUtils
						.generateBackgroundBorder(getContext(),
								Settings.getGbsettingsSectionsBordercolor(id)));
			}
		} else {
			// Clears any border set by an earlier initUI on this reused view.
			viewMainContainer.setBackgroundColor(Color.TRANSPARENT);
		}

		// // TextViews
		viewTVCouponInfoTitle.setGBSettingsFont(Settings
				.getGbsettingsSectionsTitlefont(mSectionId));
		viewTVCouponInfoSubtitle.setGBSettingsFont(Settings
				.getGbsettingsSectionsSubtitlefont(mSectionId));
		viewTVCouponInfoInfosText.setGBSettingsFont(Settings
				.getGbsettingsSectionsInfosfont(mSectionId));

		// Apply data
		refreshUIContent(coupon, defaultBitmap, contentUrl);

		// Put click listener
		setOnClickListener(this);
	}

	/************************************************************************************************/
	// Public Utils
	public void refreshUIContent(GBCoupon coupon, Bitmap defaultBitmap,
			String contentUrl) {
		// The fields are updated before the check, so onClick uses the newest coupon.
		mGBCoupon = coupon;
		mContentUrl = contentUrl;
		// Set Infos
		if (mGBCoupon != null && mGBCoupon.isCorrectlyGenerated()) {
			// The view is made visible again because a reused card may have been hidden for an
			// earlier coupon.
			this.setVisibility(View.VISIBLE);
			// Set image
			DataManager.instance().loadItemImage(coupon.getThumbnail(),
					viewIVCouponImage, defaultBitmap);
			// TextViews
			viewTVCouponInfoTitle.setText(coupon.getTitle());
			// Unlike the title, which is always set, the subtitle is hidden when the shop name is
			// rejected.
			if (Utils.isStringNonNull(coupon.getShopName())) {
				viewTVCouponInfoSubtitle.setVisibility(View.VISIBLE);
				viewTVCouponInfoSubtitle.setText(coupon.getShopName());
			} else {
				viewTVCouponInfoSubtitle.setVisibility(View.GONE);
			}
			// The infos content type comes from section settings. The line is shown for any
			// non-null text, including an empty one, as long as the section shows infos.
			String infos = coupon.getInfosText(
					Settings.getGbsettingsSectionsInfosContentType(mSectionId),
					true);
			if (infos != null
					&& Settings.getGbsettingsSectionsShowinfos(mSectionId)) {
				viewTVCouponInfoInfosText.setVisibility(View.VISIBLE);
				viewTVCouponInfoInfosText.setText(infos);
			} else {
				viewTVCouponInfoInfosText.setVisibility(View.GONE);
			}

			// Needs both a non-negative distance and the section's show-distance setting; 0 metres
			// is shown.
			if (coupon.getDistanceMeters() >= 0
					&& Settings
							.getGbsettingsSectionsShowDistance(mSectionId)) {
				viewTVCouponDistanceLabel.setText(Utils
						.getDistanceString(coupon.getDistanceMeters()));
				viewDistanceContainer.setVisibility(VISIBLE);
			} else {
				viewDistanceContainer.setVisibility(GONE);
			}
		} else {
			// A null or incorrectly generated coupon hides the whole card.
			this.setVisibility(View.GONE);
		}
	}
}
