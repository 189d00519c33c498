package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.SwipeListMenuAdapter;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * RelativeLayout holding the swipe menu: header, background and the expandable list of sections
 * 
 */
public class SwipeMenuLayout extends RelativeLayout
{

	private ExpandableListView mMenuList;
	public SwipeMenuCell mCellView;
	public SwipeListMenuAdapter mAdapter = null;

	public SwipeMenuLayout(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.root_swipe_swipemenu, this, true);
	}

	/**
	 * Builds the menu from the settings
	 * 
	 * @param sections
	 * 		The sections shown in the menu list
	 * @param groupsClickListener
	 * 		Listener for clicks on the list's groups
	 * @param clickListener
	 * 		Listener for clicks on the "my account" header cell
	 */
	public void initUI(Context context, String[] sections, ExpandableListView.OnGroupClickListener groupsClickListener, OnClickListener clickListener)
	{
		/*
		 * Binds the select views
		 */
		ImageView banner = (ImageView) findViewById(R.id.swipe_menu_header_banner);

		TextView title = (TextView) findViewById(R.id.swipe_menu_header_title);
		ImageView menuBackground = (ImageView) findViewById(R.id.swipe_menu_background);
		mMenuList = (ExpandableListView) findViewById(R.id.swipe_menu_list);
		RelativeLayout listContainer = (RelativeLayout) findViewById(R.id.swipe_list_container);
		RelativeLayout menuHeader = (RelativeLayout) findViewById(R.id.swipe_menu_header);

		int screenHeight = UiUtils.getScreenDimensions(context).y;
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.swipe_menu_row_icon_padding) + getResources().getDimensionPixelSize(R.dimen.swipe_menu_image_view_height);

		/*
		 * Loads and sets the background
		 */
		String backgroundImageUrl = Settings.getGbsettingsRootMenuBackgroundimageImageUrl();
		// A background image URL takes priority, and the color is used only when no image URL is
		// set.
		if (backgroundImageUrl != null)
		{
			menuBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl));
		}
		else
		{
			menuBackground.setBackgroundColor(Settings.getGbsettingsRootMenuBackgroundcolor());
		}

		/*
		 * Header to the menu list
		 */
		String headerImageUrl = Settings.getGbsettingsRootHeaderBackgroundimageImageurl();
		if (headerImageUrl != null)
		{
			banner.setImageBitmap(DataManager.instance().getSettingsBitmap(headerImageUrl));
		}
		else
		{
			banner.setBackgroundColor(Settings.getGbsettingsRootHeaderBackgroundcolor());
		}

		/*
		 * Title
		 */
		String titleImageUrl = Settings.getGbsettingsRootHeaderTitleimageImageurl();
		String titleText = Settings.getGbsettingsRootHeaderTitle();

		/*
		 * Creates the menu list's adapter
		 */
		mAdapter = new SwipeListMenuAdapter(context, sections);
		// The adapter must exist before the header code below, because that code reads mAdapter's
		// arrays and showProfilePicture.
		mMenuList.setAdapter(mAdapter);
		mMenuList.setGroupIndicator(null);
		mMenuList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		mMenuList.setOnGroupClickListener(groupsClickListener);
		/*
		 * Sets the title for the header. If there is a title image then this
		 * takes over the title textView
		 */
		if (titleImageUrl != null)
		{
			Bitmap titleBitmap = DataManager.instance().getSettingsBitmap(titleImageUrl);
			title.setBackgroundDrawable(new BitmapDrawable(titleBitmap));
		}
		else
		{
			if (titleText != null)
			{
				title.setText(titleText);
				title.setTextColor(Settings.getGbsettingsRootHeaderTitlefontColor());
				title.setTextSize(Settings.getGbsettingsRootHeaderTitlefontSize());
				title.setShadowLayer(Settings.getGbsettingsRootHeaderTitlefontShadowSize(), Settings.getGbsettingsRootHeaderTitlefontShadowOrientationleft(),
						Settings.getGbsettingsRootHeaderTitlefontShadowOrientationtop(), Settings.getGbsettingsRootHeaderTitlefontShadowColor());
				Typeface typeFace = DataManager.instance().getTypeface(Settings.getGbsettingsRootHeaderTitlefontUrl());
				title.setTypeface(typeFace);

				// For right-to-left layouts the title text is right-aligned and stays vertically
				// centered.
				if (Settings.getGbsettingsIsrtl())
				{
					title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
			}
		}

		/*
		 * Special case where myAccount item is centered
		 * Removes the Header of the expandable list view
		 * and adds a header cell in the headerLayout
		 */
		if (mAdapter.showProfilePicture(0) && (Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()))
		{

			mCellView = new SwipeMenuCell(getContext());
			// The cell takes its icons, colors and masks from index 0 of the adapter arrays, so
			// sections must be non-empty here.
			mCellView.initUI(getContext(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0], Languages.getMyAccount(), mAdapter.mTitleOnColor[0], mAdapter.mTitleOffColor[0], 14,
					mAdapter.mTitleTypeface[0], mAdapter.mBackgroundMaskOn[0], mAdapter.mBackgroundMaskOff[0], mAdapter.mDividerColor, mAdapter.mDividerType,
					mAdapter.mSubsectionsSelectedBackgroundColor[0], true);

			mCellView.showBottomDivider(true);
			mCellView.showTopDivider(false);

			Bitmap placeHolderImage = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			// A placeholder image is passed along with the profile picture URL, giving the cell
			// something to show for the avatar.
			mCellView.refreshWithCustomImage(Languages.getMyAccount(), placeHolderImage, GBAppApiUser.instance().getProfilePictureUrl(), mAdapter.mIconsOn[0],
					mAdapter.mIconsOff[0]);
			mCellView.setStillSelectedWithCustomImage(false);
			mCellView.setOnClickListener(clickListener);
			menuHeader.addView(mCellView);
			// The header is resized to one cell height, so it holds only this cell now that the
			// title and banner are hidden.
			ViewGroup.LayoutParams lParam = menuHeader.getLayoutParams();
			lParam.height = getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height);
			menuHeader.setLayoutParams(lParam);

			title.setVisibility(View.GONE);
			banner.setVisibility(View.GONE);
		}
		else if (Settings.getGbsettingsLoginHookuserprofile() && (Settings.getGbsettingsRootMenuNoheader() && Settings.getGbsettingsRootMenuIscentered()))
		{
			mCellView = new SwipeMenuCell(getContext());
			mCellView.initUI(getContext(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0], Languages.getMyAccount(), mAdapter.mTitleOnColor[0], mAdapter.mTitleOffColor[0], 14,
					mAdapter.mTitleTypeface[0], mAdapter.mBackgroundMaskOn[0], mAdapter.mBackgroundMaskOff[0], mAdapter.mDividerColor, mAdapter.mDividerType,
					mAdapter.mSubsectionsSelectedBackgroundColor[0], true);

			mCellView.showBottomDivider(true);
			mCellView.showTopDivider(false);

			mCellView.refresh(Languages.getMyAccount(), mAdapter.mIconsOn[0], mAdapter.mIconsOff[0]);
			mCellView.setStillSelected(false);
			mCellView.setOnClickListener(clickListener);
			menuHeader.addView(mCellView);
			ViewGroup.LayoutParams lParam = menuHeader.getLayoutParams();
			lParam.height = getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height);
			menuHeader.setLayoutParams(lParam);

			title.setVisibility(View.GONE);
			banner.setVisibility(View.GONE);
		}
		else if (Settings.getGbsettingsRootMenuNoheader())
		{
			menuHeader.setVisibility(View.GONE);
		}

		/*
		 * Try to position the list elements in the center of the screen if able to
		 */
		double numberOfCellsWillBeShown = mAdapter.mTargets.length;

		// The fraction adds spare room so the list is only centered when it fits with a margin.
		// With 5 sections and a header the estimate is 5 + 0.3 + 1 = 6.3 cells.
		numberOfCellsWillBeShown += 0.3; // Even if there is not "top cell" then have a little margin
		if (!Settings.getGbsettingsRootMenuNoheader())
			numberOfCellsWillBeShown += 1.0;

		// Centering is skipped when the estimated height reaches the screen height, so a long list
		// stays top-aligned and scrolls.
		if (Settings.getGbsettingsRootMenuIscentered() && cellHeight * numberOfCellsWillBeShown < screenHeight)
		{
			// Center the list vertically in its container
			LayoutParams listLayoutParam = (LayoutParams) mMenuList.getLayoutParams();
			listLayoutParam.addRule(CENTER_VERTICAL);
			mMenuList.setLayoutParams(listLayoutParam);
			/*
			 * Because we add a header to the SwipeMenuCell, the center will be a little off, compensate that!
			 */
			LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The account cell sits in the header above the list, so the container is pushed down
			// by one cell height to keep the list visually centered.
			if (Settings.getGbsettingsLoginHookuserprofile() && Settings.getGbsettingsRootMenuNoheader())
			{
				containerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.swipe_menu_cell_height);
			}
			listContainer.setLayoutParams(containerParams);
		}
	}

	/**
	 * Closes all the expandableListView's groups
	 */
	public void closeAllGroups()
	{
		// The loop collapses every group the adapter reports. It relies on initUI having run
		// first, because mAdapter and mMenuList stay null until then.
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
		{
			mMenuList.collapseGroup(i);
		}
	}

	/**
	 * Returns the mAdapter of mMenuList
	 */
	public SwipeListMenuAdapter getSwipeMenuAdapter()
	{
		return mAdapter;
	}

	/**
	 * Returns the expandableListView
	 */
	public ExpandableListView getSwipeMenuExpandableListView()
	{
		return mMenuList;
	}
}
