package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Videos tab: the list shows the feed, a tap opens the detail of its template, play starts the video player. */
    @Test
    public void testAVideoOfTheListOpensItsDetailAndPlays() {
        Device device = new Device();
        Activity root = Engine.open(device, "Pet Care");
        find(root.getWindow().getDecorView(), "12").performClick();
        device.run(3000);
        AbsListView list = (AbsListView) find(root.getWindow().getDecorView(), AbsListView.class);
        assertNotNull(find(list, "Beard care basics"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = device.runUntil(VideoDetailClassicActivity.class, 3000);
        detail.findViewById(R.id.video_play_button).performClick();
        VideoPlayerActivity player = device.runUntil(VideoPlayerActivity.class, 3000);
        assertEquals("https://petcare.apps.example/media/12001.mp4", player.getIntent().getStringExtra("player_url"));

        // a video detail template of the settings picks its screen
        player.finish();
        detail.finish();
        device.run(500);
        template("/gbsettings/sections/12/detail", "GBVideoDetailTemplateTypeToolBarUp");
        list.performItemClick(list.getChildAt(2), 2, 2);
        device.runUntil(VideoDetailToolbarUpActivity.class, 3000);
    }

    /** The app gets settings where the node at the path has the given template. */
    static void template(String path, String template) {
        JsonNode settings = DataManager.instance().getSettings();
        ((ObjectNode) settings.at(path)).put("template", template);
        ((DataManager) DataManager.instance()).saveSettings(settings);
        Settings.reset();
    }

    static View find(View view, Object what) {
        if (what.equals(view.getTag()) || (what instanceof Class && ((Class<?>) what).isInstance(view) && view.isShown())
                || (view instanceof TextView && view.isShown() && what.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
