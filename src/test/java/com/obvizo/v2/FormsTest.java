/*
 * Fills, sends and checks the app's contact form through Robolectric. Each test grants storage and
 * camera permissions, opens the app and the contact form section, then finds fields by their field
 * id: field walks the view tree through inputs and matches GBFieldCommon views. After Send, stored
 * reads the entries the form host recorded and picks the one whose message answer matches. A
 * message made unique with nanoTime keeps entries from earlier runs apart. The last test switches
 * the photo field to video before the form opens.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Forms: every field type filled, a photo attached, sent and stored; the form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FormsTest {

    /**
     * Host whose recorded state keeps the sent forms under the forms key.
     */
    private static final String HOST = "petcare.apps.example";

    @Test
    public void aFormWithEveryFieldTypeAndAPhotoIsSentAndStored() throws Exception {
        Device device = open();
        // The unique message is what stored later uses to pick this run's entry.
        String message = "Rex limps " + System.nanoTime();
        fill(device, "Ann", "ann@example.com", message);
        set(field(device, "phone"), "0102030405");
        ((Spinner) inputs(field(device, "topic"), Spinner.class).get(0)).setSelection(2);
        inputs(field(device, "choices"), CheckBox.class).get(1).performClick();
        inputs(field(device, "date"), EditText.class).get(0).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 gives January and the stored date reads 2027-01-15.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A tenth of a second of running lets the picker's choice reach the field before the next
        // field is filled.
        device.run(100);
        set(field(device, "subject"), "Check-up");
        set(field(device, "guests"), "2,5");
        inputs(field(device, "slot"), RadioButton.class).get(1).performClick();
        List<View> address = inputs(field(device, "address"), EditText.class);
        ((EditText) address.get(0)).setText("1 Main Street");
        ((EditText) address.get(2)).setText("Lyon");
        inputs(field(device, "time"), EditText.class).get(0).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(100);
        set(field(device, "site"), "https://rex.example");
        set(field(device, "budget"), "40");
        // the picker is another app: it hands back a photo of the device
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rex.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity root = device.top();
        field(device, "photo").findViewById(R.id.form_field_file_button).performClick();
        // The file button starts an activity for result. Robolectric records its intent, and
        // receiveResult answers it with RESULT_OK and the file's URI, as the picker would.
        Intent picker = shadowOf(root).getNextStartedActivityForResult().intent;
        shadowOf(root).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo field must then show the file's name.
        assertFalse(UsersTest.find(field(device, "photo"), "rex.png").isEmpty());

        send(device);
        String stored = stored(message);
        // Each expected value is searched for anywhere in the stored entry's JSON text, so the
        // check depends on neither keys nor field order.
        for (String value : new String[]{"Question", "Colour", "2027-01-15", "Check-up", "2.5", "Afternoon", "1 Main Street",
                "18:30", "rex.example", "40", "rex.png"}) {
            assertTrue(value, stored.contains(value));
        }
        assertEquals("Thank you, we got your message.", ShadowToast.getTextOfLatestToast());
        // A successful send empties the message field.
        assertEquals("", text(device, "message"));
    }

    @Test
    public void aRequiredFieldLeftEmptyOrABadMailIsRefused() throws Exception {
        Device device = open();
        String message = "Empty name " + System.nanoTime();
        // The name is left empty for the first send.
        fill(device, "", "ann@example.com", message);
        send(device);
        set(field(device, "name"), "Ann");
        set(field(device, "mail"), "ann@example");
        send(device);
        // Both sends used the same message, so an empty result shows that neither was stored. The
        // text kept in the form shows the form was not reset.
        assertEquals("", stored(message));
        assertEquals(message, text(device, "message"));
        set(field(device, "mail"), "ann@example.com");
        send(device);
        assertTrue(stored(message).contains("ann@example.com"));
        assertEquals("", text(device, "message"));
    }

    @Test
    public void aPickedVideoTheMediaStoreAnswersNothingForShowsTheError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device device = new Device();
        Engine.open(device, "Pet Care");
        // Before the form opens, the section's photo field is given the video file type in the
        // app's settings.
        EngineRulesTest.changeSection("33", section -> ((ObjectNode) section.get("fields").get("photo")).put("fileType", "video"));
        UsersTest.openFromMore(device, "Contact form");
        Activity root = device.top();
        field(device, "photo").findViewById(R.id.form_field_file_button).performClick();
        Intent picker = shadowOf(root).getNextStartedActivityForResult().intent;
        // no provider here knows the picked video: the query answers no row
        shadowOf(root).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // The expected text comes from Languages, so the check follows the app's language.
        assertEquals(Languages.getSomethingWrongHappened(), ShadowToast.getTextOfLatestToast());
    }

    /** The form entry the stand-in stored with this message, "" if none. */
    private static String stored(String message) throws Exception {
        JSONArray forms = new JSONObject(UsersTest.state(HOST)).getJSONArray("forms");
        for (int i = 0; i < forms.length(); i++) {
            // optJSONObject gives null for entries without answers, and those are skipped.
            JSONObject answers = forms.getJSONObject(i).optJSONObject("answers");
            if (answers != null && message.equals(answers.optString("message"))) {
                // Returns the whole matching entry as JSON text.
                return forms.getJSONObject(i).toString();
            }
        }
        return "";
    }

    private static Device open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.openFromMore(device, "Contact form");
        return device;
    }

    private static void fill(Device device, String name, String mail, String message) {
        set(field(device, "name"), name);
        set(field(device, "mail"), mail);
        set(field(device, "message"), message);
    }

    private static void send(Device device) {
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Send"));
        device.run(3000);
    }

    private static String text(Device device, String fieldId) {
        return ((EditText) inputs(field(device, fieldId), EditText.class).get(0)).getText().toString();
    }

    private static void set(View field, String text) {
        ((EditText) inputs(field, EditText.class).get(0)).setText(text);
    }

    private static View field(Device device, String fieldId) {
        // Collects every GBFieldCommon in the window and returns the first whose field id matches.
        // When none matches, it fails naming the id.
        List<View> fields = inputs(device.top().getWindow().getDecorView(), GBFieldCommon.class);
        for (View field : fields) {
            if (fieldId.equals(((GBFieldCommon) field).getFieldId())) {
                return field;
            }
        }
        throw new AssertionError("no field " + fieldId);
    }

    private static List<View> inputs(View view, Class<?> type) {
        // Depth-first, with a parent added before its children, so get(0) is the first match in
        // layout order. The starting view itself counts when it matches.
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(inputs(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
