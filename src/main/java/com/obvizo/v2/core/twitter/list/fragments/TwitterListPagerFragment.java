/*
 * Hosts a ViewPager of Twitter list pages built by TwitterListPagerAdapter from the section id,
 * two values kept by the base class and the template type. The template type is written to the
 * saved state and read back in onCreateView before the adapter is created, so pages built after
 * recreation get the same type.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerFragment extends SimpleNavbarPagerFragment 
{
	private TwitterListPagerAdapter adapter;
	private SettingsConstants.TemplateType mTemplateType;
	private static final String STATE_TEMPLATE_TYPE = "twitter_list_pager_template_type";
	
	public TwitterListPagerFragment()
	{
		super();
	}
	
	public TwitterListPagerFragment(String title, int sectionIndex, SettingsConstants.TemplateType templateType)
	{
		super(title, sectionIndex);
		// Set by this constructor; after recreation it is restored from the saved instance state.
		mTemplateType = templateType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		mPager = (ViewPager)view.findViewById(R.id.multicat_pager);
		
		// Only a missing type is restored, so one set by the constructor takes precedence.
		if (mTemplateType == null && savedInstanceState != null)
		{
			mTemplateType = (SettingsConstants.TemplateType)savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
		}
		
		adapter = new TwitterListPagerAdapter(
				getChildFragmentManager(), 
				mSectionId, 
				mFirstCell,
				mUnderNavbar,
				mTemplateType);
		
		mPager.setAdapter(adapter);
		
		initPagerBehaviour();
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under the key read back in onCreateView.
		outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
	}
}
