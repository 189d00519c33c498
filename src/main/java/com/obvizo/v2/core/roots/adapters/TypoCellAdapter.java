/*
 * Shows one styled text row per section target as a flat list. Font, size and text color come once
 * from root typo settings in the constructor. Each bind sets the section title and a background
 * color looked up by row position. A view holder caches the title view of each inflated row.
 */
package com.obvizo.v2.core.roots.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TypoCellAdapter extends BaseAdapter {

    private String[] mTargets;
    private int titleSize;
    private int titleColor;
    /**
     * Holds a resolved Typeface, not a URL.
     */
    private Typeface fontUrl;

    public TypoCellAdapter( String[] targets ) {

        super();
        mTargets = targets;
        fontUrl = DataManager.instance().getTypeface( Settings.getGbsettingsRootTypoTextfontUrl() );
        titleSize = Settings.getGbsettingsRootTypoTextfontSize();
        titleColor = Settings.getGbsettingsRootTypoTextfontColor();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        // One row per target.
        return mTargets.length;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {

        // Rows carry no item object or meaningful id; getView reads everything from Settings.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TypoViewHolder holder;

        if ( convertView == null ) {

            // Inflated without a parent.
            convertView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.typo_cell, null );

            holder = new TypoViewHolder();

            holder.mSectionTitle = (TextView)convertView.findViewById( R.id.section_title );

            // Right alignment is applied only when a row is inflated, so recycled rows keep
            // whatever gravity they were created with.
            if( Settings.getGbsettingsRootTypoIsrtl() ) {
                ( (RelativeLayout)convertView.findViewById( R.id.typo_cell ) ).setGravity( Gravity.RIGHT );
            }

            convertView.setTag( holder );

        } else {
        	holder = (TypoViewHolder)convertView.getTag();
        }
        
        // All text styling is reapplied on every bind, so a recycled row takes on the values for
        // its new position.
        holder.mSectionTitle.setText( Settings.getGbsettingsSectionsTitle( mTargets[ position ] ) );
        // The background color is looked up by row position, not by target.
        holder.mSectionTitle.setBackgroundColor(Settings.getGbsettingsRootTypoSectionparamsColor( position ));
        holder.mSectionTitle.setTypeface( fontUrl );
        holder.mSectionTitle.setTextSize(titleSize);
        holder.mSectionTitle.setTextColor(titleColor);

        return convertView;
    }

    /**
     * Caches the title TextView in the row's tag so findViewById runs only once per inflated row.
     */
    private static class TypoViewHolder {
		public TextView mSectionTitle;
    }
    
}
