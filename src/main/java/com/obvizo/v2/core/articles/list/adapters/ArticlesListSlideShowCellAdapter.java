/*
 * Drives a swipeable pager of slideshow pages for one section's articles, each page an inflated
 * layout showing an article title over its image. The constructor reads the section's font,
 * colours, opacity, default image and right-to-left flag from Settings once. instantiateItem
 * applies them when the pager asks for a page and records the page view in mViews by position.
 * refresh swaps in a new item list and rebinds the views already recorded. Every item is cast to
 * GBArticle, and an article carrying a native ad shows the ad's image and call-to-action and has
 * its page view registered for clicks.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListSlideShowCellAdapter extends PagerAdapter {
	
	 Typeface mUneTitleTypeface ;
	 int mUneTitleSize ;
	 int mUneTitleColor ;
	 int mBackgroundColor ;
	 Bitmap mDefaultIcon ;
	 
	 /**
	  * Holds its own copy of the items: refresh clears and refills it, so later changes to the
	  * caller's list are not seen here.
	  */
	 List<GBItem> mItems = new ArrayList<GBItem>() ;
	 /**
	  * Page views indexed by pager position, filled by instantiateItem so refresh can rebind pages
	  * that already exist; destroyItem leaves entries here in place.
	  */
	 List<View> mViews = new ArrayList<View>() ;
	 
	 boolean isRTL = false ;
	 
	 public ArticlesListSlideShowCellAdapter(String mSectionId) {
		 
		 mUneTitleTypeface     = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(mSectionId));
		 mUneTitleSize         = Settings.getGbsettingsSectionsUnefontSize(mSectionId);
		 mUneTitleColor        = Settings.getGbsettingsSectionsUnefontColor(mSectionId);
		 float mBackgroundOpacity = Settings.getGbsettingsSectionsUneopacity(mSectionId) ;
		 // Background for the title area, combining the section colour with its opacity setting.
		 mBackgroundColor      = UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(mSectionId), mBackgroundOpacity);
		 mDefaultIcon		   = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)); 
		 isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId) ;
		 
	}
	 
	 public void refresh(List<GBItem> pItems) { 
		 
		 // save the items
		 mItems.clear();
		 mItems.addAll(pItems) ;
		 
		 // reload all the cells views to display the good informations
		 for (int i=0 ; i<mItems.size() && i<mViews.size(); i++) {

			 // Reached only for indexes present in both lists: with 3 items and 5 stored views,
			 // views 3 and 4 keep their old content, and items with no stored view are bound later
			 // by instantiateItem.
			 View view = mViews.get(i) ; 
			 TextView title = (TextView) view.findViewById(R.id.article_title);
			 title.setText(mItems.get(i).getTitle());
			 
			 ImageView image = (ImageView) view.findViewById(R.id.slideshow_image);
			 GBArticle item = (GBArticle) mItems.get(i) ;
		     // Ad items show the ad image instead of the large thumbnail and register the whole
		     // page view for clicks.
		     if(item.getNativeAd()!=null){
		    	 DataManager.instance().loadItemImage(((GBArticle)mItems.get(i)).getNativeAd().getImageUrl(), image, mDefaultIcon) ;
		    	 item.getNativeAd().registerViewForClick(view);
		     } else
		    	 DataManager.instance().loadItemImage(item.getLargeThumbnail(), image, mDefaultIcon) ;
		 }
		 
		 
	 }
	 
    @Override
    public int getCount() {
    	
        // Reads the list that refresh last filled; refresh itself does not notify the pager of the
        // new size.
        return mItems.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, since instantiateItem returns the inflated view as
        // the page object.
        return view == object;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	
        // Inflated with no parent and then added by hand, because a PagerAdapter must attach its
        // page to the container itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.article_list_slideshow_fragment, null);
        container.addView(view);
 
        // Set cell background
        View layout = view.findViewById(R.id.rl_comment);
        layout.setBackgroundColor(mBackgroundColor);
        TextView textView = (TextView) view.findViewById(R.id.article_title);
        TextView ctaView = (TextView) view.findViewById(R.id.article_cta);
        
		ImageView image = (ImageView) view.findViewById(R.id.slideshow_image);
        if (isRTL)
        	textView.setGravity(Gravity.RIGHT);
        
        textView.setTextColor(mUneTitleColor);
        textView.setTypeface(mUneTitleTypeface);
        textView.setTextSize(mUneTitleSize);
        textView.setText(mItems.get(position).getTitle());
        
        GBArticle item = (GBArticle) mItems.get(position) ;
        
		// For ads, the call-to-action label is shown in the title colour; its background must be a
		// GradientDrawable, whose 2-pixel stroke is recoloured to match.
		if (((GBArticle)mItems.get(position)).getNativeAd() != null) {
			DataManager.instance().loadItemImage(((GBArticle)mItems.get(position)).getNativeAd().getImageUrl(), image, mDefaultIcon);
	    	 item.getNativeAd().registerViewForClick(view);
	    	 
	    	 ctaView.setText(((GBArticle)mItems.get(position)).getCta());
	    	 ctaView.setTextColor(mUneTitleColor);
	    	 ctaView.setVisibility(View.VISIBLE);
	    	 GradientDrawable buttonBg = (GradientDrawable) ctaView.getBackground();
	    	 buttonBg.setStroke(2, mUneTitleColor);
	     } else {
	    	 DataManager.instance().loadItemImage(item.getLargeThumbnail(), image, mDefaultIcon);
	     }
		
		// Replace the view previously stored at this position
		if (mViews.size() > position)
			mViews.remove(position) ;
		
		// Keeps mViews aligned with pager positions so refresh can find the view for item i at
		// index i.
		mViews.add(position, view) ;
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages,
        // so new items appear instead of stale views.
        return POSITION_NONE;
    }
}
