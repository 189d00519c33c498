/*
 * Shows the user's bookmarked items as a styled list, with an empty-state panel, an Edit/Finish
 * navbar button and an ad banner. mFavoritesMap is the data source: the adapter reads it through
 * getFavoritesList. The map is reloaded from DataManager on resume, when a delete dialog closes
 * and after a deleted row has faded, and each reload is followed by notifyDataSetChanged and
 * refreshLayoutComponents. A delete tap removes the bookmark at once, or for a downloaded or
 * downloading item asks whether to drop the bookmark or only the cached file. Deleting disables
 * the list, fades the row, reloads the data and slides the remaining rows from their recorded tops
 * to their new ones before enabling the list again.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkListClassic extends SimpleNavbarFragment implements BookmarkListClassicAdapter.BookmarkRemoveItemListener, AdsManagerListener {
		
	private static final String TAG = BookmarkListClassic.class.getSimpleName();
	
	private BookmarkListClassicAdapter mAdapter;
	
	private RelativeLayout emptyContainer;
	private ListView favoritesList;
	
	private int mButtonBackgroundColor = 0;
	
	/**
	 * Filled when the fragment is constructed and reloaded after each change; the list shows items
	 * in this map's key iteration order.
	 */
	private Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();
	private AdsBannerManager bannerManager;
	
	public BookmarkListClassic() {
		super();
	}
	
	public BookmarkListClassic(String pSectionId, int pSectionIndex) {
		super(pSectionId, pSectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.bookmark_list_classic_fragment, getContentView(), true);

        int listMarginsLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top margin also adds the navbar height, so content starts below the navbar.
        int listMarginsTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + getResources().getDimensionPixelOffset(R.dimen.navbar_height);
        int listMarginsRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int listMarginsBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mButtonBackgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(mSectionId);
		mButtonBackgroundColor = UiUtils.addOpacity(mButtonBackgroundColor, opacity);
        
        emptyContainer = (RelativeLayout)view.findViewById(R.id.bookmarks_empty);
        
        float listBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        int listBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), listBackgroundOpacity);
        emptyContainer.setBackgroundColor(listBackgroundColor);
        
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyLayoutParams.setMargins(listMarginsLeft, listMarginsTop, listMarginsRight, listMarginsBottom);
        emptyContainer.setLayoutParams(emptyLayoutParams);
        
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
        view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
        
        TextView noContentText = (TextView)view.findViewById(R.id.bookmark_nocontent_text);
        noContentText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
        noContentText.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        noContentText.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        noContentText.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));
        
        favoritesList = (ListView)view.findViewById(R.id.boorkmarks_list);
        UiUtils.reinitListView(favoritesList);
        
        // The empty panel takes all four margins as margins, while the list takes only the side
        // ones and applies top and bottom as padding inside the ListView.
        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listLayoutParams.setMargins(listMarginsLeft, 0, listMarginsRight, 0);
        favoritesList.setLayoutParams(listLayoutParams);

        favoritesList.setPadding(0, listMarginsTop, 0, listMarginsBottom);
            
        mFavoritesMap = DataManager.instance().getFavorites();

        // The fragment is both the adapter's data source and its delete listener. The adapter
        // snapshots item ids on construction, so it is built after mFavoritesMap is reloaded
        // above.
        mAdapter = new BookmarkListClassicAdapter(this, getActivity(), mSectionId, this);

        favoritesList.setAdapter(mAdapter);

        favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int pos, long id) {
				Intent intent = new Intent(getActivity(), BookmarkDetailActivity.class);
				// Built from the same map keys as getFavoritesList, so pos indexes the tapped item
				// while the map is unchanged. The same list is sent under two keys, along with the
				// position and the section id.
				ArrayList<GBItem> items = new ArrayList<GBItem>(mFavoritesMap.keySet());
				intent.putParcelableArrayListExtra("items", items);;
				intent.putParcelableArrayListExtra("items_parcel", items);;
				intent.putExtra("selectedItem", pos);
				intent.putExtra("sectionIndex", mSectionId);
                Activity activity = getActivity();
                GBLog.w(TAG, activity.getClass().getName());
                activity.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Favorites may have changed while another screen was shown, so the map is reloaded and
		// the adapter notified.
		mFavoritesMap = DataManager.instance().getFavorites();
		refreshLayoutComponents();
		((BookmarkListClassicAdapter)favoritesList.getAdapter()).notifyDataSetChanged();
		// The banner manager is created on the first resume only; later resumes refresh the
		// existing banner.
		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
		} else {
			bannerManager.refreshBanner(getActivity());
		}
	}

    /**
     * Shows the ListView or the empty view and rebuilds the Edit/Finish button
     */
	private void refreshLayoutComponents() {
		// With no favorites the list is hidden and the empty panel shown. INVISIBLE still keeps
		// both views in the layout.
		favoritesList.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		emptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		// Right buttons are removed first, so each call leaves at most one button, including the
		// call made from the button's own click. No button is added when the list is empty.
		mNavbar.removeRightButtons();
		if (mFavoritesMap.size() > 0) {
	        CommonNavbarButton b = new CommonNavbarButton(getActivity());
	        b.initUI(getActivity(), retrieveEditButtonText(), Settings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null, mButtonBackgroundColor, null, CommonNavbarButton.CommonNavbarButtonType.ROUNDED, mSectionId, ViewGroup.LayoutParams.WRAP_CONTENT, false, false);
	        mNavbar.addRightButton(b, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Toggling and then notifying makes each cell refresh with the new edit flag;
                    // the rebuild that follows swaps the label between Edit and Finish.
                    mAdapter.toggleEditMode();
                    mAdapter.notifyDataSetChanged();
                    refreshLayoutComponents();
				}
	        });
        }
    }

    private String retrieveEditButtonText() {
        return mAdapter.isEditMode() ? Languages.getFinish() : Languages.getEdit();
    }

	public List<GBItem> getFavoritesList() {
		// Returns a fresh copy on each call. The adapter calls this several times per row, and the
		// order is whatever the map's key set yields.
		return new ArrayList<GBItem>(mFavoritesMap.keySet());
	}

	@Override
	public void onAdExists(View pAdView) {
		// Earlier ad views are cleared, so the container holds only the newest one.
		mAdView.removeAllViews();
		mAdView.addView(pAdView);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdExists(GBNativeAd pAdView) {
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	@Override
	public void onDeleteTap(final GBItem item, final View view) {
		// Items that are downloaded or still downloading ask the user first; any other item is
		// unbookmarked at once and faded out.
		if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
			AlertDialog.Builder dialogDeletion = buildAlertDialogToRemovePodcast(getActivity(), item, view);
			final AlertDialog alertDialog = dialogDeletion.create();
			// Runs however the dialog closes, including a cancel, so the list is reloaded and
			// redrawn after either choice or none.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mFavoritesMap = DataManager.instance().getFavorites();
                    mAdapter.notifyDataSetChanged();
                    refreshLayoutComponents();
				}
			});
			alertDialog.show();
		} else {
			// The favorite is removed from DataManager before the fade; the local map is reloaded
			// only after the fade ends, in animateOtherViews.
			DataManager.instance().deleteFavorite(item);
			animateAlphaDeletion(view);
		}
	}
	
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final GBItem itemToUnbookmark, final View viewToDelete) {
		final AlertDialog.Builder result = new AlertDialog.Builder(context);
		// Back closes the dialog without deleting anything, and the dismiss listener set in
		// onDeleteTap still refreshes the list.
		result.setCancelable(true);
		result.setMessage(Languages.getRemoveFileOrFavorite());	
		// This choice removes both the bookmark and the downloaded file, then fades the row out.
		result.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	DataManager.instance().deleteFavorite(itemToUnbookmark);
            	GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
				animateAlphaDeletion(viewToDelete);
            	dialog.dismiss();
            }
        });
		// This choice deletes only the cached file; the bookmark stays and the row is not
		// animated.
		result.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
            	dialog.dismiss();
            }
        });
		return result;
	}

    /**
     * Simple Alpha animation that Reveal under the view deleted.
     *
     * @param viewToDelete View to Alpha out
     */
	private void animateAlphaDeletion(final View viewToDelete) {
        // Disabled so no tap reaches the list while rows fade and move. It is enabled again in
        // animateOtherViews when the first slide ends, or at once if nothing moves.
        favoritesList.setEnabled(false);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1, 0);
        // 150 ms, the same duration moveView uses for the slide that follows.
        alphaOutAnimation.setDuration(150);
        alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The relayout starts only after the fade, so the row is fully faded before the
                // data changes.
                animateOtherViews(favoritesList, viewToDelete);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        viewToDelete.startAnimation(alphaOutAnimation);

    }

	/**
	 * Records the top of every visible view except the deleted one, refreshes the data, then
	 * in a pre-draw callback slides each remaining view from its old position to its new one.
	 * The list is enabled again when the first of these animations ends.
	 */
    private void animateOtherViews(final ListView listview, final View viewToDelete) {
    	// Tops are keyed by adapter item id, not by child index, so each view can be matched again
    	// after the rows shift.
    	int firstVisiblePosition = listview.getFirstVisiblePosition();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			final View child = listview.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = mAdapter.getItemId(position);
			if (child != viewToDelete) {
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}
			
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		// Registered before the data is reloaded below, so it fires on the first draw after the
		// relayout, when the children already sit at their new positions.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed at once, so it measures this one layout only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = mAdapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					if (startTop == null) {
						// A child with no recorded top has just come into view, so it is taken to
						// start one row lower, or one row higher if it is now the first child.
						// With i 3, top 300, height 90 and divider 2, startTop is 392 and delta
						// 92.
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = top + (i > 0 ? childHeight : -childHeight);
					}
					// A row that was at 200 and now sits at 100 gets delta 100. Its translationY
					// goes from 100 to 0, so it seems to slide up from its old place.
					int delta = startTop - top;
					if (delta != 0) {
			        	// Only the first moving row carries the action that enables the list
			        	// again; every slide lasts 150 ms.
			        	Runnable endAction = firstAnimation ? new Runnable() {
							@Override
							public void run() {
								favoritesList.setEnabled(true);
							}
			        	} : null;
								
						moveView(child, 0f, 0f, delta, 0f, endAction);
						firstAnimation = false;
					}
				}
				
				// Nothing moved, so no animation will enable the list again
				if (firstAnimation) {
					favoritesList.setEnabled(true);
				}
				
				// Cleared so the next deletion starts from an empty map.
				mItemIdTopMap.clear();
				return true;
			}
            
		});
		
		// Reloading and notifying here triggers the relayout that the pre-draw listener above then
		// measures.
		mFavoritesMap = DataManager.instance().getFavorites();
		mAdapter.notifyDataSetChanged();
        refreshLayoutComponents();
	}
    
    /**
     * Animates the translation of this view.
     * @param view The view to animate.
     * @param startX The x starting translation position of the view. 
     * @param endX The x ending translation position of the view. 
     * @param startY The y starting translation position of the view. 
     * @param endY The y ending translation position of the view. 
     * @param endAction An action to run when the animation ends.
     */
    private void moveView(View view, float startX, float endX, float startY, float endY, Runnable endAction)
    {
    	view.animate().setDuration(150);
        // Each axis gets its own animator only when its start and end differ. The caller here
        // passes equal X values, so only the Y animator runs.
        if (startX != endX) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);
            // Cleared after use so the action runs once, even when both axes animate.
            endAction = null;
        }
        if (startY != endY) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
            anim.setDuration(150);
            anim.start();
            setAnimatorEndAction(anim, endAction);
        }
    }
    
    /**
     * Adds a listener to an Animator to run an arbitrary action at the end of the animation.
     * @param animator The animator to listen to.
     * @param endAction The action to run, ignored if null.
     */
    private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
        // A null action adds no listener.
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
            	@Override
                public void onAnimationEnd(Animator animator) {
                    endAction.run();
                }
            });
        }
    }
    
    /**
     * HashMap containing <ItemId, ItemPositionTop>
     * Will be used to animate the views below the one deleted.
     */
    HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
}
