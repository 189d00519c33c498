/*
 * Draws a swipeable slideshow row with a set of round page dots whose colours follow the selected
 * page. initUI must run first. It wires the pager, creates the adapter, reads the dot sizes and
 * colours, and finds the dot container that refresh and setSelection rely on. refresh builds one
 * dot per item and hands the list to the adapter. Page changes from the pager and later refreshes
 * both go through setSelection, which recolours the dots from currentIndex, and a tap on the pager
 * reports currentIndex to the SlideshowListener.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListSlideShowCellAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticleListSlideshowCell1 extends CommonCell2 implements CustomViewPager.OnPagerListener
{   
    private CustomViewPager pager;
    private ArticlesListSlideShowCellAdapter pageAdapter;
    private SlideshowListener listener;
    /**
     * Index of the selected page. It is kept across refresh calls so the same dot stays
     * highlighted after the list is replaced.
     */
    public int currentIndex = 0;

    private int mDotSpacing, mDotDiameter, mOffColor, mOnColor;
    private ViewGroup mContainer;

    public ArticleListSlideshowCell1(Context context)
    {
	super(context);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1,  c,  true);
    }

    public ArticleListSlideshowCell1(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs, defStyle);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1,  c,  true);
    }

    public ArticleListSlideshowCell1(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	ViewGroup c = (ViewGroup) findViewById(R.id.cell_content);
	LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_1,  c,  true);
    }

    public void initUI(String sectionId, int height, SettingsConstants.SeparatorType separatorType, int separatorColor, boolean withSpacing, SlideshowListener listener, int stateChange)
    {
	super.initUI(height, separatorType, separatorColor, sectionId, stateChange);

	mDotSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_spacing);
	mDotDiameter = getContext().getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_diameter);

	pager = (CustomViewPager) findViewById(R.id.slideshow_viewpager);
	pager.setOnPagerListener(this);
	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	{
	    public void onPageSelected(int arg0)
	    {
		// Each page change recolours the dots and records the new index that onPagerClick later
		// reports.
		setSelection(arg0);
	    }

	    public void onPageScrolled(int arg0, float arg1, int arg2)
	    {
	    }

	    public void onPageScrollStateChanged(int arg0)
	    {
	    }
	});

	this.listener = listener;

	pageAdapter = new ArticlesListSlideShowCellAdapter(sectionId);
	pager.setAdapter(pageAdapter);

	mOnColor = Settings.getGbsettingsSectionsPagercolor(sectionId);
	mOffColor = Settings.getGbsettingsSectionsPageroffcolor(sectionId);
	// The off colour gets the section's pager opacity applied, while the on colour is used as
	// configured.
	mOffColor = UiUtils.addOpacity(mOffColor, Settings.getGbsettingsSectionsPageropacity(sectionId));
	mContainer = (LinearLayout) findViewById(R.id.pager_container);

	// Resets currentIndex to 0. Dots are coloured here only if the container already holds
	// ImageView children, because refresh adds its dots later.
	setSelection(0);
    }

    public void refresh(List<GBItem> itemList)
    {
	// Dots are rebuilt from scratch so their count matches the list; an empty list leaves no dots.
	mContainer.removeAllViews();

	for(int i = 0; i < itemList.size(); i++)
	{
	    // Each dot is a square oval of the dot diameter with spacing only on its right side, so
	    // three items take 3 × (diameter + spacing) pixels.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotDiameter, mDotDiameter);
	    params.setMargins(0, 0, mDotSpacing, 0);
	    ImageView dot = new ImageView(getContext());
	    dot.setLayoutParams(params);
	    ShapeDrawable shape = new ShapeDrawable(new OvalShape());
	    shape.setIntrinsicHeight(mDotDiameter);
	    shape.setIntrinsicWidth(mDotDiameter);
	    dot.setImageDrawable(shape);
	    mContainer.addView(dot);
	}

	pageAdapter.refresh(itemList);
	// Reapplies the stored index to the new dots. If a shorter list leaves currentIndex past the
	// last dot, no dot gets the on colour.
	setSelection(currentIndex);
	pageAdapter.notifyDataSetChanged();
    }

    public void setSelection(int index)
    {
	currentIndex = index;

	// Loops over the adapter's page count but skips missing children, so a count larger than the
	// number of dots is tolerated. With three dots and index 1, dots 0 and 2 take mOffColor and
	// dot 1 takes mOnColor.
	for(int i = 0; i < pageAdapter.getCount(); i++)
	{

	    ImageView dot = (ImageView) mContainer.getChildAt(i);

	    if (dot != null)
	    {
		ShapeDrawable sd = (ShapeDrawable) dot.getDrawable();

		int color = mOffColor;
		if (i == currentIndex)
		    color = mOnColor;

		// The colour goes on the shape's paint, and invalidate makes the dot redraw with it.
		sd.getPaint().setColor(color);
		dot.invalidate();
	    }
	}
    }

    public void onPagerClick()
    {
	// Reports the page last recorded by setSelection, not a position read from the pager.
	listener.onClickItem(currentIndex);
    }

    /**
     * The fling and scroll callbacks of OnPagerListener are not used by this cell.
     */
    public void onFling(float alpha)
    {
    }

    public void onScroll(float fraction)
    {
    }

    /**
     * Callback for taps on the slideshow, which receives the index of the page shown.
     */
    public interface SlideshowListener
    {
	public void onClickItem(int index);
    }
}
