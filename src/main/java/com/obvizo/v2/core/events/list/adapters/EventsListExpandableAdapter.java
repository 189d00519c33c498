/*
 * Turns a flat list of events into date-labelled groups for an expandable list and builds the
 * cells that show them. refreshDateGroups walks the events in order and fills two parallel lists:
 * mGroupLists holds each group's events and mGroupDates holds the label at the same index. Every
 * count, lookup and view method reads those two lists. Group 0 is an empty placeholder whose view
 * is the fragment's first cell; each later group gets a date cell and its events get classic
 * cells. Styling is read from the section's settings once, in the constructor, and the list stays
 * empty until refreshDateGroups has run.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter{


    private Context mContext;


    protected String mSectionId;

    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;

    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;


    private int mCellBackgroundColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;

    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mTimelineBackgroundSelectedColor;
    private Typeface mTimelineTypeface;
    private int mTimelineColor;
    private int mTimelineInfosSelectedColor;
    private int mTimelineInfosColor;
    private Typeface mTimelineInfosTypeface;
    private int mTimelineSelectedColor;
    private  List<GBEvent> mEventsList;
    private boolean mIsRtl = false;
    private boolean showBorder;
    private boolean mRepeatEvents =false;

    /**
     * Parallel to mGroupDates: index i holds the events shown under the label at index i of that
     * list. refreshDateGroups rebuilds both together.
     */
    private List<List<GBEvent>> mGroupLists = new ArrayList<>();
    private List<String> mGroupDates = new ArrayList<>();

    /**
     * Supplies the view for group 0 through getFirstCell.
     */
    private final SimpleMulticatListFragment mSimpleMulticatListFragment;


    /**
     * Reads every style value for sectionId up front, so creating a cell only passes stored
     * fields. The group lists stay empty here; refreshDateGroups fills them.
     */
    public EventsListExpandableAdapter(SimpleMulticatListFragment fragment, Context context, String sectionId,List<GBEvent> eventsList) {

        mSimpleMulticatListFragment = fragment;

        mContext = context;
        mSectionId = sectionId;


        mShowInfos = Settings.getGbsettingsSectionsShowinfos(mSectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(mSectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(mSectionId);



        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The list background opacity is applied to the cell background and, further down, to the
        // selected timeline background.
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(mSectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mTimelineBackgroundSelectedColor = Settings.getGbsettingsSectionsCellselectedcolor(mSectionId);
        mTimelineBackgroundSelectedColor = UiUtils.addOpacity(mTimelineBackgroundSelectedColor, opacity);
        mTimelineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId));
        mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(mSectionId);
        mTimelineInfosSelectedColor = Settings.getGbsettingsSectionsInfostimelineoncolor(mSectionId);
        mTimelineInfosColor = Settings.getGbsettingsSectionsInfostimelinefontColor(mSectionId);
        mTimelineInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfostimelinefontUrl(mSectionId));
        mTimelineSelectedColor = Settings.getGbsettingsSectionsTimelineoncolor(mSectionId);
        mRepeatEvents = Settings.getGbsettingsSectionsRepeatevents(mSectionId);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // Only the reference is stored. refreshDateGroups reads this list each time it runs, so
        // later changes to it show only after another refresh.
        this.mEventsList=eventsList;

    }

/**
 * Rebuilds both group lists from mEventsList, taking the events in the order given. An event joins
 * the open batch unless it lies after today and its when string differs from the previous event's;
 * in that case the batch is closed first. Example: with A yesterday, B today and C tomorrow, and B
 * and C having different when strings, this gives the groups [A, B] and [C].
 */
public  void  refreshDateGroups(){
    mGroupLists.clear();
    // Group 0 is the placeholder for the first cell and is present even with no events, so
    // getGroupCount returns at least 1 after a refresh.
    mGroupLists.add(new ArrayList<GBEvent>(0));
    mGroupDates.clear();
    mGroupDates.add("firstCell");
    if(mEventsList.size()==0){
        return;
    }

    // Taken once, so every event is compared against the same instant.
    Date todayDate=new Date();
    List<GBEvent> eventsListTemp=new ArrayList<>();
    // Holds events from the last closed group that run past its day. With repeating on, they are
    // carried into the following days' groups.
    List<GBEvent> eventToRepeatList=new ArrayList<>();

        for(GBEvent gbEvent:mEventsList){
            if(eventsListTemp.isEmpty()){
                eventsListTemp.add(gbEvent);
            } else {

                GBEvent  previousEvent = eventsListTemp.get(eventsListTemp.size() - 1);
                boolean addGroup=false;
                Date eventSortDateObject=gbEvent.getDateObject(gbEvent.getSortDate());
                // Past events and today's events never close a batch, so they collect with
                // whatever batch is open, starting from the first event. A future event stays in
                // the batch only if its when string matches the previous event's, ignoring case.
                if (eventSortDateObject.before(todayDate)|| DateUtils.isToday(eventSortDateObject.getTime())||previousEvent.getWhenString().equalsIgnoreCase(gbEvent.getWhenString())){
                    addGroup=true;
                }
                if(!addGroup){
                    if(mRepeatEvents){
                        //Add eventToRepeat Events
                        eventsListTemp.addAll(0,eventToRepeatList);
                        // A copy is stored because eventsListTemp is cleared and refilled for the
                        // next batch.
                        mGroupLists.add(new ArrayList<>(eventsListTemp));
                        mGroupDates.add(previousEvent.getGroupDate());
                        // Parses the label just added, the closed group's date, to find which of
                        // its events continue past that day.
                        Date previousDateObject=gbEvent.getDateObject(mGroupDates.get(mGroupDates.size()-1));
                        eventToRepeatList=getEventsToRepeat(eventsListTemp,previousDateObject);
                        previousDateObject.setTime(previousDateObject.getTime() + DateUtils.DAY_IN_MILLIS);
                        Date todayDateObject=gbEvent.getDateObject(gbEvent.getSortDate());
                        // Adds one group per intermediate day holding the still-running events,
                        // and stops when the current event's sort day is reached or nothing runs
                        // further. Example: a group closes on day D with an event E ending on D+3,
                        // and the next event falls on D+3. Day D+1 gets [E] and day D+2 gets [E].
                        // Checked against D+3, E ends on that same day and is dropped, so the loop
                        // ends.
                        while(!eventToRepeatList.isEmpty()&&!org.apache.commons.lang3.time.DateUtils.isSameDay(todayDateObject,previousDateObject)){
                            mGroupLists.add(eventToRepeatList);
                            mGroupDates.add(CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(previousDateObject));
                            previousDateObject.setTime(previousDateObject.getTime() + DateUtils.DAY_IN_MILLIS);

                            // Narrows the carried events against the newly reached day. Whatever
                            // remains is prepended to the next batch when that batch closes, or
                            // after the loop.
                            eventToRepeatList=getEventsToRepeat(eventToRepeatList,previousDateObject);
                        }

                    } else {
                        // Without repeating, each batch becomes exactly one group, labelled with
                        // its last event's group date.
                        mGroupLists.add(new ArrayList<>(eventsListTemp));
                        mGroupDates.add(previousEvent.getGroupDate());
                    }
                    eventsListTemp.clear();
                }

                eventsListTemp.add(gbEvent);

            }
        }
        // The final batch is stored without a copy. It is labelled with its last event's sort date
        // rather than a group date.
        if(!eventsListTemp.isEmpty()){
            if(mRepeatEvents&&!eventToRepeatList.isEmpty()){
                eventsListTemp.addAll(0,eventToRepeatList);
            }
            mGroupLists.add(eventsListTemp);
            mGroupDates.add(eventsListTemp.get(eventsListTemp.size()-1).getSortDate());
        }

}

    /**
     * Returns, in input order, the events that weHaveToRepeatThisEvent accepts for date.
     */
    private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> eventsList, Date date){
        ArrayList<GBEvent>eventsToRepeat=new ArrayList<>();
        for(GBEvent gbEvent:eventsList){
            if(weHaveToRepeatThisEvent(gbEvent, date)){
                eventsToRepeat.add(gbEvent);
            }
        }
        return eventsToRepeat;

    }
    private boolean weHaveToRepeatThisEvent(GBEvent gbEvent, Date date){
        boolean weHaveToRepeat=false;

        Date dateEndEvent=gbEvent.getDateObject(gbEvent.getEndDate());
        // An event that ends later on the same calendar day as date does not repeat; it must end
        // on a later day.
        if(dateEndEvent.after(date) && !org.apache.commons.lang3.time.DateUtils.isSameDay(dateEndEvent,date)){
            weHaveToRepeat=true;
        }
        return weHaveToRepeat;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new classic cell is styled once, when it is created. A recycled cell keeps that
        // styling, and only its content is refreshed below.
        if (v == null) {

            EventListClassicCell v1 = new EventListClassicCell(mContext);
            v1.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor,
                    mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor,
                    mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType,
                    mDividerColor, 0, null, mTimelineColor, 0, mTimelineTypeface, mIsRtl);

            v = v1;
            // showBorder is set only when a child cell is created. getGroupView also reads it to
            // decide on date cell borders.
            showBorder= mBorderColor!=0;
        }

        EventListClassicCell event = (EventListClassicCell) v;

        GBEvent gbEvent=mGroupLists.get(groupPosition).get(childPosition);

        event.refresh(gbEvent, mDefaultIcon, false);
        if(showBorder){
            // The bottom border is drawn only under the last child of the last group.
            event.showBorders(true, false, true, isLastChild&&groupPosition==(mGroupLists.size()-1));

        }

        event.showDivider(true);

        return v;
    }

    public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
        final List<GBEvent> gbEvents = mGroupLists.get(groupPosition);
        return gbEvents.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupLists.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns no object. Events are read through getGbeventWithGroupAndChildPositions, which
        // indexes the same mGroupLists.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 3, child 7 gives 307. Ids stay distinct only while each group has fewer than 100
        // children, and hasStableIds reports them as stable.
        return groupPosition*100 + childPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroupLists.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
         GBLog.d("EXPANDABLE_ADAPTER", "gettingGROUPE VIEW "+groupPosition);
        // Group 0 always shows the fragment's first cell. getGroupType gives it its own view type,
        // so a date cell is never passed back here as convertView.
        if(groupPosition == 0){
            if (v == null)
            {
                // The first cell is sized once, when it is first requested; a recycled one keeps
                // the height set then.
                v = mSimpleMulticatListFragment.getFirstCell();

                Resources res = mContext.getResources();
                //par defaut height = header height
                int height = res.getDimensionPixelSize(R.dimen.navbar_height);
                SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

                //on rajoute la taille des options de sous-sections
                boolean isSubsectionsEnabled = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId);
                int subsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);

                // The height starts at the navbar height. It grows by the category control's
                // height only when subsections are enabled and there is more than one; other
                // templates add nothing.
                if(isSubsectionsEnabled && (subsectionsCount > 1)){
                    if(categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
                        height =  height+ res.getDimensionPixelSize(R.dimen.circleband_height);
                    }
                    else if(categoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
                        height =  height+ res.getDimensionPixelSize(R.dimen.category_pager_height);
                    }
                    else if(categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
                        height =  height+ res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                    }
                }

                //on redimensionne la premiere cellule
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
        } else {
        if (v == null)
        {
            EventListExpandableDateCell v1 = new EventListExpandableDateCell(mContext );
            //Init UI only one time
            v1.initUI(mTimelineTypeface, mTimelineColor, mTimelineSelectedColor, mTimelineInfosTypeface, mTimelineInfosColor,mTimelineInfosSelectedColor, mCellBackgroundColor,mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor);
            v = v1;

        }
        // Date cells are styled once on creation. Each call refreshes them with this group's label
        // from mGroupDates and its expanded state.
        EventListExpandableDateCell cell = (EventListExpandableDateCell) v;
        //Refresh cell
        cell.refresh(mGroupDates.get(groupPosition),isExpanded);
        if(showBorder){
            // The top border goes on group 1, the first date group. The bottom border goes on the
            // last group only while it is collapsed; when expanded, its last child draws it.
            cell.showBorders(true,  (groupPosition==1),true,  (groupPosition==(mGroupLists.size()-1))&&!isExpanded);
        }
        // The divider is hidden while the group is expanded.
        cell.showDivider(groupPosition==0||isExpanded?false:true);
        }
        return v;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Type 0 is the first cell and type 1 is a date cell, matching the count of 2 from
        // getGroupTypeCount.
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
