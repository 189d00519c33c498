/*
 * Builds a profile header row that shows a user's photo, name, and tweet, follower and following
 * counts, plus a follow button. Each constructor inflates the layout straight into this view.
 * initUI must then be called once before display: it looks up the children by id, styles and fills
 * them, and builds the button's state-based icon and background. Tapping the button hands a follow
 * URL to IntentUtils as a view action. The only state kept between calls is the followButton
 * reference.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

public class TwitterListBannerCoverCell extends RelativeLayout {
	
	/**
	 * Null until initUI assigns it.
	 */
	private TextView followButton;

	public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the inflated children become children of this cell, which is
		// why initUI can find them with findViewById on this.
		LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell,
				this,
				true);
	}
	
	public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell,
				this,
				true);
	}

	public TwitterListBannerCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell,
				this,
				true);
	}
	
	public void initUI(Context context, 
			int textBannerColor, 
			String uriProfilePhoto,
			float imageRadius,
			String userName,
			int colorUsername,
			Typeface fontUsername,
			int textSizeUsername,
			String nbTweets,
			String nbFollowers,
			String nbFollowing,
			int colorNb,
			Typeface fontNb,
			int textSizeNb,
			int colorFollowing,
			int backgroundColorFollowing,
			int colorFollow,
			int backgroundColorFollow,
			int checkColor, final String screen_name, final String userId) {
		// With duplicate-parent-state enabled, this view's drawable state such as pressed comes
		// from its parent rather than from its own touches.
		setClickable(true);
		setDuplicateParentStateEnabled(true);
		final RoundedImageView profilePhoto = (RoundedImageView)findViewById(R.id.profile_pic);
		TextView textUsername = (TextView) findViewById(R.id.user_name);
		TextView tweets = (TextView) findViewById(R.id.tweets_nb);
		TextView textTweetsUsername = (TextView) findViewById(R.id.tweets_str);
		TextView followers = (TextView) findViewById(R.id.followers_nb);
		TextView textFollowersUsername = (TextView) findViewById(R.id.followers_str);
		TextView following = (TextView) findViewById(R.id.following_nb);
		TextView textFollowingUsername = (TextView) findViewById(R.id.following_str);
		setBackgroundColor(textBannerColor);
		followButton = ((TextView)findViewById(R.id.follow_button));
		followButton.setTypeface(fontUsername);
		
		// Icon edge is the button height minus common_padding above and below, so the icon fits
		// inside the button; e.g. a 40px button with 8px padding gives a 24px square icon.
		int drawableDim = getResources().getDimensionPixelSize(R.dimen.twitter_photo_follow_button_h) - 
				getResources().getDimensionPixelSize(R.dimen.common_padding) * 2;
		
		// The follow icon resource is tinted with colorFollow; the texture argument is null.
		BitmapDrawable drawable = new BitmapDrawable(getResources(), 
				UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_follow_retina), 
						null,
						colorFollow));
		
		BitmapDrawable drawableSelected = new BitmapDrawable(getResources(), 
				UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.twitter_check_following_icon),
						null,
						checkColor));
		
		// Follow icon when unselected, check mark once selected
		StateListDrawable statesDrawable = new StateListDrawable();
	    // StateListDrawable uses the first entry whose states match, so the icon shows the tinted
	    // follow bitmap when not selected and the checkColor check mark when selected.
	    statesDrawable.addState(new int[] { -android.R.attr.state_selected},drawable);
	    statesDrawable.addState(new int[] { android.R.attr.state_selected},drawableSelected);
		// setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size,
		// so without this call the icon would have empty bounds.
		statesDrawable.setBounds(0, 0, drawableDim, drawableDim);
		
		
		followButton.setCompoundDrawables(statesDrawable, null, null,null);
		
		// The background is the follow_border drawable when not selected and a solid
		// backgroundColorFollow fill when selected, matching the icon switch above.
		StateListDrawable background = new StateListDrawable();
		Drawable drawableBack = getResources().getDrawable(R.drawable.follow_border);
	    background.addState(new int[] { -android.R.attr.state_selected},drawableBack);
	    background.addState(new int[] { android.R.attr.state_selected},new ColorDrawable(backgroundColorFollow));
			
		followButton.setBackgroundDrawable(background);
		// TextView.setTextSize(float) takes scaled pixels, so this is a fixed 16sp whatever font
		// sizes the caller passes.
		followButton.setTextSize(16);
		followButton.setClickable(true);
		
		followButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// userId and screen_name are captured from the final parameters, so the URL is
				// fixed when initUI runs.
				IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(userId, screen_name));	
			}
		});
		
		textUsername.setText(userName);
		textUsername.setTextSize(textSizeUsername);
		textUsername.setTextColor(colorUsername);
		textUsername.setTypeface(fontUsername);
		
		tweets.setText(nbTweets);
		// Counts are drawn 5sp larger than their labels; e.g. textSizeNb 12 gives 17sp numbers
		// over 12sp labels.
		tweets.setTextSize(textSizeNb + 5);
		tweets.setTextColor(colorNb);
		tweets.setTypeface(fontNb);
		
		textTweetsUsername.setText(Languages.getTweetsString());
		textTweetsUsername.setTextSize(textSizeNb);
		textTweetsUsername.setTextColor(colorNb);
		textTweetsUsername.setTypeface(fontNb);
		
		followers.setText(nbFollowers);
		followers.setTextSize(textSizeNb + 5);
		followers.setTextColor(colorNb);
		followers.setTypeface(fontNb);
		
		textFollowersUsername.setText(Languages.getFollowers());
		textFollowersUsername.setTextSize(textSizeNb);
		textFollowersUsername.setTextColor(colorNb);
		textFollowersUsername.setTypeface(fontNb);
		
		following.setText(nbFollowing);
		following.setTextColor(colorNb);
		following.setTextSize(textSizeNb + 5);
		following.setTypeface(fontNb);
		
		textFollowingUsername.setText(Languages.getFollowing());
		textFollowingUsername.setTextSize(textSizeNb);
		textFollowingUsername.setTextColor(colorNb);
		textFollowingUsername.setTypeface(fontNb);
		
		profilePhoto.setImageRadius(imageRadius);
		// The third argument is null here, whereas the list cells pass a loading bitmap at this
		// position.
		DataManager.instance().loadItemImage(uriProfilePhoto, profilePhoto, null);
		
		final int padding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
		
		// Bottom padding is zero, so the header's content sits flush with whatever follows it.
		setPadding(padding, padding, padding, 0);
		
		// toUpperCase() with no argument uses the default locale.
		followButton.setText(Languages.getFollow().toUpperCase());
		followButton.setTextColor(colorFollow);
		
	}

	/**
	 * Only delegates, so touch dispatch behaves exactly as in RelativeLayout.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
}
