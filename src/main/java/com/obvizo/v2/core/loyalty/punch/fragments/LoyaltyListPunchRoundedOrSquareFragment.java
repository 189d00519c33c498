/*
 * Shows a punch card as pages of punch cells in a ViewPager, with a row of dots marking the
 * current page and a validation button. onCreateView sizes the pager from a line count (4 on tall
 * screens without a club card, otherwise 3), builds the adapter, and requests the card details.
 * Each refreshUI pushes the card's limit and punch count into the adapter, recomputes the pager
 * height and rebuilds the dots, because the page count can change. The dot colors follow the page
 * selected in the pager. The section id is carried in the arguments bundle as in the other punch
 * fragments.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.adapters.LoyaltyListRoundedPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;

public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener{

	//region =================== Members
	private static final String TAG = LoyaltyListPunchRoundedOrSquareFragment.class.getSimpleName();
	/**
	 * Holds the punch limit and count, which it receives through refreshPunchData; its page count
	 * drives the dots.
	 */
	private LoyaltyListRoundedPagerAdapter mPagerAdapter;
	private ViewGroup mMainContainer;
	private ViewPager mViewPager;
	private LinearLayout mDotsContainer;
	private Button mValidationButton;
	/**
	 * Computed once when the class is initialized, from application resources, so no attached
	 * activity is needed.
	 */
	private static final int PUNCH_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_size);
	//endregion

	//region =================== Init
	
	//Necessary for recreation
	public LoyaltyListPunchRoundedOrSquareFragment()
	{
		// Null arguments leave the section id unchanged; onCreate reads them again.
		recoverBundle(getArguments());
	}
	
	public LoyaltyListPunchRoundedOrSquareFragment(String sectionId)
	{
		Bundle args = createOrGetBundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	protected void recoverBundle(Bundle args)
	{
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		//init main container
		mMainContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_rounded_fragment, null, false);
		
		
		mViewPager = (ViewPager) mMainContainer.findViewById(R.id.viewpager);
		mDotsContainer = (LinearLayout) mMainContainer.findViewById(R.id.loyalty_list_dots_container);
		
		int nbLines = getNbLines();
		// Built with the line count from getNbLines, the fixed 3 and the punch size in pixels.
		mPagerAdapter = new LoyaltyListRoundedPagerAdapter(getSectionId(),nbLines,3,PUNCH_SIZE);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 setSelection(position) ;	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { } // Empty Call don't touch
			
			@Override
			public void onPageScrollStateChanged(int state) { } // Empty Call don't touch

		});
		
		int viewPagerHeight = generateViewPagerHeight(nbLines);
		final LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// The params are changed in place; the view has not been laid out yet, so its first layout
		// uses this height.
		viewPagerParams.height = viewPagerHeight;
		
		refreshPagerCount();
		
		mValidationButton = (Button) mMainContainer.findViewById(R.id.validation_button);
		mValidationButton.setOnClickListener(this);
		setupValidationButtonUI(mValidationButton);

		LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
		return mMainContainer;
	}
	
	private int generateViewPagerHeight(int nbLines)
	{
		// When the adapter reports no empty lines, its real total line count replaces the
		// requested one.
		if (mPagerAdapter != null && !mPagerAdapter.shouldHaveEmptyLines())
		{
			nbLines = mPagerAdapter.getTotalNbLines();
		}
		// Height is lines times (punch size plus two paddings); with a punch size of 100 px, a
		// padding of 10 px and 3 lines, 300 + 60 = 360 px.
		return ((PUNCH_SIZE* nbLines) + (nbLines * 2 * getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding)));
	}
	//endregion

	//region =================== Refresh UI
	@Override
	protected void refreshUI()
	{
		if (getCurrentGBPunchCard() != null )
		{
			mPagerAdapter.refreshPunchData(getCurrentGBPunchCard().getPunchesLimit(), getCurrentGBPunchCard().getPunches());
		}
		else
		{
			// With no card, the adapter is set to a limit and count of 0.
			mPagerAdapter.refreshPunchData(0, 0);
		}
		mPagerAdapter.notifyDataSetChanged();
		setupValidationButtonUI(mValidationButton);
		final int  viewPagerHeight = generateViewPagerHeight(getNbLines());
		final LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		viewPagerParams.height = viewPagerHeight;
		
		// setLayoutParams is needed after layout so the new height triggers a relayout; mutating
		// the params alone would not.
		mViewPager.setLayoutParams(viewPagerParams);
		mViewPager.invalidate();
		mMainContainer.findViewById(R.id.frameValidationButtonContainer).invalidate();
		refreshPagerCount();
		
		super.refreshUI();

	}
	
	private void refreshPagerCount()
	{
		// Without an activity there is no context for the dot ImageViews, so the dots are left
		// unchanged.
		if (getActivity() == null) {return;}
		// Old dots are cleared so their number always matches the current page count.
		mDotsContainer.removeAllViews();

		//Init Dots
		if (mPagerAdapter.getCount() > 1)
		{
			final int pagerSpacing = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
			final int pagerDotSize = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

			for (int i = 0; i < mPagerAdapter.getCount(); i ++)
			{
				final LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(pagerDotSize, pagerDotSize);
				// Only the gaps between dots get a margin; with 3 dots, the first two get a right
				// margin and the last gets none.
				if( i < mPagerAdapter.getCount()-1)
					dotLayoutParams.setMargins(0, 0, pagerSpacing, 0);

				ImageView dot = new ImageView(getActivity());
				dot.setLayoutParams(dotLayoutParams);

				// Each dot gets its own ShapeDrawable, so setSelection can color each one
				// separately.
				ShapeDrawable drawable = new ShapeDrawable (new OvalShape());	
				drawable.setIntrinsicHeight(pagerDotSize);
				drawable.setIntrinsicWidth(pagerDotSize);
				dot.setImageDrawable(drawable);

				mDotsContainer.addView(dot);
			}

			// Once the dots exist, dot 0 is colored as selected.
			setSelection(0);
			mDotsContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			// One page or none shows no dots.
			mDotsContainer.setVisibility(View.GONE);
		}
	}
	
	private void setSelection(int position)
	{
		// Expects one dot child per adapter page, as refreshPagerCount builds them.
		for (int index = 0; index < mPagerAdapter.getCount(); index ++)
		{
			ImageView selectedPoint = (ImageView) mDotsContainer.getChildAt(index);
			ShapeDrawable selectedPointDrawable = ((ShapeDrawable) selectedPoint.getDrawable());
			// The selected page gets the on color and every other page gets the off color.
			int color = ((index != position) ?  Settings.getGbsettingsSectionsPagerOffcolor(getSectionId()) : Settings.getGbsettingsSectionsPagerOncolor(getSectionId()));
			selectedPointDrawable.getPaint().setColor(color);
			selectedPoint.invalidate();
		}
	}

	private int getNbLines()
	{
		// The screen's y dimension, passed through convertPixelsToDp and truncated to int, is
		// compared with 540; a result of 640 gives 4 lines unless club card is enabled, while 480
		// gives 3.
		return ((int) UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(GBApplication.getAppContext()).y, GBApplication.getAppContext()) >= 540
				&& !Settings.getGbsettingsSectionsClubcardenabled(getSectionId()))
				? 4
		: 3;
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
		// Results that are not punch cards, or that are invalid, cause no refresh.
		if (result instanceof GBPunchCard)
		{
			final GBPunchCard temp = (GBPunchCard) result;
			if (!temp.isValid())
				return;
			if (action == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH)
			{
				// After a punch, refreshUI runs 500 ms later and reads getCurrentGBPunchCard
				// rather than temp.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						refreshUI();
					}
				}, 500);
			}
			else
			{
				// The adapter is fed from the result first; refreshUI then feeds it again from
				// getCurrentGBPunchCard, or 0 and 0 when that is null.
				mPagerAdapter.refreshPunchData(temp.getPunchesLimit(), temp.getPunches());
				mPagerAdapter.notifyDataSetChanged();
				refreshUI();
			}
		}
	}
	//endregion

	//region =================== Error management
	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage)
	{
		super.onRequestFailed(requestType, errorMessage);
		// Unlike the progress fragment, no refreshUI runs here before the gone-fishing cell is
		// processed.
		GoneFishingCell goneFishingCell = (GoneFishingCell)mMainContainer.findViewById(R.id.viewGoneFishingCell);
		processGoneFishingLayout(goneFishingCell, mMainContainer.findViewById(R.id.layoutMainContainer));
	}
	//endregion

	//region =================== Click management
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.validation_button)
		{
			doValidationButtonAction(getCurrentGBPunchCard());
		}
	}
	//endregion
}
