/*
 * Shows photos two per row in a list adapter built on SearchMulticatListAdapter. updateListItems
 * pairs the photos into row containers, each remembering its photos' indexes in the incoming list.
 * getView fills one inflated row per container, loads up to two images, and opens the photo detail
 * screen on tap. Position 0 is always reserved, and position 1 is too when search is enabled;
 * getCount and getView add or subtract that offset.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListSquareAdapter extends SearchMulticatListAdapter {
    /**
     * Holds one entry per displayed row; it stays null until updateListItems first runs, and while
     * null getCount reports 0.
     */
    private List<GBPhotoAdapterItemRawContainer> mListPhotoItems;
    private Bitmap mDefaultIcon;
    public PhotoListSquareAdapter(PhotosListSquareFragment fragment,String sectionId, List<GBItem> fristItemsList) {
        super(fragment, sectionId, fristItemsList);
        this.mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
    }

    /**
     * Photos are taken in order: the first fills slot 1 and its container is added at once, and
     * the next fills slot 2 and starts a fresh container. With 5 photos this gives rows [0,1],
     * [2,3], [4], leaving the last row's second slot empty. A null or empty input yields an empty
     * row list, not null.
     */
    public void updateListItems(List<GBPhoto> items){
        List<GBPhotoAdapterItemRawContainer> itemsList = new ArrayList<PhotoListSquareAdapter.GBPhotoAdapterItemRawContainer>();
        if(items != null && !items.isEmpty()){
            GBPhotoAdapterItemRawContainer raw = new GBPhotoAdapterItemRawContainer();
            for(GBPhoto photoItem : items){
                if(raw.getGbPhoto1() == null){
                    raw.setGbPhoto1(items.indexOf(photoItem),photoItem);
                    itemsList.add(raw);
                }else {
                    //this condition only calls if container contain 1 photo
                    if(raw.getGbPhoto2() == null){
                        raw.setGbPhoto2(items.indexOf(photoItem),photoItem);
                        raw = new GBPhotoAdapterItemRawContainer();
                    }
                }
            }
        }
        mListPhotoItems = itemsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mListPhotoItems != null){
            // Counts rows plus the reserved positions; with 3 rows this is 4 without search and 5
            // with it.
            if(mSearchEnabled) return mListPhotoItems.size()+2;
            else return mListPhotoItems.size()+1;
        }else {
            return 0;
        }
    }


    @Override
    public GBPhotoAdapterItemRawContainer getItem(int position) {
        if(mListPhotoItems == null || position >= getCount()) return null;
        else return mListPhotoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View construct = convertView;

        // Handles view type 0, the first cell; a recycled convertView of that type is returned
        // unchanged.
        if (getItemViewType(position) == 0) {
            if(convertView == null) {
                construct = createAndParamFirstCell();
            }
        }
        else if(mSearchEnabled && getItemViewType(position) == 1){
            if(convertView == null){
                construct = mSearchView;
            }
        }else{

            if(construct == null){
                // A newly inflated row gets the section's background colour and opacity on its
                // background frame, which is then set to GONE; recycled rows skip this setup.
                construct = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_grid_square_raw, null, false);
                construct.findViewById(R.id.framePhotoListGridSquareRawBackground).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
                construct.findViewById(R.id.framePhotoListGridSquareRawBackground).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
                construct.findViewById(R.id.framePhotoListGridSquareRawBackground).setVisibility(View.GONE);
            }
            // Shifts the position back past the reserved positions to index the row list; for
            // example, position 3 with search enabled reads row 1.
            final GBPhotoAdapterItemRawContainer itemRaw =  getItem(mSearchEnabled ? position - 2 : position - 1);

            // An empty slot uses INVISIBLE rather than GONE, so it still takes layout space beside
            // the lone photo of an odd last row.
            if(itemRaw.getGbPhoto1() != null){
                construct.findViewById(R.id.ivPhotoListGridSquareFirstImage).setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(itemRaw.getGbPhoto1().getPhotoImage().getUrl(), (ImageView)construct.findViewById(R.id.ivPhotoListGridSquareFirstImage),mDefaultIcon);        
            }
            else{
                construct.findViewById(R.id.ivPhotoListGridSquareFirstImage).setVisibility(View.INVISIBLE);
            }
            if(itemRaw.getGbPhoto2() != null){
                construct.findViewById(R.id.ivPhotoListGridSquareSecondImage).setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(itemRaw.getGbPhoto2().getPhotoImage().getUrl(), (ImageView)construct.findViewById(R.id.ivPhotoListGridSquareSecondImage),mDefaultIcon);        
            }
            else{
                construct.findViewById(R.id.ivPhotoListGridSquareSecondImage).setVisibility(View.INVISIBLE);
            }
            // Listeners are set on every call so that a recycled row opens the photos it now
            // shows, not those of the row it was built for.
            construct.findViewById(R.id.ivPhotoListGridSquareFirstImage).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoDetails(v.getContext(), itemRaw.getPositionPhoto1(), itemRaw.getGbPhoto1());
                }
            } );
            construct.findViewById(R.id.ivPhotoListGridSquareSecondImage).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoDetails(v.getContext(), itemRaw.getPositionPhoto2(), itemRaw.getGbPhoto2());
                }
            } );
        }
        return construct;
    }

    private void openPhotoDetails(Context context,int position,final GBPhoto photo){
        // Passes the base adapter's item list together with the position stored for that photo by
        // updateListItems.
        Intent photoIntent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId,mItemsList,position,context);
        context.startActivity(photoIntent);
    }

    /**
     * Holds one grid row: up to two photos and the index each had in the list given to
     * updateListItems. An unset slot keeps a null photo and index 0.
     */
    private class GBPhotoAdapterItemRawContainer{
        private GBPhoto gbPhoto1;
        private GBPhoto gbPhoto2;
        private int positionPhoto1;
        private int positionPhoto2;

        public GBPhotoAdapterItemRawContainer() {
            super();
        }
        public GBPhoto getGbPhoto1() {
            return gbPhoto1;
        }
        public void setGbPhoto1(int position,GBPhoto gbPhoto1) {
            this.gbPhoto1 = gbPhoto1;
            this.positionPhoto1 = position;
        }
        public GBPhoto getGbPhoto2() {
            return gbPhoto2;
        }
        public void setGbPhoto2(int position,GBPhoto gbPhoto2) {
            this.gbPhoto2 = gbPhoto2;
            this.positionPhoto2 = position;
        }
        public int getPositionPhoto1() {
            return positionPhoto1;
        }
        public int getPositionPhoto2() {
            return positionPhoto2;
        }
    }
}
