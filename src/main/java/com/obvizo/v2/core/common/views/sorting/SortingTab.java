package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of sorting tabs of equal width; a tapped tab becomes the selected one and is reported to the
 * listener. Subclasses give the look of the bar and of the tabs.
 */
public abstract class SortingTab extends LinearLayout {

    /**
     * The index of each tab matches its child order and the index passed to the listener.
     */
    protected final List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * -1 until tabs are built; setSelection keeps any value given, even outside the list.
     */
    protected int mSelected = -1;
    protected int mNormalBackgroundColor;
    protected int mSelectedBackgroundColor;
    protected int mTextColor;
    protected int mSelectedTextColor;
    protected int mTabHeight;

    public SortingTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SortingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One tab per enabled sorting target of the section, titled as in the settings.
     */
    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        List<String> names = new ArrayList<String>();
        for (String target : Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId)) {
            String title = Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, target);
            // The target key itself serves as the title when the settings give none.
            names.add(title != null ? title : target);
        }
        initUIWithTabsName(context, sectionId, listener, names);
    }

    /**
     * One tab per given name, styled with the section's sorting settings; the first is selected.
     */
    public void initUIWithTabsName(Context context, String sectionId, final RootActivity.SortingChangeListener listener, List<String> names) {
        // Views and the tab list are cleared together, since setSelection relies on mTabs matching
        // the children.
        removeAllViews();
        mTabs.clear();

        mNormalBackgroundColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        mSelectedBackgroundColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        mSelectedTextColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(sectionId);
        // Unselected text takes the font colour; selected text has its own setting.
        mTextColor = font.getColor();
        Typeface typeface = DataManager.instance().getTypeface(font.getUrlFont());
        // Read before styleBar and the tab loop, since subclasses size the tabs and their shapes
        // from it.
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.sorting_tab_height);

        setMinimumHeight(mTabHeight);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bar is styled before the tabs are added, because the capsule's padding changes the
        // tab height used below.
        styleBar();

        for (int i = 0; i < names.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(names.get(i));
            tab.setTypeface(typeface);
            tab.setTextSize(font.getSize());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is restyled before the listener hears of it, so the listener sees
                    // the new selection already set.
                    setSelection(index);
                    listener.notifyChangeSorting(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly; for example, 3 tabs in 900 px get
            // 300 px each, less any bar padding.
            addView(tab, new LayoutParams(0, getTabLayoutHeight(), 1f));
            mTabs.add(tab);
        }
        // The first tab starts selected without notifying the listener.
        setSelection(0);
    }

    /**
     * The listener is not called. Every tab is restyled, since a tab may have been the old
     * selection; a position outside the list leaves them all unselected.
     */
    public void setSelection(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.size(); i++) {
            styleTab(mTabs.get(i), i, mTabs.size(), i == position);
        }
    }

    /** Height of each tab in the bar. */
    protected int getTabLayoutHeight() {
        return mTabHeight;
    }

    /** Look of the bar behind the tabs. */
    protected abstract void styleBar();

    /** Look of the tab at index among count tabs, selected or not. */
    protected abstract void styleTab(TextView tab, int index, int count, boolean selected);
}
