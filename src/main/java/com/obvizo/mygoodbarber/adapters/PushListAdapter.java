/*
 * Renders Notification rows, each built in code as a LinearLayout that wraps a RelativeLayout
 * holding a title, an info line and a status rosette image. On a fresh row getView creates and
 * tags these views, and on a recycled row it finds them by tag. It then restyles them on every
 * call. It converts the notification date to local time and writes it back into the Notification
 * before formatting the date, the hour and the device count into the info line. The rosette colour
 * comes from the status list, and currentPage is only stored and exposed through its getter and
 * setter.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.utils.DateUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;

import java.util.Collections;
import java.util.List;

public class PushListAdapter extends ArrayAdapter<Notification>
{
    /**
     * Resource id passed to the superclass, also reused as the title view's id so the info view
     * can be laid out below it.
     */
    private int id;
    /**
     * The same list given to the superclass; getView reads rows from this reference directly.
     */
    private List<Notification> pushList;
    private int currentPage;
    
    /**
     * Colours are parsed once and shared by every row.
     */
    private static int TEXT_COLOR = Color.parseColor("#333333");
    private static int INFO_COLOR = Color.parseColor("#666666");
    
    public PushListAdapter(Context context, int textViewResourceId, List<Notification> objects, int currentPage)
    {
        super(context,textViewResourceId , objects);
        this.pushList = objects;
        this.id = textViewResourceId;
        this.currentPage = currentPage;
    }
    
    @Override
    public int getCount()
    {
        return super.getCount();
    }
    
    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        LinearLayout container = null;
        RelativeLayout row = null;
        TextView pushTitle = null;
        TextView info =  null;
        ImageView rosette = null;
        
        // Each child gets a tag so that a recycled row can find it again in the else branch.
        if(view == null)
        {
            container = new LinearLayout(parent.getContext());
            
            row = new RelativeLayout(parent.getContext());
            row.setTag("row");
            
            pushTitle = new TextView(parent.getContext());
            pushTitle.setTag("pushTitle");
            
            info = new TextView(parent.getContext());
            info.setTag("info");
            
            rosette = new ImageView(parent.getContext());
            rosette.setTag("rosette");
            
            row.addView(pushTitle);
            row.addView(info);
            row.addView(rosette);
            
            container.addView(row);
        }
        else
        {
            // A recycled view is taken to be the LinearLayout built in the branch above.
            container = (LinearLayout)view;
            pushTitle = (TextView)container.findViewWithTag("pushTitle");
            info = (TextView)container.findViewWithTag("info");
            rosette = (ImageView)container.findViewWithTag("rosette");
        }
        
        Notification push = pushList.get(position);
        pushTitle.setText(push.getMessage());
        
        push.getNbviews();
        int nbdevices = push.getNbdevices();
        
        String date = push.getDate();
        // The converted date is written back into the Notification. It has no trailing Z, so a
        // later call gets null from toLocal and keeps it as it is.
        String temp = DateUtils.toLocal(date);
        
        if(temp != null)
            push.setDate(temp);
        
        // One device gives " | 1" followed by the singular string, 3 gives " | 3" followed by the
        // plural string, and 0 or less gives an empty suffix.
        String nb = (nbdevices > 0) ? (" | "+nbdevices+(nbdevices == 1? container.getContext().getResources().getString(R.string.pushlist_device):container.getContext().getResources().getString(R.string.pushlist_devices))):"";
        // Date and hour both come from the date as stored after the conversion above.
        info.setText(UiUtils.toLocalShortDate2(push.getDate(), parent.getContext())+" - "+UiUtils.toLocalHour2(push.getDate(), container.getContext())+nb);
        
        //setting the properties for the push message
        pushTitle.setId(id);
        RelativeLayout.LayoutParams itemTitleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value used by rules that take no anchor view.
        itemTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        pushTitle.setLayoutParams(itemTitleParams);
        pushTitle.setTextColor(TEXT_COLOR);
        pushTitle.setTextSize(18);
        // The 60dp right padding, against 10dp on the left, leaves room at the right edge where
        // the 40dp rosette is placed.
        pushTitle.setPadding(UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(5, container.getContext()), UiUtils.dpToPixels(60, container.getContext()), UiUtils.dpToPixels(5, container.getContext()));
        
        //setting the properties for the info view 
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the id set on the title just above, so the title's id must be set before this rule
        // is added.
        infoParams.addRule(RelativeLayout.BELOW, pushTitle.getId());
        info.setLayoutParams(infoParams);
        info.setTextColor(INFO_COLOR);
        info.setTextSize(13);
        info.setPadding(UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(5, container.getContext()), UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()));
        
        //rosette rules
       List<String> statusList = push.getStatus();
       // A null status is handled as an empty list, so every check below fails and the rosette
       // falls through to red.
       if(statusList == null)
           statusList = Collections.emptyList();
        
        // Checks run in priority order, so "Done" wins over "Scheduled", then "trunk"; any other
        // status, or none, shows red.
        if(statusList.contains("Done"))
        {
            rosette.setImageResource(R.drawable.mygb_rosette_green);
        }
        else if(statusList.contains("Scheduled")) 
        {
            rosette.setImageResource(R.drawable.mygb_rosette_blue);
        }
        else if(statusList.contains("trunk"))
        {
            rosette.setImageResource(R.drawable.mygb_rosette_orange);
        }
        else
        {
            rosette.setImageResource(R.drawable.mygb_rosette_red);
        }
        
        //setting the rosette
        RelativeLayout.LayoutParams rosetteParams = new RelativeLayout.LayoutParams(
                UiUtils.dpToPixels(40,container.getContext()), UiUtils.dpToPixels(40, container.getContext()));
        // The rosette is pinned to the right edge and centred vertically.
        rosetteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rosetteParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rosette.setLayoutParams(rosetteParams);
        rosette.setPadding(0, 0, UiUtils.dpToPixels(10, container.getContext()), 0);
        // Layout params and styles are applied again on every call, so recycled rows pick up the
        // current values.
        return container;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }
}
