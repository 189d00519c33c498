/*
 * Holds one push notification, either from a server JSON object or built locally from a message
 * and a time, and passes it between Android components as a Parcelable. The JSON constructor
 * stores the server time as text with a UTC suffix. getFormattedDate later parses that text and
 * shows a clock time when the push is under 24 hours old, or a date otherwise. The local
 * constructor instead stores a finished relative phrase built by getAgoString. writeToParcel and
 * the Parcel constructor must handle the six strings in the same order.
 */
package com.obvizo.v2.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GBPush implements Parcelable, Serializable {
	
	private String mId;
	private String mMessage;
	private String mDate;
    private String mSectionId;
    private String mItemId;
    private String mUrl;


	protected GBPush(Parcel in) {
		mId = in.readString();
		mMessage = in.readString();
		mDate = in.readString();
		mSectionId = in.readString();
		mItemId = in.readString();
		mUrl = in.readString();
	}

	public GBPush(JSONObject item) {
		this.mId = item.optString("id");
		this.mMessage = item.optString("message");
		// Keeps only the part before the first dot and appends a UTC offset, so "12:30:45.123"
		// becomes "12:30:45+00:00". A missing pushed_at gives just "+00:00".
		this.mDate = item.optString("pushed_at").split("\\.")[0] + "+00:00";		// drop fractional seconds and mark as UTC

        this.mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(item, "section_id", null);
        this.mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(item, "item_id", null);
        this.mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(item, "url", null);
	}

	/**
	 * Leaves id, section, item and url null, and mDate holds display text rather than a timestamp.
	 */
	public GBPush(String push, Calendar timestamp){
		this.mMessage = push;
		this.mDate = getAgoString(timestamp.getTime());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mMessage);
		dest.writeString(mDate);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
	}

	public String getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getFormattedDate(Context context) {
		
		Date date = Utils.parseDate(mDate, CommonConstants.FORMATERS);
		
		// When Utils.parseDate yields null, the stored text is returned as it is.
		if(date != null) {
			long now = new Date().getTime();
			// Counts whole hours, truncated. A 90-minute-old push gives 1 and shows as a time, and
			// a future date gives a negative value that also shows as a time.
			long t = (now-date.getTime())/(3600*1000);
			if(t<24) {
				return DateFormat.getTimeFormat(context).format(date);
			} else {
				return DateFormat.getDateFormat(context).format(date);
			}
			
		} else return mDate;
	}


	private String getAgoString(Date date) {
		String result = "";
		if(date != null) {
			// Elapsed seconds. Each branch below picks a language template and a divisor that
			// turns these seconds into the number shown.
			long time = (new Date().getTime() - date.getTime())/1000;
			String displayedDuration = "";
			int divisor = 1;

			// For example, 10000 seconds lands in the hours branch and 10000/3600 gives 2. 5000
			// seconds lands in the one-hour branch with divisor 1, and a future date gives the
			// "now" text.
			if (time < 0) {
				displayedDuration = Languages.getAgoNow();
			} else if (time < 60) {
				displayedDuration = Languages.getAgoSeconds();
			} else if (time < 120) {
				displayedDuration = Languages.getAgoOneMinute();
			} else if (time < 3600) {
				displayedDuration = Languages.getAgoMinutes();
				divisor = 60;
			} else if (time < 7200) {
				displayedDuration = Languages.getAgoOneHour();
			} else if (time < 86400) {
				displayedDuration = Languages.getAgoHours();
				divisor = 3600;
			} else if (time < 172800) {
				displayedDuration = Languages.getAgoYesterday();
			} else if (time < 604800) {
				displayedDuration = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(date);
			} else if (time < 2678400){
				displayedDuration = Languages.getAgoDays();
				divisor = 86400;
			} else if (time < 5356800) {
				displayedDuration = Languages.getAgoOneMonth();
			} else if (time < 32140800) {
				displayedDuration = Languages.getAgoMonths();
				// Months are counted as 31 days (2678400 seconds), and the years branch below uses
				// 12 such months (32140800 seconds).
				divisor = 2678400;
			} else if (time < 63072000) {
				displayedDuration = Languages.getAgoOneYear();
			} else {
				displayedDuration = Languages.getAgoYears();
				divisor = 32140800;
			}

			// Pattern.quote is needed because replaceAll takes a regex, in which a bare [X] would
			// match any single X. Templates without the placeholder pass through unchanged.
			result = displayedDuration.replaceAll(Pattern.quote("[X]"), String.valueOf((int)(time/divisor)));
		}
		return result;
	}

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GBPush> CREATOR = new Creator<GBPush>() {
		@Override
		public GBPush createFromParcel(Parcel in) {
			return new GBPush(in);
		}

		@Override
		public GBPush[] newArray(int size) {
			return new GBPush[size];
		}
	};

}
