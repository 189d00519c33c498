package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Users list (classic) and a member's public profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UsersListTest {

    @Test
    public void membersListOpensAPublicProfile() {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.logInFromMore(device, "My account", "ann@example.com", "ann12345");
        UsersTest.openFromMore(device, "Members");
        assertFalse(UsersTest.find(device.top().getWindow().getDecorView(), "Cleo Petit").isEmpty());
        assertTrue(UsersTest.find(device.top().getWindow().getDecorView(), "Ann Lee").isEmpty()); // not oneself
        assertTrue(UsersTest.click(device.top().getWindow().getDecorView(), "Bob Smith"));
        device.runUntil(ProfilPublicDetailActivity.class, 3000);
        device.run(1000);
        assertFalse(UsersTest.find(device.top().getWindow().getDecorView(), "Bob Smith").isEmpty());
    }
}
