/*
 * Renders the rows of a podcast-style sound list, used by the pager for sections whose service is
 * not SoundCloud, on top of SearchMulticatListAdapter. That base class provides the items list,
 * context, section id, search flag, search view, header builder and view-type mapping. The
 * constructor caches the section's style settings once. getView then returns the header, the
 * search view, or a podcast cell that is styled once when created and refreshed with its item on
 * every bind. Rows run as the header at position 0, the search view at position 1 only when search
 * is enabled, then one row per item.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.sounds.list.views.SoundPodcastListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class SoundPodcastListClassicAdapter extends SearchMulticatListAdapter{

    private boolean mShowInfos;
    private boolean mShowThumb;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    private boolean mIstRtl;

    private int mIsPlayingIconBackgroundColor;
    private int mIsPlayingIconColor;
    private FragmentActivity mActivity;

    public SoundPodcastListClassicAdapter(SearchMulticatListFragment fragment, String sectionId, List<GBItem> itemsList) {
        super(fragment, sectionId, itemsList);

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The stored background color is replaced by the same color with the section's list
        // opacity applied.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap((Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)));
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mIstRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mIsPlayingIconBackgroundColor = Settings.getGbsettingsSectionsIsplayingiconbackgroundcolor(sectionId);
        mIsPlayingIconColor = Settings.getGbsettingsSectionsIsplayingiconcolor(sectionId);

        // Taken once at construction and used on each bind to look up the media controller.
        mActivity = fragment.getActivity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The header is built by the base class only when there is no recycled view to reuse.
            return (convertView == null) ? createAndParamFirstCell() : convertView;
        }
        else if (mSearchEnabled && getItemViewType(position) == 1){
            //searchview is included only if search is enabled.
            return (convertView == null) ? mSearchView : convertView;
        }
        else{
            View view = null;
            if (convertView == null) {
                // Styling is applied only when a cell is created; a recycled cell keeps it, and
                // each bind only refreshes its content.
                SoundPodcastListClassicCell cell = new SoundPodcastListClassicCell(mContext);
                cell.initUI(mShowInfos, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mIsPlayingIconBackgroundColor, mIsPlayingIconColor, mIstRtl);
                view = cell;
            }
            else{
                view = convertView;
            }
            // Skips the header and, when present, the search row: with search enabled position 2
            // maps to item 0, and without it position 1 does.
            int itemsPosition = (mSearchEnabled) ? position-2 : position-1;
            SoundPodcastListClassicCell cell = (SoundPodcastListClassicCell) view;
            // The media controller is looked up again on each bind and passed to the cell together
            // with the item.
            cell.refresh(MediaControllerCompat.getMediaController(mActivity), mItemsList.get(itemsPosition), mDefaultIcon);
            // Top border only on the first item and bottom border only on the last, so the
            // bordered rows form one outlined block.
            cell.showBorders(true, itemsPosition == 0, true, (itemsPosition == mItemsList.size()-1));
            // The divider is left off only on the last item, so no line appears below the list.
            cell.showDivider((itemsPosition != mItemsList.size()-1));
            view = cell;
            return view;
        }
    }
}
