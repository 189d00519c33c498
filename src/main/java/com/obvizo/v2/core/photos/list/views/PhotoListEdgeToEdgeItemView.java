/*
 * Shows one photo across the full width of the row, with an optional date and title. The
 * constructor inflates the cell and caches its child views. initUI applies the section's font,
 * colour and background settings. refreshUIContent binds a GBPhoto, hides empty texts and starts
 * loading the full-size image into the ImageView.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListEdgeToEdgeItemView extends RelativeLayout {
    /**
     * The section whose settings style this cell; set by initUI.
     */
    private String mSectionId;
    private ImageView viewIvImage;
    private TextView viewTvDate;
    private TextView viewTvTitle;
    private ViewGroup viewFrameBackground;
    /**
     * The photo bound by the last refreshUIContent call.
     */
    private GBPhoto mGBPhoto;

    public PhotoListEdgeToEdgeItemView(Context context) {
        super(context);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_list_edge_to_edge_cell, this, true);

        viewIvImage = (ImageView) this.findViewById(R.id.ivPhotoListEdgeToEdgeImage);
        viewTvDate = (TextView) this.findViewById(R.id.tvPhotoListEdgeToEdgeDateText);
        viewTvTitle = (TextView) this.findViewById(R.id.tvPhotoListEdgeToEdgeTitle);
        viewFrameBackground = (ViewGroup) this
                .findViewById(R.id.framePhotoListEdgeToEdgeBackground);
    }

    /**
     * The styling depends only on the section, so it can be applied once and kept across later
     * refreshUIContent calls.
     */
    public void initUI(String sectionId) {
        this.mSectionId = sectionId;

        // Views style
        viewTvDate.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsDatefontUrl(mSectionId)));
        viewTvDate.setTextSize(Settings.getGbsettingsSectionsDatefontSize(mSectionId));
        viewTvDate.setTextColor(Settings.getGbsettingsSectionsDatefontColor(mSectionId));

        viewTvTitle.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        viewTvTitle.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        viewTvTitle.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        // background cell style
        viewFrameBackground.setBackgroundColor(Settings
                .getGbsettingsSectionsListbackgroundcolor(mSectionId));
        viewFrameBackground.setAlpha(Settings
                .getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // The frame receives the section's colour and opacity but then ends up hidden, so it takes
        // no space in the row.
        viewFrameBackground.setVisibility(View.GONE);

    }

    public void refreshUIContent(Bitmap background, GBPhoto gbPhoto) {
        this.mGBPhoto = gbPhoto;
        // A null or empty value hides the date view so it takes no room. Setting the text to an
        // empty string also clears text left from a photo bound earlier.
        String agoString = mGBPhoto.getAgoString();
        if (agoString != null && !agoString.isEmpty()) {
            viewTvDate.setText(agoString);
            viewTvDate.setVisibility(View.VISIBLE);
        } else {
            viewTvDate.setText("");
            viewTvDate.setVisibility(View.GONE);
        }

        String title = mGBPhoto.getTitle();
        // The title follows the same rule as the date: shown only when it is non-null and
        // non-empty, and otherwise cleared and set to GONE.
        if (title != null && !title.isEmpty()) {
            viewTvTitle.setText(mGBPhoto.getTitle());
            viewTvTitle.setVisibility(View.VISIBLE);
        } else {
            viewTvTitle.setText("");
            viewTvTitle.setVisibility(View.GONE);
        }

        // The full photo image URL is loaded here, not the square variant used by the classic
        // cell.
        DataManager.instance().loadItemImage(mGBPhoto.getPhotoImage().getUrl(), viewIvImage,
                background, true, true, false);

    }
}
