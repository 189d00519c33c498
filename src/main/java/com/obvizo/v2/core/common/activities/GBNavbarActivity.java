package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;

/**
 * Base screen made of a content area covered at its top by a section navbar. Subclasses inflate
 * their own layout into mContent and add their buttons to mNavBar.
 */
public abstract class GBNavbarActivity extends FragmentActivity {

    protected String mSectionId;
    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses inflate into mContent only after calling super.onCreate, because it is set
        // here.
        setContentView(R.layout.gb_navbar_activity);

        // Most callers pass the section as "sectionId", the comment screens as "sectionIndex".
        mSectionId = getIntent().getStringExtra("sectionId");
        if (mSectionId == null) {
            mSectionId = getIntent().getStringExtra("sectionIndex");
        }

        // The content fills the screen and the navbar overlays its top, so subclasses pad their
        // content by navbar_height.
        mContent = (ViewGroup) findViewById(R.id.gb_navbar_content);
        mNavBar = (CommonNavbar) findViewById(R.id.navbar);
        // A null section styles the navbar from the root "other" settings.
        mNavBar.initUI(mSectionId, -1);
    }
}
