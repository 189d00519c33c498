/*
 * Declares the contract between the app and its data layer. It covers the start-up download,
 * settings files and images, item, user and push pages, favorites, geopush storage, language
 * objects and plugin files. Methods that take one of the nested listeners are void and report
 * through that listener; the others return their result directly. Languages obtains this interface
 * from DataManager.instance() and reads its texts through getLanguage.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPageinfos;
import com.obvizo.v2.models.GBPush;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Access to the engine's data: settings and their files, languages, item feeds, images, favorites,
 * pushes and geopushs. List and item listeners are called on the main thread.
 */
public interface IDataManager {

    /**
     * Result of the start-up download (settings, languages, content).
     */
    interface InitListener {
        void onInitDone(boolean success);

        void onInitProgress(int percentage);
    }

    /**
     * Result of an item list request; may be called twice (cache, then network).
     */
    interface ItemsListener {
        /**
         * Because a request may answer once from the cache and again from the network, an
         * implementer should not assume one call per request.
         */
        void itemsRetrieved(ItemsContainer itemsContainer);

        void itemsNotRetrieved();
    }

    /**
     * One page of items. nextPage is the url of the next page, null on the last one.
     */
    class ItemsContainer {
        /**
         * Plain holder with public mutable fields and no constructor. A fresh instance has null
         * items, infos and nextPage and false isLoadMore until the producer fills them.
         */
        public List<GBItem> items;
        public GBPageinfos infos;
        public boolean isLoadMore;
        public String nextPage;
    }

    /**
     * Result of a single item request; itemNotRetrieved gets the url to open instead.
     */
    interface OneItemListener {
        void itemRetrieved(GBItem item);

        void itemNotRetrieved(String url);
    }

    /**
     * An image saved in the items cache, with its local path.
     */
    interface ImageListener {
        void imageRetrieved(String id, String localPath);
    }

    interface PushsListener {
        void pushsRetrieved(PushsContainer pushsContainer);

        void pushsNotRetrieved();
    }

    /**
     * One page of the push history. nextPage is the next page number, -1 on the last one.
     */
    class PushsContainer {
        public List<GBPush> pushs;
        public boolean isLoadMore;
        /**
         * Unlike ItemsContainer, paging here uses an int page number with -1 as the end marker,
         * matching the int page argument of getPushs.
         */
        public int nextPage;
    }

    interface PushSettingsCallback {
        void onError(String message);
    }

    boolean isAppDeactivate();

    void setIsAppDeactivated(boolean isAppDeactivated);

    void init(InitListener initListener);

    Typeface getTypeface(String typefaceUrl);

    String getHTML(String htmlUrl);

    GeoJSONObject getGeojson(String geoJsonUrl);

    String getKml(String kmlUrl);

    String getPluginsBaseUrl(String sectionId);

    String getRootScratchBaseUrl();

    String getPluginsBasePathWithSectionId(String sectionId);

    String getItemsAbsoluteUrl(String photoUrl);

    Bitmap getSettingsBitmap(String bitmapUrl, int deco_width, int deco_height);

    Drawable getSettingsDrawable(String drawableUrl, int deco_width, int deco_height);

    Bitmap getSettingsBitmap(String bitmapUrl);

    Drawable getSettingsDrawable(String drawableUrl);

    Drawable getSettingsDrawableWithBlur(Context context, String drawableUrl, int radius, double x, double y, double width, double height);

    /**
     * Short form of the full getItems below, taking only section, subsection index and cache flag.
     * The full form adds an explicit url, extra and the paging and timeout flags.
     */
    void getItems(ItemsListener itemsListener, String sectionId, int subsectiontIndex, boolean loadFromCache);

    void getItems(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, boolean useExtendedTimeout);

    void searchUsers(ItemsListener itemsListener, String sectionId, int subsectiontIndex, boolean loadFromCache, Map<String, String> mParams);

    void searchUsers(ItemsListener listener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, boolean useExtendedTimeout, Map<String, String> mParams);

    void searchUsersByGeoloc(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile, Map<String, String> mParams);

    void getPushs(PushsListener listener, String sectionId, int page, boolean isLoadMore, boolean loadFromCache, boolean createCorrespondancyFile, boolean useExtendedTimeout);

    List<GBItem> getItemsFromCacheForDetails(ArrayList<String> itemsIds);

    void getComments(ItemsListener itemsListener, String itemUrl, boolean videCache);

    void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder);

    void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder, boolean fading, boolean saveImageInCache, boolean applyBlur);

    /**
     * The listener type is nested in the DataManager implementation class, not in this interface,
     * so this signature ties the interface to that class.
     */
    void loadItemImage(String photoUrl, ImageView item_image, Bitmap placeholder, boolean fading, boolean saveImageInCache, boolean applyBlur, DataManager.OnLoadItemImageListener onLoadItemImageListener);

    String getStringFromResources(int resourceId);

    Bitmap getBitmapFromResources(int resourceId);

    boolean addFavorite(GBItem item, String sectionId);

    Map<GBItem, String> getFavorites();

    boolean deleteFavorite(GBItem item);

    boolean isFavorite(GBItem item);

    long getSettingsTimestamp();

    boolean setSettingsTimestamp(long timestamp);

    /**
     * Settings and languages come back as Jackson JsonNode while geopushs use org.json JSONObject,
     * so callers work with two JSON libraries.
     */
    JsonNode getSettings();

    JSONObject getGeopushs();

    void saveGeofences(List<?> geofences);

    /**
     * Geofences and active geopushs are read as List<?>, so callers must cast the elements.
     * saveActiveGeopushs takes a SparseArray keyed by int instead.
     */
    List<?> getActiveGeopushs();

    void saveActiveGeopushs(SparseArray<Geopush> activeGeopushs);

    List<?> getGeofences();

    /**
     * Languages.getCurrentLanguage calls this with Settings.getLang() and treats null as no
     * language yet. It keeps the result per data manager instance until invalidateLanguage, so a
     * newly saved file is not seen before that.
     */
    JsonNode getLanguage(String langShortName);

    void getItemPhoto(String photoId, String photoUrl, ImageListener listener, int deco_width, int deco_height);

    void clearItemsCache();

    void clearItemsCacheWithoutFavorites();

    void savePluginDataRequest(String data, String filename);

    String getPluginDataRequest(String filename);

    void savePluginDataMedia(InputStream in, String filename);

    String getPluginAbsoluteMediaPath(String relativePath);

    GBItem getItemByIdInCache(String id);

    void getItemByUrl(OneItemListener listener, String url, String doActionUrl);

    void getItemById(OneItemListener listener, String sectionId, String itemId, String doActionUrl);

    /**
     * Argument order differs from getItemById: both identifiers come first, the listener third,
     * then url and doActionUrl.
     */
    void getUser(String sectionIdentifier, String itemIdentifier, OneItemListener doActionListener, String url, String doActionUrl);

    void getItemsByGeoloc(ItemsListener itemsListener, String url, String sectionId, int subsectiontIndex, String extra, boolean loadFromCache, boolean isLoadMore, boolean createCorrespondancyFile);
}
