/*
 * Placeholder section fragment that shows a coming-soon message in the navbar fragment's content
 * area, styled with the section's menu text font, size and color.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Simple fragment displaying a string saying the content is coming soon
 */

public class SoonAvailableFragment extends SimpleNavbarFragment {

    public SoonAvailableFragment() {
        super();
    }

    public SoonAvailableFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container,
                savedInstanceState);

        // The message layout is attached to the parent's content container, which lets
        // findViewById on the root view find the text view below.
        inflater.inflate(R.layout.soon_available_fragment, getContentView(),
                true);

        TextView soonAvailable = (TextView) mRootView.findViewById(R.id.soon_available);

        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMenuTextfontUrl(mSectionId));
        int textSize = Settings.getGbsettingsSectionsMenuTextfontSize(mSectionId);
        int textColor = Settings.getGbsettingsSectionsMenuTextfontColor(mSectionId);

        soonAvailable.setTypeface(typeface);
        // The text size is twice the configured menu size, e.g. 14 becomes 28, in the TextView's
        // default scaled-pixel unit.
        soonAvailable.setTextSize(textSize * 2);
        soonAvailable.setTextColor(textColor);

        return mRootView;
    }
}
