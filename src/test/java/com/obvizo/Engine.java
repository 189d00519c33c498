package com.obvizo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens a demo app of the backend stand-in in the engine the way its owner does: launcher, login
 * as the demo owner, the app in the grid, the test tab, the native version; then the engine's
 * splash runs until the app's first screen.
 */
public final class Engine {

    private Engine() {
    }

    /**
     * Each wait is bounded by 120 steps. Running out either ends in runUntil's failure or returns
     * whatever is on top.
     */
    public static Activity open(Device device, String appName) {
        // the owner has let the app use the location, as the engine asks at its first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        // The grid fills only after its network answer, so the search is repeated after each step.
        for (int i = 0; i < 120 && !clickApp(device.top().getWindow().getDecorView(), appName); i++) {
            device.run(250);
        }
        Activity next = device.top();
        // Either screen can follow the app click; only StatsActivity needs the test tab.
        for (int i = 0; i < 120 && !(next instanceof StatsActivity) && !(next instanceof TestYourAppActivity); i++) {
            next = device.run(250);
        }
        if (next instanceof StatsActivity) {
            next.findViewById(R.id.tabbar_test).performClick();
        }
        TestYourAppActivity test = device.runUntil(TestYourAppActivity.class, 15000);
        test.findViewById(R.id.native_container).performClick();
        // the splash may already have given way when the app's settings are cached
        for (int i = 0; i < 120 && (device.top() instanceof TestYourAppActivity || device.top() instanceof SplashscreenActivity); i++) {
            device.run(500);
        }
        return device.top();
    }

    private static boolean clickApp(View view, String appName) {
        // Only a grid with this adapter is searched. The match is by app name, and the first match
        // wins.
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof WebzineGridItemAdapter) {
            GridView grid = (GridView) view;
            WebzineGridItemAdapter adapter = (WebzineGridItemAdapter) grid.getAdapter();
            for (int position = 0; position < adapter.getmAppsDetails().size(); position++) {
                if (appName.equals(adapter.getmAppsDetails().get(position).getKey().getName())) {
                    // The grid itself is passed as the clicked view, with the position also used
                    // as id.
                    return grid.performItemClick(grid, position, position);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickApp(((ViewGroup) view).getChildAt(i), appName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
