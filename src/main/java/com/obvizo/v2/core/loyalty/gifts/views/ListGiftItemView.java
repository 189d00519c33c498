/*
 * Displays one row in the list of the user's gifts and opens the gift's detail screen when tapped.
 * The row is used in three steps. First construct it, then call initUI once with the section id to
 * inflate the layout, cache the child views and apply the section's list theme. Then call
 * refreshUIContent to bind each gift. Binding writes the reward title and shows an optional expiry
 * subtitle, an optional left icon and an optional background image that DataManager loads
 * asynchronously. The row is its own click listener and, on tap, starts the gift detail activity
 * with the section id and the bound gift's id.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.text.SimpleDateFormat;

@SuppressLint("InflateParams")
public class ListGiftItemView extends RelativeLayout implements View.OnClickListener
{
	private static final String TAG = ListGiftItemView.class.getSimpleName();

	private String mSectionId;

	private ViewGroup viewBackgroundContainer;
	private ViewGroup viewOverlayContainer;

	private GBTextView viewTvTitle;
	private GBTextView viewTvSubTitle;
	private ImageView viewIvLeftIcon;
	private ImageView viewIvBottomDivider;
	private ImageView viewIvBackgroundLandscape;

	/**
	 * The output pattern comes from the localized date text at construction. This object only
	 * formats; the raw expiry string is parsed by Utils.parseDate.
	 */
	private SimpleDateFormat mExpireDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());

	/**
	 * Set at the end of initUI. refreshUIContent checks it because the child view fields stay null
	 * until the layout is inflated.
	 */
	private boolean mIsInitialized;

	/**
	 * The last gift passed to refreshUIContent; onClick reads it to know which gift to open.
	 */
	private GBGiftDetail mCurrentGiftDetails;

	public ListGiftItemView(Context context)
	{
		super(context);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_list_height_list_item));
		mIsInitialized = false;
	}

	public void initUI(final String mSectionId)
	{
		this.mSectionId = mSectionId;
		// Inflating with this row as the root attaches the layout's children to it, so a second
		// call to initUI would add a second copy.
		LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_list_item, this);

		viewBackgroundContainer = ((ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemBackgroundContainer));
		viewOverlayContainer = ((ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemOverlayContainer));

		viewTvTitle = ((GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemTitle));
		viewTvSubTitle = ((GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemSubTitle));
		viewIvLeftIcon = ((ImageView) findViewById(R.id.ivLoyaltyGiftsListItemLeftIcon));
		viewIvBottomDivider = ((ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBottomDivider));
		viewIvBackgroundLandscape = ((ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBackgroundLandscape));

		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId));
		viewTvSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsSubtitlefont(mSectionId));

		viewBackgroundContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
		viewBackgroundContainer.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

		Drawable divider = UiUtils.getListSeparator(getContext(), Settings.getGbsettingsSectionsRewardsSeparatortype(mSectionId),
				Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId));
		viewIvBottomDivider.setImageDrawable(divider);

		// Clicks are enabled only here, so a row that never went through initUI cannot open the
		// detail screen.
		setOnClickListener(this);
		mIsInitialized = true;
	}

	public void refreshUIContent(final GBGiftDetail giftDetail)
	{
		// Stored before the initialized check, so the gift is kept even when binding is skipped
		// and an error is logged.
		mCurrentGiftDetails = giftDetail;

		if (mIsInitialized)
		{
			viewTvTitle.setText(giftDetail.getReward().getReward());

			// A null or an empty expiry string both mean no expiry and hide the subtitle.
			if (giftDetail.getReward().getWillExpireAt() != null && !giftDetail.getReward().getWillExpireAt().isEmpty())
			{
				String data = mExpireDateFormat.format(Utils.parseDate(giftDetail.getReward().getWillExpireAt(), CommonConstants.FORMATERS));
				// Every [DATE] token in the localized template is replaced with the formatted
				// date.
				String willExpireOnDate = Languages.getExpiresOnDate().replace("[DATE]", data);
				viewTvSubTitle.setText(willExpireOnDate);
				viewTvSubTitle.setVisibility(View.VISIBLE);
			} else
			{
				// Clears the text as well as hiding it, so a row bound again to another gift does
				// not keep the previous expiry.
				viewTvSubTitle.setText("");
				viewTvSubTitle.setVisibility(View.GONE);
			}

			if (giftDetail.getReward().isIconEnabled())
			{
				viewIvLeftIcon.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(giftDetail.getReward().getIconUrl(), viewIvLeftIcon, null);

				// Icons not flagged as colored are tinted with the section icon color using
				// MULTIPLY. Colored icons have the filter removed, so a tint from an earlier
				// binding does not remain.
				if (!giftDetail.getReward().isIconColored())
				{
					viewIvLeftIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
				} else
				{
					viewIvLeftIcon.setColorFilter(null);
				}

			} else
			{
				viewIvLeftIcon.setVisibility(View.GONE);
				// Drops the previous image, so a hidden icon from an earlier gift is not kept.
				viewIvLeftIcon.setImageDrawable(null);
			}

			if (Utils.isStringValid(giftDetail.getReward().getDetailBackgroundImageUrl()))
			{
				// Both layers stay hidden until the image loads, so the overlay never appears over
				// an empty background.
				viewOverlayContainer.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setVisibility(View.GONE);

				DataManager.instance().loadItemImage(giftDetail.getReward().getDetailBackgroundImageUrl(), viewIvBackgroundLandscape, null,
						true, true, false, new DataManager.OnLoadItemImageListener()
						{

							@Override
							public void onImageLoadedSuccess()
							{
								viewOverlayContainer.setVisibility(View.VISIBLE);
								viewIvBackgroundLandscape.setVisibility(View.VISIBLE);
							}

							@Override
							public void onImageLoadedFailed()
							{
								// On failure the image view is also cleared, so no earlier image
								// remains in it.
								viewOverlayContainer.setVisibility(View.GONE);
								viewIvBackgroundLandscape.setVisibility(View.GONE);
								viewIvBackgroundLandscape.setImageDrawable(null);
							}
						});
			} else
			{
				viewOverlayContainer.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setVisibility(View.GONE);
				viewIvBackgroundLandscape.setImageDrawable(null);
			}

		} else
		{
			GBLog.e(TAG, "The GiftListItemView was not correctly initialized");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the row itself was registered as a click source, and a gift must have been bound so
		// that its id can be passed.
		if (v == this && mCurrentGiftDetails != null)
		{
			LoyaltyGiftDetailActivity.startActivityFromList(getContext(), mSectionId, mCurrentGiftDetails.getId());
		}
	}
}
