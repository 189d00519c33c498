package com.obvizo.v2.core.articles.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obvizo.v2.core.articles.list.fragments.ArticleListCheckerboard;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassic;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicUne;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGrid;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridUne;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshow;
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisuels;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

/**
 * The adapter for the article list paging control. The adapter is in charge of creating and managing
 * the article fragments.
 *
 */
public class ArticlesListPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    /**
     * Cache of created page fragments keyed by position; weak references let fragments released by
     * the pager be collected, so a lookup may find an entry whose referent is gone.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();
    
    /** The section id the adapter works on */
    private String mSectionId;

    /** The number of pages in the paging control */
    private int mSubsectionsCount;

    /** The section template type */
    private SettingsConstants.TemplateType mTemplateType;
    
    /**
     * boolean identifying whether user defined subsections in sectionlist
     */
    private boolean hasSubsections = false ;
    
    /**
     * Instantiates a new articles list pager adapter.
     *
     * @param fm the fragment manager
     * @param sectionId the section id
     * @param templateType the section template
     */
    public ArticlesListPagerAdapter(final FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm);

        mTemplateType = templateType;
        mSectionId = sectionId;
        
        // Paging is used only when subsections are enabled and their count is non-zero; otherwise
        // the control shows a single page, so getCount never returns 0.
        mSubsectionsCount =  Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Settings
                .getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
        
        // check if section contains subsections
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    @Override
    public Fragment getItem(int position) {
    	// Without subsections every request maps to the key -1, which is also the subsection index
    	// passed to the fragment; the single page is then cached under -1 rather than 0.
    	if(!hasSubsections) {
    		position = -1;
        }
    	// Reuse a cached fragment only while it is still reachable; a cleared reference falls
    	// through and a new fragment is created and cached under the same key.
    	if(mFragList.get(position) != null && mFragList.get(position).get() != null)
    		return mFragList.get(position).get();
    	
    	Fragment f = createArticleFragment(mSectionId, position, mTemplateType);
    	mFragList.put(position, new WeakReference<Fragment>(f));
        return f;
    }    
    
    /**
     * Creates the article fragment. The articles fragment is in charge of displaying the articles list in a certain
     * way, and the way is defined by the template type.
     * @param sectionId The section id
     * @param subsectionIndex The subsection index (-1 when the section has no subsections)
     * @param type The template type
     * @return The fragment containing the articles list
     */
    private Fragment createArticleFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType type) {
        Fragment frag = null;
        
        switch (type) {
            case ARTICLE_LIST_CLASSIC:
                frag = (Fragment) new ArticleListClassic(sectionId, subsectionIndex);
                break;
            case ARTICLE_LIST_CLASSIC_UNE:
                frag = (Fragment) new ArticleListClassicUne(sectionId, subsectionIndex);
                break;
            case ARTICLE_LIST_GRID_CLASSIC:
                frag = (Fragment) new ArticleListGrid(sectionId, subsectionIndex);
                break;
            case ARTICLE_LIST_VISUELS:
                frag = (Fragment) new ArticleListVisuels(sectionId, subsectionIndex);
                break;
            case ARTICLE_LIST_SLIDESHOW:
                frag = (Fragment) new ArticleListSlideshow(sectionId, subsectionIndex);
                break;
            case ARTICLE_LIST_UNEGRID:
            	frag = (Fragment) new ArticleListGridUne(sectionId, subsectionIndex);
            	break;
            case ARTICLE_LIST_CHECKERBOARD:
            	frag = (Fragment) new ArticleListCheckerboard(sectionId, subsectionIndex);
            	break;
            // Unknown template types get a placeholder fragment instead of null, so the pager
            // always receives a fragment.
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                frag = (Fragment) new SoonAvailableFragment(sectionId);
                return frag;
        }
        
        return frag;
        
    }

}
