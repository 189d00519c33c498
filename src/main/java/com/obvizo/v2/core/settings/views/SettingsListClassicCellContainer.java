/*
 * Provides a vertical section of the settings list: it inflates a subpart layout holding a title
 * label, and initContainer colors the section and styles that title. Both constructors run the
 * same setup, so the view works whether it is built in code or inflated from XML.
 */
package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;

public class SettingsListClassicCellContainer extends LinearLayout
{
    private TextView mTitleTextView;

    public SettingsListClassicCellContainer(Context context)
    {
        super(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.settings_list_classic_subpart, this, true);
        
        mTitleTextView = (TextView) findViewById(R.id.settings_list_classic_infos_title_textview);

        // Stacks the inflated children, and any views added afterwards, top to bottom.
        setOrientation(VERTICAL);
    }
	
	public SettingsListClassicCellContainer(Context context, AttributeSet attrs)
    {
		super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.settings_list_classic_subpart, this, true);
        
        mTitleTextView = (TextView) findViewById(R.id.settings_list_classic_infos_title_textview);
        
        setOrientation(VERTICAL);
    }
	
    /**
     * Call after construction. The title gets a transparent background so the container color set
     * here shows through it. Gravity only moves to RIGHT when isRTL is true, and a null isRTL
     * throws on unboxing. A long title is kept to one line and ends with an ellipsis.
     */
    public void initContainer(int backgroundColor, String title, int titleTextColor, int titleTextSize, Typeface titleFont, Boolean isRTL)
    {
    	setBackgroundColor(backgroundColor);
    	
    	if(isRTL)
    		mTitleTextView.setGravity(Gravity.RIGHT);
    	
        mTitleTextView.setText(title);
        mTitleTextView.setTextColor(titleTextColor);
        mTitleTextView.setTextSize(titleTextSize);
        mTitleTextView.setTypeface(titleFont);
        mTitleTextView.setBackgroundColor(Color.TRANSPARENT);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
