/*
 * Builds one row of a settings list from an inflated layout that holds a text label and a
 * checkbox. One of two init methods then styles the row. initUIWithoutCheckBox styles the label,
 * gives the row a pressed-state background and hides the checkbox. initUIForSimpleCheckBoxes
 * applies the same styling but leaves the checkbox visible. setOnPressPushButtonListener wires
 * both the row and the checkbox so the checked state registers or unregisters push through
 * StatsManager.
 */
package com.obvizo.v2.core.settings.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.ColorUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

public class SettingsListClassicCell extends RelativeLayout
{
	//Variables
    private TextView		mTextView;
    private CheckBox        mCheckBox;

    /**
     * Inflates the layout with attachToRoot true, so the label and checkbox become children of
     * this RelativeLayout and can be looked up on it straight away.
     */
    public SettingsListClassicCell(Context context, Activity constructor)
    {

        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.settings_list_classic_extern_services_cell, this, true);

        mTextView = (TextView) findViewById(R.id.settings_classic_textview);
        mCheckBox = (CheckBox) findViewById(R.id.settings_classic_checkbox);



    }

    @SuppressLint("NewApi")
    public void initUIWithoutCheckBox(String cellName, int textColor, Typeface font, int textSize, int backgroundColor, Boolean isRTL)
    {
        mTextView = initTextViewText(mTextView, cellName, textColor, font, textSize);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
        setLayoutParams(params);


        // StateListDrawable uses the first entry that matches. The first entry covers every
        // non-pressed state with the plain color. The empty array matches anything, so it only
        // applies when the row is pressed and shows the color darkened by 0.2. If the two were
        // swapped, the empty set would always win.
        StateListDrawable background_selector = new StateListDrawable();
        background_selector.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        background_selector.addState(new int[]{}, new ColorDrawable(ColorUtils.darken(backgroundColor, 0.2f)));

        setBackground(background_selector);

        // isRTL is a Boolean, so null throws on unboxing here. Only the row's gravity changes,
        // while initTextViewText keeps LEFT gravity and a left margin on the label.
        if(isRTL)
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // We hide the checkbox, in that mode we won't display it
        mCheckBox.setVisibility(GONE);
    }

    /**
     * Same label styling and pressed background as the RTL-aware variant, but the checkbox stays
     * visible and no RTL gravity is applied.
     */
    @SuppressLint("NewApi")
    public void initUIForSimpleCheckBoxes(String cellName, int textColor, Typeface font, int textSize, int backgroundColor)
    {
        mTextView = initTextViewText(mTextView, cellName, textColor, font, textSize);

        StateListDrawable background_selector = new StateListDrawable();
        background_selector.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        background_selector.addState(new int[]{}, new ColorDrawable(ColorUtils.darken(backgroundColor, 0.2f)));

        setBackground(background_selector);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
        setLayoutParams(params);
    }

    /**
     * Edits the label's existing RelativeLayout.LayoutParams in place. The cast holds because the
     * label is a child of this RelativeLayout. The left margin comes from
     * settings_title_left_padding and the other margins are zeroed. It returns the same TextView
     * it receives, so the callers' reassignment leaves mTextView pointing at the same view.
     */
    private TextView initTextViewText(TextView tv, String cellName, int textColor, Typeface font, int textSize)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv.getLayoutParams();
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);
        tv.setGravity(Gravity.LEFT);
        tv.setLayoutParams(params);
        
        tv.setText(cellName);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setTypeface(font);
        // A single line with an end ellipsis keeps a long name from wrapping and making the row
        // taller.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return tv;
    }
    
    /**
     * A row tap toggles the checkbox first and then reads the new state. Example: the box is
     * unchecked, the user taps the row, toggle makes it checked, and registerDeviceForPush(false)
     * runs; a second tap unchecks it and calls unregisterDeviceForPush. Either way a short toast
     * follows.
     */
    public void setOnPressPushButtonListener()
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	mCheckBox.toggle();
            	if (mCheckBox.isChecked())
            	{
                	StatsManager.getInstance().registerDeviceForPush(false);
            	}
            	else
            	{
                	StatsManager.getInstance().unregisterDeviceForPush();
            	}
                Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
            }            
        });

        // A CheckBox has already toggled itself when its onClick runs, so this listener only reads
        // the state. Toggling again here would undo the user's change.
        mCheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (mCheckBox.isChecked())
            	{
                	StatsManager.getInstance().registerDeviceForPush(false);
            	}
            	else
            	{
                	StatsManager.getInstance().unregisterDeviceForPush();
            	}
                Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
            }            
        });
    }
    
    /**
     * setChecked on the returned checkbox does not trigger the click listeners above, so setting
     * the state in code makes no push registration call.
     */
    public CheckBox getServiceCheckBox()
    {
    	return mCheckBox;
    }

}
