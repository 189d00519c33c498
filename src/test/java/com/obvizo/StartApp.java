package com.obvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command of README: launches the launcher activity as a device would, lets its timers
 * run and saves the screen it reached as target/start.png. Not part of the test suite (its name
 * matches no surefire pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        device.launch();
        // The time can be set with -Dstart.millis: 5000 ms of app clock by default, plus the real
        // sleeps inside run.
        device.run(Long.getLong("start.millis", 5000L));
        File png = device.screenshot(new File("target/start.png"));
        System.out.println("screen " + device.top().getClass().getName() + " saved to " + png.getAbsolutePath());
    }
}
