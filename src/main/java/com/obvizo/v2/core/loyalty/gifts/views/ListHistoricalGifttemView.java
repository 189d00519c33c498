/*
 * Displays one row of the user's gift history, showing the reward title and the date it was
 * redeemed. After construction, initUI inflates the layout for the section id, caches the child
 * views and applies the section's history theme, including a multiply tint on the left icon and
 * the separator drawable. refreshUIContent then binds a GBGiftDetail by setting the title and a
 * localized "redeemed on" line.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.text.SimpleDateFormat;

@SuppressLint("InflateParams")
public class ListHistoricalGifttemView extends RelativeLayout
{
	private static final String TAG = ListHistoricalGifttemView.class.getSimpleName();

	private String mSectionId;

	private ViewGroup viewBackgroundContainer;

	private GBTextView viewTvTitle;
	private GBTextView viewTvSubTitle;
	private ImageView viewIvLeftIcon;
	private ImageView viewIvBottomDivider;

	/**
	 * Created in the constructor from the localized date pattern, so the pattern stays the same
	 * for the life of the row.
	 */
	private SimpleDateFormat mDateFormat;

	/**
	 * Stays false until initUI finishes. Before that, refreshUIContent only stores the gift and
	 * changes no view.
	 */
	private boolean mIsInitialized;

	/**
	 * The gift last passed to refreshUIContent; it is kept even when binding is skipped.
	 */
	private GBGiftDetail mGiftDetail;

	public ListHistoricalGifttemView(Context context)
	{
		super(context);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_historical_gifts_list_item_height));
		mDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());
	}

	public void initUI(final String sectionId)
	{
		mSectionId = sectionId;

		// Inflate the layout
		LayoutInflater.from(getContext()).inflate(R.layout.loyalty_historical_gift_list_item, this);

		viewBackgroundContainer = ((ViewGroup) findViewById(R.id.frameLoyaltyHistoricalGiftBackgroundContainer));

		viewIvLeftIcon = ((ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftItemIcon));
		viewIvBottomDivider = ((ImageView) findViewById(R.id.ivLoyaltyHistoricalGiftBottomSeparator));

		viewTvTitle = ((GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemTitle));
		viewTvSubTitle = ((GBTextView) findViewById(R.id.tvLoyaltyHistoricalGiftItemSubTitle));

		// Apply the theme for the items
		viewBackgroundContainer.setBackgroundColor(Settings.getGbsettingsSectionsRewardsHistoryListbackgroundcolor(mSectionId));
		viewBackgroundContainer.setAlpha(Settings.getGbsettingsSectionsRewardsHistoryListbackgroundopacity(mSectionId));

		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId));
		viewTvSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(mSectionId));

		// The tint is set once per row, because every history item uses the same section icon
		// color whatever the gift is.
		viewIvLeftIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

		Drawable divider = UiUtils.getListSeparator(getContext(), Settings.getGbsettingsSectionsRewardsHistorySeparatortype(mSectionId),
				Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(mSectionId));
		viewIvBottomDivider.setImageDrawable(divider);

		// Set last, so refreshUIContent only touches views that were looked up above.
		mIsInitialized = true;
	}

	public void refreshUIContent(final GBGiftDetail giftDetail)
	{
		mGiftDetail = giftDetail;

		if (mIsInitialized)
		{

			viewTvTitle.setText(mGiftDetail.getReward().getReward());

			// The raw redeemedOn string is parsed with the shared FORMATERS list and reformatted
			// with the row's localized pattern.
			String redeemedOn = mDateFormat.format(Utils.parseDate(giftDetail.getRedeemedOn(), CommonConstants.FORMATERS));
			// Each [DATE] token in the localized template is replaced with the formatted date.
			redeemedOn = Languages.getRedeemedOnDate().replace("[DATE]", redeemedOn);

			viewTvSubTitle.setText(redeemedOn);

		}
	}
}
