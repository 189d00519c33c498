/*
 * Holds the signed-in user's profile as a process-wide singleton. refreshUserFromJson resets the
 * user and then fills it from a user JSON, parsing nested attribs, social account links, intern
 * attributes and per-module authorizations. restoreFromCache instead copies another instance field
 * by field through the setters. Readers use the getters and helpers such as
 * hasAuthorizationForSection and getAllowUser, which treat missing data as permitted. Serializable
 * lets an instance be stored as a cache; the static instance field is not part of the serialized
 * form.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GBAppApiUser implements Serializable {

    /**
     * Part of the GB Api, this class holds the informations of the current user
     */

    // ATTRIBUTES
    // --------------------------------------------------------------------------

    // Stack trace tag
    private static final String TAG = "GBAppApiUser";

    // Instance
    private static GBAppApiUser mInstance = null;

    // Basic informations
    private String mGBUserId = null;
    /**
     * Set from "hasPasswd" or by a cache restore. resetUser does not touch it, so it keeps its
     * value when a refresh JSON lacks that key.
     */
    private boolean mHasPassword = false;
    private String mLogin = null;
    private String mPassword = null;
    private String mProfileUrl = null;
    private String mUsername = null;
    private String mName = null;
    private String mPhotoUrl = null;
    private String mProfileCoverUrl = null;
    /**
     * Maps a social service name to its profile link, taken from attribs.socialAccountsUrl. It is
     * null when the JSON had none.
     */
    private Map<String, String> mAccountsMap = null;

    // Additional informations
    private String mGender = null;
    private String mBirthdate = null;
    private String mLanguage = null;
    /**
     * Holds the top-level "location" of the user JSON. mLocation holds the "location" inside
     * attribs.
     */
    private String mLocalization = null;
    private String mEmail = null;
    /**
     * -1 marks an unknown connection count; resetUser restores this value.
     */
    private int mNbConnections = -1;
    private String mDisplayName = null;
    private String mDescription = null;
    private String mLocation = null;

    // Intern account attributes
    private Map<String, String> mInternAttribs = null;
    /**
     * Raw JSON text of attribs.intern, kept next to the flattened map so that getInternAttribsJson
     * can rebuild the full structure.
     */
    private String mInternAttribsJson = null;

    // Authorizations
    private Map<String, String> mAuthorizations = null;

    // Allow contact status - defaults to 1
    private String mAllowUser = "1";

    // Private constructor for singleton pattern
    private GBAppApiUser() {
        // Private constructor for singleton
    }

    // Instantiating object with singleton pattern
    public static synchronized GBAppApiUser instance() {
        // Created lazily on the first call. The method is synchronized so that concurrent first
        // calls cannot create two instances; the getters and setters are not synchronized.
        if (mInstance == null) {
            mInstance = new GBAppApiUser();
        }
        return mInstance;
    }

    // Reseting current User
    public void resetUser() {

        // Returns the fields to their initial values, including "1" for mAllowUser and -1 for
        // mNbConnections; mHasPassword is left as it is.
        mGBUserId = null;
        mLogin = null;
        mPassword = null;
        mProfileUrl = null;
        mUsername = null;
        mName = null;
        mPhotoUrl = null;
        mProfileCoverUrl = null;
        mAccountsMap = null;
        mGender = null;
        mBirthdate = null;
        mLanguage = null;
        mLocalization = null;
        mEmail = null;
        mNbConnections = -1;
        mDisplayName = null;
        mDescription = null;
        mLocation = null;
        mInternAttribs = null;
        mInternAttribsJson = null;
        mAuthorizations = null;
        mAllowUser = "1";

    }

    // Method which refresh current user from json
    public void refreshUserFromJson(JSONObject userJson) {

        // calling reset User
        resetUser();

        // Top-level keys are read only when present, so absent ones stay null after the reset
        // above.
        if (userJson.has("userId")) {
            mGBUserId = userJson.optString("userId", null);
        }

        if (userJson.has("hasPasswd")) {
            mHasPassword = userJson.optBoolean("hasPasswd", false);
        }

        if (userJson.has("login")) {
            mLogin = userJson.optString("login", null);
        }

        if (userJson.has("lg")) {
            mLanguage = userJson.optString("lg", null);
        }

        if (userJson.has("urlProfil")) {
            mProfileUrl = userJson.optString("urlProfil", null);
        }

        if (userJson.has("urlPhoto")) {
            mPhotoUrl = userJson.optString("urlPhoto", null);
        }

        if (userJson.has("email")) {
            mEmail = userJson.optString("email", null);
        }

        if (userJson.has("location")) {
            mLocalization = userJson.optString("location", null);
        }

        // Inside attribs, a missing displayName, description or location becomes "" rather than
        // null, and a missing allowContact becomes "1". If "attribs" is not an object,
        // getJSONObject throws and none of these are set.
        if (userJson.has("attribs")) {

            try {

                JSONObject attribs = userJson.getJSONObject("attribs");

                mDisplayName = attribs.optString("displayName", "");

                mDescription = attribs.optString("description", "");

                mLocation = attribs.optString("location", "");

                mAllowUser = attribs.optString("allowContact", "1");

                // retrieving social accounts
                retrieveSocialAccounts(attribs);

                // retrieving intern attribs
                retrieveInternAttribs(attribs);

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }

        // retrieving authorizations
        if (userJson.has("authorization")) {

            try {

                // Each authorization value is read as a string, e.g. {"12":"0"} maps module 12 to
                // "0", which hasAuthorizationForSection treats as denied. If a read fails partway,
                // the entries read so far stay in the map.
                JSONObject authorizationsJson = userJson.getJSONObject("authorization");
                mAuthorizations = new HashMap<String, String>();

                Iterator<String> authorizationsKeys = authorizationsJson.keys();
                while (authorizationsKeys.hasNext()) {

                    String key = authorizationsKeys.next();
                    mAuthorizations.put(key, authorizationsJson.getString(key));

                }

            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }

    }

    // Getting social services
    private void retrieveSocialAccounts(JSONObject attribs) {

        try {

            // Each key of socialAccountsUrl becomes a map entry, e.g. a "twitter" key maps to that
            // account's profile link, which getAccountUrlWithSocialService returns.
            if (attribs.has("socialAccountsUrl")) {

                JSONObject socialAccounts = attribs
                        .getJSONObject("socialAccountsUrl");
                mAccountsMap = new HashMap<String, String>();

                Iterator<String> iterator = socialAccounts.keys();
                while (iterator.hasNext()) {

                    String key = iterator.next();
                    mAccountsMap.put(key, socialAccounts.getString(key));

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    // Getting intern attributes
    private void retrieveInternAttribs(JSONObject attribs) {

        try {

            // Each intern entry must itself be an object, and its "value" is stored under the
            // entry's key, e.g. {"job":{"value":"pilot"}} gives job -> pilot. Entries without
            // "value" are skipped. If an entry is not an object, the loop stops, and the map keeps
            // only earlier entries while mInternAttribsJson holds the full text.
            if (attribs.has("intern")) {

                JSONObject internObject = attribs.getJSONObject("intern");
                mInternAttribsJson = internObject.toString();
                mInternAttribs = new HashMap<String, String>();

                Iterator<String> internKeys = internObject.keys();
                while (internKeys.hasNext()) {

                    String key = internKeys.next();
                    JSONObject current = internObject.getJSONObject(key);

                    if (current.has("value")) {
                        mInternAttribs.put(key, current.optString("value", ""));
                    }

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    // Restoring current user from a cached one
    public void restoreFromCache(GBAppApiUser cachedUser) {

        // calling reset user
        resetUser();

        // initialising with cached user
        setGBUserId(cachedUser.getGBUserId());
        // The setters assign references, so the maps are shared with cachedUser, not copied.
        // cachedUser must be non-null.
        setLogin(cachedUser.getLogin());
        setPassword(cachedUser.getPassword());
        setProfileUrl(cachedUser.getProfileUrl());
        setUsername(cachedUser.getUsername());
        setName(cachedUser.getName());
        setHasPassword(cachedUser.hasPassword());
        setProfilePictureUrl(cachedUser.getProfilePictureUrl());
        setProfileCoverUrl(cachedUser.getProfileCoverUrl());
        setAccountsMap(cachedUser.getAccountsMap());
        setGender(cachedUser.getGender());
        setBirthdate(cachedUser.getBirthdate());
        setLanguage(cachedUser.getLanguage());
        setLocalization(cachedUser.getLocalization());
        setEmail(cachedUser.getEmail());
        setNbConnections(cachedUser.getNbConnections());
        setDisplayName(cachedUser.getDisplayName());
        setAllowUser(cachedUser.getAllowUserString());
        setDescription(cachedUser.getDescription());
        setLocation(cachedUser.getLocation());
        setInternAttribs(cachedUser.getInternAttribs());
        setInternAttribsJson(cachedUser.getInternAttribsJsonAsString());
        setAuthorizations(cachedUser.getAuthorizations());

    }

    // Check if user is valid
    public boolean isValid() {
        // A user counts as valid once a user id has been set, either from JSON or from a cache
        // restore.
        if (mGBUserId != null) {
            return true;
        } else {
            return false;
        }
    }

    // GETTERS AND SETTERS
    // --------------------------------------------------------------------------

    // Password
    public String getPassword() {
        return mPassword;
    }

    private void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    // ProfileUrl
    public String getProfileUrl() {
        return mProfileUrl;
    }

    private void setProfileUrl(String mProfileUrl) {
        this.mProfileUrl = mProfileUrl;
    }

    // Username
    public String getUsername() {
        return mUsername;
    }

    private void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    // Name
    public String getName() {
        return mName;
    }

    private void setName(String mName) {
        this.mName = mName;
    }

    // ProfilePictureUrl
    public String getProfilePictureUrl() {
        return mPhotoUrl;
    }

    public void setProfilePictureUrl(String mPhotoUrl) {
        this.mPhotoUrl = mPhotoUrl;
    }

    // ProfileCoverUrl
    public String getProfileCoverUrl() {
        return mProfileCoverUrl;
    }

    private void setProfileCoverUrl(String mProfileCoverUrl) {
        this.mProfileCoverUrl = mProfileCoverUrl;
    }

    // AccountsMap
    private Map<String, String> getAccountsMap() {
        return mAccountsMap;
    }

    /**
     * Returns the stored link for a service name, or null when the service, the map or the entry
     * is missing.
     */
    public String getAccountUrlWithSocialService(String service) {
        if(service != null && mAccountsMap != null) {
            return mAccountsMap.get(service);
        } else {
            return null;
        }
    }

    private void setAccountsMap(Map<String, String> mAccountsMap) {
        this.mAccountsMap = mAccountsMap;
    }

    // Gender
    public String getGender() {
        return mGender;
    }

    private void setGender(String mGender) {
        this.mGender = mGender;
    }

    // Birthdate
    public String getBirthdate() {
        return mBirthdate;
    }

    private void setBirthdate(String mBirthdate) {
        this.mBirthdate = mBirthdate;
    }

    // Language
    public String getLanguage() {
        return mLanguage;
    }

    private void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    // Localization
    public String getLocalization() {
        return mLocalization;
    }

    private void setLocalization(String mLocalization) {
        this.mLocalization = mLocalization;
    }

    // Email
    public String getEmail() {
        return mEmail;
    }

    private void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    // NbConnections
    public int getNbConnections() {
        return mNbConnections;
    }

    private void setNbConnections(int mNbConnections) {
        this.mNbConnections = mNbConnections;
    }

    // Login
    public String getLogin() {
        return mLogin;
    }

    private void setLogin(String mLogin) {
        this.mLogin = mLogin;
    }

    // GBUserId
    public String getGBUserId() {
        return mGBUserId;
    }

    private void setGBUserId(String mGBUserId) {
        this.mGBUserId = mGBUserId;
    }

    // Display Name
    public String getDisplayName() {
        return mDisplayName;
    }

    private void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    // Description
    public String getDescription() {
        return mDescription;
    }

    private void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    // Intern Attributes
    public Map<String, String> getInternAttribs() {
        return mInternAttribs;
    }

    private void setInternAttribs(Map<String, String> mInternAttribs) {
        this.mInternAttribs = mInternAttribs;
    }

    // Intern Attributes as Json string
    private String getInternAttribsJsonAsString() {
        return mInternAttribsJson;
    }

    // Intern Attributes as JSON Object
    public JSONObject getInternAttribsJson() {
        // Parses the stored text on each call, so callers get a new object they may modify. A null
        // or unparsable string gives an empty object instead of an exception.
        try {
            JSONObject result = new JSONObject(mInternAttribsJson);
            return result;
        } catch(Exception e) {
            return new JSONObject();
        }
    }

    private void setInternAttribsJson(String mInternAttribsJson) {
        this.mInternAttribsJson = mInternAttribsJson;
    }

    // Intern Attributes with ID
    public String getInternAttribWithId(String id) {
        // Null when no intern attributes were loaded or when the id had no "value" entry.
        if(mInternAttribs != null) {
            return mInternAttribs.get(id);
        } else {
            return null;
        }
    }

    // Location
    public String getLocation() {
        return mLocation;
    }

    private void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    // HasPassword
    public boolean hasPassword() {
        return mHasPassword;
    }

    private void setHasPassword(boolean mHasPassword) {
        this.mHasPassword = mHasPassword;
    }

    // Authorizations
    private Map<String, String> getAuthorizations() {
        return mAuthorizations;
    }

    private void setAuthorizations(Map<String, String> authorizations) {
        this.mAuthorizations = authorizations;
    }

    // Returning authorization for a given module
    public boolean hasAuthorizationForSection(String moduleId) {

        // Only an explicit "0" denies access; a missing map, a missing module id or any other
        // value grants it. E.g. with {"12":"0","13":"1"}, module 12 is false and modules 13 and 99
        // are true.
        if(mAuthorizations != null) {
            String authoForModule = mAuthorizations.get(moduleId);
            if(Utils.isStringValid(authoForModule) && authoForModule.contentEquals("0")) {
                return false;
            }
        }

        return true;

    }

    // AllowContact
    public boolean getAllowUser() {
        // Same rule as authorizations: contact is allowed unless mAllowUser is exactly "0", and a
        // null or invalid string counts as allowed.
        if(!Utils.isStringValid(mAllowUser) || !mAllowUser.contentEquals("0")) {
            return true;
        } else {
            return false;
        }
    }

    private String getAllowUserString() {
        return mAllowUser;
    }

    /**
     * Stores the raw string; getAllowUser interprets it on each read.
     */
    public void setAllowUser(String mAllowUser) {
        this.mAllowUser = mAllowUser;
    }
}
