/*
 * Feeds a list with one header row followed by one row per comment taken from the owning
 * CommentListActivity. The constructor reads the section's fonts, sizes, colors, RTL flag and date
 * pattern from Settings once and passes them to every new comment cell. getView returns the
 * activity's prepared header view for position 0 and a recycled CommentListCell for every other
 * position, filled with the comment at position minus one and given borders and a divider
 * according to where that comment sits in the list.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.views.CommentListCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBComment;

/**
 * The comment list is read from the activity on every call, so the count and the rows follow its
 * current contents.
 */
public class CommentListClassicAdapter extends BaseAdapter
{
	private Context 				context				= null;
	private final CommentListActivity commentListClassic;

	private int                     mAuthorColor;
    private Typeface                mAuthorTypeface;
    private int                     mAuthorSize;
    private int                     mDateColor;
    private Typeface                mDateTypeface;
    private int                     mDateSize;
    private int                     mBodyColor;
    private Typeface                mBodyTypeface;
    private int                     mBodySize;
    private int                     mDividerColor;
    private int                     mBorderColor;
    private int                     mCellBackgroundColor;
    private boolean                 mIsRtl = false;
    private String                  mCommentPattern;
	
	public CommentListClassicAdapter(CommentListActivity comListActivity, Context context, String sectionId)
	{
		super();
		
		this.commentListClassic = comListActivity;
		this.context = context;
		
		mAuthorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(sectionId));
		mAuthorSize = Settings.getGbsettingsSectionDetailTitlefontSize(sectionId);
		mAuthorColor = Settings.getGbsettingsSectionDetailCommentauthorcolor(sectionId);
		
		mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionId));
		mDateSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionId);
		mDateColor = Settings.getGbsettingsSectionDetailCommentdatecolor(sectionId);

		mBodyTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTextfontUrl(sectionId));
		mBodySize = Settings.getGbsettingsSectionDetailTextfontSize(sectionId);
		mBodyColor = Settings.getGbsettingsSectionDetailCommenttextcolor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionDetailCommentlistbackgroundcolor(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionDetailCommentlistbackgroundopacity(sectionId));

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerColor = Settings.getGbsettingsSectionDetailCommenttextbackgroundcolor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        
		mCommentPattern = Settings.getGbsettingsSectionDetailCommentsdate(sectionId);
	}
	
	@Override
	public int getCount() 
	{	
		// One extra row holds the header, so an empty comment list still gives a count of 1.
		return commentListClassic.getmListComments().size() + 1;
	}

	@Override
	public Object getItem(int arg0) 
	{
		// No item objects are exposed; rows are built from the activity's list by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) 
	{
		return arg0;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Keeping the header and the comment rows as separate view types ensures a recycled view
		// passed to getView always has the type of its position, which makes the CommentListCell
		// cast below valid.
		if(position == 0) return 0;
		else return 1;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(this.getItemViewType(position) == 0)
		{
			if(convertView == null)
			{				
				// The header is the activity's own view, given the navbar's height, and its layout
				// params are set only when the list has no view to reuse.
				convertView = commentListClassic.mFirstCell;
				int navbarHeight = this.context.getResources().getDimensionPixelSize(R.dimen.navbar_height);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight);
				convertView.setLayoutParams(lp);
			}
		}
		else
		{
			// List rows are shifted by the header: with 3 comments, position 1 shows comment 0
			// with a top border, and position 3 shows comment 2 with a bottom border and no
			// divider.
			final int realPosition = position - 1;
			CommentListCell commentCell = null;
			
			if(convertView == null)
			{				
				commentCell = new CommentListCell(context);
				// Styling is applied only when a cell is created; recycled cells keep it and only
				// receive new content below.
				commentCell.initUI(mAuthorTypeface, mAuthorSize, mAuthorColor, mDateTypeface, mDateSize, mDateColor,
						mBodyTypeface, mBodySize, mBodyColor, mCellBackgroundColor, mDividerColor, mBorderColor, mIsRtl,
						mCommentPattern);
				convertView = commentCell;
			}
			
			commentCell = (CommentListCell)convertView;
			commentCell.refresh(commentListClassic.getmListComments().get(realPosition), realPosition);
			// Borders and the divider are set on every bind, because a recycled cell may have last
			// shown a first or last comment.
			commentCell.showBorders(true, realPosition == 0, true, realPosition == commentListClassic.getmListComments().size()-1);
			commentCell.showDivider(!(realPosition == commentListClassic.getmListComments().size()-1));
		}

		return convertView;
	}
}
