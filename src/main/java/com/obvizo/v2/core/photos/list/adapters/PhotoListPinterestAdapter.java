/*
 * Feeds a two-column staggered photo grid in a RecyclerView: adapter position 0 is one full-width
 * leading row, and each later position shows one photo from the fragment's item list, shifted by
 * one. getItemViewType picks the kind of leading row from the fragment's state. onCreateViewHolder
 * reuses the fragment's own header, search or gone-fishing view for that row. onBindViewHolder
 * fills photo cells using colours and a default icon read once from the section settings. Photo
 * clicks go back to the fragment with the photo's list index, and GridSpacingItemDecoration pads
 * the cells to form the gaps.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ClearableEditText;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterest;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;

@SuppressLint("NewApi")
public class PhotoListPinterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SEARCH_ENABLE = 2;
    private static final int VIEW_TYPE_FISHING = 3;

    /**
     * Holds the section's list background colour already combined with its opacity, so each cell
     * receives one ARGB value.
     */
    private int mCellBackgroundColor;
    private int mBorderColor;
    private Bitmap mDefaultIcon;
    private int mHeight;
    /**
     * Owns the item list, the leading-row views and the state flags read here; the adapter keeps
     * no photo data of its own.
     */
    private PhotoListPinterest photoListFragment;

    public PhotoListPinterestAdapter(PhotoListPinterest photoListFragment,String sectionId,int height) {
        this.mHeight = height;
        this.photoListFragment = photoListFragment;

        this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        this.mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor,Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        this.mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
    }

    @Override
    public int getItemViewType(int position) {
        // Sets the priority for the leading row: gone-fishing beats search, and search beats the
        // plain header. For example, with appWasDeactivate true the search flag is never checked.
        if(position == 0){
            if(photoListFragment.appWasDeactivate) return VIEW_TYPE_FISHING;
            else if(photoListFragment.isSearchEnabled()) return VIEW_TYPE_SEARCH_ENABLE;
            else return VIEW_TYPE_HEADER;
        }else return VIEW_TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Leading-row holders wrap views owned by the fragment instead of inflating new ones.
        if (viewType == VIEW_TYPE_HEADER) {
            View header = photoListFragment.mHeaderView;
            RecyclerView.ViewHolder holder = new HeaderViewHolder(header);
            return holder;
        }
        else if (viewType == VIEW_TYPE_SEARCH_ENABLE) {
            View search = photoListFragment.getSearchLL();
            RecyclerView.ViewHolder holder = new SearchViewHolder(search,mHeight);
            return holder;
        }
        else if (viewType == VIEW_TYPE_FISHING) {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException. The gone-fishing view is therefore detached from any earlier
            // container before RecyclerView attaches it.
            if(photoListFragment.mGoneFishingCell.getParent() != null)
                (((ViewGroup)photoListFragment.mGoneFishingCell.getParent())).removeView(photoListFragment.mGoneFishingCell);
            View fishingLL = photoListFragment.mGoneFishingCell;
            RecyclerView.ViewHolder holder = new FishingViewHolder(fishingLL);
            return holder;
        }
        else {

            final PhotoListPinterestCell cell = new PhotoListPinterestCell(parent.getContext());
            SimpleViewHolder holder = new SimpleViewHolder(cell, new SimpleViewHolder.PhotoClickListener() {
                @Override
                public void onClickPhoto(View view) {
                    // The clicked view's adapter position counts the leading row, so 1 is
                    // subtracted. For example, the first photo sits at position 1 and is reported
                    // as index 0.
                    photoListFragment.clickPhoto(((RecyclerView)view.getParent()).getChildPosition(view)-1);
                }
            });
            return holder;
        }
    }

    /**
     * Holds one photo cell; it registers itself as the cell's click listener and forwards each
     * click to the PhotoClickListener given at construction.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public interface PhotoClickListener {
            public void onClickPhoto(View view);
        }

        public PhotoListPinterestCell itm;
        public PhotoClickListener mListener;

        public SimpleViewHolder(View itemView,PhotoClickListener listener) {
            super(itemView);
            mListener = listener;
            itm = (PhotoListPinterestCell) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onClickPhoto(view);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // Full-span params stretch the header across both staggered columns instead of one.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);

            itemView.setLayoutParams(params);
        }
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout searchRL;
        public ClearableEditText searchEdit;
        public View searchViewMargin;

        public SearchViewHolder(View itemView,int mHeight) {
            super(itemView);

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // mHeight becomes the search row's top margin in pixels.
            params.setMargins(0,mHeight,0,0);
            params.setFullSpan(true);

            searchRL = (RelativeLayout) itemView.findViewById(R.id.search_rl);
            searchEdit = (ClearableEditText) itemView.findViewById(R.id.searchEdit);
            searchViewMargin = itemView.findViewById(R.id.search_view_margin);

            itemView.setLayoutParams(params);
        }
    }

    public static class FishingViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout fishingRL;
        public ImageView fishingImage;

        public FishingViewHolder(View itemView) {
            super(itemView);

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            params.setMargins(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,0,0);
            params.setFullSpan(true);

            fishingRL = (RelativeLayout) itemView.findViewById(R.id.search_rl);
            fishingImage = (ImageView) itemView.findViewById(R.id.searchEdit);

            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only photo cells are bound here, because the leading-row views come ready from the
        // fragment; VIEW_TYPE_FISHING matches no case and is left untouched.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_SEARCH_ENABLE:
                break;
            case VIEW_TYPE_HEADER:
                break;
            case VIEW_TYPE_DEFAULT:
                SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
                // initUI runs on every bind, so a recycled cell gets its colours again. Then
                // refresh shows the photo at i - 1, the list index for adapter position i, and
                // borders are turned off on all four sides.
                holder.itm.initUI(mCellBackgroundColor,mBorderColor);
                holder.itm.refresh((GBPhoto) photoListFragment.getmItemsList().get(i - 1),mDefaultIcon,i-1);
                holder.itm.showBorders(false,false,false,false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the leading row, so an empty item list still gives a count of 1
        // showing only that row.
        return photoListFragment.getmItemsList().size() + 1;
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private static final String TAG = "PhotoListPinterestAdapter$GridSpacingItemDecoration";

        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Spacing is set as padding on the cell while outRect stays zero, and only photo cells
            // are touched. Span 0 gets right padding and span 1 gets left padding. With spacing 8,
            // neighbouring images are 16 apart across and 16 apart down, with no gap at the outer
            // edges; other span indexes are left as they are.
            if(view instanceof PhotoListPinterestCell){
                if(((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex() == 0)
                    view.setPadding(0,spacing,spacing,spacing);
                else if(((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex() == 1)
                    view.setPadding(spacing,spacing,0,spacing);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the same shift as the list: the leading row gets -1 and the first photo gets
        // 0.
        return position - 1;
    }
}
