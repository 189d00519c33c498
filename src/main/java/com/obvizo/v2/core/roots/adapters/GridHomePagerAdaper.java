/*
 * Splits a list of section targets into pages of a fixed number of cells and builds each page as a
 * GridLayout of GridHomeCell views for a ViewPager. getCount derives the page count, and
 * instantiateItem fills each page with targets starting at its position times the per-page count.
 * Cells past the end of the list are drawn empty, so every page keeps the same grid. Clicking a
 * filled cell asks the HomeBaseActivity to open that cell's target section.
 */
package com.obvizo.v2.core.roots.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.roots.views.GridHomeCell;

public class GridHomePagerAdaper extends PagerAdapter {

    private int mNbIconsPerPage;
	private int mNbSections;
	private String[] mTargets;
	private HomeBaseActivity mActivity;

	public GridHomePagerAdaper(HomeBaseActivity activity, int nbIconsPerPage, String[] targets){
	    mActivity = activity;
	    mNbIconsPerPage = nbIconsPerPage;
		mNbSections = targets.length;
		mTargets = targets;
	}
	
	/**
	 * Rounds up so a partly filled last page still counts: 10 targets at 4 per page give 2.5, so 3
	 * pages.
	 */
	@Override
	public int getCount() {
		double nbPage = (double)mNbSections / (double)mNbIconsPerPage;
		return (int)Math.ceil(nbPage);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        GridLayout layout = new GridLayout(container.getContext());
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(GridLayout.HORIZONTAL);
        layout.setColumnCount(getNbColumns());
        layout.setRowCount(getNbLines());
        layout.setAlignmentMode(GridLayout.ALIGN_MARGINS);

        // First target index on this page; with 4 per page, page 2 starts at 8 and, with 10
        // targets, fills cells 8 and 9 and leaves two empty.
        int currentIconIndex = position * mNbIconsPerPage;
        
        
        for(int row = 0; row < getNbLines(); row++) {
            for (int column = 0; column < getNbColumns(); column ++) {
                
                GridHomeCell gridHomeCell = new GridHomeCell(container.getContext());
                
                if(currentIconIndex < mNbSections) {
                
                    gridHomeCell.initUI(mTargets[currentIconIndex]);
                    
                    // Copied into a final local because the anonymous listener needs a fixed value
                    // while currentIconIndex keeps advancing.
                    final String sectionWhereToGo = mTargets[currentIconIndex];
                    gridHomeCell.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { mActivity.goToSection(sectionWhereToGo); }});
                }
                else {
                    gridHomeCell.initUIEmptyCell();
                }
                
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                
                // Each cell gets an equal share of the container's measured size
                params.height = container.getMeasuredHeight() / getNbLines();
                params.width= container.getMeasuredWidth() / getNbColumns();
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(column);
                params.rowSpec = GridLayout.spec(row);
    
                gridHomeCell.setLayoutParams(params);
                layout.addView(gridHomeCell);
                
                currentIconIndex++;
            }
        }
        
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }
    
    /**
     * Only 9 icons per page gives 3 columns and any other count gives 2, so with getNbLines 4
     * becomes a 2x2 grid and 6 becomes 2x3.
     */
    private int getNbColumns() {
        int nbColumn = mNbIconsPerPage == 9 ? 3 : 2;
        return nbColumn;
    }
    
    private int getNbLines() {
        int nbLines = mNbIconsPerPage == 4 ? 2 : 3;
        return nbLines;
    }
}
