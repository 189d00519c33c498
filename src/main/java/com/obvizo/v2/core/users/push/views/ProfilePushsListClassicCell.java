/*
 * Displays one push notification as a list row. Each constructor inflates the row layout into the
 * inherited content container. initUI then looks up the message and date text views and styles
 * them. refresh fills them from a GBPush. initUI must run before refresh, because refresh writes
 * to text views that only initUI assigns.
 */
package com.obvizo.v2.core.users.push.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

public class ProfilePushsListClassicCell extends CommonCell2 {
	private String mSectionId;
	
	private static final String TAG = UsersListClassicCell.class.getSimpleName();
	
	protected TextView mMessage;
	protected TextView mDate;
	
	public ProfilePushsListClassicCell(Context context) {
		super(context);
		
		// Inflating with attachToRoot true makes the row's views children of mContent, so
		// findViewById in initUI can find them; the other two constructors repeat this step.
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}
	
	public ProfilePushsListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}
	
	
	
	public void initUI(Typeface textTypeface, int messageSize, int titleColor, Typeface subtitleTypeFace, int subtitleSize, int subtitleColor, int cellBackgroundColor, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId) {
		super.initUI(borderColor, separatorType, separatorColor, sectionId, cellBackgroundColor);
		mSectionId = sectionId;
		
		mMessage = (TextView) findViewById(R.id.push_message);
		mDate = (TextView) findViewById(R.id.push_date);
		
		mMessage.setTextColor(titleColor);
		mMessage.setTypeface(textTypeface);
		mMessage.setTextSize(messageSize);
		
		mDate.setTextColor(subtitleColor);
		mDate.setTypeface(subtitleTypeFace);
		
		// The date size is a fixed 13 rather than a passed value, and the one-argument setTextSize
		// reads it in scaled pixels, as it does messageSize.
		mDate.setTextSize(13);
	}
	
	
	
	public void refresh(GBPush pushMessage)
	{
		mMessage.setText(pushMessage.getMessage());
		mDate.setText(pushMessage.getFormattedDate(GBApplication.getAppContext()));
	}
}
