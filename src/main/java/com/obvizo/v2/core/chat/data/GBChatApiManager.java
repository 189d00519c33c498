/*
 * Wraps the chat HTTP API of the signed-in user in one process-wide instance. Each public request
 * builds a URL from the chat base, the webzine id from Settings and the user's id, then runs an
 * AsyncTask whose background step goes through call(), which adds the auth params, sends a GET or
 * POST and parses the JSON body, or yields null on any failure. Answers that carry a "users"
 * object are merged by readUsers into a shared cache, and conversation tasks look up each
 * conversation's other user there. Results or failures reach the listener in onPostExecute, and a
 * null listener is skipped. Conversation requests also get an increasing id from a counter guarded
 * by the instance lock.
 */
package com.obvizo.v2.core.chat.data;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBChatMessage;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide access to the chat API of the signed-in user: conversation list, messages of one
 * conversation, sending, read marks, deletion and blocking. The users met in answers are kept in
 * a cache used by the notifications. Listeners are called on the main thread.
 */
public class GBChatApiManager {

    private static final String TAG = GBChatApiManager.class.getSimpleName();

    private static final String CHAT_API_URL = "https://chat.api.example/";
    /**
     * Passed as the timeout argument to every get and post that call() makes.
     */
    private static final int CHAT_API_TIMEOUT = 10000;
    // Messages of one conversation page (same count as the first page URL)
    public static final int MESSAGES_PER_PAGE = 40;

    /**
     * reset() sets this to null, so the next instance() builds a fresh manager with an empty cache
     * and a counter back at 0; tasks still running keep the old instance they were created from.
     */
    private static GBChatApiManager mInstance;

    /**
     * A ConcurrentHashMap because readUsers writes from AsyncTask background threads while the
     * main thread reads through getChatListUsersCache and onUserListDownload. It is keyed by the
     * keys of the answer's "users" object, and a later answer overwrites an entry with the same
     * key.
     */
    private final Map<String, GBUserChat> mUsersCache = new ConcurrentHashMap<String, GBUserChat>();
    /**
     * Only changed inside the synchronized block of the ConversationsTask constructor, so the
     * first conversation request of an instance gets 1, the next 2, and so on.
     */
    private int mRequestCounter = 0;

    public interface GBChatListApiListener {
        void onRequestFailed();

        void onRequestSuccess(List<GBChatConversation> list);

        void onUserListDownload(Map<String, GBUserChat> listInfoUsers);
    }

    public interface GBChatMessagesApiListener {
        /**
         * Messages of the page, oldest first; hasNextPage tells whether older messages exist.
         */
        void onMessagesDownloaded(List<GBChatMessage> messages, boolean hasNextPage);

        void onRequestFailed();
    }

    public interface GBChatActionApiListener {
        void onActionDone(boolean success);
    }

    private GBChatApiManager() {
    }

    /**
     * Synchronized on the class, the same lock as reset(), so two threads asking at once share one
     * instance.
     */
    public static synchronized GBChatApiManager instance() {
        if (mInstance == null) {
            mInstance = new GBChatApiManager();
        }
        return mInstance;
    }

    /**
     * Drops the users cache (app switched or user signed out).
     */
    public static synchronized void reset() {
        mInstance = null;
    }

    public Map<String, GBUserChat> getChatListUsersCache() {
        // Hands out the live map itself, so callers see later updates made by readUsers.
        return mUsersCache;
    }

    // REQUESTS
    // ---------------------------------------------------------------------------------------------

    /**
     * Conversations of the signed-in user, newest first.
     */
    public int getConversationsListAsync(GBChatListApiListener listener) {
        // No params are passed, so ConversationsTask sends this as a GET.
        String url = CHAT_API_URL + "conversations/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/";
        // run() starts the task and returns the id given to it in its constructor.
        return new ConversationsTask(url, null, listener).run();
    }

    /**
     * Asks the chat list with userId's infos: the answer fills the users cache (used to name the
     * sender of a chat notification). Returns the number of the request.
     */
    public int getInfoChatUsersListAsync(String userId, GBChatListApiListener listener) {
        String url = CHAT_API_URL + "openChatList/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/";
        // Non-null params make ConversationsTask send this one as a POST.
        return new ConversationsTask(url, GBChatApiRequestUtils.getPostOpenChatListApiParams(userId), listener).run();
    }

    /**
     * One page of the conversation with otherUserId (page 1 holds the latest messages).
     */
    public void getMessagesAsync(final String otherUserId, final int page, final GBChatMessagesApiListener listener) {
        new AsyncTask<Void, Void, List<GBChatMessage>>() {
            private boolean mHasNextPage;

            @Override
            protected List<GBChatMessage> doInBackground(Void... params) {
                // Any page of 1 or less, 0 and negatives included, uses the first-page URL; page 3
                // with other user "42" becomes base + "oneToOne/{webzine}/{user}/42/3/40/".
                String url = page <= 1 ? GBChatApiRequestUtils.getOneToOneFirstPageUrl(otherUserId)
                        : CHAT_API_URL + "oneToOne/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/"
                        + otherUserId + "/" + page + "/" + MESSAGES_PER_PAGE + "/";
                JSONObject json = call(url, null, false);
                if (json == null) {
                    return null;
                }
                // Users are cached before the messages are read, so the cache is updated even when
                // "result" is empty.
                readUsers(json);
                Object nextPage = json.opt("next_page");
                // A missing or JSON-null "next_page", or one whose string form is "false", means
                // no older page; any other value, such as true or 3, means one exists. The field
                // is written in the background and read in onPostExecute.
                mHasNextPage = nextPage != null && nextPage != JSONObject.NULL && !"false".equals(String.valueOf(nextPage));
                List<GBChatMessage> messages = new ArrayList<GBChatMessage>();
                JSONArray result = json.optJSONArray("result");
                // A missing "result" array yields an empty list, which the listener still gets as
                // a success.
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject message = result.optJSONObject(i);
                    if (message != null) {
                        // Entries that are not JSON objects are skipped without failing the page.
                        messages.add(new GBChatMessage(message, otherUserId));
                    }
                }
                return messages;
            }

            @Override
            protected void onPostExecute(List<GBChatMessage> messages) {
                if (listener == null) {
                    return;
                }
                // Null means call() failed; an empty list is still a success.
                if (messages != null) {
                    listener.onMessagesDownloaded(messages, mHasNextPage);
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
    }

    /**
     * Sends a message to otherUserId; the listener gets the message as stored by the server.
     */
    public void postMessageAsync(final String otherUserId, final String message, final GBChatMessagesApiListener listener) {
        new AsyncTask<Void, Void, GBChatMessage>() {
            @Override
            protected GBChatMessage doInBackground(Void... params) {
                String url = CHAT_API_URL + "oneToOne/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + otherUserId + "/";
                JSONObject json = call(url, GBChatApiRequestUtils.postChatMessageParams(message), true);
                // A 2xx answer without a "result" object counts as a failure, as does a failed
                // call.
                JSONObject stored = json != null ? json.optJSONObject("result") : null;
                return stored != null ? new GBChatMessage(stored, otherUserId) : null;
            }

            @Override
            protected void onPostExecute(GBChatMessage sent) {
                if (listener == null) {
                    return;
                }
                if (sent != null) {
                    List<GBChatMessage> messages = new ArrayList<GBChatMessage>();
                    messages.add(sent);
                    // The stored message is handed over as a one-element list through the messages
                    // listener, with no next page.
                    listener.onMessagesDownloaded(messages, false);
                } else {
                    listener.onRequestFailed();
                }
            }
        }.execute();
    }

    public void markConversationAsReadAsync(String otherUserId, GBChatActionApiListener listener) {
        String url = CHAT_API_URL + "read/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + otherUserId + "/";
        // runAction always posts, here with only the auth params.
        runAction(url, null, listener);
    }

    /**
     * Hides the conversation with otherUserId from the signed-in user's list.
     */
    public void deleteConversationAsync(String otherUserId, GBChatActionApiListener listener) {
        String url = CHAT_API_URL + "delete/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/" + otherUserId + "/";
        runAction(url, null, listener);
    }

    /**
     * Stops messages from otherUserId.
     */
    public void blockUserAsync(String otherUserId, GBChatActionApiListener listener) {
        String url = CHAT_API_URL + "blacklist/" + Settings.getWebzineid() + "/" + GBAppApiUser.instance().getGBUserId() + "/";
        // The blocked user is not in the URL; it travels in the POST params.
        runAction(url, GBChatApiRequestUtils.postBlacklistParam(otherUserId), listener);
    }

    // INTERNALS
    // ---------------------------------------------------------------------------------------------

    private void runAction(final String url, final Map<String, String> params, final GBChatActionApiListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Success means only that a 2xx answer parsed as a JSON object; its content is not
                // checked.
                return call(url, params, true) != null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (listener != null) {
                    listener.onActionDone(success);
                }
            }
        }.execute();
    }

    /**
     * Blocking call with the chat credentials and token; the JSON answer, or null on failure.
     */
    private JSONObject call(String url, Map<String, String> params, boolean post) {
        // Without a valid signed-in user nothing is sent and the caller sees the same null as for
        // a network failure.
        if (!GBAppApiUser.instance().isValid()) {
            return null;
        }
        Map<String, String> allParams = GBChatApiRequestUtils.getChatApiAuthParams();
        if (params != null) {
            // Caller params are added over the auth params, so on a shared key the caller's value
            // wins.
            allParams.putAll(params);
        }
        try {
            HttpResult result = post
                    ? GBNetworkManager.instance().post(url, allParams, GBChatApiRequestUtils.getChatApiHeader(), CHAT_API_TIMEOUT)
                    : GBNetworkManager.instance().get(url, allParams, GBChatApiRequestUtils.getChatApiHeader(), CHAT_API_TIMEOUT);
            if (result.getDownloadStream() == null) {
                return null;
            }
            // The body is read before the status check so that a failing answer can be logged with
            // its text.
            String body = Utils.getTextFromStream(result.getDownloadStream());
            if (!result.is2XX()) {
                GBLog.w(TAG, "Chat request failed (" + result.getHTTPCode() + "): " + body);
                return null;
            }
            // A body that is not a JSON object throws here and ends as null in the catch below.
            return new JSONObject(body);
        } catch (Exception e) {
            GBLog.e(TAG, "Error while calling " + url, e);
            return null;
        }
    }

    /**
     * Adds the "users" of an answer to the cache.
     */
    private Map<String, GBUserChat> readUsers(JSONObject json) {
        // Without "users" the cache stays as it is, and the whole cache is still returned.
        JSONObject users = json.optJSONObject("users");
        if (users != null) {
            Iterator<String> keys = users.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject user = users.optJSONObject(key);
                if (user != null) {
                    mUsersCache.put(key, new GBUserChat(user));
                }
            }
        }
        // The whole cache is returned, not only this answer's users, so a conversation can be
        // matched with a user cached by an earlier answer.
        return mUsersCache;
    }

    /**
     * Conversation list request; each conversation gets its other user from the cache.
     */
    private class ConversationsTask extends AsyncTask<Void, Void, List<GBChatConversation>> {

        private final String mUrl;
        private final Map<String, String> mParams;
        private final GBChatListApiListener mListener;
        /**
         * Fixed in the constructor, before execute(), so run() can return it right away.
         */
        private final int mRequestId;

        ConversationsTask(String url, Map<String, String> params, GBChatListApiListener listener) {
            mUrl = url;
            mParams = params;
            mListener = listener;
            // Locks the outer instance, so tasks built on different threads never get the same id.
            synchronized (GBChatApiManager.this) {
                mRequestId = ++mRequestCounter;
            }
        }

        int run() {
            execute();
            return mRequestId;
        }

        @Override
        protected List<GBChatConversation> doInBackground(Void... params) {
            // Posts only when params were given: the openChatList request posts, the plain
            // conversation list is a GET.
            JSONObject json = call(mUrl, mParams, mParams != null);
            if (json == null) {
                return null;
            }
            Map<String, GBUserChat> users = readUsers(json);
            List<GBChatConversation> conversations = new ArrayList<GBChatConversation>();
            JSONArray result = json.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject item = result.optJSONObject(i);
                // Conversations without a "last_message" object are left out of the list.
                if (item == null || item.optJSONObject("last_message") == null) {
                    continue;
                }
                GBChatConversation conversation = new GBChatConversation(item);
                // The user is null when the other user's id is in neither this answer nor the
                // cache.
                conversation.setUser(users.get(conversation.getOtherUserId()));
                conversations.add(conversation);
            }
            // Ordering comes from GBChatConversation's own compareTo.
            Collections.sort(conversations);
            return conversations;
        }

        @Override
        protected void onPostExecute(List<GBChatConversation> conversations) {
            if (mListener == null) {
                return;
            }
            if (conversations != null) {
                // The whole live cache is passed before the conversations, so a listener can have
                // user infos ready when it gets the list.
                mListener.onUserListDownload(mUsersCache);
                mListener.onRequestSuccess(conversations);
            } else {
                mListener.onRequestFailed();
            }
        }
    }
}
