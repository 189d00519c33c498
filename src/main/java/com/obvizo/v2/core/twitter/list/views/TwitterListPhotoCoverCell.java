/*
 * Builds a profile cover header: a cover photo with a blurred copy stacked over it, the profile
 * picture, name, description, counts, and a follow button. initUI fills and styles everything
 * once, starting with the blurred copy fully transparent. Afterwards the caller drives the look
 * through setAlphaBlurImage, which sets the blur layer's alpha, and setOpacity, which fades the
 * personal info block. setOpacity may be called before initUI: the value is kept in currentOpacity
 * and initUI applies it. The getters expose the containers for outside animation; they return null
 * until initUI has run.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

public class TwitterListPhotoCoverCell  extends RelativeLayout {
	
	private RoundedImageView profileImage;
	private TextView followButton;
	private LinearLayout personalInfoContainer;
	/**
	 * Starts true; setOpacity clears it once the profile image has a drawable with positive size,
	 * and sets it back to true if called before initUI.
	 */
	private boolean isFirstTime = true;
	/**
	 * Last value given to setOpacity, defaulting to fully opaque; initUI passes it to
	 * setFollowButtonLayout.
	 */
	private float currentOpacity = 1.0f;
	private ImageView backgroundCover, backgroundCoverBlur;
	private RelativeLayout mMainContainer;
	
	public TwitterListPhotoCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell,
				this,
				true);
	}
	
	public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell,
				this,
				true);
	}

	public TwitterListPhotoCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.twiiter_list_photo_cover_cell,
				this,
				true);
	}
	
	/**
	 * setBackground, used below, needs API 16, which is why the NewApi lint check is suppressed.
	 */
	@SuppressLint("NewApi")
	public void initUI(Context context,
			String backgroundPhoto,
			String uriProfilePhoto,
			String nameUsername, 
			int colorUsername,
			Typeface fontUsername,
			int textSizeUserName,
			String userDescription, 
			int colorDescription,
			Typeface fontDescription, 
			int textSizeDescription,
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
			int checkColor, 
			float ratio, 
			final int backgroundColor, final String screen_name, final String userId) {
		setClickable(true);
		setDuplicateParentStateEnabled(true);
		backgroundCover = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic);
		backgroundCoverBlur = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic_blur);
		
		profileImage = (RoundedImageView)findViewById(R.id.twitter_list_photo_cover_cell_profile_pic);
		TextView userName = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_name);
		TextView description = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_description);
		TextView tweets = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_nb);
		TextView textTweets = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_str);
		TextView followers = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_nb);
		TextView textFollowers = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_str);
		TextView following = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_nb);
		TextView textFollowing = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_str);
		
		personalInfoContainer = (LinearLayout)findViewById(R.id.twitter_list_photo_cover_cell_perso_info_container);
		mMainContainer = (RelativeLayout)findViewById(R.id.twitter_list_photo_cover_cell_main_container);
		// Children that extend past the main container's bounds are clipped rather than drawn over
		// neighbouring views.
		mMainContainer.setClipChildren(true);
		
		profileImage.setImageRadius(ratio);
		followButton = ((TextView)findViewById(R.id.twitter_list_photo_cover_cell_follow_button));
		followButton.setTypeface(fontUsername);
		followButton.setClickable(true);
		
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(userId, screen_name));
				
			}
		});
		
		// Icon edge is the button height minus common_padding on both sides; e.g. 40px minus 2×8px
		// is 24px.
		int drawableDim = getResources().getDimensionPixelSize(R.dimen.twitter_photo_follow_button_h) - 
				getResources().getDimensionPixelSize(R.dimen.common_padding) * 2;
		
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
	    // The first matching entry wins: the tinted follow icon when not selected, the checkColor
	    // check mark when selected.
	    statesDrawable.addState(new int[] { -android.R.attr.state_selected},drawable);
	    statesDrawable.addState(new int[] { android.R.attr.state_selected},drawableSelected);
		// Bounds are required because setCompoundDrawables does not apply intrinsic sizes.
		statesDrawable.setBounds(0, 0, drawableDim, drawableDim);
		
		
		followButton.setCompoundDrawables(statesDrawable, null, null,null);
		
		StateListDrawable background = new StateListDrawable();
		Drawable drawableBack = getResources().getDrawable(R.drawable.follow_border);
		// MULTIPLY tints the border by colorFollow channel by channel, so a white border becomes
		// exactly colorFollow.
		drawableBack.setColorFilter(colorFollow, PorterDuff.Mode.MULTIPLY);
	    background.addState(new int[] { -android.R.attr.state_selected},drawableBack);
	    background.addState(new int[] { android.R.attr.state_selected},new ColorDrawable(backgroundColorFollow));
			
		followButton.setBackground(background);
		// Fixed at 20sp, independent of the size parameters.
		followButton.setTextSize(20);
		
		// A View keeps a single OnClickListener, so this replaces the one set above; it takes its
		// context from the clicked view.
		followButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtils.doActionView(arg0.getContext(), TwitterSharer.getFollowUrlForActionView(userId, screen_name));	
			}
		});
		
		userName.setText(nameUsername);
		userName.setTextSize(textSizeUserName);
		userName.setTextColor(colorUsername);
		userName.setTypeface(fontUsername);
		
		description.setText(userDescription);
		description.setTextSize(textSizeDescription);
		description.setTextColor(colorDescription);
		description.setTypeface(fontDescription);
		
		tweets.setText(nbTweets);
		// Counts are 8sp larger than their labels; e.g. textSizeNb 12 gives 20sp numbers.
		tweets.setTextSize(textSizeNb + 8);
		tweets.setTextColor(colorNb);
		tweets.setTypeface(fontNb);
		
		textTweets.setText(Languages.getTweetsString());
		textTweets.setTextColor(colorNb);
		textTweets.setTextSize(textSizeNb);
		textTweets.setTypeface(fontNb);
		
		followers.setText(nbFollowers);
		followers.setTextSize(textSizeNb + 8);
		followers.setTextColor(colorNb);
		followers.setTypeface(fontNb);
		
		textFollowers.setText(Languages.getFollowers());
		textFollowers.setTextColor(colorNb);
		textFollowers.setTypeface(fontNb);
		textFollowers.setTextSize(textSizeNb);
		
		following.setText(nbFollowing);
		following.setTextColor(colorNb);
		following.setTextSize(textSizeNb + 8);
		following.setTypeface(fontNb);
		
		textFollowing.setText(Languages.getFollowing());
		textFollowing.setTextColor(colorNb);
		textFollowing.setTypeface(fontNb);
		textFollowing.setTextSize(textSizeNb);
		
		// The solid colour shows behind the cover until its image is drawn.
		backgroundCover.setBackgroundColor(backgroundColor);
		DataManager.instance().loadItemImage(backgroundPhoto, backgroundCover, null);
		DataManager.instance().loadItemImage(uriProfilePhoto, profileImage, null);
		// The same cover URL is loaded into the blur view through the six-argument overload of
		// loadItemImage.
		DataManager.instance().loadItemImage(backgroundPhoto, backgroundCoverBlur, null, false, true, true);
		
		// The blurred copy starts invisible; the caller raises its alpha later.
		setAlphaBlurImage(0);
		
		followButton.setText(Languages.getFollow().toUpperCase());
		followButton.setTextColor(colorFollow);
		// Starts unselected, so the follow icon and border show, and applies any opacity stored
		// before initUI.
		setFollowButtonLayout(false, currentOpacity);
		
		// Minimum width is the display width, so both cover images span the full screen.
		backgroundCover.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
		backgroundCoverBlur.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
		
	}
	
	/**
	 * The guard tests backgroundCover, which initUI assigns together with backgroundCoverBlur, so
	 * a call before initUI does nothing. View alpha runs from 0 (transparent) to 1 (opaque).
	 */
	public void setAlphaBlurImage(float percentage) {
		if (backgroundCover != null)
			backgroundCoverBlur.setAlpha(percentage);
	}
	
	/**
	 * selected switches both of the follow button's state lists; percentage becomes the alpha of
	 * the personal info block.
	 */
	private void setFollowButtonLayout(boolean selected, float percentage) {
		followButton.setSelected(selected);
		personalInfoContainer.setAlpha(percentage);
	}
	
	/**
	 * Before initUI, followButton is null, so the value is only stored for initUI to apply later.
	 */
	public void setOpacity(float percentage) {
		currentOpacity = percentage;
		if (followButton != null) {
			// getDrawable may be null until the profile image loads, in which case the flag
			// stays set.
			if (isFirstTime && profileImage.getDrawable() != null && (profileImage.getDrawable().getIntrinsicHeight() > 0 && profileImage.getDrawable().getIntrinsicWidth() > 0)) {
				isFirstTime = false; 
			}
			// The button's current selected state is kept; only the info block's alpha changes.
			setFollowButtonLayout(followButton.isSelected(), percentage);
		}
		else {
			isFirstTime = true;
		}
		
	}
	
	/**
	 * Returns null until initUI has run, as do the other getters.
	 */
	public View getPersonalInfoContainer() {
		return personalInfoContainer;
	}
	
	public View getBackgroundCover() {
		return backgroundCover;
	}

	public View getBackgroundCoverBlur() {
		return backgroundCoverBlur;
	}

	public View getMainContainer() {
		return mMainContainer;
	}
	
	/**
	 * Only delegates to RelativeLayout, so touch handling is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
}
