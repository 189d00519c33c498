/*
 * Feeds a list view with gift rows that sit under one fixed header view supplied by the caller.
 * The count, item lookup and view type all treat position 0 as the header, so list position n maps
 * to gift index n-1. New data comes in through updateListItems, which triggers a redraw.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.loyalty.gifts.views.ListGiftItemView;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.List;

public class LoyaltyGiftsListAdapter extends BaseAdapter {

    private String mSectionId;
    private View mFirstCell;
    private List<GBGiftDetail> mListItems;

    public LoyaltyGiftsListAdapter(View firstCell, String sectionId) {
        mSectionId = sectionId;
        mFirstCell = firstCell;
    }

    public void updateListItems(List<GBGiftDetail> listItems) {
        mListItems = listItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until updateListItems is called the list shows nothing, not even the header; with three
        // gifts the count is 4.
        return mListItems == null ? 0 : mListItems.size()+1;
    }

    @Override
    public GBGiftDetail getItem(int position) {
        GBGiftDetail item = null;
        // Shift past the header so position 1 becomes index 0 and position 0 yields null.
        position--;
        if(position>=0 && position < mListItems.size())
            item = mListItems.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        GBGiftDetail item = getItem(position);
        // The header and any position without a gift report id 0.
        return item != null ? item.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The header view passed to the constructor is used directly; it fills the list
                // width and its height is the navbar_height dimension.
                convertView = mFirstCell;
                final int searchBarHeigth = convertView.getResources().getDimensionPixelSize(R.dimen.navbar_height);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, searchBarHeigth));
            }
        } else {
            if (convertView == null) {
                // Gift rows are built once with the section id; when a row is reused, only its
                // content is refreshed.
                convertView = new ListGiftItemView(parent.getContext());
                ((ListGiftItemView)convertView).initUI(mSectionId);
            }

            ((ListGiftItemView)convertView).refreshUIContent(getItem(position));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is every gift row, matching the two types counted below.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
