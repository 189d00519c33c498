/*
 * Renders the detail view of one SoundCloud track: its title, thumbnail, cover, play and like
 * counts, duration and age, styled from the section's settings. The section id and the sound
 * travel as fragment arguments. onCreate copies them into fields, and onCreateView then reads
 * those fields to fill and style the inflated layout. onCreateView therefore depends on onCreate
 * having run with those arguments present.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSoundCloud;

public class SoundCloudDetailFragment extends Fragment {
	
	private String mSectionId;
	private GBSoundCloud mSound;
	
	/**
	 * Reads the section id and sound from a bundle and leaves both fields untouched when the
	 * bundle is null.
	 */
	private void recoverBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {			
			mSectionId = savedInstanceState.getString("section_id");
			mSound = (GBSoundCloud) savedInstanceState.getParcelable("sound");
		}
	}
	
	public SoundCloudDetailFragment() {
		// At construction no arguments are attached yet, so getArguments returns null here and the
		// fields stay unset until onCreate reads them.
		recoverBundle(getArguments());
	}

	/**
	 * Keeping the values in the arguments bundle, not only in fields, lets the framework restore
	 * them when it rebuilds the fragment through the no-argument constructor.
	 */
	public SoundCloudDetailFragment(String sectionId, GBSoundCloud sound) {
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putParcelable("sound", sound);
		setArguments(args);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills mSectionId and mSound before onCreateView uses them; without arguments mSound
		// stays null and the view setup below throws.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.sound_cloud_detail_classic_fragment, container, false);
		
		ImageView mainBackground = (ImageView) result.findViewById(R.id.souncloud_main_background);
		ImageView coverBackground = (ImageView) result.findViewById(R.id.souncloud_cover_background);
		TextView title = (TextView) result.findViewById(R.id.soundcloud_title);
		RoundedImageView thumb = (RoundedImageView) result.findViewById(R.id.soundcloud_thumb);
		View coverOverlay =  result.findViewById(R.id.souncloud_cover_overlay);
		TextView playCount = (TextView) result.findViewById(R.id.soundcloud_play_count);
		TextView separator1 = (TextView) result.findViewById(R.id.soundcloud_separator1);
		TextView likeCount = (TextView) result.findViewById(R.id.soundcloud_like_count);
		TextView separator2 = (TextView) result.findViewById(R.id.soundcloud_separator2);
		TextView duration = (TextView) result.findViewById(R.id.soundcloud_duration);
		TextView separator3 = (TextView) result.findViewById(R.id.soundcloud_separator3);
		TextView ago = (TextView) result.findViewById(R.id.soundcloud_ago);
		ImageView playIcon = (ImageView) result.findViewById(R.id.soundcloud_play_icon);
		ImageView favIcon = (ImageView) result.findViewById(R.id.soundcloud_like_icon);
		
		// The subtitle color and font are shared by every separator, the counters, the duration,
		// the age text and the tinted icons, so changing this setting restyles all of them
		// together.
		int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

		int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		Typeface titleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));

		separator1.setTextColor(color);
		separator1.setTypeface(font);
		// The size 14 is fixed rather than taken from settings, and setTextSize with one argument
		// uses scaled pixels.
		separator1.setTextSize(14);
		separator2.setTextColor(color);
		separator2.setTypeface(font);
		separator2.setTextSize(14);
		separator3.setTextColor(color);
		separator3.setTypeface(font);
		separator3.setTextSize(14);

		playCount.setTextColor(color);
		playCount.setTypeface(font);
		playCount.setTextSize(14);
		likeCount.setTextColor(color);
		likeCount.setTypeface(font);
		likeCount.setTextSize(14);
		duration.setTextColor(color);
		duration.setTypeface(font);
		duration.setTextSize(14);
		ago.setTextColor(color);
		ago.setTypeface(font);
		ago.setTextSize(14);
		
		playCount.setText(String.valueOf(mSound.getPlaybackCount()));
		likeCount.setText(String.valueOf(mSound.getNbFavoritings()));
		// Formats the sound's duration with Utils.milliSecondsToTimer.
		duration.setText(Utils.milliSecondsToTimer(mSound.getDuration()));
		ago.setText(mSound.getAgoString());
		
		Bitmap tempPlayBtn = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_playdetail);
		// The drawable is recolored with the subtitle color so the icon matches the text beside
		// it.
		playIcon.setImageBitmap(UiUtils.createColoredBitmap(tempPlayBtn, color));
		Bitmap tempLikeBtn = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_favbutton);
		favIcon.setImageBitmap(UiUtils.createColoredBitmap(tempLikeBtn, color));
		
		mainBackground.setImageDrawable(DataManager.getDefaultDrawable(
				Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		String cover300 = mSound.getCover300();
		// The 300 cover fills the background image, and the overlay drawn on it blends the list
		// background color with the configured opacity.
		DataManager.instance().loadItemImage(cover300, coverBackground, null, false, true, true);
		coverOverlay.setBackgroundColor(UiUtils.addOpacity(
				Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		thumb.setImageRadius(1.0f);
		Bitmap defaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_default);
		// The same cover is loaded a second time into the rounded thumbnail, with a bundled
		// default bitmap passed along for it.
		DataManager.instance().loadItemImage(mSound.getCover300(), thumb, defaultIcon);
		// The title alone uses the title font settings, including a configurable size where the
		// other labels use 14.
		title.setTextSize(titleSize);
		title.setTypeface(titleFont);
		title.setTextColor(titleColor);
		title.setText(mSound.getTitle());
		
		return result;
	}
}
