/*
 * Walks the app's start path in one test, building each screen from the intent the previous one
 * started, so the chain stops at the first step that starts a different activity. The launch
 * intent must open GuideActivity, and closing the guide must finish it and start SplashActivity.
 * With no active network, the splash must finish within two seconds of looper time and start
 * AssistantMainActivity. The main screen must then have three tabs matching three container
 * children, with the first shown and the third hidden, and a click on the third tab must swap
 * them.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talsavia.rc.item.RCMessageProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher, the guide, the splash without network, and the main screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @After
    public void tearDown() {
        // RCMessageProxy is reached through getInstance, so listeners the screens set would stay
        // on that instance into the next test; they are cleared and the proxy is stopped after
        // each test.
        RCMessageProxy.getInstance().setServerListener(null);
        RCMessageProxy.getInstance().setConnectionListener(null);
        RCMessageProxy.getInstance().stop();
    }

    @Test
    public void launcherLeadsThroughGuideAndSplashToTheTabs() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        guide.findViewById(R.id.btn_close_guide).performClick();
        assertTrue(guide.isFinishing());
        Intent toSplash = shadowOf(guide).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        // The splash must be built with no active network, so this has to come before its setup
        // call.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // The main looper is paused under Robolectric, so the splash's delayed work only runs when
        // this moves its clock; 2000 ms is all the time the test allows the splash to finish in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(AssistantMainActivity.class.getName(), toMain.getComponent().getClassName());

        AssistantMainActivity main = Robolectric.buildActivity(AssistantMainActivity.class, toMain).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_radioGroup);
        ViewGroup container = main.findViewById(R.id.vp_view_container);
        String[] labels = {main.getString(R.string.app_model_name_find),
                main.getString(R.string.app_model_name_play), main.getString(R.string.app_model_name_remote)};
        assertEquals(3, tabs.getChildCount());
        assertEquals(3, container.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertEquals(View.GONE, container.getChildAt(2).getVisibility());

        // Clicking the third RadioButton checks it, and the screen must react by hiding the first
        // page and showing the third.
        tabs.getChildAt(2).performClick();
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(2).getVisibility());
    }
}
