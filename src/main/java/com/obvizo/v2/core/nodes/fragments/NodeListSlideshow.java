/*
 * Shows a section's child entries as a swipeable ViewPager and opens the entry on the current page
 * when it is tapped. Arguments are recovered in onCreate before the base class runs. onCreateView
 * applies the section's navbar effect and builds the adapter from the section id and template
 * string. It also installs a click listener that maps the pager's current index onto the section's
 * targets array. Click-to targets go to the links manager; others open HomeRootActivity with a
 * slide.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshow extends SimpleNavbarFragment {

    private static final String TAG = "NodeListSlideshow";

    @SuppressWarnings("unused")
    public NodeListSlideshow()
    {
        // Recovery is repeated in onCreate, once arguments or saved state are available.
        recoverBundle(getArguments());
    }

    public NodeListSlideshow(final String sectionId) {
        super(sectionId, -1);
        // Stores the base class bundle as arguments so the section id can be restored when the
        // fragment is recreated.
        setArguments(createOrGetBundle());
    }

    private NodeListSlideshowAdapter pagerAdapter;
    private ViewPager nodePager;

    @Override
    protected void recoverBundle(final Bundle bundle) {
        // Only delegates; this class keeps no extra state in the bundle.
        super.recoverBundle(bundle);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Saved state takes precedence over the original arguments and must be read before
        // super.onCreate.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        // INVISIBLE keeps the view's layout space while hiding it.
        this.mUnderNavbar.setVisibility(View.INVISIBLE);

        final String templateString = Settings.getGbsettingsSectionsTemplateString(mSectionId);

        nodePager = (ViewPager) v.findViewById(R.id.view_pager_items);
        pagerAdapter = new NodeListSlideshowAdapter(mSectionId, templateString, this);
        pagerAdapter.setOnPagerListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The pager index is used directly into the targets array, so the adapter's page
                // order must match that array; an index past its end throws.
                final String sectionToOpen = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];
                if (Settings.getGbsettingsSectionsType(sectionToOpen) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionToOpen);
                } else {
                    Intent intentEvent = new Intent(getActivity(), HomeRootActivity.class);
                    intentEvent.putExtra("sectionId", sectionToOpen);
                    startActivity(intentEvent);
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }

            }
        });
        // Set after the listener so the adapter has it before it creates pages.
        nodePager.setAdapter(pagerAdapter);

        return v;
    }
}
