/*
 * Shows the child sections of a section as a plain list fed by NodeListClassicAdapter, inside a
 * swipe layout with refresh and load-more switched off. The color-mode flag goes into the fragment
 * arguments under "isColorMode" and is restored by recoverBundle, which the no-argument
 * constructor and onCreate both call. Tapping a row reads the section id from the row view's tag.
 * It either hands a click-to link to GBLinksManager or opens HomeRootActivity on that section with
 * a right-to-left slide.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassic extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks {

    /**
     * Defaults to false when neither the arguments nor the saved state hold the key.
     */
    private boolean mIsColorMode;

    /** Constructeur sans les paramètres standards (fragment vidé et réinstancié par le système). */
    public NodeListClassic() {
        // recoverBundle ignores a null bundle, and onCreate recovers the arguments again.
        recoverBundle(getArguments());
    }

    /**
     * Constructeur avec les paramètres standards.
     * @param sectionId Id de la section.
     */
    public NodeListClassic(String sectionId, boolean isColorMode) {

        // Standard
        super(sectionId, -1);

        // Bundle
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        // The flag is stored in the same bundle as the standard section parameters, so it survives
        // re-creation by the system.
        setArguments(args);
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            // getBoolean falls back to false when the key is absent.
            mIsColorMode = args.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Paramètres
        Bundle args = (savedInstanceState != null ? savedInstanceState : getArguments());
        // Saved state takes priority over the creation arguments, and fields are restored before
        // the superclass onCreate runs.
        recoverBundle(args);

        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

        // Vue du contenu
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		// Navbar
		mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
		mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
		mUnderNavBarRef = mFirstCell;
		// The navbar disappears on scroll only for the HIDE effect.
		mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

        // Swipe layout
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        swipeRefreshLayout.setCallbacks(this);
        // Both swipe features are disabled, which is why the two callbacks below do nothing.
        swipeRefreshLayout.setRefreshEnabled(false);
        swipeRefreshLayout.setLoadMoreEnabled(false);

		ListView listView = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(listView);
        String masterTemplateType = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        // The list background is the template's list color with the template's opacity applied.
        listView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, masterTemplateType),
                Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, masterTemplateType)));
        listView.setAdapter(new NodeListClassicAdapter(mSectionId, this, mIsColorMode));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter tagging each row with its section id.
                String sectionId = (String) view.getTag();
                if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
                } else {
                    Intent i = new Intent(getActivity(), HomeRootActivity.class);
                    i.putExtra("sectionId", sectionId);
                    startActivity(i);
                    // The slide animation replaces the default activity transition and must follow
                    // startActivity.
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            }
        });
        listView.setOnScrollListener(this);

		return v;
	}

    @Override
    protected void computeUnderNavbarHeight() {
        // Further scroll ability
        mUnderNavbarHeight = mNavbarHeight;
    }

    @Override
    public void onRefresh() {
        // from SwipeRefreshLayout.Callbacks
    }

    @Override
    public void onLoadMore() {
        // from SwipeRefreshLayout.Callbacks
    }
}
