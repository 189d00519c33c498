/*
 * Renders one list row for a SoundCloud page info: a title, a track count, a like count shown
 * beside the followers icon, and a thumbnail. Each constructor inflates the row layout into the
 * cell_content container supplied by CommonCell2. initUI must run before refresh, because it is
 * where the view fields are looked up and styled. refresh then only fills in text and starts the
 * thumbnail load.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSoundCloudPageinfo;

public class SoundCloudListClassicCell1 extends CommonCell2 {

	private TextView			mAuthor;
	private TextView			mNbTracks;
	private ImageView			mNbTracksIcon;
	private TextView			mNbFollowers;
	private TextView			mSeparator;
	private ImageView			mNbFollowersIcon;
	private ImageView			mThumbnail;
	private ImageButton			mFollowBtn;

	public SoundCloudListClassicCell1(Context context) {
		super(context);
		
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		// Passing true attaches the inflated views directly under cell_content, so the ids used in
		// initUI resolve through this view's findViewById.
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentview, true);
	}

	public SoundCloudListClassicCell1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentview, true);
		
	}

	public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentview, true);
		
	}

	/**
	 * Sets fonts, colours and icons. The sizes go to TextView.setTextSize, which reads them as
	 * scaled pixels.
	 */
	public void initUI(Typeface fontAuthor, int sizeAuthor,
			int colorAuthor, Typeface fontInfo, int sizeInfo, int colorInfo,
			Bitmap tracksIcon, Bitmap followersIcon, int cellBackgroundColor,
			int borderThickness, SettingsConstants.SeparatorType separatorType, int separatorColor,
			boolean isSectionFirst) {
		
		super.initUI(borderThickness, separatorType, separatorColor);
		this.addCommonPadding();
		
		mAuthor = (TextView) this.findViewById(R.id.pageinfos_author);
		mNbTracks = (TextView) this.findViewById(R.id.pageinfos_nbtracks);
		mNbFollowers = (TextView) this.findViewById(R.id.pageinfos_followers);
		mSeparator = (TextView) this.findViewById(R.id.pageinfos_separator);
		mThumbnail = (ImageView) this.findViewById(R.id.pageinfos_thumbnail);
		mNbTracksIcon  = (ImageView) this.findViewById(R.id.pageinfos_nbtracks_icon);
		mNbFollowersIcon  = (ImageView) this.findViewById(R.id.pageinfos_followers_icon);
		mFollowBtn  = (ImageButton) this.findViewById(R.id.pageinfos_follow_btn);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the neighbouring
		// views do not shift into it.
		mFollowBtn.setVisibility(View.INVISIBLE);

		this.setBackgroundColor(cellBackgroundColor);
		
		mAuthor.setTextColor(colorAuthor);
		mAuthor.setTypeface(fontAuthor);
		// The title is drawn at 1.3 times sizeAuthor; for example, 14 gives 18.2 sp.
		mAuthor.setTextSize(sizeAuthor * 1.3f);
		mSeparator.setTextColor(colorInfo);
		mSeparator.setTypeface(fontInfo);
		mSeparator.setTextSize(sizeInfo);
		mNbTracks.setTextColor(colorInfo);
		mNbTracks.setTypeface(fontInfo);
		mNbTracks.setTextSize(sizeInfo);
		mNbFollowers.setTextColor(colorInfo);
		mNbFollowers.setTypeface(fontInfo);
		mNbFollowers.setTextSize(sizeInfo);
		mNbTracksIcon.setImageBitmap(tracksIcon);
		mNbFollowersIcon.setImageBitmap(followersIcon);
		
		
		
		// Only a true value changes alignment, setting the title and the info row to the right;
		// with false the layout's own gravity stays as it is.
		if(isSectionFirst){
			mAuthor.setGravity(Gravity.RIGHT);
			((LinearLayout) this.findViewById(R.id.soundcloud_infos_text_container)).setGravity(Gravity.RIGHT);
			
		}
	}
	
	public void refresh(GBSoundCloudPageinfo soundCloudPageinfo, Bitmap placeholder) {
		
		mAuthor.setText(soundCloudPageinfo.getTitle());
		mNbTracks.setText(Integer.toString(soundCloudPageinfo.getNbTracks()));
		// The followers view is filled with the page's like count, not with a follower count.
		mNbFollowers.setText(Integer.toString(soundCloudPageinfo.getNbLikes()));
		// The placeholder is handed to DataManager together with the target view, and DataManager
		// decides how it is shown while the image loads.
		DataManager.instance().loadItemImage(soundCloudPageinfo.getThumbnail(),	mThumbnail, placeholder);
		
	}
}
