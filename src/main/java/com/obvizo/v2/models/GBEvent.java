/*
 * Event item built from a feed object on top of the GBItem fields, and carried through a Parcel in
 * a fixed field order. Most of its logic decides the day an event is listed under. getSortDate
 * moves an event that started before today and has not ended to today's midnight, and
 * getGroupDate, getWhenString and compareTo all build on that date, so running events group and
 * sort with today's. getDates picks a display pattern from allDay and from whether start and end
 * share a day. replaceTagsInString fills the event's own tags before handing the text to GBItem.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event item. The start is the item date ("date"), the end "endDate" (the start when absent);
 * both use the feed date formats.
 */
public class GBEvent extends GBItem implements Comparable<GBEvent> {

    private static final String TAG = GBEvent.class.getSimpleName();

    private String endDate;
    private boolean allDay;
    private String subtitle;
    private String address;
    private String content;
    private String contentTemplate;
    private String email;
    private String phoneNumber;
    private String shopUrl;
    private String website;
    private String latitude;
    private String longitude;
    private String pinIconUrl;
    /**
     * 0 when no usable color is given; as an Android color, 0 is fully transparent.
     */
    private int pinIconColor;
    private String thumbnail;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    /**
     * Never null: both constructors fall back to an empty list.
     */
    private List<GBItemPhoto> images;

    public GBEvent(JSONObject json) {
        super(json);
        // date is already filled by super(json), so a missing endDate makes the end equal the
        // start, which getDates shows as the start hour alone.
        endDate = retrieveStringValueFromJsonObject(json, "endDate", date);
        // false when the key is absent.
        allDay = json.optBoolean("allDay");
        subtitle = retrieveStringValueFromJsonObject(json, "subtitle", "");
        address = retrieveStringValueFromJsonObject(json, "address", "");
        content = retrieveStringValueFromJsonObject(json, "content", "");
        contentTemplate = retrieveStringValueFromJsonObject(json, "contentTemplate", null);
        email = retrieveStringValueFromJsonObject(json, "email", "");
        phoneNumber = retrieveStringValueFromJsonObject(json, "phoneNumber", "");
        shopUrl = retrieveStringValueFromJsonObject(json, "shopUrl", "");
        website = retrieveStringValueFromJsonObject(json, "website", "");
        // Coordinates stay text; "0" means no location
        latitude = retrieveStringValueFromJsonObject(json, "latitude", "0");
        longitude = retrieveStringValueFromJsonObject(json, "longitude", "0");
        // An empty value is also turned into "0", so the text never ends up empty.
        if (latitude.length() == 0) latitude = "0";
        if (longitude.length() == 0) longitude = "0";
        pinIconUrl = retrieveStringValueFromJsonObject(json, "pinIconUrl", null);
        String pinColor = retrieveStringValueFromJsonObject(json, "pinIconColor", "transparent");
        // The default, the word "transparent" and an empty value all mean no pin color.
        if (pinColor.equals("transparent") || pinColor.length() == 0) {
            pinIconColor = 0;
        } else {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, and
                // the catch below then leaves the pin with no color.
                pinIconColor = Color.parseColor(Utils.getFinalColorString(pinColor));
            } catch (IllegalArgumentException e) {
                GBLog.w(TAG, "Unknown pin color " + pinColor);
                pinIconColor = 0;
            }
        }
        thumbnail = retrieveStringValueFromJsonObject(json, "thumbnail", null);
        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = retrieveStringValueFromJsonObject(json, "commentsUrl", null);
        commentsPostUrl = retrieveStringValueFromJsonObject(json, "commentsPostUrl", null);
        // The key is lowercase; 0 when absent.
        nbComments = json.optInt("nbcomments");

        images = new ArrayList<GBItemPhoto>();
        JSONArray jsonImages = json.optJSONArray("images");
        if (jsonImages != null) {
            for (int i = 0; i < jsonImages.length(); i++) {
                // Entries that are not objects are skipped; a photo's id or url may be null.
                JSONObject jsonImage = jsonImages.optJSONObject(i);
                if (jsonImage != null) {
                    images.add(new GBItemPhoto(jsonImage.optString("id", null), jsonImage.optString("url", null)));
                }
            }
        }
    }

    protected GBEvent(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes, after the GBItem fields.
        super.getFromParcel(in);
        endDate = in.readString();
        allDay = in.readByte() == 1;
        subtitle = in.readString();
        address = in.readString();
        content = in.readString();
        contentTemplate = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        shopUrl = in.readString();
        website = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        thumbnail = in.readString();
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        // Keeps images non-null, as the JSON constructor does.
        if (images == null) {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(endDate);
        // Booleans go as a byte, 1 for true, and are read back by comparing with 1.
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeString(subtitle);
        dest.writeString(address);
        dest.writeString(content);
        dest.writeString(contentTemplate);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(shopUrl);
        dest.writeString(website);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeTypedList(images);
    }

    public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
        @Override
        public GBEvent createFromParcel(Parcel in) {
            return new GBEvent(in);
        }

        @Override
        public GBEvent[] newArray(int size) {
            return new GBEvent[size];
        }
    };

    @Override
    public GBItemType getItemType() {
        return GBItemType.EVENT;
    }

    //region DATES

    /**
     * Start date text.
     */
    public String getDate() {
        return date;
    }

    /**
     * End date text, the start date when the feed gives none.
     */
    public String getEndDate() {
        return endDate;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * Parses a date text of this event (or a group date); a trailing "Z" is read as +0000. Null
     * when the text cannot be parsed.
     */
    public Date getDateObject(String dateString) {
        if (!Utils.isStringValid(dateString)) {
            return null;
        }
        // The "Z" suffix is rewritten to "+0000" so that formats with a numeric offset can read
        // it.
        String value = dateString.endsWith("Z") ? dateString.substring(0, dateString.length() - 1) + "+0000" : dateString;
        return Utils.parseDate(value, CommonConstants.FORMATERS);
    }

    /**
     * Date the event is listed under: its start, or today's midnight when it started earlier and
     * is still running.
     */
    public String getSortDate() {
        // Example: an event running from yesterday evening to tomorrow noon starts before today's
        // midnight and does not end before it, so it is listed at today's midnight. One that ended
        // yesterday or starts later keeps its own date. An end exactly at midnight still counts as
        // running.
        Date start = getDateObject(date);
        Date end = getDateObject(endDate);
        Date todayMidnight = getMidnight(new Date());
        if (start != null && start.before(todayMidnight) && end != null && !end.before(todayMidnight)) {
            return CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(todayMidnight);
        }
        return date;
    }

    /**
     * Midnight of the day the event is listed under, in the feed date format.
     */
    public String getGroupDate() {
        Date sortDate = getDateObject(getSortDate());
        // Text that cannot be parsed is returned unchanged.
        if (sortDate == null) {
            return getSortDate();
        }
        return CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(getMidnight(sortDate));
    }

    /**
     * Day the event is listed under, as text (events of one day share the same text).
     */
    public String getWhenString() {
        Date sortDate = getDateObject(getSortDate());
        if (sortDate == null) {
            return "";
        }
        return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1.getDateFormat().format(sortDate);
    }

    /**
     * Start and end as one line: the day alone for a one-day all-day event, the hours for a
     * one-day event, both days otherwise.
     */
    public String getDates() {
        // Example: a timed event from 10:00 to 12:00 on one day uses "[DATE_START]
        // [DATE_STARTHOUR] - [DATE_ENDHOUR]"; with no end, or an end equal to the start, only the
        // start hour is shown. A missing end counts as the same day, and an unreadable start gives
        // an empty text.
        Date start = getDateObject(date);
        if (start == null) {
            return "";
        }
        Date end = getDateObject(endDate);
        boolean sameDay = end == null || getMidnight(start).equals(getMidnight(end));
        String pattern;
        if (allDay) {
            pattern = sameDay ? "[DATE_START]" : "[DATE_START] - [DATE_END]";
        } else if (sameDay) {
            pattern = (end == null || end.equals(start)) ? "[DATE_START] [DATE_STARTHOUR]" : "[DATE_START] [DATE_STARTHOUR] - [DATE_ENDHOUR]";
        } else {
            pattern = "[DATE_START] [DATE_STARTHOUR] - [DATE_END] [DATE_ENDHOUR]";
        }
        return Utils.replaceTokensWithFormattedDates(pattern, start, end);
    }

    /**
     * Clears the time fields in the default Calendar, so the result depends on the device's time
     * zone.
     */
    private static Date getMidnight(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Orders events by the day they are listed under, then by start.
     */
    @Override
    public int compareTo(GBEvent another) {
        Date mine = getDateObject(getSortDate());
        Date other = another.getDateObject(another.getSortDate());
        // A null mine returns 1 and a null other returns -1, so events with an unparsable day sort
        // after all others; two such events compare equal.
        if (mine == null || other == null) {
            return mine == null ? (other == null ? 0 : 1) : -1;
        }
        int result = mine.compareTo(other);
        // Ties on the listed day fall back to the real start, so two running events both listed at
        // today's midnight are ordered by when each began.
        if (result == 0) {
            Date myStart = getDateObject(date);
            Date otherStart = another.getDateObject(another.getDate());
            if (myStart != null && otherStart != null) {
                result = myStart.compareTo(otherStart);
            }
        }
        return result;
    }
    //endregion

    /**
     * Subtitle of the feed, else the address pattern.
     */
    public String getSubtitle() {
        if (Utils.isStringValid(subtitle)) {
            return subtitle;
        }
        // The fallback pattern is filled by replaceTagsInString, so tags such as [ADDRESS] take
        // the event's values.
        return replaceTagsInString(Languages.getEventSubtitlePatternAdressOnly());
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * "tel:" link of the phone number, keeping '+' and digits only.
     */
    public String getPhoneNumberUrl() {
        // The lookahead skips '+', so every other non-digit is removed: "+1 (555) 010" becomes
        // "tel:+1555010".
        return "tel:" + phoneNumber.replaceAll("(?=[^\\+])\\D", "");
    }

    /**
     * Ticketing page.
     */
    public String getShopUrl() {
        return shopUrl;
    }

    /**
     * Website of the event.
     */
    public String getEventUrl() {
        return website;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public int getNbComments() {
        return nbComments;
    }

    @Override
    public String replaceTagsInString(String in) {
        // Null stays null and never reaches GBItem.
        if (in == null) {
            return null;
        }
        try {
            in = in.replace("[ADDRESS]", address != null ? address : "");
            in = in.replace("[CONTENT]", content != null ? content : "");
            in = in.replace("[MAIL]", email != null ? email : "");
            in = in.replace("[PHONE]", phoneNumber != null ? phoneNumber : "");
            in = in.replace("[WEBSITE]", website != null ? website : "");
            in = in.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            in = Utils.replaceTokensWithFormattedDates(in, getDateObject(date), getDateObject(endDate));
        } catch (Exception e) {
            // Replacements made before an exception are kept, and the text still goes on to
            // GBItem's tags.
            GBLog.important(TAG, e.getMessage());
        }
        return super.replaceTagsInString(in);
    }
}
