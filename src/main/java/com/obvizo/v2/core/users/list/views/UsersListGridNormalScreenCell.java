/*
 * A normal-screen grid row holding two user tiles side by side, built in code. initUI creates the
 * left and right UserListGridInnerCell tiles with equal weights and one fixed-width spacer, styled
 * alike and passed false for the big-screen flag. It must run before showBorders or refresh, which
 * forward to both tiles. A null user passed to refresh hides that tile but keeps its half of the
 * row.
 */
package com.obvizo.v2.core.users.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.models.GBUser;

public class UsersListGridNormalScreenCell extends LinearLayout{

	private UserListGridInnerCell mLeftCell;
	private UserListGridInnerCell mRightCell;
	
	public UsersListGridNormalScreenCell(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public UsersListGridNormalScreenCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public UsersListGridNormalScreenCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initUI(Context context,boolean showThumb,boolean showSubtitle,Typeface mainTypeface, int mainSize, int mainColor, Typeface subtitleTypeface, int subtitleSize,
		         int subtitleColor, int backgroundColor, int borderColor,int horizontalSpacing,final UsersListGridBigScreenAdapter.UserGridListener listener,boolean showDist,boolean showDate,
		         boolean isRtl){
		
		// List-view layout params: full width, with the height following the taller tile.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		setOrientation(HORIZONTAL);
		
    	//---The left cell
    	mLeftCell = new UserListGridInnerCell(context);
    	// bigScreen is false here, so tiles keep the photo height from their inflated layout.
    	mLeftCell.initUI(mainTypeface, mainSize, mainColor, subtitleTypeface, subtitleSize, subtitleColor, showThumb, showSubtitle,backgroundColor,borderColor,showDist,showDate,false,listener,isRtl);
		// Equal weights with width 0 split the width left after the spacer evenly between
		// both cells.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		mLeftCell.setLayoutParams(layoutParams);
		addView(mLeftCell);
		
    	//---The separator
		View view = new View(context);
		// Example: a 600 px row with horizontalSpacing 16 leaves 584 px, so each tile is 292 px
		// wide.
		view.setLayoutParams(new LinearLayout.LayoutParams(horizontalSpacing,LinearLayout.LayoutParams.MATCH_PARENT));
		addView(view);
		
    	//---The right cell
    	mRightCell = new UserListGridInnerCell(context);
    	mRightCell.initUI(mainTypeface, mainSize, mainColor, subtitleTypeface, subtitleSize, subtitleColor, showThumb, showSubtitle,backgroundColor,borderColor,showDist,showDate,false,listener,isRtl);
		layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		mRightCell.setLayoutParams(layoutParams);
		addView(mRightCell);
		
		// The transparent background lets the spacer and bottom padding show what is behind the
		// row.
		setBackgroundColor(Color.TRANSPARENT);
		// Bottom padding equal to the spacer width gives the same gap between rows as between the
		// two tiles.
		setPadding(0, 0, 0, horizontalSpacing);
		
		
		
	}
	
	/**
	 * Both tiles get the same flags, so they draw matching sides.
	 */
	public void showBorders(boolean left,boolean top, boolean right, boolean bottom){
		mLeftCell.showBorders(left, top, right, bottom);
		mRightCell.showBorders(left, top, right, bottom);
	}

	/**
	 * The indexes are the values each tile's click listener reports; a null user hides only its
	 * own tile.
	 */
	public void refresh(GBUser leftItem,GBUser rightItem,Bitmap defaultIcon,int leftIndex,int rightIndex){
		mLeftCell.refresh(leftItem,defaultIcon,leftIndex);
		mRightCell.refresh(rightItem,defaultIcon,rightIndex);
	}
}
