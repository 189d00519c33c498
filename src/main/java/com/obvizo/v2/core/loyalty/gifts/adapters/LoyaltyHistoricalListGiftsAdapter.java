/*
 * Fills a list view with rows for historical gifts, placed under one header view at position 0
 * that the caller supplies. Counting, lookup and view type all reserve position 0 for the header,
 * so list position n shows gift index n-1. updateListItems swaps in new data and redraws, and
 * getListItems hands the current list back to callers.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.List;

public class LoyaltyHistoricalListGiftsAdapter extends BaseAdapter {

    private String mSectionId;
    private View mFirstCell;
    private List<GBGiftDetail> mListItems;

    public LoyaltyHistoricalListGiftsAdapter(View firstCell, String sectionId) {
        mSectionId = sectionId;
        mFirstCell = firstCell;
    }

    public void updateListItems(List<GBGiftDetail> listItems) {
        mListItems = listItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first updateListItems call the count is 0, so even the header is hidden; two
        // gifts give a count of 3.
        return mListItems == null ? 0 : mListItems.size()+1;
    }

    @Override
    public GBGiftDetail getItem(int position) {
        GBGiftDetail item = null;
        // Step over the header so position 1 reads index 0 and position 0 returns null.
        position--;
        if(position>=0 && position < mListItems.size())
            item = mListItems.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        GBGiftDetail item = getItem(position);
        // Positions without a gift, including the header, get id 0.
        return item != null ? item.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The single header view from the constructor is used directly; it fills the list
                // width and its height is the navbar_height dimension.
                convertView = mFirstCell;
                final int searchBarHeigth = convertView.getResources().getDimensionPixelSize(R.dimen.navbar_height);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, searchBarHeigth));
            }
        } else {
            if (convertView == null) {
                // A new historical row is set up with the section id only when there is no
                // recycled view; every call then fills the row with the gift at this position.
                convertView = new ListHistoricalGifttemView(parent.getContext());
                ((ListHistoricalGifttemView)convertView).initUI(mSectionId);
            }

            ((ListHistoricalGifttemView)convertView).refreshUIContent(getItem(position));
        }

        return convertView;
    }

    public List<GBGiftDetail> getListItems() {
        // Returns the same list reference passed to updateListItems, or null before the first
        // update.
        return mListItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the list from reusing the header as a gift row, or a gift row as the
        // header.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
