/*
 * Shows the user's chat conversations in a pull-to-refresh list and keeps the list current by
 * polling the chat API. Each load first cancels the pending refresh and then asks GBChatApiManager
 * for the list. Success and failure both stop the spinner and post the next load after the
 * section's delay, but only while mIsShown, which is set in onResume and cleared in onPause. Row
 * actions reported by the adapter look up the conversation by position and call the matching async
 * API action. On success they change the adapter's list in place; on failure they show a toast.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.MessagesListClassicAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Chat section: the signed-in user's conversations, refreshed periodically while shown. A row
 * opens the conversation; swiping it offers delete, mark as read and block.
 */
public class MessagesListClassicFragment extends SimpleNavbarListFragment implements MessagesListClassicAdapter.OnMessageClickedListener,
        GBChatApiManager.GBChatListApiListener {

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private MessagesListClassicAdapter mAdapter;
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * fragment, so the refresh runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * True only between onResume and onPause. scheduleRefresh checks it, so an API answer that
     * arrives after onPause does not restart polling.
     */
    private boolean mIsShown = false;

    /**
     * Posted by scheduleRefresh; removed in onPause and at the start of every load, so at most one
     * refresh timer is pending.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadConversations();
        }
    };

    public MessagesListClassicFragment() {
        super();
    }

    public MessagesListClassicFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        mUnderNavBarRef = mFirstCell;
        // The navbar effect is only flagged when it is HIDE; every other effect leaves
        // mNavbarDisparition false.
        mNavbarDisparition = (mNavBarEffect == SettingsConstants.NavbarEffect.HIDE);

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, Settings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        // The list arrives as a single page, so load-more stays off.
        mSwipeLayout.setLoadMoreEnabled(false);

        mListView = (ListView) root.findViewById(R.id.list);
        UiUtils.reinitListView(mListView);
        // The adapter starts empty and is filled by onRequestSuccess.
        mAdapter = new MessagesListClassicAdapter(this, mSectionId, new ArrayList<GBChatConversation>(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsShown = true;
        StatsManager.getInstance().trackPageView("ChatList");
        // Each resume loads at once instead of waiting for the timer, which onPause removed.
        loadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsShown = false;
        // A request already in flight still calls back after this, but scheduleRefresh will not
        // post again because mIsShown is now false.
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    private void loadConversations() {
        // Cancelling here keeps a manual refresh or a subsection change from being followed
        // shortly by a second timed load.
        mHandler.removeCallbacks(mRefreshRunnable);
        GBChatApiManager.instance().getConversationsListAsync(this);
    }

    private void scheduleRefresh() {
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mIsShown) {
            // The section's refresh delay is passed straight to postDelayed, so it is read as
            // milliseconds.
            mHandler.postDelayed(mRefreshRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
        }
    }

    // CHAT API
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onRequestSuccess(List<GBChatConversation> list) {
        // The answer can arrive after the fragment has left its activity; returning here avoids
        // touching views and stops polling.
        if (getActivity() == null) {
            return;
        }
        mSwipeLayout.setRefreshing(false);
        mAdapter.updateListItems(list);
        scheduleRefresh();
    }

    @Override
    public void onRequestFailed() {
        if (getActivity() == null) {
            return;
        }
        mSwipeLayout.setRefreshing(false);
        // The old list stays on screen, and polling goes on after a failed request.
        scheduleRefresh();
    }

    @Override
    public void onUserListDownload(Map<String, GBUserChat> listInfoUsers) {
        // Names and photos of the rows shown may have changed
        mAdapter.notifyDataSetChanged();
    }

    // LIST
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        loadConversations();
    }

    @Override
    public void onLoadMore() {
        // The chat list comes in one page
        mSwipeLayout.setLoadingMore(false);
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        // The index is stored and the list is reloaded through the same path as a pull-to-refresh.
        mSubsectionIndex = subsectionIndex;
        loadConversations();
    }

    /**
     * The conversations come from the chat API, not from the section feed: a feed answer only
     * triggers a reload of the list.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        loadConversations();
    }

    @Override
    public void itemsNotRetrieved() {
        mSwipeLayout.setRefreshing(false);
        // processGoneFishing runs only when the data manager reports the app as deactivated.
        if (DataManager.instance().isAppDeactivate()) {
            processGoneFishing(mListView);
        }
    }

    // ROWS
    // ---------------------------------------------------------------------------------------------

    private GBChatConversation getConversation(int position) {
        // Out-of-range positions and a null item list give null, which every caller treats as
        // nothing to do. For example, position 5 with 3 items returns null and the click is
        // ignored.
        List<GBChatConversation> items = mAdapter.getItems();
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void onMessageClicked(int position) {
        GBChatConversation conversation = getConversation(position);
        if (conversation == null) {
            return;
        }
        GBUserChat user = conversation.getOtherUser();
        // The conversation is marked read only locally, with no API call, before the detail screen
        // opens.
        conversation.setAsRead();
        mAdapter.notifyDataSetChanged();
        // Name and photo are null when the other user's info has not been downloaded yet.
        ChatDetailActivity.startActivity(getActivity(), mSectionId, conversation.getOtherUserId(),
                user != null ? user.getName() : null, user != null ? user.getUrlPhoto() : null);
    }

    @Override
    public void onDeleteClicked(final int position, final View rowView) {
        final GBChatConversation conversation = getConversation(position);
        if (conversation == null) {
            return;
        }
        // The row stays dimmed while the request runs. Both results restore full opacity.
        rowView.animate().alpha(0.3f).setDuration(200).start();
        GBChatApiManager.instance().deleteConversationAsync(conversation.getOtherUserId(), new GBChatApiManager.GBChatActionApiListener() {
            @Override
            public void onActionDone(boolean success) {
                rowView.setAlpha(1f);
                List<GBChatConversation> items = mAdapter.getItems();
                // remove uses equals. If no matching item is left, for example because a refresh
                // replaced the list, nothing is redrawn and no error is shown.
                if (success && items != null && items.remove(conversation)) {
                    mAdapter.notifyDataSetChanged();
                } else if (!success) {
                    showError();
                }
            }
        });
    }

    @Override
    public void onMarkAsRead(int position) {
        final GBChatConversation conversation = getConversation(position);
        if (conversation == null) {
            return;
        }
        GBChatApiManager.instance().markConversationAsReadAsync(conversation.getOtherUserId(), new GBChatApiManager.GBChatActionApiListener() {
            @Override
            public void onActionDone(boolean success) {
                if (success) {
                    // Unlike onMessageClicked, the local read flag changes only after the server
                    // confirms.
                    conversation.setAsRead();
                    mAdapter.notifyDataSetChanged();
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public void onBlockUserClicked(int position) {
        final GBChatConversation conversation = getConversation(position);
        if (conversation == null) {
            return;
        }
        GBChatApiManager.instance().blockUserAsync(conversation.getOtherUserId(), new GBChatApiManager.GBChatActionApiListener() {
            @Override
            public void onActionDone(boolean success) {
                List<GBChatConversation> items = mAdapter.getItems();
                if (success && items != null) {
                    conversation.setBlacklisted(true);
                    // The adapter's list is re-sorted in place using the conversations' own
                    // ordering. Row positions after this can differ from the position that was
                    // clicked.
                    Collections.sort(items);
                    mAdapter.notifyDataSetChanged();
                } else if (!success) {
                    showError();
                }
            }
        });
    }

    @Override
    public void onSwipeStateChange(boolean isSwipe) {
        mAdapter.setIsListItemDragging(isSwipe);
        // While a row is being swiped horizontally, pull-to-refresh is disabled so the drag cannot
        // start a refresh.
        mSwipeLayout.setEnabled(!isSwipe);
    }

    private void showError() {
        // The application context is used so the toast can still show when the callback fires
        // after the fragment's activity is gone.
        Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
    }
}
