/*
 * Builds Android Intents for two jobs: opening a section through the app's root screen, and
 * opening the detail screen for one item of a list. A singleton keeps a static map from section id
 * to a slash-separated path, built by walking the root targets and their nested section targets
 * read from Settings. Call instance() and then createNavigationPathForEachSection() before
 * getPathToSection() can return anything. Navigation intents first defer to
 * OpenPublicNavigationFactory and otherwise pick an activity by the configured root type. Detail
 * intents pick an activity from the section's module type, service and detail template, and most
 * of them carry the items (as ids or as parcelables), the selected position and the section index.
 */
package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.activities.FromScratchHomeActivity;
import com.obvizo.v2.core.roots.activities.GridHomeActivity;
import com.obvizo.v2.core.roots.activities.LargeTypoHomeActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SlateHomeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.core.roots.activities.TypoHomeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.openpublic.routes.OpenPublicNavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory to handle the global intents used for navigation and the specific
 * intents to display items details.
 */
public class NavigationAndDetailsFactory {

    /**
     * Log tag passed to every GBLog call in this class.
     */
    private static final String TAG = "NavigationAndDetailsFactory";

    /**
     * Shared singleton; it is replaced together with mPathForSections so the two are always
     * created and cleared as a pair.
     */
    private static NavigationAndDetailsFactory mInstance;
    /**
     * Section id to navigation path, e.g. "7" to "0/5/7". It is static, so every instance reads
     * the same map, and it stays empty until createNavigationPathForEachSection() fills it.
     */
    private static Map<String, String> mPathForSections;

    private NavigationAndDetailsFactory() {
        // Hide constructor
    }

    /**
     * Builds a new instance and a new empty map when either is missing, so the first call after
     * reset() starts with no paths at all.
     */
    public static NavigationAndDetailsFactory instance() {
        if (mInstance == null || mPathForSections == null) {
            mInstance = new NavigationAndDetailsFactory();
            mPathForSections = new HashMap<>();
        }
        return mInstance;
    }

    /**
     * Drops both statics. Path methods read mPathForSections directly, so instance() must be
     * called again before using them, even through an instance obtained earlier.
     */
    public static void reset() {
        mInstance = null;
        mPathForSections = null;
    }

    /**
     * Creates a String path to navigate to each section. The map is cleared if
     * a section is reachable more than once.
     */
    public void createNavigationPathForEachSection() {
        // Rebuilding starts from an empty map so that paths from an earlier configuration cannot
        // linger.
        if (!mPathForSections.isEmpty()) {
            mPathForSections.clear();
        }
        // Each root target is its own path, e.g. roots "0" and "3" give "0" to "0" and "3" to "3".
        for (final String rootIndex : Settings.getGbsettingsRootTargets()) {
            // A root listed twice makes the whole map empty and stops the build, so afterwards
            // getPathToSection() returns null for every section.
            if (mPathForSections.get(rootIndex) != null) {
                mPathForSections.clear();
                return;
            }
            mPathForSections.put(rootIndex, rootIndex);
            // Only sections that list child targets are walked further; leaves just keep the entry
            // added above.
            if (Settings.getGbsettingsSectionsTargets(rootIndex).length > 0) {
                // Any repeated section found deeper in the tree also empties the map, so the map
                // holds either complete, unique paths or nothing.
                if (!continueNavigationCreation(rootIndex, rootIndex)) {
                    mPathForSections.clear();
                    return;
                }
            }
        }
    }

    /**
     * Depth-first walk over the targets of id, extending idPath one segment per level. It returns
     * false at the first section that is already mapped, which catches both a section reachable
     * twice and a cycle back to an ancestor, so the recursion always ends. Example: root "0" with
     * targets "2" and "5", and "5" with target "7", gives "2" to "0/2", "5" to "0/5" and "7" to
     * "0/5/7".
     */
    private boolean continueNavigationCreation(String id, String idPath) {
        for (final String sectionIndex : Settings.getGbsettingsSectionsTargets(id)) {
            if (mPathForSections.get(sectionIndex) != null) {
                return false;
            }
            String pathToSection = idPath + "/" + sectionIndex;
            // The entry is stored before the recursion, so a child that points back to this
            // section is reported as a duplicate.
            mPathForSections.put(sectionIndex, pathToSection);
            if (Settings.getGbsettingsSectionsTargets(sectionIndex).length > 0) {
                // A failure deep in the tree is passed straight up without visiting the remaining
                // siblings.
                if (!continueNavigationCreation(sectionIndex, pathToSection)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null for a section that was never mapped, or when the last build found a duplicate and
     * emptied the map.
     */
    public String getPathToSection(String sectionId) {
        return mPathForSections.get(sectionId);
    }

    /**
     * Returns the {@link Intent} to navigate at the opening of any section.
     * The intent will target the Activity corresponding to the root type of
     * the App.
     */
    public static Intent getNavigationIntent(Activity activity, String sectionId) {
        // The open-public factory gets the first choice; a non-null result is returned as is,
        // without the sectionId extra added below.
        Intent navigationIntent = OpenPublicNavigationFactory.getNavigationIntent(activity, sectionId);
        if (navigationIntent != null) {
            return navigationIntent;
        }
        final SettingsConstants.RootType rootType = Settings.getGbsettingsRootType();
        switch (rootType) {
        case SWIPE:
            navigationIntent = new Intent(activity, SwipeActivity.class);
            break;
        // TABBAR and TABBAR_CLASSIC open the same activity.
        case TABBAR:
            navigationIntent = new Intent(activity, TabBarRootActivity.class);
            break;
        case TABBAR_CLASSIC:
            navigationIntent = new Intent(activity, TabBarRootActivity.class);
            break;
        case SLATE:
            navigationIntent = new Intent(activity, SlateHomeActivity.class);
            break;

        case TYPO:
            navigationIntent = new Intent(activity, TypoHomeActivity.class);
            break;

        case LARGE_TYPO:
            navigationIntent = new Intent(activity, LargeTypoHomeActivity.class);
            break;

        case GRID:
            navigationIntent = new Intent(activity, GridHomeActivity.class);
            break;

        case FROM_SCRATCH:
            navigationIntent = new Intent(activity, FromScratchHomeActivity.class);
            break;

        case LITTLE_SWIPE:
            navigationIntent = new Intent(activity, LittleSwipeActivity.class);
            break;

        // An unhandled root type leaves navigationIntent null, so the caller receives null.
        default:
            GBLog.w(TAG, "No activity for root type " + rootType);
            break;
        }

        // The section extra is added only when an activity was chosen and a section was asked for;
        // a null sectionId gives an intent with no sectionId extra.
        if (null != navigationIntent && null != sectionId) {
            // Add the target section id into the intent.
            navigationIntent.putExtra("sectionId", sectionId);
        }
        return navigationIntent;
    }

    /**
     * Returns an {@link Intent} allowing the creation of the detail page
     * {@link Activity} to display an item, depending on the section type.
     */
    public static Intent createDetailActivityIntentToDisplayItem(Activity activity, String sectionIndex, ArrayList<GBItem> listItems, int selectedItem,
            int subsectionIndex) {

        GBLog.d(TAG, "creating detail activity intent");

        Intent intent = null;

        // The module type chooses the builder below; the service only matters for SOUND sections.
        final SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionIndex);
        SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(sectionIndex);

        switch (sectionType) {
        case ARTICLE:
            // Articles go through the four-argument overload, which always sends -1 as
            // subsectionIndex instead of the caller's value.
            intent = createArticleDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case PHOTO:
            intent = createPhotoDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case VIDEO:
            intent = createVideoDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case TWITTER:
            intent = createTweetDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case SOUND:
            // Sound is the only builder that receives the caller's subsectionIndex and the
            // service.
            intent = createSoundDetailIntent(sectionIndex, listItems, selectedItem, activity, sectionService, subsectionIndex);
            break;

        case EVENT:
            intent = createEventDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case MAPS_DISTANT:
            intent = createMapDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        case USERLIST:
            intent = createUserDetailIntent(sectionIndex, listItems, selectedItem, activity);
            break;

        // An UNKNOWN section sends the user to the splash screen instead of a detail page.
        case UNKNOWN:
            GBLog.w(TAG, "Cannot instanciate list TYPE for section" + sectionIndex);
            intent = new Intent(activity, SplashscreenActivity.class);
            break;
        // Any other module type leaves intent null.
        default:
        }
        return intent;
    }

    /**
     * Convenience overload that sends subsectionIndex as -1.
     */
    private static Intent createArticleDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context) {
        return createArticleDetailIntent(sectionIndex, listItems, selectedItem, context, -1);
    }

    private static Intent createArticleDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context, int subsectionIndex) {
        Intent intent;
        // Each of the three toolbar templates has its own article activity; any other template,
        // including a video, sound or agenda one, opens the classic activity.
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionIndex);
        if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(context, ArticleDetailToolbarUpActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(context, ArticleDetailToolbarSwipeActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(context, ArticleDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(context, ArticleDetailClassicActivity.class);
        }
        // Only item ids are sent, not the items. For example, items with ids "a", "b", "c" and
        // selectedItem 1 give items ["a","b","c"] and selectedItem 1.
        final int size = listItems.size();
        ArrayList<String> listItemsBundle = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            listItemsBundle.add(listItems.get(i).getId());
        }

        intent.putStringArrayListExtra("items", listItemsBundle);
        intent.putExtra("subsectionIndex", subsectionIndex);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);
        return intent;
    }

    /**
     * Returns an Intent allowing the creation of the detail page Activity to
     * display a photo item.
     */
    public static Intent createPhotoDetailIntent(String sectionIndex, List<GBItem> listItems, int selectedItem, Context context) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);

        ArrayList<String> listItemsBundle = new ArrayList<>();
        for (GBItem item : listItems) {
            listItemsBundle.add(item.getId());
        }

        intent.putStringArrayListExtra("items", listItemsBundle);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

    private static Intent createVideoDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context) {
        Intent intent;
        // Video screens are chosen with the article or the video template constants. An unmatched template
        // opens the classic video activity.
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionIndex);
        if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP) {
            intent = new Intent(context, VideoDetailToolbarUpActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(context, VideoDetailToolbarSwipeActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID || templateType == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(context, VideoDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(context, VideoDetailClassicActivity.class);
        }
        // The list is reduced to ids here as well, in the same order as listItems, so selectedItem
        // still points at the same entry.
        final int size = listItems.size();
        ArrayList<String> listItemsBundle = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            listItemsBundle.add(listItems.get(i).getId());
        }

        intent.putStringArrayListExtra("items", listItemsBundle);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

    /**
     * Tweets travel as whole parcelable items rather than ids, with no template choice.
     */
    private static Intent createTweetDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context) {
        Intent intent = new Intent(context, TweetDetailActivity.class);

        intent.putParcelableArrayListExtra("items", listItems);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

    private static Intent createSoundDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Activity activity, SettingsConstants.Service sectionService, int subsectionIndex) {
        Intent intent;
        // SoundCloud sections cast every item to GBSoundCloud, so the list must contain only that
        // type or the cast throws ClassCastException. This branch sends no subsectionIndex.
        if (sectionService == SettingsConstants.Service.SOUNDCLOUD) {
            ArrayList<GBSoundCloud> listSoundCloud = new ArrayList<>(listItems.size());
            for (int i = 0; i < listItems.size(); i++) {
                listSoundCloud.add((GBSoundCloud) listItems.get(i));
            }
            intent = new Intent(activity, SoundCloudDetailActivity.class);
            intent.putParcelableArrayListExtra("items", listSoundCloud);
            intent.putExtra("selectedItem", selectedItem);
            intent.putExtra("sectionIndex", sectionIndex);
        } else {
            SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(sectionIndex);
            // Sound and article swipe templates both open the swipe activity, and sound and
            // article Android-toolbar templates both open the Android-toolbar activity; every
            // other template opens the toolbar-up activity.
            switch (templateType) {
                case SOUND_DETAIL_TOOLBAR_SWIPE:
                    intent = new Intent(activity, SoundPodcastDetailToolbarSwipeActivity.class);
                    break;
                case SOUND_DETAIL_TOOLBAR_ANDROID:
                    intent = new Intent(activity, SoundPodcastDetailToolbarAndroidActivity.class);
                    break;
                case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                    intent = new Intent(activity, SoundPodcastDetailToolbarSwipeActivity.class);
                    break;
                case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                    intent = new Intent(activity, SoundPodcastDetailToolbarAndroidActivity.class);
                    break;
                default:
                    intent = new Intent(activity, SoundPodcastDetailToolbarUpActivity.class);
            }
            // Podcast items go as parcelables together with subsectionIndex, which no other detail
            // intent except articles carries.
            intent.putParcelableArrayListExtra("items", listItems);
            intent.putExtra("selectedItem", selectedItem);
            intent.putExtra("subsectionIndex", subsectionIndex);
            intent.putExtra("sectionIndex", sectionIndex);
        }

        return intent;
    }

    private static Intent createEventDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context) {
        Intent intent;
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(sectionIndex);

        // Only the banner template opens the map variant; the classic template and every other
        // template open the plain event activity.
        if (template == SettingsConstants.TemplateType.AGENDA_DETAIL_CLASSIC) {
            intent = new Intent(context, EventDetailActivity.class);
        } else if (template == SettingsConstants.TemplateType.AGENDA_DETAIL_BANNER) {
            intent = new Intent(context, EventDetailMapActivity.class);
        } else {
            intent = new Intent(context, EventDetailActivity.class);
        }

        // Events are sent as full parcelable items.
        intent.putParcelableArrayListExtra("items", listItems);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

    /**
     * Map details always use the classic activity and, like articles, receive only item ids.
     */
    private static Intent createMapDetailIntent(String sectionIndex, ArrayList<GBItem> listItems, int selectedItem, Context context) {
        Intent intent = new Intent(context, MapsDetailClassicActivity.class);

        final int size = listItems.size();
        ArrayList<String> listItemsBundle = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            listItemsBundle.add(listItems.get(i).getId());
        }

        intent.putStringArrayListExtra("items", listItemsBundle);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

    /**
     * Public and typed on a wildcard list, so callers can pass lists of any GBItem subtype; the
     * items are sent whole as parcelables.
     */
    public static Intent createUserDetailIntent(String sectionIndex, ArrayList<? extends GBItem> listItems, int selectedItem, Context context) {
        Intent intent = new Intent(context, ProfilPublicDetailActivity.class);

        intent.putParcelableArrayListExtra("items", listItems);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", sectionIndex);

        return intent;
    }

}
