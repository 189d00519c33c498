/*
 * Checks the first start without a saved login: Device launches the launcher activity, which must
 * reach LoginActivity with both credential fields visible.
 */
package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherWithoutSavedLoginShowsTheLoginForm() {
        Device device = new Device();
        device.launch();
        // Fails with an AssertionError naming the top activity if the login form is not on top
        // within 10000 ms of app time.
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_id).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_pwd).getVisibility());
        // the launcher names the app after the project
        assertEquals("Obvizo", login.getApplicationInfo().loadLabel(login.getPackageManager()).toString());
    }
}
