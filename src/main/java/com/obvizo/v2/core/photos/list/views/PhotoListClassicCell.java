/*
 * Shows a row of up to four square photo thumbnails, with each tap reported as an index into the
 * full photo list. initUI must run before refresh, because it builds the icons list that refresh
 * fills and attaches the click handlers. refresh records the row position, and the click handlers
 * combine it with the tapped icon's slot to compute the index.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListClassicCell extends CommonCell2 {
    /**
     * The row index last passed to refresh, read when a click happens.
     */
    private int currentPosition;
    private PhotoClickListener listener;
    /**
     * The order of this list is the slot order: entry i shows items.get(i) in refresh and has
     * offset i in the click handler.
     */
    private ArrayList<ImageView> icons;

    public PhotoListClassicCell(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_listclassic_cell, contentView, true);
    }

    public PhotoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_listclassic_cell, contentView, true);
    }

    public PhotoListClassicCell(Context context) {
        super(context);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.photo_listclassic_cell, contentView, true);
    }

    public void initUI(final PhotoClickListener listener, int spacing, int position) {
        // The parent cell is set up with a plain separator before this cell's own views are wired.
        super.initUI(position, SettingsConstants.SeparatorType.PLAIN, 0);

        this.listener = listener;

        icons = new ArrayList<ImageView>();
        icons.add((ImageView) findViewById(R.id.photo_icon1));
        icons.add((ImageView) findViewById(R.id.photo_icon2));
        icons.add((ImageView) findViewById(R.id.photo_icon3));
        icons.add((ImageView) findViewById(R.id.photo_icon4));

        setIconsListener();

        setBackgroundColor(spacing);
    }

    private void setIconsListener() {
        for (ImageView v : icons) {
            // The handler reads currentPosition at click time, not when it is attached, so a cell
            // that is later refreshed for another row reports that row.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each cell shows four photos; map the clicked icon to its index in the list
                    int position = currentPosition * 4;
                    switch (v.getId()) {
                    case R.id.photo_icon1:
                        break;
                    case R.id.photo_icon2:
                        position++;
                        break;
                    case R.id.photo_icon3:
                        position += 2;
                        break;
                    case R.id.photo_icon4:
                        position += 3;
                        break;

                    // An unknown view id falls back to the row's first photo.
                    default:
                        break;
                    }
                    listener.onClickPhoto(position);
                }
            });
        }
    }

    /**
     * items must hold at most four entries, one for each icon, or icons.get throws, and every
     * entry must be a GBPhoto because of the cast.
     */
    public void refresh(List<GBItem> items, Bitmap background, int position) {
        currentPosition = position;
        for (int i = 0; i < items.size(); i++) {
            GBPhoto photo = (GBPhoto) items.get(i);
            ImageView icon = icons.get(i);
            // Each icon loads the photo's square image URL.
            DataManager.instance().loadItemImage(
                    photo.getPhotoImageSquare().getUrl(), icon, background, false, true, false);
        }
    }

    /**
     * Receives the absolute photo index computed from the row and the icon slot.
     */
    public interface PhotoClickListener {
        public void onClickPhoto(int position);
    }

}
