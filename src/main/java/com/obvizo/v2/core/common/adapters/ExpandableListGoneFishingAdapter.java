/*
 * Supplies an expandable list with exactly one group and no children, whose group view is a
 * GoneFishingCell coloured from the section's settings. The constructor reads the colours once, so
 * later setting changes do not reach an existing adapter. getGroupView builds and initialises a
 * cell only when it is not given a recycled GoneFishingCell, and getChildView falls back to the
 * same view.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.data.Settings;

/**
 * Expandable list counterpart of GoneFishingAdapter: a single group without children showing the
 * GoneFishingCell, styled with the section's list colours.
 */
public class ExpandableListGoneFishingAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private String mSectionId;

    public ExpandableListGoneFishingAdapter(Context context, String sectionId) {
        super();
        mContext = context;
        mSectionId = sectionId;
        // The list background colour and its opacity from the section settings are merged into one
        // colour here, once, and reused for every cell this adapter builds.
        mCellBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves; with a single group that never moves, this keeps the
        // stable ids promised by hasStableIds.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GoneFishingCell cell;
        // A recycled GoneFishingCell keeps the colours and section it got from initUI when first
        // built, so only new cells are initialised.
        if (convertView instanceof GoneFishingCell) {
            cell = (GoneFishingCell) convertView;
        } else {
            cell = new GoneFishingCell(mContext);
            // Same arguments as GoneFishingAdapter.
            cell.initUI(mContext, mCellBackgroundColor, mBorderColor, mSectionId, parent);
        }
        // Borders and divider are set on every call, new or recycled, so each returned cell shows
        // all four borders and no divider.
        cell.showBorders(true, true, true, true);
        cell.showDivider(false);
        return cell;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The group has no children; the empty-state cell is the only view this adapter makes.
        return getGroupView(groupPosition, false, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
