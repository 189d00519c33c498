/*
 * Shows SupportMessage entries as chat bubbles built in code. Each row is an outer vertical
 * LinearLayout holding a bubble, made of the message text and an inflated attachment layout, with
 * an info line under it. Fresh rows are built and tagged, and recycled rows are found again by
 * those tags. A message with text is styled by its ids: idUser picks the bubble background, and an
 * idPersonne of "0" right-aligns the info line and shows the logged-in user's name. Any other
 * idPersonne left-aligns the line and shows that id. A message with null text collapses the row's
 * views to GONE.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.List;

public class SupportMessageListAdapter extends ArrayAdapter<SupportMessage>
{
   /**
    * Messages to display in the list
    */
   List<SupportMessage> messages;

   /**
    * Info about the user sending messages
    */
   LoginInfo            loginInfo;

   /**
    * Gray color
    */
   public static final int   GRAY_COLOR    = Color.parseColor("#747474");
   
   /**
    * Color of the info text below each message
    */
   public static final int   MESSAGE_COLOR = Color.parseColor("#666666");
   
   /**
    * Constructor of the adapter
    * @param context Current context, needed for the super class constructor
    * @param textViewResourceId Resource id passed to the super class constructor
    * @param objects Messages to display in the list
    * @param loginInfo Info for the current logged in user
    */
   public SupportMessageListAdapter(Context context, int textViewResourceId, List<SupportMessage> objects, LoginInfo loginInfo)
   {
      // The superclass and the messages field share the same list, which getView reads directly.
      super(context, textViewResourceId, objects);

      messages = objects;
      this.loginInfo = loginInfo;
   }

   @Override
   public View getView(final int position, View convertView, final ViewGroup parent)
   {
      SupportMessage message = messages.get(position);

      LinearLayout container = null;
      LinearLayout messageBubble = null;
      TextView text = null;
      TextView info = null;
      LinearLayout attachmentContainer = null;

      if (convertView == null)
      {
         container = new LinearLayout(parent.getContext());
         messageBubble = new LinearLayout(parent.getContext());
         messageBubble.setTag("bubble");
         text = new TextView(parent.getContext());
         text.setTag("message");
         info = new TextView(parent.getContext());
         info.setTag("info");

         messageBubble.addView(text);
         LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Passing the bubble as parent with attachToRoot false gives the attachment the bubble's
         // layout param type without attaching it; it is added explicitly on the next line.
         View attachment = inflater.inflate(R.layout.mygb_attachment, messageBubble, false);

         messageBubble.addView(attachment);
         // The inflated layout must hold a LinearLayout with this id. The tag lets a recycled row
         // find it with findViewWithTag like the other children.
         attachmentContainer = (LinearLayout) messageBubble.findViewById(R.id.attachment_container);
         attachmentContainer.setTag("attachment");
         container.addView(messageBubble);
         container.addView(info);
      }
      else
      {
         container = (LinearLayout) convertView;
         messageBubble = (LinearLayout) convertView.findViewWithTag("bubble");
         text = (TextView) convertView.findViewWithTag("message");
         info = (TextView) convertView.findViewWithTag("info");
         attachmentContainer = (LinearLayout) convertView.findViewWithTag("attachment");
      }

      // Keeps child views, such as the link-enabled text, from taking focus away from the list
      // row.
      container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

      if (message.getMessage() != null)
      {
         // Root container
         container.setOrientation(LinearLayout.VERTICAL);
         // The container is the list's direct child, so it needs AbsListView params.
         container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
         
         // Actual bubble that will contain the message
         messageBubble.setOrientation(LinearLayout.VERTICAL);
         // LinearLayout params extend MarginLayoutParams, which is why the cast on the next line
         // works and the margins take effect.
         messageBubble.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         ((ViewGroup.MarginLayoutParams) messageBubble.getLayoutParams()).setMargins(UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()),
               UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()));
         // An idUser of "0" gets the gray bubble and any other value gets the pale blue one.
         if (!message.getIdUser().equals("0"))
            messageBubble.setBackgroundResource(R.drawable.mygb_message_baloon_paleblue);
         else
            messageBubble.setBackgroundResource(R.drawable.mygb_message_baloon_gray);

         // Message of the bubble
         text.setText(Html.fromHtml(UiUtils.transformMessageToHtml((message.getMessage()))));
         // The autolink mask together with LinkMovementMethod makes links found in the text
         // tappable.
         text.setAutoLinkMask(Linkify.ALL);
         text.setMovementMethod(LinkMovementMethod.getInstance());
         ViewGroup.MarginLayoutParams params;
         // The text view received LinearLayout params when it was added to the bubble, so this
         // cast to MarginLayoutParams holds.
         params = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
         params.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
         params.setMargins(UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5,parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()));
         text.setLayoutParams(params);

         // Container for the attachment
         if (message.getAttachement() != null)
         {
            attachmentContainer.setVisibility(View.VISIBLE);
         }
         else
         {
            attachmentContainer.setVisibility(View.GONE);
         }
         
         params.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
         params.setMargins(UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()), UiUtils.dpToPixels(5, parent.getContext()));
         GBLog.d(getClass().getName(),"position:"+position+",attachment:"+message.getAttachement());

         // User name + date display
         String date = message.getDate();
         String name = "";
         // An idPersonne of "0" marks the logged-in user. For example, a full name of "" with a
         // login of "jdoe" shows "jdoe", while a non-empty full name is shown as it is.
         if (message.getIdPersonne().equals("0"))
         {
            name = loginInfo.getFullname().equals("") ? loginInfo.getLogin() : loginInfo.getFullname();
            info.setGravity(Gravity.RIGHT);
         }
         else
         {
            name = message.getIdPersonne();
            info.setGravity(Gravity.LEFT);
         }

         // Display of message and parameters
         LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         info.setLayoutParams(infoParams);

         // This returns the infoParams object just set, so the margins land on it, and the next
         // line assigns it again so they are applied.
         params = (ViewGroup.MarginLayoutParams) info.getLayoutParams();
         params.setMargins(UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(0, parent.getContext()), UiUtils.dpToPixels(10, parent.getContext()), UiUtils.dpToPixels(0, parent.getContext()));
         info.setLayoutParams(infoParams);
         info.setTextColor(MESSAGE_COLOR);
         // Builds the info line as name, " - ", the long date, the localized "at hour" string,
         // then the hour.
         info.setText(name + " - " + UiUtils.toLocalLongDate(date, parent.getContext()) + " " + parent.getContext().getResources().getString(R.string.at_hour) + " " + UiUtils.toLocalHour(date, parent.getContext()));
         // Every view is set back to VISIBLE because a recycled row may have been collapsed by the
         // branch below.
         container.setVisibility(View.VISIBLE);
         messageBubble.setVisibility(View.VISIBLE);
         text.setVisibility(View.VISIBLE);
         info.setVisibility(View.VISIBLE);
         container.setFocusable(false);
      }
      else{
         // A message with no text hides the whole row and each of its views.
         container.setVisibility(View.GONE);
         container.setVisibility(View.GONE);
         messageBubble.setVisibility(View.GONE);
         text.setVisibility(View.GONE);
         info.setVisibility(View.GONE);
      }

      return container;
   } // END : getView()

   
}
