/*
 * Shows a punch card's progress as a circular bar with a center icon, a progress text, an "until"
 * text, an underlined reward text and a validation button. onCreateView builds and styles these
 * views from the section's settings, keeps the root hidden, and then asks LoyaltyManager for the
 * punch card details. Responses come back through onRequestSuccess and onRequestFailed, which both
 * end in refreshUI. refreshUI fills or hides the views depending on the base class's current punch
 * card, and then reveals the root. The section id travels in the arguments bundle under
 * "sectionId" and is read back before the base class's onCreate.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;

public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener
{
	private static final String TAG = LoyaltyListPunchProgressFragment.class.getSimpleName();
	private ViewGroup mLayoutContainer;
	/**
	 * Stays INVISIBLE from onCreateView until the end of the first refreshUI.
	 */
	private ViewGroup mLayoutRootContianer;
	private SCLoyaltyProgressCircle mProgressCircle;
	private GBTextView mProgressText;

	private GBTextView mUntilText;
	private GBTextView mGiftText;
	private GBButtonFont mBtnValdiation;
	private ImageView mIvCenterIcon;
	//endregion

	//region =================== Init

	//Necessary for recreation
	public LoyaltyListPunchProgressFragment()
	{
		// When the arguments are null, recoverBundle leaves the section id unchanged; onCreate
		// reads the arguments again.
		recoverBundle(getArguments());
	}

	public LoyaltyListPunchProgressFragment(String sectionId)
	{
		// Reuses any existing arguments so that keys already stored are kept alongside
		// "sectionId".
		Bundle args = createOrGetBundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	protected void recoverBundle(Bundle args)
	{
		// Null arguments change nothing; a bundle without the key sets the section id to null,
		// since Bundle.getString returns null for a missing key.
		if (args != null)
			setSectionId(args.getString("sectionId"));
	}

	public Bundle createOrGetBundle()
	{
		Bundle ret = getArguments();
		if (ret == null)
			ret = new Bundle();

		return ret;
	}
	//endregion

	//region =================== Lifecyle


	/**************************************************************************************************************
	 *
	 * 1.1 - Surcharge du cycle de vie du fragment
	 *
	 *************************************************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The section id is read from the arguments, which are kept across recreation, before
		// super.onCreate, so the base class already has it.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_progress_fragment, container, false);
		mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
		// Hidden so the views are not shown empty before refreshUI makes the root visible.
		mLayoutRootContianer.setVisibility(View.INVISIBLE);

		mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer.findViewById(R.id.loyalty_progress_circle);
		mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_progress_text_and_icon);
		mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
		mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
		mIvCenterIcon = (ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);

		SettingsConstants.LoyaltyProgressTemplate progressBartemplate = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());

		mProgressCircle.initUI(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()),
								Settings.getGbsettingsSectionsProgressbarColor(getSectionId()),
									getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar));


		String imageUrl = null;
		// The IMAGE template takes its URL from the image setting; every other template takes the
		// icon URL.
		switch (progressBartemplate) {
			case IMAGE:
			{
				imageUrl = Settings.getGbsettingsSectionsProgressbarImageImageUrl(getSectionId());
				break;
			}
			default: {
				imageUrl = Settings.getGbsettingsSectionsProgressbarIconImageOtherImageUrlIphone6Plus(getSectionId());
				break;
			}
		}

		// The center icon is shown only when a usable URL was found; otherwise it is GONE and
		// takes no space.
		if (imageUrl != null && Utils.isStringValid(imageUrl)) {
			DataManager.instance().loadItemImage(imageUrl, mIvCenterIcon, null);
			// MULTIPLY tints each icon pixel with the icon color, but only for the ICON template
			// and only when the URL has no "/color/" segment; an IMAGE template URL is never
			// tinted.
			if (imageUrl != null && !imageUrl.contains("/color/") && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId()) == SettingsConstants.LoyaltyProgressTemplate.ICON)
			{
				mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()),
										PorterDuff.Mode.MULTIPLY);
			}
			mIvCenterIcon.setVisibility(View.VISIBLE);
		}
		else
			mIvCenterIcon.setVisibility(View.GONE);

		GBSettingsFont punchTextfont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
		// The progress text's font is set to size 0 before it is applied; the until and gift texts
		// get the infos font through separate calls.
		punchTextfont.setSize(0);
		mProgressText.setGBSettingsFont(punchTextfont);
		mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		// OR keeps the existing paint flags and adds underline and fake bold.
		mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

		mBtnValdiation = (GBButtonFont) mLayoutContainer.findViewById(R.id.validation_button);
		mBtnValdiation.setOnClickListener(this);
		// Styled once here before any card exists, and again on each refreshUI.
		setupValidationButtonUI(mBtnValdiation);

		LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
		return mLayoutContainer;
	}

	//endregion

	//region =================== Refresh UI

	@Override
	protected void refreshUI()
	{
		// With no card, the views go INVISIBLE rather than GONE, so the layout keeps its size.
		if (getCurrentGBPunchCard() != null )
		{
			final int currentPunch = getCurrentGBPunchCard().getPunches();
			final int maxPunches = getCurrentGBPunchCard().getPunchesLimit();
			// Float division, so 3 punches out of 10 gives 0.3; a zero limit gives NaN or Infinity
			// instead of an exception.
			mProgressCircle.refreshProgress((float)currentPunch/(float)maxPunches);

			// Both texts are language templates whose tokens the card replaces with its own
			// values.
			mProgressText.setText(getProgressionText(getCurrentGBPunchCard()));
			mUntilText.setText(getUntilText(getCurrentGBPunchCard()));
			mGiftText.setText(getCurrentGBPunchCard().getGBReward().getReward());
			mProgressCircle.setVisibility(View.VISIBLE);
			mProgressText.setVisibility(View.VISIBLE);
			mUntilText.setVisibility(View.VISIBLE);
			mGiftText.setVisibility(View.VISIBLE);
			mBtnValdiation.setVisibility(View.VISIBLE);
			setupValidationButtonUI(mBtnValdiation);
		}
		else
		{
			mProgressCircle.setVisibility(View.INVISIBLE);
			mProgressText.setVisibility(View.INVISIBLE);
			mUntilText.setVisibility(View.INVISIBLE);
			mGiftText.setVisibility(View.INVISIBLE);
			mBtnValdiation.setVisibility(View.INVISIBLE);
		}
		super.refreshUI();
		// The root becomes visible in both branches, so it also appears after a failed request.
		mLayoutRootContianer.setVisibility(View.VISIBLE);
	}


	private String getProgressionText(GBPunchCard punchCard)
	{
		return punchCard.replaceTokens(Languages.getPunchesProgressionTemplate());
	}

	private String getUntilText(GBPunchCard punchCard)
	{
		return punchCard.replaceTokens(Languages.getPunchesUntilTemplate());
	}
	//endregion

	//region =================== Update UI when accuring punch
	/**
	 * Refreshes the UI when a valid punch card is received.
	 * After a punch made with the validation button the refresh is delayed.
	 */
	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType action, GBBaseModel result, boolean isDataFromBundle)
	{
		super.onRequestSuccess(action, result, isDataFromBundle);
		// super runs first in every case; null results, non-punch-card results and invalid cards
		// stop here without a refresh.
		if ( result == null || (!(result instanceof GBPunchCard) || !((GBPunchCard)result).isValid()) )
			return;

		if (action == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH)
		{
			// After a punch, refreshUI runs 600 ms later on the calling thread's Looper through a
			// new Handler; every other action refreshes at once.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					refreshUI();
				}
			}, 600);
		}
		else
		{
			refreshUI();
		}
	}
	//endregion

	//region =================== Error management
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage)
	{
		super.onRequestFailed(requestType, errorMessage);
		// Refreshing first hides the card views when no card is held and shows the root, before
		// the gone-fishing cell is processed.
		refreshUI();		
		GoneFishingCell goneFishingCell = (GoneFishingCell)mLayoutContainer.findViewById(R.id.viewGoneFishingCell);
		processGoneFishingLayout(goneFishingCell, mLayoutContainer.findViewById(R.id.layoutMainContainer));
	}
	//endregion

	//region =================== Click management
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.validation_button)
		{
			// The current card is passed as it is and may be null.
			doValidationButtonAction(getCurrentGBPunchCard());
		}
	}
	//endregion

}
