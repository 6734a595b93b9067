/*
 * Covers the exit screen that promotes a product and the check that decides whether it appears.
 * The screen shows the first promoted slot whose package is not installed, records that slot's
 * index, and finishes at once once every slot is installed. The check needs the device online, a
 * product still missing, and no showing within the last day.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.util.ExitAdsChecker;
import com.master.smartwifi.util.RatePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The exit screen with a cross-promoted product, and the rule that shows it. */
public class ExitLionAdsActivityTest extends AppTestCase {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Each call builds a new screen, so it picks its slot from the packages installed at that
     * moment.
     */
    private static ExitLionAdsActivity start() {
        return Robolectric.buildActivity(ExitLionAdsActivity.class).setup().get();
    }

    private static String shownTitle(ExitLionAdsActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_app_title)).getText().toString();
    }

    @Test
    public void showsAProductNotInstalledAndItsButtonsWork() {
        Application app = RuntimeEnvironment.getApplication();
        ExitLionAdsActivity activity = start();
        assertEquals("App Lock", shownTitle(activity));
        // The stored index is the slot now on show.
        assertEquals(1, RatePreferences.getExportDownloadIndex(activity));
        activity.findViewById(R.id.lion_ad_product).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The product button opens the store page for the shown package, with a referrer attached.
        assertTrue(store.getDataString().startsWith("market://details?id=com.applock.master&referrer="));
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());

        MainActivityTest.install("com.master.app.locker");
        activity = start(); // the next slot is installed: the one after it is shown
        assertEquals("App Lock Pro", shownTitle(activity));
        assertEquals(3, RatePreferences.getExportDownloadIndex(activity));
        MainActivityTest.install("com.applock.master");
        assertTrue(start().isFinishing()); // all installed

        activity = start();
        // A second open screen shows that exit closes more than the screen it sits on.
        BaseActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.exit).performClick(); // closes every screen; the process ends 200 ms later
        assertTrue(other.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shownOnlyOnlineOnceADayWhileAProductIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing recorded yet and no product installed, so the screen is due.
        assertTrue(ExitAdsChecker.isShowExitLionAds(app));
        RatePreferences.setExportDownloadLastShownTime(app, System.currentTimeMillis());
        // Shown just now, so not again within a day.
        assertFalse(ExitAdsChecker.isShowExitLionAds(app));
        RatePreferences.setExportDownloadLastShownTime(app, System.currentTimeMillis() - 2 * DAY);
        assertTrue(ExitAdsChecker.isShowExitLionAds(app));
        MainActivityTest.install("com.applock.master");
        // One product is still missing, so it is still shown; once both are installed it is not.
        assertTrue(ExitAdsChecker.isShowExitLionAds(app));
        MainActivityTest.install("com.master.app.locker");
        assertFalse(ExitAdsChecker.isShowExitLionAds(app));
        MainActivityTest.offline();
        assertFalse(ExitAdsChecker.isShowExitLionAds(app));
    }
}
