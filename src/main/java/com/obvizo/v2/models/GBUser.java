/*
 * Represents a user item built either from API JSON or from a Parcel. The JSON constructor sets
 * the id, type and scalar profile fields. When an "attribs" object is present, retrieveAttribs
 * parses the display name, language, location, contact flag and "lat,lng" geolocation, and it
 * fills the social-account and intern-attribute maps. writeToParcel and getFromParcel must keep
 * the same field order, including the counted group list and both maps. getDistanceString and
 * replaceTagsInString turn fields into display text, and formatSubtitle runs a settings template
 * through the tag replacement.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * GBItem User type
 * 
 */
public class GBUser extends GBItem {

	/* Class */
	private final static String TAG = "GBUser";

	/* KEYS given by the API about the user */
	private int age;
	private String email;
	private String etat;
	private String gender;
	private boolean hasPasswd;
	private boolean allowContact;
	private String login;
	private String name;
	private int nbComments;
	private int nbFacebook;
	private int nbShare;
	private int nbTwitter;
	private String platform;
	private String urlPhoto;
	private String urlProfil;
	private String udid;
	/**
	 * Latitude and longitude stay 0 unless the attribs "geoloc" value holds exactly two
	 * comma-separated floats.
	 */
	private float latitude;
	private float longitude;
	private String location;

	/* Keys for field in "attribs" */
	private String displayName;
	private String description;
	private String lg;
	/**
	 * Distance in km as read by getDistanceString. The JSON value is narrowed through float, and
	 * optDouble gives NaN when it is absent, which fails the distance > 0 test and yields an empty
	 * string.
	 */
	private double distance;

	/* Map containing all of the social services of the user */
	private HashMap<String, String> mAccountsMap;

	/* Map for intern attributes */
	private HashMap<String, String> mInternAttribs;

	/**
	 * Group names from the "groups" array that pass Utils.isStringValid, kept in array order.
	 */
	private List<String> groups;

	private GBUser(Parcel in) {
		super(in);
	}

	public GBUser() {
		super();
	}

	public GBUser(JSONObject json) {
		super(json);

		// Example: userId "42" gives unformattedId "42" and id "user42". A missing userId gives ""
		// and "user".
		unformattedId = json.optString("userId");
		id = "user" + json.optString("userId");
		type = "user";

		date = json.optString("date", null);

		age = json.optInt("age");

		// If an attribs cell exists in the json, initiate it. Otherwise nothing
		// happens.
		JSONObject attributes = json.optJSONObject("attribs");

		// Without "attribs", displayName and lg stay null and both maps are left empty.
		if (attributes != null) {
			// retrieveAttribs creates both maps itself, so every JSON-built user ends with
			// non-null maps.
			retrieveAttribs(attributes);
		} else {
			mAccountsMap = new HashMap<String, String>();
			mInternAttribs = new HashMap<String, String>();
		}

		// "description" is also read from "attribs"
		if (attributes != null) {
			// optString with no fallback yields "" for a missing key. Without attribs, description
			// stays null.
			description = attributes.optString("description");
		}

		email = json.optString("email");
		etat = json.optString("etat");
		gender = json.optString("gender");
		hasPasswd = json.optBoolean("hasPasswd");
		login = json.optString("login");
		name = json.optString("name");
		nbComments = json.optInt("nbComments");
		nbFacebook = json.optInt("nbFacebook");
		nbShare = json.optInt("nbShare");
		nbTwitter = json.optInt("nbTwitter");
		platform = json.optString("platform");
		udid = json.optString("udid");
		urlPhoto = json.optString("urlPhoto");
		urlProfil = json.optString("urlProfil");
		distance = (float) json.optDouble("distance");

		groups = new ArrayList<String>();

		JSONArray groupsArray = json.optJSONArray("groups");
		if (groupsArray != null) {
			for (int i = 0, size = groupsArray.length(); i < size; i++) {
				String group = groupsArray.optString(i);
				if (Utils.isStringValid(group)) {
					groups.add(group);
				}
			}
		}
	}

	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);

		// Reads back exactly what writeToParcel writes, in the same order and after the base
		// fields. A new field has to go in at the same position in both methods.
		age = in.readInt();
		displayName = in.readString();
		description = in.readString();
		email = in.readString();
		etat = in.readString();
		gender = in.readString();
		hasPasswd = in.readByte() == 1;
		lg = in.readString();
		latitude = in.readFloat();
		longitude = in.readFloat();
		location = in.readString();
		login = in.readString();
		name = in.readString();
		nbComments = in.readInt();
		nbFacebook = in.readInt();
		nbShare = in.readInt();
		nbTwitter = in.readInt();
		platform = in.readString();
		udid = in.readString();
		urlPhoto = in.readString();
		urlProfil = in.readString();
		distance = in.readDouble();

		// Each collection is prefixed with its element count, and a count of 0 leaves it empty.
		int size = in.readInt();
		groups = new ArrayList<String>(size);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				groups.add(in.readString());
			}
		}

		// HashMaps
		mAccountsMap = new HashMap<String, String>();
		size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			mAccountsMap.put(key, value);
		}

		size = in.readInt();
		mInternAttribs = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			mInternAttribs.put(key, value);
		}

		allowContact = in.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(age);
		dest.writeString(displayName);
		dest.writeString(description);
		dest.writeString(email);
		dest.writeString(etat);
		dest.writeString(gender);
		// Booleans travel as one byte, 1 for true and 0 for false, matching the == 1 checks on
		// reading.
		dest.writeByte((byte) (hasPasswd ? 1 : 0));
		dest.writeString(lg);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeString(location);
		dest.writeString(login);
		dest.writeString(name);
		dest.writeInt(nbComments);
		dest.writeInt(nbFacebook);
		dest.writeInt(nbShare);
		dest.writeInt(nbTwitter);
		dest.writeString(platform);
		dest.writeString(udid);
		dest.writeString(urlPhoto);
		dest.writeString(urlProfil);
		dest.writeDouble(distance);

		int size = groups.size();
		dest.writeInt(size);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				dest.writeString(groups.get(i));
			}
		}

		// Map entries are written as key then value, in iteration order. The reader only rebuilds
		// pairs, so that order does not matter.
		dest.writeInt(mAccountsMap.size());
		for (Map.Entry<String, String> entry : mAccountsMap.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}

		dest.writeInt(mInternAttribs.size());
		for (Map.Entry<String, String> entry : mInternAttribs.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		dest.writeByte((byte) (allowContact ? 1 : 0));
	}

	/**
	 * Copies every key under "socialAccountsUrl" into a new map, converting values to strings, and
	 * replaces any previous map. If the object is absent, the map is empty.
	 */
	private void retrieveSocialAccounts(JSONObject json) {
		JSONObject socialAccounts = json.optJSONObject("socialAccountsUrl");
		mAccountsMap = new HashMap<String, String>();
		if (socialAccounts != null) {
			Iterator<String> uids = socialAccounts.keys();
			while (uids.hasNext()) {
				String current = uids.next();
				mAccountsMap.put(current, socialAccounts.optString(current));
			}
		}
	}

	private void retrieveAttribs(JSONObject json) {
		displayName = json.optString("displayName");
		lg = json.optString("lg");

		location = json.optString("location", "");
		// True when the attribute is missing or exactly "1". For example, "0" or "true" give
		// false.
		allowContact = json.optString("allowContact", "1").equals("1");

		String geoloc = json.optString("geoloc");

		// Example: "1.5,-2.25" sets latitude 1.5 and longitude -2.25. A value without exactly one
		// comma is ignored. With "1.5,x", latitude is set, the failure on the second part is
		// logged, and longitude keeps its previous value.
		if (Utils.isStringValid(geoloc)) {
			String[] latlng = geoloc.split(",");
			if (latlng.length == 2) {
				try {
					latitude = Float.valueOf(latlng[0]);
					longitude = Float.valueOf(latlng[1]);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		retrieveSocialAccounts(json);
		retrieveInternAttribs(json);

	}

	/*
	 * Returns the user's distance formatted in miles, meters or km, or an
	 * empty string if there is no distance specified.
	 */
	public String getDistanceString() {
		// Worked examples in km mode: 0.0042 gives "4.2m", 0.25 gives "250m", 12.34 gives "12.3km"
		// and 150.7 gives "150km". In miles mode, values under 100 keep one decimal and larger
		// ones are truncated. DecimalFormat uses the default locale's decimal separator.
		if (distance > 0) {

			// If setting is in M
			if (Utils.useMilesFromPreferences()) {
				float miles = Utils.convertKmIntoMiles((float) distance);
				if (miles < 100) {
					return (new DecimalFormat("###.#")).format(miles) + " miles";
				} else {
					return (int) miles + " miles";
				}

			} else { // If setting is in KM

				if (distance < 1) {
					double temp = distance * 1000;

					// We do not know how many digits, so we demand for 1 always
					if (temp < 10) {
						return (new DecimalFormat("#.#")).format(temp) + "m";
					} else {
						return (int) temp + "m";
					}

				} else {
					if (distance < 100) {
						return (new DecimalFormat("###.#")).format(distance)
								+ "km";
					} else {
						return (int) distance + "km";
					}
				}

			}
		} else {
			return "";
		}
	}

	@Override
	public String replaceTagsInString(String tag) {

		// On failure, the tags replaced so far are kept
		try {
			// String.replace throws NullPointerException when a getter returns null, such as
			// location or displayName on a user without attribs. The catch logs it, and
			// placeholders after that point are left in the text.
			tag = tag.replace("[COMMENTS]", getCommentsTagValue());
			tag = tag.replace("[NBCOMMENTS]", String.valueOf(nbComments));
			tag = tag.replace("[LOCATION]", getLocation());
			tag = tag.replace("[LOGIN]", getLogin());
			tag = tag.replace("[MAIL]", getEmail());
			tag = tag.replace("[DISPLAYNAME]", getDisplayName());
			tag = tag.replace("[NAME]", getName());
			tag = tag.replace("[DESCRIPTION]", getDescription());
			tag = tag.replace("[LANG]", getLg());
		} catch (Exception e) {
			GBLog.important(TAG, e.getMessage());
		}

		return tag;
	}

	/**
	 * Only exactly 1 uses the singular string, while 0 and 2 or more use the plural. In either
	 * case "[X]" is replaced by the count.
	 */
	private String getCommentsTagValue() {
		return (nbComments != 1 ? Languages.getXComments() : Languages.getXComment())
				.replace("[X]", String.valueOf(nbComments));
	}

	// Parcel part

	public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
		public GBUser createFromParcel(Parcel in) {
			return new GBUser(in);
		}

		public GBUser[] newArray(int size) {
			return new GBUser[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.USER;
	}

	public String getLocation() {
		return location;
	}

	public boolean isAllowContact() {
		return allowContact;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getLg() {
		return lg;
	}

	public String getLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	public int getSocialAccountCount() {
		return mAccountsMap.size();
	}

	/**
	 * Expects "intern" to map each key to an object, and keeps only objects that have a "value"
	 * member, as strings. A non-object under "intern" or under any key throws JSONException, which
	 * ends parsing and keeps the entries added so far.
	 */
	private void retrieveInternAttribs(JSONObject json) {
		try {

			mInternAttribs= new HashMap<String, String>();
			if (!json.has("intern"))
				return;

			JSONObject intern = json.getJSONObject("intern");
			Iterator<String> keys = intern.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject attrib = intern.getJSONObject(key);

				if (attrib.has("value")) {
					String value = attrib.optString("value", "");
					mInternAttribs.put(key, value);
				}
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	public String getInternAttribWithId(String internId) {
		if (mInternAttribs != null) {
			return mInternAttribs.get(internId);
		}
		return null;
	}

	/**
	 * Walks the key set to the index-th key. HashMap order is unspecified but stays consistent
	 * while the map is unmodified, so indexes 0 to getSocialAccountCount()-1 each name one
	 * service. Any other index returns null.
	 */
	public String getSocialService(int index) {
		int i = 0;
		Set<String> keys = mAccountsMap.keySet();

		for (String key : keys) {
			if (i == index) {
				return key;
			}

			i++;
		}
		return null;
	}

	public String getSocialServiceURL(String key) {
		return mAccountsMap.get(key);
	}

	/**
	 * Passes the type and "[LOCATION]" to the settings lookup, then resolves the tags in the
	 * returned template through replaceTagsInString.
	 */
	public String formatSubtitle(String type) {
		String user_subtitle = Settings.getGbsettingsSectionsInfoscontenttype(
				type, "[LOCATION]");
		String user = replaceTagsInString(user_subtitle);
		return user;
	}

}
