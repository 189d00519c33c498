/*
 * Models a chat conversation with one other user, built from a JSON object and moved between
 * components as a Parcelable. The JSON constructor takes the current user's last read message id
 * and the last message, and derives from them whether that message is read;
 * refreshLastReadByUserId and setAsRead update that flag later. compareTo orders conversations for
 * a list, and the GBUserChat attached through setUser is not parcelled.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GBChatConversation implements Parcelable, Serializable, Comparable<GBChatConversation> {

    private static final String TAG = "GBChatConversation";
    private String mOtherUser;
    /**
     * -1 means no last read id is known; the read tests below then rely only on who sent the last
     * message.
     */
    private int mLastIdRead = -1;
    private int mId;
    private GBChatMessage mLastMessage;
    private boolean mIsBlackListed;

    private boolean mIsRead = true;

    private GBUserChat mUser = null;

    protected GBChatConversation(Parcel parcel) {
        mOtherUser = parcel.readString();
        mLastIdRead = parcel.readInt();
        mId = parcel.readInt();
        mLastMessage = parcel.readParcelable(GBChatMessage.class.getClassLoader());
        mIsBlackListed = parcel.readByte() != ((byte) 0);
        mIsRead = parcel.readByte() != ((byte) 0);
    }

    public static final Parcelable.Creator<GBChatConversation> CREATOR = new Parcelable.Creator<GBChatConversation>() {
        @Override
        public GBChatConversation createFromParcel(Parcel in) {
            return new GBChatConversation(in);
        }

        @Override
        public GBChatConversation[] newArray(int size) {
            return new GBChatConversation[size];
        }
    };

    public GBChatConversation(JSONObject conv) {
        mOtherUser = conv.optString("other_user", null);
        // The last-read object is keyed by user; keys equal to the other user, ignoring case, and
        // "hide_for" are skipped, so the remaining key's id is taken, the last one seen if several
        // remain. E.g. other_user "alice" with {"alice": 12, "bob": 9} gives 9.
        JSONObject mLastReadMsgs = conv.optJSONObject("last-readed");
        if (null != mLastReadMsgs) {
            for (Iterator<String> keys=mLastReadMsgs.keys();keys.hasNext();) {
                String key = keys.next();
                if (!key.equalsIgnoreCase(mOtherUser) && !key.equalsIgnoreCase("hide_for")) {
                    mLastIdRead = mLastReadMsgs.optInt(key, -1);
                }
            }
        }
        // optInt gives 0 when itemId is missing.
        mId = conv.optInt("itemId");

        try {
            // If "last_message" is missing, mLastMessage stays null and mIsRead keeps its default
            // of true; such a conversation sorts after those that have a last message.
            mLastMessage = new GBChatMessage(conv.getJSONObject("last_message"), mOtherUser);
            // Read when the other user did not send the last message, or the last read id reaches
            // it: a message with id 40 from the other user and a last read id of 38 is unread.
            // mOtherUser must be non-null here, as a NullPointerException is not caught below.
            mIsRead = !mOtherUser.equalsIgnoreCase(mLastMessage.getFrom()) || (mLastIdRead!= -1 && mLastIdRead >= mLastMessage.getMsgID());
        } catch (JSONException ex) {
            GBLog.e(TAG, "problem on gettting last message of conversation", ex);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOtherUser);
        dest.writeInt(mLastIdRead);
        dest.writeInt(mId);
        dest.writeParcelable(mLastMessage, flags);
        dest.writeByte((byte) (mIsBlackListed ? 1 : 0));
        dest.writeByte((byte) (mIsRead ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isLastMessageRead() {
        return mIsRead;
    }
    
    /**
     * Same test as the constructor but against the given id, leaving mLastIdRead unchanged; with
     * no last message the conversation counts as read.
     */
    public void refreshLastReadByUserId(int lastID) {
        mIsRead = mLastMessage == null || !mOtherUser.equalsIgnoreCase(mLastMessage.getFrom()) || (mLastIdRead!= -1 && mLastIdRead >= lastID);
    }

    public void setAsRead() {
        if (mLastMessage != null) {
            mLastIdRead = mLastMessage.getMsgID();
        }
        mIsRead = true;
    }

    /**
     * Getters
     */

    public int getId() {
        return mId;
    }

    public String getOtherUserId() {
        return mOtherUser;
    }

    public GBChatMessage getLastMessage() {
        return mLastMessage;
    }

    public boolean isBlacklisted() {
        return mIsBlackListed;
    }

    public void setBlacklisted(boolean blacklisted) {
        mIsBlackListed = blacklisted;
    }

    /**
     * Reverse comparison because we want it reverse sorted
     */
    @Override
    public int compareTo(GBChatConversation another) {

        // Sorts so blacklisted conversations go last, then those without a last message, while the
        // rest run newest date first, with the higher message id first on equal or missing dates.
        if (another.isBlacklisted() || mIsBlackListed) {
            return Boolean.valueOf(mIsBlackListed).compareTo(another.isBlacklisted());
        } else if (another.getLastMessage() == null || mLastMessage == null) {
            return Boolean.valueOf(mLastMessage == null).compareTo(another.getLastMessage() == null);
        } else {
            if (another.getLastMessage().getDate() != null && mLastMessage.getDate() != null) {
                if (!another.getLastMessage().getDate().equals(mLastMessage.getDate())) {
                    return another.getLastMessage().getDate().compareTo(mLastMessage.getDate());
                } else {
                    return NumberUtils.compare(another.getLastMessage().getMsgID(), mLastMessage.getMsgID());
                }
            } else {
                return NumberUtils.compare(another.getLastMessage().getMsgID(), mLastMessage.getMsgID());
            }
        }
    }

    /**
     *  Get the other user entity object
     */
    public GBUserChat getOtherUser() {
        // Null until setUser is called, and null again after a parcel round trip.
        return mUser;
    }

    public void setUser(GBUserChat user) {
        this.mUser = user;
    }
}
