/*
 * Renders one list row for a SoundCloud track: title, play count, favoriting count, formatted
 * duration, an age string, an optional cover thumbnail and an indicator marking the track now
 * playing. Constructors inflate the row layout into CommonCell2's cell_content. initUI then looks
 * up and styles the views and stores the showInfos and showThumbnail flags, so it must run before
 * refresh. refresh reads those flags to decide which parts to show, and it asks the passed
 * MediaControllerCompat whether this track is the one playing. refresh ignores items that are not
 * GBSoundCloud.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;

public class SoundCloudListClassicCell2 extends CommonCell2 {
	
	private String mSectionId;

	private TextView 					mTitle;
	private TextView 					mAgo;
	private TextView 					mPlayCount;
	private TextView 					mLikeCount;
	private TextView 					mSeparator1;
	private TextView 					mSeparator2;
	private TextView 					mSeparator3;
	private TextView 					mDuration;
	private ImageView 					mIcon;
	private ImageView 					mPlayIcon;
	private ImageView 					mLikeIcon;
	private ImageView 					mIsPlayingIcon;
	
	private LinearLayout				mInfosContainer;
	
	/**
	 * These flags are set once in initUI and read on every refresh, so changing what a row shows
	 * means calling initUI again.
	 */
	private boolean mShowInfos;
	private boolean mShowThumb;
	
	public SoundCloudListClassicCell2(Context context) {
		super(context);
		
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentview, true);
	}

	public SoundCloudListClassicCell2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentview, true);
		
	}

	public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentview, true);
		
	}

	public void initUI(Typeface fontTitle, int sizeTitle,
			int colorTitle, Typeface fontInfo, int sizeInfo, int colorInfo,
			Bitmap playIcon, Bitmap likeIcon, boolean showInfos,
			boolean showThumbnail, int cellBackgroundColor,
			SettingsConstants.ThumbPosition thumbPosition, int borderThickness, SettingsConstants.SeparatorType separatorType,
			int separatorColor, int isPlayingBackgroundColor, int isPlayingIconColor,
			boolean isSectionFirst, String sectionId) {
		
		super.initUI(borderThickness, separatorType, separatorColor);
		
		mSectionId = sectionId;
		mShowInfos = showInfos;
		mShowThumb = showThumbnail;
		
		mTitle = (TextView) this.findViewById(R.id.soundcloud_title);
		mInfosContainer = (LinearLayout) this.findViewById(R.id.soundcloud_infos);
		mPlayCount = (TextView) this.findViewById(R.id.soundcloud_play_count);
		mSeparator1 = (TextView) this.findViewById(R.id.soundcloud_separator1);
		mLikeCount = (TextView) this.findViewById(R.id.soundcloud_like_count);
		mSeparator2 = (TextView) this.findViewById(R.id.soundcloud_separator2);
		mDuration = (TextView) this.findViewById(R.id.soundcloud_duration);
		mSeparator3 = (TextView) this.findViewById(R.id.soundcloud_separator3);
		mAgo = (TextView) this.findViewById(R.id.soundcloud_ago);
		mIsPlayingIcon  = (ImageView) this.findViewById(R.id.sound_is_playing_icon);
		
		// Only the ImageView on the chosen side becomes mIcon and is made visible. The view on the
		// other side keeps whatever visibility the layout gives it.
		mIcon = (ImageView) this.findViewById((thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.soundcloud_icon_left : R.id.soundcloud_icon_right);
		mIcon.setVisibility(VISIBLE);

		mPlayIcon = (ImageView) this.findViewById(R.id.soundcloud_play_icon);
		mLikeIcon = (ImageView) this.findViewById(R.id.soundcloud_like_icon);
		
		Drawable isPlayingBg = getResources().getDrawable(R.drawable.is_playing_bg);
		// MULTIPLY multiplies each colour channel of the drawable by the given colour, so white
		// areas take the colour exactly and darker areas stay darker.
		isPlayingBg.setColorFilter(isPlayingBackgroundColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setBackgroundDrawable(isPlayingBg);
		Drawable isPlayingDrawable = getResources().getDrawable(R.drawable.is_playing);
		isPlayingDrawable.setColorFilter(isPlayingIconColor, PorterDuff.Mode.MULTIPLY);
		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);
		
		this.setBackgroundColor(cellBackgroundColor);
		
		mTitle.setTextColor(colorTitle);
		mTitle.setTypeface(fontTitle);
		mTitle.setTextSize(sizeTitle);
		mSeparator1.setTextColor(colorInfo);
		mSeparator1.setTypeface(fontInfo);
		mSeparator1.setTextSize(sizeInfo);
		mSeparator2.setTextColor(colorInfo);
		mSeparator2.setTypeface(fontInfo);
		mSeparator2.setTextSize(sizeInfo);
		mSeparator3.setTextColor(colorInfo);
		mSeparator3.setTypeface(fontInfo);
		mSeparator3.setTextSize(sizeInfo);
		mPlayCount.setTextColor(colorInfo);
		mPlayCount.setTypeface(fontInfo);
		mPlayCount.setTextSize(sizeInfo);
		mLikeCount.setTextColor(colorInfo);
		mLikeCount.setTypeface(fontInfo);
		mLikeCount.setTextSize(sizeInfo);
		mDuration.setTextColor(colorInfo);
		mDuration.setTypeface(fontInfo);
		mDuration.setTextSize(sizeInfo);
		mAgo.setTextColor(colorInfo);
		mAgo.setTypeface(fontInfo);
		mAgo.setTextSize(sizeInfo);
		
		mPlayIcon.setImageBitmap(playIcon);
		mLikeIcon.setImageBitmap(likeIcon);
		
		// When true, the info row is right-aligned and vertically centred, and the title is
		// right-aligned. Otherwise gravity stays as the layout sets it.
		if (isSectionFirst){
			mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mTitle.setGravity(Gravity.RIGHT);
			
		}
		
	}
	
	/**
	 * mediaControllerCompat may be null, which just hides the playing indicator. The placeholder
	 * is passed through to the image loader.
	 */
	public void refresh(MediaControllerCompat mediaControllerCompat,  GBItem item, Bitmap placeholder) {
		
		// A non-SoundCloud item returns before any view is touched, so the row keeps the content
		// from its previous refresh.
		if (!(item instanceof GBSoundCloud)) return;
		GBSoundCloud sound = (GBSoundCloud) item;
		
		mTitle.setText(sound.getTitle());

		if (mShowInfos){
			mPlayCount.setText(String.valueOf(sound.getPlaybackCount()));
			mLikeCount.setText(String.valueOf(sound.getNbFavoritings()));
			mDuration.setText(Utils.milliSecondsToTimer(sound.getDuration()));
			mAgo.setText(sound.getAgoString());
			mInfosContainer.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the info row's space in the layout rather than leaving a blank gap.
			mInfosContainer.setVisibility(View.GONE);
		}
		
		if (mShowThumb) {
			// The cover from getCover300 is requested only when thumbnails are on. With them off,
			// no load is started and the icon is removed from the layout.
			DataManager.instance().loadItemImage(sound.getCover300(), mIcon, placeholder);
			mIcon.setVisibility(View.VISIBLE);
		} else {
			mIcon.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the indicator's space, so the row layout is the same whether or not the
		// track is playing. The indicator only follows playback changes when refresh is called
		// again.
		mIsPlayingIcon.setVisibility(isSongCurrentlyPlayed(sound, mediaControllerCompat) ? View.VISIBLE: View.INVISIBLE);

	}
	
	/**
	 * True only when a controller is present, playback is in STATE_PLAYING, metadata exists and
	 * the media id equals this sound's id. A null controller means nothing is playing. A null
	 * playback state is treated the same way.
	 */
	private boolean isSongCurrentlyPlayed(GBSoundCloud sound, MediaControllerCompat mediaControllerCompat){
		// Each getter is called again rather than cached. The && chain short-circuits, so each
		// null check runs before the dereference that follows it.
		return (mediaControllerCompat!= null
				&& mediaControllerCompat.getPlaybackState() != null
				&& mediaControllerCompat.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
				&& mediaControllerCompat.getMetadata()!=null
				&& (sound.getId().equals(mediaControllerCompat.getMetadata().getDescription().getMediaId())));
	}

}
