/*
 * A wide-screen grid row holding three user tiles, built in code instead of inflated. initUI
 * creates the left, centre and right UserListGridInnerCell tiles with equal weights, puts two
 * fixed-width spacers between them, and gives all three the same styling, listener and big-screen
 * flag. It must run before showBorders or refresh, which only forward to the three tiles. refresh
 * gives each tile its own user and list index, so a null user leaves an invisible slot that still
 * holds its share of the width.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.models.GBUser;

public class UsersListGridBigScreenCell extends LinearLayout{

	private UserListGridInnerCell mLeftCell;
	private UserListGridInnerCell mRightCell;
	private UserListGridInnerCell mCenteredCell;
	
	public UsersListGridBigScreenCell(Context context) {
		super(context);
	}

	/**
	 * The three-argument LinearLayout constructor needs API level 11, which the annotation
	 * declares for lint.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public UsersListGridBigScreenCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public UsersListGridBigScreenCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initUI(Context context,boolean showThumb,boolean showSubtitle,Typeface mainTypeface, int mainSize, int mainColor, Typeface subtitleTypeface, int subtitleSize,
		         int subtitleColor, int backgroundColor, int borderColor,int horizontalSpacing,final UsersListGridBigScreenAdapter.UserGridListener listener,boolean showDist,boolean showDate,
		         boolean isRtl){
		
		// AbsListView.LayoutParams lets the row sit directly in a list view, spanning its width
		// while its height follows the tallest tile.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(HORIZONTAL);
		
    	//---The left cell
    	mLeftCell = new UserListGridInnerCell(context);
    	// Passing true for bigScreen gives every tile the taller thumbnail height whenever
    	// thumbnails are shown.
    	mLeftCell.initUI(mainTypeface, mainSize, mainColor, subtitleTypeface, subtitleSize, subtitleColor, showThumb, showSubtitle,backgroundColor,borderColor,showDist,showDate,true,listener,isRtl);
		// Width 0 with weight 1 gives the three cells equal shares of the width left
		// after the separators.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
		mLeftCell.setLayoutParams(layoutParams);
		addView(mLeftCell);
		
    	//---The separator
		View view = new View(context);
		// Example: a 1000 px row with horizontalSpacing 20 leaves 960 px after the two spacers, so
		// each tile gets 320 px.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(horizontalSpacing, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(viewParams);
		addView(view);
		
    	//---The centered cell
    	mCenteredCell = new UserListGridInnerCell(context);
    	mCenteredCell.initUI(mainTypeface, mainSize, mainColor, subtitleTypeface, subtitleSize, subtitleColor, showThumb,showSubtitle, backgroundColor,borderColor,showDist,showDate,true,listener,isRtl);
		layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
		mCenteredCell.setLayoutParams(layoutParams);
		addView(mCenteredCell);
		
    	//---The separator
		view = new View(context);
		// The same params object is reused for the second spacer, so both gaps always share one
		// width.
		view.setLayoutParams(viewParams);
		addView(view);
		
    	//---The right cell
    	mRightCell = new UserListGridInnerCell(context);
    	mRightCell.initUI(mainTypeface, mainSize, mainColor, subtitleTypeface, subtitleSize, subtitleColor, showThumb, showSubtitle,backgroundColor,borderColor,showDist,showDate,true,listener,isRtl);
		layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
		mRightCell.setLayoutParams(layoutParams);
		addView(mRightCell);
		
		// With a transparent row background, the spacers and bottom padding show whatever lies
		// behind the row.
		setBackgroundColor(Color.TRANSPARENT);
		// Bottom padding equal to the horizontal spacing makes the gap between stacked rows match
		// the gap between tiles.
		setPadding(0, 0, 0, horizontalSpacing);
	}
	
	/**
	 * All three tiles receive the same four flags, so every tile in the row shows the same sides.
	 */
	public void showBorders(boolean left,boolean top, boolean right, boolean bottom){
		mLeftCell.showBorders(left, top, right, bottom);
		mRightCell.showBorders(left, top, right, bottom);
		mCenteredCell.showBorders(left, top, right, bottom);
	}

	/**
	 * Each index is the value that tile's click listener will report, and a null user hides only
	 * that tile.
	 */
	public void refresh(GBUser leftItem,GBUser centeredItem,GBUser rightItem,Bitmap defaultIcon,int leftIndex,int centeredIndex,int rightIndex){
		mLeftCell.refresh(leftItem,defaultIcon,leftIndex);
		mCenteredCell.refresh(centeredItem,defaultIcon,centeredIndex);
		mRightCell.refresh(rightItem,defaultIcon,rightIndex);
	}
}
