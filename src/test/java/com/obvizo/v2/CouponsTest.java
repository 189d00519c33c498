/*
 * Drives the app's couponing screens through Robolectric and checks what they show and what
 * reaches the coupon server. Each test opens the app on a Device, reaches a coupon list from the
 * tab bar's More list, taps a row by its title and waits for CouponingDetailsActivity. Static
 * helpers find the navbar buttons, the shown dialogs and the JSON the server kept for the current
 * member. The app's user singletons persist across tests in one JVM, so tests that depend on login
 * state reset it first; loggedOut is also called from UsersTest for that.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.couponing.data.GBCouponingApiRequests;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailBannerFragment;
import com.obvizo.v2.core.couponing.details.fragments.CouponingDetailMinimalFragment;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Coupons of Pet Care: section 39 (classic list, minimal detail) and 91 (visual list, banner detail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CouponsTest {

    /**
     * One emulated device per test instance. JUnit builds a new instance for each test method, so
     * activities do not carry over from test to test, unlike the app's singletons.
     */
    private final Device device = new Device();

    @Test
    public void eachListTemplateShowsTheCouponsAndOpensItsDetailTemplate() {
        Engine.open(device, "Pet Care");
        // Each row holds a section id, the item view class its list template must use and the
        // fragment class its detail template must open. The loop checks both rows in the same way.
        Object[][] sections = {{"39", CouponingListClassicItemView.class, CouponingDetailMinimalFragment.class},
                {"91", CouponingListVisualItemView.class, CouponingDetailBannerFragment.class}};
        for (Object[] s : sections) {
            openSection(device, (String) s[0]);
            View list = device.top().getWindow().getDecorView();
            // Looks for the first view of the row class in the list window; null means the section
            // shows another list template.
            assertTrue(s[0] + " row", ArticlesTest.find(list, (Class<?>) s[1], 0) != null);
            assertTrue(UsersTest.click(list, "2 for 1 cinema"));
            CouponingDetailsActivity detail = device.runUntil(CouponingDetailsActivity.class, 3000);
            // The extra second of running gives the detail time to attach its fragment and coupon
            // text before they are read.
            device.run(1000);
            // Only the first fragment of the detail is checked, so the template fragment must come
            // before any other fragment the activity adds.
            assertEquals(s[2], detail.getSupportFragmentManager().getFragments().get(0).getClass());
            assertFalse(UsersTest.find(detail.getWindow().getDecorView(), "Two tickets for the price of one.").isEmpty());
            // Finishing the detail and running half a second brings the list back on top, so the
            // next iteration's openSection clicks More on that screen and not on the detail.
            detail.finish();
            device.run(500);
        }
    }

    @Test
    public void aSavedCouponIsInTheFavouritesAndIsRedeemedAfterConfirmation() throws Exception {
        Engine.open(device, "Pet Care");
        // Saving and redeeming need a logged-in member. A freshly signed-up one has no earlier
        // favourites or redemptions, so the entries posted finds belong to this run.
        signUp(device);
        UsersTest.openFromMore(device, "Coupons");
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "2 for 1 cinema"));
        CouponingDetailsActivity detail = device.runUntil(CouponingDetailsActivity.class, 3000);
        device.run(1000);
        rightButton(detail, 1).performClick(); // favourite (share is first)
        device.run(2000);
        // After the two seconds of request time, the favourite button must be at alpha exactly 1,
        // with zero tolerance.
        assertEquals(1f, rightButton(detail, 1).getAlpha(), 0f);
        // The server's favourites entry for this member must list exactly one coupon id, compared
        // as the JSON array's text.
        assertEquals("[383]", posted("favorites").getJSONArray("coupons").toString());
        detail.finish();
        device.run(500);

        rightButton(device.top(), 0).performClick(); // saved coupons
        CouponingFavoritesSavedActivity saved = device.runUntil(CouponingFavoritesSavedActivity.class, 3000);
        device.run(2000);
        assertTrue(UsersTest.click(saved.getWindow().getDecorView(), "2 for 1 cinema"));
        detail = device.runUntil(CouponingDetailsActivity.class, 3000);
        device.run(1000);
        assertTrue(UsersTest.click(detail.getWindow().getDecorView(), "Redeem"));
        device.run(500);
        // The confirmation overlay is found by its Yes button, and its second message line must
        // name the coupon before Yes is pressed.
        Dialog confirm = dialogWith(R.id.btnCouponingOverlayConfirmationYes);
        assertEquals("2 for 1 cinema", text(confirm, R.id.tvCouponingOverlayConfirmationMessageLine2));
        confirm.findViewById(R.id.btnCouponingOverlayConfirmationYes).performClick();
        // Three seconds let the redeem request finish. The response overlay is a different dialog,
        // found by its own first line.
        device.run(3000);
        Dialog done = dialogWith(R.id.tvCouponingOverlayResponseMessageLine1);
        assertEquals("The coupon", text(done, R.id.tvCouponingOverlayResponseMessageLine1));
        assertEquals("2 for 1 cinema", text(done, R.id.tvCouponingOverlayResponseMessageLine2));
        // The redeemed entry keys its coupons by id in a JSON object, unlike favourites, which
        // hold an array.
        assertTrue(posted("redeemed").getJSONObject("coupons").has("383"));

        // a redeemed coupon is no longer one to use: it leaves the saved coupons
        detail.finish();
        device.run(2000);
        // saved is still the earlier activity instance. Its list must no longer show any visible
        // text view with the coupon title.
        assertTrue(UsersTest.find(saved.getWindow().getDecorView(), "2 for 1 cinema").isEmpty());
    }

    @Test
    public void promoCodeIsCopiedAndAGuestIsAskedToLogInToSave() {
        Engine.open(device, "Pet Care");
        // Without this, a member logged in by an earlier test in this JVM could save, and the
        // login screen would not appear.
        loggedOut();
        UsersTest.openFromMore(device, "Coupons");
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Free coffee"));
        CouponingDetailsActivity detail = device.runUntil(CouponingDetailsActivity.class, 3000);
        device.run(1000);
        assertTrue(UsersTest.click(detail.getWindow().getDecorView(), "Show this code"));
        device.run(500);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must hold the promo code as text.
        assertEquals("COFFEE5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The response overlay carries the clipboard confirmation on its second line.
        assertEquals("Code added to clipboard", text(dialogWith(R.id.tvCouponingOverlayResponseMessageLine2), R.id.tvCouponingOverlayResponseMessageLine2));

        rightButton(detail, 1).performClick(); // favourite, as a guest
        // The object device.run returns after a second of running must be the login activity.
        assertTrue(device.run(1000) instanceof GBLoginActivity);
    }

    /** The categories list is asked of the category endpoint and gives the back office's categories. */
    @Test
    public void theCategoriesListGivesTheCategories() throws Exception {
        Engine.open(device, "Pet Care");
        List<Object> categories = GBCouponingApiRequests.getCategoriesListAPIRequest().getResponseListObjects();
        assertEquals(3, categories.size());
        assertEquals("Beauty", ((JSONObject) categories.get(0)).getString("title"));
    }

    /** The app's singletons outlive a test in this JVM: a member an earlier test logged in leaves. */
    static void loggedOut() {
        // Logs out only when a user is valid, so calling this with nobody logged in does nothing.
        if (GBAppApiUser.instance().isValid()) {
            GBApiUserManager.instance().doLocalLogout();
        }
    }

    /** The shown dialog that holds this view. */
    static Dialog dialogWith(int id) {
        // Scans every dialog Robolectric recorded as shown. Dismissed ones are skipped by
        // isShowing, and the first showing dialog that holds the id is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Opens a section through the tab bar's "More" list, scrolled to its row. */
    static void openSection(Device device, String sid) {
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "More"));
        device.run(1000);
        ListView others = (ListView) ArticlesTest.find(device.top().getWindow().getDecorView(), ListView.class, 0);
        // The row position is the section's index among the root targets less four. For a section
        // at index 10 the code clicks row 6. A section that is missing gives -1, and so position
        // -5.
        int position = Arrays.asList(Settings.getGbsettingsRootTargets()).indexOf(sid) - 4;
        // With a null view, the position is passed both as the row position and as its id.
        others.performItemClick(null, position, position);
        device.run(3000);
    }

    /** What the stand-in keeps under this key for the member logged in here. */
    private static JSONObject posted(String key) throws Exception {
        // Fetches the server's recorded state and takes the array under key. Each entry carries a
        // user field.
        JSONArray entries = new JSONObject(UsersTest.state("api.coupons.example")).getJSONArray(key);
        // Entries are matched against the current member's id, so a member must be logged in
        // before the call. With no match the method fails, naming the key and the user.
        String user = GBAppApiUser.instance().getGBUserId();
        for (int i = 0; i < entries.length(); i++) {
            if (user.equals(entries.getJSONObject(i).getString("user"))) {
                return entries.getJSONObject(i);
            }
        }
        throw new AssertionError(key + " of " + user);
    }

    /** Signs a new member up from "My account" (long login template): coupons he redeems stay his. */
    static void signUp(Device device) {
        loggedOut();
        UsersTest.openFromMore(device, "My account");
        device.top().findViewById(R.id.login_signup_button).performClick();
        Activity form = device.runUntil(LoginOrSignupActivity.class, 3000);
        // nanoTime makes the e-mail new on each run, because sign-up refuses an e-mail that is
        // already used.
        String login = "coupon" + System.nanoTime() + "@example.com";
        ((EditText) form.findViewById(R.id.login_name_edit)).setText("Cora Pon");
        ((EditText) form.findViewById(R.id.login_username_edit)).setText(login);
        ((EditText) form.findViewById(R.id.login_password_edit)).setText("cora1234");
        form.findViewById(R.id.login_login_or_register_button).performClick();
        // Three seconds let the sign-up request answer before the caller goes on.
        device.run(3000);
    }

    private static View rightButton(Activity activity, int index) {
        ViewGroup right;
        // Asks ArticlesTest.find for the i-th ViewGroup in the window until it returns null. The
        // loop stops at the first group whose id is the right navbar button container, and index
        // picks a child of that container. So 0 and 1 follow the order in which the navbar adds
        // its buttons.
        for (int i = 0; (right = (ViewGroup) ArticlesTest.find(activity.getWindow().getDecorView(), ViewGroup.class, i)) != null; i++) {
            if (right.getId() == R.id.template_navbar_buttons_right) {
                return right.getChildAt(index);
            }
        }
        throw new AssertionError("no navbar buttons");
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView inside that dialog. A missing view throws
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
