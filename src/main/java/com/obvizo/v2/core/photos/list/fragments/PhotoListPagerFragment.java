/*
 * Shows one section's photo lists as pages of a ViewPager, built by PhotoListPagerAdapter from the
 * section id, the first cell and under-navbar views held by SimpleNavbarPagerFragment, and the
 * chosen template type. onCreateView lets the superclass build its view first, then inflates the
 * pager layout into the content view, sets the adapter and calls initPagerBehaviour.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {
    private PhotoListPagerAdapter adapter;
    /**
     * Only the three-argument constructor sets this, so with the empty constructor the adapter
     * receives null.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public PhotoListPagerFragment(){
    	
    }
    
    public PhotoListPagerFragment(final String pTitle, final int pSectionId, final SettingsConstants.TemplateType pTemplateType) {
        super(pTitle, pSectionId);
        mTemplateType = pTemplateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View lView = super.onCreateView(inflater, container, savedInstanceState);
    	// Inflating with attach set to true puts the pager into the content view, so the next line
    	// can find it through lView.
    	inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        mPager = (ViewPager)lView.findViewById(R.id.multicat_pager);
        adapter = new PhotoListPagerAdapter(getChildFragmentManager(), mSectionId, mFirstCell, mUnderNavbar, mTemplateType);
        mPager.setAdapter(adapter);
        
        // Runs last, once mPager is assigned and already has its adapter.
        initPagerBehaviour();
        return lView;
    }
}
