/*
 * Feeds a list view for a SoundCloud sound section with three kinds of row. Row 0 is a header
 * spacer taken from the fragment, an optional page-info row follows when the fragment has page
 * infos, and every remaining row shows one track item. The constructor reads the section's style
 * settings once and tints four count icons with the subtitle color, so getView only builds cells
 * from those cached values and refreshes them. The items and page infos stay in the owning
 * SoundCloudListClassic fragment and are read on every getCount and getView call, so the rows
 * follow whatever the fragment holds at that moment.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassic;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class SoundCloudListClassicAdapter extends BaseAdapter{


    private boolean mIsRtl = false;
    private Context context = null;
    /**
     * Owning fragment, which holds the items list, the optional page infos and the header view;
     * the adapter keeps no copy of that data.
     */
    private final SoundCloudListClassic soundListClassic;
    protected String mSectionId;
    private boolean mShowInfos;
    private boolean mShowThumb;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    /**
     * The four count icons are tinted in the constructor; tracks and followers go to the page-info
     * cell, playbacks and likes go to the track cells.
     */
    private Bitmap nbTracksDrawable;
    private Bitmap nbFollowersDrawable;
    private int mIsPlayingIconBackgroundColor;
    private int mIsPlayingIconColor;
    private Bitmap nbLikesDrawable;
    private Bitmap nbPlaybacksDrawable;
    /**
     * Taken once at construction and used on each track bind to look up the media controller.
     */
    private FragmentActivity mActivity;


    public SoundCloudListClassicAdapter(SoundCloudListClassic soundListClassic, Context context, String sectionId) {
        this.soundListClassic = soundListClassic;
        this.context = context;
        mSectionId = sectionId;
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(mSectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(mSectionId);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The stored background color is replaced by the same color with the section's list
        // opacity applied.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mIsPlayingIconBackgroundColor = Settings.getGbsettingsSectionsIsplayingiconbackgroundcolor(mSectionId);
        mIsPlayingIconColor = Settings.getGbsettingsSectionsIsplayingiconcolor(mSectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        nbTracksDrawable = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_nbtracks);
        // The resource bitmap is replaced by a copy tinted with the subtitle color, so the icon
        // matches the subtitle text beside it.
        nbTracksDrawable = UiUtils.createColoredBitmap(nbTracksDrawable, mSubtitleColor);
        nbFollowersDrawable = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_big_followers);
        nbFollowersDrawable = UiUtils.createColoredBitmap(nbFollowersDrawable, mSubtitleColor);
        nbLikesDrawable = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_favbutton);
        nbLikesDrawable = UiUtils.createColoredBitmap(nbLikesDrawable, mSubtitleColor);
        nbPlaybacksDrawable = DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_playdetail);
        nbPlaybacksDrawable = UiUtils.createColoredBitmap(nbPlaybacksDrawable, mSubtitleColor);
        mActivity = soundListClassic.getActivity();
    }

    @Override
   public int getViewTypeCount(){
        // Type 0 is the header, 1 is the page-info row and 2 is a track row, so a recycled row is
        // only handed back to rows of the same kind.
        return 3;
  }

    public int getCount() {
        // Starts at 1 for the header row; for example 3 items with page infos give 1 + 3 + 1 = 5
        // rows, and an empty list without infos gives only the header.
        int count = 1;
        count += soundListClassic.getmItemsList().size();
        if (soundListClassic.getmPageInfos()!=null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position){
        int viewType = 0;

        if(position == 0) {
            viewType = 0;
        } else if(soundListClassic.getmPageInfos()!=null&&position-1==0) {
            viewType = 1;
        }else {
            viewType = 2;
        }

        return viewType;
    }

    public Object getItem(int position) {
        // Returns null; getView reads the items straight from the fragment instead of going
        // through getItem.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if(getItemViewType(position)==0){

            if (convertView == null) {
                // The header is the fragment's own view, sized to the navbar height plus, when the
                // section has more than one subsection, the height of the chosen category bar;
                // other templates add nothing.
                view = soundListClassic.getFirstCell();
                Resources res = context.getResources();
                int firstItemHeight = res.getDimensionPixelSize(R.dimen.navbar_height);
                SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                    if(categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                        firstItemHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
                    }
                    else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                        firstItemHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
                    }
                    else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                        firstItemHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                    }
                }
                // A fixed height makes the header row reserve exactly the space of the bars drawn
                // over the top of the list.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstItemHeight));
            } else {
                // A recycled header already got its height when it was first created.
                view = convertView;
            }
        }else {
            // Counts rows after the header: position 1 becomes 0.
            int itemsPosition = position-1;

            if (convertView == null) {

                // The page-info cell is built only for the first row after the header, and only
                // while page infos exist.
                if ((soundListClassic.getmPageInfos() != null) && (itemsPosition == 0)) {

                    SoundCloudListClassicCell1 cell = new SoundCloudListClassicCell1(context);
                    cell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, nbTracksDrawable, nbFollowersDrawable, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mIsRtl);
                    view = cell;
                } else {
                    SoundCloudListClassicCell2 cell = new SoundCloudListClassicCell2(context);
                    cell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, nbPlaybacksDrawable, nbLikesDrawable,
                            mShowInfos, mShowThumb, mCellBackgroundColor, mThumbPosition, mBorderColor, mDividerType, mDividerColor, mIsPlayingIconBackgroundColor, mIsPlayingIconColor, mIsRtl, mSectionId);
                    view = cell;
                }

            } else {
                view = convertView;
            }

            // The cell's class, whether new or recycled, decides which refresh runs.
            if (view instanceof SoundCloudListClassicCell1) {
                SoundCloudListClassicCell1 cell = (SoundCloudListClassicCell1) view;

                cell.refresh(soundListClassic.getmPageInfos(), mDefaultIcon);

            } else {
                SoundCloudListClassicCell2 cell = (SoundCloudListClassicCell2) view;

                // the page infos cell takes the first slot, so items are shifted by one
                int itemIndex = itemsPosition;
                if(soundListClassic.getmPageInfos() != null){
                    itemIndex = itemsPosition - 1;
                }
                // Example with page infos and 3 items: position 2 gives itemsPosition 1 and
                // itemIndex 0, and position 4 gives itemIndex 2, the last item.
                cell.refresh(MediaControllerCompat.getMediaController(mActivity), soundListClassic.getmItemsList().get(itemIndex), mDefaultIcon);
            }

            // Both cell classes are handled here through CommonCell2 for borders and divider.
            CommonCell2 cell = (CommonCell2) view;
            boolean firstCellInList = itemsPosition == 0;
            // The last position is getCount() - 1, so the last row has itemsPosition getCount() -
            // 2; with 5 rows that is position 4 and itemsPosition 3.
            boolean lastCellInList = (itemsPosition == getCount() - 2);
            cell.showBorders(true, firstCellInList, true, lastCellInList);
            // The divider is hidden only on the last row.
            cell.showDivider(itemsPosition != getCount() - 2);
        }
        return view;
    }
}
