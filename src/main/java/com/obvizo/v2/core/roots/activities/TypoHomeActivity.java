/*
 * Shows the Typo-style home screen inside the base class's main container: a configured background
 * and a list of the root targets, where tapping a row opens that target's section. A sectionId
 * extra in the intent opens that section right away.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.adapters.TypoCellAdapter;
import com.obvizo.v2.data.Settings;

public class TypoHomeActivity extends HomeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.typo_home_activity, mMainContainer, true);

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsRootTypoPagebackgroundimageImageurl(), Settings.getGbsettingsRootTypoPagebackgroundcolor()));

        ListView list = (ListView) findViewById(R.id.typo_listview);
        final String[] targets = Settings.getGbsettingsRootTargets();
        // The adapter and the click listener share the same targets array, so a row position
        // indexes straight into it.
        TypoCellAdapter adapter = new TypoCellAdapter(targets);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	goToSection(targets[position]);
            }
        });

        // No divider
        list.setDivider(null);
        // With the divider removed and the selector set to a transparent ColorDrawable, rows show
        // no separators and no press highlight.
        list.setDividerHeight(0);
        list.setSelector(new ColorDrawable(0));

        // It can be null if we don't launch on a section.
		String firstDeeplink = getIntent().getStringExtra("sectionId");

        if (firstDeeplink != null)
        {
            goToSection(firstDeeplink);
        }
    }
}
