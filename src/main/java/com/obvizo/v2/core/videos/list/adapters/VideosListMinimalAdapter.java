/*
 * Supplies the pages of a view pager where each video in the host list fragment fills one page,
 * drawn in either color mode or picture mode. Styling comes from the section's minimal-layout
 * settings, read once in the constructor. Pages are built fresh in instantiateItem from the
 * fragment's current item list and are returned as their own page keys. When the gone-fishing flag
 * is set, the pager shows a single placeholder page instead. Changes to the data or to the flag
 * take effect once notifyDataSetChanged is called.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

import java.util.ArrayList;

/**
 * Adapter of a viewpager containing minimal video cells
 */
public class VideosListMinimalAdapter extends PagerAdapter
{

    private SimpleNavbarListFragment mListFragment;
    private CommonConstants.MinimalMode mMode;
    private boolean mShowInfos, mShowSummary, mShowThumb;

    private Typeface mTitleTypeface;
    private int mTitleSize, mTitleColor;

    private Typeface mSubtitleTypeface;
    private int mSubtitleSize, mSubtitleColor;

    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;

    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private boolean mShowUppercase;

    /**
     * Holds one color parameter set per index from the section settings, filled in the
     * constructor; in color mode each page chooses a set by its position.
     */
    public ArrayList<SettingsConstants.MinimalArticlesParams> params;

    private int mMinimalParamsCountInColorMode;
    private int mTitleBackgroundColor, mSubtitleBackgroundColor;
    private int mListBackgroundColorWithOpacity;
    private String mSectionId;
    private boolean mGoneFishing;

    public VideosListMinimalAdapter(String sectionId, SimpleNavbarListFragment listFragment, CommonConstants.MinimalMode mode)
    {
        super();
        mSectionId = sectionId;
        mMode = mode;
        mListFragment = listFragment;

        mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);

        // Minimal cells never show a summary, and they show the thumbnail only when not in color
        // mode.
        mShowSummary = false;

        mShowThumb = !(mode == CommonConstants.MinimalMode.COLOR);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsMinimalTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsMinimalTitlefontColor(sectionId);
        // The title and subtitle background colors carry their own opacity and are used only by
        // picture-mode cells.
        float opacity = Settings.getGbsettingsSectionsMinimalTitleopacity(sectionId);
        mTitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalTitlebackgroundcolor(sectionId), opacity);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsMinimalSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsMinimalSubtitlefontColor(sectionId);
        opacity = Settings.getGbsettingsSectionsMinimalSubtitleopacity(sectionId);
        mSubtitleBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsMinimalSubtitlebackgroundcolor(sectionId), opacity);
        
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mListBackgroundColorWithOpacity = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // Opacity is applied only when a list background color is set; a value of 0 is passed on
        // unchanged.
        if(mListBackgroundColorWithOpacity != 0)
            mListBackgroundColorWithOpacity = UiUtils.addOpacity(mListBackgroundColorWithOpacity, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

        // Minimal cells always get a plain separator with color 0, whatever the section's
        // separator settings say.
        mDividerType = SettingsConstants.SeparatorType.PLAIN;
        mDividerColor = 0;

        mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
        mMinimalParamsCountInColorMode = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);

        params = new ArrayList<SettingsConstants.MinimalArticlesParams>(mMinimalParamsCountInColorMode);
        // The cell background stays 0; in color mode it is the background used when no parameter
        // set applies.
        mCellBackgroundColor = 0;

        for(int i = 0; i < mMinimalParamsCountInColorMode; i++)
        {
            params.add(Settings.getGbsettingsSectionsMinimalArticleparamsClass(sectionId, i));
        }
    }

    @Override
    public int getCount()
    {
        // The placeholder takes exactly one page; otherwise there is one page per item, read from
        // the fragment at call time so the count follows its current list.
        return mGoneFishing ? 1 : mListFragment.getmItemsList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        // Removes the view that instantiateItem added to the container for this page.
        container.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        GBLog.v("ArticleListMinimalAdapter", "intantiating view");

        View view = null;

        // With gone fishing set, the placeholder becomes the page and no item is looked up, so
        // position is not used.
        if(mGoneFishing)
        {
            view = new GoneFishingCell(container.getContext());

            ((GoneFishingCell) view).initUI(container.getContext(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), 0, mSectionId,container);
        }

        if(view == null)
        {
            // Position indexes the fragment's current list directly, and the item there must be a
            // GBVideo or the cast throws.
            GBVideo item = (GBVideo) mListFragment.getmItemsList().get(position);

            view = new VideoListMinimalCell(container.getContext(), mMode);

            if(mMode == CommonConstants.MinimalMode.COLOR)
            {
                // Parameter sets repeat cyclically. For example, with 3 sets, page 4 uses set 1. With
                // no sets, the section's default colors are used.
                SettingsConstants.MinimalArticlesParams param = mMinimalParamsCountInColorMode > 0
                        ? params.get(position % mMinimalParamsCountInColorMode) : null;
                int titleColor = param != null ? param.mTitleColor : mTitleColor;
                int subtitleColor = param != null ? param.mSubtitleColor : mSubtitleColor;
                // With no parameter set, the background falls back to mCellBackgroundColor, which
                // is always 0 here.
                int backgroundColor = param != null ? param.mBackgroundColor : mCellBackgroundColor;

                ((VideoListMinimalCell) view).initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb,
                        mTitleTypeface, mTitleSize, titleColor,
                        true, mSubtitleTypeface, mSubtitleSize, subtitleColor,
                        backgroundColor,
                        mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mListBackgroundColorWithOpacity);

                ((VideoListMinimalCell) view).instantiateColorModeCell(item, mShowUppercase, backgroundColor);

            }
            else
            {
                ((VideoListMinimalCell) view).initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb,
                        mTitleTypeface, mTitleSize, mTitleColor,
                        true, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                        mCellBackgroundColor,
                        mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mListBackgroundColorWithOpacity);

                ((VideoListMinimalCell) view).instantiatePictureModeCell(item, mDefaultIcon, mShowUppercase, mTitleBackgroundColor, mSubtitleBackgroundColor);
            }

        }

        // Each page, whether placeholder or cell, is attached here before it is returned as its
        // key.
        container.addView(view);

        return view;
    }
    
    public void setGoneFishing(boolean goneFishing)
    {
        // This changes both getCount and the kind of page built, but the pager only sees the
        // change after notifyDataSetChanged.
        mGoneFishing = goneFishing;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Pages are always recreated when the data set changes
        return POSITION_NONE;
    }

}
