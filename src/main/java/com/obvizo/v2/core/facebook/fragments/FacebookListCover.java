/*
 * Shows a section's Facebook feed as a list under a page banner that shrinks and fades as the list
 * scrolls. onCreateView builds the views, wires the swipe layout callbacks, sets the adapter and
 * requests items. The answer comes back through itemsRetrieved, which replaces or appends items,
 * renumbers item types, refreshes the adapter and then fills the banner in initFirstCell, or
 * through itemsNotRetrieved. Once the user has dragged the list, each scroll runs onListScroll and
 * setAnimationScrollingList to resize the banner, and moves the under-navbar and navbar margins;
 * mVisible carries the banner state to isHeaderVisible.
 */
package com.obvizo.v2.core.facebook.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.facebook.adapters.FacebookListCoverAdapter;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBFacebookPageinfo;
import com.obvizo.v2.models.GBItem;

import java.util.Map;

public class FacebookListCover extends SimpleNavbarListFragment implements SwipeRefreshLayout.Callbacks, SwipeRefreshLayout.HeaderListener{
	static final String TAG = "FacebookListCover";

	private SwipeRefreshLayout mSwipeLayout;
	private FacebookListCoverPageInfosCell mBannerFirstCell;
	private ListView mFacebookListView;
	private FacebookListCoverAdapter mAdapter;
	private GBFacebookPageinfo mPageInfos;
	/**
	 * Maps each item type string to a number given in order of first appearance; cleared and
	 * rebuilt on every successful load.
	 */
	private Map<String,Integer> itemsTypes = new ArrayMap<String, Integer>(0);
	/**
	 * Full banner height in pixels; scroll offsets at or past this value hide the banner.
	 */
	private int firstCellHeight;
	/**
	 * True only while the banner is at its full height; returned by isHeaderVisible.
	 */
	private boolean mVisible = true;
	/**
	 * Last banner height applied, so layout params and alphas are reset only when the height
	 * really changes.
	 */
	private int mOldBottom;


	public FacebookListCover(String id, int index) {
		super(id, index);
	}

	public FacebookListCover() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The fragment layout goes into the parent's content view and must be inflated before the
		// findViewById calls below.
		inflater.inflate(R.layout.common_list_facebook_separated_fragment,getContentView(), true);
		mBannerFirstCell = (FacebookListCoverPageInfosCell) v.findViewById(R.id.facebook_list_new_photo_banner_first_cell);
		Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		mUnderNavBarRef = mFirstCell;

		// The navbar itself follows the scroll only when the section's navbar effect is HIDE.
		mNavbarDisparition = mNavBarEffect == SettingsConstants.NavbarEffect.HIDE;

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate,
				Settings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mSwipeLayout.setHeaderListener(this);
		//PULL TO REFRESH

		mFacebookListView = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mFacebookListView);
						
		firstCellHeight = getResources().getDimensionPixelSize(R.dimen.facebook_cell_pageinfo_cover_h);

		
		// A fully transparent divider removes the visible line between rows.
		mFacebookListView.setDivider(new ColorDrawable(0x00000000));

		mFacebookListView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 0, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), 0);

		mFacebookListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mAdapter = new FacebookListCoverAdapter(this, this.getActivity(), mSectionId);

		mFacebookListView.setAdapter(mAdapter);

		//Auto Positionning
		mFacebookListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll effects start only after the user has dragged the list; until then
				// onScroll does nothing.
				if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
					mUserScrolled=true;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(mUserScrolled){

					onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

					// With the anchor off screen, the under-navbar is pushed up by its whole
					// height and a hiding navbar is reset to margin 0.
					if(!mUnderNavBarRef.isShown()){
						setUnderNavbarMargin(-mUnderNavbarHeight);
						if(mNavbarDisparition) {
							setNavbarMargin(0);
						}

					} else{
						int anchorBottom = mUnderNavBarRef.getBottom();
						// Clamps the anchor bottom to 0..mUnderNavbarHeight; with a height of 100,
						// a bottom of 150 gives 100, 40 gives 40 and -20 gives 0.
						int currentAnchorTop = anchorBottom>mUnderNavbarHeight?mUnderNavbarHeight:anchorBottom; // > max
						currentAnchorTop = currentAnchorTop<0?0:currentAnchorTop; // < min
						setUnderNavbarMargin(currentAnchorTop);
						if(mNavbarDisparition) {
							setNavbarMargin(currentAnchorTop);


							// Scale is the fraction of the under-navbar height shown, e.g. 40 /
							// 100 = 0.4; it animates from the previous value so successive scroll
							// events chain smoothly.
							float currentScaleY = Math.abs((float)currentAnchorTop)/mUnderNavbarHeight;
							currentScaleY = currentScaleY>1?1:currentScaleY;
							mNavbar.setAspectScaleAnim(mPreviousScaleY, currentScaleY);
							mPreviousScaleY = currentScaleY;

							mNavbar.checkNavBarLayout(anchorBottom);
						}
					}

				}
			}

		});

		// Requests the section's items with this fragment as listener; the answer arrives through
		// itemsRetrieved or itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return v;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		GBLog.i(TAG, "itemsRetrieved ");
		
		unlockFromGoneFishing(mFacebookListView, mAdapter);

		// Manage Pull to refresh
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
			getmItemsList().clear();
		}

		nextPage = itemsContainer.nextPage;
		// Load more stays offered only while the result carries a next page; null turns it off.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		// Manage Pull to refresh

		getmItemsList().addAll(itemsContainer.items);
		
		setmPageInfos((GBFacebookPageinfo) itemsContainer.infos);
		
		// Type numbers start at 1; types photo, link, photo give photo=1 and link=2.
		int type = 1;
		getItemsTypes().clear();
		
		for (GBItem newsPaper : getmItemsList()) {
			String key = newsPaper.getType();				

			if (!getItemsTypes().containsKey(key)) {
				getItemsTypes().put(key, type++);
			}
		}
		((BaseAdapter) mFacebookListView.getAdapter()).notifyDataSetChanged();

		// We have all items
		initFirstCell();
	}

	/**
	 * Styles the banner from the section's settings, then fills it from the page infos of the last
	 * load, or hides it when none came back.
	 */
	private void initFirstCell() {
		GBLog.i(TAG, "initFirstCell ");
		
		Typeface tfTitleAndDesc = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsBannerTextfontUrl(mSectionId));
		int titleSize = Settings.getGbsettingsSectionsBannerTextfontSize(mSectionId);
		int colorTitle = Settings.getGbsettingsSectionsBannerTextfontColor(mSectionId);
		
		Typeface tfSubTitle = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		int overlay = UiUtils.addOpacity(
				Settings.getGbsettingsSectionsBannerBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsBannerBackgroundopacity(mSectionId));
		
		boolean rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mBannerFirstCell.initUI(mSectionId, tfTitleAndDesc, titleSize, colorTitle, tfSubTitle, overlay, rtl);

		if (getmPageInfos() != null) {
			String urlThumb = getmPageInfos().getThumbnail();
			String urlBanner = getmPageInfos().getCover();

			mBannerFirstCell.refresh(getmPageInfos(), urlThumb, urlBanner);

			// Restores the full banner height and clears the margins, undoing any shrink left by
			// earlier scrolling; the cast requires the banner to sit in a RelativeLayout.
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mBannerFirstCell.getLayoutParams();
			rl.height = firstCellHeight;
			rl.setMargins(0, 0, 0, 0);
			mBannerFirstCell.setLayoutParams(rl);
		} else {
			mFacebookListView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), 0, Settings.getGbsettingsSectionsMarginRight(mSectionId, true), 0);
			// INVISIBLE hides the banner but keeps the space it takes in the layout.
			mBannerFirstCell.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void itemsNotRetrieved() {

		// Stops whichever spinner is running so the swipe layout does not stay in a loading state.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}

		
		// Only when the app is deactivated is load more turned off and the list passed to
		// processGoneFishing.
		if(DataManager.instance().isAppDeactivate()){
			mSwipeLayout.setLoadMoreEnabled(false);
			processGoneFishing(mFacebookListView);
		}
	}

	public GBFacebookPageinfo getmPageInfos() {
		return mPageInfos;
	}

	public void setmPageInfos(GBFacebookPageinfo mPageInfos) {
		this.mPageInfos = mPageInfos;
	}

	public Map<String,Integer> getItemsTypes() {
		return itemsTypes ;
	}

	/**
	 * Estimates the scroll offset from the first visible child: how far it is pushed above the
	 * top, plus its own height once the first item has left; with the first item 80px up, top is
	 * 80, and with item 2 at top -30 and height 200, top is 230.
	 */
	public void onListScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {


		View cell = mFacebookListView.getChildAt(0);
		int top = 0;
		if (cell != null) {
			top = -cell.getTop();

			if (firstVisibleItem != 0) {
				top += cell.getHeight();
			}

			GBLog.i(TAG, "scrollListY " + top);
			
			setAnimationScrollingList(top);
		}
	}

	/**
	 * Hides the banner once top reaches firstCellHeight, otherwise shrinks it to firstCellHeight -
	 * top and crossfades its images.
	 */
	public void setAnimationScrollingList(int top) {
		if (top >= firstCellHeight) {
			mBannerFirstCell.setVisibility(View.INVISIBLE);	
			mVisible = false;
		} else {
			mBannerFirstCell.setVisibility(View.VISIBLE);
			int bottom = firstCellHeight - top;
			if(bottom != mOldBottom) {
				ViewGroup.LayoutParams lp = mBannerFirstCell.getLayoutParams();
				lp.height = bottom;
				mBannerFirstCell.setLayoutParams(lp);

				// Alpha reaches 1 at half the banner height; with firstCellHeight 300 and top 60,
				// the height is 240, the blur alpha 0.4 and the info container 0.6, while any top
				// of 150 or more gives 1 and 0.
				float alpha = top * 2f / firstCellHeight;
				alpha = alpha > 1f ? 1f : alpha;
				alpha = alpha < 0.0f ? 0.0f : alpha;
				mBannerFirstCell.setAlphaBlurImage(alpha);
				Utils.setAlphaForAllApi(mBannerFirstCell.getInfoContainer(), 1f - alpha);

				mOldBottom = bottom;
				// Only a top of 0 leaves the banner at full height and marks it visible.
				mVisible = lp.height == firstCellHeight;
			}
		}
	}

	/**
	 * Reports to the swipe layout, through HeaderListener, whether the banner is fully expanded.
	 */
	@Override
	public boolean isHeaderVisible() {
		return mVisible;
	}
};
