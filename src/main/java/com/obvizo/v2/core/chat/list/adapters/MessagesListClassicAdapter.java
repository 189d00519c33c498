/*
 * Feeds a list of chat conversations in which position 0 is a shared header view and every later
 * position shows the conversation at index position minus one. Each conversation row is a
 * MessageListClassicCell styled once, when it is created, from the section's settings. Cells
 * report swipes back through the OnMessageCellSwipe callbacks. The adapter stores per-conversation
 * swipe state in a map keyed by conversation id and hands it to refresh, so a recycled cell takes
 * on the state of the conversation it now shows. At most one cell is tracked as open, and a touch
 * on another cell closes it first.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.list.views.MessageListClassicCell;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatConversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessagesListClassicAdapter extends BaseAdapter implements MessageListClassicCell.OnMessageCellSwipe {

    /**
     * Handed to each cell through initUI; the adapter itself never calls these methods.
     */
    public interface OnMessageClickedListener {
        void onMessageClicked(int position);
        void onDeleteClicked(int position, View rowView);
        void onMarkAsRead(int position);
        void onBlockUserClicked(int position);
        void onSwipeStateChange(boolean isSwipe);
    }

    private List<GBChatConversation> items;

    // Layout preferences
    private int mDateColor;
    private int mMessageColor;
    private Typeface mDateTypeface;
    private Typeface mMessageTypeface;
    private Typeface mNameTypeface;
    private int mNameColor;
    private int mNameSize;
    private int mMessageSize;
    private int mDateSize;
    private int mCellBackgroundColor;
    private int mCesureOffset;
    private int mBorderColor;
    private int mDividerColor;
    private String mSectionId;
    private SettingsConstants.TemplateType mTemplateType;
    private SettingsConstants.SeparatorType mDividerType;
    private int mActionButtonOneBackgroundColor;
    private int mActionButtonTwoBackgroundColor;
    private int mActionButtonThreeBackgroundColor;
    private int mActionButtonIconOneColor;

    private boolean isListItemDragging = false;
    /**
     * Swipe state per conversation id, created on the first swipe report; entries are never
     * removed here, so they outlive updateListItems and removeItem.
     */
    private Map<Integer, MessageListClassicCell.MessageListCellState> mMapCellStates;

    private Bitmap mDefaultIcon;

    /**
     * The fragment's header view; this same instance is returned for position 0.
     */
    private final View mFirstCell;

    private OnMessageClickedListener mClickListener;

    /**
     * State of the cell currently open, or null when none is tracked as open.
     */
    private MessageListClassicCell.MessageListCellState mCurrentCellOpened;

    public MessagesListClassicAdapter(SimpleNavbarListFragment fragment, String sectionId, List<GBChatConversation> items, OnMessageClickedListener listener) {
        mMapCellStates = new HashMap<Integer, MessageListClassicCell.MessageListCellState>();

        mFirstCell = fragment.mFirstCell;

        this.mClickListener = listener;

        mNameTypeface = DataManager.instance().
                getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId));
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId);
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId);

        mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
        mMessageSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
        mMessageColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);

        mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId));
        mDateSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);
        mDateColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);

        // A value of 0 counts as unset: the list background falls back to the section background,
        // then to white.
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        if (mCellBackgroundColor == 0) {
            mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
        }
        //Set default color white for background
        if (mCellBackgroundColor == 0) {
            mCellBackgroundColor = Color.WHITE;
        }

        mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mTemplateType = Settings.getGbsettingsSectionsTemplate(sectionId);

        mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionId);
        mActionButtonTwoBackgroundColor = Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor(sectionId);
        //set Default second action button color values
        if (mActionButtonTwoBackgroundColor == 0) {
            // An unset second button color is derived from the first with opacity 0.7, and an
            // unset third one with 0.4.
            mActionButtonTwoBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.7f);
        }
        mActionButtonThreeBackgroundColor = Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor(sectionId);
        //set Default Third action Button color values
        if (mActionButtonThreeBackgroundColor == 0) {
            mActionButtonThreeBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.4f);
        }

        mActionButtonIconOneColor = Settings.getGbsettingsSectionsActionIconcolor(sectionId);

        this.items = items;
        this.mSectionId = sectionId;

        this.notifyDataSetChanged();
    }

    /**
     * Update the Items in the list.
     * Caution : if the list is being dragged when the update is made,
     * the update is not applied.
     *
     * @param items
     */
    public void updateListItems(List<GBChatConversation> items){
        // While a drag is in progress the new list is dropped, not queued, so the caller must send
        // it again afterwards.
        if (!isListItemDragging()) {
            //Remove any invalid conversation (user == null) from the list.
            if (items != null) {
                // Removes entries in place, so the caller's own list is changed too, and it must
                // support Iterator.remove.
                Iterator<GBChatConversation> iterator = items.iterator();
                while(iterator.hasNext()) {
                    if(iterator.next().getOtherUser() == null) {
                        iterator.remove();
                    }
                }
            }
            // A null list is accepted; getCount then returns 0.
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Takes an index into items, not an adapter position, which is one higher because of the
     * header; returns the same list object.
     */
    public List<GBChatConversation> removeItem(int position) {
        items.remove(position);
        this.notifyDataSetChanged();
        return items;
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 conversations give a count of 4, and positions 1 to 3
        // map to indexes 0 to 2. An empty or null list gives 0, so the header is hidden as well.
        if (items!= null && !items.isEmpty()) {
            return items.size() + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; the conversations are reached through getItems.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The header gets id -1 and rows get the conversation id, which hasStableIds relies on
        // being unique.
        if (getItemViewType(position) == 0) {
            return -1;
        } else {
            return items.get(position - 1).getId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        View result;

        // For the header this is -1 and is not used.
        int cPosition = position - 1;

        if (getItemViewType(position) == 0) {
            // A recycled view for type 0 can only be the header, so it is reused as is.
            if (cell == null) {
                result = createAndParamFirstCell();
            } else {
                result = cell;
            }
        } else {
            if (cell == null) {
                // Styling is applied once here; recycled cells keep it and only get new content
                // through refresh.
                MessageListClassicCell classicCell = new MessageListClassicCell(parent.getContext());

                classicCell.initUI(mClickListener, mNameTypeface, mNameSize, mNameColor,
                        mMessageTypeface, mMessageSize, mMessageColor,
                        mDateTypeface, mDateSize, mDateColor,
                        mCellBackgroundColor, mCesureOffset,
                        mBorderColor, mDividerType,
                        mDividerColor, mSectionId, mTemplateType,
                        mActionButtonOneBackgroundColor, mActionButtonTwoBackgroundColor,
                        mActionButtonThreeBackgroundColor, mActionButtonIconOneColor);

                classicCell.setOnMessageCellSwipe(this);
                result = classicCell;
            } else {
                result = cell;
            }

            // The map state is null for a conversation that was never swiped.
            final GBChatConversation item = this.items.get(cPosition);

            ((MessageListClassicCell)result).refresh(cPosition, item, mDefaultIcon,
                    mMapCellStates.get(item.getId()));

            ((MessageListClassicCell)result).showDivider(true);
        }

        return result;
    }

    /**
     * Returns the same view on every call and replaces its layout params with full width and
     * navbar height.
     */
    protected View createAndParamFirstCell() {
        View view = mFirstCell;
        int firstCellHeight = GBApplication.getAppResources()
                .getDimensionPixelSize(R.dimen.navbar_height);

        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, firstCellHeight));

        return view;
    }

    @Override
    public void onCellSwipeChange(boolean isOpened, boolean isOnAnim, GBChatConversation classicCellItem) {
        // The first report for a conversation creates its state. A later report with an unchanged
        // open value returns early, leaving isOnAnim as it was.
        MessageListClassicCell.MessageListCellState cellState = mMapCellStates.get(classicCellItem.getId());
        if (cellState == null) {
            cellState = new MessageListClassicCell.MessageListCellState(classicCellItem);
            mMapCellStates.put(classicCellItem.getId(), cellState);
        } else if (cellState.isCellOpened() == isOpened) {
            // Nothing to do
            return;
        }
        cellState.setIsOnAnim(isOnAnim);
        cellState.setIsCellOpened(isOpened);
        // Any close report clears the tracked cell, even when the closed cell is not the one
        // stored here.
        if (isOpened) {
            mCurrentCellOpened = cellState;
        } else {
            mCurrentCellOpened = null;
        }
    }

    @Override
    public boolean isTouchEventAllowed(MotionEvent event, GBChatConversation classicCellItem) {
        // A touch on a different conversation while another cell is open marks that cell closed
        // with animation, clears the tracking and refreshes the list so the open cell redraws from
        // its state. It then rejects this touch. A touch on the open cell itself, or a touch when
        // nothing is open, passes.
        if (mCurrentCellOpened != null && ((mCurrentCellOpened.getGbChatConversation().getId() != classicCellItem.getId()) && mCurrentCellOpened.isCellOpened())){
            mCurrentCellOpened.setIsOnAnim(true);
            mCurrentCellOpened.setIsCellOpened(false);
            mCurrentCellOpened = null;
            MessagesListClassicAdapter.this.notifyDataSetChanged();
            return false;
        } else {
            return true;
        }
    }

    public boolean isListItemDragging() {
        return isListItemDragging;
    }

    /**
     * Set by the list's owner around drags; while it is true, updateListItems does nothing.
     */
    public void setIsListItemDragging(boolean isListItemDragging) {
        this.isListItemDragging = isListItemDragging;
    }

    /**
     * @return the items
     */
    public List<GBChatConversation> getItems() {
        return items;
    }
}
