/*
 * Renders one row of push notification settings: a label naming a target section or subsection,
 * plus an optional on/off switch. The constructor stores the target section, subsection and push
 * ids and inflates the row layout. initUI must run next, because it looks up the label and switch
 * views and styles the row from section settings. Afterwards the owning screen reads the switch
 * state and the target ids through the getters, to know which push setting the row stands for.
 */
package com.obvizo.v2.core.users.profile.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class GBProfilePushSwitch extends CommonCell2 {
    private static final String TAG = GBProfilePushSwitch.class.getSimpleName();

    protected TextView mLabel;
    protected Switch mSwitch;
    private boolean mIsHeader;
    private String mTargetSectionId;
    private String mTargetSubsectionId;
    private String mPushId;

    public GBProfilePushSwitch(Context context, boolean isHeader, String section, String subsection, String push) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.profile_push_switch, mContent, true);
        mIsHeader = isHeader;
        mTargetSectionId = section;
        mTargetSubsectionId = subsection;
        mPushId = push;
    }

    public void initUI(String sectionId, OnClickListener listener, boolean addSwitch, boolean active,
                       boolean displayBorderBottom, boolean indentBorderBottom, boolean useIdAsTitle) {
        super.initUI(Color.parseColor("#DDDDDD"), Settings.getGbsettingsSectionsSeparatortype(sectionId), 0, sectionId, -1);
        int fontSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        ///////////
        // PADDING
        //////////
        Resources res = getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.common_padding);
        int defaultPadding = padding;
        // Subsection rows swap only the first padding value for
        // userprofile_push_settings_subsection_padding; the other three values stay at
        // common_padding.
        if (mTargetSubsectionId != null)
            padding = res.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);

        setCustomPadding(padding, defaultPadding, defaultPadding, defaultPadding);

        ///////////
        // SEPARATORS
        //////////
        // Only the bottom border can be shown
        showBorders(false, false, false, displayBorderBottom);
        // An indented separator doesn't start at the very left of the screen
        if (indentBorderBottom)
            ((ViewGroup.MarginLayoutParams) mBottomBorder.getLayoutParams()).leftMargin = UiUtils.convertDpToPixel(16.0f, GBApplication.getAppContext());


        // The views are looked up here, not in the constructor. mLabel and mSwitch therefore stay
        // null until initUI runs, and isChecked, setChecked and toggle depend on it.
        mLabel = (TextView) findViewById(R.id.setting_label);
        mSwitch = (Switch) findViewById(R.id.setting_switch);

        mLabel.setTextColor(Color.BLACK);
        mLabel.setTextSize(fontSize);

        ///////////
        // LABEL NAME
        //////////
        if (!useIdAsTitle) {
            // The label should actually be displayed
            if (mTargetSubsectionId == null) {
                // A row with no subsection is labelled with the section title. Otherwise it uses
                // the subsection title, looked up under its parent section.
                mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionId));
            } else {
                mLabel.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mTargetSectionId, mTargetSubsectionId));
            }
        } else {
            // Show the id instead of the title
            if (mTargetSubsectionId == null) {
                mLabel.setText(mTargetSectionId);
            } else {
                mLabel.setText(mTargetSubsectionId);
            }
        }

        ///////////
        // SWITCH
        //////////
        if (addSwitch) {
            // The click listener goes on the whole row, so a tap anywhere on it reaches the
            // listener, not only a tap on the switch.
            setOnClickListener(listener);
            // The initial state is set before any checked-change listener is attached, so
            // restoring the saved value does not report a change.
            mSwitch.setChecked(active);
            // the screen that implements the callback hears every change (it enables its save button)
            if (listener instanceof android.widget.CompoundButton.OnCheckedChangeListener) {
                mSwitch.setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) listener);
            }
        } else {
            // Without a switch the row works as a plain label; isChecked still reads the hidden
            // switch.
            mSwitch.setVisibility(View.GONE);
        }

    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public String getTargetSectionId() {
        return mTargetSectionId;
    }

    public String getTargetSubsectionId() {
        return mTargetSubsectionId;
    }

    public String getPushId() {
        return mPushId;
    }

    public void toggle() {
        // Flipping the switch in code still fires an attached checked-change listener, just as a
        // user tap would.
        mSwitch.toggle();
    }
}
