/*
 * Builds the submit section screen as a vertical list with one cell per configured submit service,
 * styled from the section settings. onCreateView reads each font, color, separator and icon value
 * once. It then creates a cell for each service index, passes it those shared values plus the
 * index and service type, wires its click handler and adds it to the list container below the
 * navbar. onResume records a page view each time the screen comes back to the front.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Submit section: one row per submit service of the settings (photo, video, text), each opening
 * its submit screen.
 */
public class SubmitListClassic extends SimpleNavbarFragment {

    // Width of the divider between rows, in pixels
    private static final int SEPARATOR_WIDTH = 1;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public SubmitListClassic() {
        super();
    }

    public SubmitListClassic(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the navbar frame. The layout is inflated into its content view and
        // attached at once, so the lookup below searches inside that content view.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.submit_list_classic, getContentView(), true);

        LinearLayout list = (LinearLayout) content.findViewById(R.id.submit_list_container);
        // The top padding adds the navbar height to the configured top margin, so the first row
        // starts below the navbar instead of under it.
        list.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                mNavbarHeight + Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // Style values are read once here and shared by every cell rather than looked up for each
        // row.
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        Typeface instructionsTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int instructionsSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int instructionsColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        // The list background is the configured color with the configured opacity applied through
        // UiUtils.addOpacity.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        Bitmap texture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId));
        int iconColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        int servicesCount = Settings.getGbsettingsSectionsServicesCount(mSectionId);
        // With zero services the loop adds nothing and the list stays empty.
        for (int i = 0; i < servicesCount; i++) {
            SubmitListClassicCell cell = new SubmitListClassicCell(getActivity());
            cell.initUI(titleTypeface, titleSize, titleColor, instructionsTypeface, instructionsSize, instructionsColor,
                    backgroundColor, separatorColor, Settings.getGbsettingsSectionsServicesType(mSectionId, i), separatorType,
                    SEPARATOR_WIDTH, mSectionId, i, texture, iconColor, isRtl);
            // Called after initUI, which is where the cell receives its service type and index.
            cell.setUpTheRightOnClickListener();
            // Only rows before the last one get a divider: with 3 services, rows 0 and 1 show one
            // and row 2 does not.
            cell.showDivider(i < servicesCount - 1);
            list.addView(cell);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen counts as another page view.
        StatsManager.getInstance().trackPageView("Submit");
    }
}
