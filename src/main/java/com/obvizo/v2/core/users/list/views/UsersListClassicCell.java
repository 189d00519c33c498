/*
 * A list row showing a user's name, a subtitle built for the current section, an optional
 * distance-or-date line and a photo, inflated into the mContent container of CommonCell2. initUI
 * first configures the base cell, then finds the child views, chooses the left or right icon view
 * and stores the flags that refresh later reads. refresh binds one user per call and must follow
 * initUI, since it relies on the views and flags set there.
 */
package com.obvizo.v2.core.users.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

public class UsersListClassicCell extends CommonCell2
{
   private final static String TAG = UsersListClassicCell.class.getSimpleName();

   protected TextView mTitle;
   protected TextView mSubtitle;
   private TextView mDistance;
   /**
    * Points at whichever icon view initUI chose from the thumbnail position; refresh loads the
    * photo into it.
    */
   public RoundedImageView mIcon;
   private boolean mShowDistance = false;
   private boolean mShowDate = false;
   /**
    * Kept so refresh can pass it to formatSubtitle on each bind.
    */
   private String mSectionId;

   public UsersListClassicCell(Context context)
   {
      super(context);

      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.users_list_classic_cell, mContent, true);
   }

   public UsersListClassicCell(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.users_list_classic_cell, mContent, true);
   }

   public UsersListClassicCell(Context context, AttributeSet attrs,
         int defStyle)
   {
      super(context, attrs, defStyle);
      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.users_list_classic_cell, mContent, true);
   }

   /**
    * The distance line is governed by showSubtitle as a master switch over showDist and showDate;
    * the icon side, rounding and visibility come from thumbPosition, roundedIcon and showIcon.
    */
   public void initUI(Typeface mainTypeface, int mainSize, int mainColor, Typeface subtitleTypeface, int subtitleSize,
         int subtitleColor, 
         int background, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int separatorSize, boolean roundedIcon, boolean showIcon,
         boolean showSubtitle,SettingsConstants.SeparatorType separatorTypeBetweenImages, int separatorColorBetweenImages,
         boolean showDist,boolean showDate,String sectionId,boolean isRtl)
   {
      // The base cell is set up before the row's own views are configured, using the separator
      // settings, section id and background.
      super.initUI(separatorSize, separatorTypeBetweenImages, separatorColorBetweenImages, sectionId, background);

      mSectionId = sectionId;
      mShowDistance = showDist;
      mShowDate = showDate;

      addCommonPadding(); 

      mTitle = (TextView) findViewById(R.id.user_name);
      mDistance = (TextView) findViewById(R.id.user_distance);
      mSubtitle = (TextView) findViewById(R.id.user_infos);
      
      if (isRtl) {
    	  mTitle.setGravity(Gravity.RIGHT);
    	  mSubtitle.setGravity(Gravity.RIGHT);
      }
      
      // Forced visible here so that only a false showSubtitle, further down, can hide it.
      mSubtitle.setVisibility(View.VISIBLE);
      // LEFT selects the left icon view; any other position selects the right one. The view not
      // chosen is not configured by this method.
      int iconId = thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.user_icon_left : R.id.user_icon_right;

      mIcon = (RoundedImageView) findViewById(iconId);

      if (roundedIcon)
         mIcon.setImageRadius(1);
      else
         mIcon.setImageRadius(0);

      if(showIcon)
         mIcon.setVisibility(View.VISIBLE);
      else
         mIcon.setVisibility(View.GONE);

      mTitle.setTextColor(mainColor);
      mTitle.setTypeface(mainTypeface);
      mTitle.setTextSize(mainSize);

      mDistance.setTextColor(subtitleColor);
      mDistance.setTypeface(subtitleTypeface);
      mDistance.setTextSize(subtitleSize);
      mSubtitle.setTextColor(subtitleColor);
      mSubtitle.setTypeface(subtitleTypeface);
      mSubtitle.setTextSize(subtitleSize);
      // Hidden with INVISIBLE, but because both flags become false, refresh then sets the distance
      // view to GONE on every bind. Only the subtitle keeps its space.
      if(!showSubtitle){
    	  mShowDistance = false;
    	  mShowDate = false;
    	  mSubtitle.setVisibility(View.INVISIBLE);
          mDistance.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * The item must be a non-null GBUser, since it is cast and dereferenced with no check.
    */
   public void refresh(GBItem item,Bitmap defaultIcon)
   {
	  GBUser user = (GBUser)item;
      mTitle.setText(user.getDisplayName());
      
      // The subtitle text is set even when initUI made it invisible.
      mSubtitle.setText(user.formatSubtitle(mSectionId));
      
      // Same priority as the grid tile, but with no distance or date the view is set to GONE
      // instead of blank. Example: mShowDistance true, empty distance string, mShowDate false
      // gives GONE plus a debug log line.
      if(mShowDistance && Utils.isStringValid(user.getDistanceString())){
    	  mDistance.setVisibility(View.VISIBLE);
    	  mDistance.setText(user.getDistanceString());
      }else if(mShowDate){
    	  mDistance.setVisibility(View.VISIBLE);
    	  mDistance.setText(user.getAgoString()); 
      } else{
    	  GBLog.d(TAG, "NO GEOLOC OR DATE");
    	  mDistance.setVisibility(View.GONE);
      }
      
      // The photo is loaded even when showIcon hid the icon view.
      DataManager.instance().loadItemImage(user.getUrlPhoto(), mIcon, defaultIcon);
   }
}
