/*
 * Lists a section's child entries in a ListView through NodeListUneGridAdapter and, when the
 * navbar effect is HIDE, slides and scales the navbar with the scroll. The color-mode flag travels
 * in the arguments bundle under "isColorMode" and is read back in recoverBundle, so it survives
 * recreation. The fragment passes itself to the adapter as click listener, and onClickItem opens
 * the chosen sub-section. mOldY carries the last navbar offset between scroll callbacks so each
 * scale animation starts where the previous one ended.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGrid extends SimpleNavbarFragment implements AbsListView.OnScrollListener, NodeListUneGridAdapter.NodeGridUneListener {
    
    @SuppressWarnings("unused")
    public NodeListUneGrid()
    {
        recoverBundle(getArguments());
    }

    public NodeListUneGrid(final String sectionId, final boolean areActiveElementsColored) {
        super(sectionId, -1);
        Bundle b = createOrGetBundle();
        // Stored with the base class arguments so recoverBundle finds it after recreation.
        b.putBoolean("isColorMode", areActiveElementsColored);
        setArguments(b);
    }

    private ListView gridList;
    private int mOldY = 0;
    private boolean mIsColorMode;

    @Override
    protected void recoverBundle(final Bundle bundle)
    {
        super.recoverBundle(bundle);
        // A null bundle leaves mIsColorMode as it was, false for a new instance.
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

        this.mUnderNavbar.setVisibility(View.INVISIBLE);

        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);

        gridList = (ListView) v.findViewById(R.id.items_list);
        gridList.setOnScrollListener(this);
        // The list is reset through UiUtils before its adapter is set.
        UiUtils.reinitListView(gridList);
        // The fragment is passed both as the first argument and as the item listener that receives
        // onClickItem.
        NodeListUneGridAdapter gridListAdapter = new NodeListUneGridAdapter(this, mSectionId,this, mIsColorMode);
        gridList.setAdapter(gridListAdapter);

        return v;
    }

    @Override
    public void onClickItem(final String subSectionId)
    {

        final String sectionId = subSectionId;

        // Click-to sections go to the links manager; other types open HomeRootActivity with a
        // right-to-left slide.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
        } else {
            Intent intentEvent = new Intent(getActivity(), HomeRootActivity.class);
            intentEvent.putExtra("sectionId", sectionId);
            startActivity(intentEvent);
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }


    /**
     * Scroll state changes are ignored; only onScroll moves the navbar.
     */
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        // Requires at least one visible child so getChildAt(0) exists. The navbar follows the
        // first row's top while it lies within one navbar height, otherwise it is fully hidden.
        // Example: height 56 px and first row top -20 give position -20 and scale 1 - 20/56 ≈
        // 0.64; scrolled further gives -56 and scale 0.
        if(mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE && visibleItemCount > 0){
            float height = getResources().getDimension(R.dimen.navbar_height);
            int position = 0;
            if(firstVisibleItem == 0 && Math.abs(gridList.getChildAt(0).getTop()) < height){
                position = gridList.getChildAt(0).getTop();
            }else {
                position = -(int) height;
            }

            // Scales run from the previous offset to the new one, so successive animations join
            // up.
            float oldScale = 1f -  Math.abs(mOldY)/height;
            float newScale = 1f -  Math.abs(position)/height;

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)mNavbar.getLayoutParams();

            // A negative top margin moves the navbar up out of view by that many pixels.
            p.topMargin = position;
            mNavbar.setLayoutParams(p);
            mNavbar.setAspectScaleAnim(oldScale, newScale);
            // Saved for the next callback's starting scale.
            mOldY = position;
        }
    }
}
