/*
 * Holds one chat message read from a JSON object and can be written to a Parcel. The JSON
 * constructor reads the id, sender, text and date, and keeps the other member's id so that isMine
 * can compare it with the sender. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * One chat message between the current user and another user.
 */
public class GBChatMessage implements Parcelable, Serializable {

    private int mMsgId;
    private String mFrom;
    private String mMessage;
    private Date mDate;
    private String mOtherUserId;

    /**
     * otherUserId is the other member of the conversation, which tells whether the current user
     * sent the message.
     */
    public GBChatMessage(JSONObject json, String otherUserId) {
        mOtherUserId = otherUserId;
        // -1 when the object has no id.
        mMsgId = json.optInt("id", -1);
        mFrom = json.optString("from", null);
        mMessage = json.optString("message", "");
        String date = json.optString("date", null);
        if (Utils.isStringValid(date)) {
            // A trailing 'Z' becomes '+0000' so that formats expecting a numeric zone offset can
            // read UTC times.
            if (date.endsWith("Z")) {
                date = date.substring(0, date.length() - 1) + "+0000";
            }
            mDate = Utils.parseDate(date, CommonConstants.FORMATERS);
        }
    }

    protected GBChatMessage(Parcel in) {
        mMsgId = in.readInt();
        mFrom = in.readString();
        mMessage = in.readString();
        // -1 is what writeToParcel writes for a missing date.
        long time = in.readLong();
        mDate = time == -1 ? null : new Date(time);
        mOtherUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMsgId);
        dest.writeString(mFrom);
        dest.writeString(mMessage);
        dest.writeLong(mDate != null ? mDate.getTime() : -1);
        dest.writeString(mOtherUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GBChatMessage> CREATOR = new Parcelable.Creator<GBChatMessage>() {
        @Override
        public GBChatMessage createFromParcel(Parcel in) {
            return new GBChatMessage(in);
        }

        @Override
        public GBChatMessage[] newArray(int size) {
            return new GBChatMessage[size];
        }
    };

    public int getMsgID() {
        return mMsgId;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Null when the message had no readable date.
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * True when the current user wrote the message.
     */
    public boolean isMine() {
        // A null other user id or a null sender makes the message count as mine, since
        // equalsIgnoreCase(null) returns false.
        return mOtherUserId == null || !mOtherUserId.equalsIgnoreCase(mFrom);
    }
}
