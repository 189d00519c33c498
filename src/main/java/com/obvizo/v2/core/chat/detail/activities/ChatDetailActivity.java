/*
 * Shows one chat conversation in a ListView and lets the user send messages to the member chosen
 * by the intent extras. onResume registers for chat notification broadcasts and loads page 1; each
 * answer is merged into mMessages by message id, and a refresh is then scheduled with the
 * section's delay, so the latest page is polled while the screen is shown, and onPause stops both.
 * Scrolling up to the first row asks the next older page, and sending posts through a separate
 * listener. All three paths merge into the same id-sorted list, so messages fetched twice are
 * shown once.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation with one member (extras "sectionId", "userId", "userName", "userPic"; from a
 * notification also "isNotification" and "exp", the sender). The latest messages are reloaded
 * periodically and when a chat notification of this member arrives; older pages load when the
 * list reaches its top.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatMessagesApiListener {

    /**
     * Action of the broadcasts this activity listens to while resumed; the receiver compares the
     * sender extra with the member shown.
     */
    public static final String CHAT_NOTIFICATION_BROADCAST = "gb_chat_notification_broadcast";

    /**
     * Set only by readExtras; while null, loads and sends are skipped.
     */
    private String mOtherUserId;
    private String mOtherUserName;
    private String mOtherUserPic;

    private ListView mListView;
    private EditText mPostEdit;
    private Button mPostButton;
    private MessagesAdapter mAdapter;
    private final List<GBChatMessage> mMessages = new ArrayList<GBChatMessage>();

    /**
     * Number of pages merged so far, counting from page 1; the next older request asks for this
     * plus one.
     */
    private int mLoadedPages = 0;
    /**
     * Set from the first latest-page answer, then from each older page, and only true when the
     * server said older messages exist.
     */
    private boolean mHasOlderPages = false;
    /**
     * Blocks further older-page requests while one is in flight, since onScroll fires many times
     * while the top row stays visible.
     */
    private boolean mIsLoadingOlder = false;
    /**
     * True between onResume and onPause; scheduleRefresh posts nothing while false, so polling
     * stops when the screen is hidden.
     */
    private boolean mIsShown = false;

    /**
     * Built with the activity on the main thread, so the refresh runnable runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadLatestMessages();
        }
    };

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "exp" is read first, "userId" only when it is missing.
            String sender = intent.getStringExtra("exp");
            if (sender == null) {
                sender = intent.getStringExtra("userId");
            }
            // Notifications from any other member are ignored.
            if (sender != null && sender.equals(mOtherUserId)) {
                loadLatestMessages();
            }
        }
    };

    public static void startActivity(Activity activity, String sectionId, String userId, String userName, String userPic) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("userPic", userPic);
        intent.putExtra("newMessage", false);
        intent.putExtra("isNotification", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.chat_detail_activity, mContent, true);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.chat_detail_root).setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId));

        mListView = (ListView) findViewById(R.id.chat_messages_list);
        // The top padding equals the navbar height.
        mListView.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
        UiUtils.reinitListView(mListView);
        mAdapter = new MessagesAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // True only during a scroll, so onScroll calls caused by setSelection or data changes
            // do not start an older-page load.
            private boolean mUserScrolling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mUserScrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Older pages are asked when the user scrolls up to the first message
                if (mUserScrolling && firstVisibleItem == 0 && totalItemCount > 0) {
                    // loadOlderMessages checks mHasOlderPages and mIsLoadingOlder itself, so
                    // repeated calls while the top row is visible do nothing.
                    loadOlderMessages();
                }
            }
        });

        initPostBar();
        // Runs after the adapter exists because a member change calls notifyDataSetChanged; with
        // no member it finishes the activity.
        readExtras(getIntent());
    }

    private void initPostBar() {
        View postBar = findViewById(R.id.chat_post_bar);
        postBar.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));

        mPostEdit = (EditText) findViewById(R.id.chat_post_edit);
        mPostEdit.setHint(Languages.getEnterText());
        mPostEdit.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
        mPostEdit.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
        mPostEdit.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
        int fieldColor = Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId);
        mPostEdit.setBackgroundDrawable(UiUtils.createRoundedBackground(this, fieldColor, fieldColor, true));

        mPostButton = (Button) findViewById(R.id.chat_post_button);
        mPostButton.setText(Languages.getEnvoyer());
        mPostButton.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        mPostButton.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        mPostButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void readExtras(Intent intent) {
        // "userId" wins over "exp", the sender extra of a notification.
        String userId = intent.getStringExtra("userId");
        if (userId == null) {
            userId = intent.getStringExtra("exp");
        }
        if (userId == null) {
            // Nothing tells whom to talk to
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // True on the first call since mOtherUserId starts null, and whenever the intent names
        // another member; the same member keeps the messages already shown.
        boolean otherUser = !userId.equals(mOtherUserId);
        mOtherUserId = userId;
        mOtherUserName = intent.getStringExtra("userName");
        mOtherUserPic = intent.getStringExtra("userPic");
        // The title is left empty when the name is missing or not valid.
        mNavBar.setTitle(Utils.isStringValid(mOtherUserName) ? mOtherUserName : "");

        // Resetting the page count makes the next latest-page answer set mLoadedPages to 1 and
        // take its next-page flag again.
        if (otherUser) {
            mMessages.clear();
            mLoadedPages = 0;
            mHasOlderPages = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the first one.
        setIntent(intent);
        readExtras(intent);
        loadLatestMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsShown = true;
        // Registered on each resume and unregistered in onPause, so the pair stays balanced.
        registerReceiver(mNotificationReceiver, new IntentFilter(CHAT_NOTIFICATION_BROADCAST));
        StatsManager.getInstance().trackPageView("ChatDetail");
        // Each resume restarts the polling cycle, since every latest-page answer schedules the
        // next refresh.
        loadLatestMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShown = false;
        // Drops a pending refresh; an answer still in flight arrives later but cannot reschedule,
        // because mIsShown is now false.
        mHandler.removeCallbacks(mRefreshRunnable);
        unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }

    // MESSAGES
    // ---------------------------------------------------------------------------------------------

    private void loadLatestMessages() {
        // A direct load drops the pending refresh; the answer to this request schedules the next
        // one.
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mOtherUserId != null) {
            GBChatApiManager.instance().getMessagesAsync(mOtherUserId, 1, this);
        }
    }

    private void loadOlderMessages() {
        // Until the first latest-page answer sets mHasOlderPages, nothing older is asked.
        if (mHasOlderPages && !mIsLoadingOlder) {
            mIsLoadingOlder = true;
            GBChatApiManager.instance().getMessagesAsync(mOtherUserId, mLoadedPages + 1, new GBChatApiManager.GBChatMessagesApiListener() {
                @Override
                public void onMessagesDownloaded(List<GBChatMessage> messages, boolean hasNextPage) {
                    mIsLoadingOlder = false;
                    // Counted only on success, so after a failure the same page is asked again the
                    // next time the user reaches the top.
                    mLoadedPages++;
                    mHasOlderPages = hasNextPage;
                    // For example, with 3 messages shown and an older page of 40 new ones, the
                    // former first row moves to position 40 and setSelection(40) puts it back at
                    // the top.
                    int added = mergeMessages(messages);
                    // Keeps the message that was at the top in place
                    mListView.setSelection(added);
                }

                @Override
                public void onRequestFailed() {
                    mIsLoadingOlder = false;
                }
            });
        }
    }

    private void scheduleRefresh() {
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mIsShown) {
            // postDelayed takes the section's refresh delay setting as milliseconds.
            mHandler.postDelayed(mRefreshRunnable, Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId));
        }
    }

    /**
     * Latest page: new messages are added at the end and the conversation is marked as read.
     */
    @Override
    public void onMessagesDownloaded(List<GBChatMessage> messages, boolean hasNextPage) {
        // Only the first answer after start or a member change sets the paging state; later polls
        // of page 1 leave it, so the older pages already loaded stay counted.
        if (mLoadedPages == 0) {
            mLoadedPages = 1;
            mHasOlderPages = hasNextPage;
        }
        // Compares the newest id before and after the merge: with ids 5 and 6 shown and an answer
        // holding 6 and 7, 6 becomes 7, so the list jumps to the bottom and a read mark is sent.
        // Older inserts or an unchanged answer leave the scroll position alone, and -1 makes the
        // first non-empty load count as a change.
        int lastIdBefore = mMessages.isEmpty() ? -1 : mMessages.get(mMessages.size() - 1).getMsgID();
        mergeMessages(messages);
        int lastIdAfter = mMessages.isEmpty() ? -1 : mMessages.get(mMessages.size() - 1).getMsgID();
        if (lastIdAfter != lastIdBefore) {
            mListView.setSelection(mAdapter.getCount() - 1);
            // A null listener means the read mark's result is ignored.
            GBChatApiManager.instance().markConversationAsReadAsync(mOtherUserId, null);
        }
        // Success and failure both schedule the next poll.
        scheduleRefresh();
    }

    @Override
    public void onRequestFailed() {
        scheduleRefresh();
    }

    /**
     * Adds the messages not shown yet, kept in id order; returns how many were added before the
     * first message shown.
     */
    private int mergeMessages(List<GBChatMessage> messages) {
        // With nothing shown, MAX_VALUE makes every added message count as before the first, so
        // the result is the number added.
        int firstShownId = mMessages.isEmpty() ? Integer.MAX_VALUE : mMessages.get(0).getMsgID();
        int addedBefore = 0;
        for (GBChatMessage message : messages) {
            boolean known = false;
            // A message whose id is already listed is skipped, including a repeat within the same
            // batch, because each added message is already in mMessages.
            for (GBChatMessage shown : mMessages) {
                if (shown.getMsgID() == message.getMsgID()) {
                    known = true;
                    break;
                }
            }
            if (known) {
                continue;
            }
            int index = mMessages.size();
            // Walks back from the end past larger ids so the list stays in ascending id order:
            // with 3, 5 and 9 shown, id 7 lands at index 2.
            while (index > 0 && mMessages.get(index - 1).getMsgID() > message.getMsgID()) {
                index--;
            }
            mMessages.add(index, message);
            // Compared with the first id from before this merge, so messages older than everything
            // shown are counted.
            if (message.getMsgID() < firstShownId) {
                addedBefore++;
            }
        }
        // One notify after all inserts rather than one per message.
        mAdapter.notifyDataSetChanged();
        return addedBefore;
    }

    private void sendMessage() {
        // Trimmed so text made only of whitespace is never sent.
        final String text = mPostEdit.getText().toString().trim();
        if (!Utils.isStringValid(text) || mOtherUserId == null) {
            return;
        }
        // Disabled until the answer arrives so a second tap cannot send the same text twice.
        mPostButton.setEnabled(false);
        GBChatApiManager.instance().postMessageAsync(mOtherUserId, text, new GBChatApiManager.GBChatMessagesApiListener() {
            @Override
            public void onMessagesDownloaded(List<GBChatMessage> messages, boolean hasNextPage) {
                mPostButton.setEnabled(true);
                // The text is cleared only on success, so after a failure it is still there to
                // retry.
                mPostEdit.setText("");
                // Merging by id keeps the sent message from showing twice if a poll already
                // brought it.
                mergeMessages(messages);
                mListView.setSelection(mAdapter.getCount() - 1);
            }

            @Override
            public void onRequestFailed() {
                mPostButton.setEnabled(true);
                Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bubbles: the user's messages on the right (sender style), the member's on the left
     * (recipient style) with the member's photo when the settings allow it.
     */
    private class MessagesAdapter extends BaseAdapter {

        private final Bitmap mPlaceholder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
        /**
         * Read once when the adapter is built, in onCreate.
         */
        private final boolean mShowAvatar = Settings.getGbsettingsSectionsDetailAllowavatar(mSectionId)
                && Settings.getGbsettingsSectionDetailTemplate(mSectionId) != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC;

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The message id doubles as the row id.
            return mMessages.get(position).getMsgID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused between both senders, so every branch below sets gravity, avatar
            // visibility, colors and fonts again, and nothing left over from an earlier message
            // remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_cell, parent, false);
            GBChatMessage message = mMessages.get(position);
            boolean mine = message.isMine();

            LinearLayout container = (LinearLayout) row.findViewById(R.id.chat_message_container);
            container.setGravity(mine ? Gravity.END : Gravity.START);

            RoundedImageView avatar = (RoundedImageView) row.findViewById(R.id.chat_message_avatar);
            if (!mine && mShowAvatar) {
                avatar.setVisibility(View.VISIBLE);
                avatar.setImageRadius(Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.CHAT_DETAIL_ROUNDED ? 1.0f : 0f);
                DataManager.instance().loadItemImage(mOtherUserPic, avatar, mPlaceholder);
            } else {
                avatar.setVisibility(View.GONE);
            }

            View bubble = row.findViewById(R.id.chat_message_bubble);
            int bubbleColor = mine
                    ? UiUtils.addOpacity(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(mSectionId))
                    : UiUtils.addOpacity(Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(mSectionId));
            bubble.setBackgroundDrawable(UiUtils.createRoundedBackground(parent.getContext(), bubbleColor, bubbleColor, true));

            TextView text = (TextView) row.findViewById(R.id.chat_message_text);
            text.setText(message.getMessage());
            text.setTextColor(mine ? Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId) : Settings.getGbsettingsSectionsDetailRecipientTextFontColor(mSectionId));
            text.setTextSize(mine ? Settings.getGbsettingsSectionsDetailSenderTextFontSize(mSectionId) : Settings.getGbsettingsSectionsDetailRecipientTextFontSize(mSectionId));
            text.setTypeface(DataManager.instance().getTypeface(mine ? Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(mSectionId)
                    : Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(mSectionId)));

            TextView date = (TextView) row.findViewById(R.id.chat_message_date);
            date.setText(formatDate(message.getDate()));
            date.setTextColor(mine ? Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(mSectionId) : Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(mSectionId));
            return row;
        }

        private String formatDate(Date date) {
            if (date == null) {
                return "";
            }
            // Whole hours through integer division: under 24 hours shows only the time, while a
            // message 30 hours old shows date and time; a date in the future gives negative hours
            // and also shows only the time.
            long hours = (System.currentTimeMillis() - date.getTime()) / (3600 * 1000);
            return hours < 24 ? DateFormat.getTimeFormat(ChatDetailActivity.this).format(date)
                    : DateFormat.getDateFormat(ChatDetailActivity.this).format(date) + " " + DateFormat.getTimeFormat(ChatDetailActivity.this).format(date);
        }
    }
}
