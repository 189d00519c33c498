/*
 * Shows the favorites passed in the launching intent in a swipeable pager, one page per item. Each
 * toolbar action applies to the item on screen. onCreate maps every favorite's id to the section
 * it was saved from. Pages, toolbar state, sharing, comments and stats then use that section, or
 * the launching section when no saved one exists. newFragment picks a detail page by the item's
 * class and template. setCurrentSelection refreshes the toolbar on each page change. The font
 * buttons change one text size that is saved in shared preferences and pushed to the open web
 * pages. A media browser connected from onStart to onStop gives the podcast pages their media
 * controller. A banner manager created on the first resume fills or hides the ad container.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.articles.detail.fragments.DetailWebFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.models.GBVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favorites of every section, one page per favorite, each shown with the detail page of its
 * type and the settings of the section it was saved from.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = "BookmarkDetailActivity";

    /**
     * Favorites in page order; never null after onCreate, and empty when the intent carried no
     * list.
     */
    private List<GBItem> mItems;
    /** Section of each favorite, by item id */
    private final Map<String, String> mItemSections = new HashMap<String, String>();
    /**
     * Page index shown, first taken from the "selectedItem" extra and then updated by
     * onPageSelected; the toolbar code reads the pager's position instead.
     */
    private int mSelectedIndex;

    /**
     * Text size shared by all pages; the font buttons move it in steps of 3 and clamp it to
     * 12..25, and it is saved under "textSize".
     */
    private int mTextSize;
    private SharedPreferences mSharedPreferences;
    /**
     * Font button pressed last, enabled again on the next font press so that a button disabled at
     * a limit works again once the other button moves the size away from it.
     */
    private CommonToolbarItem mLastFontItem;
    private BookmarkDetailToolbarUp mTb;

    private ViewGroup mAdView;
    private AdsBannerManager bannerManager;
    /**
     * True while a banner is shown; event and map pages receive its value when they are created,
     * so pages made before an ad arrives keep false.
     */
    private boolean mHasAdView;
    /**
     * Kept so onScroll can move the navbar by changing its top margin in place.
     */
    private RelativeLayout.LayoutParams mNavbarParams;

    private MediaBrowserCompat mMediaBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The "sectionIndex" extra holds a section id; it sets up the navbar, toolbar and
        // background, and is the fallback section of any favorite not found in the favorites map.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        // "items_parcel" is read first and "items" second; with neither, the pager simply has no
        // pages.
        ArrayList<GBItem> items = getIntent().getParcelableArrayListExtra("items_parcel");
        if (items == null) {
            items = getIntent().getParcelableArrayListExtra("items");
        }
        mItems = items != null ? items : new ArrayList<GBItem>();

        // Builds the id-to-section map from DataManager's favorites; if two favorites share an id,
        // the one visited last wins.
        for (Map.Entry<GBItem, String> favorite : DataManager.instance().getFavorites().entrySet()) {
            mItemSections.put(favorite.getKey().getId(), favorite.getValue());
        }

        // Same stored text size as the article and video screens
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", 0);
        // -1 means no size has been saved yet; then the section's text size setting is used, and a
        // setting of 0 falls back to 15.
        mTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mTextSize == -1) {
            int sectionSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mTextSize = sectionSize == 0 ? 15 : sectionSize;
        }

        // The screen's layout goes into the inherited root container; the navbar, pager,
        // background and ad view below are all looked up from it.
        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        mNavbar = (CommonNavbar) findViewById(R.id.navbar);
        mNavbar.initUI(mSectionId, -1);
        mNavbar.setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(mSectionId), mSectionId);
        // The cast requires the navbar's parent to be a RelativeLayout; onScroll later changes
        // these same params.
        mNavbarParams = (RelativeLayout.LayoutParams) mNavbar.getLayoutParams();
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built with the launching section; setCurrentSelection then refreshes its buttons for the
        // section of each page shown.
        mTb = new BookmarkDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Setting the current item right after the adapter opens the pager on the chosen favorite.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // On each page change the index is recorded, the toolbar is refreshed for the new item,
        // onScroll(0, 0) puts the navbar back at its unscrolled place and size, and the banner is
        // refreshed once its manager exists.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectedIndex = position;
                setCurrentSelection();
                onScroll(0, 0);
                if (bannerManager != null) {
                    bannerManager.refreshBanner(BookmarkDetailActivity.this);
                }
            }
        });
        // Needed once here because the listener is added after setCurrentItem, so it never sees
        // the first page.
        setCurrentSelection();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        // Favorite podcasts are played from their page
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps up to two pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(2);
        // connect is called only when the browser is not already connected.
        if (!mMediaBrowser.isConnected()) {
            mMediaBrowser.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created on the first resume with this activity as its listener, so onAdExists and
        // onAdFailed show or hide mAdView; later resumes only refresh the banner that onStop
        // stopped.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaBrowser.disconnect();
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    /**
     * Section whose settings apply to a favorite: the one saved with it, else the launching
     * section.
     */
    private String getItemSectionId(GBItem item) {
        String sectionId = mItemSections.get(item.getId());
        return sectionId != null ? sectionId : mSectionId;
    }

    @Override
    protected Fragment newFragment(int position) {
        // Positions outside the list give null; a favorite of an unhandled class gets an empty
        // Fragment, so its page exists but is blank.
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        GBItem item = mItems.get(position);
        String sectionId = getItemSectionId(item);

        if (item instanceof GBArticle) {
            GBArticle article = (GBArticle) item;
            // Both BANNER and BANNER_NO_NAVBAR lead to the banner page; any other template gives
            // the classic page.
            switch (getArticleContentTemplate(article, sectionId)) {
            case BANNER:
            case BANNER_NO_NAVBAR:
                // The favorites navbar stays opaque, so the banner starts under it
                return new ArticleDetailBannerFragment(sectionId, article, mTextSize, 0, null);
            case BANNER_INFOS:
                return new ArticleDetailBannerInfosFragment(sectionId, article, mTextSize, 0);
            default:
                return new ArticleDetailClassicFragment(sectionId, article, mTextSize, 0);
            }
        } else if (item instanceof GBVideo) {
            GBVideo video = (GBVideo) item;
            // Only BANNER from getVideoContentTemplate gives the banner page; every other result
            // gives the classic one.
            if (getVideoContentTemplate(video, sectionId) == SettingsConstants.ContentTemplateType.BANNER) {
                return new VideoDetailBannerFragment(sectionId, video, mTextSize, 0, null);
            }
            return new VideoDetailClassicFragment(sectionId, video, mTextSize, 0, null);
        } else if (item instanceof GBPhoto) {
            return new PhotoDetailFragment(sectionId, (GBPhoto) item);
        } else if (item instanceof GBSound) {
            return new SoundPodcastDetailFragment(sectionId, (GBSound) item);
        } else if (item instanceof GBSoundCloud) {
            return new SoundCloudDetailFragment(sectionId, (GBSoundCloud) item);
        } else if (item instanceof GBEvent) {
            GBEvent event = (GBEvent) item;
            // The event's own template string overrides the section's event template. For example,
            // "GBEventContentTemplateTypeCover" gives the cover page even when the section asks
            // for banner. Any other string keeps the section's value.
            SettingsConstants.ContentTemplateType template = Settings.getGbsettingsSectionDetailEventcontenttemplate(sectionId);
            if ("GBEventContentTemplateTypeCover".equals(event.getContentTemplate())) {
                template = SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(event.getContentTemplate())) {
                template = SettingsConstants.ContentTemplateType.BANNER;
            }
            // Templates other than BANNER and COVER give the classic event page.
            if (template == SettingsConstants.ContentTemplateType.BANNER) {
                return new EventDetailBannerFragment(sectionId, event, mHasAdView);
            } else if (template == SettingsConstants.ContentTemplateType.COVER) {
                return new EventDetailCoverFragment(sectionId, event, mHasAdView);
            }
            return new EventDetailClassicFragment(sectionId, event, mHasAdView);
        } else if (item instanceof GBMaps) {
            return new MapsDetailFragment(sectionId, (GBMaps) item, mHasAdView);
        }
        // Logged so the blank page can be traced to the favorite's type.
        GBLog.w(TAG, "No detail page for the favorite type " + item.getType());
        return new Fragment();
    }

    @Override
    protected int nbFragments() {
        // One page per favorite, 0 when the intent carried none.
        return mItems.size();
    }

    /**
     * Template of an article page: the article's own one, else the section's, else the default
     * of the section's detail screen.
     */
    private SettingsConstants.ContentTemplateType getArticleContentTemplate(GBArticle article, String sectionId) {
        // Examples: own "GBArticleContentTemplateTypeBannerInfos" gives BANNER_INFOS. Any other
        // value accepted by Utils.isStringValid gives CLASSIC. Otherwise the section's detail
        // template is used, and if that is UNKNOWN, Utils.getArticleContentTypeByDefault.
        String own = article.getContentTemplate();
        if ("GBArticleContentTemplateTypeBanner".equals(own)) {
            return SettingsConstants.ContentTemplateType.BANNER;
        } else if ("GBArticleContentTemplateTypeBannerInfos".equals(own)) {
            return SettingsConstants.ContentTemplateType.BANNER_INFOS;
        } else if (Utils.isStringValid(own)) {
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
        SettingsConstants.ContentTemplateType template = Settings.getGbsettingsSectionDetailContenttemplate(sectionId);
        return template != SettingsConstants.ContentTemplateType.UNKNOWN ? template : Utils.getArticleContentTypeByDefault(sectionId);
    }

    /**
     * Template of a video page: the video's own one, else the section's, else the default of the
     * section's detail screen (classic for the Android one, banner otherwise).
     */
    private SettingsConstants.ContentTemplateType getVideoContentTemplate(GBVideo video, String sectionId) {
        String own = video.getContentTemplate();
        // Both banner strings map to BANNER, since video pages have only banner and classic forms.
        if ("GBArticleContentTemplateTypeBanner".equals(own) || "GBArticleContentTemplateTypeBannerInfos".equals(own)) {
            return SettingsConstants.ContentTemplateType.BANNER;
        } else if (Utils.isStringValid(own)) {
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
        SettingsConstants.ContentTemplateType template = Settings.getGbsettingsSectionDetailContenttemplate(sectionId);
        if (template != SettingsConstants.ContentTemplateType.UNKNOWN) {
            // A known section template other than BANNER becomes CLASSIC; for example,
            // BANNER_INFOS gives CLASSIC.
            return template == SettingsConstants.ContentTemplateType.BANNER ? template : SettingsConstants.ContentTemplateType.CLASSIC;
        }
        SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        return detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID
                || detailTemplate == SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID
                ? SettingsConstants.ContentTemplateType.CLASSIC : SettingsConstants.ContentTemplateType.BANNER;
    }

    /**
     * Toolbar state for the favorite shown.
     */
    private void setCurrentSelection() {
        // With no favorites there is no current item, so the toolbar is left as it was built.
        if (mItems.isEmpty()) {
            return;
        }
        // Reads the pager's own position, which equals mSelectedIndex after onPageSelected.
        GBItem item = mItems.get(mPager.getCurrentItem());
        String sectionId = getItemSectionId(item);

        // Buttons are reset for the item's section; the flag is true only for articles and videos.
        mTb.refreshButtonsState(sectionId, item instanceof GBArticle || item instanceof GBVideo);
        // Comes after refreshButtonsState, so for an item without a URL this last call decides
        // that share is off.
        if (!Utils.isStringNonNull(item.getUrl())) {
            mTb.setShareEnabled(false);
        }
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        // The comment button shows only when comments are enabled and the comments URL is valid;
        // SoundCloud items always fail the first check.
        mTb.showCommentButton(isCommentsEnabled(item) && Utils.isStringValid(getCommentsUrl(item)), true, getNbComments(item));

        // Counted on every page shown, including the first one at start.
        StatsManager.getInstance().trackPageView("BookmarkDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(item, getThumbnail(item), sectionId);
    }

    /**
     * Each of these helpers checks the item classes in a fixed order and returns the field of the
     * first match, with false, null or 0 for any other class.
     */
    private static boolean isCommentsEnabled(GBItem item) {
        if (item instanceof GBArticle) return ((GBArticle) item).isCommentsEnabled();
        if (item instanceof GBVideo) return ((GBVideo) item).isCommentsEnabled();
        if (item instanceof GBPhoto) return ((GBPhoto) item).isCommentsEnabled();
        if (item instanceof GBSound) return ((GBSound) item).isCommentsEnabled();
        if (item instanceof GBEvent) return ((GBEvent) item).isCommentsEnabled();
        if (item instanceof GBMaps) return ((GBMaps) item).isCommentsEnabled();
        return false;
    }

    private static String getCommentsUrl(GBItem item) {
        if (item instanceof GBArticle) return ((GBArticle) item).getCommentsUrl();
        if (item instanceof GBVideo) return ((GBVideo) item).getCommentsUrl();
        if (item instanceof GBPhoto) return ((GBPhoto) item).getCommentsUrl();
        if (item instanceof GBSound) return ((GBSound) item).getCommentsUrl();
        if (item instanceof GBEvent) return ((GBEvent) item).getCommentsUrl();
        if (item instanceof GBMaps) return ((GBMaps) item).getCommentsUrl();
        return null;
    }

    private static String getCommentsPostUrl(GBItem item) {
        if (item instanceof GBArticle) return ((GBArticle) item).getCommentsPostUrl();
        if (item instanceof GBVideo) return ((GBVideo) item).getCommentsPostUrl();
        if (item instanceof GBPhoto) return ((GBPhoto) item).getCommentsPostUrl();
        if (item instanceof GBSound) return ((GBSound) item).getCommentsPostUrl();
        if (item instanceof GBEvent) return ((GBEvent) item).getCommentsPostUrl();
        if (item instanceof GBMaps) return ((GBMaps) item).getCommentsPostUrl();
        return null;
    }

    /**
     * GBSound and GBSoundCloud are not listed, so they report 0 comments.
     */
    private static int getNbComments(GBItem item) {
        if (item instanceof GBArticle) return ((GBArticle) item).getNbComments();
        if (item instanceof GBVideo) return ((GBVideo) item).getNbComments();
        if (item instanceof GBPhoto) return ((GBPhoto) item).getNbComments();
        if (item instanceof GBEvent) return ((GBEvent) item).getNbComments();
        if (item instanceof GBMaps) return ((GBMaps) item).getNbComments();
        return 0;
    }

    private static String getThumbnail(GBItem item) {
        if (item instanceof GBArticle) return ((GBArticle) item).getThumbnail();
        if (item instanceof GBVideo) return ((GBVideo) item).getThumbnail();
        // Photos give their photo URL as the thumbnail.
        if (item instanceof GBPhoto) return ((GBPhoto) item).getUrlPhoto();
        if (item instanceof GBSound) return ((GBSound) item).getThumbnail();
        if (item instanceof GBSoundCloud) return ((GBSoundCloud) item).getThumbnail();
        if (item instanceof GBEvent) return ((GBEvent) item).getThumbnail();
        if (item instanceof GBMaps) return ((GBMaps) item).getThumbnail();
        return null;
    }

    /**
     * Disqus address and identifier of the items that have them, null otherwise.
     */
    private static String[] getDisqusInfos(GBItem item) {
        // Photos, events and SoundCloud items give null, so their comment button always opens the
        // standard comment list.
        if (item instanceof GBArticle) return new String[]{((GBArticle) item).getDisqusUrl(), ((GBArticle) item).getDisqusIdentifier()};
        if (item instanceof GBVideo) return new String[]{((GBVideo) item).getDisqusUrl(), ((GBVideo) item).getDisqusIdentifier()};
        if (item instanceof GBSound) return new String[]{((GBSound) item).getDisqusUrl(), ((GBSound) item).getDisqusIdentifier()};
        if (item instanceof GBMaps) return new String[]{((GBMaps) item).getDisqusUrl(), ((GBMaps) item).getDisqusIdentifier()};
        return null;
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        if (mItems.isEmpty()) {
            return;
        }
        // Every action applies to the item on screen and to the section that item was saved from.
        final GBItem current = mItems.get(mPager.getCurrentItem());
        final String sectionId = getItemSectionId(current);

        switch (item.getType()) {
        case SHARE:
            IntentUtils.share(this, current.getTitle(), current.getUrl(), current.getId(), sectionId);
            break;

        case FAVORITE:
            // isSelected is the state before this click: selected means the item is a favorite and
            // is to be removed.
            if (item.isSelected()) {
                // A video or sound that is downloaded or downloading opens a dialog offering to
                // drop the favorite or only the file; any other favorite is deleted at once.
                if ((current instanceof GBVideo || current instanceof GBSound)
                        && GBDownloadManager.instance().isItemDownloadedOrDownloading(current)) {
                    buildAlertDialogToRemoveFile(item, current).show();
                } else {
                    DataManager.instance().deleteFavorite(current);
                }
            } else {
                DataManager.instance().addFavorite(current, sectionId);
                StatsManager.getInstance().trackItemFavorite(current, sectionId, getThumbnail(current));
            }
            // The state is read back from DataManager; while the dialog is open the favorite still
            // exists, so the button stays selected until the dialog's handler updates it.
            item.setSelected(DataManager.instance().isFavorite(current));
            break;

        case COMMENT:
            String[] disqus = getDisqusInfos(current);
            // Disqus is used only when the item has Disqus data and the section enables it; the
            // Disqus URL falls back to the item URL when it is not valid.
            if (disqus != null && Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                        Utils.isStringValid(disqus[0]) ? disqus[0] : current.getUrl(), current.getTitle(), disqus[1]);
            } else {
                CommentListActivity.startActivity(this, sectionId, getCommentsUrl(current), getCommentsPostUrl(current), current.getId(), current.getTitle());
            }
            break;

        case FONT_PLUS:
        case FONT_MINUS:
            // Re-enables a button that an earlier press may have disabled at a limit.
            if (mLastFontItem != null) {
                mLastFontItem.setEnabled(true);
            }
            mLastFontItem = item;
            boolean plus = item.getType() == CommonToolbarItem.ItemType.FONT_PLUS;
            // Steps of 3, clamped. From 15, plus gives 18, 21 and 24, then 27 is clamped to 25 and
            // plus is disabled. From 15, minus gives 12 and disables minus. A saved size outside
            // the range is pulled back on the first press past its limit.
            mTextSize += plus ? 3 : -3;
            if (plus && mTextSize >= 25) {
                mTextSize = 25;
                item.setEnabled(false);
            } else if (!plus && mTextSize <= 12) {
                mTextSize = 12;
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
            StatsManager.getInstance().trackEvent("Article font", plus ? "Increased" : "Decreased", current.getTitle());
            // Updates the open pages and saves the new size.
            setFontSizeInFragments();
            break;

        default:
            break;
        }
    }

    private void setFontSizeInFragments() {
        // Only pages still held in mFragList and still alive as DetailWebFragment are updated;
        // article and video pages created later get mTextSize in newFragment.
        for (int i = 0; i < mFragList.size(); i++) {
            WeakReference<Fragment> page = mFragList.get(mFragList.keyAt(i));
            if (page != null && page.get() instanceof DetailWebFragment) {
                ((DetailWebFragment) page.get()).updateFontSize(mTextSize);
            }
        }
        // Saved in the same preferences file that onCreate reads, so the size carries over to the
        // next opening.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mTextSize);
        editor.commit();
    }

    /**
     * The negative button drops the favorite and its downloaded file and then updates the toolbar
     * item's selection. The positive button deletes only the file, so the favorite and the
     * selected button stay.
     */
    private AlertDialog.Builder buildAlertDialogToRemoveFile(final View item, final GBItem favorite) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(favorite);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(favorite);
                item.setSelected(DataManager.instance().isFavorite(favorite));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(favorite);
            }
        });
        return builder;
    }

    /**
     * Results of the players started by a page go back to the page shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 1 and 101 go to the page at the pager's position, if it is
        // still alive; all others go to the base class.
        if (requestCode == 1 || requestCode == 101) {
            WeakReference<Fragment> page = mFragList.get(mPager.getCurrentItem());
            if (page != null && page.get() != null) {
                page.get().onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Navbar effect of the section while a page scrolls.
     */
    public void onScroll(float x, float y) {
        // With the HIDE effect the navbar moves up by the scroll y, capped at its height. For
        // example, y = 30 gives topMargin -30, and a y larger than navbar_height gives
        // -navbar_height. Each scale ratio is 1 minus |x| or |y| divided by
        // CommonConstants.NAVBAR_HEIGHT, so onScroll(0, 0) gives full size.
        if (mNavbar.mNavbarEffect == SettingsConstants.NavbarEffect.HIDE) {
            int navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
            float ratioY = 1.f - Math.abs(y) / CommonConstants.NAVBAR_HEIGHT;
            float ratioX = 1.f - Math.abs(x) / CommonConstants.NAVBAR_HEIGHT;
            mNavbarParams.topMargin = y > navbarHeight ? -navbarHeight : (int) -y;
            mNavbar.setLayoutParams(mNavbarParams);
            mNavbar.setAspectScaleAnim(ratioX, ratioY);
        }
    }

    /**
     * On connect a controller is built from the session token and set on the activity, then every
     * podcast page still alive is told. A RemoteException is logged and the pages are not told.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                MediaControllerCompat controller = new MediaControllerCompat(BookmarkDetailActivity.this, mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(BookmarkDetailActivity.this, controller);
            } catch (RemoteException e) {
                GBLog.e(TAG, "No media controller: " + e.getMessage());
                return;
            }
            for (int i = 0; i < mFragList.size(); i++) {
                WeakReference<Fragment> page = mFragList.get(mFragList.keyAt(i));
                if (page != null && page.get() instanceof SoundPodcastDetailFragment) {
                    ((SoundPodcastDetailFragment) page.get()).onMediaControllerConnected();
                }
            }
        }

        @Override
        public void onConnectionSuspended() {
            // Clears the activity's controller while the connection is suspended.
            MediaControllerCompat.setMediaController(BookmarkDetailActivity.this, null);
        }
    };

    @Override
    public void onAdExists(View adView) {
        // Any previous banner is removed first, so the container holds a single ad.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
        // Affects only event and map pages created from now on.
        mHasAdView = true;
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        // Native ads are ignored here; the container keeps its current state.
        GBLog.v(TAG, "Native ads are not shown on favorite pages");
    }

    @Override
    public void onAdFailed() {
        // Hides the container and makes later event and map pages get false.
        mAdView.setVisibility(View.GONE);
        mHasAdView = false;
    }
}
