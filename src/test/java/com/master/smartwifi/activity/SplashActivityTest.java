/*
 * Drives SplashActivity and MainActivity through Robolectric to check the terms gate. On a first
 * start the splash shows the terms with an accept button tied to a checkbox, and accepting stores
 * the flag in AppSettings and starts MainActivity. Once the flag is set, the splash skips the
 * terms and moves on by itself. Each next screen is read from the shadow's started Intent and
 * built by hand, because Robolectric does not launch it.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.master.smartwifi.R;
import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.ads.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Accept the terms and enter the app. */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstStartAsksForTheTermsThenOpensTheMainScreen() {
        // setup() runs create, start and resume, so the first-start layout with the app name and
        // the terms is already on screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_appname).getVisibility());
        View accept = splash.findViewById(R.id.btn_accept);
        assertTrue(accept.isEnabled());

        // The checkbox starts ticked: the first click clears it and disables accept, the second
        // ticks it again.
        splash.findViewById(R.id.font_icon_checkbox).performClick();
        assertFalse(accept.isEnabled());
        splash.findViewById(R.id.font_icon_checkbox).performClick();
        assertTrue(accept.isEnabled());

        accept.performClick();
        assertTrue(AppSettings.getInstance(splash).isTermsPrivacyAccepted());
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_from_splash", false));

        // Built from the captured Intent, so MainActivity gets the is_from_splash extra as it
        // would after the real hand-off.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rgroup_maintab).getVisibility());
        assertNotNull(activity.findViewById(R.id.viewpager));
    }

    @Test
    public void mainScreenOpenedBeforeTheTermsGivesWayToThem() {
        // Only create() runs: without accepted terms MainActivity finishes and starts the splash
        // before any pager is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, main.findViewById(R.id.viewpager));
    }

    @Test
    public void laterStartSkipsTheTermsAndGoesOnByItself() {
        // Set before the activity is built, since the splash picks its layout while it is being
        // created.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTermsPrivacyAccepted(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(View.GONE, splash.findViewById(R.id.ll_appname).getVisibility());
        assertEquals(null, splash.findViewById(R.id.btn_accept));

        // The onward start is posted with a delay, so the looper is moved on one second before the
        // started Intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
