/*
 * Shows a section's child sections as a grid built by NodeListGridAdapter over a background image
 * or color. The fragment also acts as the grid's click listener. The same background goes into the
 * under-navbar image, scaled to screen width, and into the main background view. The color-mode
 * flag travels in the fragment arguments under "isColorMode", just as in the classic list. A
 * tapped section either runs a click-to link through GBLinksManager or opens in a new
 * HomeRootActivity.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Liste en grille multi colonnes avec images de fond, titres et logos.
 */
public class NodeListGrid extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    /**
     * Restored from the arguments or saved state by recoverBundle, with false as the default.
     */
    private boolean mIsColorMode;

    /** Constructeur sans les paramètres standards (fragment vidé et réinstancié par le système). */
    public NodeListGrid() {
        recoverBundle(getArguments());
    }

    /**
     * Constructeur avec les paramètres standards.
     * @param sectionId Id de la section.
     */
    public NodeListGrid(String sectionId, boolean isColorMode) {

        // Standard
        super(sectionId, -1);

        // Bundle
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            mIsColorMode = args.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Paramètres
        Bundle args = (savedInstanceState != null ? savedInstanceState : getArguments());
        // Saved state is preferred over the creation arguments, and the flag is restored before
        // the superclass onCreate runs.
        recoverBundle(args);

        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Vue
        inflater.inflate(R.layout.node_grid_fragment, getContentView(), true);

        // Navbar
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        mUnderNavBarRef = mFirstCell;
        // The navbar hides on scroll only when its effect is HIDE.
        mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);
		
		// Images
        String masterTemplateType = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        String imageSource = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, masterTemplateType);
		int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, masterTemplateType);
        // The same image URL and fallback color feed the under-navbar view here and the main
        // background below.
        Drawable imageDrawable = DataManager.getDefaultDrawable(imageSource, backgroundColor);
        mUnderNavbar.setImageDrawable(imageDrawable);

        // Mise à l'échelle de l'image
        if (imageSource != null) {
            // Scaling is only set up when an image URL exists. With MATRIX scale type the matrix
            // alone decides the drawn size.
            mUnderNavbar.setScaleType(ScaleType.MATRIX);
            Matrix m = mUnderNavbar.getImageMatrix();
            // Uniform scale that makes the image exactly as wide as the screen. For example, a 540
            // px wide image on a 1080 px screen gives a ratio of 2.0, and its height doubles too.
            float ratio = (float) getResources().getDisplayMetrics().widthPixels / mUnderNavbar.getDrawable().getIntrinsicWidth();
            m.setScale(ratio, ratio);
            mUnderNavbar.setImageMatrix(m);
        }
        ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        Drawable finalBackground = DataManager.getDefaultDrawable(imageSource, backgroundColor);
        mainBackground.setImageDrawable(finalBackground);
		
		// Grid
		ListView grid = (ListView) v.findViewById(R.id.list);
        UiUtils.reinitListView(grid);
        // Half the space between cells goes on each end of the list. A 16 px spacing gives 8 px
        // above the first row and 8 px below the last.
        grid.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells)/2, 0, getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells)/2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width matches the parent and height wraps the content, so a grid shorter than the screen
        // sits centered vertically.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        grid.setLayoutParams(params);
        // The fragment is passed twice: once as the host and once as the NodeGridUneListener that
        // receives onClickItem.
        grid.setAdapter(new NodeListGridAdapter(this, mSectionId, this, mIsColorMode));
        grid.setOnScrollListener(this);
		
		return v;
	}

    @Override
    protected void computeUnderNavbarHeight() {
        // Further scroll ability
        mUnderNavbarHeight = mNavbarHeight;
    }

    @Override
    public void onClickItem(String sectionId) {
        // Click-to sections are handled in place by the links manager, and every other type opens
        // its own activity.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
        } else {
            Intent i = new Intent(getActivity(), HomeRootActivity.class);
            i.putExtra("sectionId", sectionId);
            startActivity(i);
            // Applies the right-to-left slide in place of the default transition for the activity
            // just started.
            getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
        }
    }
}
