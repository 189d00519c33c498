/*
 * Builds the overflow screen of the tabbar root: the navbar fragment's content area gets a list of
 * further sections, and tapping a row opens a section through RootActivity. Section ids are read
 * from the root settings once, when the view is created, and the click listener indexes into that
 * snapshot. The background image view is then styled from the root type, and the list is put in
 * single-choice mode before the view is returned.
 */
package com.obvizo.v2.core.roots.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.OtherSectionsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TabbarRootOtherList extends SimpleNavbarFragment {

	private ListView itemsList;

	// ##################################################
	/**
	 *  Fragment event life cycle
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		final String[] sectionsIds = Settings.getGbsettingsRootTargets();
		inflater.inflate(R.layout.tabbar_root_other_list, getContentView(), true);
		
		// A top padding of navbar_height pushes the inflated list below the navbar area.
		getContentView().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.navbar_height), 0, 0);
		
        itemsList = (ListView) view.findViewById(R.id.other_list);
        itemsList.setAdapter(new OtherSectionsAdapter(getActivity()));
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The list starts after the sections already shown in the tabbar
                RootActivity activity = (RootActivity) getActivity();
                // Row position p opens sectionsIds[p + 4]: row 0 opens the fifth id and row 2
                // opens the seventh.
                activity.showSectionOrCategories(sectionsIds[position+5-1]);
            }
        });
        
	    
	    final ImageView background = (ImageView)mRootView.findViewById(R.id.main_background);
		// For the TABBAR_CLASSIC root type the other-background settings are never read, and the
		// view shows plain white.
		if (Settings.getGbsettingsRootType() == SettingsConstants.RootType.TABBAR_CLASSIC) {
			background.setImageDrawable(null);
			background.setBackgroundColor(Color.WHITE);
		}
		else {
			String bckgURL = Settings.getGbsettingsRootOtherBackgroundimageImageurlIfAny();
			int bckgColor = Settings.getGbsettingsRootOtherBackgroundColorIfAny();
			// A zero color from settings counts as unset and is replaced by white before the
			// default drawable is built.
			if (bckgColor == 0) {
				bckgColor = Color.WHITE;
			}
			
			Drawable drawable = DataManager.getDefaultDrawable(bckgURL, bckgColor);
			background.setImageDrawable(drawable);
		}
		
		itemsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		return view;
	}
}
