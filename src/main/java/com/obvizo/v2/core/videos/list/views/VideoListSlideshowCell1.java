/*
 * Slideshow cell that shows a section's items in a horizontal CustomViewPager with a row of round
 * indicator dots. initUI must run first: it sizes the pager, attaches the adapter, reads the dot
 * colors from the section settings and registers for page changes and clicks. refresh rebuilds one
 * dot per item and reloads the adapter. setSelection colors the dots, and a tap on the pager
 * reports the selected index to the SlideshowListener.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideShowCellAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideoListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener
{
    private CustomViewPager pager;
    private ViewGroup mContainer;
    /**
     * Index of the selected page; it is kept across refresh calls and sent to the listener on a
     * tap.
     */
    public int currentIndex = 0;
    private int mDotSpacing;
    private int mDotDiameter;
    private int mOnColor;
    private int mOffColor;

    private VideosListSlideShowCellAdapter pageAdapter;
    private SlideshowListener listener;

    public VideoListSlideshowCell1(Context context)
    {
        super(context);
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, parent, true);
    }

    public VideoListSlideshowCell1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, parent, true);
    }

    public VideoListSlideshowCell1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1, parent, true);
    }

    public void initUI(String sectionId, int separatorColor, SettingsConstants.SeparatorType separatorType, int separatorSize, SlideshowListener listener, int topSpacing)
    {
        super.initUI(separatorColor, separatorType, separatorSize, sectionId, topSpacing);
        Resources res = GBApplication.getAppResources();
        // Dot spacing and diameter are pixel offsets from dimension resources, and they size every
        // dot built in refresh.
        mDotSpacing = res.getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
        mDotDiameter = res.getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);

        pager = (CustomViewPager) this.findViewById(R.id.slideshow_viewpager);

        // Setting the picture size
        int width = res.getDisplayMetrics().widthPixels;
        // The pager is a 16:9 box as wide as the screen: a 1080-pixel width gives a height of
        // (int)(1080 * 0.5625) = 607.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 0.5625f));
        pager.setLayoutParams(params);

        // Listening to pager touch events
        pager.setOnPagerListener(this);

        // Listening to pager change events
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Keeps the dots and currentIndex in step with swipes, so a later tap reports the
                // page now shown.
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        this.listener = listener;

        pageAdapter = new VideosListSlideShowCellAdapter(sectionId);
        pager.setAdapter(pageAdapter);

        // Pager colors
        mOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
        mOffColor = Settings.getGbsettingsSectionsPageroffcolor(sectionId);
        // The off color gets the section's pager opacity through UiUtils.addOpacity, while the on
        // color stays as read.
        mOffColor = UiUtils.addOpacity(mOffColor, Settings.getGbsettingsSectionsPageropacity(sectionId));

        // Container of the pager dots
        mContainer = (LinearLayout) findViewById(R.id.pager_container);
    }

    /**
     * Builds one dot per item, each an oval ShapeDrawable, so setSelection can recolor its Paint
     * in place.
     */
    public void refresh(List<GBItem> items)
    {
        // Rebuilding the pager dots
        mContainer.removeAllViews();

        LinearLayout.LayoutParams params = null;
        ImageView imageView = null;
        ShapeDrawable shape = null;

        // With three items, mDotDiameter 10 and mDotSpacing 6, the container holds three 10x10
        // dots, each followed by a 6-pixel right margin, the last one included.
        for (int i = 0; i < items.size(); i++)
        {
            params = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
            params.setMargins(0, 0, mDotSpacing, 0);

            imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);

            shape = new ShapeDrawable(new OvalShape());
            shape.setIntrinsicHeight(mDotDiameter);
            shape.setIntrinsicWidth(mDotDiameter);

            imageView.setImageDrawable(shape);
            mContainer.addView(imageView);
        }

        // Colors the new dots before the adapter reloads. currentIndex is kept, so if the new list
        // has no item at that index, every dot gets the off color.
        setSelection(currentIndex);

        // Refreshing the pager adapter
        pageAdapter.refresh(items);
        // notifyDataSetChanged makes the pager pick up the items just passed to the adapter.
        pageAdapter.notifyDataSetChanged();

    }

    /**
     * Every dot is repainted, the one at index with mOnColor and all others with mOffColor, and
     * each is invalidated so it redraws.
     */
    public void setSelection(int index)
    {
        currentIndex = index;

        int color = 0;

        // Resetting pager dots pictures + indicating the current picture
        for (int i = 0; i < mContainer.getChildCount(); i++)
        {
            ImageView v = (ImageView) mContainer.getChildAt(i);
            // The cast holds because refresh gives every dot a ShapeDrawable.
            ShapeDrawable s = (ShapeDrawable) v.getDrawable();

            if (i == currentIndex)
                color = mOnColor;
            else
                color = mOffColor;

            s.getPaint().setColor(color);
            v.invalidate();
        }
    }

    @Override
    public void onScroll(float diff)
    {
        // We do nothing here
    }

    @Override
    public void onFling(float direction)
    {
        // We do nothing here

    }

    @Override
    public void onPagerClick()
    {
        // Needs the listener passed to initUI; the index is that of the page last selected.
        listener.onClickItem(currentIndex);
    }

    /**
     * Receives slideshow taps together with the index of the page that was showing.
     */
    public interface SlideshowListener
    {

        public void onClickItem(int positionInList);
    }
}
