/*
 * Feeds a list view with one header row followed by one row per push from the fragment's list. The
 * fragment owns both the header view and the push list, and the adapter reads them on every call,
 * so the row count and positions always follow the list's current contents. Section style values
 * are read once at construction and handed to each newly created cell. Position 0 maps to the
 * header and position n to push n-1.
 */
package com.obvizo.v2.core.users.push.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.core.users.push.views.ProfilePushsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

/**
 * Push history list: row 0 is the fragment's header cell (navbar height), then one cell per push
 * of the fragment's list.
 */
public class ProfilePushsListClassicAdapter extends BaseAdapter {

    /**
     * Source of the header view and of the push list. Both are read on each call, so the list is
     * not held here.
     */
    private final ProfilePushsListClassicFragment mFragment;
    private final String mSectionId;

    /**
     * Style values are read from the section settings only in the constructor, so an existing
     * adapter does not pick up later settings changes.
     */
    private final Typeface mMessageTypeface;
    private final int mMessageSize;
    private final int mMessageColor;
    private final Typeface mDateTypeface;
    private final int mDateSize;
    private final int mDateColor;
    private final int mCellBackgroundColor;
    private final int mBorderColor;
    private final SettingsConstants.SeparatorType mSeparatorType;
    private final int mSeparatorColor;

    public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment fragment, String sectionId) {
        mFragment = fragment;
        mSectionId = sectionId;

        mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryTitlefontUrl(sectionId));
        mMessageSize = Settings.getGbsettingsSectionsPushhistoryTitlefontSize(sectionId);
        mMessageColor = Settings.getGbsettingsSectionsPushhistoryTitlefontColor(sectionId);
        mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryDatefontUrl(sectionId));
        mDateSize = Settings.getGbsettingsSectionsPushhistoryDatefontSize(sectionId);
        mDateColor = Settings.getGbsettingsSectionsPushhistoryDatefontColor(sectionId);
        // The list background colour is combined with the section's list opacity.
        mCellBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mSeparatorType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mSeparatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty push list still gives a count of 1 and the
        // header is still shown.
        return mFragment.getmListItems().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no data item. Other positions shift by one, so position 3 returns the
        // push at index 2.
        return position == 0 ? null : mFragment.getmListItems().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the header out of ListView recycling: type 0 is the header and type
        // 1 is a push cell.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The same header view held by the fragment is returned every time. Its height is
            // reset to the navbar height on each call.
            View header = mFragment.mFirstCell;
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
            return header;
        }

        ProfilePushsListClassicCell cell;
        // A recycled cell has already been styled by initUI, so only a newly created cell gets the
        // section style values.
        if (convertView instanceof ProfilePushsListClassicCell) {
            cell = (ProfilePushsListClassicCell) convertView;
        } else {
            cell = new ProfilePushsListClassicCell(parent.getContext());
            cell.initUI(mMessageTypeface, mMessageSize, mMessageColor, mDateTypeface, mDateSize, mDateColor,
                    mCellBackgroundColor, mBorderColor, mSeparatorType, mSeparatorColor, mSectionId);
        }

        GBPush push = mFragment.getmListItems().get(position - 1);
        cell.refresh(push);
        // The second flag is set only for the first push and the fourth only for the last. With 3
        // pushes the count is 4, so position 1 gets the second flag and position 3 gets the
        // fourth.
        cell.showBorders(true, position == 1, true, position == getCount() - 1);
        // The last row gets no divider.
        cell.showDivider(position != getCount() - 1);
        return cell;
    }
}
