/*
 * A list cell that shows one photo as a square image with an optional title and a relative date,
 * plus a share/comment/favorite toolbar that is overlaid on the image and toggled by tapping it.
 * initUI must run once to look up the child views, style them and wire the toolbar and tap
 * handler. After that, refresh rebinds the cell to a photo and adapter position and restores
 * toolbar visibility from the flag the caller passes. The adapter records which position has its
 * toolbar open. Toolbar clicks come back through notifyToolbarButtonClicked, which acts on the
 * photo and activity stored by the latest refresh.
 */
package com.obvizo.v2.core.photos.list.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListInstagramCell extends CommonSpacedCell implements AbstractToolbar.CommonToolbarListener {

	private SquareImageView mIcon;
	private TextView mTitle;
	private TextView mDate;
	private TextView mDescription;
	private PhotoListInstagramToolbar mToolbar;
	private GBPhoto mCurrentPhoto;

	private Activity mActivity;

	private String mSectionId;

	private PhotoListInstagramAdapter mAdapter;
	
	/**
	 * Adapter position from the latest refresh; it is reported to the adapter when this cell's
	 * toolbar is opened.
	 */
	private int myPosition = 0;
	
	int logCount = 0; 
	
	/**
	 * Each constructor inflates the same cell layout into the inherited mContent container, which
	 * the super call has to provide.
	 */
	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
		
	}

	public PhotoListInstagramCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}
	
	/**
	 * Must be called before refresh, because refresh and the tap handler use the views looked up
	 * here; when align is true, the title and date are right-aligned.
	 */
	public void initUI(int bgColor, int separatorColor, int titleColor, int titleSize, String titleFont,
			int dateColor, int dateSize, String dateFont, String sectionId, boolean align, PhotoListInstagramAdapter adapter, int margin) {
		super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0, bgColor, margin);
		
		mIcon = (SquareImageView)findViewById(R.id.photo_icon);
		mTitle = (TextView)findViewById(R.id.photo_title);
		mTitle.setTextColor(titleColor);
		mTitle.setTextSize(titleSize);
		mTitle.setTypeface(DataManager.instance().getTypeface(titleFont));
		
		mDate = (TextView)findViewById(R.id.photo_date);
		mDate.setTextColor(dateColor);
		mDate.setTextSize(dateSize);
		mDate.setTypeface(DataManager.instance().getTypeface(dateFont));
		
		mDescription = (TextView)findViewById(R.id.photo_descritpion);
		
		setCustomPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left));
		
		mToolbar = (PhotoListInstagramToolbar)findViewById(R.id.photo_toolbar);
		mToolbar.initUI(getContext(), sectionId, this);
		// The toolbar starts hidden, and each refresh then shows or hides it without animation.
		mToolbar.setVisibility(View.INVISIBLE);
		
		mAdapter = adapter;
		
		// Tapping the image toggles the toolbar; the adapter keeps track of which cell shows it
		mIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An open toolbar is closed and the adapter index is cleared to -1. Otherwise the
				// adapter is asked to check for another open toolbar before this position is
				// recorded as the shown index.
				if(mToolbar.isShown()){
					hideToolbar(true);
					mAdapter.setToolbarShownIndex(-1);
				} else{
					showToolbar(true);
					mAdapter.checkToolbarIsNotAlreadyShown();
					mAdapter.setToolbarShownIndex(myPosition);
				}
			}
		});
		
		if (align){
			mTitle.setGravity(Gravity.RIGHT);
			mDate.setGravity(Gravity.RIGHT);
		}
		
		mSectionId = sectionId;
	}
	
	/**
	 * The item is cast to GBPhoto, so any other GBItem type throws here; bmp is passed through to
	 * the image loader.
	 */
	public void refresh(GBItem item, Bitmap bmp, Activity activity, int myPosition, boolean toolbarShown){
		mCurrentPhoto = (GBPhoto)item;


		GBLog.d(null, "!!! " + logCount++);
		
		DataManager.instance().loadItemImage(mCurrentPhoto.getPhotoImage().getUrl(), mIcon, bmp, false, true, false);

			
		// A null or empty title hides the view. The else branch sets it visible again, because an
		// earlier refresh may have hidden it.
		if (mCurrentPhoto.getTitle() == null || mCurrentPhoto.getTitle().length() == 0){
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(mCurrentPhoto.getTitle());
		}
		
		mDate.setText(mCurrentPhoto.getAgoString());
		
		this.myPosition = myPosition;
		
		this.mActivity = activity;
		
		// The favorite button is re-synced from DataManager on every rebind, so it reflects stored
		// state rather than what the previous photo showed.
		mToolbar.setFavoriteSelected(DataManager.instance().isFavorite(mCurrentPhoto));
		
		if (toolbarShown) {
			showToolbar(false);
		} else {
		
			hideToolbar(false);
		}
	}
	
	/**
	 * Visibility changes first; the optional 400 ms fade from alpha 1 to 0 then plays on the
	 * hidden view. Clearing the filter with TRANSPARENT removes the darkening added by
	 * showToolbar.
	 */
	public void hideToolbar(boolean animate){
		mToolbar.setVisibility(View.INVISIBLE);
		if (animate){
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(400);
			mToolbar.setAnimation(animation);
			animation.start();
		}
		
		mIcon.setColorFilter(Color.TRANSPARENT);

	}
	
	private void showToolbar(boolean animate){
		mToolbar.setVisibility(View.VISIBLE);
		if(animate){
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(400);
			mToolbar.setAnimation(animation);
			animation.start();
		}
		
		// A translucent dark tint over the image while the toolbar is shown.
		mIcon.setColorFilter(Color.parseColor("#77000000"));
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		switch (item.getType()){
		case SHARE:
			IntentUtils.share(mActivity,
					mCurrentPhoto.getContent(),
					mCurrentPhoto.getUrl(),
					mCurrentPhoto.getId(),
					mSectionId);
			break;
		case COMMENT:
			CommentListActivity.startActivity(
					mActivity,
					mSectionId,
					mCurrentPhoto.getCommentsUrl(),
					mCurrentPhoto.getCommentsPostUrl(),
					mCurrentPhoto.getId(),
					mCurrentPhoto.getTitle()
					);
			break;
		case FAVORITE:
			// The selection state picks the toggle direction, and only adding a favorite is
			// tracked in stats. The final state is read back from DataManager rather than flipped,
			// so the button matches what was actually stored.
			if (item.isSelected()){
				DataManager.instance().deleteFavorite(mCurrentPhoto);
			} else {
				DataManager.instance().addFavorite(mCurrentPhoto, mSectionId);
				StatsManager.getInstance().trackItemFavorite(mCurrentPhoto, mSectionId, mCurrentPhoto.getUrlPhoto());
			}
			item.setSelected(DataManager.instance().isFavorite(mCurrentPhoto));
			break;
		}
	}

}
