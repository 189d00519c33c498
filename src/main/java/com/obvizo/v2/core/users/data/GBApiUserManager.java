/*
 * Keeps the app user's session in one process-wide object and drives the user web API for it. Each
 * public request builds a UserRequestTask whose request() makes a blocking POST through
 * callUserApi on a background thread. On success the task applies its ResponseKind (store a
 * session, refresh the user, clear everything, or nothing), then uploads a pending photo. Back on
 * the main thread it closes the shared progress dialog and either shows an error toast or calls
 * the listener. Authenticated calls read the token that storeSession wrote to preferences, so they
 * carry one only after a login or sign-up has succeeded.
 */
package com.obvizo.v2.core.users.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide manager of the app user account: login, sign-up, profile changes and logout
 * against the user API. The signed-in user lives in GBAppApiUser and is kept on disk, its
 * credentials and session token in the app preferences. Public async methods report to their
 * listener on the main thread.
 */
public class GBApiUserManager {

    private static final String TAG = GBApiUserManager.class.getSimpleName();

    private static final String USER_API_URL = "https://api.appmaker.example/userapi/user/";
    private static final int USER_API_TIMEOUT = 15000;

    private static final String CACHE_USER_FILENAME = "GB_APP_API_USER";
    /**
     * One name serves three uses: the preferences key for the session token, the HTTP header that
     * carries it, and the first JSON field read for it in login answers.
     */
    private static final String PREF_USER_TOKEN = "X-User-Token";

    /**
     * Created lazily by instance() and dropped by reset().
     */
    private static GBApiUserManager mInstance;

    private final DiskCache mUserCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "appApiUser");
    /**
     * Set through setHasSkipped and cleared by storeSession and doLocalLogout, so a skip lasts
     * only until the next sign-in or local logout.
     */
    private boolean mHasSkipped = false;
    /**
     * One dialog is shared by all running tasks. A task started while one is showing reuses it,
     * and whichever task finishes first dismisses it.
     */
    private ProgressDialog mProgressDialog;

    public interface GBApiUserListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    public interface GBSocialLoginApiUserListener {
        void onSocialRequestSuccess(boolean isNewUser);

        void onSocialRequestFailed();
    }

    /**
     * What a successful answer changes on this device.
     */
    private enum ResponseKind {
        // A new session: the user, its credentials and its token are stored
        SESSION,
        // The user object of the answer replaces the stored one
        USER,
        // The account is gone: the local session is cleared
        LOGOUT,
        // Nothing is stored
        NONE
    }

    private GBApiUserManager() {
        // A user saved by an earlier run is signed in again at once
        if (!GBAppApiUser.instance().isValid()) {
            restoreUserFromCache();
        }
    }

    public static synchronized GBApiUserManager instance() {
        if (mInstance == null) {
            mInstance = new GBApiUserManager();
        }
        return mInstance;
    }

    /**
     * Forgets the current app's user, so the next instance reads the session of the app opened
     * next.
     */
    public static synchronized void reset() {
        // The old instance's dialog is closed here so it does not stay on screen after the switch.
        if (mInstance != null) {
            mInstance.stopProgressDialog();
        }
        mInstance = null;
        // The in-memory user is cleared too, so the next instance() finds no valid user and loads
        // the disk cache in its constructor.
        GBAppApiUser.instance().resetUser();
    }

    // STATE
    // ---------------------------------------------------------------------------------------------

    public boolean isLoggedIn() {
        return GBAppApiUser.instance().isValid();
    }

    /**
     * The login overlay is shown to a user who is not signed in, unless the login was skipped and
     * the section can be used without an account.
     */
    public boolean showLoginViewForSection(String sectionId) {
        if (isLoggedIn()) {
            return false;
        }
        // Example: a user who skipped opens a CHAT section and gets true, so the overlay is shown;
        // a section of another type gets false and opens without an account. A user who neither
        // signed in nor skipped always gets true.
        if (mHasSkipped) {
            SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
            return type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.CHAT
                    || type == SettingsConstants.ModuleType.LOYALTY;
        }
        return true;
    }

    /**
     * A signed-in user whose authorizations refuse the section (or "root" for the whole app).
     */
    public boolean showUnauthorizedScreen(String sectionIdOrRoot) {
        // A user who is not signed in always gets false here; the login checks above handle that
        // case.
        return isLoggedIn() && !GBAppApiUser.instance().hasAuthorizationForSection(sectionIdOrRoot);
    }

    public boolean showRootLoginView() {
        // True only for a user who is neither signed in nor has skipped.
        return !isLoggedIn() && !mHasSkipped;
    }

    public void setHasSkipped(boolean hasSkipped) {
        mHasSkipped = hasSkipped;
    }

    public String getLastValidLogin() {
        // Empty string when no login has been stored yet.
        return getPreferences().getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
    }

    // REQUESTS
    // ---------------------------------------------------------------------------------------------

    public void doInternLogin(Context context, String login, String password, GBApiUserListener listener) {
        // For SESSION, storeSession keeps the typed login and uses the password as the secret
        // unless the answer sends its own secret.
        new UserRequestTask(context, "login", ResponseKind.SESSION, login, password, null, listener) {
            @Override
            protected UserApiResult request() {
                // Unauthenticated, since no token exists before a login.
                return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForLogin(mLogin, mPassword), false);
            }
        }.execute();
    }

    /**
     * Succeeds only when no account uses this e-mail yet.
     */
    public void doIsAvailable(Context context, String email, GBApiUserListener listener) {
        new UserRequestTask(context, "isAvailable", ResponseKind.NONE, email, null, null, listener) {
            @Override
            protected UserApiResult request() {
                UserApiResult result = callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForIsAvailable(mLogin), false);
                // A missing "available" field counts as taken, because optBoolean defaults to
                // false here. The call then turns into a failure with the already-used message, so
                // the listener gets onRequestFailed.
                if (result.isOk() && !result.json.optBoolean("available", false)) {
                    result.errorMessage = Languages.getString(Languages.getCurrentLanguage(), "GB_LOGIN_ALREADY_USED",
                            "This e-mail is already used");
                    result.ok = false;
                }
                return result;
            }
        }.execute();
    }

    public void doInternCreate(Context context, final String name, String login, String password, GBApiUserListener listener) {
        // The name is captured by the anonymous subclass because the task only has fields for
        // login and password.
        new UserRequestTask(context, "create", ResponseKind.SESSION, login, password, null, listener) {
            @Override
            protected UserApiResult request() {
                return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForCreate(mLogin, mPassword, name), false);
            }
        }.execute();
    }

    /**
     * Sign-up with the required profile fields; the photo, if any, is sent once the account
     * exists.
     */
    public void doInternCreateWithAttribs(Activity activity, final String name, String login, String password, final JSONObject attribs,
                                          String photoPath, final String description, final String location, GBApiUserListener listener) {
        // The photo is uploaded in doInBackground after storeSession has saved the new token,
        // which the authenticated upload call needs.
        new UserRequestTask(activity, "createWithAttribs", ResponseKind.SESSION, login, password, photoPath, listener) {
            @Override
            protected UserApiResult request() {
                return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForCreateWithAttribs(mLogin, mPassword, name,
                        description, location, attribs), false);
            }
        }.execute();
    }

    public void doSocialLoginWithMandatoryFieldsSecondStep(Activity activity, final String credentials, final String description,
                                                           final String location, final JSONObject attribs, String photoPath,
                                                           GBApiUserListener listener) {
        // The credentials travel as the task's login, so storeSession falls back to them when the
        // user object has no "login". With a null password, the secret stays empty unless the
        // answer sends one.
        new UserRequestTask(activity, "secondStep", ResponseKind.SESSION, credentials, null, photoPath, listener) {
            @Override
            protected UserApiResult request() {
                // The parameter builder may throw. An empty UserApiResult then counts as a failure
                // and shows the generic error toast.
                try {
                    return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(
                            credentials, description, location, attribs), true);
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while building the second step request", e);
                    return new UserApiResult();
                }
            }
        }.execute();
    }

    /**
     * Twitter sign-in needs the Twitter account of the device, which the sandbox engine does not
     * open (same as the Twitter buttons of the login screens).
     */
    public void doTwitterLogin(Activity activity, GBApiUserListener listener) {
        // Fails at once without a request, so callers still run their failure path.
        Utils.showSandboxDisableFeatureToast();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public void doTwitterSocialLoginWithMandatoryFields(Activity activity, GBSocialLoginApiUserListener listener) {
        Utils.showSandboxDisableFeatureToast();
        if (listener != null) {
            listener.onSocialRequestFailed();
        }
    }

    public void doLogout(Activity activity, GBApiUserListener listener) {
        // With LOGOUT, the local session is cleared only after the server accepts the call; on
        // failure the user stays signed in here.
        new UserRequestTask(activity, "logout", ResponseKind.LOGOUT, null, null, null, listener) {
            @Override
            protected UserApiResult request() {
                // The user id is read on the background thread when the task runs, not when the
                // method is called.
                return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForLogout(GBAppApiUser.instance().getGBUserId()), true);
            }
        }.execute();
    }

    public void doDelete(Activity activity, GBApiUserListener listener) {
        // Clears the local session the same way doLogout does, once the server confirms the
        // deletion.
        new UserRequestTask(activity, "delete", ResponseKind.LOGOUT, null, null, null, listener) {
            @Override
            protected UserApiResult request() {
                return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForDelete(GBAppApiUser.instance().getGBUserId()), true);
            }
        }.execute();
    }

    /**
     * oldPassword is null for accounts without a password (social ones).
     */
    public void doUpdatePassword(Context context, final String oldPassword, final String newPassword, GBApiUserListener listener) {
        new UserRequestTask(context, "updatePassword", ResponseKind.USER, null, newPassword, null, listener) {
            @Override
            protected UserApiResult request() {
                UserApiResult result = callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForUpdatepassword(
                        GBAppApiUser.instance().getGBUserId(), oldPassword, newPassword, oldPassword != null), true);
                if (result.isOk()) {
                    // The stored secret follows the new password, for the chat credentials
                    getPreferences().edit().putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES,
                            result.json.optString("secret", newPassword)).apply();
                }
                return result;
            }
        }.execute();
    }

    /**
     * login and allowContact ("1" or "0") are null when unchanged.
     */
    public void doSaveProfileSettings(Context context, final String login, final String allowContact, GBApiUserListener listener) {
        new UserRequestTask(context, "updateLogin", ResponseKind.USER, login, null, null, listener) {
            @Override
            protected UserApiResult request() {
                String userId = GBAppApiUser.instance().getGBUserId();
                UserApiResult result = null;
                // Steps run in order and stop at the first failed login change. The login is
                // remembered in preferences only after the server accepts it.
                if (login != null) {
                    result = callUserApi("updateLogin", GBApiUserRequestUtils.getHttpParamsForUpdatelogin(userId, login), true);
                    if (!result.isOk()) {
                        return result;
                    }
                    getPreferences().edit().putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).apply();
                }
                if (allowContact != null) {
                    result = callUserApi("allowContactUpdate", GBApiUserRequestUtils.getHttpParamsForAllowcontactUpdate(userId, allowContact), true);
                }
                return result != null ? result : callUserApi("getUser", GBApiUserRequestUtils.getHttpParamsForGetuser(userId), true);
            }
        }.execute();
    }

    /**
     * Saves the edited profile (display name, description, location, profile fields and social
     * accounts), then the new photo if one was picked.
     */
    public void doUpdateUser(Activity activity, final String displayName, final String description, final String location,
                             final JSONObject intern, final JSONObject socialAccounts, String photoPath, GBApiUserListener listener) {
        new UserRequestTask(activity, "updateUser", ResponseKind.USER, null, null, photoPath, listener) {
            @Override
            protected UserApiResult request() {
                try {
                    return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForUpdateuser(GBAppApiUser.instance().getGBUserId(),
                            displayName, description, location, intern, socialAccounts, false), true);
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while building the update request", e);
                    return new UserApiResult();
                }
            }
        }.execute();
    }

    /**
     * Asks the server to send a new password to the typed login.
     */
    public void showAndManageForgotPasswordDialog(final Context context) {
        final EditText loginField = new EditText(context);
        // E-mail keyboard, prefilled below with the last login that worked.
        loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginField.setHint(Languages.getUserNameOrEmail());
        loginField.setText(getLastValidLogin());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Languages.getForgotPassword());
        builder.setView(loginField);
        builder.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed, so input made only of spaces counts as empty and is rejected below
                // without a request.
                final String login = loginField.getText().toString().trim();
                dialog.dismiss();
                if (!Utils.isStringValid(login)) {
                    Toast.makeText(GBApplication.getAppContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // No listener here. A failure shows its toast in super.onPostExecute, and a
                // success adds the toast below.
                new UserRequestTask(context, "forgotPassword", ResponseKind.NONE, login, null, null, null) {
                    @Override
                    protected UserApiResult request() {
                        return callUserApi(mAction, GBApiUserRequestUtils.getHttpParamsForForgotpassword(mLogin), false);
                    }

                    @Override
                    protected void onPostExecute(UserApiResult result) {
                        // Super runs first so the progress dialog is closed before the success
                        // toast.
                        super.onPostExecute(result);
                        if (result.isOk()) {
                            Toast.makeText(GBApplication.getAppContext(), Languages.getSuccessTitle(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // BACKGROUND
    // ---------------------------------------------------------------------------------------------

    /**
     * Clears the session on this device only: user, cached user, secret and token. The last login
     * is kept for the login field.
     */
    public void doLocalLogout() {
        if (GBAppApiUser.instance().isValid()) {
            // Loyalty cache files are named after the user id, so they are cleared first
            LoyaltyManager.instance().clearCache(GBApplication.getAppContext());
        }
        GBAppApiUser.instance().resetUser();
        // Removing the cache file stops the constructor and doGetuserSynchronously from restoring
        // this user again.
        mUserCache.deleteFile(CACHE_USER_FILENAME, true);
        getPreferences().edit()
                .remove(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES)
                .remove(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP)
                .remove(PREF_USER_TOKEN)
                .apply();
        // Resetting the skip makes showRootLoginView ask for a login again.
        mHasSkipped = false;
        GBChatApiManager.reset();
    }

    /**
     * Sends the current position of the signed-in user.
     */
    public void doUpdateGeolocAsync() {
        // Runs without a progress dialog, listener or toast, so failures pass silently.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Checked on the background thread, so a logout between the call and the run sends
                // nothing.
                if (GBAppApiUser.instance().isValid()) {
                    UserApiResult result = callUserApi("updateGeoloc",
                            GBApiUserRequestUtils.getHttpParamsForUpdateGeoloc(GBAppApiUser.instance().getGBUserId()), true);
                    if (result.isOk()) {
                        refreshUser(result.json);
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Blocking: restores the saved user and refreshes it from the server. A session older than the
     * login session time is renewed with the stored credentials, or closed when that fails. Without
     * network the saved user is kept, unless the session is over and the settings do not keep it.
     */
    public void doGetuserSynchronously() {
        if (!GBAppApiUser.instance().isValid()) {
            restoreUserFromCache();
        }
        if (!GBAppApiUser.instance().isValid()) {
            return;
        }

        // Computed once, so the offline and online branches use the same answer.
        boolean sessionExpired = isSessionExpired();
        if (!GBNetworkManager.isNetworkAvailable()) {
            // Offline example: if the session is over and the setting does not keep users logged
            // in, the result is a local logout; in every other offline case the cached user stays
            // as it is.
            if (sessionExpired && !Settings.getGbsettingsLoginKeeploggedinwithoutconnection()) {
                doLocalLogout();
            }
            return;
        }

        SharedPreferences prefs = getPreferences();
        if (sessionExpired) {
            String login = prefs.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
            String secret = prefs.getString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, "");
            // Renewed with the stored login and secret and without the token, which may no longer
            // be accepted.
            UserApiResult result = callUserApi("login", GBApiUserRequestUtils.getHttpParamsForLogin(login, secret), false);
            if (result.isOk()) {
                storeSession(result.json, login, secret);
            } else if (result.httpCode >= 400) {
                doLocalLogout();
            }
            return;
        }

        // Within the session time the user is only refreshed, using the stored token.
        UserApiResult result = callUserApi("getUser", GBApiUserRequestUtils.getHttpParamsForGetuser(GBAppApiUser.instance().getGBUserId()), true);
        if (result.isOk()) {
            refreshUser(result.json);
        } else if (result.httpCode == 401 || result.httpCode == 404) {
            // Session closed on the server or account deleted
            doLocalLogout();
        }
    }

    // INTERNALS
    // ---------------------------------------------------------------------------------------------

    private static SharedPreferences getPreferences() {
        // The file name starts with the prefix from GBApplication.getSandboxDirPrefix(), so each
        // prefix keeps its own login, secret, token and timestamp.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    private boolean isSessionExpired() {
        long lastConnection = getPreferences().getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0);
        // The session time setting is counted in hours: 24 gives 86400 seconds. With no stored
        // connection time the default is 0, so any current time exceeds it and the session counts
        // as expired.
        long sessionSeconds = Settings.getGbsettingsLoginSessiontime() * 3600L;
        // Both sides are in seconds, matching the timestamp written by storeSession.
        return (System.currentTimeMillis() / 1000) - lastConnection > sessionSeconds;
    }

    private void restoreUserFromCache() {
        // Anything that is not a GBAppApiUser, including a missing cache entry, leaves the user
        // unchanged.
        Object cached = mUserCache.getObject(CACHE_USER_FILENAME);
        if (cached instanceof GBAppApiUser) {
            GBAppApiUser.instance().restoreFromCache((GBAppApiUser) cached);
        }
    }

    private void saveUserInCache() {
        // Saves the singleton itself, which restoreUserFromCache reads back.
        mUserCache.saveObject(GBAppApiUser.instance(), CACHE_USER_FILENAME);
    }

    /**
     * A login or sign-up answer: {"stat":"ok","user":{...},"X-User-Token":"...","secret":"..."}.
     */
    private void storeSession(JSONObject json, String login, String password) {
        JSONObject user = json.optJSONObject("user");
        // An answer without a user object stores nothing, while the calling task still reports
        // success.
        if (user == null) {
            return;
        }
        GBAppApiUser.instance().refreshUserFromJson(user);
        saveUserInCache();

        // The login is stored as the server returns it, else as typed. For example, an answer
        // without "login" keeps what the user entered.
        String validLogin = user.optString("login", login);
        // The token comes from the "X-User-Token" field, then "token", else it is empty.
        // callUserApi sends no header for an empty token.
        String token = json.optString(PREF_USER_TOKEN, json.optString("token", ""));
        SharedPreferences.Editor editor = getPreferences().edit();
        if (Utils.isStringValid(validLogin)) {
            editor.putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, validLogin);
        }
        // The secret comes from the answer's "secret", then the given password, then the empty
        // string. doGetuserSynchronously logs in again with it when the session runs out.
        editor.putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, json.optString("secret", password != null ? password : ""));
        editor.putString(PREF_USER_TOKEN, token);
        // Seconds since the epoch; isSessionExpired measures the session age from this value.
        editor.putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis() / 1000);
        editor.apply();

        // A new session cancels any earlier skip.
        mHasSkipped = false;
    }

    private void refreshUser(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        // Only updates an existing session and never signs a user in, so an answer that arrives
        // after a local logout changes nothing.
        if (user != null && GBAppApiUser.instance().isValid()) {
            GBAppApiUser.instance().refreshUserFromJson(user);
            saveUserInCache();
        }
    }

    /**
     * Blocking POST to the user API. The session token is sent when authenticated is true.
     */
    private UserApiResult callUserApi(String action, Map<String, String> params, boolean authenticated) {
        UserApiResult result = new UserApiResult();
        Map<String, String> headers = new HashMap<String, String>();
        // Without a stored token, the request goes out with no token header even when
        // authenticated is true.
        if (authenticated) {
            String token = getPreferences().getString(PREF_USER_TOKEN, "");
            if (Utils.isStringValid(token)) {
                headers.put(PREF_USER_TOKEN, token);
            }
        }
        try {
            HttpResult httpResult = GBNetworkManager.instance().post(USER_API_URL + action, params, headers, USER_API_TIMEOUT);
            result.httpCode = httpResult.getHTTPCode();
            if (httpResult.getDownloadStream() != null) {
                // The body is read in full. A body that is not JSON is logged, json stays null,
                // and the result fails.
                String body = Utils.getTextFromStream(httpResult.getDownloadStream());
                try {
                    result.json = new JSONObject(body);
                } catch (Exception e) {
                    GBLog.w(TAG, "User API " + action + " answered no JSON: " + body);
                }
            }
            // Success needs a 2xx code, a JSON body, and a "stat" that is "ok" in any case or
            // absent. Example: a 200 answer with stat "fail" and err "Wrong password" is not ok,
            // and its message is "Wrong password" unless language_key maps to a translation.
            result.ok = httpResult.is2XX() && result.json != null && "ok".equalsIgnoreCase(result.json.optString("stat", "ok"));
            if (!result.ok && result.json != null) {
                String fallback = result.json.optString("err", Languages.getSomethingWrongHappened());
                // The language_key is looked up in the current language, with err or the generic
                // text as the fallback.
                result.errorMessage = Languages.getString(Languages.getCurrentLanguage(), result.json.optString("language_key", null), fallback);
            }
        } catch (Exception e) {
            // After an exception, ok stays false, errorMessage stays null and httpCode may still
            // be -1, so the task shows the generic toast.
            GBLog.e(TAG, "Error while calling user API " + action, e);
        }
        return result;
    }

    /**
     * Sends the photo of the signed-in user; the user object of the answer replaces the stored
     * one.
     */
    private UserApiResult uploadPhoto(String photoPath) {
        UserApiResult result = callUserApi("updatePhoto",
                GBApiUserRequestUtils.getHttpParamsForUpdatephoto(GBAppApiUser.instance().getGBUserId(), photoPath), true);
        if (result.isOk()) {
            refreshUser(result.json);
        }
        return result;
    }

    private void startProgressDialog(Context context) {
        // Only an Activity that is not finishing can host the dialog; with any other context the
        // request runs without one.
        if (mProgressDialog == null && context instanceof Activity && !((Activity) context).isFinishing()) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            // The back button cannot close it while the request runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared only when the dismissed dialog is still the current
                    // one, so dismissing an older dialog does not drop a newer one.
                    if (mProgressDialog == dialog) {
                        mProgressDialog = null;
                    }
                }
            });
        }
    }

    private void stopProgressDialog() {
        // Dismiss may throw once the window is gone. The field is cleared either way, so the next
        // task can create a fresh dialog.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Progress dialog already detached");
        }
        mProgressDialog = null;
    }

    /**
     * Answer of one user API call.
     */
    private static class UserApiResult {
        /**
         * -1 means no HTTP answer was received.
         */
        int httpCode = -1;
        /**
         * Null when there is no body or the body is not JSON.
         */
        JSONObject json;
        boolean ok = false;
        /**
         * Set only on failure, either from the answer or by a request override. Null leads to the
         * generic toast.
         */
        String errorMessage;

        boolean isOk() {
            return ok;
        }
    }

    /**
     * One user API request: progress dialog while it runs, state stored in the background on
     * success, error toast and listener on the main thread.
     */
    private abstract class UserRequestTask extends AsyncTask<Void, Void, UserApiResult> {

        /**
         * The API path appended to the base URL when a request passes it to callUserApi.
         */
        protected final String mAction;
        /**
         * Login and password are read by storeSession when the kind is SESSION.
         */
        protected final String mLogin;
        protected final String mPassword;
        private final Context mContext;
        private final ResponseKind mKind;
        private final String mPhotoPath;
        private final GBApiUserListener mListener;

        UserRequestTask(Context context, String action, ResponseKind kind, String login, String password, String photoPath,
                        GBApiUserListener listener) {
            mContext = context;
            mAction = action;
            mKind = kind;
            mLogin = login;
            mPassword = password;
            mPhotoPath = photoPath;
            mListener = listener;
        }

        /**
         * Runs on the background thread and must return a non-null result, since doInBackground
         * and onPostExecute read it without a check.
         */
        protected abstract UserApiResult request();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before request() starts.
            startProgressDialog(mContext);
        }

        @Override
        protected UserApiResult doInBackground(Void... params) {
            UserApiResult result = request();
            if (result.isOk()) {
                // These side effects run in the background before onPostExecute, so the listener
                // already sees the stored state.
                switch (mKind) {
                    case SESSION:
                        storeSession(result.json, mLogin, mPassword);
                        break;
                    case USER:
                        refreshUser(result.json);
                        break;
                    case LOGOUT:
                        doLocalLogout();
                        break;
                    case NONE:
                    default:
                        break;
                }
                // The photo is sent only after a successful request and only while a user is
                // signed in, so after a LOGOUT kind it is skipped. A failed upload is only logged,
                // and the listener still gets success.
                if (Utils.isStringValid(mPhotoPath) && GBAppApiUser.instance().isValid()) {
                    UserApiResult photoResult = uploadPhoto(mPhotoPath);
                    if (!photoResult.isOk()) {
                        GBLog.w(TAG, "Profile photo not sent, code " + photoResult.httpCode);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(UserApiResult result) {
            // The dialog is closed for both outcomes before the listener runs.
            stopProgressDialog();
            if (result.isOk()) {
                if (mListener != null) {
                    mListener.onRequestSuccess();
                }
            } else {
                String message = Utils.isStringValid(result.errorMessage) ? result.errorMessage : Languages.getSomethingWrongHappened();
                Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onRequestFailed();
                }
            }
        }
    }
}
