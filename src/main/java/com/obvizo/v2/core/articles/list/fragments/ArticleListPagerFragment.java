/*
 * Hosts a ViewPager of article lists for one section. The superclass builds the view, the pager
 * layout is inflated into its content view, and a pager adapter is built from the section id and
 * template type before initPagerBehaviour runs. The template type is written to the saved state
 * and read back when the fragment is recreated without it. An interstitial ad is also initialised
 * whenever an activity is attached.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {
    private static final String TAG = "ArticleListPagerFragment";
    
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "article_list_pager_template_type";

    public ArticleListPagerFragment(){}

    /**
     * The template type is set here; after recreation through the no-arg constructor it is
     * restored from the saved instance state.
     */
    public ArticleListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        GBLog.i(TAG, "onCreateView");
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		mPager = (ViewPager) v.findViewById(R.id.multicat_pager);
		// The saved value is used only while the field is still null, so a template type given
		// through the three-argument constructor takes priority over the bundle.
		if (mTemplateType == null && savedInstanceState != null) {
			mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}
		// The adapter takes the template type at construction, which is why the restore above has
		// to run first.
		final ArticlesListPagerAdapter adapter =
            new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
		mPager.setAdapter(adapter);
		initPagerBehaviour();
        if (getActivity() != null) {
            AdmobInterstitialTempManager.instance().initAd(getActivity());
        }
		return v;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }
	
}
