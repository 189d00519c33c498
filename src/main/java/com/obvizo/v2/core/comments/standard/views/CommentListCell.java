/*
 * Renders one comment in a list as a cell: a running number, the author, a formatted date line and
 * the comment body. The constructors inflate the cell layout into the cell_content container of
 * the base cell. initUI must run once before refresh, because it looks up the four text views,
 * styles them and stores the date pattern. refresh then fills the views for each comment, and
 * formatDate turns the comment's date string into a short date or a short time for the current
 * locale.
 */
package com.obvizo.v2.core.comments.standard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBComment;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentListCell extends CommonCell2{

	private TextView mNum;
	private TextView mAuthor;
	private TextView mDate;
	private TextView mBody;
	/**
	 * Template for the date line, with [DATE] and [HOUR] placeholders that refresh replaces; set
	 * by initUI from its datePattern argument.
	 */
	private String mCommentPattern;

	public CommentListCell(Context context) {
		super(context);
        // The container is looked up on this view after the base constructor has run, so the
        // inflated layout sits inside it and not directly under the cell.
        ViewGroup cellContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}
	public CommentListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup cellContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}
	public CommentListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        ViewGroup cellContent = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}

	@SuppressWarnings("deprecation")
	public void initUI(Typeface authorTypeface, int authorDefaultSize, int authorColor, 
			Typeface dateTypeface, int dateDefaultSize, int dateColor,
			Typeface bodyTypeface, int bodyDefaultSize, int bodyColor,
			int cell_bg_color,int cell_arrow_color, int sepColor,
			boolean isRightAligned, String datePattern) {

        super.initUI(sepColor, SettingsConstants.SeparatorType.PLAIN, 0);
        addCommonPadding();
        mNum = (TextView) findViewById(R.id.comment_num);
        mAuthor = (TextView) findViewById(R.id.comment_author);
        mDate = (TextView) findViewById(R.id.comment_date);
        mBody = (TextView) findViewById(R.id.comment_body);
		
		// The cell background is a plain color, while the body gets a colored nine-patch
		// background further down.
		this.setBackgroundColor(cell_bg_color);

	    mNum.setTextColor(authorColor);
	    mNum.setTypeface(authorTypeface);
	    mNum.setTextSize(bodyDefaultSize);
	    mAuthor.setTextColor(authorColor);
	    mAuthor.setTypeface(authorTypeface);
	    mAuthor.setTextSize(bodyDefaultSize);
	    mDate.setTextColor(dateColor);
	    mDate.setTypeface(dateTypeface);
	    mDate.setTextSize(bodyDefaultSize);
	    mBody.setTextColor(bodyColor);
	    mBody.setTypeface(bodyTypeface);
	    mBody.setTextSize(bodyDefaultSize);

        // Right alignment moves both the header row (number, author, date) and the body text, so
        // the whole cell reads from the right.
        if (isRightAligned){
            ((LinearLayout) findViewById(R.id.comment_header_container)).setGravity(Gravity.RIGHT);
            mBody.setGravity(Gravity.RIGHT);
        }

	    // The arrow bitmap is tinted with cell_arrow_color and used as the body background, so the
	    // body is drawn inside the colored arrow shape.
	    Bitmap arrow = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow);
	    mBody.setBackgroundDrawable(UiUtils.getNinePatchColored(arrow, 
							cell_arrow_color));
        mCommentPattern = datePattern;
		
	}
	public void refresh(GBComment comment, int num){
        // num is zero-based, so the first comment (num 0) shows as "1. ".
        mNum.setText(String.format("%d. ",(num+1)));
        mAuthor.setText(comment.getAuthor() + " ");
        // Both placeholders come from the same date string, for example a pattern "[DATE] at
        // [HOUR]" becomes the short locale date, then " at ", then the short locale time.
        mDate.setText(mCommentPattern.replace("[DATE]",formatDate(comment.getDate(),true))
        		.replace("[HOUR]",formatDate(comment.getDate(),false)));
        mBody.setText(comment.getContent());
	}

    /**
     * Returns an empty string when the date cannot be parsed or any exception occurs, including a
     * null date, so the date line never throws.
     */
    private String formatDate(String date,boolean fulldate){
        String res="";
        try {
            // A trailing "Z" is removed before parsing against the formats in
            // CommonConstants.FORMATERS; a null result leaves res empty.
            Date dateObject = Utils.parseDate(date.replace("Z", ""),CommonConstants.FORMATERS);
            if (dateObject != null){

                if(fulldate){
                    res = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(dateObject);
                }
                else{
                    res = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(dateObject);
                }
            }

        }
        catch (Exception e){
        }
        return res;
    }


}
