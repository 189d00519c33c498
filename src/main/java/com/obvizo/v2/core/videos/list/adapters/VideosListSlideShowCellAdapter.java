/*
 * Supplies the pages of a horizontal pager, one page per video item, each showing the item's title
 * over its thumbnail. The constructor reads the section's title font, size, colour, background
 * colour, default thumbnail and RTL flag once. instantiateItem builds and styles a page and
 * records it in mViews by position. refresh swaps the item list and rebinds the title and
 * thumbnail of every page already in mViews, without rebuilding them. Every item must be a
 * GBVideo, because both binding paths cast to it.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.ArrayList;
import java.util.List;

public class VideosListSlideShowCellAdapter extends PagerAdapter {
	
	/**
	 * Holds its own copy of the items: refresh clears and refills it, so later changes to the
	 * caller's list are not seen here.
	 */
	List<GBItem> mItems = new ArrayList<>();
	/**
	 * Pages indexed by pager position. destroyItem leaves its entry here, so refresh can still
	 * rebind a page that was detached.
	 */
	List<View> mViews = new ArrayList<>();
	
	Typeface mUneTitleTypeface;
	int mUneTitleSize;
	int mUneTitleColor;
	int mBackgroundColor;
	Bitmap mDefaultIcon;
	private boolean mIsRtl;
	
	public VideosListSlideShowCellAdapter(String mSectionId) {
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(mSectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(mSectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(mSectionId);
		
		float opacity = Settings.getGbsettingsSectionsUneopacity(mSectionId);
		mBackgroundColor = Settings.getGbsettingsSectionsUnebackgroundcolor(mSectionId);
        // Merges the section's opacity into the background colour once, so every page reuses the
        // result.
        mBackgroundColor = UiUtils.addOpacity(mBackgroundColor, opacity);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
	}
	
	public void refresh(List<GBItem> allItems) {
        mItems.clear();
        mItems.addAll(allItems);
        // Stops at the shorter list. Pages not built yet get the new data in instantiateItem, and
        // cached pages beyond the new item count keep their old content.
        for (int i = 0; i < mItems.size() && i < mViews.size(); i++) {
            View cell = mViews.get(i);
            TextView title = (TextView) cell.findViewById(R.id.article_title);
            title.setText(mItems.get(i).getTitle());
            
            ImageView img = (ImageView) cell.findViewById(R.id.slideshow_image);
            DataManager.instance().loadItemImage(((GBVideo)mItems.get(i)).getThumbnail(), img, mDefaultIcon);
        }
    }

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View cell = inflater.inflate(R.layout.article_list_slideshow_fragment, null);
        container.addView(cell);
        
        View bg = cell.findViewById(R.id.rl_comment);
        bg.setBackgroundColor(mBackgroundColor);
        
        TextView title = (TextView) cell.findViewById(R.id.article_title);
        title.setTextColor(mUneTitleColor);
        title.setTypeface(mUneTitleTypeface);
        title.setTextSize(mUneTitleSize);
        title.setText(mItems.get(position).getTitle());
         
        if (mIsRtl){
            title.setGravity(Gravity.RIGHT);
        }
        
        ImageView img = (ImageView) cell.findViewById(R.id.slideshow_image);
        DataManager.instance().loadItemImage(((GBVideo)mItems.get(position)).getThumbnail(), img, mDefaultIcon);

        // Replaces any page cached for this position. List.add needs position to be at most
        // mViews.size(), so pages are cached from position 0 upwards.
        if (mViews.size() > position) {
            mViews.remove(position);
        }
        mViews.add(position, cell);

        return cell;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches them.
        return arg0 == arg1;
    }
}
