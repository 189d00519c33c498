package com.obvizo.mygoodbarber.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Rows are built in code: an unread icon, then subject and status stacked vertically, then the
 * date.
 */
public class SupportThreadListAdapter extends ArrayAdapter<SupportThread>
{
   /**
    * Text colors of the rows
    */
   private static final int             STATUS_CLOSED_COLOR = Color.parseColor("#8c8c8c");
   private static final int             STATUS_COLOR        = Color.parseColor("#666666");
   private static final int             DATE_COLOR          = Color.parseColor("#009ed9");
   private static final int             TITLE_COLOR         = Color.parseColor("#333333");

   
   /**
    * Map linking the status returned by the API with string values of the translation file
    */
   private final Map<String, Integer>   statusMap;

   
   /**
    * Main context, current activity
    */
   private Activity                     context;
   
   /**
    * List of all the retrieved support threads
    */
   private List<SupportThread>          threads;

   
   /**
    * Constructor of the adapter
    * @param context Current context, needed for the super class constructor
    * @param resource Resource id passed to the super class constructor
    * @param _threads The retrieved support threads
    */
   public SupportThreadListAdapter(Activity context, int resource, List<SupportThread> _threads)
   {
      super(context, resource, _threads);

      this.context = context;
      this.threads = _threads;

      // Maps API status values to string resources; unknown statuses show empty status text.
      statusMap = new ArrayMap<String, Integer>();
      statusMap.put("en-cours", R.string.status_en_cours);
      statusMap.put("hotline-readed", R.string.status_hotline_readed);
      statusMap.put("client-readed", R.string.status_client_readed);
      statusMap.put("new", R.string.status_new);
      statusMap.put("deleted", R.string.status_deleted);
      statusMap.put("closed", R.string.status_closed);
      statusMap.put("answered", R.string.status_answered);
      
   }

   @Override
   public View getView(final int position, View convertView, final ViewGroup parent)
   {
      SupportThread thread = threads.get(position);

      LinearLayout mainContainer = null;
      TextView subject = null;
      TextView date = null;
      LinearLayout verticalContainer = null;
      TextView status = null;
      ImageView unreadIcon = null;

      if (convertView == null)
      {
         mainContainer = new LinearLayout(context);
         // Tags are used to find child views again on recycled rows; keep them in step with the
         // lookup below.
         mainContainer.setTag("horizontalContainer");

         verticalContainer = new LinearLayout(context);
         verticalContainer.setTag("verticalContainer");

         subject = new TextView(context);
         subject.setTag("subject");
         status = new TextView(context);
         status.setTag("status");
         unreadIcon = new ImageView(context);
         unreadIcon.setTag("unreadIcon");
         date = new TextView(context);
         date.setTag("date");

         mainContainer.addView(unreadIcon);
         verticalContainer.addView(subject);
         verticalContainer.addView(status);
         mainContainer.addView(verticalContainer);
         mainContainer.addView(date);
      }
      else
      {
         mainContainer = (LinearLayout) convertView;
         verticalContainer = (LinearLayout) convertView.findViewWithTag("verticalContainer");
         unreadIcon = (ImageView) convertView.findViewWithTag("unreadIcon");
         subject = (TextView) convertView.findViewWithTag("subject");
         status = (TextView) convertView.findViewWithTag("status");
         date = (TextView) convertView.findViewWithTag("date");
      }

      //Main horizontal container (icon / infos / date)
      mainContainer.setOrientation(LinearLayout.HORIZONTAL);
      // Child weights add up to the weight sum: 0.5 for the icon, 7 for the text block and 2.5 for
      // the date.
      mainContainer.setWeightSum(10);
      mainContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      mainContainer.setPadding(UiUtils.dpToPixels(10, context), UiUtils.dpToPixels(5, context), UiUtils.dpToPixels(10, context), UiUtils.dpToPixels(5, context));

      //Vertical container (subject / status)
      verticalContainer.setOrientation(LinearLayout.VERTICAL);
      verticalContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7f));
      verticalContainer.setPadding(UiUtils.dpToPixels(5, context), UiUtils.dpToPixels(0, context), UiUtils.dpToPixels(5, context), UiUtils.dpToPixels(0, context));
      
      //Date
      date.setGravity(Gravity.RIGHT);
      date.setTextSize(13);
      date.setTextColor(DATE_COLOR);
      // A null date shows empty text, so a recycled row does not keep the previous date.
      date.setText(thread.getLastResponseDate() != null ? UiUtils.toLocalHourOrShortDate(thread.getLastResponseDate(), getContext()) : "");
      date.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f));
      
      //Icon
      unreadIcon.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
      unreadIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      unreadIcon.setPadding(UiUtils.dpToPixels(0, context), UiUtils.dpToPixels(5, context), UiUtils.dpToPixels(5, context), UiUtils.dpToPixels(5, context));
      
      GBLog.d(getClass().getName(), "pos:"+position+",status:"+thread.getStatus());
      // thread.getStatus() must not be null here; the null check further down comes too late to
      // protect these calls.
      if(thread.getStatus().equals("answered"))
      {
         // The "answered" status alone marks a thread as unread, with a filled bullet and a bold
         // subject.
         unreadIcon.setImageResource(R.drawable.mygb_unread_bullet);
      }
      else
      {
         unreadIcon.setImageResource(R.drawable.mygb_unread_bullet_empty);
      }
      
      subject.setText(thread.getSubject());
      
      // Every color is set in both branches, so recycled rows never keep the gray used for closed
      // threads.
      if (thread.getStatus().equals("closed"))
      {
         subject.setTextColor(STATUS_CLOSED_COLOR);
         status.setTextColor(STATUS_CLOSED_COLOR);
         date.setTextColor(STATUS_CLOSED_COLOR);
      }
      else
      {
         subject.setTextColor(TITLE_COLOR);
         date.setTextColor(DATE_COLOR);
         status.setTextColor(STATUS_COLOR);
      }
      subject.setTextSize(17);

      if (thread.getStatus().equals("answered"))
      {
         subject.setTypeface(null, Typeface.BOLD);
      }
      else
      {
         subject.setTypeface(null, Typeface.NORMAL);
      }

      // Get from the status map the string related to the status
      String statusString = thread.getStatus();
      // Only statuses that are valid and listed in the map get a label; anything else clears the
      // text.
      if (Utils.isStringValid(statusString) && statusMap.get(statusString) != null)
        status.setText(context.getString(statusMap.get(statusString)));
      else
        status.setText(null);
      status.setTextSize(12);
      status.setPadding(0, UiUtils.dpToPixels(5, context), 0, 0);
      return mainContainer;
   }

}
