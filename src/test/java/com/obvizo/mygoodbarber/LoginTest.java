package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Test
    public void loginOpensTheGridOfApps() throws Exception {
        Device device = new Device();
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        Activity next = device.run(8000);
        device.screenshot(new File("target/login.png"));
        assertTrue(String.valueOf(next), !(next instanceof LoginActivity));
    }
}
