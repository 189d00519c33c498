package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;

/**
 * Shows the single section given in the "sectionId" extra, for the home roots, node menus and
 * internal links. Back leaves the screen.
 */
public class HomeRootActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContent must be set before RootActivity.onCreate, as in the other roots.
        setContentView(R.layout.home_root_activity);
        mContent = (ViewGroup) findViewById(R.id.home_root_content);

        super.onCreate(savedInstanceState);
        // The section counts in the navigation depth like the home roots, and onDestroy undoes it.
        GBApplication.incrementNavigationDepth();

        // The section is shown only once RootActivity is set up.
        switchMenuEntry(getIntent().getStringExtra("sectionId"));
    }

    @Override
    public void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse of the slide used to open the section.
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
}
