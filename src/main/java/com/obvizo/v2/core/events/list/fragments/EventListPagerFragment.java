/*
 * Shows a section's events in a plain pager with no map pane. It inflates the shared pager layout
 * into the base class's content view, and it builds the adapter from the section, the first cell,
 * the spacer view under the navbar and the template type. The template type is saved in
 * onSaveInstanceState and read back in onCreateView when the no-argument constructor left it null.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private EventListPagerAdapter adapter;
    private SettingsConstants.TemplateType mTemplateType;
    private static final String STATE_TEMPLATE_TYPE = "event_list_pager_template_type";

    public EventListPagerFragment() {
        super();
    }

    public EventListPagerFragment(String sectionId, final int first_cell, SettingsConstants.TemplateType templateType) {
        super(sectionId, first_cell);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        mPager = (ViewPager) content.findViewById(R.id.multicat_pager);
        if (mTemplateType == null && savedInstanceState != null) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
        // The adapter needs mTemplateType, so the template type is restored just above, before the
        // adapter is built.
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mFirstCell, mUnderNavbar, mTemplateType);
        mPager.setAdapter(adapter);

        initPagerBehaviour();

        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

}
