/*
 * Feeds hand-built push payloads to a newly created FCMIntentService and checks which notification
 * the notification manager holds and where its content intent leads. receive() builds a
 * RemoteMessage from alternating keys and values and picks the posted notification by its body
 * text. A test then starts the saved intent on the Device and waits for the target activity. Each
 * test opens the demo app before any push.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Notifications: a push received shows a notification whose tap opens the item or the URL it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NotificationsTest {

    /**
     * An item push, with section and item ids, opens that article's detail. A push with only a URL
     * opens the in-app browser on that URL.
     */
    @Test
    public void aPushShowsANotificationWhoseTapOpensItsItemOrItsUrl() {
        Device device = new Device();
        Engine.open(device, "Pet Care");

        // The section 11 and item 11002 pair names the article that the detail must receive.
        Notification item = receive("body", "Meet the team", "id_notif", "9001", "id_section", "11", "id_item", "11002");
        assertEquals("Meet the team", shadowOf(item).getContentText().toString());
        // The saved intent is started directly, as a tap on the notification would start it.
        device.start(shadowOf(item.contentIntent).getSavedIntent());
        ArticleDetailActivity detail = device.runUntil(ArticleDetailActivity.class, 20000);
        // Only containment is checked, so other ids in the "items" list do not fail the test.
        assertTrue(detail.getIntent().getStringArrayListExtra("items").toString().contains("11002"));

        Notification url = receive("body", "Our offer", "id_notif", "9002", "url", "https://www.example.org/offer");
        device.start(shadowOf(url.contentIntent).getSavedIntent());
        CustomBrowserActivity browser = device.runUntil(CustomBrowserActivity.class, 20000);
        assertEquals("https://www.example.org/offer", browser.getIntent().getStringExtra("url"));
    }

    /**
     * The payload decides the outcome: a "mygb" flag, a chat type, or a bare section.
     */
    @Test
    public void thePayloadPicksTheNotification() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken first so the flagged push can be shown to post nothing.
        int before = shadowOf(manager).size();
        // pushes of the back office's own app are not for the engine
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(
                new RemoteMessage(java.util.Collections.singletonMap("mygb", "true")));
        assertEquals(before, shadowOf(manager).size());
        // type 2 is a chat message: it opens the chat section's conversation
        Notification chat = receive("body", "Hi Ann", "type", "2", "exp", "7", "mId", "1");
        // A type "2" push targets ChatDetailActivity and uses the "message_channel" channel.
        assertEquals(ChatDetailActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("message_channel", chat.getChannelId());
        // a section alone opens the app on that section
        Notification section = receive("body", "See our photos", "type", "x", "id_notif", "9003", "id_section", "13");
        device.start(shadowOf(section.contentIntent).getSavedIntent());
        Activity root = device.runUntil(RootActivity.class, 20000);
        device.run(2000);
        assertEquals("13", root.getIntent().getStringExtra("sectionId"));
    }

    /** A chat push from a member whose id is past the int range still shows its notification. */
    @Test
    public void aChatPushFromALargeMemberIdShowsItsNotification() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the member id cannot fit in an
        // int. The test passes only if a notification with this body is still posted and targets
        // the chat detail.
        Notification chat = receive("body", "Hi Bob", "type", "2", "exp", "3000000000", "mId", "2");
        assertEquals(ChatDetailActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Hands the push data to the app's messaging service; returns the notification it shows. */
    static Notification receive(String... data) {
        // Keys sit at even indexes and each value follows its key. An odd argument count makes the
        // last key's data[i + 1] throw ArrayIndexOutOfBoundsException.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // A new service instance is built and created for each push.
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(map));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matching is on content text against "body", so every payload needs a "body" key, or
        // map.get returns null and equals throws. When two posted notifications share a body, the
        // first one found wins.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (map.get("body").equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return notification;
            }
        }
        // Reached when no posted notification shows that body, for example for a push the service
        // ignores.
        throw new AssertionError("no notification " + map);
    }
}
