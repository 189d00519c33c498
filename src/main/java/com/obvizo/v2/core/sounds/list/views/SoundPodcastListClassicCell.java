/*
 * Renders one list row for a podcast sound. The row shows a title, an optional subtitle that the
 * sound builds for its section, a thumbnail sized by the configured format on a chosen side, and
 * an indicator marking the sound now playing. Constructors inflate the row layout into
 * CommonCell2's cell_content. initUI looks up and styles the views, fixes the icon's size and
 * visibility, and stores showInfos and the section index that refresh later reads, so it must run
 * first. refresh fills the title and subtitle, starts the thumbnail load and checks the passed
 * MediaControllerCompat for the playing track.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSound;

public class SoundPodcastListClassicCell extends CommonCell2 {

	/**
	 * These fields are protected, so subclasses can read and change the title and subtitle after
	 * initUI assigns them.
	 */
	protected TextView 					mTitle;
	protected TextView 					mSubtitle;
	public ImageView 					mIcon;
	public ViewGroup					mIconContainer;
	private ImageView					mIsPlayingIcon;
	protected int						mCesureOffset;
	protected boolean					mShowInfos;
	private String						mSectionIndex;
	
	public SoundPodcastListClassicCell(Context context) {
		super(context);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_podcast_list_cell, contentview, true);	
	}
	
	public SoundPodcastListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_podcast_list_cell, contentview, true);
		
	}

	public SoundPodcastListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_podcast_list_cell, contentview, true);
		
	}	

	public void initUI(boolean showInfos, boolean showIcon, Typeface fontTitle, int sizeTitle,
			int colorTitle, Typeface fontSubtitle, int sizeSubtitle,
			int colorSubtitle, int cellBackgroundColor,
			SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, int borderThickness,
			SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionIndex,
			int isPlayingBackgroundColor, int isPlayingIconColor,
			boolean isSectionFirst) {
		
		// This overload of the base initUI also receives the section index and the background
		// colour, so no setBackgroundColor call is made here.
		super.initUI(borderThickness, separatorType, separatorColor, sectionIndex, cellBackgroundColor);
	
		mSectionIndex = sectionIndex;
		mTitle = (TextView) this.findViewById(R.id.sound_title);
		mSubtitle = (TextView) this.findViewById(R.id.sound_infos);
		// Both branches set gravity, so a reused cell that was right-aligned earlier returns to
		// left alignment.
		if (isSectionFirst){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		} else {
			mTitle.setGravity(Gravity.LEFT);
			mSubtitle.setGravity(Gravity.LEFT);
		}	
		
		mIcon = (ImageView) this.findViewById((thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.sound_icon_left : R.id.sound_icon_right);
		// The icon and its container are taken from the same side, so hiding the container hides
		// that icon.
		mIconContainer = (ViewGroup) this.findViewById((thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.sound_icon_left_container : R.id.sound_icon_right_container);
		mIcon.setVisibility(VISIBLE);
		
		mIsPlayingIcon  = (ImageView) this.findViewById(R.id.sound_is_playing_icon);
		Drawable isPlayingBg = getResources().getDrawable(R.drawable.is_playing_bg);
		isPlayingBg.setColorFilter(isPlayingBackgroundColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setBackgroundDrawable(isPlayingBg);
		Drawable isPlayingDrawable = getResources().getDrawable(R.drawable.is_playing);
		isPlayingDrawable.setColorFilter(isPlayingIconColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);
		
		mShowInfos = showInfos;
		mCesureOffset = cesureOffset;
		// The layout's own params are edited in place and then reapplied with setLayoutParams so
		// that the new size takes effect.
		ViewGroup.LayoutParams iconParams = mIcon.getLayoutParams();
		
		if (showIcon){
			// SQUARE and WIDE each pick fixed pixel sizes from dimension resources. Any other
			// format keeps the size already set in the layout.
			switch(thumbFormat){
			case SQUARE:
				iconParams.width = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_square_w);
				iconParams.height = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_square_h);
				break;
			case WIDE:
				iconParams.width = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_rectangle_w);
				iconParams.height = getResources().getDimensionPixelSize(R.dimen.sound_classic_icon_rectangle_h);
				break;
			default:
				break;
			}
			mIcon.setLayoutParams(iconParams);
			mIconContainer.setVisibility(View.VISIBLE);
		} else {
			// With icons off, only the container is hidden; refresh still starts the thumbnail
			// load into mIcon.
			mIconContainer.setVisibility(View.GONE);
		}
		
		mTitle.setTextColor(colorTitle);
		mTitle.setTypeface(fontTitle);
		mTitle.setTextSize(sizeTitle);
		mSubtitle.setTextColor(colorSubtitle);
		mSubtitle.setTypeface(fontSubtitle);
		mSubtitle.setTextSize(sizeSubtitle);
		
		
	}
	
	public void refresh(MediaControllerCompat mediaControllerCompat, GBItem item, Bitmap placeholder) {
		// The cast is unchecked, so an item that is not a GBSound throws ClassCastException here.
		GBSound sound =(GBSound) item;
		mTitle.setText(sound.getTitle());

		if (mShowInfos){
			// The subtitle text depends on the section index that initUI stored.
			mSubtitle.setText(sound.formatSubtitle(mSectionIndex));
			mSubtitle.setVisibility(VISIBLE);
		} else {
			mSubtitle.setVisibility(GONE);
		}

		DataManager.instance().loadItemImage(sound.getOriginalThumbnail(), mIcon, placeholder);
		// INVISIBLE keeps the indicator's space in the row. The indicator only changes when
		// refresh is called again.
		mIsPlayingIcon.setVisibility(isSongCurrentlyPlayed(sound, mediaControllerCompat) ? View.VISIBLE: View.INVISIBLE);

	}
	
	/**
	 * This is the same test as in the SoundCloud track cell. It is true only when a controller
	 * exists, its state is STATE_PLAYING, metadata is present and the metadata's media id equals
	 * this sound's id.
	 */
	private boolean isSongCurrentlyPlayed(GBSound sound, MediaControllerCompat mediaControllerCompat){
		return (mediaControllerCompat!= null
				&& mediaControllerCompat.getPlaybackState() != null
				&& mediaControllerCompat.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
				&& mediaControllerCompat.getMetadata()!=null
				&& (sound.getId().equals(mediaControllerCompat.getMetadata().getDescription().getMediaId())));
	}
}
