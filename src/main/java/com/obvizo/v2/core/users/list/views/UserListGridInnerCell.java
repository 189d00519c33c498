/*
 * A single user tile in a grid row: each constructor inflates the cell layout into the view
 * itself, initUI must then be called once to find the child views and apply fonts, colours,
 * borders and the click listener, and refresh can be called repeatedly to bind a user or hide the
 * tile. The flags stored by initUI decide what refresh writes into the distance line. mPosition,
 * set by refresh, is the value the click listener reports. showBorders uses the border views
 * looked up in initUI, so it must come after initUI.
 */
package com.obvizo.v2.core.users.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.models.GBUser;

public class UserListGridInnerCell extends RelativeLayout{

	private ImageView mUserPhoto;
	private TextView mDisplayName;
	private TextView mDistance;
	private View mTopBorder,mLeftBorder,mRightBorder,mBottomBorder;
	/**
	 * Whether refresh loads the user photo; stays in step with the photo view's visibility.
	 */
	private boolean mShowThumb;
	private boolean mShowDistance;
	private boolean mShowDate;
	/**
	 * List index of the user last bound by refresh; a null item does not update it, so it keeps
	 * the previous value.
	 */
	private int mPosition;
	

	public UserListGridInnerCell(Context context) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.users_list_grid_cell, this, true);
	}

	public UserListGridInnerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.users_list_grid_cell, this, true);
	}

	public UserListGridInnerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.users_list_grid_cell, this, true);
	}

	/**
	 * Two switches govern the text line: showDistance hides it entirely and overrides showDist and
	 * showDate, while showDist and showDate only choose what refresh writes into it. For example,
	 * showDistance false with showDist true ends with both flags false and the line GONE.
	 */
	public void initUI(Typeface titleTypeFace, int titleSize, int titleColor,Typeface distanceTypeFace, int distanceSize, int distanceColor,boolean showThumb,boolean showDistance,
			int backRes,int borderColor,boolean showDist,boolean showDate,boolean bigScreen,final UsersListGridBigScreenAdapter.UserGridListener listener,boolean isRtl){
		
		mShowDistance = showDist;
		mShowDate = showDate;
		mShowThumb = showThumb;
		mDisplayName = (TextView) findViewById(R.id.user_displayname);
		mUserPhoto = (ImageView) findViewById(R.id.user_photo);
		mDistance = (TextView) findViewById(R.id.user_distance);
		// Only big-screen tiles that show a thumbnail get the taller photo height from the
		// dimension resource; otherwise the layout's own height is kept.
		if(bigScreen && mShowThumb){
			LayoutParams params = (LayoutParams) mUserPhoto.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.user_grid_big_screen_thumb_h);
			mUserPhoto.setLayoutParams(params);
		}
		mDisplayName.setTypeface(titleTypeFace);
		mDisplayName.setTextSize(titleSize);
		mDisplayName.setTextColor(titleColor);
		mDistance.setTypeface(distanceTypeFace);
		mDistance.setTextSize(distanceSize);
		mDistance.setTextColor(distanceColor);
		if(!showDistance){
			mShowDate = false;
			mShowDistance = false;
			mDistance.setVisibility(View.GONE);
		}
		if(!showThumb){
			mUserPhoto.setVisibility(View.GONE);
		}
		
		if (isRtl) {
			mDisplayName.setGravity(Gravity.RIGHT);
		}
		
		setBackgroundColor(backRes);
		
		// The listener reads mPosition when the click happens, not when initUI runs, so it always
		// reports the index from the latest non-null refresh.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onClickItem(mPosition);
				
			}
		});
		
		// The four border views must exist in the inflated layout, since they are coloured
		// immediately and later toggled by showBorders.
		mTopBorder = findViewById(R.id.cell_border_top);
		mLeftBorder = findViewById(R.id.cell_border_left);
		mRightBorder = findViewById(R.id.cell_border_right);
		mBottomBorder = findViewById(R.id.cell_border_bottom);
		
		mTopBorder.setBackgroundColor(borderColor);
		mLeftBorder.setBackgroundColor(borderColor);
		mRightBorder.setBackgroundColor(borderColor);
		mBottomBorder.setBackgroundColor(borderColor);
	}
	
	/**
	 * A null item hides the tile with INVISIBLE rather than GONE, so it keeps its space and the
	 * other tiles in the row keep their widths.
	 */
	public void refresh(GBUser item,Bitmap defaultIcon,int position){
		
		if(item == null){
			setVisibility(View.INVISIBLE);
		}else{
			mPosition = position;
			setVisibility(View.VISIBLE);
			mDisplayName.setText(item.getDisplayName());
			if(mShowThumb){
				DataManager.instance().loadItemImage(item.getUrlPhoto(), mUserPhoto, defaultIcon);
			}
			// Priority is distance, then date, then blank. Example: mShowDistance true with an
			// invalid distance string and mShowDate true shows the ago string instead.
			if(mShowDistance && Utils.isStringValid(item.getDistanceString())){
				mDistance.setText(item.getDistanceString());
			}else if(mShowDate){
				mDistance.setText(item.getAgoString());
			}else{
				// A space is still written so text from an earlier refresh does not remain.
				mDistance.setText(" ");
			}
		}
		
	}
	
	
	
	/**
	 * Each hidden side uses GONE, so only the visible borders take up space in the tile.
	 */
	public void showBorders(boolean left,boolean top,boolean right,boolean bottom){
		mLeftBorder.setVisibility(left? View.VISIBLE:View.GONE);
		mTopBorder.setVisibility(top? View.VISIBLE:View.GONE);
		mRightBorder.setVisibility(right? View.VISIBLE:View.GONE);
		mBottomBorder.setVisibility(bottom? View.VISIBLE:View.GONE);
	}

}
