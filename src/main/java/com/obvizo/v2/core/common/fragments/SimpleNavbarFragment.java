/*
 * Base fragment that inflates a shared layout: a navbar, a strip drawn behind it, category and
 * search views, a content area and an ad slot. It wires the left navbar buttons and lets
 * subclasses use it as a list scroll listener that shrinks that strip and can slide and scale the
 * navbar. The show*Button methods only record flags until onCreateView has built the buttons, and
 * onCreateView reads the back and menu flags. Heights must be computed in order:
 * mCategoryTemplate, then mNavbarHeight, then computeUnderNavbarHeight, which onScroll relies on.
 * Each onResume may add a profile button to the right of the navbar, at most once per created
 * view.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryPagerIndicator;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.users.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment aware with navbar management and effects if needed
 */
public  abstract class SimpleNavbarFragment extends Fragment implements AbsListView.OnScrollListener {

	private static final String TAG = "SimpleNavbarFragment";

	private CommonNavbarButton mBackButton;
	protected ImageView mLeftArrow;
	protected ImageView mRightArrow;
	protected CommonNavbarButton mMenuButton;
	protected CommonNavbarButton mHomeButton;

	/**
	 * Requests stored by the show*Button methods while the buttons are still null; onCreateView
	 * reads the back and menu flags when choosing which left button to show.
	 */
	protected boolean mShowBackButton;
	protected boolean mShowMenuButton;
	protected boolean mShowHomeButton;
	/**
	 * Checked by addProfileIcon, so it must be set before the onResume that adds the profile
	 * button.
	 */
	protected boolean mShowProfileButton = true;
	protected boolean mIsIconCircleShown = false;
	protected boolean mProfileIconAlreadySet = false;


	/**
	 * mNavbarHeight is the navbar dimension, mCircleHeight the category bar plus sorting tab, and
	 * mUnderNavbarHeight their sum, the full strip height.
	 */
	protected int mNavbarHeight;
	protected int mCircleHeight;
	protected int mUnderNavbarHeight;
	/**
	 * Last scale given to setAspectScaleAnim, so each scroll step animates on from where the
	 * previous one ended.
	 */
	protected float mPreviousScaleY = 1.0f;
	protected boolean mIsSearchFilterShown;
	protected boolean mLocalCategoryEnabled = true;

	public CommonNavbar mNavbar;
	public CircleBand mCircleBand;
	public CategoryPagerIndicator mCategoryPagerIndicator;
	public CategorieIconCircleBand mCategorieIconCircleBand;
	public CategorieDropdown mCategorieDropdown;
	public SearchFilter mSearchFilter;
	protected View mRootView;
	public ImageView mUnderNavbar;
	/**
	 * View whose bottom edge drives the strip height in onScroll; it defaults to mFirstCell, and
	 * subclasses can point it at another view.
	 */
	protected View mUnderNavBarRef;
	public ImageView mFirstCell;

	public SettingsConstants.CategoryTemplate mCategoryTemplate;

	protected String mSectionId;
	protected String mSortingName;
	protected int mSubsectionIndex;
	
	public SettingsConstants.NavbarEffect mNavBarEffect;
	public SortingTab mSortingTab;
	
	/**
	 * Set on the first touch drag; until then onScroll ignores scroll callbacks, such as those the
	 * list fires while laying out.
	 */
	protected boolean mUserScrolled;
	/**
	 * When true, onScroll also moves and scales the navbar, not just the strip.
	 */
	protected boolean mNavbarDisparition;
	
	private ViewGroup mContent;
	protected ViewGroup mAdView;

	/**
	 * A new instance has no arguments yet, so getArguments() is null and recoverBundle changes
	 * nothing; onCreate reads the arguments again.
	 */
	public SimpleNavbarFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Keys must match recoverBundle, so a fragment recreated through the no-arg constructor gets
	 * the same section and subsection back in onCreate.
	 */
	public SimpleNavbarFragment(String sectionId, int subsectionIndex) {
		Bundle args = createOrGetBundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsection_index", subsectionIndex);
		setArguments(args);
	}

	/**
	 * A null bundle leaves the fields unchanged; a bundle without the index key gives -1.
	 */
	protected void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mSectionId = bundle.getString("sectionId");
			mSubsectionIndex = bundle.getInt("subsection_index", -1);
		}
	}

	public Bundle createOrGetBundle() {
		Bundle bundle = getArguments();
		return bundle == null ? new Bundle() : bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The section keys are read from the arguments, which are kept across recreation; they are read before
		// super.onCreate so subclasses see mSectionId set from the start.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		GBLog.i(TAG, "onCreateView");

		// Inflated without a parent, so the container argument is not used for layout.
		mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);

		//Navbar
		mNavbar = (CommonNavbar)mRootView.findViewById(R.id.navbar);
		mNavbar.initUI(mSectionId,mSubsectionIndex);

		//Under Navbar
		mUnderNavbar = (ImageView)mRootView.findViewById(R.id.under_navbar);
		// The strip is first sized to the navbar alone; setUnderNavbarHeight resizes it once the
		// category template is known.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		lp.height = mNavbar.getNavBarHeight();
		mUnderNavbar.setLayoutParams(lp);
		
		String imageUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
		mUnderNavbar.setImageDrawable(DataManager.getDefaultDrawable(imageUrl, Settings.getGbsettingsBackgroundcolor()));
		if(imageUrl != null) {
			mUnderNavbar.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = mUnderNavbar.getImageMatrix();
			// Uniform scale that fits the image width to the screen; for example, a 1080 px screen
			// and a 540 px drawable give 2.0 on both axes. The cast makes this float division.
			float scaleWidth = (float) getResources().getDisplayMetrics().widthPixels / mUnderNavbar.getDrawable().getIntrinsicWidth();
			matrix.setScale(scaleWidth, scaleWidth);
			mUnderNavbar.setImageMatrix(matrix);
		}
		
		// The placeholder has no parent, so isShown() is false and onScroll collapses the strip
		// until mUnderNavBarRef points at a view on screen.
		mFirstCell = new ImageView(getActivity());
		mUnderNavBarRef = mFirstCell;

		mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
		// HomeRootActivity and DetailSwipeActivity are tested before RootActivity, so these two
		// finish instead of popping fragments.
		mNavbar.addLeftButton(mBackButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GBLog.d(TAG, "Back button clicked in fragment!");
				if (getActivity() instanceof HomeRootActivity || getActivity() instanceof DetailSwipeActivity) {
					getActivity().finish();
				} else if (getActivity() instanceof RootActivity) {
					((RootActivity)getActivity()).popFragments();
				} else {
					getActivity().finish();
				}
			}
		});
		mBackButton.setVisibility(View.GONE);

		mMenuButton = CommonNavbarButton.createMenuButton(getActivity());
		// The host must be a LittleSwipeActivity or a SwipeActivity; any other type fails the cast
		// on click.
		mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof LittleSwipeActivity) {
					((LittleSwipeActivity) getActivity()).toggleMenu();
				} else {
					((SwipeActivity) getActivity()).toggleMenu();
				}
			}
		});
		mMenuButton.setVisibility(View.GONE);

		mHomeButton = CommonNavbarButton.createMenuButton(getActivity());
		// Closes the host activity.
		mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mHomeButton.setVisibility(View.GONE);

		// All three buttons start hidden and at most one is shown. A stored back request wins. In
		// HomeRootActivity, a navigation depth above 1 shows back unless the section uses the back
		// button menu, else home. Other hosts show menu for SWIPE or LITTLE_SWIPE roots or on
		// request. Example: depth 2 with that setting false shows back and records
		// mShowBackButton.
		if (mShowBackButton) {
			showBackButton(true);
		} else if (getActivity() instanceof HomeRootActivity) {
			if ((GBApplication.getNavigationDepth() > 1) && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
				showBackButton(true);
				mShowBackButton = true;
			} else {
				showHomeButton(true);
			}
		} else if (((Settings.getGbsettingsRootType() == SettingsConstants.RootType.SWIPE) || mShowMenuButton) || Settings.getGbsettingsRootType() == SettingsConstants.RootType.LITTLE_SWIPE) {
			showMenuButton(true);
		}

		mCircleBand = (CircleBand)mRootView.findViewById(R.id.circleband);
		mLeftArrow = (ImageView)mRootView.findViewById(R.id.arrow_helper_left);
		mRightArrow = (ImageView)mRootView.findViewById(R.id.arrow_helper_right);
		mCategoryPagerIndicator = (CategoryPagerIndicator) mRootView.findViewById(R.id.category_pager_indicator);
		mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
		mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
		mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);
		
		((ImageView)mRootView.findViewById(R.id.main_background)).setImageDrawable(
				DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));


		mContent = (ViewGroup)mRootView.findViewById(R.id.main_content);
		mAdView = (ViewGroup)mRootView.findViewById(R.id.ad_view);

		mProfileIconAlreadySet = false;

		// With one subsection or fewer, or local categories off, the template is NONE and no
		// category bar height is reserved.
		if (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)) {
			mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
		} else
			mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

		// Must be set before computeUnderNavbarHeight, which adds the category height onto it.
		mNavbarHeight = getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		computeUnderNavbarHeight();
		setUnderNavbarHeight();

		return mRootView;
	};

	public ViewGroup getContentView()
	{
		return mContent;
	}

	/**
	 * Before onCreateView the button is null, so only the flag is stored for onCreateView to
	 * apply; afterwards visibility changes at once and the flag is left as is.
	 */
	public void showBackButton(boolean show) {
		if(mBackButton != null)
			mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else
			mShowBackButton = show;

	}
	public void showMenuButton(boolean show) {
		if(mMenuButton != null)
			mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else
			mShowMenuButton = show;
	}

	public void showHomeButton(boolean show) {
		if(mHomeButton != null)
			mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		else
			mShowHomeButton = show;

	}

	
	/**
	 * Only takes effect through refreshFragment, and only before the profile icon has been added.
	 */
	public void showProfileButton(boolean show) {
		mShowProfileButton = show;
	}

	/**
	 * The arrow turns to -180 degrees and stays there because of fillAfter; the band grows in
	 * height from zero with its pivot at the top-left corner.
	 */
	protected void expandIconCircle() {
		mIsIconCircleShown = true;
		mCategorieIconCircleBand.setVisibility(View.VISIBLE);
		RotateAnimation rotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(true);
		mNavbar.getCircleBandArrow().startAnimation(rotateAnimation);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
		scaleAnimation.setDuration(300);
		mCategorieIconCircleBand.startAnimation(scaleAnimation);
	}

	/**
	 * Reverses expandIconCircle; mIsIconCircleShown tells callers which of the two to call next.
	 */
	protected void collapseIconCircle() {
		mIsIconCircleShown = false;
		RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(true);
		mNavbar.getCircleBandArrow().startAnimation(rotateAnimation);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
		scaleAnimation.setDuration(300);
		mCategorieIconCircleBand.startAnimation(scaleAnimation);
		mCategorieIconCircleBand.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshFragment();
	};

	/**
	 * Needs the login-hook profile setting, a TYPO, LARGE_TYPO, TABBAR or TABBAR_CLASSIC root, and
	 * no icon yet. The flag is set only with a valid profile section id, so an invalid id is
	 * retried on every resume.
	 */
	private void refreshFragment() {
		SettingsConstants.RootType rootType = Settings.getGbsettingsRootType();
		if(Settings.getGbsettingsLoginHookuserprofile() && (rootType == SettingsConstants.RootType.TYPO
				|| rootType == SettingsConstants.RootType.LARGE_TYPO
				|| rootType == SettingsConstants.RootType.TABBAR
				|| rootType == SettingsConstants.RootType.TABBAR_CLASSIC)
				&& !mProfileIconAlreadySet) {
			String profileSectionId = Settings.getProfileSectionId();
			if (Utils.isStringValid(profileSectionId)) {
				addProfileIcon(profileSectionId);
				mProfileIconAlreadySet = true;
			}
		}
	}

	/**
	 * A click opens the profile section in a new HomeRootActivity with a right-to-left slide.
	 */
	private void addProfileIcon(final String profileSectionId) {
		if (mShowProfileButton) {
			CommonNavbarButton profileBtn = CommonNavbarButton.createAddProfileButton(getActivity(), mSectionId);
			mNavbar.addRightButton(profileBtn, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent profileIntent = new Intent(getActivity(), HomeRootActivity.class);
					profileIntent.putExtra("sectionId", profileSectionId);
					startActivity(profileIntent);
					getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
				}
			});
		}
	}
	
	//============================================================================================
	// Navbars displacement & listview scroll
	//============================================================================================
	
	protected void computeUnderNavbarHeight(){
		
		// ICON_CIRCLEBAND and NONE reserve no height. Example: PAGER with two enabled sorting
		// targets gives the pager height plus the sorting tab height. A single sorting target adds
		// nothing.
		if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
		else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
		else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN)
			mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
		else
			mCircleHeight = 0;
		
		int sortingTabNb = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size();
		if(sortingTabNb > 1)
			mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
		
		mUnderNavbarHeight = mNavbarHeight + mCircleHeight;
	}

	/**
	 * Sets the strip to its full height, which matches the state before any scroll.
	 */
	protected void setUnderNavbarHeight(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();
		lp.height = mUnderNavbarHeight;
		mUnderNavbar.setLayoutParams(lp);			
	}

	protected void setUnderNavbarMargin(int marginTop){

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUnderNavbar.getLayoutParams();	
		
		// Clamps to the range 0 to mUnderNavbarHeight, and the value becomes the strip height, not
		// a margin; with a full height of 150, 200 gives 150 and -30 gives 0.
		marginTop = marginTop < 0 ? 0 : (marginTop > mUnderNavbarHeight ? mUnderNavbarHeight : marginTop);
		
		lp.height = marginTop;
		mUnderNavbar.setLayoutParams(lp);
	}
	
	protected void setNavbarMargin(int marginTop){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
		// 0 places the navbar fully above the top, with a margin of minus its height, and
		// mNavbarHeight shows it whole; with a 56 px navbar, 20 gives -36.
		lp.topMargin = marginTop - mNavbarHeight;
		mNavbar.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag sets the flag, and nothing here clears it.
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL) 
				mUserScrolled = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(mUserScrolled){
			
			// The reference view is scrolled away or detached: the strip collapses to 0 and, when
			// the effect is on, the navbar is hidden.
			if(!mUnderNavBarRef.isShown())
			{
				setUnderNavbarMargin(-mUnderNavbarHeight);
				
				if(mNavbarDisparition)
					setNavbarMargin(0);
				
				return;			
			}
	
			// The strip height follows the reference view's bottom edge, clamped to the range 0 to
			// mUnderNavbarHeight.
			int finalTopMargin = mUnderNavBarRef.getBottom();
			int topMarginToSet = finalTopMargin > mUnderNavbarHeight ? mUnderNavbarHeight : finalTopMargin;
			setUnderNavbarMargin(topMarginToSet < 0 ? 0 : topMarginToSet);

			if(mNavbarDisparition)
			{			
				//Animate the top margin to show effect
				int topNavbarMargin = finalTopMargin - mCircleHeight;
				// The navbar only starts moving once the bottom edge has passed the category bar.
				// Example: with a circle height of 50 and a navbar of 56, a bottom of 80 gives 30,
				// a margin of -26 and a scale of about 0.54.
				topNavbarMargin = topNavbarMargin < 0 ? 0 : topNavbarMargin;
				topNavbarMargin = topNavbarMargin > mNavbarHeight ? mNavbarHeight : topNavbarMargin;
				setNavbarMargin(topNavbarMargin);

				//Little scale down/up effect
				float scaleY = Math.abs((float)topNavbarMargin) / mNavbarHeight;
				scaleY = scaleY > 1.0f ? 1.0f : scaleY;

				// Scale Animation
				mNavbar.setAspectScaleAnim(mPreviousScaleY, scaleY);
				// Kept so the next scroll animates on from this scale.
				mPreviousScaleY = scaleY;
				mNavbar.checkNavBarLayout(finalTopMargin);
			}
		}
	}
}
