/*
 * Logs in, opens Chat from the More tab, and waits for the conversation row. It taps the row,
 * posts a uniquely tagged message, and then checks the message both in the chat service state that
 * UsersTest.state reads and on screen. Text lookups go through UsersTest.find, which returns the
 * matching TextViews.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat: the conversation list, one conversation, a message sent, stored and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatTest {

    @Test
    public void aMessageSentInAConversationIsStoredAndShown() throws Exception {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        UsersTest.openFromMore(device, "Chat");
        // the row shows the last message; a tap (the row follows the finger to swipe) opens it
        for (int i = 0; i < 20 && !shows(device.top(), "Much better, thanks Bob"); i++) {
            device.run(500);
        }
        java.util.List<android.widget.TextView> row = UsersTest.find(device.top().getWindow().getDecorView(), "Much better, thanks Bob");
        // Exactly one TextView may show that last message.
        assertEquals(1, row.size());
        tap((View) device.top().findViewById(R.id.message_cell_foreground));
        Activity chat = device.runUntil(ChatDetailActivity.class, 3000);
        device.run(2000);
        assertTrue(shows(chat, "Is Rex feeling better?"));
        // The nanoTime suffix makes the text unique per run, so finding it in the state or on
        // screen can only come from this post.
        String message = "Walk at 6? " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.chat_post_edit)).setText(message);
        chat.findViewById(R.id.chat_post_button).performClick();
        device.run(3000);
        assertTrue(UsersTest.state("chat.api.example").contains(message));
        assertTrue(shows(chat, message));
    }

    private static void tap(View view) {
        // DOWN and UP share one timestamp and the point (10, 10), with no move between them. Each
        // event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static boolean shows(Activity activity, String text) {
        return !UsersTest.find(activity.getWindow().getDecorView(), text).isEmpty();
    }
}
