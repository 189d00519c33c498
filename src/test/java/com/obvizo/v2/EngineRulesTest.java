package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimal;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The rules the engine's start and sections rest on: settings, their cache, item feeds, routing. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with its own device and an
     * empty result list.
     */
    private final Device device = new Device();
    /**
     * Every result the listener got, in arrival order; next(count) indexes into it, so counts must
     * follow the number of results so far.
     */
    private final List<IDataManager.ItemsContainer> got = new ArrayList<>();
    private final IDataManager.ItemsListener listener = new IDataManager.ItemsListener() {
        public void itemsRetrieved(IDataManager.ItemsContainer container) {
            got.add(container);
        }

        // A failed load fails the test at once instead of leaving next() to run out its wait.
        public void itemsNotRetrieved() {
            throw new AssertionError("items not retrieved");
        }
    };

    /** Parsed settings and defaults; a second start keeps the cached settings until the server's Last-Modified is newer. */
    @Test
    public void testSettingsCacheFollowsLastModified() throws Exception {
        Engine.open(device, "Pet Care");
        assertSame(SettingsConstants.RootType.TABBAR_CLASSIC, Settings.getGbsettingsRootType());
        assertSame(SettingsConstants.ModuleType.VIDEO, Settings.getGbsettingsSectionsType("12"));
        assertSame(SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS, Settings.getGbsettingsSectionsTemplate("11"));
        assertEquals(Color.WHITE, Settings.getGbsettingsRootTypoPagebackgroundcolor()); // not sent: its default
        // The cast reaches saveSettings and setSettingsTimestamp, which the tests call on
        // DataManager directly.
        DataManager data = (DataManager) DataManager.instance();
        JsonNode settings = data.getSettings();
        ((ObjectNode) settings.get("gbsettings").get("sections").get("11")).put("title", "Cached");
        data.saveSettings(settings);
        // Without this, Settings keeps its parsed copy and the saved title would not be read back.
        Settings.invalidateSettings();
        restart();
        assertEquals("Cached", Settings.getGbsettingsSectionsTitle("11"));
        // the server's copies are newer than the stored timestamps
        data.setSettingsTimestamp(1);
        restart();
        assertEquals("News", Settings.getGbsettingsSectionsTitle("11"));
    }

    /** A feed is parsed into items and paged; a load-more page adds to the cached list, which the next load shows before the network's copy. */
    @Test
    public void testItemsArePagedAndCached() throws Exception {
        Engine.open(device, "Pet Care");
        IDataManager data = DataManager.instance();
        data.getItems(listener, "12", -1, true);
        IDataManager.ItemsContainer first = next(1);
        String seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/content.json"))))
                .getJSONArray("video").getJSONObject(0).getString("title");
        GBItem item = first.items.get(0);
        assertEquals(10, first.items.size());
        assertEquals("video", item.getType());
        assertEquals(seed, item.getTitle());
        assertTrue(first.nextPage, first.nextPage.contains("page=2") && first.nextPage.contains("local=1"));
        // The second page holds the last 2 of the 12 items, so it comes back marked as load-more
        // and with no next page.
        data.getItems(listener, first.nextPage, "12", -1, null, false, true, true, false);
        IDataManager.ItemsContainer last = next(2);
        assertEquals(2, last.items.size());
        assertTrue(last.isLoadMore);
        assertNull(last.nextPage);
        // One call yields two results: the cached list first (10 + 2 = 12 items), then the
        // network's first page of 10.
        data.getItems(listener, "12", -1, true);
        assertEquals(12, next(3).items.size()); // cache: both pages
        assertEquals(10, next(4).items.size()); // network: page 1
        // The cached list still starts with the first item of page 1, so the load-more page was
        // appended, not put in front.
        assertEquals(item.getId(), got.get(2).items.get(0).getId());
    }

    /** A section's list and detail templates choose the fragment and the detail screen. */
    @Test
    public void testTemplatesRouteToScreens() throws Exception {
        Activity root = Engine.open(device, "Pet Care");
        String[][] lists = {{"GBArticleListTemplateTypeMinimalColor", ArticleListMinimal.class.getName()},
                {"GBArticleListTemplateTypeClassic", ArticleListPagerFragment.class.getName()}};
        String[][] details = {{"GBArticleDetailTemplateTypeToolBarUp", ArticleDetailToolbarUpActivity.class.getName()},
                {"GBArticleDetailTemplateTypeToolBarSwipe", ArticleDetailToolbarSwipeActivity.class.getName()},
                {"GBArticleDetailTemplateTypeClassic", ArticleDetailClassicActivity.class.getName()}};
        for (int i = 0; i < 2; i++) {
            section(lists[i][0], "GBArticleDetailTemplateTypeClassic");
            assertEquals(lists[i][1], FragmentFactory.createSimpleNavbarFragment("11", -1, true).getClass().getName());
        }
        // The detail intents below only need some items of the section; their ids are what the
        // intent carries.
        ArrayList<GBItem> items = new ArrayList<>(next(DataManager.instance(), "11").items);
        for (String[] detail : details) {
            section("GBArticleListTemplateTypeClassic", detail[0]);
            // Position 1 is opened, yet the first id is checked: the "items" extra carries the
            // whole list in its order.
            Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(root, "11", items, 1, -1);
            assertEquals(detail[1], intent.getComponent().getClassName());
            assertEquals(items.get(0).getId(), intent.getStringArrayListExtra("items").get(0));
        }
    }

    /** The back office gives the News section these templates. */
    private void section(String list, String detail) {
        // putObject replaces any earlier "detail" object, so after this call it holds only the
        // template key.
        changeSection("11", section -> section.put("template", list).putObject("detail").put("template", detail));
    }

    /** The back office changes one section's settings of the open app; the engine reads them from then on. */
    static void changeSection(String sectionId, Consumer<ObjectNode> change) {
        DataManager data = (DataManager) DataManager.instance();
        JsonNode settings = data.getSettings();
        // The section id must exist and be a JSON object; otherwise get returns null or the cast
        // fails.
        change.accept((ObjectNode) settings.get("gbsettings").get("sections").get(sectionId));
        data.saveSettings(settings);
        Settings.invalidateSettings();
    }

    private IDataManager.ItemsContainer next(IDataManager data, String sectionId) {
        data.getItems(listener, sectionId, -1, false);
        // Waits for one result beyond those already received; if a call answers twice, the later
        // result is left for a following next(count).
        return next(got.size() + 1);
    }

    /** Runs the device until the listener got the count-th result; returns it. */
    private IDataManager.ItemsContainer next(int count) {
        // At most 40 runs of 250 ms, 10 seconds of device time, before the assertion below fails.
        for (int i = 0; i < 40 && got.size() < count; i++) {
            device.run(250);
        }
        assertTrue(got.size() >= count);
        // count is 1-based: the first result is got.get(0).
        return got.get(count - 1);
    }

    /** The app is started again from its splash, as a new launch of the same app does. */
    private void restart() {
        // Started from the current top activity in the same application, so stored settings and
        // their timestamp survive the restart.
        Activity splash = device.start(new Intent(device.top(), SplashscreenActivity.class));
        // Up to 60 runs of 500 ms, 30 seconds, for the splash to hand over to the root.
        for (int i = 0; i < 60 && device.top() == splash; i++) {
            device.run(500);
        }
        assertTrue(String.valueOf(device.top()), device.top() != splash);
    }
}
