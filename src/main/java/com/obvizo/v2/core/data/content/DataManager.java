package com.obvizo.v2.core.data.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBApiUserRequestUtils;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemFactory;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPageInfosFactory;
import com.obvizo.v2.models.GBPageinfos;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBPush;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBUser;
import com.obvizo.v2.models.GBVideo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data manager implementation. Handles caching objects and files, and the download of settings,
 * languages and content.
 * This class is a singleton, and therefore can be accessed from anywhere inside the application
 */
public class DataManager implements IDataManager {

    //region VARS
    /**
     * Logger tag
     */
    private static final String TAG = "DataManager";

    /**
     * This class unique instance
     */
    private static IDataManager instance = null;

    /**
     * Bitmap in memory cache, for fast, simple and efficient bitmap storage.
     */
    private BitmapCache memCache = null;

    /**
     * Disk cache for app settings, ans all related files
     */
    private DiskCache settingsCache;

    /**
     * JSON Objects cache
     */
    private DiskCache itemsCache;

    /**
     * Geopushs cache
     */
    private DiskCache geopushsCache;

    /**
     * Pushs cache
     */
    private DiskCache pushsCache;

    /**
     * Disk cache for plugins data
     */
    private DiskCache pluginCache;

    /**
     * Priority blocking queue ExecutorService for download and image threads handling
     */
    private ExecutorService PRIMARY_EXECUTOR = new ThreadPoolExecutor(
            4, 4 , 10, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(1, DownloadRunnable.COMPARATOR)
            );

    /**
     * Main thread handler, used mostly for listeners callbacks
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Monitor for mPauseWork. ImageDownloadRunnable.setImageBitmap calls wait() on this lock while
     * mPauseWork is true, so any code that sets the flag back to false must also call notifyAll()
     * on this same lock, or paused workers stay blocked.
     */
    private final Object mPauseWorkLock = new Object();
    /**
     * Shared by two paths: the cache-hit branch of loadItemImage, which sets the bitmap directly,
     * and the worker, which holds it only while posting its update to mHandler. The posted
     * Runnable runs later on the main thread, outside this lock.
     */
    private final Object mUpdateUiLock = new Object();

    /**
     * Pause the images download and cache handling
     */
    protected boolean mPauseWork = false;

    /**
     * Written from executor threads by the items, users and pushs runnables: an HTTP 410 answer
     * sets it to true, and a successful delivery, from cache or network, sets it back to false.
     * Callers read it through isAppDeactivate().
     */
    private boolean isAppDeactivate = false;
    //endregion

    //region SINGLETON
    /**
     * Private constructor, creating the memory and disk caches
     */
    private DataManager() {
        // The memory cache is given a size fraction of 0.20. BitmapCache interprets that fraction,
        // and the cache itself is shared by settings images, resource images and item images.
        BitmapCache.ImageCacheParams params = new BitmapCache.ImageCacheParams();
        params.setMemCacheSizePercent(0.20f);
        this.memCache = new BitmapCache(params);
        // Each of the five disk caches is a separate directory whose name starts with
        // GBApplication.getSandboxDirPrefix(). Caches built under different prefixes therefore
        // never share files, and emptying one cache leaves the others as they are.
        itemsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "items");
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
        geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
        pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
    }

    /**
     * Get the only usable data manager instance, and create it if required.
     * @return this data manager instance
     */
    public synchronized static IDataManager instance() {
        // Creation is lazy and happens under the class lock, so two threads calling at the same
        // time still get one instance. The first call pays for building the memory cache and all
        // five disk caches.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Clears the reference without taking the class lock. The next instance() call builds a new
     * DataManager with fresh caches and a new executor, while tasks already queued on the old
     * executor keep running against the old instance and its handler.
     */
    public static void reset() {
        instance=null;
    }
    //endregion

    //region GETTERS/SETTERS

    @Override
    public boolean isAppDeactivate() {
        return isAppDeactivate;
    }

    @Override
    public void setIsAppDeactivated(boolean isAppDeactivated) {
        this.isAppDeactivate = isAppDeactivated;
    }

    //endregion

    //region SETTINGS

    /**
     * Initialize and download final settings / languages.
     * Returns to the activity the result in the {@link IDataManager.InitListener} object.
     */
    @Override
    public void init(IDataManager.InitListener initListener) {
        // Each call creates and starts a new LaunchAsyncTask, so two calls run two startups
        // against the same caches. The work runs in doInBackground, and the result reaches
        // initListener in onPostExecute on the main thread.
        new LaunchAsyncTask(initListener).execute();
    }

    // TODO : save Typeface(or settingsCache) in memory for fast retrieving
    @Override
    public Typeface getTypeface(String typefaceUrl) {
        // Builds the font straight from the settings cache file stored under this url. That file
        // is written by processSettings from the "urlFont" and "localFont" values.
        try {
            return Typeface.createFromFile(settingsCache.getFile(typefaceUrl, false).getAbsolutePath());
        } catch (Exception e) {
            GBLog.w(TAG, "Typeface impossible to get " + typefaceUrl);
            return Typeface.DEFAULT;
        }
    }

    @Override
    public String getHTML(String htmlUrl) {
        try {
            // Returns the text that processSettings saved under the same "sectionUrl" value. It
            // returns null when the read throws, which the caller must handle.
            return settingsCache.getText(htmlUrl);
        } catch (Exception e) {
            GBLog.w(TAG, "HTML file impossible to get " + htmlUrl);
            return null;
        }
    }

    @Override
    public GeoJSONObject getGeojson(String geoJsonUrl) {
        try {
            // Parses the cached "geoJsonUrl" text with the GeoJSON library. A missing file or a
            // malformed document ends in the catch and yields null.
            return GeoJSON.parse(settingsCache.getText(geoJsonUrl));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public String getKml(String kmlUrl) {
        try {
            // Returns the raw cached text saved for a "kmlUrl" value, with no parsing. Any failure
            // to read gives null.
            return settingsCache.getText(kmlUrl);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public String getPluginsBaseUrl(String sectionId) {
        return "file://" + settingsCache.getFile("/plugins/" + sectionId + "/", false,false).getAbsolutePath();
    }

    /**
     * Get the scratch root base url
     * @return The local url of the scratch directory
     */
    @Override
    public String getRootScratchBaseUrl() {
        // Same scheme as getPluginsBaseUrl, applied to the "/scratch/" directory. That directory
        // receives files whose url contains "root/scratch/" during the settings update.
        return "file://" + settingsCache.getFile("/scratch/", false,false).getAbsolutePath();
    }


    /**
     * Get the plugin base path
     * @param sectionId ID of the plugin section to fetch
     * @return The plugin base path sections
     */
    @Override
    public String getPluginsBasePathWithSectionId(String sectionId) {
        return settingsCache.getFile("/plugins/" + sectionId + "/", false,false).getAbsolutePath();
    }

    @Override
    public String getItemsAbsoluteUrl(String photoUrl) {
        // A null url returns null. Any other url resolves to its path in the settings cache, and
        // that path is returned even when no file has been written there yet.
        if (photoUrl != null) {
            return settingsCache.getFile(photoUrl, false).getAbsolutePath();
        }
        return null;
    }

    @Override
    public Bitmap getSettingsBitmap(String bitmapUrl, int deco_width, int deco_height) {
        // Null or empty urls are rejected and logged before either cache is touched, and the
        // method returns null.
        if (bitmapUrl != null && !"".equals(bitmapUrl)) {
            File imgFile;
            Bitmap bitmap;

            try {
                // Looks in the memory cache first with the url and the requested decode size. On a
                // miss, it decodes the settings cache file sampled to that size and stores the
                // result under the same three arguments, so the next identical call is served from
                // memory.
                if ((bitmap = memCache.getBitmapFromMemCache(bitmapUrl, deco_width, deco_height)) == null) {
                    imgFile = settingsCache.getFile(bitmapUrl, false);
                    bitmap = ImageResizer.decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), deco_width, deco_height);
                    memCache.addBitmapToCache(bitmapUrl, bitmap, deco_width, deco_height);
                    return bitmap;
                } else {
                    return bitmap;
                }
            } catch (Exception e) {
                GBLog.w(TAG, "Cannot load bitmap " + bitmapUrl);
                return null;
            }
        } else {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }
    }

    /**
     * Method to apply blur to bitmap from app settings directory
     * @param context
     * @param bitmapUrl The relative path of the bitmap, from inside the settings directory of the app
     * @param deco_width TODO : Get rid ot this argument, only keep for compliancy with memCache
     * @param deco_height TODO : Get rid ot this argument, only keep for compliancy with memCache
     * @param radius
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    private Bitmap getSettingsBitmapWithBlur(Context context, String bitmapUrl, int deco_width, int deco_height, int radius, double x, double y, double width, double height) {
        if (bitmapUrl != null && !"".equals(bitmapUrl)) {
            Bitmap bitmap;

            try {
                // The cache key encodes the crop fractions at two decimals, truncated: x=0.5,
                // y=0.25, width=0.5, height=0.5 gives "<url>_blur_50_25_50_50". Different regions
                // of one image are therefore cached separately from each other and from the
                // unblurred image.
                String imageKey = bitmapUrl + "_blur_" + (int) (x * 100f) + "_" + (int) (y * 100f) + "_" + (int) (width * 100f) + "_" + (int) (height * 100f);
                if ((bitmap = memCache.getBitmapFromMemCache(imageKey, deco_width, deco_height)) == null) {
                    // The source image comes from the one-argument getSettingsBitmap, so it is
                    // itself cached in memory under the plain url. A null source makes the next
                    // call throw, which the catch turns into null.
                    Bitmap inputBitmap = getSettingsBitmap(bitmapUrl);
                    // Fractions become pixels: the origin is floored and the size is rounded. For
                    // a 400x300 bitmap with x=0.25, y=0.5, width=0.5 and height=0.5, fastblur
                    // receives the region at (100,150) with size 200x150.
                    bitmap = Blur.fastblur(context, inputBitmap, radius, (int)Math.floor(inputBitmap.getWidth()*x),
                            (int)Math.floor(inputBitmap.getHeight()*y),
                            (int) Math.round(inputBitmap.getWidth()*width),
                            (int)Math.round(inputBitmap.getHeight()*height));
                    memCache.addBitmapToCache(imageKey, bitmap, deco_width, deco_height);
                    return bitmap;
                } else {
                    return bitmap;
                }
            } catch (Exception e) {
                GBLog.w(TAG, "Cannot load bitmap " + bitmapUrl);
                return null;
            }
        } else {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }
    }

    @Override
    public Drawable getSettingsDrawable(String drawableUrl, int deco_width, int deco_height) {
        // The bitmap is wrapped with the app resources, so the drawable follows the screen
        // density. If loading failed, the result is still a BitmapDrawable, holding a null bitmap,
        // and never a null drawable.
        BitmapDrawable d = new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(drawableUrl, deco_width, deco_height));
        return d;
    }

    private Drawable getSettingsDrawableWithBlur(Context context, String drawableUrl, int deco_width, int deco_height, int radius, double x, double y, double width, double height) {
        BitmapDrawable d = new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context, drawableUrl, deco_width, deco_height, radius, x, y, width, height));
        return d;
    }

    @Override
    public Bitmap getSettingsBitmap(String bitmapUrl) {
        // The -1 sizes are passed unchanged to both BitmapCache and ImageResizer, which decide how
        // a negative size is treated. They are also part of the memory cache lookup for this
        // image.
        return getSettingsBitmap(bitmapUrl, -1, -1);
    }

    @Override
    public Drawable getSettingsDrawable(String drawableUrl) {
        return getSettingsDrawable(drawableUrl, -1, -1);
    }

    @Override
    public Drawable getSettingsDrawableWithBlur(Context context, String drawableUrl, int radius, double x, double y, double width, double height) {
        // Blurred drawable at the -1 decode size. The crop fractions x, y, width and height are
        // relative to the full image, each between 0 and 1.
        return getSettingsDrawableWithBlur(context, drawableUrl, -1, -1, radius, x, y, width, height);
    }

    private long getLanguagesTimestamp(String lang) {
        try {
            // Reads "<lang>_timestamp", which processLanguages writes as device time in seconds. A
            // missing or unparsable file gives -1, which compares below any positive server
            // timestamp and so forces the language download.
            String r = settingsCache.getText(lang + "_timestamp", false);
            return (r != null) ? Long.parseLong(r) : -1;
        } catch (Exception e) {
            GBLog.w(TAG, "Fail to get settings timestamp from file");
            return -1;
        }
    }
    //endregion

    //region ITEMS

    /**
     * Request for loading the items from a given section and subsection.
     * @param itemsListener The listener for the activity to be notified when the items are retrieved
     * @param sectionId The section id
     * @param subsectiontIndex The identifier of the subsection we want to load. In case of a section with 1 subsection, set as -1
     * @param loadFromCache True if we want to try (and use if found) the cache first
     */
    @Override
    public void getItems(ItemsListener itemsListener, String sectionId, int subsectiontIndex, boolean loadFromCache) {
        // An index of -1 selects the section's own content url, and any other index selects that
        // subsection's url. The call is then delegated with no extra key, not as load-more, saving
        // the id list, and with the default timeout.
        String url = subsectiontIndex == -1 ? Settings.getGbsettingsSectionsContentUrl(sectionId) :
                Settings.getGbsettingsSectionsSubsectionsContentUrl(sectionId, subsectiontIndex);
        GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectiontIndex + " url = " + url);

        getItems(itemsListener, url, sectionId, subsectiontIndex, null, loadFromCache,false, true,false);
    }

    /**
     * Request for loading the items from a given section and subsection.
     * @param itemsListener The listener for the activity to be notified when the items are retrieved
     * @param sectionId The section id
     * @param subsectiontIndex The identifier of the subsection we want to load. In case of a section with 1 subsection, set as -1
     * @param loadFromCache True if we want to try (and use if found) the cache first
     * @param useExtendedTimeout If true, the request uses a longer timeout
     */
    @Override
    public void getItems(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, boolean useExtendedTimeout) {
        // Geolocated url
        if(Settings.isLaProvenceGroup() && url.contains("[GEOLOC]")) {
            // The request goes to the geolocation runnable only when the Settings group check is
            // true and the url holds the [GEOLOC] placeholder. On that path useExtendedTimeout is
            // not passed on, because that runnable uses its own fixed 30-second timeout.
            getItemsByGeoloc(itemsListener, url, sectionId, subsectiontIndex, extra, loadFromCache, isLoadMore, createCorrespondancyFile);
        }
        else {
            // Every items request queued here has priority 0. Their order among other tasks
            // depends on DownloadRunnable.COMPARATOR in the executor's priority queue.
            PRIMARY_EXECUTOR.execute(new ItemsDownloadRunnable(url, itemsListener, sectionId, subsectiontIndex, extra, 0, loadFromCache, isLoadMore, createCorrespondancyFile, useExtendedTimeout));
        }
    }

    @Override
    public void searchUsers(ItemsListener itemsListener, String sectionId, int subsectiontIndex, boolean loadFromCache, Map<String, String> mParams) {
        // Uses the section's search url instead of its content url. The id list is still saved
        // under the name getCorrespondancyFilename gives for this section and subsection, which is
        // the same file a normal listing of that section uses.
        String url = Settings.getGbsettingsSectionsSearchurl(sectionId);
        GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectiontIndex + " url = " + url);
        searchUsers(itemsListener, url, sectionId, subsectiontIndex, null, loadFromCache,false, true,false, mParams);
    }

    @Override
    public void searchUsers(ItemsListener listener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, boolean useExtendedTimeout, Map<String, String> mParams) {
        // Unlike getItems, users are requested by POST with mParams as the request parameters. The
        // extended timeout flag is honoured here.
        PRIMARY_EXECUTOR.execute(new UsersDownloadRunnable(url, listener, sectionId, subsectiontIndex, extra, 0, loadFromCache, isLoadMore, createCorrespondancyFile, useExtendedTimeout, mParams));
    }

    @Override
    public void searchUsersByGeoloc(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, Map<String, String> mParams) {
        // No placeholder check happens here: any url is sent to the geolocated users runnable,
        // which itself replaces [GEOLOC] with the last known coordinates.
        PRIMARY_EXECUTOR.execute(new UsersByGeolocDownloadRunnable(url, itemsListener, sectionId, subsectiontIndex, extra, 0, loadFromCache, isLoadMore, createCorrespondancyFile, mParams));
    }

    /**
     * Request for loading the pushs history of a given section.
     *
     * @param listener        The listener for the activity to be notified when the pushs are retrieved
     */
    @Override
    public void getPushs(PushsListener listener, String sectionId, int page, boolean isLoadMore, boolean loadFromCache, boolean createCorrespondancyFile, boolean useExtendedTimeout) {
        // The device token comes from the stats shared preferences under the sandbox prefix. With
        // no token stored, the method returns without queuing anything, so the listener gets
        // neither callback.
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String token = prefs.getString("deviceToken", "");
        if(!token.isEmpty()) {
            // The query carries the webzine id, the token, the page number, the per-section page
            // size and the user id. The same page number and user id also name the pushs id list,
            // through getCorrespondancyFilenameForPushs.
            String url = Uri.parse("https://api.push-history.example/pushapi/history/").buildUpon()
                    .appendQueryParameter("webzine_id", Settings.getWebzineid())
                    .appendQueryParameter("token", token)
                    .appendQueryParameter("page", String.valueOf(page))
                    .appendQueryParameter("count", String.valueOf(Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(sectionId)))
                    .appendQueryParameter("user_id", GBAppApiUser.instance().getGBUserId())
                    .build().toString();
            PRIMARY_EXECUTOR.execute(new PushDownloadRunnable(url, page, listener, sectionId, 0, loadFromCache, isLoadMore, createCorrespondancyFile, useExtendedTimeout));
        }
    }

    @Override
    public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> itemsIds) {
        // Returns only the items whose "<id>.item" file is still cached, in the order of the given
        // ids. A null or empty id list returns null.
        return getItemsInCacheWithIdsList(itemsIds);
    }

    /**
     * Request for loading the comments for a given item
     * @param itemsListener the response listener
     */
    @Override
    public void getComments(ItemsListener itemsListener, String itemUrl,boolean videCache) {
        // Comments are never written to any cache: the runnable only parses them and forwards
        // them. The boolean adds the "vide_cache" query flag to the request.
        PRIMARY_EXECUTOR.execute(new CommentsDownloadRunnable(itemUrl, itemsListener, 0,videCache));
    }

    private List<GBItem> getItemsInCache(String sectionId, int subsectionIndex, String extra) {

        // Reads the id list saved for this listing, then loads each "<id>.item" object. The result
        // can be shorter than the id list, because ids whose item file is gone are dropped by the
        // removeAll below.
        String correspondancyFile = getCorrespondancyFilename(sectionId, subsectionIndex, extra);
        if(!itemsCache.getFile(correspondancyFile, false).exists()) {
            GBLog.d(TAG, "No correspondancy file for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }

        // The cast is unchecked: the file is expected to hold a List of String ids exactly as the
        // download runnables save it.
        List<String> itemIds = (List<String>) itemsCache.getObject(correspondancyFile);
        if(itemIds == null || itemIds.isEmpty()) {
            GBLog.d(TAG, "Correspondancy file " + correspondancyFile + " is empty");
            return null;
        }

        // Items are looked up in the order of the saved id list, so the cached listing keeps the
        // server's order from the last save.
        List<GBItem> items = new ArrayList<GBItem>(itemIds.size());
        GBLog.d(TAG, "Correspondancy file " + correspondancyFile + " contains " + itemIds.size() + " items");
        for(String id : itemIds) {
            items.add((GBItem) itemsCache.getObject(id + ".item"));
        }

        //removes all null objects from items list
        items.removeAll(Collections.singleton(null));
        return items;
    }

    private List<GBItem> getItemsInCacheWithIdsList(ArrayList<String> itemIds) {
        // Missing items are skipped, so the result may be shorter than the requested ids; the size
        // mismatch is only logged. A null or empty input returns null instead of an empty list.
        if(itemIds != null && !itemIds.isEmpty()) {
            List<GBItem> items = new ArrayList<GBItem>(itemIds.size());
            for (String id : itemIds) {
                GBItem item = (GBItem) itemsCache.getObject(id + ".item");
                if (item != null) {
                    items.add(item);
                }
            }
            if(items.size() != itemIds.size()){
                GBLog.i(TAG,"some items were not saved");
            }
            return items;
        }else {
            GBLog.d(TAG,"getItemsInCacheWithIdsList Problem");
            return null;
        }


    }

    private GBPageinfos getPageinfosInCache(String sectionId, int subsectionIndex, String extra) {
        // Page infos are kept next to the id list under the same filename stem. When the file does
        // not exist, null is returned without reading anything.
        String pageinfosFile = getPageInfosFilename(sectionId, subsectionIndex, extra);
        if(!itemsCache.getFile(pageinfosFile, false).exists()) {
            GBLog.d(TAG, "No page infos for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }
        return (GBPageinfos) itemsCache.getObject(pageinfosFile);
    }
    //endregion

    //region IMAGES

    @Override
    public void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder) {
        // Default options: fade in, keep the downloaded file in the items cache, no blur and no
        // listener.
        loadItemImage(photoUrl, item_image, placeholder, true, true , false);
    }

    @Override
    public void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder, boolean fading, boolean saveImageInCache,boolean applyBlur) {
        loadItemImage(photoUrl, item_image, placeholder, fading, saveImageInCache,applyBlur, null);
    }

    @Override
    public void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder, boolean fading, boolean saveImageInCache,boolean applyBlur, OnLoadItemImageListener onLoadItemImageListener) {
        // A url equal to "null" in any letter case is treated like a missing or empty url, so it
        // never starts a download and falls through to the placeholder.
        if (photoUrl != null && !"null".equalsIgnoreCase(photoUrl) && !"".equals(photoUrl)) {

            Bitmap bitmap = null;
            if (memCache != null){
                // Blurred bitmaps are looked up under url + "blur", the key ImageDownloadRunnable
                // writes after blurring, so the blurred and plain versions of one image coexist in
                // memory. The view's current width and height go into the lookup, and a view not
                // yet laid out reports 0 and 0.
                if (applyBlur)
                    bitmap = memCache.getBitmapFromMemCache(photoUrl + "blur", item_image.getWidth(), item_image.getHeight());
                else
                    bitmap = memCache.getBitmapFromMemCache(photoUrl, item_image.getWidth(), item_image.getHeight());
            }

            // A memory hit is applied at once on the calling thread, so this method is expected to
            // run on the main thread. The view is made visible even if it had been hidden.
            if (bitmap != null) {
                synchronized (mUpdateUiLock) {
                    item_image.setImageBitmap(bitmap);
                    item_image.setVisibility(View.VISIBLE);
                }
                if (onLoadItemImageListener != null) {
                    onLoadItemImageListener.onImageLoadedSuccess();
                }
            } else if (cancelPotentialWork(photoUrl, item_image)){
                GBLog.v(TAG, "No thumb " + photoUrl + " in cache, start fetching from disk or network");
                ImageDownloadRunnable task = new ImageDownloadRunnable(photoUrl, item_image, 0,fading,saveImageInCache,applyBlur, onLoadItemImageListener);
                // The runnable is wrapped in a FutureTask so that cancel(true) can interrupt it
                // later. The AsyncDrawable keeps weak references to both the future and the
                // runnable.
                FutureTask<Void> future = new FutureTask<Void>(task, null);
                // The AsyncDrawable must be set on the view before the task is executed. The
                // worker's getAttachedImageView compares itself with the runnable held by the
                // view's drawable, and would otherwise treat itself as stale and skip its work.
                item_image.setImageDrawable(new AsyncDrawable(GBApplication.getAppResources(), placeholder, future, task));
                PRIMARY_EXECUTOR.execute(future);
            }
        } else {
            // With no usable url the placeholder is shown directly. A task still pending for this
            // view is not cancelled, but once its AsyncDrawable is replaced it no longer finds
            // itself attached and will not set its bitmap.
            if (item_image != null) {
                item_image.setImageBitmap(placeholder);
            }
        }
    }

    @Override
    public String getStringFromResources(int resourceId) {
        try {
            // Reads a raw resource as text through Utils.getTextFromStream. An unknown id or a
            // read error is logged and returns null.
            String result = Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(resourceId));
            return result;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get static file", e);
            return null;
        }
    }

    public Bitmap getBitmapFromResources (int resourceId, int deco_width, int deco_height) {
        try {
            Resources res = GBApplication.getAppResources();
            String resId = res.getString(resourceId);
            Bitmap bitmap;
            // The memory cache key is the resource's string value from res.getString. If that
            // lookup throws, the catch returns null and nothing is decoded.
            if((bitmap = memCache.getBitmapFromMemCache(resId, deco_width, deco_height)) == null){
                // On a miss, the resource is decoded sampled to the requested size and cached
                // under the same key and size for later calls.
                Bitmap image = ImageResizer.decodeSampledBitmapFromResource(res, resourceId, deco_width, deco_height);
                memCache.addBitmapToCache(resId, image, deco_width, deco_height);
                return image;
            }else{
                return bitmap;

            }

        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get bitmap from resources", e);
            return null;
        }
    }
    @Override
    public Bitmap getBitmapFromResources (int resourceId) {
        // The -1 sizes are forwarded unchanged to the memory cache and to ImageResizer.
        return getBitmapFromResources(resourceId, -1, -1);
    }

    //endregion

    //region FAVORITES
    @Override
    public boolean addFavorite(GBItem item, String sectionId) {
        // Favorites are one serialized map from item id to section id, stored as "favorites" in
        // the items cache. Each add or delete reads the whole map and writes it back.
        Map<String, String> favorites = getFavoritesIds();
        // The bookmark event is tracked before the duplicate check, so a call for an item that is
        // already a favorite is still counted.
        StatsManager.getInstance().trackEvent("Item", "Bookmarked", item.getTitle());
        if(!favorites.containsKey(item.getId())) {
            // Only the id and section are recorded. The item itself must already be cached as
            // "<id>.item" for getFavorites to return it later.
            favorites.put(item.getId(), sectionId);
            GBLog.d(TAG, "Ajout du favoris " + item.getId() + " dans section " + sectionId);
            itemsCache.saveObject(favorites, "favorites");
            return true;
        } else {
            GBLog.w(TAG, "Can't add an item already in favorites!");
        }
        return false;
    }

    private Map<String, String> getFavoritesIds() {
        // When no favorites file exists, a new empty LinkedHashMap is returned, so the first
        // favorite creates a map that keeps insertion order.
        if(!itemsCache.getFile("favorites", false).exists()) {
            GBLog.d(TAG, "No favorites yet");
            return new LinkedHashMap<String, String> ();
        }
        return (Map<String, String>) itemsCache.getObject("favorites");
    }

    @Override
    public Map<GBItem, String> getFavorites() {
        // Todo : scratch maps & ordering ?
        Map<String, String> favoritesIds = getFavoritesIds();
        // A favorite whose item file has been deleted is skipped, so the result can be smaller
        // than the stored id map. The order of the stored map is kept.
        Map<GBItem, String> favorites = new LinkedHashMap<GBItem, String>();
        for(Map.Entry<String, String> entry : favoritesIds.entrySet()) {
            GBItem item = (GBItem) itemsCache.getObject(entry.getKey() + ".item");
            if (item != null) {
                favorites.put(item, entry.getValue());
            }
        }
        return favorites;
    }

    @Override
    public boolean deleteFavorite(GBItem item) {
        Map<String, String> favorites = getFavoritesIds();
        // The unbookmark event is tracked before the check, even when the item was not a favorite.
        StatsManager.getInstance().trackEvent("Item", "Unbookmarked", item.getTitle());
        if(favorites.containsKey(item.getId())) {
            favorites.remove(item.getId());
            itemsCache.saveObject(favorites, "favorites");
            return true;
        } else {
            GBLog.w(TAG, "Can't remove an item missing from favorites!");
        }
        return false;
    }

    @Override
    public boolean isFavorite(GBItem item) {
        // Reads the favorites file twice, once for the log line and once for the result.
        GBLog.d(TAG, "Is favorite ? " + getFavoritesIds().containsKey(item.getId()));
        return getFavoritesIds().containsKey(item.getId());
    }
    //endregion

    //region SETTINGS_CACHE

    @Override
    public long getSettingsTimestamp() {
        // The stored value is the device clock in seconds at the last successful settings update,
        // not the server's time. A missing or unreadable file gives -1.
        try {
            String r = settingsCache.getText("settings_timestamp");
            return (r != null) ? Long.parseLong(r) : -1;
        } catch (Exception e) {
            GBLog.e(TAG, "Fail to get settings timestamp from file", e);
            return -1;
        }
    }

    @Override
    public boolean setSettingsTimestamp(long timestamp) {
        GBLog.d(TAG, "New timestamp " + timestamp);
        // Overwrites "settings_timestamp" with the given value in seconds. processSettings
        // compares that value with the server's Last-Modified value.
        return settingsCache.saveText(String.valueOf(timestamp), "settings_timestamp");
    }

    public void saveSettings(JsonNode settingsObject) {
        // Stores the settings json as plain text. getSettings parses it again on every call.
        settingsCache.saveText(settingsObject.toString(), "settings_json");
    }

    // TODO : safe fetch, populate settings right after so we never trigger a probably slow operation during normal app lifecycle
    @Override
    public JsonNode getSettings() {
        // A new ObjectMapper parses the text on every call. A missing or malformed file is logged
        // and returns null, so callers must handle a null tree.
        String settingsText = settingsCache.getText("settings_json");
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(settingsText, JsonNode.class);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public JSONObject getGeopushs() {
        try {
            // Parses the stream that retrieveAndSaveGeoPushsList stored under "geopushs". A
            // missing file or invalid JSON gives null.
            return new JSONObject(geopushsCache.getText("geopushs"));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get geopushs");
            return null;
        }
    }

    @Override
    public void saveGeofences(List<?> geofences) {
        // A null list is ignored, so the geofences saved earlier stay in the cache.
        if(geofences != null) {
            geopushsCache.saveObject(geofences, "geofences");
        }
    }

    @Override
    public List<?> getActiveGeopushs() {
        try {
            // Returns the list saved by saveActiveGeopushs. A missing file or a stored object that
            // is not a List is logged and returns null.
            return (List<?>) geopushsCache.getObject("activeGeofences");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get active geopushs");
            return null;
        }
    }

    @Override
    public void saveActiveGeopushs(SparseArray<Geopush> activeGeopushs) {
        // The SparseArray is flattened into a plain list in ascending key order, and the keys are
        // dropped. Whoever reads the list back has to rebuild any mapping from the Geopush objects
        // themselves.
        List<Object> activeGeopushsList = new ArrayList<Object>();
        int numberOfGeopushs = activeGeopushs.size();
        for(int i=0 ; i < numberOfGeopushs ; i++){
            activeGeopushsList.add(activeGeopushs.get(activeGeopushs.keyAt(i)));
        }
        geopushsCache.saveObject(activeGeopushsList, "activeGeofences");
    }

    @Override
    public List<?> getGeofences() {
        try {
            return (List<?>) geopushsCache.getObject("geofences");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get geofences");
            return null;
        }
    }
    //endregion

    //region TRAD_CACHE
    private void saveLanguage(JsonNode language, String langShortName) {
        // Each language is stored as "<code>__json" through the flagged saveText overload.
        // getLanguage reads it with the same flag value, and the cleanup whitelist resolves the
        // name the same way.
        String filename = langShortName + "__json";
        settingsCache.saveText(language.toString(), filename, false);
    }

    // TODO : safe fetch
    @Override
    public JsonNode getLanguage(String langShortName) {
        // Parses the stored language on every call. A missing file or invalid JSON is logged and
        // returns null.
        String settingsText = settingsCache.getText(langShortName + "__json", false);
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(settingsText, JsonNode.class);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get languages");
            return null;
        }
    }
    //endregion

    //region HELPERS
    private String getCorrespondancyFilename(String sectionId, int subsectionIndex, String extra) {
        // A section with exactly one subsection is addressed as subsection 0 even when -1 was
        // passed, so getItems(-1) and getItems(0) share one file. Example: section 12, subsection
        // titled News, extra "date" gives section_12_News_date.correspondancy; with no title and
        // an invalid extra it is section_12.correspondancy.
        if(subsectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1) {
            subsectionIndex = 0;
        }
        String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
        String filename = (subsectionTitle != null) ?
                "section_" + sectionId + "_" + subsectionTitle :
                "section_" + sectionId;

        filename = (Utils.isStringValid(extra)) ? filename + "_" + extra : filename;

        filename = filename + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    private String getPageInfosFilename(String sectionId, int subsectionIndex, String extra) {
        // The naming rules are the same as in getCorrespondancyFilename, ending in .pageinfo, so
        // the id list and the page infos of one listing always share a filename stem.
        if(subsectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1) {
            subsectionIndex = 0;
        }
        String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
        String filename = (subsectionTitle != null) ?
                "section_" + sectionId + "_" + subsectionTitle :
                "section_" + sectionId;

        filename = (Utils.isStringValid(extra)) ? filename + "_" + extra : filename;

        filename = filename + ".pageinfo";
        GBLog.d(TAG, "Pageinfos name is " + filename);
        return filename;
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    private boolean cancelPotentialWork(String url, ImageView imageView) {
        // Both the future and the runnable are read from the view's current AsyncDrawable. Any
        // other drawable, or a null view, yields nulls.
        final Future<Void> future = getFuture(imageView);
        DownloadRunnable task = getRunnable(imageView);

        // If either weak reference has been cleared, the earlier work is treated as gone: nothing
        // is cancelled and a new task may start.
        if (future != null && task != null) {
            final String imageUrl = task.getUrl();

            // A missing or different url means the work in progress is not wanted anymore
            if (url == null || !url.equals(imageUrl)) {
                // cancel(true) interrupts the worker thread if the future is already running. A
                // future still waiting in the queue is marked cancelled, and its runnable never
                // runs.
                future.cancel(true); // Cancel download
                GBLog.d(TAG, "cancelPotentialWork - cancelled work for " + url);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // Started if there was no download in progress
        return true;
    }

    /**
     * Get the future from the imageView if it exists
     *
     * @param imageView
     * @return null if the old task does not exists
     */
    private static Future<Void> getFuture(ImageView imageView) {
        if (imageView != null) {
            // Only an AsyncDrawable carries a future. Once the worker has replaced it with the
            // final bitmap, the view reports no pending work.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getFuture();
            }
        }
        return null;
    }

    /**
     * Get the task from the imageView if it exists
     *
     * @param imageView
     * @return null if the old task does not exists
     */
    private static DownloadRunnable getRunnable(ImageView imageView) {
        if (imageView != null) {
            // Mirrors getFuture for the runnable. getAttachedImageView also uses this lookup to
            // confirm that a worker is still the one the view expects.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getRunnable();
            }
        }
        return null;
    }

    /**
     * Interface for asynchronous item fetching
     */
    public interface OnLoadItemImageListener {
        /**
         * Both callbacks are invoked on the main thread. Success can come from the memory cache in
         * loadItemImage or from a finished download, and failure is reported only when the HTTP
         * download fails.
         */
        void onImageLoadedSuccess();
        void onImageLoadedFailed();
    }

    /**
     * Define a BitmapDrawable type which has a reference to the task created to load the image for
     * the ImageView. This allows us to cancel pending download task on the ImageView
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak references are used so the placeholder drawable, which lives as long as the view
         * shows it, does not by itself keep the task objects reachable after the executor is done
         * with them.
         */
        private final  WeakReference<Future<Void>> mFuture;
        private final WeakReference<DownloadRunnable> mRunnable;

        public AsyncDrawable(Resources res, Bitmap bitmap, Future<Void> future, DownloadRunnable runnable) {
            super(res, bitmap);
            mFuture = new WeakReference<Future<Void>>(future);
            mRunnable = new WeakReference<DownloadRunnable>(runnable);
        }

        public Future<Void> getFuture() {
            return mFuture.get();
        }

        public DownloadRunnable getRunnable() {
            return mRunnable.get();
        }
    }

    /**
     * Get one GBPHoto photo to its API GBPhoto URL
     * This method also save the photo to the cache if it's not the case
     * @param listener
     * @param photoId The GBPhoto ID
     * @param photoUrl The fetch URL (on which if is not already present, the image will be stored
     *                 locally)
     * @param deco_width The photo width
     * @param deco_height The photo height
     */
    @Override
    public void getItemPhoto(String photoId, String photoUrl, ImageListener listener, int deco_width, int deco_height) {
        // The listener is held weakly, so a listener that has been collected before the download
        // finishes is simply not called.
        final WeakReference<ImageListener> listenerRef = new WeakReference<ImageListener>(listener);

        // The no-argument Handler binds to the calling thread's Looper. This method must therefore
        // be called from a thread that has one, usually the main thread, and the callback runs on
        // that thread.
        final Handler handler = new Handler();

        Runnable photoDownloadRunnable = new Runnable() {
            @Override
            public void run() {
                boolean fileSaved;
                // The image is downloaded only when its file is not already in the items cache
                // under photoUrl. When the HTTP request fails, the method returns quietly and the
                // listener is never called.
                if (!itemsCache.getFile(photoUrl, false).exists()) {
                    HttpResult result = GBNetworkManager.instance().get(photoUrl, null);
                    if (result.is2XX()) {
                        fileSaved = saveImageWaitingDataStream(result.getDownloadStream(), photoUrl);
                    } else {
                        GBLog.e(TAG, "Image download went wrong");
                        return;
                    }
                } else {
                    fileSaved = true;
                }

                // If the image is saved, notify the UI thread that image is available
                if (fileSaved && listenerRef.get() != null) {
                    // The weak reference is checked again on the handler's thread, because the
                    // listener can be collected between posting and running.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenerRef.get() != null) {
                                // The listener receives the absolute path of the cached file,
                                // keyed by photoUrl. photoId only identifies the request in the
                                // callback.
                                listenerRef.get().imageRetrieved(photoId, itemsCache.getFile(photoUrl, false).getAbsolutePath());
                            }
                        }
                    });
                }
            }
        };

        PRIMARY_EXECUTOR.execute(photoDownloadRunnable);
    }

    /**
     * The whole response is buffered in memory before anything is written, so the cache file is
     * built from a complete byte array instead of a live network stream. Any copy or save error is
     * logged and returns false.
     */
    private boolean saveImageWaitingDataStream(InputStream isr, String photoUrl) {
        boolean fileSaved = false;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Copy the stream to the local resources
        try {
            IOUtils.copy(isr, bos);
            ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());
            fileSaved = itemsCache.saveDataStream(in, photoUrl);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            GBLog.e(TAG, "could not copy image");
        }
        return fileSaved;
    }
    //endregion

    //region CACHE_MGMT

    @Override
    public void clearItemsCache() {
        if(itemsCache != null){
            // Empties everything in the items cache, including favorites, page infos and cached
            // images. The memory cache is left as it is.
            itemsCache.emptyCache();
        }
    }

    @Override
    public void clearItemsCacheWithoutFavorites() {
        // The favorites map and each favorite's "<id>.item" file are kept; every other file in the
        // items cache is removed. The keep list holds CryptoHelper.toMD5 of each logical name, not
        // the names themselves, and image files referenced by favorite items are not in it.
        if(itemsCache != null)
        {
            //Fetching favorites items
            Map<String, String> favorites = getFavoritesIds();

            Iterator<Map.Entry<String, String>> it = favorites.entrySet().iterator();

            ArrayList<String> favoritesFilenames = new ArrayList<String>();

            // When no favorites file exists, the keep list stays empty and the whole items cache
            // is emptied.
            if(itemsCache.getFile("favorites",false).exists()) {
                favoritesFilenames.add(CryptoHelper.toMD5("favorites"));
                while (it.hasNext()) {
                    favoritesFilenames.add(CryptoHelper.toMD5(it.next().getKey() + ".item"));
                }
            }

            //Emptying cache, keeping the favorites files
            itemsCache.emptyCacheWithoutTheseFiles(favoritesFilenames);

        }
        // The memory cache is cleared even when itemsCache is null.
        clearMemoryCache();
    }

    public void clearMemoryCache() {
        if(memCache != null){
            memCache.clearCache();
        }
    }
    //endregion

    /**
     * Method to help to get the Drawable to put, being an url or a color
     * @param url
     * @param color
     * @return
     */
    public static Drawable getDefaultDrawable(String url, int color){
        // A non-null url gives a BitmapDrawable from the settings cache, which can hold a null
        // bitmap if loading failed. A null url gives a plain ColorDrawable of the given color.
        if (url != null)
            return new BitmapDrawable(GBApplication.getAppResources(), DataManager.instance().getSettingsBitmap(url));
        else
            return new ColorDrawable(color);
    }

    /**
     * Method to help taking just a part of an image
     * @param url
     * @param color
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    public static Drawable getDefaultDrawableRecized(String url, int color,int x,int y,int width,int height){
        if (url != null)
        {
            Bitmap fullbitmap = DataManager.instance().getSettingsBitmap(url);
            Drawable mydrawable;
            // Falls back to the whole image when it is null or the region would run past its
            // edges. For a 100x80 bitmap, x=50 with width=60 fails because 50+60 > 100, so the
            // full image is used. The fallback calls getSettingsBitmap again, which is normally
            // served from the memory cache.
            if(fullbitmap == null || (fullbitmap.getHeight() < y + height) || (fullbitmap.getWidth() < x + width))//case where the bitmap is not large enough containing, draw the bitmap like it
                mydrawable = new BitmapDrawable(GBApplication.getAppResources(), DataManager.instance().getSettingsBitmap(url));
            else
                mydrawable = new BitmapDrawable(GBApplication.getAppResources(), Bitmap.createBitmap(fullbitmap,x,y,width,height));
            return mydrawable;
        }
        else
            return new ColorDrawable(color);
    }
    //region PLUGINS
    /**
     * Method to save a request made inside a WebView from a plugin section
     * @param data The data to save
     * @param filename The name (including subdirs if you use any) to be saved in plugin cache root directory
     */
    @Override
    public void savePluginDataRequest(String data, String filename) {
        // Plugin data lives in its own cache directory, so clearing the items or settings caches
        // does not touch it.
        pluginCache.saveText(data, filename);
    }

    /**
     * Method to get cached plugin data request
     * @param filename The name (including subdirs if you use any) to be saved in plugin cache root directory
     */
    @Override
    public String getPluginDataRequest(String filename) {
        // Reads back text saved by savePluginDataRequest through the flagged getData overload,
        // with the flag set to true.
        return pluginCache.getData(filename,true);
    }

    /**
     * Method to save media file from a plugin
     * @param in The Stream of data to be saved
     * @param filename The name (including subdirs if you use any) to be saved in plugin cache root directory
     */
    @Override
    public void savePluginDataMedia(InputStream in, String filename) {
        // Writes the stream under the given relative name in the plugin cache. Nothing is
        // returned, so the caller cannot tell whether the write succeeded.
        pluginCache.saveDataStream(in, filename);
    }

    /**
     * Method to return the local path, needed by the plugins controllers to retrieve local datas
     * @return The local path of the plugin file
     * @param relativePath The relative path inside the plugin files
     */
    @Override
    public String getPluginAbsoluteMediaPath(String relativePath) {
        // Resolves the path whether or not the file exists. The caller is expected to check
        // existence if it matters.
        String path = pluginCache.getFile(relativePath,false).getAbsolutePath();
        GBLog.d(TAG,"path of Plugin file = " + path);
        return path;

    }

    /**
     * Method to get a GBItem by its Id, fetching it from Items cache
     * @param id
     * @return The desired GBItem
     */
    @Override
    public GBItem getItemByIdInCache(String id) {
        GBItem item = null;
        try {
            // Returns null for a missing file and also for a stored object that is not a GBItem,
            // because the ClassCastException is caught here.
            item = (GBItem) itemsCache.getObject(id + ".item");
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Method to get a GBPush from cache by its Id
     * @param id
     * @return
     */
    public GBPush getPushByIdInCache(String id) {
        GBPush push = null;
        try {
            // Same rule as getItemByIdInCache, applied to "<id>.push" files in the pushs cache.
            push = (GBPush) pushsCache.getObject(id + ".push");
        } catch (Exception e) {
            push = null;
        }
        return push;
    }

    /**
     * Method to fetch item from doAction (by url)
     * @param dataManager
     * @param url
     */
    @Override
    public void getItemByUrl(OneItemListener dataManager, String url, String doActionUrl) {
        // Section and item ids are null here, so OneItemDownloadRunnable skips the cache and
        // downloads the given url directly.
        getItem(null, null, dataManager, url, doActionUrl);
    }

    /**
     * Method to fetch item from doAction (by sectionId and itemId)
     * @param dataManager
     * @param sectionId
     * @param itemId
     */
    @Override
    public void getItemById(OneItemListener dataManager, String sectionId, String itemId, String doActionUrl) {
        // With both ids set, OneItemDownloadRunnable first tries the items cache and builds the
        // getItem API url only when the item is not found there.
        getItem(sectionId, itemId, dataManager, null, doActionUrl);
    }

    /**
     * Request for loading the item specified either by id or by url
     * @param sectionIdentifier the section identifier
     * @param itemIdentifier the item identifier
     * @param doActionListener the response listener
     * @param url the item url
     */
    private void getItem(String sectionIdentifier, String itemIdentifier, OneItemListener doActionListener, String url, String doActionUrl) {
        // The one-item request is queued like the list requests, at priority 0.
        PRIMARY_EXECUTOR.execute(new OneItemDownloadRunnable(sectionIdentifier, itemIdentifier, url, doActionListener,doActionUrl));
    }

    @Override
    public void getUser(String sectionIdentifier, String itemIdentifier, OneItemListener doActionListener, String url, String doActionUrl) {
        // The request url is built from itemIdentifier by GBApiUserRequestUtils.getUserByIdUrl.
        // The user is parsed from the "user" object of the response.
        PRIMARY_EXECUTOR.execute(new OneUserDownloadRunnable(sectionIdentifier, itemIdentifier, GBApiUserRequestUtils.getUserByIdUrl(itemIdentifier), doActionListener,doActionUrl));
    }

    /**
     * Request for loading the items from a given section and subsection with GEOLOCALISATION filter.
     * @param itemsListener The listener for the activity to be notified when the items are retrieved
     * @param url
     * @param sectionId The section id
     * @param subsectiontIndex The identifier of the subsection we want to load. In case of a section with 1 subsection, set as -1
     * @param loadFromCache True if we want to try (and use if found) the cache first
     */
    @Override
    public void getItemsByGeoloc(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile) {
        // The runnable replaces the placeholder only when a location is known, and always uses a
        // fixed 30-second timeout for the request.
        PRIMARY_EXECUTOR.execute(new ItemsByGeolocDownloadRunnable(url, itemsListener, sectionId, subsectiontIndex, extra, 0, loadFromCache, isLoadMore, createCorrespondancyFile));
    }


    private List<GBPush> getPushsInCache(String sectionId, int page, String userId) {

        // Same steps as getItemsInCache: it reads the id list for this page and user, then each
        // "<id>.push" object, and drops pushs whose file is missing.
        String correspondancyFile = getCorrespondancyFilenameForPushs(sectionId, page, userId);
        if(!pushsCache.getFile(correspondancyFile, false).exists()) {
            GBLog.d(TAG, "No correspondancy file for section " + sectionId + " page " + page + " userid " + userId);
            return null;
        }

        List<String> pushsIds = (List<String>) pushsCache.getObject(correspondancyFile);
        if(pushsIds == null || pushsIds.isEmpty()) {
            GBLog.d(TAG, "Correspondancy file " + correspondancyFile + " is empty");
            return null;
        }

        List<GBPush> pushs = new ArrayList<GBPush>(pushsIds.size());
        GBLog.d(TAG, "Correspondancy file " + correspondancyFile + " contains " + pushsIds.size() + " pushs");
        for(String id : pushsIds) {
            pushs.add((GBPush) pushsCache.getObject(id + ".push"));
        }

        //removes all null objects from items list
        pushs.removeAll(Collections.singleton(null));
        return pushs;

    }


    private String getCorrespondancyFilenameForPushs(String sectionId, int page, String userId) {
        // Example: section 7, page 2, user u1 gives section_7_2_u1.correspondancy. The user id is
        // part of the name, so each user has separate history pages, and a null user id becomes
        // the text "null".
        String filename = "section_" + sectionId + "_" + page + "_" + userId;

        filename = filename + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    /**
     * Get the item type name matching the module type of a section
     * @param sectionId The section id
     * @return The item type name, or null if the section type has none
     */
    public static String getTypeStringOfItemFromCache(String sectionId) {
        // Module types outside this switch map to null. A null type from Settings makes the switch
        // itself throw a NullPointerException.
        SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(sectionId);
        switch (moduleType) {
            case ARTICLE:
                return "article";
            case EVENT:
                return "event";
            case PHOTO:
                return "photo";
            case SOUND:
                return "sound";
            case TWITTER:
                return "twitter";
            case VIDEO:
                return "video";
            case MAPS_DISTANT:
                return "maps";
            default:
                return null;
        }
    }
    //endregion

    //region TASKS
    /**
     * Startup AsyncTask
     */
    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the result of processSettings, which is only logged. The task's final result
         * depends on whether any settings timestamp exists afterwards, not on this flag.
         */
        private boolean initSettingsOk = false;
        private boolean initLanguagesOk = false;
        /**
         * The listener is held weakly, so a collected listener simply gets no final callback.
         */
        private WeakReference<InitListener> listener = null;

        public LaunchAsyncTask(InitListener listener) {
            this.listener = new WeakReference<InitListener>(listener);
        }

        private void showProgression(int current, int total) {
            // The percentage uses integer arithmetic and is truncated: 7 of 30 files gives 700/30
            // = 23 percent. Callers reach this only after counting at least one file, so total is
            // never zero.
            int percent = (current * 100) / total;
            GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", current, total, percent));
            // Called from doInBackground, so onInitProgress runs on the background thread, not the
            // main thread.
            listener.get().onInitProgress(percent);
        }

        /**
         * Removes from the set the urls whose file already exists in the settings cache.
         *
         * @param downloadUrlsList The set of urls of setting files, the cached ones are removed from it
         * @return The cache file names of all the given urls, not to be deleted on settings cache clean
         */
        private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> downloadUrlsList) {

            // The loop runs over an array copy so urls can be removed from the set during
            // iteration without a ConcurrentModificationException.
            String[] urls = new String[downloadUrlsList.size()];
            downloadUrlsList.toArray(urls);
            ArrayList<String> allFileNametoDelete = new ArrayList<String>();
            for (String url : urls) {
                File file_td = settingsCache.getFile(url, false);
                // Every url's cache file name is returned whether or not the file exists, since
                // all of them belong to the new settings and must survive the cleanup. The set
                // itself ends up holding only the urls that still have to be downloaded.
                allFileNametoDelete.add(file_td.getName()); // TODO : save the used assets saved in cache
                if (file_td.exists()) {
                    downloadUrlsList.remove(url);
                }
            }
            return allFileNametoDelete;

        }

        /**
         * Get the local filenames of the specified urls, to be put in the safe list.
         *
         * @param downloadUrlsList The set of urls of setting files, to be scanned
         * @return The ArrayList of the cache local names of the given urls (and therefore not to be
         * deleted on settings cache clean)
         */
        private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> downloadUrlsList) {
            // Used for html files, which are downloaded again on every settings update. The set is
            // left intact and only the cache names are collected for the keep list.
            String[] urls = new String[downloadUrlsList.size()];
            downloadUrlsList.toArray(urls);
            ArrayList<String>allUrlsToEnsureNoDeletion = new ArrayList<String>();
            for (String url : urls) {
                allUrlsToEnsureNoDeletion.add(settingsCache.getFile(url, false).getName());
            }
            return allUrlsToEnsureNoDeletion;
        }


        /**
         * Removes from the set the plugin urls already saved in the plugins urls text file.
         * @param downloadUrlsList The set of plugin files urls
         * @return The local file names of all the given urls
         * @throws UnsupportedEncodingException
         */

        private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> downloadUrlsList) throws UnsupportedEncodingException {

            // Plugin files are matched by url against the list saved in "settings_plugin_urls",
            // not by file existence. Their cache names come from getPluginFilenameFromUrl rather
            // than from settingsCache.getFile.
            String[] urls = new String[downloadUrlsList.size()];
            downloadUrlsList.toArray(urls);

            //Here getting the list of the plugins url list previously saved,
            // so we will use it as a ground truth to discriminant whether we must download the files
            Set<String> urlsListToAvoid = getPluginsUrlFromTextFileInCache();

            //As the source of truth which had been saved in text file only contains the urls,
            // so we need to get the corresponding filenames, before discriminating values
            ArrayList<String> allFileNametoDelete = new ArrayList<String>();

            // A null saved list means nothing is known yet, so every plugin url stays in the set
            // to be downloaded.
            for (String url : urls) {
                //Check if the filename is contained in the truth cache
                if ((urlsListToAvoid != null) && urlsListToAvoid.contains(url))
                    downloadUrlsList.remove(url);

                //Still adding the filename, as the file is still here
                String fileName = getPluginFilenameFromUrl(url);
                // Names go into the keep list without their leading slash: "/plugins/3/page.html"
                // is added as "plugins/3/page.html". Urls that map to no name add nothing.
                if(fileName != null)
                allFileNametoDelete.add(fileName.substring(1));
            }
            return allFileNametoDelete;
        }


        /**
         * Converts a setting url to its local file name, in our cache.
         * Rules are :
         * 1/ only keep what's after the last "/" in the plugin urls
         * 2/ also keeps the section identifier from the other one
         *
         * @param url The setting url to be converted
         * @return Return the corresponding filename
         * @throws UnsupportedEncodingException
         */
        private String getPluginFilenameFromUrl(String url) throws UnsupportedEncodingException {

            String title;
            String sectionId;

            // The first pattern captures what follows the last slash up to a '?'. The second
            // captures the digits of a "section/<n>/" segment. Example:
            // ".../section/42/files/my%20page.html?v=3" gives title "my page.html" after decoding
            // and returns "/plugins/42/my page.html".
            Pattern pattern = Pattern.compile(".*/([^\\?]+)");
            Matcher matcher = pattern.matcher(url);

            //in order to find the sectionId, we must use another regex
            Pattern pattern2 = Pattern.compile("section/(\\d+)/");
            Matcher matcher2 = pattern2.matcher(url);


            //Finally, building the filename as follows :
            // /plugins/$sectionId/Section_title

            //The sectionId is found and titled is matched
            if (matcher.find()) {
                //And if the url matches a section page
                if (matcher2.find()) {
                    // The section form is checked first. A url with both a section segment and
                    // "root/scratch/" is therefore stored under /plugins.
                    sectionId = matcher2.group(1);
                    title = matcher.group(1);
                    // Decoding happens before validation, so an encoded parent segment such as
                    // %2E%2E is also rejected.
                    title = URLDecoder.decode(title, "UTF-8");
                    if (!isPluginFileTitleValid(title)) {
                        return null;
                    }
                    return ("/plugins/" + sectionId + "/" + title);
                } //and if the url matches a scratch page
                else if (url.contains("root/scratch/")) {
                    // Scratch files lose any section context and are stored flat under
                    // "/scratch/", the directory getRootScratchBaseUrl exposes.
                    title = matcher.group(1);
                    title = URLDecoder.decode(title, "UTF-8");
                    if (!isPluginFileTitleValid(title)) {
                        return null;
                    }
                    return ("/scratch/" + title);
                }
            }
            // Urls matching neither layout return null, and callers skip downloading or saving
            // them.
            return null;
        }

        /**
         * Checks that a decoded plugin file title has no parent directory segment.
         * @param title The decoded title
         * @return true if the title can be used as a file name inside its directory
         */
        private boolean isPluginFileTitleValid(String title) {
            // Splits on both forward and back slashes and rejects any segment equal to "..".
            // "a/../b" fails, while "..x" and "a..b" pass.
            for (String part : title.split("[/\\\\]")) {
                if ("..".equals(part)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Method to return the names of all files of the settings cache root directory,
         * except the settings and language jsons, their timestamps, the plugins urls file and the app version file.
         */
        private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps() {
            // Starts from every file name in the cache root and removes the bookkeeping files. The
            // result is the list of deletion candidates that processSettings later narrows with
            // the names the new settings still reference.
            ArrayList<String> allFileNames = settingsCache.getAllFilesNamesInCacheRootDirectory();
            if(allFileNames.size()!= 0){
                File file;
                ArrayList<String> allSettingsFilesToSaveName = new ArrayList<String>();

                // Each protected name goes through settingsCache.getFile(...).getName() before the
                // comparison, the same conversion used for the keep lists. Only the current
                // language's json and timestamp are protected here.
                String[] allCacheCSettingsFilesToSave = {
                        Settings.getLang() + "_timestamp",
                        Settings.getLang() + "__json",
                        "settings_json",
                        "settings_timestamp",
                        "settings_plugin_urls",
                        "gbapp_version"};

                for(String filename : allCacheCSettingsFilesToSave){
                    file = settingsCache.getFile(filename, false);
                    allSettingsFilesToSaveName.add(file.getName());
                }

                for (String currentFile : allSettingsFilesToSaveName) {
                    if (allFileNames.contains(currentFile))
                        allFileNames.remove(currentFile);
                }

            }
            return allFileNames;
        }

        /**
         * Method to delete the given files from the settings cache.
         * @param allFilesToSkip The names of the files to delete
         */
        private void deleteAllSettingsUnusedFiles(ArrayList<String> allFilesToSkip) {
            for (String urlFile : allFilesToSkip) {
                // The argument is the list of files to delete. Null names are skipped, and each
                // name is passed to the flagged deleteFile overload with false.
                if (urlFile != null)
                    settingsCache.deleteFile(urlFile, false);
            }
        }

        /**
         * Method to retrieve a set of plugins urls mapping from a txt file in cache
         *
         * @return The set of urls from plugins files
         */
        private Set<String> getPluginsUrlFromTextFileInCache() {
            // Reads one url per line, as savePluginfilesUrlsInCachesettingsCache writes them. A
            // read error is logged and keeps whatever lines were read before it.
            File file = settingsCache.getFile("settings_plugin_urls", false);
            Set<String> urlsSetfromText = new HashSet<String>();
            if (file.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        urlsSetfromText.add(line);
                    }
                    br.close();
                } catch (Exception e) {
                    GBLog.e(TAG, "problem while reading plugins urls in cache", e);
                }
            }

            // An empty or missing file returns null instead of an empty set.
            // removePluginsFilesInCacheAndRetrieveAllFileNames checks for that null.
            return (urlsSetfromText.size() == 0) ? null : urlsSetfromText;
        }

        /**
         * Method to save a list of files url to the cache to be retrieved later,
         * when we want to check if we must update a plugin file in cache
         *
         * @param downloadUrlsSet
         */
        private void savePluginfilesUrlsInCachesettingsCache(Set<String> downloadUrlsSet) {

            String[] urls = new String[downloadUrlsSet.size()];
            downloadUrlsSet.toArray(urls);
            try {
                // The file is opened through the flagged getFile overload with true, and
                // FileWriter truncates it. The list written here replaces the previous one, with
                // one url per line in set iteration order.
                FileWriter fw = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));
                for (String url : downloadUrlsSet) {
                    fw.write(url + "\n");
                }
                fw.close();
            } catch (Exception e) {
                GBLog.e(TAG, "Can't writing plugins url in text file", e);
            }

        }

        /**
         * Download the given plugin files in one request and save them in the settings cache
         * @param downloadUrlsSet
         * @return false if the request failed
         */
        private boolean startNewDownloadSettingsPlugins(Set<String> downloadUrlsSet) {
            // The published-files endpoint returns all requested files in one text response. This
            // halves nothing else: only plugin urls whose name mapping succeeds are saved.
            GBLog.d(TAG,"New Download process with  " + downloadUrlsSet.size() + " plugin files");

            try {
                Map<String, String> params = getParamsForPublishedFiles(downloadUrlsSet);
                HttpResult resultUploadTicket = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", params, 20000, false);
                if (resultUploadTicket.is2XX()) {
                    // Starting from an empty line makes the first loop pass do nothing except read
                    // the first real line.
                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(resultUploadTicket.getDownloadStream()));

                    String filename = null;
                    while (line != null) {
                        if (line.startsWith("http://")) {
                            filename = getPluginFilenameFromUrl(line);
                        } else if (line.contentEquals("----------------")) {
                            filename = null;
                        } else if (filename != null) {
                            settingsCache.saveData(Base64.decode(line, 0), filename, false);
                        }

                        line = reader.readLine();
                    }

                    reader.close();
                } else {
                    GBLog.w(TAG,"Impossible to submit POST request");
                    // A false return makes processSettings fall back to downloading each plugin
                    // url on its own.
                    return false;
                }
            } catch (Exception e1) {
                GBLog.e(TAG, "Eror while posting UploadTicket ", e1);
                return false;
            }
            return true;
        }

        /**
         * Same response format as the plugin variant, but files are saved under the url itself
         * through the one-name saveData overload, and progress advances for each data line.
         * Failures are only logged; the per-url loop in processSettings then skips any image it
         * finds already cached.
         */
        private void startNewDownloadSettingsImages(Set<String> downloadUrlsSet, int totalCount) {
            GBLog.d(TAG,"New Download process with  " + downloadUrlsSet.size() + " images");

            try {
                Map<String, String> params = getParamsForPublishedFiles(downloadUrlsSet);
                HttpResult resultUploadTicket = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", params, 20000, false);

                if (resultUploadTicket.is2XX()) {
                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(resultUploadTicket.getDownloadStream()));

                    int current = 0;
                    String filename = null;
                    while (line != null) {
                        if (line.startsWith("http://")) {
                            filename = line;
                        } else if (line.contentEquals("----------------")) {
                            filename = null;
                        } else if (filename != null) {
                            settingsCache.saveData(Base64.decode(line, 0), filename);
                            showProgression(++current, totalCount);
                        }

                        line = reader.readLine();
                    }

                    reader.close();
                } else {
                    GBLog.w(TAG,"Impossible to submit POST request");
                }
            } catch (Exception e1) {
                GBLog.e(TAG, "Eror while posting UploadTicket ", e1);
            }
        }

        /*
        * Builds the parameters of the published files request
         */
        private Map<String, String> getParamsForPublishedFiles(Set<String> downloadUrlsSet) {
            // All urls are joined into a single "files[]" value separated by "&files[]=", and the
            // first separator is stripped. Urls a and b give "a&files[]=b", and "format" is set to
            // "text" for the line-based response parsed above.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("format", "text");

            StringBuilder fileArrayB64 = new StringBuilder();
            for (String file : downloadUrlsSet) {
                fileArrayB64.append("&files[]=");
                fileArrayB64.append(file);
            }

            params.put("files[]", fileArrayB64.toString().replaceFirst("&files\\[\\]=", ""));

            return params;
        }

        /**
         * This method handles the settings update
         * @return false if any exception is caught in the process, otherwise true
         */
        private boolean processSettings() {
            try {
                GBLog.important(TAG, "processing settings");

                // The local timestamp is the device time in seconds of the last successful update,
                // written at the end of this method.
                long timestamp = getSettingsTimestamp();

                JsonNode node = null;
                boolean success = false;
                ArrayList<String> allCachedFileName;

                /*
                    Requesting on the API to download the settings.
                    If the process succeed, the loops broke and this behavior continue.
                 */
                for (int i = 1; i <= CommonConstants.NB_AUTHENT_RETRY; i++) {
                    // Every pass ends by returning, or by breaking after the settings are parsed.
                    GBLog.important(TAG, "Attempt #" + i + " to get settings");
                    Map<String, String> getParams = new HashMap<String, String>(2);
                    getParams.put("platform", "android");

                    // The version code "10" is sent if the package lookup fails.
                    String binaryVersion = "10";
                    try {
                        binaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        GBLog.e(TAG,"problem with binary version",e);
                    }

                    HttpResult result = null;

                    // Sandbox app, get local settings
                    if (GBApplication.isSandboxApp()) {
                        // Sandbox builds call the local-settings endpoint with only the platform
                        // parameter. The version code is sent only on the normal path below.
                        result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLocalSettings", getParams);
                    }
                    // Normal app, GBAPI to get settings
                    else {
                        GBLog.important(TAG,"binaryVersion = "+binaryVersion);
                        getParams.put("version", binaryVersion);
                        String customUrl = GBApplication.getAppCustomSettingsUrl();
                        // A custom settings url is used only when it starts with "http". Any other
                        // value, including an empty string, falls back to the base url endpoint.
                        if (!customUrl.startsWith("http")) {
                            // normal way
                            result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getSettings", getParams);
                        }
                        else {
                            result = GBNetworkManager.instance().get(customUrl, getParams);
                        }
                    }

                    // Any non-2XX answer aborts the whole update and leaves the cached settings
                    // and files untouched.
                    if (!result.is2XX()) {
                        GBLog.e(TAG, "Settings impossible to download");
                        return false;
                    }

                    GBLog.d(TAG, "Old settings timestamp : " + timestamp + ", new : " + result.getLastModifiedTimestamp());
                    // The server's Last-Modified value is compared with the local save time. If
                    // settings were saved at 500 and the server reports 400, nothing is downloaded
                    // and true is returned, which also skips the file refresh and the cleanup
                    // below.
                    if (timestamp >= result.getLastModifiedTimestamp()) {
                        GBLog.i(TAG, "According to timestamp, settings up to date");
                        return true;
                    }

                    String settings = Utils.getTextFromStream(result.getDownloadStream());

                    GBLog.i(TAG, "According to timestamp, settings need update");

                    ObjectMapper mapper = new ObjectMapper();
                    // The parsed tree is kept in node. It is saved only after every referenced
                    // file has been processed, so an abort leaves the previous settings in place.
                    node = mapper.readValue(settings, JsonNode.class);
                    success = true;
                    break;

                }
                if (!success) {
                    GBLog.e(TAG, "Impossible to download settings");
                    return false;
                }

                Set<String> resources;

                // Image urls come either from the 3x image set or from every "imageUrl" value in
                // the settings json. UiUtils.useImages3x() decides which.
                if (UiUtils.useImages3x()) {
                    resources = Settings.getImages3xUrlFromJson(node);
                }
                else {
                    resources = Settings.getStringValuesFromJson(node, "imageUrl");
                }

                // Font urls from "urlFont" and "localFont" are merged into one set, so a font
                // listed under both keys is fetched once.
                Set<String> fonts = Settings.getStringValuesFromJson(node, "urlFont");
                fonts.addAll(Settings.getStringValuesFromJson(node, "localFont"));

                Set<String> html = Settings.getStringValuesFromJson(node, "sectionUrl");
                // Plugin files come from string arrays under "files". The other kinds are string
                // values read by their key.
                Set<String> plugins = Settings.getArrayStringValuesFromJson(node, "files");

                Set<String> script = Settings.getStringValuesFromJson(node, "controllerUrl");
                Set<String> geoJson = Settings.getStringValuesFromJson(node, "geoJsonUrl");
                Set<String> kml = Settings.getStringValuesFromJson(node, "kmlUrl");

                //Copy of all the plugin urls, before the already cached ones are removed
                Set<String> pluginsteste;

                //Getting all files cached in order to delete afterwards those not required by the new set of settings
                allCachedFileName = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
                //This array list will contains the names of the files which are linked with files url.
                ArrayList<String> allFileNamesFromTheUrlsToRemove;

                // The removing variants shrink each set to the urls still missing on disk while
                // collecting every referenced file name. Html uses the non-removing variant, so
                // every html file is fetched again.
                allFileNamesFromTheUrlsToRemove = removeFilesInCacheAndRetrieveAllFilesName(resources);
                allFileNamesFromTheUrlsToRemove.addAll(removeFilesInCacheAndRetrieveAllFilesName(fonts));
                allFileNamesFromTheUrlsToRemove.addAll(removeFilesInCacheAndRetrieveAllFilesName(script));
                allFileNamesFromTheUrlsToRemove.addAll(retrieveFilesNamesFromUrl(html));
                allFileNamesFromTheUrlsToRemove.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJson));
                allFileNamesFromTheUrlsToRemove.addAll(removeFilesInCacheAndRetrieveAllFilesName(kml));
                // The copy is taken before the plugins set is shrunk, so the urls file written
                // later lists every plugin url of the new settings, not only the newly downloaded
                // ones.
                pluginsteste = new HashSet<String>(plugins.size());
                pluginsteste.addAll(plugins);
                allFileNamesFromTheUrlsToRemove.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(plugins));

                //On building all names not to delete on disk cache, removing all relative cache files
                for(String name : allFileNamesFromTheUrlsToRemove){
                    // What is left in allCachedFileName after this loop are the files the new
                    // settings no longer reference. They are deleted only after the new settings
                    // are saved.
                    if(allCachedFileName.contains(name))
                        allCachedFileName.remove(name);
                }

                // Counted after the sets were shrunk, so it covers the files still to fetch plus
                // every html file. Example: 3 missing images, 1 font, 2 html, 0 plugins, 1 script
                // and no geojson or kml give 7.
                int numberOfFiles = resources.size() + fonts.size() + html.size() + plugins.size() + script.size() + geoJson.size() + kml.size();

                //A bit of memory diagnos for low mem config in order to avoid crash (image downloading is memory intensive)
                ActivityManager activityManager = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                // getMemoryClass returns the per-app heap limit in megabytes. Only devices above
                // 64 use the batched published-files requests.
                int activityMemoryClass = activityManager.getMemoryClass();
                GBLog.important(TAG,"memory of app :" + activityMemoryClass);
                boolean hasEnoughMemoryToDlOldVersion = (activityMemoryClass > 64);

                //Launching the new way of donwloading images
                if(hasEnoughMemoryToDlOldVersion && resources.size() > 5){
                    startNewDownloadSettingsImages(resources, numberOfFiles);
                }

                //Launching standard download caching
                int current = 0;
                // current starts at 0 here, so this loop counts progress again after any steps the
                // batched request already reported.
                for (String filename : resources) {
                    File imgCache = settingsCache.getFile(filename, false);
                    // A file saved by the batched request is found here and not fetched again.
                    if (imgCache.exists()) {
                        GBLog.d(TAG, "Image " + filename.replaceAll(".*/", "") + " already exists in cache, no need to download");
                    } else {
                        GBLog.d(TAG, "Downloading " + filename);

                        HttpResult result = GBNetworkManager.instance().get(filename, null);
                        if (result.is2XX()) {
                            settingsCache.saveDataStream(result.getDownloadStream(), filename);
                        } else if (result.is404() && GBApplication.isSandboxApp()) {
                            GBLog.e(TAG, "404 on " + filename);
                        } else {
                            GBLog.e(TAG, "Fail to download mImage");
                            return false;
                        }
                    }
                    // Progress advances for every image, whether cached or downloaded.
                    showProgression(++current, numberOfFiles);
                }

                GBLog.important(TAG, "Design processed");

                for (String filename : fonts) {
                    File imgCache = settingsCache.getFile(filename, false);
                    if (imgCache.exists()) {
                        GBLog.d(TAG, "Font " + filename.replaceAll(".*/", "") + " already exists in cache, no need to download");
                        // Because of this continue, a cached font does not advance progress,
                        // unlike a cached image.
                        continue;
                    }
                    GBLog.d(TAG, "Downloading " + filename);
                    HttpResult result = GBNetworkManager.instance().get(filename, null);
                    if (result.is2XX()) {
                        settingsCache.saveDataStream(result.getDownloadStream(), filename);
                    } else {
                        GBLog.e(TAG, "Fail to download font");
                        // A failed font download aborts the whole settings update, just like an
                        // image failure in a regular build.
                        return false;
                    }
                    showProgression(++current, numberOfFiles);
                }

                GBLog.important(TAG, "Fonts processed");

                GBLog.d(TAG, html.size() + " Html file(s) to download");

                // Html files are fetched even when cached. A failure here is only logged and never
                // aborts startup.
                for (String filename : html) {
                    GBLog.d(TAG, "Downloading " + filename);
                    HttpResult result = GBNetworkManager.instance().get(filename, null);
                    if (!result.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...",
                                filename, result.getHTTPCode()));
                    } else {
                        String settings = Utils.getTextFromStream(result.getDownloadStream());

                        // A body containing "goto_error" is treated as an error page and is not
                        // written, so any previously cached copy stays.
                        if (settings == null || settings.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + filename);
                        } else {
                            settingsCache.saveText(settings, filename);
                        }
                    }
                    // Progress advances for every html url, successful or not.
                    showProgression(++current, numberOfFiles);
                }

                GBLog.d(TAG, plugins.size() + " Plugin file(s) to download");

                // Holds each plugin url after URL decoding, so two urls that differ only in
                // percent-encoding collapse into one entry.
                Set<String> pluginsUrlsEncoded = new HashSet<String>(plugins.size());
                for (String filename : plugins) {
                    filename = URLDecoder.decode(filename, "UTF-8");
                    pluginsUrlsEncoded.add(filename);
                }

                //the new way plugins files downloads
                boolean isNewPluginsDownloadsSucceded = false;
                // The batched path is used only on high-memory devices with more than five plugin
                // files. Its success skips the per-url loop completely.
                if(hasEnoughMemoryToDlOldVersion && pluginsUrlsEncoded.size() > 5){
                    isNewPluginsDownloadsSucceded = startNewDownloadSettingsPlugins(pluginsUrlsEncoded);
                }

                if(isNewPluginsDownloadsSucceded){

                    // Progress jumps by the whole batch size in one step.
                    current += pluginsUrlsEncoded.size();
                    showProgression(current, numberOfFiles);

                }else // Launching the old way of Downloading Plugins settings
                for (String filename : pluginsUrlsEncoded) {
                    // Urls that map to no local name are not downloaded, but they still advance
                    // progress.
                    String filenameDestination = getPluginFilenameFromUrl(filename);
                    if(filenameDestination != null) {
                        GBLog.d(TAG, "Downloading " + filename);
                        HttpResult result = GBNetworkManager.instance().get(filename, null);
                        if (!result.is2XX()) {
                            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...",
                                    filename, result.getHTTPCode()));
                            // Not recorded as known, so the next settings update fetches it again
                            for (Iterator<String> it = pluginsteste.iterator(); it.hasNext(); ) {
                                // Compares decoded forms, because pluginsteste holds the original,
                                // possibly encoded urls. Removing a url here keeps it out of the
                                // saved list, so it is treated as new next time.
                                if (URLDecoder.decode(it.next(), "UTF-8").equals(filename)) {
                                    it.remove();
                                }
                            }
                        } else {
                            // Plugin files are read as bytes, so binary assets are stored
                            // unchanged.
                            byte[] settings = Utils.getBinaryFromStream(result.getDownloadStream());

                            if (settings == null) {
                                GBLog.e(TAG, "Error in plugin file " + filename);
                            } else if (filenameDestination != null) {
                                settingsCache.saveData(settings, filenameDestination, false);
                            }
                        }
                    }
                    showProgression(++current, numberOfFiles);
                }
                GBLog.important(TAG, "Plugins processed");

                //Saving the set of urls corresponding to the plugins files
                savePluginfilesUrlsInCachesettingsCache(pluginsteste);

                // Controller scripts follow the html rules, except that the set was first reduced
                // to urls missing from the cache, so a script already cached is not fetched again.
                GBLog.d(TAG, script.size() + " Controller from scratch file(s) to download");

                for (String filename : script) {
                    GBLog.d(TAG, "Downloading " + filename);
                    HttpResult result = GBNetworkManager.instance().get(filename, null);
                    if (!result.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...",
                                filename, result.getHTTPCode()));
                    } else {
                        String settings = Utils.getTextFromStream(result.getDownloadStream());
                        if (settings == null || settings.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + filename);
                        } else {
                            settingsCache.saveText(settings, filename);
                        }
                    }
                    showProgression(++current, numberOfFiles);
                }

                GBLog.d(TAG, geoJson.size() + " Controller from scratch file(s) to download");

                // GeoJSON files were also reduced to the missing ones. A failure or an error page
                // is skipped without aborting.
                for (String filename : geoJson) {
                    GBLog.d(TAG, "Downloading " + filename);
                    HttpResult result = GBNetworkManager.instance().get(filename, null);
                    if (!result.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...",
                                filename, result.getHTTPCode()));
                    } else {
                        String settings = Utils.getTextFromStream(result.getDownloadStream());
                        if (settings == null || settings.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + filename);
                        } else {
                            settingsCache.saveText(settings, filename);
                        }
                    }
                    showProgression(++current, numberOfFiles);
                }

                GBLog.d(TAG, kml.size() + " Controller from scratch file(s) to download");

                // KML files follow the same rules as geoJson: only missing ones are fetched, and
                // failures are logged and skipped.
                for (String filename : kml) {
                    GBLog.d(TAG, "Downloading " + filename);
                    HttpResult result = GBNetworkManager.instance().get(filename, null);
                    if (!result.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...",
                                filename, result.getHTTPCode()));
                    } else {
                        String settings = Utils.getTextFromStream(result.getDownloadStream());
                        if (settings == null || settings.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + filename);
                        } else {
                            settingsCache.saveText(settings, filename);
                        }
                    }
                    showProgression(++current, numberOfFiles);
                }
                // Save new timestamp & settings json
                saveSettings(node);
                // Settings is told to invalidate only after the new json is on disk.
                Settings.invalidateSettings();

                // The device time is stored, not the server's Last-Modified value. The next
                // comparison is therefore server time against local save time.
                long newTimestamp = System.currentTimeMillis() / 1000;
                setSettingsTimestamp(newTimestamp);

                GBLog.important(TAG,"nb files to delete from settings cache = " + allCachedFileName.size());
                // Files no longer referenced are removed last, after the new settings and
                // timestamp are saved. An exception before this point leaves them in place.
                if(allCachedFileName.size()!=0){
                    deleteAllSettingsUnusedFiles(allCachedFileName);
                }
                return true;
            } catch (Exception e) {
                // Any exception during the update is logged and turns into false. Files downloaded
                // before the failure stay in the cache.
                GBLog.e(TAG, "Settings failed to update", e);
                return false;
            }
        }

        /**
         * Method for processing new (or first) update of languages.
         * @return
         */
        private boolean processLanguages() {
            try {
                // The language code comes from Settings, which processSettings has just updated.
                String lang = Settings.getLang();

                long timestamp = getLanguagesTimestamp(lang);
                JsonNode node = null;

                boolean success = false;

                for (int i = 1; i <= CommonConstants.NB_AUTHENT_RETRY; i++) {
                    GBLog.d(TAG, "Attempt #" + i + " to get languages");
                    Map<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);

                    HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLanguage", params);
                    // A 401 moves to the next attempt, up to NB_AUTHENT_RETRY attempts. If all of
                    // them answer 401, success stays false and the method returns false.
                    if (result.getHTTPCode() == 401) {
                        continue;
                    } else if (!result.is2XX()) {
                        GBLog.e(TAG, "Languages impossible to download");
                        return false;
                    }

                    GBLog.d(TAG, "Old language timestamp : " + timestamp + ", new : " + result.getLastModifiedTimestamp());
                    // Same timestamp rule as for settings: a local save time at or after the
                    // server's Last-Modified value means no download.
                    if (timestamp >= result.getLastModifiedTimestamp()) {
                        GBLog.i(TAG, "According to timestamp, language up to date");
                        return true;
                    }

                    GBLog.i(TAG, "According to timestamp, language needs update");

                    String trad = Utils.getTextFromStream(result.getDownloadStream());

                    ObjectMapper mapper = new ObjectMapper();
                    node = mapper.readValue(trad, JsonNode.class);
                    success = true;
                    break;
                }

                if (!success) {
                    GBLog.e(TAG, "Impossible to download languages");
                    return false;
                }

                // The response is an object keyed by language code. Every language in it is saved,
                // but only the current language's timestamp is written below.
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();  ) {
                    Map.Entry<String, JsonNode> enty = it.next();
                    saveLanguage(enty.getValue(), enty.getKey());
                }

                // Languages is invalidated after the files are written and before the timestamp is
                // saved.
                Languages.invalidateLanguage();

                long newTimestamp = System.currentTimeMillis() / 1000;
                // The device time in seconds becomes the current language's timestamp, read back
                // by getLanguagesTimestamp.
                settingsCache.saveText(String.valueOf(newTimestamp), lang + "_timestamp", false);

                return true;
            } catch (Exception e) {
                GBLog.e(TAG, "Languages failed to update", e);
                return false;
            }
        }

        /**
         * Download geopushs and save them locally
         */
        private void retrieveAndSaveGeoPushsList() {
            // A null stream leaves the previously saved geopushs file unchanged.
            InputStream stream = PushAPIUtils.getGeopushList();
            if(stream != null) {
                geopushsCache.saveDataStream(stream, "geopushs");
            }
        }

        /**
         * Copy the assets preloaded content and images to the cache folder.
         * @param assetFolderName The name of the folder to scan to find preloaded objects
         * @return true if operation was succesful, false else
         */
        private boolean copyContentAssetFolderInCache(String assetFolderName) {
            // Each file in the asset folder is a content response. Its items are saved as
            // "<id>.item", and its id list is saved under the asset file's own name, which then
            // serves as the cache name of that list.
            AssetManager mgr = GBApplication.getAppAssetManager();
            boolean result = true;
            try {
                for (String f : mgr.list(assetFolderName)) {
                    JSONObject json = retrieveContentJsonObject(mgr, assetFolderName + "/" + f);
                    createAndSavePreloadedObjects(json, f);
                }
            } catch (Exception e) {
                // Only a failure to list the folder marks the copy as failed. Errors in single
                // files are logged or ignored inside the helpers.
                result = false;
                GBLog.e(TAG, "Failed to copy asset folder " + assetFolderName, e);
            }

            return result;
        }

        private JSONObject retrieveContentJsonObject(AssetManager mgr, String jsonFile){
            JSONObject result = null;
            try {
                JSONObject json = new JSONObject(Utils.getTextFromStream(mgr.open(jsonFile)));

                // Only documents whose "stat" is "ok" are used. Anything else, or text that does
                // not parse, yields null and the file is skipped.
                if("ok".equals(json.optString("stat", ""))) {
                    result = json;
                }
            } catch (Exception e) {
                // Ignored, returns null object
            }
            return result;
        }

        private void createAndSavePreloadedObjects(JSONObject json, String cacheName){
            if(json == null) {
                return;
            }

            try {
                JSONArray itemsArray = json.getJSONArray("items");
                List<String> itemsIds = new ArrayList<String>();
                for(int i=0; i < itemsArray.length(); i++){
                    // Items the factory cannot build are left out of both the cache and the saved
                    // id list.
                    GBItem item = GBItemFactory.createItem(itemsArray.getJSONObject(i));
                    if(item != null){
                        itemsIds.add(item.getId());
                        itemsCache.saveObject(item, item.getId() + ".item");
                    }
                }
                // The id list is saved through the flagged overload with false, unlike the items
                // above, which use the one-name saveObject.
                itemsCache.saveObject(itemsIds, cacheName, false);
            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        /**
         * Copy the assets preloaded images to the items cache.
         * @param assetFolderName The name of the folder to scan
         * @return true if operation was succesful, false else
         */
        private boolean copyImagesAssetFolderInCache(String assetFolderName) {
            // Each image asset is copied under its bare file name as the cache key.
            AssetManager mgr = GBApplication.getAppAssetManager();
            boolean result = true;
            try {
                for (String f : mgr.list(assetFolderName)) {
                    copyPreloadedImagesToCache(mgr, assetFolderName + "/" + f, f);
                }
            } catch (Exception e) {
                result = false;
                GBLog.e(TAG, "Failed to copy asset folder " + assetFolderName, e);
            }

            return result;
        }

        /**
         * Copy preloaded images to cache
         * @param mgr
         * @param imagesFileName
         * @param cacheName
         */
        private void copyPreloadedImagesToCache(AssetManager mgr, String imagesFileName, String cacheName) {
            try {
                // Images go into the items cache, where ImageDownloadRunnable looks for files
                // before downloading.
                itemsCache.saveDataStream(mgr.open(imagesFileName), cacheName, false);
            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        /**
         * Copy all podcasts from assets folder to download cache
         */
        private boolean copySoundAssetFolderInCache(String assetFolderName) {
            // Sound assets go into the download manager's cache, not into any of this class's
            // caches.
            AssetManager mgr = GBApplication.getAppAssetManager();
            boolean result = true;
            try {
                for (String f : mgr.list(assetFolderName)) {
                    copyPreloadedSoundToCache(mgr, assetFolderName + "/" + f, f);
                }
            } catch (Exception e) {
                result = false;
                GBLog.e(TAG, "Failed to copy asset folder " + assetFolderName, e);
            }

            return result;
        }

        /**
         * Copy podcasts to cache
         * @param mgr
         * @param soundFilename
         * @param cacheName
         */
        private void copyPreloadedSoundToCache(AssetManager mgr, String soundFilename, String cacheName) {
            try {
                // The copy uses the asset file name as the cache name, through the flagged
                // overload with false.
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(mgr.open(soundFilename), cacheName, false);
            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        /**
         * Method to retrieve the last app version code installed on the device,
         * as saved in the settings cache.
         * @return the last app version code, or -1 if unknown
         */
        private int getPreviousAppVersion(){
            int appVersion = -1;
            try{
                // A missing or non-numeric "gbapp_version" file gives -1, so any non-negative app
                // version counts as newer.
                appVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
            } catch(Exception e){
                GBLog.d(TAG,"couldn't retrieve previous app version from settings cache");
            }
            return appVersion;
        }

        /**
         * Main method for handling init flow of preloaded content.
         * If a cache is missing or the app version changed, the settings cache is reset
         * and the preloaded content, images and sounds are copied from the assets to the caches.
         */
        private void launchPreloadCopyProcess() {
            //getting app version number
            boolean upToDate = true;
            // Only a higher version triggers the reset. A lower or equal version keeps the caches.
            int newAppvVersion = Utils.getAppVersion();
            if (newAppvVersion > getPreviousAppVersion())
                upToDate = false;

            if (!settingsCache.cacheExists() || !upToDate) {

                GBLog.important(TAG, "Copying settings from assets to cache");
                // The settings cache is emptied before the version is written, so the version file
                // survives. settings_timestamp is gone afterwards, which makes processSettings
                // download the settings and every file again.
                settingsCache.emptyCache();
                settingsCache.saveText(String.valueOf(newAppvVersion), "gbapp_version");
                settingsCache.initCache();
                Settings.reset();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            // Preloaded items are copied over the existing items cache without emptying it first,
            // so items cached earlier stay alongside them.
            if (!itemsCache.cacheExists() || !upToDate ) {


                GBLog.important(TAG,"Copying content from assets to cache");
                copyContentAssetFolderInCache("cache/content");
                copyImagesAssetFolderInCache("cache/contentImages");
                GBLog.important(TAG, "Copying content from assets to cache FINISH");


                // Now copying ALL the  the podcasts into the cache
                GBLog.important(TAG, "Copying podcasts from assets to cache");
                // Sounds are copied only when content is copied, under the same condition.
                copySoundAssetFolderInCache("cache/contentSounds");
                GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");

            }
        }

        /**
         * Main init task method
         * @param params
         * @return true if settings are available
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // This will copy the preloaded json content
            launchPreloadCopyProcess();

            //settings process
            initSettingsOk = processSettings();

            if (!initSettingsOk) {
                GBLog.important(TAG, "Settings init KO");
            }

            // languages process
            initLanguagesOk = processLanguages();

            if (!initLanguagesOk) {
                GBLog.important(TAG, "Languages init KO");
            }

            //Loyalty process
            if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)){
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }

            if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)
                    && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                LoyaltyManager.instance().getUserClubCardDetailsAPI();
            }

            //Geopush process
            if(initSettingsOk && (!Settings.getGbsettingsBeaconDisabled()|| !Settings.getGbsettingsGeofenceDisabled())){
                // The geopush list is fetched only when settings succeeded and at least one of
                // beacons or geofences is enabled.
                retrieveAndSaveGeoPushsList();
            }

            //notification channels process
            if(initSettingsOk){
                // A second notification channel is created only when a chat section exists and
                // chat pushs are enabled in settings.
                if (Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
                    NotificationUtils.checkNotificationChannels("default_channel", "message_channel");
                } else {
                    NotificationUtils.checkNotificationChannels("default_channel");
                }
            }
            // User
            GBApiUserManager.instance().doGetuserSynchronously();

            // The result tells whether any settings were ever saved, not whether this run
            // succeeded. A failed refresh with an older cached copy still returns true.
            if (getSettingsTimestamp() > 0) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the listener has been collected, the result is dropped.
            InitListener tmp = listener.get();
            if (tmp != null) {
                tmp.onInitDone(result);
            }
        }
    }

    /**
     * Images fetching runnable task
     */
    public  class ImageDownloadRunnable extends DownloadRunnable {
        private final String TAG = ImageDownloadRunnable.class.getSimpleName();

        private WeakReference<ImageView> mImage;
        /**
         * Duration in milliseconds of the fade from transparent to the loaded image.
         */
        private int mFadingTime = 300;
        private int mDecodedWidth;
        private int mDecodedHeight;
        private boolean mDoFading;
        private boolean mSaveImageInCache = false;
        private boolean mApplyBlur = false;
        private OnLoadItemImageListener mOnLoadItemImageListener;

        public ImageDownloadRunnable(String photoUrl, ImageView image, int priority, boolean doFading, boolean saveImageInCache, boolean applyBlur, OnLoadItemImageListener onLoadItemImageListener) {
            super(priority, photoUrl);
            mImage = new WeakReference<ImageView>(image);
            // The target decode size is captured from the view's size at construction. A view not
            // yet laid out gives 0 x 0, which is passed to the decoder as is.
            mDecodedWidth = image.getWidth();
            mDecodedHeight = image.getHeight();
            mDoFading = doFading;
            mSaveImageInCache = saveImageInCache;
            mApplyBlur = applyBlur;
            mOnLoadItemImageListener = onLoadItemImageListener;
        }

        @Override
        public void run() {
            // In case the thread was interrupted before it started
            if (Thread.currentThread().isInterrupted()) {
                // A future cancelled before it started never reaches here. This check covers an
                // interrupt that arrives just as the run begins.
                return;
            }

            Bitmap bitmap = null;

            // The disk cache is tried only while the view still expects this task, so a stale task
            // does no decoding.
            if (getAttachedImageView() != null && itemsCache.getFile(getUrl(), false).exists()) {
                bitmap = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(),
                        mDecodedWidth, mDecodedHeight);
                GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
            }

            // A missing or undecodable disk file leads to a network download, again only while the
            // task is still attached.
            if (bitmap == null && getAttachedImageView() != null) {
                GBLog.d(TAG,"["+getUrl()+"]");
                HttpResult result = GBNetworkManager.instance().get(getUrl(), null);

                if (result.is2XX()) {
                    // The response is written to the items cache first and then decoded from there
                    // at the target size.
                    saveImageWaitingDataStream(result.getDownloadStream(), getUrl());

                    bitmap = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);
                    // When the caller did not ask to keep the image, the file is deleted right
                    // after decoding, and the bitmap then lives only in the memory cache.
                    if (!mSaveImageInCache) {

                        itemsCache.deleteFile(getUrl(), true);
                    }
                } else {

                    // On HTTP failure, the listener is told on the main thread and the view keeps
                    // its placeholder.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnLoadItemImageListener != null) {
                                mOnLoadItemImageListener.onImageLoadedFailed();
                            }
                        }
                    });
                    GBLog.e(TAG, "Thumb download went wrong");
                    return;
                }
            }

            if (bitmap != null) {
                // The blur radius is fixed at 20. The blurred bitmap is cached under url + "blur",
                // the key loadItemImage looks up when blur is requested, and the unblurred bitmap
                // is not cached in that case.
                if ( mApplyBlur){
                    bitmap = Blur.fastblur(GBApplication.getAppContext(), bitmap, 20);
                    memCache.addBitmapToCache(getUrl() + "blur", bitmap, mDecodedWidth, mDecodedHeight);
                }else{
                    memCache.addBitmapToCache(getUrl(), bitmap, mDecodedWidth, mDecodedHeight);
                }
                setImageBitmap(bitmap);
            }
        }


        /**
         * Once the image is processed, associates it to the imageView
         */
        private void setImageBitmap(final Bitmap bitmap) {
            // An interrupted worker, such as one whose future was cancelled, skips the view
            // update.
            if (Thread.currentThread().isInterrupted()) {
                GBLog.d(TAG, "INTERRUPTED");
            } else {

                // Wait here if work is paused and the task is not cancelled
                try {
                    synchronized (mPauseWorkLock) {
                        // While mPauseWork is true the worker blocks here. An interrupt during the
                        // wait ends the task without touching the view.
                        while (mPauseWork) {
                            GBLog.d(TAG, "WAIT");
                            mPauseWorkLock.wait();
                        }

                    }
                } catch (InterruptedException e) {
                    GBLog.d(TAG, "Interrupted");
                    return;
                }
                // The view is checked again after the wait, because a newer request may have taken
                // it over in the meantime.
                final ImageView imageView = getAttachedImageView();
                // If the imageView was collected there is no need to apply the fading
                if (imageView != null) {
                    GBLog.v(TAG, "Drawable set!");
                    synchronized (mUpdateUiLock) {
                        // The view change is posted to the main thread, since views may only be
                        // touched there.
                        mHandler.post(new Runnable() {
                            @Override
                            public  void run() {
                                if (mOnLoadItemImageListener != null) {
                                    mOnLoadItemImageListener.onImageLoadedSuccess();
                                }
                                imageView.setVisibility(View.VISIBLE);
                                // Fading uses a TransitionDrawable from transparent to the bitmap
                                // over mFadingTime milliseconds. Replacing the AsyncDrawable also
                                // detaches this task from the view.
                                if (mDoFading) {
                                    Resources resources = GBApplication.getAppResources();
                                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT),
                                            new BitmapDrawable(resources, bitmap)});
                                    imageView.setImageDrawable(td);
                                    td.startTransition(mFadingTime);
                                } else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });

                    }
                }
            }
        }

        /**
         * Once the image is processed, get and return the related imageView.
         * If the work should be canceled if a new task is associated with the current imageView,
         * this method will return null and the work should be cancelled.
         */
        private ImageView getAttachedImageView() {
            // Returns the view only while it is alive and its drawable's runnable is this very
            // task. getRunnable accepts a null view and returns null for it.
            final ImageView imageView = mImage.get();
            final DownloadRunnable bitmapWorkerTask = getRunnable(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * Fetch a page of pushs from its url and send back the result to
     * a {@link IDataManager.PushsListener}
     */
    private class PushDownloadRunnable extends DownloadRunnable {
        private final String TAG = PushDownloadRunnable.class.getSimpleName();
        /**
         * The page number requested, starting at 1. It is also part of the name of the id list
         * saved for this page.
         */
        private int mPage;
        private String mSectionId;
        private WeakReference<PushsListener> mListener;
        private boolean useCache;
        /**
         * Load-more flag: when true, new ids are added to the saved list instead of replacing it,
         * and no stale pushs are removed.
         */
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

        /**
         * Create the PushDownloadRunnable worker task
         * @param url
         * @param pageIndex
         * @param listener
         * @param sectionId
         * @param priority
         * @param useCache
         * @param isLoadMore
         * @param saveCorrespondancyList
         * @param useExtendedTimeout
         */
        public PushDownloadRunnable(String url, int pageIndex, PushsListener listener, String sectionId, int priority, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
            super(priority, url);
            mPage = pageIndex;
            mListener = new WeakReference<PushsListener>(listener);
            mSectionId = sectionId;
            this.useCache = useCache;
            isRTLM = isLoadMore;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
        }

        @Override
        public void run() {
            // A null url ends the task without notifying the listener.
            if (mUrl == null) {
                return;
            }

            // Page numbers start at 1. A page of 0 or below is reported as a failure without any
            // request.
            if (mPage <= 0) {
                notifyPushsNotRetrieved();
                return;
            }

            // Cached pushs for this page and user are delivered first, and the network request
            // still runs. The listener can therefore be called twice: once from cache, then with
            // fresh data or a failure.
            if (useCache) {
                PushsContainer container = new PushsContainer();
                container.pushs = getPushsInCache(mSectionId, mPage, GBAppApiUser.instance().getGBUserId());
                if (container.pushs != null && !container.pushs.isEmpty()) {
                    GBLog.d(TAG, container.pushs.size() + " pushs retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyPushsRetrieved(container);
                }
            }

            PushsContainer container;
            GBLog.d(TAG, "Refreshing pushs");

            // 10 seconds when the extended timeout is requested; otherwise -1 is passed on to
            // GBNetworkManager.
            int timeout = useExtendedTimeout?10000:-1;

            // Push history requests carry the headers from PushAPIUtils.getAuthHeaders, unlike the
            // items requests, which send none.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);
            if (result.is2XX()) {
                //Todo : delete old files
                //Retrieve old items list
                String correspondancyFile = getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppApiUser.instance().getGBUserId());
                // The old ids are read before the new ones are saved, so the pushs that dropped
                // out can be found afterwards.
                List<String> oldIdsList = !pushsCache.getFile(correspondancyFile, false).exists() ?
                        new ArrayList<String>() : (List<String>) pushsCache.getObject(correspondancyFile);
                if (oldIdsList == null) {
                    oldIdsList = new ArrayList<String>();
                }
                List<String> newIdsList = new ArrayList<String>(oldIdsList.size()); // copy of the old ids, for diff processing afterwards
                newIdsList.addAll(oldIdsList);

                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                }catch (final Exception e){
                    // A body that does not parse becomes null and is reported as a failure below.
                    json = null;
                }
                try {
                    if (json != null) {
                        container = new PushsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray items = json.getJSONArray("result");
                        List<GBPush> pushs = new LinkedList<GBPush>();

                        // A first-page refresh starts a new id list. Load-more adds to the old
                        // list, which is the same object as oldIdsList.
                        List<String> updatedList = !isRTLM ? new ArrayList<String>() : oldIdsList;

                        for (int i = 0; i < items.length(); i++) {
                            final GBPush item = new GBPush(items.getJSONObject(i));
                            updatedList.add(item.getId());
                            pushs.add(item);
                            // Each push is saved as "<id>.push", whether or not the id list is
                            // saved.
                            pushsCache.saveObject(item, item.getId() + ".push");
                        }
                        if (saveCorrespondancyList) {
                            pushsCache.saveObject(updatedList, getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppApiUser.instance().getGBUserId()));
                        }

                        container.pushs = pushs;

                        int currentPage = json.getInt("last_page_index");
                        // last_page_index decides paging: on page 3 of 3 nextPage is -1, and on
                        // page 2 of 3 it is 3.
                        container.nextPage = (mPage == currentPage) ? -1 : mPage + 1;

                        // Diff/flush cache
                        GBLog.i(TAG, "Flush cache START");
                        // Cleanup runs only on a full refresh that saved its list and had both old
                        // and new ids. After the subtraction, newIdsList holds the ids that were
                        // present before and are absent now.
                        if (!isRTLM && saveCorrespondancyList && !updatedList.isEmpty() && !newIdsList.isEmpty()) {

                            for (String id : updatedList) {
                                if (newIdsList.contains(id)) {
                                    newIdsList.remove(id);
                                }
                            }

                            // Here we only have removed pushs
                            if (!newIdsList.isEmpty()) {
                                removeOldPushsFromCacheWithList(newIdsList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");

                        notifyPushsRetrieved(container);
                    } else {

                        notifyPushsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading pushs", e);

                    notifyPushsNotRetrieved();
                }
            } else {

                GBLog.e(TAG, "pushs download went wrong, HTTP code " + result.getHTTPCode());
                if(result.getHTTPCode() == 410){
                    // A 410 sets the shared deactivated flag, which the next successful delivery
                    // clears again.
                    isAppDeactivate = true;
                }

                notifyPushsNotRetrieved();
            }
        }


        /**
         * For each dropped id still in the cache, both the push's own id and "<id>.push" are
         * queued for deletion. A push no longer in the cache is skipped.
         */
        private void removeOldPushsFromCacheWithList(List<String> oldIdsList) {
            ArrayList<String> deleteList = new ArrayList<String>();
            GBPush currentPush;
            for(String id : oldIdsList){

                currentPush = getPushByIdInCache(id);
                if (currentPush != null) {
                    deleteList.add(currentPush.getId());
                    deleteList.add(id + ".push");
                }
            }
            GBLog.i(TAG, "number pushs to delete " + deleteList.size());
            deletePushsInCache(deleteList);
        }


        private void deletePushsInCache(ArrayList<String> allFileNames) {
            for(String fileName : allFileNames){
                // Null names are skipped, and each name goes to the flagged deleteFile overload
                // with true.
                if(fileName != null)
                    pushsCache.deleteFile(fileName, true);
            }
        }


        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         * @param val
         */
        private void notifyPushsRetrieved(final PushsContainer val) {
            // Any delivery clears the deactivated flag, including one replayed from cache.
            isAppDeactivate = false;
            // A collected listener gets nothing. Otherwise the result is posted to the main
            // thread.
            final PushsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs retrieved");
                        il.pushsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the pushs fetching has failed
         */
        private void notifyPushsNotRetrieved() {
            // Failures are also posted to the main thread, and only while the listener is still
            // reachable.
            final PushsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs not retrieved");
                        il.pushsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Fetch items from their url and send back the result to
     * a {@link IDataManager.ItemsListener}
     */
    private class ItemsDownloadRunnable extends DownloadRunnable {
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private int mSubsectionIndex;
        /**
         * Holds the extra key, which is part of the id list and page info file names for this
         * listing.
         */
        private String mSortingName;
        private WeakReference<ItemsListener> mListener;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

        /**
         * Create the items download worker task
         * @param photoUrl
         * @param listener
         * @param sectionId
         * @param subsectionIndex
         * @param priority
         * @param useCache
         * @param isLoadMore
         * @param saveCorrespondancyList
         * @param useExtendedTimeout
         */
        public ItemsDownloadRunnable(String photoUrl, ItemsListener listener, String sectionId, int subsectionIndex, String extra, int priority, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
            super(priority, photoUrl);
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = extra;
            this.useCache = useCache;
            isRTLM = isLoadMore;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
        }

        @Override
        public void run() {
            if (mUrl == null) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            // Cached items and page infos are delivered first. The network refresh still follows,
            // so the listener may be called twice.
            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            GBLog.d(TAG, "Refreshing items");
            int timeout = useExtendedTimeout?10000:-1;

            // A plain GET with no parameters or headers. The timeout is 10 seconds when extended,
            // otherwise -1.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);
            if (result.is2XX()) {
                //Retrieve old items list
                String correspondancyFile = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                // The old ids are read before anything is saved, so the items that dropped out can
                // be computed later.
                List<String> oldIdsList = !itemsCache.getFile(correspondancyFile, false).exists() ?
                        new ArrayList<String>() : (List<String>) itemsCache.getObject(correspondancyFile);
                if (oldIdsList == null) {
                    oldIdsList = new ArrayList<String>();
                }
                List<String> newIdsList = new ArrayList<String>(oldIdsList.size()); // copy of the old ids, for diff processing afterwards
                newIdsList.addAll(oldIdsList);

                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    }catch (final Exception e){
                        // A body that is not JSON is replaced by an object whose "stat" is "ko".
                        // That routes it to the failure callback instead of the exception path.
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray items;
                        boolean isUser = false;
                        String currentUserId = null;
                        // A "users" array switches to user parsing and records the current user's
                        // id so that user can be left out.
                        if (json.has("users")) {
                            items = json.getJSONArray("users");

                            isUser = true;
                            // Get the current user item
                            currentUserId = GBAppApiUser.instance().getGBUserId();
                        } else {
                            items = json.getJSONArray("items");
                        }

                        List<GBItem> objects = new LinkedList<GBItem>();

                        // A full refresh builds a new id list. Load-more appends to the old list
                        // object and keeps its earlier ids.
                        List<String> updatedList = !isRTLM ? new ArrayList<String>() : oldIdsList;


                        for (int i = 0; i < items.length(); i++) {
                            GBItem item;
                            if (isUser) {
                                item = GBItemFactory.createUserItem(items.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(items.getJSONObject(i));
                            }
                            if (item != null) {
                                // The signed-in user is left out of user listings, compared
                                // case-insensitively on the unformatted id.
                                if (isUser && Utils.isStringValid(currentUserId) && currentUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }
                                updatedList.add(item.getId());
                                objects.add(item);
                                // Every item is saved even when saveCorrespondancyList is false,
                                // so single-item lookups by id still find it.
                                itemsCache.saveObject(item, item.getId() + ".item");
                            }
                        }
                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(updatedList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = objects;
                        // next_page is ignored when it is "null", "false" or "no" in any letter
                        // case, or when this page produced no items. Sandbox builds add the local
                        // query parameter.
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            if (!nextPage.equals("null") && !nextPage.equals("false") && !nextPage.equals("no") && objects.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                } else {
                                    container.nextPage = json.getString("next_page");
                                }
                            }
                        }
                        // Try get page infos
                        try {
                            // page_info is preferred over account_info. Infos the factory cannot
                            // build are not saved, and the container then carries null.
                            if (json.has("page_info")) {
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (json.has("account_info")){
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            }else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        // Diff/flush cache
                        GBLog.i(TAG, "Flush cache START");
                        // Cleanup runs only on a full refresh that saved its list and had both old
                        // and new ids. After the subtraction, newIdsList holds the ids that were
                        // listed before and not now.
                        if (!isRTLM && saveCorrespondancyList && updatedList.size() != 0 && newIdsList.size() != 0) {

                            for (String id : updatedList) {
                                if (newIdsList.contains(id)) {
                                    newIdsList.remove(id);
                                }
                            }

                            // Favorite ids are taken out of the deletion list, so a favorite's
                            // item survives list refreshes.
                            for (Map.Entry<String, String> entry : getFavoritesIds().entrySet()) {
                                if (newIdsList.contains(entry.getKey())) {
                                    newIdsList.remove(entry.getKey());
                                }
                            }

                            // Here we only have removed items
                            if (newIdsList.size() != 0) {
                                removeOldItemsFromCacheWithList(newIdsList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");

                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                // Any non-2XX status reports a failure. A 410 additionally sets the shared
                // deactivated flag.
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                if(result.getHTTPCode() == 410){
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();

            }
        }


        /**
         * Gathers, by item type, the image urls an item references, which are the names images are
         * saved under in the items cache, plus "<id>.item". Types outside this list lose only
         * their item file.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldIdsList) {
            ArrayList<String> deleteList = new ArrayList<String>();
            GBItem currentItem;
            for(String id : oldIdsList ){

                currentItem = getItemByIdInCache(id);
                if (currentItem != null) {
                    // Articles queue every image url plus both thumbnails. Null thumbnail urls are
                    // filtered out later in deleteItemsInCache.
                    if(currentItem.getType().equals("article")){
                        for(GBItemPhoto currentPhoto : ((GBArticle)currentItem).getImages()){

                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());

                        }

                        String thumbnail = ((GBArticle) currentItem).getThumbnail();
                        String largeThumb = ((GBArticle) currentItem).getLargeThumbnail();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                    } else if(currentItem.getType().equals("photo")){

                        for(GBPhoto.GBPhotoImage currentPhoto : ((GBPhoto) currentItem).getImages()){
                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                    } else if(currentItem.getType().equals("sound")){
                            for(GBItemPhoto currentPhoto : ((GBSound)currentItem).getImages()){
                                if(currentPhoto != null)
                                    deleteList.add(currentPhoto.getUrl());
                            }
                        String thumbnail = ((GBSound)currentItem).getThumbnail();
                        deleteList.add(thumbnail);
                    } else if(currentItem.getType().equals("video")){
                        String thumbnail = ((GBVideo)currentItem).getThumbnail();
                        String largeThumb = ((GBVideo)currentItem).getLargeThumbnail();
                        String photo = ((GBVideo)currentItem).getImage();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                        deleteList.add(photo);
                    } else if(currentItem.getType().equals("link")) {
                        deleteList.add(((GBLink) currentItem).getThumbnail());
                    }
                    // The item file itself is deleted for every known cached id, whatever its
                    // type.
                    deleteList.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + deleteList.size());
            deleteItemsInCache(deleteList);
        }


        private void deleteItemsInCache(ArrayList<String> allFileNames) {
            // Null names are skipped, and each name goes to the flagged deleteFile overload with
            // true.
            for(String fileName : allFileNames){
                if(fileName != null)
                    itemsCache.deleteFile(fileName, true);
            }
        }


        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         * @param val
         */
        private void notifyItemsRetrieved(final ItemsContainer val) {
            // Any delivery clears the deactivated flag, including one replayed from cache.
            isAppDeactivate = false;
            // A collected listener gets nothing. Otherwise the container is posted to the main
            // thread.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the items fetching has failed
         */
        private void notifyItemsNotRetrieved() {
            // A failure is posted only while the listener is still reachable.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Fetch users from their url and send back the result to
     * a {@link IDataManager.ItemsListener}
     */
    private class UsersDownloadRunnable extends DownloadRunnable {
        /**
         * Log tag shared with the items runnable.
         */
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private WeakReference<ItemsListener> mListener;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;
        /**
         * Request parameters sent as the POST body of the search.
         */
        private Map<String, String> mParams;

        /**
         * Create the users download worker task
         * @param photoUrl
         * @param listener
         * @param sectionId
         * @param subsectionIndex
         * @param priority
         * @param useCache
         * @param isLoadMore
         * @param saveCorrespondancyList
         * @param useExtendedTimeout
         */
        public UsersDownloadRunnable(String photoUrl, ItemsListener listener, String sectionId, int subsectionIndex, String extra, int priority, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout, Map<String, String> mParams) {
            super(priority, photoUrl);
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = extra;
            this.useCache = useCache;
            isRTLM = isLoadMore;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
            this.mParams = mParams;
        }

        @Override
        public void run() {
            if (mUrl == null) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            // The cached listing is read from the same id list and page info files as a normal
            // listing of this section and subsection.
            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            GBLog.d(TAG, "Refreshing items");
            int timeout = useExtendedTimeout?10000:-1;

            // POST with mParams and the chosen timeout. After this, parsing, saving and cleanup
            // follow the same rules as ItemsDownloadRunnable.
            HttpResult result = GBNetworkManager.instance().post(getUrl(), mParams, timeout);
            if (result.is2XX()) {
                //Retrieve old items list
                String correspondancyFile = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                List<String> oldIdsList = !itemsCache.getFile(correspondancyFile, false).exists() ?
                        new ArrayList<String>() : (List<String>) itemsCache.getObject(correspondancyFile);
                if (oldIdsList == null) {
                    oldIdsList = new ArrayList<String>();
                }
                List<String> newIdsList = new ArrayList<String>(oldIdsList.size()); // copy of the old ids, for diff processing afterwards
                newIdsList.addAll(oldIdsList);

                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    }catch (final Exception e){
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray items;
                        boolean isUser = false;
                        String currentUserId = null;
                        if (json.has("users")) {
                            items = json.getJSONArray("users");

                            isUser = true;
                            // Get the current user item
                            currentUserId = GBAppApiUser.instance().getGBUserId();
                        } else {
                            items = json.getJSONArray("items");
                        }

                        List<GBItem> objects = new LinkedList<GBItem>();

                        // A full refresh builds a new id list, and load-more appends to the old
                        // one.
                        List<String> updatedList = !isRTLM ? new ArrayList<String>() : oldIdsList;
                        for (int i = 0; i < items.length(); i++) {
                            GBItem item;
                            if (isUser) {
                                item = GBItemFactory.createUserItem(items.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(items.getJSONObject(i));
                            }
                            if (item != null) {
                                // The signed-in user is left out of the search results.
                                if (isUser && Utils.isStringValid(currentUserId) && currentUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }
                                updatedList.add(item.getId());
                                objects.add(item);
                                itemsCache.saveObject(item, item.getId() + ".item");
                            }
                        }
                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(updatedList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = objects;
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            if (!nextPage.equals("null") && !nextPage.equals("false") && !nextPage.equals("no") && objects.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                } else {
                                    container.nextPage = json.getString("next_page");
                                }
                            }
                        }
                        // Try get page infos
                        try {
                            if (json.has("page_info")) {
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (json.has("account_info")){
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            }else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        // Diff/flush cache
                        GBLog.i(TAG, "Flush cache START");
                        // Stale items are removed only on a full refresh that saved its list.
                        // Favorites are again left out of the deletion.
                        if (!isRTLM && saveCorrespondancyList && updatedList.size() != 0 && newIdsList.size() != 0) {

                            for (String id : updatedList) {
                                if (newIdsList.contains(id)) {
                                    newIdsList.remove(id);
                                }
                            }

                            for (Map.Entry<String, String> entry : getFavoritesIds().entrySet()) {
                                if (newIdsList.contains(entry.getKey())) {
                                    newIdsList.remove(entry.getKey());
                                }
                            }

                            // Here we only have removed items
                            if (newIdsList.size() != 0) {
                                removeOldItemsFromCacheWithList(newIdsList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");

                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                // A 410 sets the shared deactivated flag.
                if(result.getHTTPCode() == 410){
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();

            }
        }


        /**
         * Removes the images and item files of dropped ids by type. User items here lose only
         * their item file, since no "user" branch exists in this copy.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldIdsList) {
            ArrayList<String> deleteList = new ArrayList<String>();
            GBItem currentItem;
            for(String id : oldIdsList ){

                currentItem = getItemByIdInCache(id);
                if (currentItem != null) {
                    if(currentItem.getType().equals("article")){
                        for(GBItemPhoto currentPhoto : ((GBArticle)currentItem).getImages()){

                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());

                        }

                        String thumbnail = ((GBArticle) currentItem).getThumbnail();
                        String largeThumb = ((GBArticle) currentItem).getLargeThumbnail();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                    } else if(currentItem.getType().equals("photo")){

                        for(GBPhoto.GBPhotoImage currentPhoto : ((GBPhoto) currentItem).getImages()){
                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                    } else if(currentItem.getType().equals("sound")){
                        for(GBItemPhoto currentPhoto : ((GBSound)currentItem).getImages()){
                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                        String thumbnail = ((GBSound)currentItem).getThumbnail();
                        deleteList.add(thumbnail);
                    } else if(currentItem.getType().equals("video")){
                        String thumbnail = ((GBVideo)currentItem).getThumbnail();
                        String largeThumb = ((GBVideo)currentItem).getLargeThumbnail();
                        String photo = ((GBVideo)currentItem).getImage();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                        deleteList.add(photo);
                    } else if(currentItem.getType().equals("link")){
                        deleteList.add(((GBLink)currentItem).getThumbnail());
                    }
                    deleteList.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + deleteList.size());
            deleteItemsInCache(deleteList);
        }


        private void deleteItemsInCache(ArrayList<String> allFileNames) {
            // Null names are skipped, and each name goes to the flagged deleteFile overload with
            // true.
            for(String fileName : allFileNames){
                if(fileName != null)
                    itemsCache.deleteFile(fileName, true);
            }
        }


        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         * @param val
         */
        private void notifyItemsRetrieved(final ItemsContainer val) {
            // Any delivery clears the deactivated flag.
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the items fetching has failed
         */
        private void notifyItemsNotRetrieved() {
            // A failure is posted to the main thread while the listener is still reachable.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }


    /**
     * Fetch users around the current location and send back the result to
     * a {@link IDataManager.ItemsListener}
     */
    private class UsersByGeolocDownloadRunnable extends DownloadRunnable {
        /**
         * Log tag shared with the items-by-geoloc runnable.
         */
        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private WeakReference<ItemsListener> mListener;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        /**
         * Request parameters sent as the POST body once the location step is done.
         */
        private Map<String, String> mParams;

        /**
         * Create the users by geoloc download worker task
         *
         * @param photoUrl
         * @param listener
         * @param sectionId
         * @param subsectionIndex
         * @param priority
         * @param useCache
         * @param isLoadMore
         * @param saveCorrespondancyList
         */
        public UsersByGeolocDownloadRunnable(String photoUrl, ItemsListener listener, String sectionId, int subsectionIndex, String extra, int priority, boolean useCache, boolean isLoadMore, boolean saveCorrespondancyList, Map<String, String> mParams) {
            super(priority, photoUrl);
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = extra;
            this.useCache = useCache;
            this.isRTLM = isLoadMore;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.mParams = mParams;
        }

        @Override
        public void run() {
            if (mUrl == null) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            // Cached results are delivered before the location request starts.
            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }
            GBLog.d(TAG, "Refreshing items");
            GBLog.d(TAG, "before");
            // Asks for one position with a 3-second limit, and run() returns right away, freeing
            // the executor thread. Success and failure both start requestAPI on a new thread, so
            // the network call never runs on the thread that calls the geolocation listener.
            GBGeolocManager.getInstance().updateSinglePosition(3 * 1000, new GBGeolocManager.GBGeolocationUpdateListener() {
                @Override
                public void onGeolocSuccess(Location result) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GBLog.d(TAG, "onGeolocSuccess");
                            requestAPI();
                        }
                    }).start();
                }

                @Override
                public void onGeolocFailed() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GBLog.d(TAG, "onGeolocFailed");
                            requestAPI();
                        }
                    }).start();
                }
            });
        }

        private void requestAPI() {
            GBLog.d(TAG, "after");
            String stringUrl;
            // Uses the manager's last known location, not the Location passed to onGeolocSuccess.
            // Without one, the placeholder becomes a lone comma.
            Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
            if(lastLocation == null) {
                stringUrl = getUrl().replace("[GEOLOC]", ",");
            } else {
                stringUrl = getUrl().replace("[GEOLOC]", lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            }


            // POST with a fixed 15-second timeout. The result handling matches
            // UsersDownloadRunnable.
            HttpResult result = GBNetworkManager.instance().post(stringUrl, mParams, 15000);

            if (result.is2XX()) {
                //Retrieve old items list
                String correspondancyFile = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                List<String> oldIdsList = !itemsCache.getFile(correspondancyFile, false).exists() ?
                        new ArrayList<String>() : (List<String>) itemsCache.getObject(correspondancyFile);
                if (oldIdsList == null) {
                    oldIdsList = new ArrayList<String>();
                }
                List<String> newIdsList = new ArrayList<String>(oldIdsList.size()); // copy of the old ids, for diff processing afterwards
                newIdsList.addAll(oldIdsList);

                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    }catch (final Exception e){
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray items;
                        boolean isUser = false;
                        String currentUserId = null;
                        if (json.has("users")) {
                            items = json.getJSONArray("users");

                            isUser = true;
                            // Get the current user item
                            currentUserId = GBAppApiUser.instance().getGBUserId();
                        } else {
                            items = json.getJSONArray("items");
                        }

                        List<GBItem> objects = new LinkedList<GBItem>();

                        List<String> updatedList = !isRTLM ? new ArrayList<String>() : oldIdsList;


                        for (int i = 0; i < items.length(); i++) {
                            GBItem item;
                            if (isUser) {
                                item = GBItemFactory.createUserItem(items.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(items.getJSONObject(i));
                            }
                            if (item != null) {
                                if (isUser && Utils.isStringValid(currentUserId) && currentUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }
                                // Ids already in the list are skipped, so a load-more page that
                                // repeats earlier users does not duplicate them.
                                if(updatedList.contains(item.getId())){
                                    continue;
                                }
                                updatedList.add(item.getId());
                                objects.add(item);
                                itemsCache.saveObject(item, item.getId() + ".item");
                            }
                        }
                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(updatedList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = objects;
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            if (!nextPage.equals("null") && !nextPage.equals("false") && !nextPage.equals("no") && objects.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                } else {
                                    container.nextPage = json.getString("next_page");
                                }
                            }
                        }
                        // Try get page infos
                        try {
                            if (json.has("page_info")) {
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (json.has("account_info")) {
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        // Diff/flush cache
                        GBLog.i(TAG, "Flush cache START");
                        // Cleanup runs only on a full refresh that saved its list. Favorites are
                        // left out of the deletion.
                        if (!isRTLM && saveCorrespondancyList && updatedList.size() != 0 && newIdsList.size() != 0) {

                            for (String id : updatedList) {
                                if (newIdsList.contains(id)) {
                                    newIdsList.remove(id);
                                }
                            }

                            for (Map.Entry<String, String> entry : getFavoritesIds().entrySet()) {
                                if (newIdsList.contains(entry.getKey())) {
                                    newIdsList.remove(entry.getKey());
                                }
                            }

                            // Here we only have removed items
                            if (newIdsList.size() != 0) {
                                removeOldItemsFromCacheWithList(newIdsList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");

                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                if(result.getHTTPCode() == 410){
                    // A 410 sets the shared deactivated flag.
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();

            }
        }


        /**
         * Same type-based deletion as in ItemsDownloadRunnable, with an extra "user" branch that
         * also deletes the user's photo url.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldIdsList) {
            ArrayList<String> deleteList = new ArrayList<String>();
            GBItem currentItem;
            for (String id : oldIdsList) {

                currentItem = getItemByIdInCache(id);
                if (currentItem != null) {
                    if (currentItem.getType().equals("article")) {
                        for (GBItemPhoto currentPhoto : ((GBArticle) currentItem).getImages()) {

                            if (currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());

                        }

                        String thumbnail = ((GBArticle) currentItem).getThumbnail();
                        String largeThumb = ((GBArticle) currentItem).getLargeThumbnail();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                    } else if (currentItem.getType().equals("photo")) {

                        for (GBPhoto.GBPhotoImage currentPhoto : ((GBPhoto) currentItem).getImages()) {
                            if (currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                    } else if (currentItem.getType().equals("sound")) {
                        for (GBItemPhoto currentPhoto : ((GBSound) currentItem).getImages()) {
                            if (currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                        String thumbnail = ((GBSound) currentItem).getThumbnail();
                        deleteList.add(thumbnail);
                    } else if (currentItem.getType().equals("video")) {
                        String thumbnail = ((GBVideo) currentItem).getThumbnail();
                        String largeThumb = ((GBVideo) currentItem).getLargeThumbnail();
                        String photo = ((GBVideo) currentItem).getImage();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                        deleteList.add(photo);
                    } else if (currentItem.getType().equals("link")) {
                        deleteList.add(((GBLink) currentItem).getThumbnail());
                    } else if (currentItem.getType().equals("user")) {
                        // User items also lose their cached profile photo.
                        deleteList.add(((GBUser) currentItem).getUrlPhoto());
                    }
                    deleteList.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + deleteList.size());
            deleteItemsInCache(deleteList);
        }


        private void deleteItemsInCache(ArrayList<String> allFileNames) {
            for (String fileName : allFileNames) {
                if (fileName != null)
                    itemsCache.deleteFile(fileName, true);
            }
        }


        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         *
         * @param val
         */
        private void notifyItemsRetrieved(final ItemsContainer val) {
            // Any delivery clears the deactivated flag.
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the items fetching has failed
         */
        private void notifyItemsNotRetrieved() {
            // A failure is posted to the main thread while the listener is still reachable.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Fetch items around the current location and send back the result to
     * a {@link IDataManager.ItemsListener}
     */
    private class ItemsByGeolocDownloadRunnable extends DownloadRunnable {
        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private WeakReference<ItemsListener> mListener;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;

        /**
         * Create the items by geoloc download worker task
         * @param photoUrl
         * @param listener
         * @param sectionId
         * @param subsectionIndex
         * @param priority
         * @param useCache
         */
        public ItemsByGeolocDownloadRunnable(String photoUrl, ItemsListener listener, String sectionId, int subsectionIndex, String extra, int priority, boolean useCache, boolean isRTLM, boolean saveCorrespondancyList) {
            super(priority, photoUrl);
            // The creating thread is logged. That thread is the caller of getItemsByGeoloc, not
            // the executor thread that runs the task.
            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: "+Thread.currentThread().getName()+Thread.currentThread().getId());
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = extra;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondancyList;
        }

        @Override
        public void run() {
            if (mUrl == null) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            // Cached results are delivered before the location request starts.
            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }
            GBLog.d(TAG, "Refreshing items");
            GBLog.d(TAG, "before");
            // Same location step as the users variant: one position within 3 seconds, then
            // requestAPI on a new thread whether the request succeeds or fails.
            GBGeolocManager.getInstance().updateSinglePosition(3*1000, new GBGeolocManager.GBGeolocationUpdateListener() {
                @Override
                public void onGeolocSuccess(Location result) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GBLog.d(TAG, "onGeolocSuccess");
                            requestAPI();
                        }
                    }).start();
                }

                @Override
                public void onGeolocFailed() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GBLog.d(TAG, "onGeolocFailed");
                            requestAPI();
                        }
                    }).start();
                }
            });
        }

        private void requestAPI() {
            GBLog.d(TAG, "after");
            String stringUrl;
            Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
            // Without a known location, the url is used unchanged, placeholder included.
            if (lastLocation == null) {
                stringUrl = getUrl();
            } else {
                stringUrl = getUrl().replace("[GEOLOC]", lastLocation.getLatitude()+","+lastLocation.getLongitude());
            }

            // Fixed 30-second timeout for the GET, whatever the caller asked for.
            int timeout = 30000; // 30s

            HttpResult result = GBNetworkManager.instance().get(stringUrl, null, null, timeout);
            if (result.is2XX()) {
                //Retrieve old items list
                String correspondancyFile = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                // A missing id list file leaves an empty old list.
                List<String> oldIdsList = new ArrayList<String>();
                if ( itemsCache.getFile(correspondancyFile, false).exists() ) {
                    oldIdsList = (List<String>) itemsCache.getObject(correspondancyFile);
                }
                List<String> newIdsList = new ArrayList<String>(); // copy of the old ids, for diff processing afterwards

                if (oldIdsList != null) {
                    newIdsList.addAll(oldIdsList);
                }

                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    } catch (final Exception e) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray items;
                        boolean isUser = false;
                        String currentUserId = null;
                        if (json.has("users")) {
                            items = json.getJSONArray("users");

                            isUser = true;
                            // Get the current user item
                            currentUserId = GBAppApiUser.instance().getGBUserId();
                        } else {
                            items = json.getJSONArray("items");
                        }

                        List<GBItem> objects = new LinkedList<GBItem>();

                        List<String> updatedList = !isRTLM ? new ArrayList<String>() : oldIdsList;

                        for (int i = 0; i < items.length(); i++) {
                            GBItem item;
                            if (isUser) {
                                item = GBItemFactory.createUserItem(items.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(items.getJSONObject(i));
                            }
                            if (item != null) {
                                if (isUser && Utils.isStringValid(currentUserId) && currentUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }
                                // Ids already in the list are skipped, so items repeated across
                                // pages are listed and saved once.
                                if(updatedList.contains(item.getId())) {
                                    continue;
                                }
                                updatedList.add(item.getId());
                                objects.add(item);
                                itemsCache.saveObject(item, item.getId() + ".item");
                            }
                        }
                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(updatedList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }
                        container.items = objects;
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            if (!nextPage.equals("null") && !nextPage.equals("false") && !nextPage.equals("no") && objects.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                } else {
                                    container.nextPage = json.getString("next_page");
                                }
                            }
                        }
                        // Try get page infos
                        try {
                            if (json.has("page_info")) {
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (json.has("account_info")){
                                GBPageinfos infos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            }else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        // Diff/flush cache
                        GBLog.i(TAG, "Flush cache START");
                        // Cleanup runs only on a full refresh that saved its list. Favorites are
                        // left out of the deletion.
                        if (!isRTLM && saveCorrespondancyList && updatedList.size() != 0 && newIdsList.size() != 0) {

                            for (String id : updatedList) {
                                if (newIdsList.contains(id)) {
                                    newIdsList.remove(id);
                                }
                            }

                            for (Map.Entry<String, String> entry : getFavoritesIds().entrySet()) {
                                if (newIdsList.contains(entry.getKey())) {
                                    newIdsList.remove(entry.getKey());
                                }
                            }

                            if (newIdsList.size() != 0) {
                                removeOldItemsFromCacheWithList(newIdsList);
                            }
                        }
                        GBLog.i(TAG, "Flush cache END");

                        notifyItemsRetrieved(container);
                    } else {
                        notifyItemsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                if(result.getHTTPCode() == 410){
                    // A 410 sets the shared deactivated flag.
                    isAppDeactivate = true;
                }
                notifyItemsNotRetrieved();

            }
        }


        /**
         * Same type-based deletion as in the users-by-geoloc runnable, including user photos.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldIdsList) {
            ArrayList<String> deleteList = new ArrayList<String>();
            GBItem currentItem;
            for(String id : oldIdsList ){

                currentItem = getItemByIdInCache(id);
                if (currentItem != null) {
                    if(currentItem.getType().equals("article")){
                        for(GBItemPhoto currentPhoto : ((GBArticle)currentItem).getImages()){

                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());

                        }

                        String thumbnail = ((GBArticle) currentItem).getThumbnail();
                        String largeThumb = ((GBArticle) currentItem).getLargeThumbnail();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                    } else if(currentItem.getType().equals("photo")){

                        for(GBPhoto.GBPhotoImage currentPhoto : ((GBPhoto) currentItem).getImages()){
                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                    } else if(currentItem.getType().equals("sound")){
                        for(GBItemPhoto currentPhoto : ((GBSound)currentItem).getImages()){
                            if(currentPhoto != null)
                                deleteList.add(currentPhoto.getUrl());
                        }
                        String thumbnail = ((GBSound)currentItem).getThumbnail();
                        deleteList.add(thumbnail);
                    } else if(currentItem.getType().equals("video")){
                        String thumbnail = ((GBVideo)currentItem).getThumbnail();
                        String largeThumb = ((GBVideo)currentItem).getLargeThumbnail();
                        String photo = ((GBVideo)currentItem).getImage();
                        deleteList.add(thumbnail);
                        deleteList.add(largeThumb);
                        deleteList.add(photo);
                    } else if(currentItem.getType().equals("link")){
                        deleteList.add(((GBLink)currentItem).getThumbnail());
                    } else if(currentItem.getType().equals("user")){
                        deleteList.add(((GBUser)currentItem).getUrlPhoto());
                    }
                    deleteList.add(id + ".item");
                }
            }
            GBLog.i(TAG, "number items to delete " + deleteList.size());
            deleteItemsInCache(deleteList);
        }


        private void deleteItemsInCache(ArrayList<String> allFileNames) {
            for(String fileName : allFileNames){
                if(fileName != null)
                    itemsCache.deleteFile(fileName, true);
            }
        }


        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         * @param val
         */
        private void notifyItemsRetrieved(final ItemsContainer val) {
            // Any delivery clears the deactivated flag.
            isAppDeactivate = false;
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the items fetching has failed
         */
        private void notifyItemsNotRetrieved() {
            // A failure is posted to the main thread while the listener is still reachable.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    /**
     * Comments getters and processing
     */
    private class CommentsDownloadRunnable extends DownloadRunnable {
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
        /**
         * When true, the query "?vide_cache=1" is appended to the comments url.
         */
        private boolean mVideCache;

        private WeakReference<ItemsListener> mListener;

        public CommentsDownloadRunnable(String commentsUrl, ItemsListener listener, int priority, boolean videCache) {
            super(priority, commentsUrl);
            mVideCache = videCache;
            mListener = new WeakReference<ItemsListener>(listener);
        }

        @Override
        public void run() {
            if (mUrl == null) {
                GBLog.w(TAG, "No comments to download");
                return;
            }

            // The flag is appended with a leading "?", so the comments url must not already carry
            // a query string.
            HttpResult result = GBNetworkManager.instance().get(getUrl() + (mVideCache ? "?vide_cache=1" : ""), null);
            if (result.is2XX()) {
                try {
                    JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    if ("ok".equals(json.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        JSONArray items;
                        boolean isUser = false;

                        // A "users" array is parsed as users, otherwise "items". The current user
                        // is not filtered out here.
                        if (json.has("users")) {
                            items = json.getJSONArray("users");
                            isUser = true;
                        } else {
                            items = json.getJSONArray("items");
                        }

                        List<GBItem> objects = new LinkedList<GBItem>();

                        for (int i = 0; i < items.length(); i++) {
                            GBItem item;
                            if (isUser) {
                                item = GBItemFactory.createUserItem(items.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(items.getJSONObject(i));
                            }
                            if (item != null) {
                                // Comments are collected in response order and are never saved to
                                // any cache.
                                objects.add(item);
                            }
                        }
                        container.items = objects;
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            // Same next_page rules as the items runnables: ignored when "null",
                            // "false" or "no", or when the page is empty.
                            if (!nextPage.equals("null") && !nextPage.equals("false") && !nextPage.equals("no") && objects.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                } else {
                                    container.nextPage = json.getString("next_page");
                                }
                            }
                        }

                        notifyItemsRetrieved(container);
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading comments", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Comments download went wrong, HTTP code " + result.getHTTPCode());
                // Any non-2XX status reports a failure. A 410 does not touch the deactivated flag
                // here.
                notifyItemsNotRetrieved();
            }
        }

        /**
         * Notifying the listener that at least one items has been retrieved and ca be used
         * @param val
         */
        private void notifyItemsRetrieved(final ItemsContainer val) {
            // A collected listener gets nothing. Otherwise the comments are posted to the main
            // thread.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(val);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the items fetching has failed
         */
        private void notifyItemsNotRetrieved() {
            // A failure is posted only while the listener is still reachable.
            final ItemsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }


    /**
     * Fetches one item for an action, either from the items cache or the getItem API by section
     * and item id, or from a given url, and reports the outcome through a weakly held
     * OneItemListener on the main thread.
     */
    private class OneItemDownloadRunnable extends DownloadRunnable {
        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private String mItemId;
        private WeakReference<OneItemListener> mListener;
        private String mDoActionUrl;

        public OneItemDownloadRunnable(String sectionId, String itemId, String itemUrl, OneItemListener listener, String doActionUrl) {
            super(0, itemUrl);
            mSectionId = sectionId;
            mItemId = itemId;
            mListener = new WeakReference<OneItemListener>(listener);
            mDoActionUrl = doActionUrl;
        }

        @Override
        public void run() {
            // Without both ids, the url given at construction is required. With both ids, the
            // cache is tried first, and on a miss the url is replaced by the getItem API path
            // built from the two ids.
            if ((mSectionId == null) || (mItemId == null)) {
                if (mUrl == null) {
                    GBLog.w(TAG, "No item to download");
                    return;
                }
            } else {
                GBItem item = getItemByIdInCache(mItemId);
                if (item != null) {
                    notifyItemRetrieved(item);
                    return;
                } else {
                    mUrl = Settings.getBaseUrl() + "/apiv3/getItem/" + mSectionId + "/" + mItemId;
                }
            }

            GBLog.d(TAG, "Downloading one item");
            int timeout = 10000;

            // The HTTP status is not checked. An error body that is not JSON, or that lacks
            // "stat", ends in the catch and the failure callback.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);
            try {
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                String stat = json.getString("stat");
                GBLog.i(TAG,json.toString());
                if ("ok".equals(stat)) {
                    GBLog.i(TAG,"stats are ok");
                    // Only the first entry of "items" is used, and an empty array throws and
                    // reports a failure. A successfully built item is saved as "<id>.item" before
                    // the callback.
                    GBItem item = GBItemFactory.createItem(json.getJSONArray("items").getJSONObject(0));
                    if (item != null) {
                        GBLog.d(TAG,"item well created");

                        itemsCache.saveObject(item, item.getId() + ".item");
                        notifyItemRetrieved(item);
                    }else{
                        GBLog.d(TAG,"items list is empty");
                        notifyItemNotRetrieved(mDoActionUrl);
                    }
                }else{
                    notifyItemNotRetrieved(mDoActionUrl);
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved(mDoActionUrl);
            }
        }

        /**
         * Notifying the listener that the item has been retrieved and can be used
         * @param item
         */
        private void notifyItemRetrieved(final GBItem item) {
            // A collected listener gets nothing. Otherwise the item is posted to the main thread.
            final OneItemListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        il.itemRetrieved(item);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the item fetching has failed
         * @param doActionUrl
         */
        private void notifyItemNotRetrieved(final String doActionUrl) {
            // The failure callback receives the action url, so the listener can fall back to
            // handling that url itself.
            final OneItemListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        il.itemNotRetrieved(doActionUrl);
                    }
                });
            }
        }

    }

    /**
     * Fetches one user from a url built by the caller, saves it as "<id>.item" in the items cache,
     * and reports the result through a weakly held OneItemListener on the main thread.
     */
    private class OneUserDownloadRunnable extends DownloadRunnable {
        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        private String mSectionId;
        private WeakReference<OneItemListener> mListener;
        private String mDoActionUrl;
        private String mUserId;

        public OneUserDownloadRunnable(String sectionId, String itemId, String itemUrl, OneItemListener listener, String doActionUrl) {
            super(0, itemUrl);
            mSectionId = sectionId;
            mListener = new WeakReference<OneItemListener>(listener);
            mDoActionUrl = doActionUrl;
            mUserId = itemId;
            // mUrl is set again here after the superclass constructor, with the same value.
            mUrl = itemUrl;
        }

        @Override
        public void run() {
            // Utils.isStringValid decides whether the url is usable. An invalid one ends the task
            // with no callback.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");
            int timeout = 10000;

            // GET with a 10-second timeout. The status code is not checked before parsing.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);
            try {
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                String stat = json.getString("stat");
                GBLog.i(TAG,json.toString());
                if ("ok".equals(stat)) {
                    GBLog.i(TAG,"stats are ok");
                    // The user comes from the "user" object, not from an "items" array.
                    GBItem item = GBItemFactory.createUserItem(json.getJSONObject("user"));
                    if (item != null) {
                        GBLog.d(TAG,"item well created");

                        itemsCache.saveObject(item, item.getId() + ".item");
                        notifyItemRetrieved(item);
                    }else{
                        GBLog.d(TAG,"items list is empty");
                        notifyItemNotRetrieved();
                    }
                }else{
                    notifyItemNotRetrieved();
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }
        }

        /**
         * Notifying the listener that the user has been retrieved and can be used
         * @param item
         */
        private void notifyItemRetrieved(final GBItem item) {
            // A collected listener gets nothing. Otherwise the user is posted to the main thread.
            final OneItemListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        il.itemRetrieved(item);
                    }
                });
            }
        }

        /**
         * Notifying the listener that the user fetching has failed
         */
        private void notifyItemNotRetrieved() {
            final OneItemListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        // The failure callback passes mUrl, the request url, where
                        // OneItemDownloadRunnable passes the action url.
                        il.itemNotRetrieved(mUrl);
                    }
                });
            }
        }
    }

    //endregion
}
