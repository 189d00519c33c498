/*
 * Draws one chat conversation row and implements its own swipe-to-reveal actions. initUI styles
 * the row once and wires the listeners; refresh binds a conversation each time the cell is reused.
 * refresh also restores the open or closed position from the MessageListCellState the adapter
 * keeps. Touches on the foreground view track a horizontal drag, clamped between zero and minus
 * the width of the visible actions, and on release the row snaps open or closed at half that
 * width. A tap opens the conversation, or closes the row if it is open. Opening and closing go
 * through animateTo or closeCell, which report to OnMessageCellSwipe so the adapter can keep the
 * state when cells are recycled.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.chat.list.adapters.MessagesListClassicAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;

import java.util.Date;

/**
 * One conversation of the chat list: the other member's photo (square, round or none by
 * template), name, last message and date. Swiping the row to the left shows three actions:
 * delete, mark as read and block.
 */
public class MessageListClassicCell extends CommonCell2 {

    /**
     * Width of each action button. The open width is two or three times this, depending on whether
     * mark-as-read is shown.
     */
    private static final int ACTION_WIDTH_DP = 80;
    private static final int ANIMATION_DURATION_MS = 200;

    private View mForeground;
    private RoundedImageView mAvatar;
    private TextView mName;
    private TextView mMessage;
    private TextView mDate;
    private View mUnreadMark;
    private TextView mActionDelete;
    private TextView mActionRead;
    private TextView mActionBlock;

    private MessagesListClassicAdapter.OnMessageClickedListener mClickListener;
    private OnMessageCellSwipe mOnMessageCellSwipe;
    private SettingsConstants.TemplateType mTemplateType;
    private int mMessageColor;
    private Typeface mMessageTypeface;

    private GBChatConversation mConversation;
    private int mPosition;
    /**
     * Width of all three actions in pixels, computed once. For example, at density 2 it is 3 × 160
     * = 480 px.
     */
    private int mActionsWidth;
    /**
     * The system's minimum movement, in pixels, before a move counts as a drag.
     */
    private final int mTouchSlop;

    /**
     * mDownX set to -1 marks a gesture refused at ACTION_DOWN. Move, up and cancel events then
     * return early until the next down.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Foreground translation when the finger went down, so a drag on an open row continues from
     * the open position.
     */
    private float mStartTranslation;
    private boolean mIsDragging;
    /**
     * Whether the foreground rests, or is animating toward, the open position. It is updated at
     * the start of an animation, not at its end.
     */
    private boolean mIsOpened;

    /**
     * Swipe state of a row, kept by the adapter across recycled cells.
     */
    public interface OnMessageCellSwipe {
        void onCellSwipeChange(boolean isOpened, boolean isOnAnim, GBChatConversation conversation);

        /**
         * False when the touch must not start on this row (another row is open and gets closed).
         */
        boolean isTouchEventAllowed(MotionEvent event, GBChatConversation conversation);
    }

    /**
     * Swipe state of one conversation, held outside the cell so it survives recycling. isOnAnim
     * asks the next refresh to animate into place once instead of jumping.
     */
    public static class MessageListCellState {
        private final GBChatConversation mGbChatConversation;
        private boolean mIsCellOpened;
        private boolean mIsOnAnim;

        public MessageListCellState(GBChatConversation conversation) {
            mGbChatConversation = conversation;
        }

        public boolean isCellOpened() {
            return mIsCellOpened;
        }

        public void setIsCellOpened(boolean isCellOpened) {
            mIsCellOpened = isCellOpened;
        }

        public boolean isOnAnim() {
            return mIsOnAnim;
        }

        public void setIsOnAnim(boolean isOnAnim) {
            mIsOnAnim = isOnAnim;
        }

        public GBChatConversation getGbChatConversation() {
            return mGbChatConversation;
        }
    }

    public MessageListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.message_list_classic_cell, mContent, true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mActionsWidth = 3 * UiUtils.convertDpToPixel(ACTION_WIDTH_DP, context);
    }

    public void initUI(MessagesListClassicAdapter.OnMessageClickedListener clickListener,
                       Typeface nameTypeface, int nameSize, int nameColor,
                       Typeface messageTypeface, int messageSize, int messageColor,
                       Typeface dateTypeface, int dateSize, int dateColor,
                       int cellBackgroundColor, int cesureOffset,
                       int borderColor, SettingsConstants.SeparatorType separatorType,
                       int dividerColor, String sectionId, SettingsConstants.TemplateType templateType,
                       int actionOneBackgroundColor, int actionTwoBackgroundColor,
                       int actionThreeBackgroundColor, int actionIconColor) {
        super.initUI(borderColor, separatorType, dividerColor);
        mClickListener = clickListener;
        mTemplateType = templateType;
        mMessageColor = messageColor;
        mMessageTypeface = messageTypeface;

        mForeground = findViewById(R.id.message_cell_foreground);
        mAvatar = (RoundedImageView) findViewById(R.id.message_avatar);
        mName = (TextView) findViewById(R.id.message_name);
        mMessage = (TextView) findViewById(R.id.message_text);
        mDate = (TextView) findViewById(R.id.message_date);
        mUnreadMark = findViewById(R.id.message_unread);
        mActionDelete = (TextView) findViewById(R.id.message_action_delete);
        mActionRead = (TextView) findViewById(R.id.message_action_read);
        mActionBlock = (TextView) findViewById(R.id.message_action_block);

        mForeground.setBackgroundColor(cellBackgroundColor);

        mName.setTypeface(nameTypeface);
        mName.setTextSize(nameSize);
        mName.setTextColor(nameColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(messageSize);
        mMessage.setTextColor(messageColor);
        // The summary is cut after the configured number of lines
        mMessage.setMaxLines(cesureOffset > 0 ? cesureOffset : 2);
        mDate.setTypeface(dateTypeface);
        mDate.setTextSize(dateSize);
        mDate.setTextColor(dateColor);
        // The unread dot uses the name color.
        mUnreadMark.setBackgroundDrawable(UiUtils.createOvalBackground(nameColor));

        // The CHAT_LIST_NO_PIC template hides the avatar, and refresh then skips loading an image.
        // Any template not listed here gets radius 0.
        switch (templateType) {
            case CHAT_LIST_NO_PIC:
                mAvatar.setVisibility(View.GONE);
                break;
            case CHAT_LIST_ROUNDED:
                mAvatar.setImageRadius(1.0f);
                break;
            default:
                mAvatar.setImageRadius(0f);
                break;
        }

        mActionDelete.setBackgroundColor(actionOneBackgroundColor);
        mActionRead.setBackgroundColor(actionTwoBackgroundColor);
        mActionBlock.setBackgroundColor(actionThreeBackgroundColor);
        mActionDelete.setTextColor(actionIconColor);
        mActionRead.setTextColor(actionIconColor);
        mActionBlock.setTextColor(actionIconColor);

        mActionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete snaps the row closed without animation before the fragment dims it; read
                // and block close with an animation.
                closeCell(false);
                // The cell itself is passed as the row view that the fragment dims during the
                // delete request.
                mClickListener.onDeleteClicked(mPosition, MessageListClassicCell.this);
            }
        });
        mActionRead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCell(true);
                mClickListener.onMarkAsRead(mPosition);
            }
        });
        mActionBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCell(true);
                mClickListener.onBlockUserClicked(mPosition);
            }
        });

        mForeground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleForegroundTouch(event);
            }
        });
    }

    public void setOnMessageCellSwipe(OnMessageCellSwipe onMessageCellSwipe) {
        mOnMessageCellSwipe = onMessageCellSwipe;
    }

    /**
     * Binds the conversation at position (index of the conversation, header row excluded);
     * state is the swipe state the adapter keeps for it, or null.
     */
    public void refresh(int position, GBChatConversation conversation, Bitmap defaultIcon, MessageListCellState state) {
        mPosition = position;
        mConversation = conversation;

        GBUserChat user = conversation.getOtherUser();
        // Falls back to the other user's id while their profile is not yet downloaded.
        mName.setText(user != null ? user.getName() : conversation.getOtherUserId());
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_LIST_NO_PIC) {
            DataManager.instance().loadItemImage(user != null ? user.getUrlPhoto() : null, mAvatar, defaultIcon);
        }

        GBChatMessage last = conversation.getLastMessage();
        mMessage.setText(last != null ? last.getMessage() : "");
        mDate.setText(last != null ? formatDate(last.getDate()) : "");

        // Unread conversations get a mark and a bold summary; blocked ones are dimmed
        boolean read = conversation.isLastMessageRead();
        mUnreadMark.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        mMessage.setTypeface(mMessageTypeface, read ? Typeface.NORMAL : Typeface.BOLD);
        // The color is set again on every bind because a recycled cell may carry over state from
        // another conversation.
        mMessage.setTextColor(mMessageColor);
        mForeground.setAlpha(conversation.isBlacklisted() ? 0.5f : 1f);
        // Hiding mark-as-read shrinks getOpenedTranslation. It must happen before the target
        // translation is computed below.
        mActionRead.setVisibility(read ? View.GONE : View.VISIBLE);

        boolean opened = state != null && state.isCellOpened();
        mIsOpened = opened;
        float target = opened ? -getOpenedTranslation() : 0f;
        // Cancels any animation still running on the recycled cell, so it does not override the
        // position set for this conversation.
        mForeground.animate().cancel();
        if (state != null && state.isOnAnim()) {
            // The flag is cleared, so the animation plays only on this bind and later binds place
            // the row directly.
            state.setIsOnAnim(false);
            mForeground.animate().translationX(target).setDuration(ANIMATION_DURATION_MS).start();
        } else {
            mForeground.setTranslationX(target);
        }
    }

    private String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        // Whole hours since the message. For example, a message from 2 hours ago shows the time of
        // day, and one from 30 hours ago shows the date. A future date gives a negative count and
        // shows the time.
        long hours = (System.currentTimeMillis() - date.getTime()) / (3600 * 1000);
        return hours < 24 ? DateFormat.getTimeFormat(getContext()).format(date) : DateFormat.getDateFormat(getContext()).format(date);
    }

    /**
     * Width of the visible actions (the mark-as-read action is hidden for read conversations).
     */
    private int getOpenedTranslation() {
        int width = UiUtils.convertDpToPixel(ACTION_WIDTH_DP, getContext());
        // For example, at density 2 the open width is 480 px with mark-as-read visible and 320 px
        // without it.
        return mActionRead.getVisibility() == View.VISIBLE ? mActionsWidth : mActionsWidth - width;
    }

    private boolean handleForegroundTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A refused touch is still consumed, so the list gets no click from it.
                if (mOnMessageCellSwipe != null && !mOnMessageCellSwipe.isTouchEventAllowed(event, mConversation)) {
                    // The touch only closed another row
                    mDownX = -1;
                    return true;
                }
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTranslation = mForeground.getTranslationX();
                mIsDragging = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mDownX < 0) {
                    return true;
                }
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // A drag starts only once the horizontal move exceeds the touch slop and is larger
                // than the vertical one. For example, dx 20, dy 5 and slop 16 starts a drag; dx 20
                // with dy 30 does not.
                if (!mIsDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mIsDragging = true;
                    // From here on the ListView may not intercept, so the gesture cannot turn into
                    // a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mClickListener.onSwipeStateChange(true);
                }
                if (mIsDragging) {
                    // Clamped to between minus the open width and 0. For example, with an open
                    // width of 320, a start of -320 and dx +100 give -220; dx -500 clamps to -320.
                    float translation = Math.max(-getOpenedTranslation(), Math.min(0f, mStartTranslation + dx));
                    mForeground.setTranslationX(translation);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownX < 0) {
                    return true;
                }
                if (mIsDragging) {
                    mIsDragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mClickListener.onSwipeStateChange(false);
                    // The row opens if it was dragged past half the open width. For example, with
                    // 480 px, a translation of -250 opens and -200 closes.
                    animateTo(mForeground.getTranslationX() < -getOpenedTranslation() / 2f);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mIsOpened) {
                        animateTo(false);
                    } else {
                        mClickListener.onMessageClicked(mPosition);
                    }
                }
                return true;

            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }

    private void closeCell(boolean animated) {
        // Nothing happens if the row is already closed, so the listener is not told again.
        if (mIsOpened) {
            if (animated) {
                animateTo(false);
            } else {
                mForeground.setTranslationX(0f);
                mIsOpened = false;
                // Without an animation there is a single report, with onAnim false.
                notifySwipe(false, false);
            }
        }
    }

    private void animateTo(final boolean open) {
        mIsOpened = open;
        // The listener hears about the change twice: now with onAnim true, and again with onAnim
        // false when the animation ends.
        notifySwipe(open, true);
        mForeground.animate().translationX(open ? -getOpenedTranslation() : 0f).setDuration(ANIMATION_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        notifySwipe(open, false);
                    }
                }).start();
    }

    private void notifySwipe(boolean opened, boolean onAnim) {
        // Reports are dropped while no listener is set or no conversation has been bound yet.
        if (mOnMessageCellSwipe != null && mConversation != null) {
            mOnMessageCellSwipe.onCellSwipeChange(opened, onAnim, mConversation);
        }
    }
}
