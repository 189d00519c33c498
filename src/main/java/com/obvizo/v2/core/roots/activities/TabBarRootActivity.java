/*
 * Builds a tab-bar root screen: the tab bar is filled with the configured root targets, then the
 * launching section is selected and shown. A section the tab bar reports as belonging to "others"
 * is shown under the "others" entry at tab index 4. A ClickTo section from the intent is opened
 * after a first ordinary section.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.roots.views.TabbarRootMenu;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class TabBarRootActivity extends RootActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout, mContent and the tab bar are already assigned when the base onCreate runs.
		setContentView(R.layout.tabbar_root_activity);

        mContent = (ViewGroup) findViewById(R.id.root_tabbar_content);
		TabbarRootMenu tabbar = (TabbarRootMenu) findViewById(R.id.root_tabbar_menu);

		ArrayList<String> menuItems;

		if(Settings.getGbsettingsRootTargets() != null)
		{
			menuItems = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsRootTargets()));
		}
		else
		{
			// No targets: empty menu
			menuItems = new ArrayList<String>();
		}
        tabbar.initUI(this, menuItems);

        super.onCreate(savedInstanceState);
        GBApplication.incrementNavigationDepth();
        String sectionIdToLoad = getIntent().getStringExtra("sectionId");
        String clickToId = null;
        
        if (sectionIdToLoad == null)
        {
        	// Launching with nothing
        	sectionIdToLoad = getFirstNotClickToSectionId(menuItems);
        }
        else if (Settings.getGbsettingsSectionsType(sectionIdToLoad) == SettingsConstants.ModuleType.CLICKTO)
        {
        	clickToId = sectionIdToLoad;
        	// We clicktoed. Load the first not ClickTo item, ClickTo after
        	sectionIdToLoad = getFirstNotClickToSectionId(menuItems);
        }

        // indexOf yields -1 when the id is absent or null, for example with an empty menu. The tab
        // bar marks the tab and reports whether the index falls under "others".
        int tabIndex = menuItems.indexOf(sectionIdToLoad);
        boolean isOther = tabbar.setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(tabIndex);
        if (isOther)
        {
        	setTabbarIndex(4);
        	switchMenuEntry("others");
        	showSectionOrCategories(sectionIdToLoad);
        }
        else
        {
        	setTabbarIndex(tabIndex);
        	switchMenuEntry(sectionIdToLoad);
        }
        
        if (clickToId != null)
        {
        	switchMenuEntry(clickToId);
        }
	}

	@Override
	public void onDestroy()
	{
        GBApplication.decrementNavigationDepth();
		super.onDestroy();
	}
	
	private String getFirstNotClickToSectionId(ArrayList<String> settings)
    {
    	if (settings.size() <=0) return null;
    	
    	int i = 0;
    	String result = settings.get(i);
    	// The same scan as in the swipe root, but checking only for ClickTo; an empty list gives
    	// null.
    	while (Settings.getGbsettingsSectionsType(result) == SettingsConstants.ModuleType.CLICKTO && i < settings.size())
    	{
    		result = settings.get(i);
    		i++;
    	}

    	return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
