/*
 * Supplies a view pager with one list fragment per subsection of a video section, or a single
 * fragment when subsections are off or none are configured. The template type decides which list
 * fragment is built. Built fragments are stored by subsection index through weak references, so a
 * fragment that is still alive is returned again instead of being rebuilt.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassic;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicUne;
import com.obvizo.v2.core.videos.list.fragments.VideosListGrid;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridUne;
import com.obvizo.v2.core.videos.list.fragments.VideosListSlideshow;
import com.obvizo.v2.core.videos.list.fragments.VideosListVisuels;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

/**
 * Adapter of a viewpager containing fragment items
 */
public class VideosListPagerAdapter extends FragmentPagerAdapter
{

    /**
     * Keys are subsection indexes, or -1 for the single page of a section without subsections;
     * entries are weak, so a fragment that was garbage collected is simply built again.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();

    private static final String TAG = "VideosListPagerAdapter";

    private String mSectionId;
    private SettingsConstants.TemplateType mTemplateType;
    private int mSubsectionsCount;
    private boolean hasSubsections = false;

    public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType)
    {
        super(fm);

        mTemplateType = templateType;

        mSectionId = sectionId;

        // Enabled with 3 subsections gives 3 pages; disabled, or enabled with 0 subsections, gives
        // 1 page. hasSubsections uses the same condition, so the two fields always agree.
        mSubsectionsCount = (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0) && (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)) ? Settings
                .getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0);
    }

    @Override
    public int getCount()
    {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Without subsections the single page gets -1 as its subsection position instead of 0,
        // both as the cache key and as the fragment's argument.
        int subsectionPosition = hasSubsections ? position : -1;

        // Both the entry and its referent are checked, because a weak reference can be cleared
        // while its entry stays in the array.
        if(mFragList.get(subsectionPosition) != null && mFragList.get(subsectionPosition).get() != null)
        {
            return mFragList.get(subsectionPosition).get();
        }
        else
        {
            Fragment f = createVideoFragment(mSectionId, subsectionPosition, mTemplateType);

            mFragList.put(subsectionPosition, new WeakReference<Fragment>(f));
            return f;
        }
    }

    private Fragment createVideoFragment(String sectionId, int subsectionPosition, SettingsConstants.TemplateType templateType)
    {
        Fragment f;
        switch(templateType)
        {
            // Article and video template types map to the same video list fragments.
            case ARTICLE_LIST_CLASSIC_UNE:
            case VIDEO_LIST_CLASSIC_UNE:
                f = new VideosListClassicUne(sectionId, subsectionPosition);
                break;
            case ARTICLE_LIST_CLASSIC:
            case VIDEO_LIST_CLASSIC:
                f = new VideosListClassic(sectionId, subsectionPosition);
                break;
            case ARTICLE_LIST_VISUELS:
            case VIDEO_LIST_VISUELS:
            	 f = new VideosListVisuels(sectionId, subsectionPosition);
                 break;
            case ARTICLE_LIST_GRID_CLASSIC:
            case VIDEO_LIST_GRID_CLASSIC:
                f = new VideosListGrid(sectionId, subsectionPosition);
                break;
            case ARTICLE_LIST_UNEGRID:
            case VIDEO_LIST_UNEGRID:
                f = new VideosListGridUne(sectionId, subsectionPosition);
                break;
                
            case ARTICLE_LIST_SLIDESHOW:
            case VIDEO_LIST_SLIDESHOW:
                f = new VideosListSlideshow(sectionId, subsectionPosition);
                break;
                
            // Any other template type logs a warning and gets a placeholder fragment for the
            // section instead of failing.
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                f = new SoonAvailableFragment(sectionId);
                break;
        }
        return f;
    }

}
