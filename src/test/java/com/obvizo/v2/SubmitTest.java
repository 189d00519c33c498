/*
 * Covers the submit section: its list of submit kinds, then the photo screen filled with an
 * author, a text and a picked image. The picker's result is delivered by hand with a file URI.
 * After the send, the server's stored state must hold a record with that text, the author and the
 * file name, and the submit screen must be gone.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Submit: the list of services and the submit screen of a photo, sent and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SubmitTest {

    @Test
    public void aPhotoWithItsTextIsSentFromTheSubmitScreenAndStored() throws Exception {
        // Storage read and write are granted before the section opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.openFromMore(device, "Send us");
        View list = device.top().getWindow().getDecorView();
        assertFalse(UsersTest.find(list, "A video").isEmpty());
        assertFalse(UsersTest.find(list, "A text").isEmpty());
        assertTrue(UsersTest.click(list, "A photo"));
        Activity submit = device.runUntil(SubmitDetailClassicActivity.class, 3000);

        // A nanoTime suffix makes the text unique, so the record found below belongs to this run
        // and not to an earlier send kept in the same state.
        String text = "Rex at the beach " + System.nanoTime();
        ((EditText) submit.findViewById(R.id.submit_detail_author)).setText("Ann");
        ((EditText) submit.findViewById(R.id.submit_detail_text)).setText(text);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 pixel PNG is written to the cache, so the picker's result points at a
            // real image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        submit.findViewById(R.id.submit_detail_pick_button).performClick();
        // the picker is another app: it hands back a photo of the device
        Intent picker = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The picker's request is answered with RESULT_OK and the file URI as its data. The
        // preview must then be shown.
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_detail_preview).getVisibility());
        submit.findViewById(R.id.submit_detail_send_button).performClick();
        device.run(3000);

        String state = UsersTest.state("petcare.apps.example");
        int at = state.indexOf(text);
        assertTrue(at > 0);
        // The record is cut from the last `{"app"` before the text up to the first `}}` after it.
        // On failure the assertion prints that slice.
        String stored = state.substring(state.lastIndexOf("{\"app\"", at), state.indexOf("}}", at));
        assertTrue(stored, stored.contains("\"postSubmit\"") && stored.contains("\"Ann\"") && stored.contains("beach.png"));
        // After a successful send the submit screen is no longer the top activity.
        assertFalse(device.top() instanceof SubmitDetailClassicActivity);
    }
}
