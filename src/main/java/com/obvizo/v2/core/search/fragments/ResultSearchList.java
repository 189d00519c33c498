/*
 * A search results screen in fragment form. onCreateView hides the category and circle-band parts
 * of the parent screen, styles a no-result label and wires a ResultSearchListAdapter to the list.
 * It then asks DataManager to fetch items for mSearchUrl, with this fragment as the callback.
 * Results come back through itemsRetrieved or itemsNotRetrieved, which fill the item list shared
 * with the adapter or show the label. A row click picks a detail activity from the section type
 * and detail template and hands it the items and the selected index. onScroll keeps the navbar in
 * step with the leading spacer row as it scrolls out.
 */
package com.obvizo.v2.core.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.search.adapters.ResultSearchListAdapter;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class ResultSearchList extends SearchNavbarListFragment implements
		AbsListView.OnScrollListener {

	private static final String TAG = ResultSearchList.class.getSimpleName();

	private ListView searchList;
	/**
	 * The scale sent as the end value of the last navbar scale animation, reused as the start of
	 * the next one. It begins at 0.
	 */
	private float previousUnderNavBarScaleY;
	/**
	 * True only when the section's navbar effect is HIDE. Only then does scrolling move or hide
	 * the navbar.
	 */
	private boolean navBarDisparition;
	private int navBarHeight;
	private int screenWidth;
	private TextView noResult;

	/**
	 * Default empty constructor
	 */
	public ResultSearchList() {
		super();
	}
	
	/**
	 * @param sectionIndex
	 *            the id of the section to be managed
	 * @param subsectionIndex
	 *            the index of the subsection to be managed
	 */
	public ResultSearchList(String sectionIndex, int subsectionIndex) {
		super(sectionIndex, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent builds the screen. This layout is added inside its content view, and the
		// views below are looked up from the returned root.
		View result = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.result_search_list, getContentView(), true);

		mCircleBand.setVisibility(View.GONE);
		mCategorieDropdown.setVisibility(View.GONE);
		mCategoryPagerIndicator.setVisibility(View.GONE);
		mCategorieIconCircleBand.setVisibility(View.GONE);
		mUnderNavbar.setVisibility(View.GONE);
		mNavbar.showCircleBandArrow(false);

		Resources r = getResources();
		final DisplayMetrics metrics = r.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		navBarHeight = r.getDimensionPixelOffset(R.dimen.navbar_height);
		navBarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
    	int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
    	int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
    	int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		noResult = (TextView) result.findViewById(R.id.search_noresult);
		noResult.setText(Languages.getSearchNoresult());
		noResult.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		noResult.setBackgroundColor(UiUtils.addOpacity(
				Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
        RelativeLayout.LayoutParams paramsNoResult = (RelativeLayout.LayoutParams) noResult.getLayoutParams();
        // The label sits below the navbar plus the section's top margin. With a 48 px navbar and a
        // top margin of 10, its top margin is 58.
        paramsNoResult.topMargin = navBarHeight + marginTop;
    	paramsNoResult.leftMargin = marginLeft;
		paramsNoResult.rightMargin = marginRight;
		paramsNoResult.bottomMargin = marginBottom;
		noResult.setLayoutParams(paramsNoResult);
	
		searchList = (ListView) result.findViewById(R.id.search_list);
		RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams) searchList.getLayoutParams();
		// The side margins move the whole list. The top and bottom margins become padding, and
		// clipToPadding false lets rows scroll through that padding instead of being cut at it.
		paramsList.setMargins(marginLeft, 0, marginRight, 0);
		searchList.setPadding(0, marginTop, 0, marginBottom);
		searchList.setClipToPadding(false);
		searchList.setAdapter(new ResultSearchListAdapter(this, mSectionId));
		searchList.setOnScrollListener(this);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent detailIntent = null;

				SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
				SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(mSectionId);
				// Drops the leading spacer row, so a click on position 1 selects item 0.
				int offsetPosition = position - 1;

				switch (type) {
				case ARTICLE:
					if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
						detailIntent = new Intent(getActivity(),
								ArticleDetailToolbarUpActivity.class);
					} else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
						detailIntent = new Intent(getActivity(),
								ArticleDetailToolbarAndroidActivity.class);
					} else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
						detailIntent = new Intent(getActivity(),
								ArticleDetailToolbarSwipeActivity.class);
					} else {
						detailIntent = new Intent(getActivity(),
								ArticleDetailClassicActivity.class);
					}
					break;

				case SOUND:
					// Sound sections also accept the article swipe and android templates. Any
					// other template opens the toolbar-up sound screen.
					if (detailTemplate == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE
							|| detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
						detailIntent = new Intent(getActivity(),
								SoundPodcastDetailToolbarSwipeActivity.class);
					} else if (detailTemplate == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID
							|| detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
						detailIntent = new Intent(getActivity(),
								SoundPodcastDetailToolbarAndroidActivity.class);
					} else {
						detailIntent = new Intent(getActivity(),
								SoundPodcastDetailToolbarUpActivity.class);
					}
					break;

				case PHOTO:
					detailIntent = new Intent(getActivity(),
							PhotoDetailActivity.class);
					break;

				case VIDEO:
					if (detailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
						detailIntent = new Intent(getActivity(),
								VideoDetailToolbarUpActivity.class);
					} else if (detailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
						detailIntent = new Intent(getActivity(),
								VideoDetailToolbarAndroidActivity.class);
					} else if (detailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
						detailIntent = new Intent(getActivity(),
								VideoDetailToolbarSwipeActivity.class);
					} else {
						detailIntent = new Intent(getActivity(),
								VideoDetailClassicActivity.class);
					}
					break;

				default:
					break;
				}

				// Article, photo and video screens get only the list of item ids. Sound screens
				// get the full items list as parcelables. Both go under the same "items" key.
				if (type == SettingsConstants.ModuleType.ARTICLE || type == SettingsConstants.ModuleType.PHOTO || type == SettingsConstants.ModuleType.VIDEO) {
					// Looking for ArrayList Ids
					int nbItems = getmItemsList().size();
					ArrayList<String> ids = new ArrayList<String>(nbItems);
					for (int i = 0; i < nbItems; i++) {
						ids.add(getmItemsList().get(i).getId());
					}

					detailIntent.putStringArrayListExtra("items", ids);
				} else {
					// Send the ArrayList Items to detail screen
					detailIntent.putParcelableArrayListExtra("items",
							getmItemsList());
				}

				// selectedItem is an index into the "items" extra, and sectionIndex carries the
				// section id string.
				detailIntent.putExtra("selectedItem", offsetPosition)
						.putExtra("sectionIndex", mSectionId);
				detailIntent.putExtra("subsectionIndex", mSubsectionIndex);
				
				Activity a = getActivity();
				GBLog.w(TAG, a.getClass().getName());
				
				a.startActivity(detailIntent);
			}
		});
		
		// The fetch is asynchronous, and this fragment receives the outcome through itemsRetrieved
		// or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSearchUrl, mSectionId, mSubsectionIndex, mSortingName, false, false, false, true);
		
		return result;
	}

	@Override
	public void itemsNotRetrieved() {
		noResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// New items are appended to the list the adapter reads, then the adapter is told to
		// redraw. A non-empty result never hides the no-result label again.
		if (container.items.size() > 0) {
			getmItemsList().addAll(container.items);
			((BaseAdapter) searchList.getAdapter()).notifyDataSetChanged();
		} else {
			noResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Nothing moves while there are no results.
		if (!getmItemsList().isEmpty()) {
			int bottom = mFirstCell.getBottom();

			// Once the spacer row is off screen, the under-navbar is shrunk to nothing and hidden.
			// With the HIDE effect, the navbar is also placed one navbar height above the top and
			// hidden.
			if (!mFirstCell.isShown()) {
				mUnderNavbar.layout(0, 0, 0, 0);
				mUnderNavbar.setVisibility(View.INVISIBLE);
				if (navBarDisparition) {
					mNavbar.layout(0, -navBarHeight, 0, 0);
					mNavbar.setVisibility(View.INVISIBLE);
					GBLog.d(TAG, "mNavbar CACHEE / " + mNavbar.getBottom());
				}

			} else {
				if (navBarDisparition) {
					// The scale is taken from the spacer row's bottom before clamping, then capped
					// at 1. With a 100 px navbar and the spacer bottom at 40, the scale is 0.4 and
					// the navbar spans -60 to 40. A bottom of 150 is clamped to 100 and the scale
					// is capped at 1.
					float currentUnderNavBarScaleY = ((float) Math.abs(bottom))
							/ (float) navBarHeight;

					if (bottom < 0) {
						bottom = 0;
					}
					if (bottom > navBarHeight) {
						bottom = navBarHeight;
					}

					GBLog.d(TAG, "navBarBottom = " + bottom);

					if (currentUnderNavBarScaleY > 1) {
						currentUnderNavBarScaleY = 1;
					}

					final CommonNavbar navBar = mNavbar;
					
					// The navbar container and its background image are laid out directly so they
					// slide with the spacer row's bottom edge. Their layout params are not
					// changed, so a later layout pass of the parent can reset these positions.
					navBar.getContainer().layout(0, bottom - navBarHeight,
							screenWidth, bottom);
					navBar.getBackgroundImage().layout(0, bottom - navBarHeight,
							screenWidth, bottom);
					
					navBar.checkNavBarLayout(bottom);
					navBar.setAspectScaleAnim(previousUnderNavBarScaleY,
							currentUnderNavBarScaleY);

					// Saved so the next scroll event animates from the scale reached now.
					previousUnderNavBarScaleY = currentUnderNavBarScaleY;
				}
				// The navbar is shown whenever the spacer row is visible, whatever the navbar
				// effect.
				mNavbar.setVisibility(View.VISIBLE);
				GBLog.d(TAG, "mNavbar VISIBLE / " + mNavbar.getBottom());
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
