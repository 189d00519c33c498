/*
 * Routes a link string to the matching destination: a detail screen for one item, a section
 * screen, the in-app or device browser, the app root, or a phone, mail or SMS action.
 * launchInternalLinkChecking sorts a URL by its prefix and query parameters, and either navigates
 * at once or asks DataManager for an item. The result of that request comes back through
 * itemRetrieved or itemNotRetrieved. Those callbacks read the activity, listener, section id and
 * URL stored by the most recent launch call, so a launch must come before any callback. A newer
 * launch overwrites that state even while an earlier request is still pending.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBUser;
import com.obvizo.v2.models.GBVideo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * @class GBLinksManager
 *
 *        This class is called to manage all the link launched on buttons or in content pages
 *
 */
public class GBLinksManager implements IDataManager.OneItemListener {
    private static final String TAG = GBLinksManager.class.getSimpleName();

    public interface DeepLinkListener {
        void onDeepLinkingFailed(String url);
    }

    private static GBLinksManager instance;

    /**
     * Held weakly, so a stored screen or listener can still be garbage collected; every navigation
     * step checks get() for null and then does nothing.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<DeepLinkListener> mDeepLinkListenerRef;
    /**
     * Static fields shared by all callers and reset only when the singleton is first created. Each
     * launch that fetches an item sets the section id, and isSectionTypeValid later checks the
     * returned item against it.
     */
    private static String mSectionIdItem;
    private static String mUrl;
    /**
     * Copied from the last launch call; navigateToItem uses it to mark the detail intent as coming
     * from outside the app.
     */
    private boolean mFromOutsideTheApp = false;

    private GBLinksManager() {

    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static GBLinksManager instance() {
        if (instance == null) {
            instance = new GBLinksManager();
            mSectionIdItem = null;
            mUrl = null;
        }
        return instance;
    }

    /**
     * Launch the internal link checking
     *
     * @param fromOutsideTheApp variable used to distinguish the launching scenario
     *
     */
    public boolean launchInternalLinkChecking(final Activity fromActivity, final DeepLinkListener deepLinkCallback, String fullUrl, String sectionId, boolean fromOutsideTheApp) throws UnsupportedEncodingException {
        // Stored before any branch because the item path may call itemRetrieved synchronously, and
        // that call reads these fields.
        mFromOutsideTheApp = fromOutsideTheApp;

        mActivityRef = new WeakReference<Activity>(fromActivity);
        mDeepLinkListenerRef = new WeakReference<DeepLinkListener>(deepLinkCallback);

        // Kept even when the link is not handled, so a later failed item lookup reports this URL
        // to the listener.
        mUrl = fullUrl;
        if (fullUrl != null && fullUrl.length() != 0) {
            if (fullUrl.startsWith(CommonConstants.APP_ARTICLE_INDEXING_BASE)) {
                // The part after the indexing base must be exactly "section/item". For example
                // "12/345" splits into ["12","345"]. A trailing slash still gives two parts,
                // because split drops trailing empty strings. "12/345/x" gives three parts, so the
                // method ends with false.
                String[] urlElements = fullUrl.substring(CommonConstants.APP_ARTICLE_INDEXING_BASE.length()).split("/");

                if (urlElements.length == 2 && urlElements[0].length() > 0 && urlElements[1].length() > 0) {
                    mSectionIdItem = urlElements[0];
                    // Cached articles are keyed by "article" plus the item id, for example
                    // "article345". A cache hit avoids the network request.
                    GBItem articleInCache = DataManager.instance().getItemByIdInCache("article"+urlElements[1]);
                    if (articleInCache != null) {
                         this.itemRetrieved(articleInCache);
                    } else {
                        DataManager.instance().getItemById(this, urlElements[0], urlElements[1], null);
                    }
                    // Returns true even though the fetch may still be running; the navigation or
                    // failure happens later in a callback.
                    return true;
                }
            } else if (fullUrl.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                    || fullUrl.startsWith("obvizo://")
                    || (Settings.getBaseUrl() != null && fullUrl.startsWith(Settings.getBaseUrl()))
                    || (Settings.getMobileUrl() != null && fullUrl.startsWith(Settings.getMobileUrl()))
                    || (Settings.getGbsettingsSectionBaseUrl(sectionId) != null && fullUrl.startsWith(Settings.getGbsettingsSectionBaseUrl(sectionId)))) {
                // Both values are parsed up front. The "url=" value is used only when no known
                // settings section is named in the link.
                String sectionIdInUrl = getSectionIdIfMCMSUrl(fullUrl);
                String urlToGo = getUrlByRegex(fullUrl);
                // The section id must also have settings entries; otherwise the link falls through
                // to the external-link and root tests.
                if (sectionIdInUrl != null && sectionIdInUrl.length() != 0 && Settings.getGbsettingsSections(sectionIdInUrl) != null) {
                    //GBSETTINGS SECTION ON MCMS
                    String idItem = Utils.findParamInUrl(fullUrl, ".*[?&]item=([^&]+)", null);
                    if (idItem != null && idItem.length() != 0) {
                        mSectionIdItem = sectionIdInUrl;
                        switch (Settings.getGbsettingsSectionsType(mSectionIdItem)) {
                            case USERLIST:
                                // User lists are fetched through getUser with the section found
                                // in the url, like the other types.
                                DataManager.instance().getUser(mSectionIdItem, idItem, this, fullUrl, fullUrl);
                                break;
                            default:
                                DataManager.instance().getItemById(this, mSectionIdItem, idItem, fullUrl);
                                break;
                        }
                    } else {
                        // With no item, the app goes to the linked section only when the caller
                        // has no section or a different one (compared ignoring case). A link to
                        // the current section does nothing, but still counts as handled.
                        if (!Utils.isStringValid(sectionId)) {
                            doNavigationToSection(sectionIdInUrl);
                        } else if (!sectionId.equalsIgnoreCase(sectionIdInUrl)) {
                            doNavigationToSection(sectionIdInUrl);
                        }
                    }
                    return true;
                } else if (urlToGo != null && urlToGo.length() != 0) {
                    //EXTERNAL LINK
                    boolean openInExternalBrowser = getOpenExternal(fullUrl);
                    if (openInExternalBrowser || fullUrl.startsWith("obvizo://openExternal")) {
                        openExternalBrowser(urlToGo);
                    } else {
                        //Classical in app browser
                        openInternalBrowser(sectionId, urlToGo);
                    }
                    return true;
                } else if (fullUrl.contains("root")) {
                    navigateToRoot();
                    return true;
                } else {
                    //Test the section URL without domain : for deep linking purpose
                    String urlToTest = Settings.getGbsettingsSectionBaseUrl(sectionId);
                    if (urlToTest != null && fullUrl.startsWith(urlToTest)) {
                        mSectionIdItem = sectionId;
                        DataManager.instance().getItemByUrl(this, Settings.getBaseUrl() + "/apiv3/getItemByUrl/" + sectionId + "/" + fullUrl, fullUrl);
                        return true;
                    }
                }
            }
        } else {
            return false; // the url is null (or in wrong format)
        }
        // Returning false tells the caller the link was not handled here, so it can fall back to
        // its own handling.
        return false;
    }

    /**
     * @param url  URL of the link
     * @return the section id if it is a GBSettings one and not empty, null otherwise
     */
    private String getSectionIdIfMCMSUrl(final String url) {
        // Returns null for both a missing and an empty section value, so callers need only one
        // length check.
        String sectionId = Utils.findParamInUrl(url, ".*section=([^&]+)", null);
        if (sectionId != null && sectionId.length() != 0) {
            return sectionId;
        }
        return null;
    }

    /**
     * Returns the text between "#!section_type=" and the next "&". For example
     * "a#!section_type=5&b=1" becomes "#!section_type=5", which splits on "=" into "5". It returns
     * null when no "&" follows the marker. With an empty value, for example "#!section_type=&",
     * split yields one part and the unsplit "#!section_type=" is returned.
     */
    public String getSectionTypeUrl(String url) {
        if (url != null && url.contains("#!section_type=")) {
            int start = url.indexOf("#!section_type=");
            url = url.substring(start);
            if (url != null && url.contains("&")) {
                String sectioninurl = url.substring(0, url.indexOf("&"));
                if (sectioninurl != null && sectioninurl.contains("=")) {
                    String[] tab = sectioninurl.split("=");
                    if (tab != null && tab.length > 1) {
                        sectioninurl = tab[1];
                    }
                }
                return sectioninurl;
            }
        }
        return null;
    }

    /**
     * @return the real url by decoding the content of url regex
     */
    private String getUrlByRegex(String url) {
        String result = null;

        // The link carries its target percent-encoded in the "url" parameter. It is decoded as
        // UTF-8, and a decoding error is logged and gives null, which the caller treats as "no
        // external link".
        String rawUrl = Utils.findParamInUrl(url, ".*url=([^&]+)", null);
        if (rawUrl != null && rawUrl.length() != 0) {
            try {
                result = URLDecoder.decode(rawUrl, "utf8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "problem while decoding urlToGo", e);
            }
        }

        return result;
    }

    private boolean getOpenExternal(final String url) {
        // Only a captured digit equal to "1" means open externally; a missing parameter or "0"
        // keeps the in-app browser.
        String rawOpenExternal = Utils.findParamInUrl(url, ".*[?&]external=(\\d)", null);
        boolean result = rawOpenExternal != null && rawOpenExternal.length() != 0 && rawOpenExternal.contentEquals("1");
        return result;
    }

    @Override
    public void itemRetrieved(GBItem item) {
        // A result that arrives after the screen is gone is dropped. A type that does not fit the
        // section is reported as a failure with the URL stored by the last launch.
        if (mActivityRef.get() != null) {
            if (isSectionTypeValid(item))
                navigateToItem(mSectionIdItem, item);
            else if (mUrl != null && mDeepLinkListenerRef.get() != null)
                mDeepLinkListenerRef.get().onDeepLinkingFailed(mUrl);
        }
    }

    @Override
    public void itemNotRetrieved(String url) {
        // The failure is passed on only if a listener is still reachable. A launch with a null
        // listener, such as from manageContactLink, holds a reference whose get() returns null, so
        // the failure is silently ignored.
        if (mDeepLinkListenerRef.get() != null)
            mDeepLinkListenerRef.get().onDeepLinkingFailed(url);
    }

    public boolean isSectionTypeValid(GBItem item) {
        // Checks the item against the settings type of the last stored section, so only the listed
        // section types can open a detail screen from a link.
        switch (Settings.getGbsettingsSectionsType(mSectionIdItem)) {
            case USERLIST:
                return item instanceof GBUser;
            case ARTICLE:
                return item instanceof GBArticle;
            case EVENT:
                return item instanceof GBEvent;
            case PHOTO:
                return item instanceof GBPhoto;
            case SOUND:
                return item instanceof GBSound;
            case TWITTER:
                return item instanceof GBTwitter;
            case VIDEO:
                return item instanceof GBVideo;
            case MAPS_DISTANT:
                return item instanceof GBMaps;
            default:
                //Not routable type of section
                return false;
        }
    }

    /**
     * Do the navigation on the app via sectionId : go to the concerned screen
     */
    private void doNavigationToSection(String sectionIdToGo) {
        if (mActivityRef.get() != null) {

            // check if the linkType is the ClickTo Section to call the Click to link type
            if (Settings.getGbsettingsSectionsType(sectionIdToGo) == SettingsConstants.ModuleType.CLICKTO) {
                instance().manageClickToCallLink(mActivityRef.get(), sectionIdToGo);
            } else {
                Intent homeActivityIntent = new Intent(mActivityRef.get(), HomeRootActivity.class);
                // HomeRootActivity receives the target section in the "sectionId" extra.
                homeActivityIntent.putExtra("sectionId", sectionIdToGo);
                mActivityRef.get().startActivity(homeActivityIntent);
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    /**
     * Open internal browser
     *
     * @param sectionId
     * @param url
     */
    private void openInternalBrowser(final String sectionId, final String url) {
        if (mActivityRef.get() != null) {
            Intent customBrowser = new Intent(mActivityRef.get(), CustomBrowserActivity.class);
            // The section id goes with the URL so the browser screen knows which section opened
            // it.
            customBrowser.putExtra("sectionId", sectionId);
            customBrowser.putExtra("url", url);
            mActivityRef.get().startActivity(customBrowser);
            mActivityRef.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        }
    }

    /**
     * Open external browser
     *
     * @param url Open in the default browser of the device
     */
    private void openExternalBrowser(String url) {
        if (mActivityRef.get() != null) {
            IntentUtils.doActionView(mActivityRef.get(), url);
        }
    }

    private void navigateToItem(final String sectionId, final GBItem item) {
        if (mActivityRef.get() != null) {
            // The one item is wrapped in a list and shown at position 0.
            final Intent intentToGoOn = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mActivityRef.get(), sectionId, new ArrayList<GBItem>(Arrays.asList(item)), 0, -1);
            if (intentToGoOn != null) {
                if (mFromOutsideTheApp) {
                    intentToGoOn.putExtra("isExternalDeepLink", true);
                }
                mActivityRef.get().startActivity(intentToGoOn);
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
            }
        }
    }

    /**
     * Go to the absolute link root
     */
    private void navigateToRoot() {
        if (mActivityRef.get() != null) {
            Intent rootToGo = NavigationAndDetailsFactory.getNavigationIntent(mActivityRef.get(), null);
            if (rootToGo != null) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing root screen in the task and removes
                // the screens above it, instead of stacking a new copy.
                rootToGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivityRef.get().startActivity(rootToGo);
                // The animation runs left to right, the reverse of forward navigation.
                mActivityRef.get().overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
            }
        }
    }

    /* ----------------- * ----------------- */

    /* Encapsulated the different type of manage : tel, mail, sms */

    /* ----------------- * ----------------- */

    private boolean isTelLink(Context context, String link) {
        return link.startsWith("tel:");
    }


    private void startTel(Context context, String link) {
        IntentUtils.dialNumber(context, link);
    }


    private boolean isMailLink(Context context, String link) {
        return link.startsWith("mailto:");
    }


    private void startMail(Context context, String link) {
        IntentUtils.sendMail(context, "", "", link);
    }

    private boolean isSMSLink(String link) {
        return link.startsWith("sms:");
    }

    private void startSMS(Context context, String link, String message) {
        IntentUtils.sendSMS(context, link, message);
    }

    /**
     * Links for contact block (to check if it is internal GBSETTINGS section, mailto:, tel: or external link
     *
     * @param activity the launching activity
     * @param link     the url wanted to check
     */
    public void manageContactLink(Activity activity, String link) {
        // Checked in order: tel, mailto, the app's own schemes, sms, and otherwise the in-app
        // browser. So a link is handled by the first prefix that matches.
        if (isTelLink(activity, link)) {
            startTel(activity, link);
        } else if (isMailLink(activity, link)) {
            startMail(activity, link);
        } else if (link.startsWith("obvizo://") || link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            try {
                // No listener and no current section are passed, so a failed item lookup opens
                // nothing.
                launchInternalLinkChecking(activity, null, link, null, false);
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Contact section link problem", e);
            }
        } else if (isSMSLink(link)) {
            startSMS(activity, link, "");
        } else {
            IntentUtils.startCustomBrowser(activity, link, null);
        }
    }

    /**
     * Manage the clickTo call according to the data of the section (mail, tel, internal link, external link).
     *
     * @param activity
     * @param clickToSectionId
     */
    public void manageClickToCallLink(final Activity activity, final String clickToSectionId) {
        SettingsConstants.ClickToLinkType linkType = Settings.getGbsettingsSectionsLinktype(clickToSectionId);
        // A section with no configured link does nothing, whatever its link type.
        final String link = Settings.getGbsettingsSectionsLink(clickToSectionId);
        if (link != null) {
            switch (linkType) {
                case EMAIL:
                    startMail(activity, link);
                    break;
                case TEL:
                    startTel(activity, link);
                    break;
                case INTERN:
                    try {
                        // If the internal link resolves to an item that cannot be shown, the
                        // failure callback opens the failed URL in the in-app browser. It does so
                        // only when URLUtil accepts it as a valid URL.
                        launchInternalLinkChecking(activity, new DeepLinkListener() {
                            @Override
                            public void onDeepLinkingFailed(String url) {
                                if (URLUtil.isValidUrl(url)) {
                                    IntentUtils.startCustomBrowser(activity, url, clickToSectionId);
                                }
                            }
                        }, link,
                                clickToSectionId, false);
                    } catch (UnsupportedEncodingException e) {
                        GBLog.e(TAG, "manage click to call link problem", e);
                    }
                    break;
                case EXTERN:
                    // The section's own open-external setting picks the device browser or the
                    // in-app browser, the same rule as goToCustomOrExternalWeb.
                    if (Settings.getGbsettingsSectionsOpenexternal(clickToSectionId)) {//OPEN IN EXTERNAL BROWSER
                        IntentUtils.doActionView(activity, link);
                    } else { //OPEN IN INTERNAL BROWSER
                        IntentUtils.startCustomBrowser(activity, link, clickToSectionId);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Open in a web browser according to the setting of the section
     *
     * @param url
     * @param sectionId
     */
    public void goToCustomOrExternalWeb(Activity activity, String url, String sectionId) {
        // The choice depends only on the section's settings, not on any parameter in the URL.
        if (Settings.getGbsettingsSectionsOpenexternal(sectionId)) {
            IntentUtils.doActionView(activity, url);
        } else { //OPEN IN INTERNAL BROWSER
            IntentUtils.startCustomBrowser(activity, url, sectionId);
        }
    }

}
