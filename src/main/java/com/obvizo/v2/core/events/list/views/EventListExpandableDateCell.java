/*
 * Shows the date header of an expandable event list as a number, a weekday and a month/year line.
 * The constructors inflate event_list_expand_date_cell into the inherited content area. initUI
 * binds the three text views, sets padding, fonts and text colours that depend on the selected
 * state, and stores both background colours. refresh formats one date string into the three fields
 * and applies the selected or normal look, so initUI must be called before it.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2
{
    protected TextView mNumber;
    protected TextView mDay;
    protected TextView mMonthYear;

    /**
     * Kept from initUI so that setSelectedDisplay can switch between the normal and selected
     * backgrounds on every refresh.
     */
    private int mCellBackgroundColor;
    private int mCellSelectedBackgroundColor;

    public EventListExpandableDateCell(Context context)
    {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public void initUI(Typeface dateTypeface, int monthColor, int monthSelectedColor, Typeface monthTypeface, int dateColor, int dateSelectedColor, int backgroundColor, int selectedBackgroundColor, int topSpacing, SettingsConstants.SeparatorType dividerType, int dividerColor)
    {
        super.initUI(topSpacing, dividerType, dividerColor);

        mNumber = (TextView)findViewById(R.id.event_number_day);
        mDay = (TextView)findViewById(R.id.event_day);
        mMonthYear = (TextView)findViewById(R.id.event_month_year);

        int paddingCell = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        // The same padding is applied on all four sides.
        setCustomPadding(paddingCell, paddingCell, paddingCell, paddingCell);
        mCellBackgroundColor = backgroundColor;
        mCellSelectedBackgroundColor = selectedBackgroundColor;
        setBackgroundColor(mCellBackgroundColor);

        // The first matching state set wins: a view that is not selected matches the negated entry
        // and gets monthColor, and a selected view gets monthSelectedColor.
        ColorStateList csl_month = new ColorStateList(
            new int[][] {{-android.R.attr.state_selected}, {android.R.attr.state_selected}},
            new int[] {monthColor, monthSelectedColor});
        ColorStateList csl_date = new ColorStateList(
            new int[][] {{-android.R.attr.state_selected}, {android.R.attr.state_selected}},
            new int[] {dateColor, dateSelectedColor});
        
        // The day number and the weekday share the date colour list, while month/year uses the
        // month list, so all three change colour together when selection changes.
        mNumber.setTextColor(csl_date);
        mNumber.setTypeface(dateTypeface);

        mDay.setTextColor(csl_date);
        mDay.setTypeface(dateTypeface);

        mMonthYear.setTextColor(csl_month);
        mMonthYear.setTypeface(monthTypeface);
    }

    public void refresh(String gbDateString, boolean dateIsSelected)
    {
        // All three fields format the same date string with different output patterns from
        // CommonConstants; WordUtils.capitalize upper-cases the first letter of each
        // space-separated word of the weekday and month/year text.
        mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, gbDateString));
        mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, gbDateString)));
        mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, gbDateString)));

        // Applied on every refresh, so a recycled cell also loses the selection left from a
        // previous date.
        setSelectedDisplay(dateIsSelected);
    }

    /**
     * setSelected alone switches the text colours through the ColorStateLists set in initUI; the
     * background is a plain colour, so it is swapped here explicitly.
     */
    private void setSelectedDisplay(boolean selected)
    {
        mNumber.setSelected(selected);
        mDay.setSelected(selected);
        mMonthYear.setSelected(selected);

        setBackgroundColor(selected ? mCellSelectedBackgroundColor : mCellBackgroundColor);
    }
}
