/*
 * Lists a section's child entries in a ListView through NodeListVisuelsAdapter, opens the tapped
 * row's section, and, when the navbar effect is HIDE, slides and scales the navbar as the list
 * scrolls. The color-mode flag is stored in the arguments bundle under "isColorMode" and read back
 * in recoverBundle, so it survives recreation. Row clicks read the target section id from the row
 * view's tag. mOldY carries the last navbar offset from one scroll callback to the next.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuels extends SimpleNavbarFragment implements AbsListView.OnScrollListener {

    @SuppressWarnings("unused")
    public NodeListVisuels()
    {
        // Recovery is repeated in onCreate, once arguments or saved state are available.
        recoverBundle(getArguments());
    }

    public NodeListVisuels(final String sectionId, final boolean areActiveElementsColored) {
        super(sectionId, -1);
        Bundle b = createOrGetBundle();
        // Kept with the base class arguments so the flag is restored after recreation.
        b.putBoolean("isColorMode", areActiveElementsColored);
        setArguments(b);
    }

    private NodeListVisuelsAdapter listViewAdapter;
    private ListView visualList;

    private int mOldY = 0;
    private boolean mIsColorMode;

    @Override
    protected void recoverBundle(final Bundle bundle)
    {
        super.recoverBundle(bundle);
        // A null bundle leaves mIsColorMode unchanged, false for a new instance.
        if(bundle != null)
            mIsColorMode = bundle.getBoolean("isColorMode", false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Saved state is preferred over arguments and read before super.onCreate.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview, getContentView(), true);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        // INVISIBLE hides the view but keeps its layout space.
        this.mUnderNavbar.setVisibility(View.INVISIBLE);

        visualList = (ListView) v.findViewById(R.id.items_list);
        visualList.setOnScrollListener(this);
        UiUtils.reinitListView(visualList);
        // The adapter gets the activity, section id, this fragment and the color flag.
        listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);
        visualList.setAdapter(listViewAdapter);
        visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The adapter must tag each row view with its section id as a String; position and
                // id are not used.
                final String sectionId = (String) view.getTag();
                // Click-to sections go to the links manager; other types open HomeRootActivity
                // with a right-to-left slide.
                if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
                } else {
                    Intent intentEvent = new Intent(getActivity(), HomeRootActivity.class);
                    intentEvent.putExtra("sectionId", sectionId);
                    startActivity(intentEvent);
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });
        return v;
    }

    /**
     * Scroll state changes are ignored; only onScroll drives the navbar.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        // Requires at least one visible child so getChildAt(0) is not null. While the first row's
        // top is within one navbar height, the navbar follows it; otherwise it sits fully hidden.
        // Example: height 56 px and first row top -14 give position -14 and scale 0.75; further
        // down gives -56 and scale 0.
        if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE && visibleItemCount > 0){
            float height = getResources().getDimension(R.dimen.navbar_height);
            int position = 0;
            if(firstVisibleItem == 0 && Math.abs(visualList.getChildAt(0).getTop()) < height){
                position = visualList.getChildAt(0).getTop();
            }else {
                position = -(int) height;
            }

            // The animation runs from the scale of the previous offset to the new one, so
            // consecutive scrolls continue smoothly.
            float oldScale = 1f -  Math.abs(mOldY)/height;
            float newScale = 1f -  Math.abs(position)/height;

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();
            // A negative top margin shifts the navbar upward by that many pixels.
            p.topMargin = position;
            mNavbar.setLayoutParams(p);
            mNavbar.setAspectScaleAnim(oldScale, newScale);
            // Remembered so the next callback starts its animation from this offset.
            mOldY = position;
        }
    }
}
