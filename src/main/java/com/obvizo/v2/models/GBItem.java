package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Base of every feed item. The id is the type followed by the JSON id (for example "article123"),
 * so items of different types never share a cache file name; unformattedId keeps the JSON id.
 */
public abstract class GBItem implements Parcelable, Serializable {

    private static final String TAG = GBItem.class.getSimpleName();

    protected String id;
    protected String unformattedId;
    protected String type;
    protected String title;
    protected String url;
    protected String date;
    protected String author;

    public GBItem() {
    }

    public GBItem(JSONObject json) {
        type = retrieveStringValueFromJsonObject(json, "type", null);
        unformattedId = retrieveStringValueFromJsonObject(json, "id", null);
        // A missing type or id is concatenated as the text "null", for example "articlenull".
        id = type + unformattedId;
        title = retrieveStringValueFromJsonObject(json, "title", "");
        url = retrieveStringValueFromJsonObject(json, "url", null);
        date = retrieveStringValueFromJsonObject(json, "date", null);
        author = retrieveStringValueFromJsonObject(json, "author", "");
    }

    /**
     * Subclasses restore their own fields by overriding getFromParcel, which runs from here.
     */
    protected GBItem(Parcel in) {
        // This call runs before subclass field initializers, so subclasses must declare their
        // parceled fields without initializers.
        getFromParcel(in);
    }

    /**
     * Read order must match writeToParcel; subclasses call super first on both sides.
     */
    public void getFromParcel(Parcel in) {
        id = in.readString();
        unformattedId = in.readString();
        type = in.readString();
        title = in.readString();
        url = in.readString();
        date = in.readString();
        author = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(unformattedId);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(date);
        dest.writeString(author);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract GBItemType getItemType();

    public String getId() {
        return id;
    }

    public String getUnformattedId() {
        return unformattedId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Parses the item date with the feed formats; a trailing "Z" (UTC) is read as +0000. Null when
     * the item has no date or it cannot be parsed.
     */
    protected Date getItemDate() {
        if (!Utils.isStringValid(date)) {
            return null;
        }
        String value = date.endsWith("Z") ? date.substring(0, date.length() - 1) + "+0000" : date;
        return Utils.parseDate(value, CommonConstants.FORMATERS);
    }

    /**
     * Time elapsed since the item date, with the localized templates ("[X]" is the count), e.g.
     * "5 minutes ago"; "" without a date.
     */
    public String getAgoString() {
        Date itemDate = getItemDate();
        if (itemDate == null) {
            return "";
        }
        // Seconds since the item date. A future date gives a negative value, which is shown as
        // "now".
        long time = (new Date().getTime() - itemDate.getTime()) / 1000;
        String displayedDuration;
        // The number put into [X] is time / divisor. For example, 3000 s with the minutes template
        // gives 50.
        int divisor = 1;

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
            // Between 24 and 48 hours.
            displayedDuration = Languages.getAgoYesterday();
        } else if (time < 604800) {
            // Within the week the weekday name is shown
            displayedDuration = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(itemDate);
        } else if (time < 2678400) {
            // From 7 to 31 days, counted in days: 864000 s gives 10.
            displayedDuration = Languages.getAgoDays();
            divisor = 86400;
        } else if (time < 5356800) {
            // Between 31 and 62 days.
            displayedDuration = Languages.getAgoOneMonth();
        } else if (time < 32140800) {
            // A month counts as 31 days and a year (divisor 32140800) as 372 days. Years are
            // counted only from 730 days on, so 800 days (69120000 s) gives 2.
            displayedDuration = Languages.getAgoMonths();
            divisor = 2678400;
        } else if (time < 63072000) {
            displayedDuration = Languages.getAgoOneYear();
        } else {
            displayedDuration = Languages.getAgoYears();
            divisor = 32140800;
        }
        // Pattern.quote is needed because an unquoted [X] is a regex character class that matches
        // a single "X".
        return displayedDuration.replaceAll(Pattern.quote("[X]"), String.valueOf((int) (time / divisor)));
    }

    /**
     * Short form for dense cells: relative time within the last day, otherwise the short date.
     */
    public String getNewAgoString() {
        Date itemDate = getItemDate();
        if (itemDate == null) {
            return "";
        }
        long time = (new Date().getTime() - itemDate.getTime()) / 1000;
        // The last 24 hours, plus future dates, use the relative text.
        if (time < 86400) {
            return getAgoString();
        }
        return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6.getDateFormat().format(itemDate);
    }

    /**
     * Publication line ("Posted on [DATE] at [HOUR]" by default); "" without a date.
     */
    public String getPostedOnString() {
        if (getItemDate() == null) {
            return "";
        }
        return replaceDateTags(Languages.getCommentsPostedOn());
    }

    /**
     * Replaces the tags common to every item: [TITLE], [AUTHOR] and the date tags ([DATE], [HOUR],
     * [HEURE], [DATETXT1] to [DATETXT8]). Subclasses replace their own tags, then call this one.
     */
    public String replaceTagsInString(String in) {
        if (in == null) {
            return null;
        }
        try {
            in = in.replace("[TITLE]", title != null ? title : "");
            in = in.replace("[AUTHOR]", author != null ? author : "");
            in = replaceDateTags(in);
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        return in;
    }

    private String replaceDateTags(String in) {
        Date itemDate = getItemDate();
        for (CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
            // Tags absent from the text are never formatted. Without an item date, each tag that
            // is present becomes "".
            if (in.contains(dateTag.tag)) {
                String value = itemDate != null ? dateTag.formater.getDateFormat().format(itemDate) : "";
                in = in.replace(dateTag.tag, value);
            }
        }
        return in;
    }

    /**
     * Value of a JSON string field, or the default when the key is missing, JSON null or the text
     * "null".
     */
    protected static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // A non-string value comes back as its text, for example 123 as "123".
        String value = json.optString(key, defaultValue);
        if (value == null || "null".equals(value)) {
            return defaultValue;
        }
        return value;
    }
}
