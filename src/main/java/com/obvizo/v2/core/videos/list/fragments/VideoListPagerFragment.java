/*
 * Hosts a ViewPager of video lists for one section. onCreateView lets SimpleNavbarPagerFragment
 * build the outer view, inflates the shared pager layout into its content view, and gives the
 * pager a VideosListPagerAdapter built from the child fragment manager, the section id and the
 * template type. It then runs initPagerBehaviour. The template type is written to the saved state
 * and read back when the fragment is recreated.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment 
{
	private VideosListPagerAdapter adapter;
	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * Bundle key shared by onSaveInstanceState and the restore step in onCreateView.
	 */
	private static final String STATE_TEMPLATE_TYPE = "video_list_pager_template_type";
	
	public VideoListPagerFragment() 
	{
		super();
	}
	
	/**
	 * The template type is kept in a field; an instance recreated by the no-argument constructor
	 * restores it from the saved instance state.
	 */
	public VideoListPagerFragment(String title, int mSectionId, SettingsConstants.TemplateType templateType) 
	{
		super(title, mSectionId);
		mTemplateType = templateType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		
		mPager = (ViewPager) v.findViewById(R.id.multicat_pager);
		// A type set by the constructor wins. The saved one fills in only a null field, and the
		// field stays null if nothing was saved.
		if (mTemplateType == null && savedInstanceState != null)
		{
			mTemplateType = (SettingsConstants.TemplateType)savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}

		adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
		mPager.setAdapter(adapter);
		
		initPagerBehaviour();
		
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
	}
}
