/*
 * Settings for one push message to send: text, schedule, sound, flags, and targeting lists by
 * country, city, language, device and OS. Callers fill it through setters, several of which turn a
 * boolean into a stored 1 or 0, and read it back through getters that return those ints and the
 * stored list references. It can pass between Android components as a Parcel. writeToParcel and
 * the Parcel constructor walk the same fixed field order, writing string lists with
 * writeStringList and the Integer position lists as Serializable objects.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PushParams implements Parcelable {

    /**
     * Package-private and starts as a single space, not null, so a message that was never set
     * still prints and parcels as text.
     */
    String message = " ";
    private String time;
    /**
     * Holds 1 or 0 from setLocaltime; the getter returns this int.
     */
    private int localtime;
    /**
     * Defaults to the string default until setSound replaces it, and setSound accepts null.
     */
    private String sound = "default";
    /**
     * Holds 1 or 0 from setBadge(boolean).
     */
    private int badge;
    private ArrayList<String> country;
    private ArrayList<String> city;
    private ArrayList<String> countryNames;
    private ArrayList<String> cityNames;
    private int radius;
    /**
     * Starts at -1, unlike the other int fields, which start at 0; setApplaunchs stores any int
     * unchanged.
     */
    private int applaunchs = -1;
    private int noupdate;
    private int nopush;
    private String language;
    private String languageName;
    private ArrayList<String> deviceAndroid;
    private ArrayList<String> deviceIPhone;
    private ArrayList<String> osAndroid;
    private ArrayList<String> osIPhone;
    /**
     * Integer lists that this class only stores, prints and parcels; they travel through
     * writeSerializable rather than as typed lists.
     */
    private ArrayList<Integer> countryPositions;
    private ArrayList<Integer> cityPositions;
    private ArrayList<Integer> devicePositions;
    private ArrayList<Integer> osPositions;

    public PushParams(){

    }

    /**
     * If a read or write is inserted, removed or moved on one side only, every later field shifts,
     * and the object comes back wrong or the read can throw.
     */
    public PushParams(Parcel in) {
        // Note: unmarshal order has to match marshal order!

        message = in.readString();
        time = in.readString();
        localtime = in.readInt();
        sound = in.readString();
        badge = in.readInt();
        // Each string list is created empty and then filled in place by readStringList, which
        // needs an existing list to add into.
        country = new ArrayList<String>();
        in.readStringList(country);
        countryNames = new ArrayList<String>();
        in.readStringList(countryNames);
        // The cast is unchecked: whatever Serializable sits at this slot is assumed to be an
        // ArrayList of Integer.
        countryPositions = (ArrayList<Integer>) in.readSerializable();
        city = new ArrayList<String>();
        in.readStringList(city);
        cityNames = new ArrayList<String>();
        in.readStringList(cityNames);
        cityPositions = (ArrayList<Integer>) in.readSerializable();
        radius = in.readInt();
        applaunchs = in.readInt();
        noupdate = in.readInt();
        nopush = in.readInt();
        language = in.readString();
        languageName = in.readString();
        deviceAndroid = new ArrayList<String>();
        in.readStringList(deviceAndroid);
        deviceIPhone = new ArrayList<String>();
        in.readStringList(deviceIPhone);
        devicePositions = (ArrayList<Integer>) in.readSerializable();
        osAndroid = new ArrayList<String>();
        in.readStringList(osAndroid);
        osIPhone = new ArrayList<String>();
        in.readStringList(osIPhone);
        osPositions = (ArrayList<Integer>) in.readSerializable();
    }

    /**
     * Writes in the same order the Parcel constructor reads; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(time);
        dest.writeInt(localtime);
        dest.writeString(sound);
        dest.writeInt(badge);
        // Country values go out as three consecutive entries: country, countryNames, then
        // countryPositions. City, device and OS follow the same pattern of two lists and then
        // positions, and the constructor reads them in this grouping.
        dest.writeStringList(country);
        dest.writeStringList(countryNames);
        dest.writeSerializable(countryPositions);
        dest.writeStringList(city);
        dest.writeStringList(cityNames);
        dest.writeSerializable(cityPositions);
        dest.writeInt(radius);
        dest.writeInt(applaunchs);
        dest.writeInt(noupdate);
        dest.writeInt(nopush);
        dest.writeString(language);
        dest.writeString(languageName);
        dest.writeStringList(deviceAndroid);
        dest.writeStringList(deviceIPhone);
        dest.writeSerializable(devicePositions);
        dest.writeStringList(osAndroid);
        dest.writeStringList(osIPhone);
        dest.writeSerializable(osPositions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PushParams [message=" + message + ", time=" + time + ", localtime=" + localtime
            + ", sound=" + sound + ", badge=" + badge + ", country=" + country + ", countryNames="
            + countryNames + ", countryPositions=" + countryPositions + ", city=" + city
            + ", cityNames=" + cityNames + ", cityPositions=" + cityPositions + ", radius="
            + radius + ", applaunchs=" + applaunchs + ", noupdate=" + noupdate + ", nopush="
            + nopush + ", language=" + language + ", languageName=" + languageName
            + ", deviceAndroid=" + deviceAndroid + ", deviceIphone=" + deviceIPhone
            + ", devicePositions=" + devicePositions + ", osAndroid=" + osAndroid + ", osIPhone="
            + osIPhone + ", osPositions="
            + osPositions + "]";
    }

    public String getMessage() {
        return message;
    }

    /**
     * A null argument is ignored and the previous message is kept, so this setter never makes the
     * field null.
     */
    public void setMessage(String message) {
        if(message != null) {
            this.message = message;
        }
    }

    public String getTime() {
        return time;
    }

    /**
     * Converts the calendar's instant to text at minute precision, with no seconds and no zone
     * offset. The formatter uses the device default time zone, not the calendar's own zone, so a
     * calendar set in another zone is shown as local wall-clock time. The default locale also
     * applies.
     */
    public void setTime(Calendar calendar) {

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        TimeZone timeZone = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(timeZone);
        this.time = simpleDateFormat.format(calendar.getTime());
        // Logs the resulting text at debug level, tagged with this class's name.
        GBLog.d((getClass().getName()), time);

    }

    public int getLocaltime() {
        return localtime;
    }

    /**
     * Takes a boolean and keeps 1 for true and 0 for false; the getter returns and the parcel
     * carries this int form.
     */
    public void setLocaltime(boolean localtime) {
        this.localtime = localtime ? 1 : 0;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getBadge() {
        return badge;
    }

    /**
     * Uses the same 1 or 0 encoding as setLocaltime.
     */
    public void setBadge(boolean badge) {
        this.badge = badge ? 1 : 0;
    }

    public ArrayList<String> getCountry() {
        return country;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here and in the
     * parcel.
     */
    public void setCountry(ArrayList<String> country) {
        this.country = country;
    }

    public ArrayList<String> getCity() {
        return city;
    }

    public void setCity(ArrayList<String> city) {
        this.city = city;
    }

    public ArrayList<String> getCountryNames() {
        return countryNames;
    }

    public void setCountryNames(ArrayList<String> countryNames) {
        this.countryNames = countryNames;
    }

    public ArrayList<String> getCityNames() {
        return cityNames;
    }

    public void setCityNames(ArrayList<String> cityNames) {
        this.cityNames = cityNames;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Stored as given; no range is checked.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getApplaunchs() {
        return applaunchs;
    }

    public void setApplaunchs(int applaunchs) {
        this.applaunchs = applaunchs;
    }

    public int getNoupdate() {
        return noupdate;
    }

    /**
     * Uses the same 1 or 0 encoding as setLocaltime.
     */
    public void setNoupdate(boolean noupdate) {
        this.noupdate = noupdate ? 1 : 0;
    }

    public int getNopush() {
        return nopush;
    }

    /**
     * Uses the same 1 or 0 encoding as setLocaltime.
     */
    public void setNopush(boolean nopush) {
        this.nopush = nopush ? 1 : 0;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public ArrayList<String> getDeviceAndroid() {
        return deviceAndroid;
    }

    public void setDeviceAndroid(ArrayList<String> deviceAndroid) {
        this.deviceAndroid = deviceAndroid;
    }

    public ArrayList<String> getDeviceIPhone() {
        return deviceIPhone;
    }

    public void setDeviceIPhone(ArrayList<String> deviceIPhone) {
        this.deviceIPhone = deviceIPhone;
    }

    public ArrayList<String> getOsAndroid() {
        return osAndroid;
    }

    public void setOsAndroid(ArrayList<String> osAndroid) {
        this.osAndroid = osAndroid;
    }

    public ArrayList<String> getOsIPhone() {
        return osIPhone;
    }

    public void setOsIPhone(ArrayList<String> osIPhone) {
        this.osIPhone = osIPhone;
    }

    public ArrayList<Integer> getCountryPositions() {
        return countryPositions;
    }

    public void setCountryPositions(ArrayList<Integer> countryPositions) {
        this.countryPositions = countryPositions;
    }

    public ArrayList<Integer> getCityPositions() {
        return cityPositions;
    }

    public void setCityPositions(ArrayList<Integer> cityPositions) {
        this.cityPositions = cityPositions;
    }

    public ArrayList<Integer> getDevicePositions() {
        return devicePositions;
    }

    public void setDevicePositions(ArrayList<Integer> devicePositions) {
        this.devicePositions = devicePositions;
    }

    public ArrayList<Integer> getOsPositions() {
        return osPositions;
    }

    public void setOsPositions(ArrayList<Integer> osPositions) {
        this.osPositions = osPositions;
    }

    /**
     * Android finds this field by name to rebuild a PushParams from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<PushParams> CREATOR = new Creator<PushParams>() {

        @Override
        public PushParams createFromParcel(Parcel in) {
            return new PushParams(in);
        }

        @Override
        public PushParams[] newArray(int size) {
            return new PushParams[size];
        }
    };
}
