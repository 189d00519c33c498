/*
 * Builds each row of a user list in code: a round-cornered icon on the left, the name to its
 * right, and a strip below the name with location, follower count and friend count. A new row gets
 * string tags on all its child views. When the list recycles a row, getView finds the children
 * again by those tags. Every layout parameter, text, image and visibility is then reassigned for
 * the user at that position. A page number is also kept, with a plain getter and setter.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.utils.UiUtils;

import java.util.List;

public class UsersDetailsAdapter extends ArrayAdapter<User> {

	private final int NAME_COLOR = Color.parseColor("#00a6e5");
	private final int INFO_COLOR = Color.parseColor("#666666");
	private final int NAME_TEXT_SIZE = 20;
	private final int INFO_TEXT_SIZE = 14;	
	private final String SEPARATOR = "  |  ";
	
	/**
	 * The list passed to the constructor; getView reads each user from it by position.
	 */
	private List<User> usersList;
	private int currentPage = 1;
	
	public UsersDetailsAdapter(Context context, int resource, int textViewResourceId, List<User> objects) 
	{
		super(context, resource, textViewResourceId, objects);
		usersList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView iconImg;
		TextView nameText;
		LinearLayout infoLayout;
		TextView locationText;
		TextView locSeparatorText;
		ImageView locIconImg;
		TextView followersText;
		ImageView followersIconImg;
		TextView friendsText;
		ImageView friendsIconImg;
		
		// View is not created
		RelativeLayout userLayout = null;
		// Only a brand-new row builds the view tree. The tags set here are the only way the
		// recycled branch below finds each child again, so a tag changed in one branch must also
		// change in the other. The order of addView calls sets the strip's left-to-right order:
		// marker, location, separator, followers icon, followers count, friends icon, friends
		// count.
		if (convertView == null)
		{
			userLayout = new RelativeLayout(parent.getContext());
			
			iconImg = new ImageView(parent.getContext());
			iconImg.setTag("icon");
			
			nameText = new TextView(parent.getContext());
			nameText.setTag("name");
			
			infoLayout = new LinearLayout(parent.getContext());
			infoLayout.setTag("infoContainer");
			
			locationText = new TextView(parent.getContext());
			locationText.setTag("location");
			
			locSeparatorText = new TextView(parent.getContext());
			locSeparatorText.setTag("locSeparator");

			locIconImg = new ImageView(parent.getContext());
			locIconImg.setTag("locationIcon");
			
			followersText = new TextView(parent.getContext());
			followersText.setTag("followers");
			
			followersIconImg = new ImageView(parent.getContext());
			followersIconImg.setTag("followersIcon");
			
			friendsText = new TextView(parent.getContext());
			friendsText.setTag("friends");
			
			friendsIconImg = new ImageView(parent.getContext());
			friendsIconImg.setTag("friendsIcon");
			
			infoLayout.addView(locIconImg);
			infoLayout.addView(locationText);
			infoLayout.addView(locSeparatorText);
			infoLayout.addView(followersIconImg);
			infoLayout.addView(followersText);
			infoLayout.addView(friendsIconImg);
			infoLayout.addView(friendsText);
			
			userLayout.addView(iconImg);
			userLayout.addView(nameText);
			userLayout.addView(infoLayout);
		}
		else
		{
			// View already created
			userLayout = (RelativeLayout)convertView;
			// This assumes every convertView came from this adapter, so it is a RelativeLayout
			// holding all the tagged children.
			iconImg = (ImageView)convertView.findViewWithTag("icon");
			nameText = (TextView)convertView.findViewWithTag("name");
			infoLayout = (LinearLayout)convertView.findViewWithTag("infoContainer");
			locationText = (TextView)convertView.findViewWithTag("location");
			locSeparatorText = (TextView)convertView.findViewWithTag("locSeparator");
			locIconImg = (ImageView)convertView.findViewWithTag("locationIcon");
			followersText = (TextView)convertView.findViewWithTag("followers");
			followersIconImg = (ImageView)convertView.findViewWithTag("followersIcon");
			friendsText = (TextView)convertView.findViewWithTag("friends");
			friendsIconImg = (ImageView)convertView.findViewWithTag("friendsIcon");
		}
		
		User user = usersList.get(position);
		
		// Generate ID's to put the views out of convertView in order
		iconImg.setId(iconImg.getTag().hashCode());
		// The ids come from the tag strings' hash codes, so the RIGHT_OF and BELOW rules below can
		// point at the icon and the name. Every row gets the same ids, which works because the
		// rules are resolved inside each row's own RelativeLayout.
		nameText.setId(nameText.getTag().hashCode());
		
		// AND NOW WE ASSIGN LAYOUT PARAMETERS
		userLayout.setPadding(UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(10, parent.getContext()));
		
		// Name 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The name is pinned to the top of the row and to the right of the icon, which has a 10dp
		// right margin as its gap.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.RIGHT_OF, iconImg.getId());
		nameText.setText(user.getName());
		nameText.setTextSize(NAME_TEXT_SIZE);
		nameText.setTextColor(NAME_COLOR);
		nameText.setLayoutParams(params);
		
		// Icon
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(UiUtils.dpToPixels(50, parent.getContext()), UiUtils.dpToPixels(50, parent.getContext()));
		iconLp.setMargins(0, 0, UiUtils.dpToPixels(10, parent.getContext()), 0);
		iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	
		iconImg.setLayoutParams(iconLp);
		iconImg.setScaleType(ImageView.ScaleType.CENTER_CROP);	
		
		Bitmap icon = getItem(position).getBitmap();
		// Without a bitmap the icon falls back to the placeholder drawable. Otherwise UiUtils
		// makes a rounded-corner copy each time the row is bound.
		if(icon == null)
		{
			iconImg.setImageResource(R.drawable.mygb_user_placeholder);
		}
		else
			iconImg.setImageBitmap(UiUtils.getRoundedCornerBitmap(icon));
		
		// INFO LAYOUT
		RelativeLayout.LayoutParams iLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iLp.addRule(RelativeLayout.BELOW, nameText.getId());
		iLp.addRule(RelativeLayout.RIGHT_OF, iconImg.getId());
		// The negative 5dp left margin pulls the strip slightly left of where the name starts. The
		// 5dp top margin spaces it below the name.
		iLp.setMargins(-UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()), 0, 0);
		infoLayout.setLayoutParams(iLp);

			// Location
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			locationText.setLayoutParams(lp);
			// The location is capped at 90dp on one line with marquee truncation, so a long place
			// name cannot push the counts off the row.
			locationText.setMaxWidth(UiUtils.dpToPixels(90, parent.getContext()));
			locationText.setText(" " +user.getLocation());
			locationText.setTextSize(INFO_TEXT_SIZE);
			locationText.setSingleLine();
			locationText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			locationText.setTextColor(INFO_COLOR);
			
			// Separator
			locSeparatorText.setText(SEPARATOR);
			locSeparatorText.setTextSize(INFO_TEXT_SIZE);
			locSeparatorText.setTextColor(INFO_COLOR);
			
			// Location icon
			LinearLayout.LayoutParams locIconLp = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15, parent.getContext()), UiUtils.dpToPixels(15, parent.getContext()));
			locIconImg.setImageResource(R.drawable.mygb_marker);
			locIconImg.setLayoutParams(locIconLp);
			
			// Followers
			String num = String.valueOf(user.getFollowers());
			// The followers text carries its own trailing separator before the friends icon, for
			// example 42 followers gives " 42  |  ".
			followersText.setText(" " + num + SEPARATOR);
			followersText.setTextSize(INFO_TEXT_SIZE);
			followersText.setTextColor(INFO_COLOR);
			
			// Followers icon
			LinearLayout.LayoutParams followersIconLp = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15, parent.getContext()), UiUtils.dpToPixels(15, parent.getContext()));
			followersIconImg.setImageResource(R.drawable.mygb_twitter);
			followersIconImg.setLayoutParams(followersIconLp);
			
			// Friends
			String likes = String.valueOf(user.getFriends());
			friendsText.setText(" " + likes);
			friendsText.setTextSize(INFO_TEXT_SIZE);
			friendsText.setTextColor(INFO_COLOR);
			
			// Friends icon
			LinearLayout.LayoutParams friendsIconLp = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15, parent.getContext()), UiUtils.dpToPixels(15, parent.getContext()));
			friendsIconImg.setImageResource(R.drawable.mygb_like);
			friendsIconImg.setLayoutParams(friendsIconLp);
			
		userLayout.setClickable(false);
		userLayout.setFocusable(false);
		userLayout.setBackgroundColor(Color.WHITE);
		
		// Set location visibility
		if(user.getLocation() == null)
		{
			// A null location hides the marker, the text and its separator. The else branch must
			// make them visible again, because a recycled row may still have them hidden from
			// another user.
			locIconImg.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
			locSeparatorText.setVisibility(View.GONE);
		}
		else
		{
			locIconImg.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.VISIBLE);
			locSeparatorText.setVisibility(View.VISIBLE);
		}
		
		return userLayout;
	}

	/**
	 * The page number starts at 1; getView never reads it.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
