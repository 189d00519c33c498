/*
 * Resolves user-facing texts by key. Each getter passes a key and an English fallback to get,
 * which looks the key up in the language object from getCurrentLanguage. That object comes from
 * DataManager.instance().getLanguage(Settings.getLang()) and is kept in static fields under the
 * class lock. It is reloaded only after invalidateLanguage has cleared it or when a different data
 * manager instance is current. getString turns a missing language, key or non-text value into the
 * fallback, so the getters return a non-null string whatever the file holds.
 */
package com.obvizo.v2.core.data.languages;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.Locale;

/**
 * Texts of the app in its language. They come from the language file that DataManager downloads
 * and saves as "<code>__json" (keyed by the getter names without "get"); every getter falls back
 * to a built-in English text, since start-up reads some of them before any language file exists.
 */
public class Languages {

    private static final String TAG = Languages.class.getSimpleName();

    /**
     * Language read from the data manager, kept until invalidateLanguage() or until the data
     * manager is replaced (another app opened).
     */
    private static JsonNode sLanguage;
    /**
     * Compared by reference, so any new object from DataManager.instance() forces a reload, even
     * one that would read the same file.
     */
    private static IDataManager sLanguageOwner;
    /**
     * Kept apart from sLanguage being null, so a missing language file is remembered as null
     * rather than read again on every getter call.
     */
    private static boolean sLoaded = false;

    /**
     * Language object of the app's language, null when none has been downloaded yet.
     */
    public static synchronized JsonNode getCurrentLanguage() {
        // The data manager is fetched on every call, so the owner check notices a replaced
        // instance at the next text lookup.
        IDataManager dataManager = DataManager.instance();
        // Settings.getLang() is read only in this branch, so a changed language setting is not
        // seen until invalidateLanguage() or a new data manager leads here.
        if (!sLoaded || sLanguageOwner != dataManager) {
            sLanguage = dataManager.getLanguage(Settings.getLang());
            sLanguageOwner = dataManager;
            // Set even when getLanguage returned null, so the getters stay on their English
            // fallbacks until the cache is invalidated. All three fields change together under the
            // class lock.
            sLoaded = true;
        }
        return sLanguage;
    }

    /**
     * Drops the cached language, so the next getter reads the saved file again.
     */
    public static synchronized void invalidateLanguage() {
        sLanguage = null;
        sLanguageOwner = null;
        sLoaded = false;
    }

    /**
     * Text of the key in the given language, or the fallback when the language, the key or its
     * text is missing.
     */
    public static String getString(JsonNode lang, String key, String fallback) {
        // A null key is treated like a missing one instead of reaching lang.get.
        if (lang == null || key == null) {
            return fallback;
        }
        JsonNode value = lang.get(key);
        // Objects and arrays are rejected, since asText on them gives an empty string. Numbers and
        // booleans pass and come back as text; for example, 5 gives "5".
        if (value == null || value.isNull() || value.isContainerNode()) {
            return fallback;
        }
        String text = value.asText();
        // An empty translation counts as missing: {"Cancel": ""} yields the fallback "Cancel", not
        // an empty label.
        return (text != null && text.length() > 0) ? text : fallback;
    }

    /**
     * Every plain getter goes through here, so each call takes the class lock once, through
     * getCurrentLanguage.
     */
    private static String get(String key, String fallback) {
        return getString(getCurrentLanguage(), key, fallback);
    }

    /**
     * Title of a tab or filter entry ("all", ...).
     */
    public static String getTabText(String key) {
        // Upper-cases only the first character, with Locale.US, so "all" gives key "TabAll" and
        // fallback "All". An empty key gives key "Tab" and fallback "", and a null key throws on
        // length().
        String fallback = key.length() > 0 ? key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1) : key;
        return get("Tab" + fallback, fallback);
    }

    /**
     * Asks for the profile address of a social account; [X] is the service name.
     */
    public static String getProfileAccountWithType(String service) {
        // String.replace swaps every [X] in the translated or fallback text. A null service
        // removes the marker instead of printing "null".
        return get("ProfileAccountWithType", "Enter the address of your [X] profile").replace("[X]", service != null ? service : "");
    }

    public static String getAccountWillBeDeleted() {
        return get("AccountWillBeDeleted", "Your account and all its data will be deleted. Do you want to continue?");
    }

    public static String getAddDescription() {
        return get("AddDescription", "Add a description");
    }

    public static String getAddYourPhoto() {
        return get("AddYourPhoto", "Add your photo");
    }

    public static String getAddress() {
        return get("Address", "Address");
    }

    public static String getAddressLine2() {
        return get("AddressLine2", "Address line 2");
    }

    public static String getAgoDays() {
        // The [X] marker stays in the text for the caller to fill with the count. One-unit forms
        // such as AgoOneHour have their own keys and no marker.
        return get("AgoDays", "[X] days ago");
    }

    public static String getAgoHours() {
        return get("AgoHours", "[X] hours ago");
    }

    public static String getAgoMinutes() {
        return get("AgoMinutes", "[X] minutes ago");
    }

    public static String getAgoMonths() {
        return get("AgoMonths", "[X] months ago");
    }

    public static String getAgoNow() {
        return get("AgoNow", "Just now");
    }

    public static String getAgoOneHour() {
        return get("AgoOneHour", "1 hour ago");
    }

    public static String getAgoOneMinute() {
        return get("AgoOneMinute", "1 minute ago");
    }

    public static String getAgoOneMonth() {
        return get("AgoOneMonth", "1 month ago");
    }

    public static String getAgoOneYear() {
        return get("AgoOneYear", "1 year ago");
    }

    public static String getAgoSeconds() {
        return get("AgoSeconds", "A few seconds ago");
    }

    public static String getAgoYears() {
        return get("AgoYears", "[X] years ago");
    }

    public static String getAgoYesterday() {
        return get("AgoYesterday", "Yesterday");
    }

    /**
     * Keys are looked up exactly as written, so a language file must use this spelling for the
     * translation to be found.
     */
    public static String getAgreeWithTermsOfSerfice() {
        return get("AgreeWithTermsOfSerfice", "By signing up, you agree to the Terms of Service");
    }

    public static String getAllowPush() {
        return get("AllowPush", "Allow notifications");
    }

    public static String getAllowUsersToContactMe() {
        return get("AllowUsersToContactMe", "Allow other users to contact me");
    }

    public static String getAndroidVersion() {
        return get("AndroidVersion", "Android version");
    }

    public static String getAppVersion() {
        return get("AppVersion", "App version");
    }

    public static String getAreYourSureReward() {
        return get("AreYourSureReward", "Are you sure you want to use this reward now?");
    }

    public static String getArticleInfosContentType() {
        // Returns a pattern, not finished text: [DATE] and [AUTHOR] stay for the caller to
        // replace, in whatever order the translation puts them.
        return get("ArticleInfosContentType", "[DATE] - [AUTHOR]");
    }

    public static String getArticleSubtitle() {
        return get("ArticleSubtitle", "[DATE] - [AUTHOR]");
    }

    public static String getArticleTemplateHTML() {
        // HTML wrapper whose [CONTENT] marker receives the body. The sound and video templates
        // below share the same fallback markup under their own keys.
        return get("ArticleTemplateHTML", "<div class=\"content\">[CONTENT]</div>");
    }

    public static String getAuthor() {
        return get("Author", "Your name");
    }

    public static String getBrowseWebsite() {
        return get("BrowseWebsite", "Browse website");
    }

    public static String getBuyTicket() {
        return get("BuyTicket", "Buy a ticket");
    }

    public static String getCache() {
        return get("Cache", "Cache");
    }

    public static String getCacheFilesHaveBeenRemoved() {
        return get("CacheFilesHaveBeenRemoved", "Cache files have been removed");
    }

    public static String getCancel() {
        return get("Cancel", "Cancel");
    }

    public static String getChangeWillTakeEffect() {
        return get("ChangeWillTakeEffect", "The change will take effect at the next launch");
    }

    public static String getCheckin() {
        return get("Checkin", "Check in");
    }

    public static String getChoosePushNotifications() {
        return get("ChoosePushNotifications", "Choose the notifications you want to receive");
    }

    public static String getCity() {
        return get("City", "City");
    }

    public static String getCleanCache() {
        return get("CleanCache", "Clean cache");
    }

    public static String getClubCard() {
        return get("ClubCard", "Club card");
    }

    public static String getCodeAddedToClipboard() {
        return get("CodeAddedToClipboard", "The code has been copied to the clipboard");
    }

    public static String getComeBackLater() {
        return get("ComeBackLater", "Come back later!");
    }

    public static String getCommentNotPosted() {
        return get("CommentNotPosted", "Your comment could not be posted");
    }

    public static String getCommentPostTitle() {
        return get("CommentPostTitle", "Post a comment");
    }

    public static String getCommentPosted() {
        return get("CommentPosted", "Your comment has been posted");
    }

    public static String getCommentsPostedOn() {
        // Both [DATE] and [HOUR] are left in the text for the caller.
        return get("CommentsPostedOn", "Posted on [DATE] at [HOUR]");
    }

    public static String getCommentsTitle() {
        return get("CommentsTitle", "Comments");
    }

    public static String getConfirm() {
        return get("Confirm", "Confirm");
    }

    public static String getConnect() {
        // Shares the fallback "Log in" with getLogin but reads its own key, so the two can be
        // translated differently.
        return get("Connect", "Log in");
    }

    public static String getContactRules() {
        return get("ContactRules", "Other users can send you messages");
    }

    public static String getContactSupport() {
        return get("ContactSupport", "Contact support");
    }

    public static String getCredits() {
        return get("Credits", "Credits");
    }

    public static String getDefaultLink() {
        return get("DefaultLink", "a link");
    }

    public static String getDeleteAccount() {
        return get("DeleteAccount", "Delete my account");
    }

    public static String getDistances() {
        return get("Distances", "Distances");
    }

    public static String getDownloadInProgress() {
        return get("DownloadInProgress", "Download in progress");
    }

    public static String getEdit() {
        return get("Edit", "Edit");
    }

    public static String getEmail() {
        return get("Email", "Email");
    }

    public static String getEnterAndConfirmNewPass() {
        return get("EnterAndConfirmNewPass", "Enter and confirm your new password");
    }

    public static String getEnterCurrentPass() {
        return get("EnterCurrentPass", "Enter your current password");
    }

    public static String getEnterText() {
        return get("EnterText", "Enter your text");
    }

    public static String getEnvoyer() {
        return get("Envoyer", "Send");
    }

    public static String getErrorTitle() {
        return get("ErrorTitle", "Error");
    }

    public static String getEventDescriptionTitle() {
        return get("EventDescriptionTitle", "Description");
    }

    public static String getEventInfostrip() {
        return get("EventInfostrip", "Directions");
    }

    public static String getEventSubtitlePatternAdressOnly() {
        // The fallback is the bare [ADDRESS] marker, so without a translation the result is only
        // what the caller puts in its place.
        return get("EventSubtitlePatternAdressOnly", "[ADDRESS]");
    }

    public static String getExpiresOnDate() {
        return get("ExpiresOnDate", "Expires on [DATE]");
    }

    public static String getFakeText1() {
        // Each of the thirteen FakeText keys has its own getter and fallback sentence. This class
        // offers no indexed lookup for them.
        return get("FakeText1", "Welcome! Notifications will appear here.");
    }

    public static String getFakeText2() {
        return get("FakeText2", "New content is available in the app.");
    }

    public static String getFakeText3() {
        return get("FakeText3", "Don't miss our latest news.");
    }

    public static String getFakeText4() {
        return get("FakeText4", "A new event has been added.");
    }

    public static String getFakeText5() {
        return get("FakeText5", "Thank you for using our app!");
    }

    public static String getFakeText6() {
        return get("FakeText6", "Check out our new offers.");
    }

    public static String getFakeText7() {
        return get("FakeText7", "Our opening hours have changed.");
    }

    public static String getFakeText8() {
        return get("FakeText8", "A new video is online.");
    }

    public static String getFakeText9() {
        return get("FakeText9", "A new photo gallery is online.");
    }

    public static String getFakeText10() {
        return get("FakeText10", "A new podcast episode is available.");
    }

    public static String getFakeText11() {
        return get("FakeText11", "Special offer this week only.");
    }

    public static String getFakeText12() {
        return get("FakeText12", "See you soon!");
    }

    public static String getFakeText13() {
        return get("FakeText13", "Stay tuned for more news.");
    }

    public static String getFavorites() {
        return get("Favorites", "Favorites");
    }

    public static String getFileInCache() {
        return get("FileInCache", "File in cache");
    }

    public static String getFinish() {
        return get("Finish", "Done");
    }

    public static String getFirstToComment() {
        return get("FirstToComment", "Be the first to comment!");
    }

    public static String getFollow() {
        return get("Follow", "Follow");
    }

    public static String getFollowers() {
        return get("Followers", "Followers");
    }

    public static String getFollowing() {
        return get("Following", "Following");
    }

    public static String getForceUpdate() {
        return get("ForceUpdate", "Force update");
    }

    public static String getForgotPassword() {
        return get("ForgotPassword", "Forgot your password?");
    }

    public static String getGB_DATEHOUR() {
        // The GB_ keys hold format patterns rather than words. The fallback HH:mm uses 24-hour
        // hours and two-digit minutes in the usual Java pattern letters.
        return get("GB_DATEHOUR", "HH:mm");
    }

    public static String getGB_DATELOCALE() {
        // The fallback is a locale code in language_COUNTRY form. It is returned as a plain string
        // and not parsed here.
        return get("GB_DATELOCALE", "en_US");
    }

    public static String getGB_DATETXT1() {
        // The fallback spells out weekday, day, month name and four-digit year. The other
        // GB_DATETXT keys give shorter or reordered variants.
        return get("GB_DATETXT1", "EEEE d MMMM yyyy");
    }

    public static String getGB_DATETXT2() {
        return get("GB_DATETXT2", "d MMMM yyyy");
    }

    public static String getGB_DATETXT3() {
        return get("GB_DATETXT3", "d MMM yyyy");
    }

    public static String getGB_DATETXT4() {
        return get("GB_DATETXT4", "MMMM d, yyyy");
    }

    public static String getGB_DATETXT5() {
        // The only all-numeric fallback pattern, ordered month, day, two-digit year.
        return get("GB_DATETXT5", "MM/dd/yy");
    }

    public static String getGB_DATETXT6() {
        return get("GB_DATETXT6", "MMM d");
    }

    public static String getGB_DATETXT7() {
        return get("GB_DATETXT7", "MMMM yyyy");
    }

    public static String getGB_DATETXT8() {
        return get("GB_DATETXT8", "EEE d MMM");
    }

    public static String getGeneralInfo() {
        return get("GeneralInfo", "General information");
    }

    public static String getInKilometers() {
        return get("InKilometers", "In kilometers");
    }

    public static String getInMiles() {
        return get("InMiles", "In miles");
    }

    public static String getLike() {
        return get("Like", "Like");
    }

    public static String getLikeThis() {
        return get("LikeThis", "people like this");
    }

    public static String getLogin() {
        return get("Login", "Log in");
    }

    public static String getLogout() {
        return get("Logout", "Log out");
    }

    public static String getModel() {
        return get("Model", "Model");
    }

    public static String getModify() {
        // Same fallback as getEdit ("Edit"), under a different key.
        return get("Modify", "Edit");
    }

    public static String getMyAccount() {
        return get("MyAccount", "My account");
    }

    public static String getMyGifts() {
        return get("MyGifts", "My gifts");
    }

    public static String getName() {
        return get("Name", "Name");
    }

    public static String getNewPassword() {
        return get("NewPassword", "New password");
    }

    public static String getNextStep() {
        return get("NextStep", "Next");
    }

    public static String getNo() {
        return get("No", "No");
    }

    public static String getNoCouponSaved() {
        return get("NoCouponSaved", "You have no saved coupons");
    }

    public static String getNoCouponsAvailable() {
        return get("NoCouponsAvailable", "No coupons available");
    }

    public static String getNoFavouriteText() {
        return get("NoFavouriteText", "You have no favorites yet");
    }

    public static String getNoRedeemedForTheMoment() {
        return get("NoRedeemedForTheMoment", "Nothing redeemed for the moment");
    }

    public static String getNoSpecialCharactersAndSpacesAllowed() {
        return get("NoSpecialCharactersAndSpacesAllowed", "No special characters or spaces allowed");
    }

    public static String getNotYetRegistred() {
        return get("NotYetRegistred", "Not registered yet?");
    }

    public static String getNothingToRedeem() {
        return get("NothingToRedeem", "Nothing to redeem");
    }

    public static String getNotifMedia() {
        return get("NotifMedia", "Media");
    }

    public static String getNotifMessages() {
        return get("NotifMessages", "Messages");
    }

    public static String getNotifNoCategorie() {
        return get("NotifNoCategorie", "Notifications");
    }

    public static String getOk() {
        return get("Ok", "OK");
    }

    public static String getOldPassword() {
        return get("OldPassword", "Old password");
    }

    public static String getOr() {
        return get("Or", "or");
    }

    public static String getOtherTitle() {
        return get("OtherTitle", "More");
    }

    public static String getPassNotTheSame() {
        return get("PassNotTheSame", "The passwords do not match");
    }

    public static String getPassword() {
        return get("Password", "Password");
    }

    public static String getPhotoDetailTitle() {
        // [CURRENT] and [TOTAL] are left for the caller; for the third of ten photos the replaced
        // fallback reads "3 of 10".
        return get("PhotoDetailTitle", "[CURRENT] of [TOTAL]");
    }

    public static String getPluginAlertSMSTitle() {
        return get("PluginAlertSMSTitle", "Send a text message to");
    }

    public static String getPluginChoosePicture() {
        return get("PluginChoosePicture", "Choose a picture");
    }

    public static String getPopupAskLaterText() {
        return get("PopupAskLaterText", "Ask me later");
    }

    public static String getPopupLikeText() {
        return get("PopupLikeText", "Do you like this app?");
    }

    public static String getPopupRateText() {
        return get("PopupRateText", "Would you like to rate this app?");
    }

    public static String getPostTitle() {
        return get("PostTitle", "Post");
    }

    public static String getPostalOrZipCode() {
        return get("PostalOrZipCode", "Postal or ZIP code");
    }

    public static String getPullToRefreshLoading() {
        return get("PullToRefreshLoading", "Loading...");
    }

    public static String getPunches() {
        return get("Punches", "Punches");
    }

    public static String getPunchesCantBeValidated() {
        return get("PunchesCantBeValidated", "Your punch cannot be validated");
    }

    public static String getPunchesProgressionTemplate() {
        // With 4 punches out of 10, replacing [PROGRESS] and [TOTAL] in the fallback gives "4/10".
        return get("PunchesProgressionTemplate", "[PROGRESS]/[TOTAL]");
    }

    public static String getPunchesUntilTemplate() {
        // [PUNCHES] is left for the caller to fill with the number of punches still needed.
        return get("PunchesUntilTemplate", "[PUNCHES] punches until your reward");
    }

    public static String getPush() {
        return get("Push", "Notifications");
    }

    public static String getPushNotifications() {
        return get("PushNotifications", "Push notifications");
    }

    public static String getQRCodeConfirmOpenURL() {
        return get("QRCodeConfirmOpenURL", "Do you want to open this link?");
    }

    public static String getRecommendApp() {
        return get("RecommendApp", "Recommend this app");
    }

    public static String getRedeem() {
        return get("Redeem", "Redeem");
    }

    public static String getRedeemNow() {
        return get("RedeemNow", "Redeem now");
    }

    public static String getRedeemedOnDate() {
        return get("RedeemedOnDate", "Redeemed on [DATE]");
    }

    public static String getRefineResults() {
        return get("RefineResults", "Refine results");
    }

    public static String getRegister() {
        // getRegister and getSignup read different keys with the same fallback "Sign up".
        return get("Register", "Sign up");
    }

    public static String getRemoveFileOrFavorite() {
        return get("RemoveFileOrFavorite", "Do you want to remove the downloaded file only, or the favorite too?");
    }

    public static String getRetour() {
        return get("Retour", "Back");
    }

    public static String getSandboxFeatureDisabled() {
        return get("SandboxFeatureDisabled", "This feature is disabled in test mode");
    }

    public static String getSave() {
        return get("Save", "Save");
    }

    public static String getScanQrcode() {
        return get("ScanQrcode", "Scan a QR code");
    }

    public static String getScanSuccessful() {
        return get("ScanSuccessful", "Scan successful!");
    }

    public static String getSearchNoresult() {
        return get("SearchNoresult", "No results");
    }

    public static String getSearchPlaceholder() {
        return get("SearchPlaceholder", "Search");
    }

    public static String getSendMail() {
        return get("SendMail", "Send an email");
    }

    public static String getSettings() {
        return get("Settings", "Settings");
    }

    public static String getShare() {
        return get("Share", "Share");
    }

    public static String getSharedLink() {
        // [LINK] stays in the text for the caller to replace.
        return get("SharedLink", "shared [LINK]");
    }

    public static String getSignup() {
        return get("Signup", "Sign up");
    }

    public static String getSkip() {
        return get("Skip", "Skip");
    }

    public static String getSomethingWrongHappened() {
        return get("SomethingWrongHappened", "Something went wrong. Please try again.");
    }

    public static String getSorryYourPositionNotRetrieved() {
        return get("SorryYourPositionNotRetrieved", "Sorry, your position could not be retrieved");
    }

    public static String getSoundSubtitle() {
        // The fallback is only [DATE], so without a translation the subtitle is just the date the
        // caller substitutes.
        return get("SoundSubtitle", "[DATE]");
    }

    public static String getSoundTemplateHTML() {
        return get("SoundTemplateHTML", "<div class=\"content\">[CONTENT]</div>");
    }

    public static String getSpacesNotAllowed() {
        return get("SpacesNotAllowed", "Spaces are not allowed");
    }

    public static String getStateOrRegion() {
        return get("StateOrRegion", "State or region");
    }

    public static String getSubmitPhoto() {
        return get("SubmitPhoto", "Send a photo");
    }

    public static String getSubmitText() {
        return get("SubmitText", "Send a text");
    }

    public static String getSubmitVideo() {
        return get("SubmitVideo", "Send a video");
    }

    public static String getSuccessTitle() {
        return get("SuccessTitle", "Success");
    }

    public static String getTheCouponHadBeenRedeemed() {
        // [TITLE] marks where the caller puts the coupon name.
        return get("TheCouponHadBeenRedeemed", "The coupon [TITLE] has been redeemed");
    }

    public static String getTooManyPunchesAttemps() {
        return get("TooManyPunchesAttemps", "Too many punch attempts. Please try again later.");
    }

    public static String getTweetsString() {
        return get("TweetsString", "Tweets");
    }

    public static String getUnauthorized() {
        return get("Unauthorized", "Restricted access");
    }

    public static String getUsePhotoInstructions() {
        return get("UsePhotoInstructions", "Take a photo or choose one from your gallery");
    }

    public static String getUseVideoInstructions() {
        return get("UseVideoInstructions", "Record a video or choose one from your gallery");
    }

    public static String getUserNameOrEmail() {
        return get("UserNameOrEmail", "Username or email");
    }

    public static String getUsername() {
        return get("Username", "Username");
    }

    public static String getVideoTemplateHTML() {
        return get("VideoTemplateHTML", "<div class=\"content\">[CONTENT]</div>");
    }

    public static String getWriteDetailsOfIssue() {
        return get("WriteDetailsOfIssue", "Please describe your issue:");
    }

    public static String getWriteTextInApp() {
        return get("WriteTextInApp", "Write your text in the app");
    }

    public static String getXComment() {
        // Singular and plural are separate keys. The caller picks XComment or XComments and fills
        // [X] itself.
        return get("XComment", "[X] comment");
    }

    public static String getXComments() {
        return get("XComments", "[X] comments");
    }

    public static String getYes() {
        return get("Yes", "Yes");
    }

    public static String getYouAreNotAuthorizedToAccess() {
        return get("YouAreNotAuthorizedToAccess", "You are not authorized to access this content");
    }

    public static String getYouMustAcceptTermsToSignup() {
        return get("YouMustAcceptTermsToSignup", "You must accept the terms of service to sign up");
    }

    public static String getYourAppWillUpdate() {
        // Its wording about the next launch is close to getChangeWillTakeEffect, but it reads its
        // own key.
        return get("YourAppWillUpdate", "Your app will be updated at the next launch");
    }

    public static String getYourEmailIsInvalid() {
        return get("YourEmailIsInvalid", "Your email address is invalid");
    }

    /**
     * As with every key here, a key spelled differently in the language file leaves this getter on
     * its English fallback.
     */
    public static String getYoureChekdedin() {
        return get("YoureChekdedin", "You're checked in!");
    }

}
