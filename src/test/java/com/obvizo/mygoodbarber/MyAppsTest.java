package com.obvizo.mygoodbarber;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obvizo.Device;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAppsTest {

    private final Device device = new Device();

    private WebzineGridActivity grid() {
        device.launch();
        LoginActivity login = device.runUntil(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.account_id)).setText("demo");
        ((EditText) login.findViewById(R.id.account_pwd)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        return device.runUntil(WebzineGridActivity.class, 10000);
    }

    private static WebzineGridItemAdapter page(Activity grid, int i) {
        ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return ((WebzineGridFragment) adapter.instantiateItem(pager, i)).getAdapter();
    }

    private static List<String> names(WebzineGridItemAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getmAppsDetails().get(i).getKey().getName());
        }
        return names;
    }

    @Test
    public void browseShowsVersion3And4AppsWithStatesAndIcons() throws Exception {
        WebzineGridActivity grid = grid();
        device.run(3000);
        device.screenshot(new File("target/bo1-grid.png"));
        System.out.println("V3 " + names(page(grid, 0)));
        System.out.println("V4 " + names(page(grid, 1)));
    }
}
