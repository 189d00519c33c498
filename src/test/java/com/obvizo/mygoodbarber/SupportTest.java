/*
 * Exercises the support screens of the Hair Salon app: listing threads, opening one, replying, and
 * opening a new thread with a gallery picture, then reading the server's recorded state to check
 * what was sent. Gallery is a ContentProvider that answers the image pick from the static path
 * that send sets before picking. openSupport logs in and reaches SupportActivity, find looks for
 * list rows by text, and send fills the write screen and submits it. A separate test feeds failure
 * and success bodies to the three support JSON parsers.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.SupportListMessagesActivity;
import com.obvizo.mygoodbarber.activities.SupportWriteActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.datamodels.SubmitThreadReply;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.parsers.SubmitThreadReplyJsonParser;
import com.obvizo.mygoodbarber.parsers.SupportMessagesJsonParser;
import com.obvizo.mygoodbarber.parsers.SupportThreadJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * A new Device for each test method, since JUnit makes a fresh instance for each.
     */
    private final Device device = new Device();

    /** The gallery: answers the picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; send writes the picked file's
         * path here before registering it, and every query reads it.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection and selection are ignored: every query gets one row whose DATA
         * column is path, so looking up any gallery URI yields that file.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes do nothing: insert gives null and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in as demo, opens Hair Salon from the grid, then the tab bar's help tab. */
    private SupportActivity openSupport() {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        GridView apps = (GridView) device.runUntil(WebzineGridActivity.class, 10000).findViewById(R.id.webzine_gridview);
        WebzineGridItemAdapter adapter = (WebzineGridItemAdapter) apps.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items come from the adapter's details list, each a pair keyed by its Webzine; every
            // item named Hair Salon is clicked.
            if (adapter.getmAppsDetails().get(i).getKey().getName().equals("Hair Salon")) {
                apps.performItemClick(apps, i, i);
            }
        }
        device.run(1000);
        // The help tab is taken from the activity device.top() gives after the grid click has run;
        // it must lead to SupportActivity.
        device.top().findViewById(R.id.tabbar_help).performClick();
        SupportActivity support = device.runUntil(SupportActivity.class, 5000);
        device.run(2000);
        return support;
    }

    /** Position of the first list row whose item's text contains the given text, or -1. */
    private static int find(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Threads match on their subject and messages on their text; any other row type gives
            // null and never matches.
            String s = item instanceof SupportThread ? ((SupportThread) item).getSubject()
                    : item instanceof SupportMessage ? ((SupportMessage) item).getMessage() : null;
            if (s != null && s.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static String state() throws Exception {
        // GET on the __state path returns the server's recorded data as text, which the test then
        // searches as a string rather than parsing it.
        try (InputStream in = new URL("https://api.obvizo.net/__state").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Sends the write screen's text; with a picture, picks it in the gallery and its smallest size first. */
    private SupportActivity send(SupportWriteActivity write, String topic, String message, boolean picture) throws Exception {
        // A null topic leaves the topic field alone, as for a reply in an existing thread.
        if (topic != null) {
            ((EditText) write.findViewById(R.id.support_topic)).setText(topic);
        }
        ((EditText) write.findViewById(R.id.support_message)).setText(message);
        if (picture) {
            File image = new File(write.getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // An 800 by 600 JPEG is written to the cache dir so the picked path points at a
                // real image file.
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.path = image.getPath();
            Robolectric.setupContentProvider(Gallery.class, "gallery");
            write.findViewById(R.id.upload_picture).performClick();
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The pick intent the app started is answered with RESULT_OK and the gallery URI, as a
            // gallery app returning its choice would.
            shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            device.run(2000);
        }
        // The right navbar button submits; the SupportActivity that comes back is returned after
        // the list has had time to reload.
        write.findViewById(R.id.navbar_button_right).performClick();
        SupportActivity list = device.runUntil(SupportActivity.class, 8000);
        device.run(2000);
        return list;
    }

    @Test
    public void threadsMessagesNewThreadAndReplyWithAndWithoutPicture() throws Exception {
        // nanoTime makes the reply and topic texts unique to this run, so the searches in the
        // recorded state find only what this run sent.
        String id = String.valueOf(System.nanoTime());
        SupportActivity support = openSupport();
        ListView threads = (ListView) support.findViewById(R.id.threads_list);
        int row = find(threads, "Push not received on iPhone");
        assertTrue(row >= 0);
        assertEquals(-1, find(threads, "Old question"));
        threads.performItemClick(threads.getChildAt(0), row, row);
        SupportListMessagesActivity thread = device.runUntil(SupportListMessagesActivity.class, 3000);
        device.run(2000);
        ListView messages = (ListView) thread.findViewById(R.id.messages_list);
        assertTrue(find(messages, "my last push did not reach my iPhone") >= 0);

        // From the message screen the right navbar button opens the write screen for a reply, sent
        // without topic or picture.
        thread.findViewById(R.id.navbar_button_right).performClick();
        support = send(device.runUntil(SupportWriteActivity.class, 3000), null, "Still nothing " + id, false);
        // From the thread list the same button starts a new thread, sent with topic and picture.
        support.findViewById(R.id.navbar_button_right).performClick();
        support = send(device.runUntil(SupportWriteActivity.class, 3000), "Logo " + id, "See picture " + id, true);
        threads = (ListView) support.findViewById(R.id.threads_list);
        assertTrue(find(threads, "Logo " + id) >= 0);

        String state = state();
        String reply = state.substring(state.indexOf("Still nothing " + id));
        // From the reply text up to the first closing brace is the rest of that message's object,
        // which must carry a null attachement.
        assertTrue(reply, reply.substring(0, reply.indexOf("}")).contains("\"attachement\": null"));
        // The new thread is found by its topic, then its message by text; (?s) lets the dot cross
        // line breaks, and the attachement must be named att-digits.jpg.
        String created = state.substring(state.indexOf("Logo " + id));
        created = created.substring(created.indexOf("See picture " + id));
        assertTrue(created, created.substring(0, created.indexOf("}")).matches("(?s).*\"attachement\": \"att-\\d+\\.jpg\".*"));
    }

    private static InputStream body(String json) {
        // Wraps a JSON string as the UTF-8 InputStream the parsers read.
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in's failure answers read as failures: no threads, no messages, no created reply. */
    @Test
    public void supportParsersReadFailureAnswers() throws Exception {
        // One failure body serves all three parsers; each must keep stat and err and leave its own
        // payload null.
        String fail = "{\"stat\": \"fail\", \"err\": {\"code\": \"96\", \"msg\": \"Invalid signature\"}}";
        SupportThreadList threads = new SupportThreadJsonParser().parse(body(fail));
        assertEquals("fail", threads.getStat());
        assertEquals("Invalid signature", threads.getErr().getMsg());
        SupportMessagesList messages = new SupportMessagesJsonParser().parse(body(fail));
        assertEquals("96", messages.getErr().getCode());
        assertNull(messages.getItems());
        SubmitThreadReply reply = new SubmitThreadReplyJsonParser().parse(body(fail));
        assertEquals("fail", reply.getStat());
        assertNull(reply.getStatus());
        // A success body must still yield status created, so the reply parser does not read every
        // answer as a failure.
        reply = new SubmitThreadReplyJsonParser().parse(body("{\"stat\": \"ok\", \"status\": \"created\", \"idThread\": \"7\", \"idMessage\": \"9\"}"));
        assertEquals("created", reply.getStatus());
    }
}
