/*
 * Exercises loyalty punch cards of the "Pet Care" app end to end: progress shown to a new or
 * existing member, a QR check-in through the camera, gift redemption and the club card. Each test
 * opens the app, signs up or logs in through CouponsTest and UsersTest, opens a section, and reads
 * on-screen text by view id. The QR test feeds synthetic camera frames through two helpers. camera
 * must run first: it creates the preview surface and returns the reader's camera. show then hands
 * that camera one frame holding a QR code. posted reads back the loyalty record stored for the
 * logged-in user, so tests can check what was sent as well as what is displayed.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Loyalty of Pet Care: sections 40 (progress), 92 (rounded) and 93 (square); members sign up or log in first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LoyaltyTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own Device.
     */
    private final Device device = new Device();

    @Test
    public void punchCardTemplatesShowTheProgressOfANewMember() {
        Engine.open(device, "Pet Care");
        CouponsTest.signUp(device);
        CouponsTest.openSection(device, "40");
        assertEquals("0/10", UsersTest.text(device, R.id.loyalty_progress_text_and_icon));
        assertEquals("10 punches until your gift", UsersTest.text(device, R.id.loyalty_until_text));
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Club card"));
        device.run(2000);
        assertEquals("Come back later", UsersTest.text(device, R.id.tvLoyaltyClubCardNoCardText)); // no card yet
        // Sections 92 and 93 are two other card templates. Each must show the count of 10 exactly
        // once.
        for (String sid : new String[] {"92", "93"}) {
            CouponsTest.openSection(device, sid);
            assertEquals(1, UsersTest.find(device.top().getWindow().getDecorView(), "10").size());
        }
    }

    @Test
    public void aQrCodeCheckInPunchesTheCard() throws Exception {
        Engine.open(device, "Pet Care");
        CouponsTest.signUp(device);
        // Camera permission is granted before the reader activity is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CouponsTest.openSection(device, "40");
        device.top().findViewById(R.id.validation_button).performClick();
        LoyaltyQRCodeReaderActivity reader = device.runUntil(LoyaltyQRCodeReaderActivity.class, 3000);
        Camera camera = camera(reader);
        // A code from another host is refused with a toast. The reader stays open, so the same
        // camera can be shown the shop's code right after.
        show(camera, "https://elsewhere.example/qr/9"); // not the shop's code: refused, the reader goes on
        device.run(3000);
        assertEquals("Your punch could not be validated", ShadowToast.getTextOfLatestToast());
        show(camera, "https://petcare.apps.example/loyalty/qr/9");
        device.run(3000);
        assertEquals("Scan successful", message());
        assertEquals("1/10", UsersTest.text(device, R.id.loyalty_progress_text_and_icon));
        // Besides the on-screen 1/10, the stored record must hold one punch.
        assertEquals(1, posted().getInt("punches"));
    }

    @Test
    public void theWelcomeGiftIsRedeemedAfterConfirmationAndGoesToTheHistory() throws Exception {
        Engine.open(device, "Pet Care");
        CouponsTest.signUp(device);
        CouponsTest.openSection(device, "40");
        ((ViewGroup) device.top().findViewById(R.id.template_navbar_buttons_right)).getChildAt(0).performClick();
        Activity gifts = device.runUntil(LoyaltyGiftListActivity.class, 3000);
        device.run(2000);
        assertTrue(UsersTest.click(gifts.getWindow().getDecorView(), "Care product"));
        Activity detail = device.runUntil(LoyaltyGiftDetailActivity.class, 3000);
        device.run(2000);
        assertEquals("Welcome gift", UsersTest.text(device, R.id.tvLoyaltyGiftDetailTitle));
        detail.findViewById(R.id.btnLoyaltyGiftDetailRedeem).performClick();
        device.run(500);
        // Redeeming asks for confirmation first. The dialog is found by its positive button's id,
        // then that button is clicked.
        CouponsTest.dialogWith(R.id.btnLoyaltyGiftsConfirmationPositive).findViewById(R.id.btnLoyaltyGiftsConfirmationPositive).performClick();
        device.run(3000);
        // The expected date is today's date in US English (day, full month name, year), matching
        // the overlay and history texts.
        String today = new SimpleDateFormat("d MMMM yyyy", Locale.US).format(new Date());
        assertEquals("Redeemed on " + today, message());
        assertTrue(posted().getJSONArray("gifts").getJSONObject(0).has("redeemed_on"));
        detail.finish();
        device.run(2000);
        // After finishing the detail, the gift list shows its empty text because the only gift is
        // redeemed.
        assertEquals("Nothing to redeem", UsersTest.text(device, R.id.tvLoyaltyGiftsEmptyListText)); // redeemed: no longer to redeem
        ((ViewGroup) device.top().findViewById(R.id.template_navbar_buttons_right)).getChildAt(0).performClick();
        // On the gift list, the same first navbar button leads to the history of redeemed gifts.
        device.runUntil(LoyaltyHistoricalListGiftsActivity.class, 3000);
        device.run(2000);
        assertEquals("Care product", UsersTest.text(device, R.id.tvLoyaltyHistoricalGiftItemTitle));
        assertEquals("Redeemed on " + today, UsersTest.text(device, R.id.tvLoyaltyHistoricalGiftItemSubTitle));
    }

    @Test
    public void aMemberSeesThePunchesLeftAndTheClubCardTheyEarned() {
        Engine.open(device, "Pet Care");
        CouponsTest.loggedOut();
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345"); // 23 punches so far
        CouponsTest.openSection(device, "40");
        // With 23 punches on a 10-punch card, 23 % 10 = 3 shows as 3/10, leaving 10 - 3 = 7
        // punches until the gift.
        assertEquals("3/10", UsersTest.text(device, R.id.loyalty_progress_text_and_icon));
        assertEquals("7 punches until your gift", UsersTest.text(device, R.id.loyalty_until_text));
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Club card"));
        device.run(2000);
        assertEquals("Silver", UsersTest.text(device, R.id.tvLoyaltyClubCardName));
        assertEquals("-5% on everything", UsersTest.text(device, R.id.tvLoyaltyClubCardBenefits));
        // The next card's progress counts all 23 punches against its threshold of 50.
        assertEquals("Gold : 23/50 Punches", UsersTest.text(device, R.id.tvLoyaltyClubCardNextCard));
    }

    /** The text of the shown loyalty answer overlay. */
    private static String message() {
        int id = R.id.tvLoyaltyPunchResponseOverlayMessage;
        // The overlay is looked up through the id of its message view, and that view's text is
        // returned.
        return ((TextView) CouponsTest.dialogWith(id).findViewById(id)).getText().toString();
    }

    /** What the stand-in keeps of the loyalty of the member logged in here. */
    private static JSONObject posted() throws Exception {
        // The stored state is a JSON object whose "loyalty" array holds one entry per user, keyed
        // by "user".
        JSONArray entries = new JSONObject(UsersTest.state("api.appbuilder.example")).getJSONArray("loyalty");
        for (int i = 0; i < entries.length(); i++) {
            if (GBAppApiUser.instance().getGBUserId().equals(entries.getJSONObject(i).getString("user"))) {
                return entries.getJSONObject(i);
            }
        }
        // Reaching this point means no entry matches the logged-in user's id, which fails the
        // test.
        throw new AssertionError("no loyalty of " + GBAppApiUser.instance().getGBUserId());
    }

    /** The reader's camera, once the system has created the preview surface. */
    private static Camera camera(LoyaltyQRCodeReaderActivity reader) throws Exception {
        // The fake holder is where Robolectric keeps the surface callbacks the reader registered.
        SurfaceHolder holder = shadowOf((SurfaceView) reader.findViewById(R.id.surfaceLoyaltyQRCodePreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) reader.findViewById(R.id.surfaceLoyaltyQRCodePreview))
                .getFakeSurfaceHolder().getCallbacks()) {
            // Firing surfaceCreated on every registered callback stands in for the system creating
            // the surface.
            callback.surfaceCreated(holder);
        }
        // The reader keeps its camera in the private field mCamera, read here by reflection.
        Field field = LoyaltyQRCodeReaderActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(reader);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to 640x480 so that it matches the frames built by show.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        return camera;
    }

    /** The camera hands a preview frame (NV21, 640x480) with this QR code in its middle. */
    private static void show(Camera camera, String text) throws Exception {
        // The code is encoded at 300x300 modules-to-pixels, so each matrix cell maps to one frame
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane plus a half-size chroma plane: 640 * 480 * 3 / 2 =
        // 460800 bytes. Only the first 307200 luma bytes are written, and chroma stays 0.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code is centred: (640 - 300) / 2 = 170 across and (480 - 300) / 2 = 90 down.
                // For example, pixel (170, 90) reads matrix cell (0, 0), and pixels outside the
                // square stay light.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame is delivered through the preview callback the reader set on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
