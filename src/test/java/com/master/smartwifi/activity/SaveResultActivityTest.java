/*
 * Tests the result pages that ActivityNavigator opens after the checks. started() takes each
 * screen the navigator started on the application. A failure is built with failurePage(), which
 * expects SaveResultActivity to stay open. A success is passed through assertForwarded(), which
 * expects SaveResultActivity to finish during onCreate and start SaveResultFullActivity. The full
 * page's cards are opened with click(), and which cards appear depends on the AppSettings flags.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.util.SpeedTestResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The result pages of the checks. */
public class SaveResultActivityTest extends AppTestCase {
    private Context app;
    private AppSettings settings;

    /**
     * Terms are accepted before every test, ahead of any page being built.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        settings.setTermsPrivacyAccepted(true);
    }

    /** The page that the navigator's call started. */
    private Intent started() {
        // Each call takes one started screen off the application's queue, so a test must call it
        // once per navigator call, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A failure page must not finish after setup; a success page finishes at once, which
     * assertForwarded checks instead.
     */
    private SaveResultActivity failurePage(Intent intent) {
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The ad view stays hidden on this failure, and its optimize link goes back to MainActivity on
     * fragment index 0 while the failure page finishes.
     */
    @Test
    public void securityFailureIsExplainedAndLeadsBackToTheMainScreen() {
        ActivityNavigator.toSaveResultCheckSecurity(app, false, 2, false, null);
        SaveResultActivity page = failurePage(started());
        assertEquals(app.getString(R.string.result_dns_danger), text(page, R.id.speed_test_failed_text));
        assertEquals(View.GONE, page.findViewById(R.id.ll_adview).getVisibility());
        page.findViewById(R.id.optimize_text).performClick();
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("fragment_index", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void encryptionFailureNamesTheMissingPasswordOrWep() {
        // Only the last argument changes between the two calls, and it picks the no-password
        // subtitle with 0 or the WEP subtitle with 1.
        ActivityNavigator.toSaveResultCheckSecurity(app, false, 1, false, 0);
        assertEquals(app.getString(R.string.security_nopswd_failed_header_subtitle), text(failurePage(started()), R.id.tv_header_subtitle));
        ActivityNavigator.toSaveResultCheckSecurity(app, false, 1, false, 1);
        assertEquals(app.getString(R.string.security_wep_failed_header_subtitle), text(failurePage(started()), R.id.tv_header_subtitle));
    }

    @Test
    public void speedFailureIsExplainedByItsCause() {
        // The network state is set up before the navigator call, because the subtitle depends on
        // whether the device is connected at that moment.
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        SpeedTestResult onWifi = new SpeedTestResult(6000, "http://127.0.0.1:1/speedtest/100MB.bin", "Local");
        ActivityNavigator.toSaveResultCheckSpeedError(app, 20, false, onWifi);
        SaveResultActivity page = failurePage(started());
        assertEquals(app.getString(R.string.speedtest_site_error_spfailed_header_subtitle), text(page, R.id.tv_header_subtitle));
        // On the site error the optimize button sends feedback, showing the success toast and then
        // disabling itself, so it can be used only once.
        page.findViewById(R.id.btn_optimize).performClick();
        assertEquals(app.getString(R.string.speedtest_feedback_spfailed_action_success), ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.btn_optimize).isEnabled());

        // Same result but 0 instead of 20 for the second argument, which turns the site error into
        // the general speed error subtitle.
        ActivityNavigator.toSaveResultCheckSpeedError(app, 0, false, onWifi);
        assertEquals(app.getString(R.string.speedtest_error_spfailed_header_subtitle), text(failurePage(started()), R.id.tv_header_subtitle));

        // Once offline, the same call gives the disconnect subtitle, and optimize leads to
        // MainActivity at fragment index 0.
        NetworkInput.offline();
        ActivityNavigator.toSaveResultCheckSpeedError(app, 20, false, onWifi);
        page = failurePage(started());
        assertEquals(app.getString(R.string.speedtest_disconnect_spfailed_header_subtitle), text(page, R.id.tv_header_subtitle));
        page.findViewById(R.id.btn_optimize).performClick();
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("fragment_index", -1));
    }

    @Test
    public void onlySuccessesGoOnToTheFullPage() {
        SpeedTestResult result = new SpeedTestResult(6000, "http://127.0.0.1:1/speedtest/100MB.bin", "Local");
        // The memory figure 204800 is expected as 200M, that is 204800 / 1024, matching the
        // kilobyte figures of the process screen.
        ActivityNavigator.toSaveResult(app, 10, 3, 40, 204800);
        SaveResultFullActivity boost = Robolectric.buildActivity(SaveResultFullActivity.class, assertForwarded(started())).setup().get();
        assertEquals("CPU load cut by 40%, 3 apps stopped, 200M of memory freed", text(boost, R.id.tv_des_txt));
        ActivityNavigator.toSaveResultCheckAllNormal(app, 2, 20, 5000, false, result);
        // A speed of 5000 is forwarded to the full page as http_speed; the same call with 0 stays
        // a failure page.
        assertEquals(5000, assertForwarded(started()).getLongExtra("http_speed", 0));
        ActivityNavigator.toSaveResultCheckSecurity(app, true, 4, false, null);
        assertForwarded(started());
        ActivityNavigator.toSaveResultCheckAllNormal(app, 2, 20, 0, false, result);
        failurePage(started());
        ActivityNavigator.toSaveResultCheckSecurity(app, false, 3, false, null);
        failurePage(started());
    }

    /**
     * Only create() is run, because the forwarding happens in onCreate; the full page must receive
     * the same start_from, and its intent is returned so the caller can build it.
     */
    private static Intent assertForwarded(Intent intent) {
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(SaveResultFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(intent.getIntExtra("start_from", 0), full.getIntExtra("start_from", -1));
        return full;
    }

    /**
     * Builds the full page straight from the navigator's intent, skipping the forwarding step, and
     * checks it shows the security success text.
     */
    private SaveResultFullActivity fullPage() {
        ActivityNavigator.toSaveResultCheckSecurity(app, true, 4, false, null);
        SaveResultFullActivity page = Robolectric.buildActivity(SaveResultFullActivity.class, started()).setup().get();
        assertEquals(app.getString(R.string.security_check_success), text(page, R.id.tv_main_txt));
        return page;
    }

    /** Clicks the one card of the full page whose id is given; the screen it opened. */
    private static Intent click(SaveResultFullActivity page, int id) {
        // Adapter items are the card views themselves, so a card is found by its view id, which is
        // also passed as the item id of the click.
        ListView cards = page.findViewById(R.id.lv_cars);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            View card = (View) cards.getAdapter().getItem(i);
            if (card.getId() == id) {
                cards.performItemClick(card, i, id);
                return shadowOf(page).getNextStartedActivity();
            }
        }
        throw new AssertionError("no card " + id);
    }

    private static int cardCount(SaveResultFullActivity page) {
        return ((ListView) page.findViewById(R.id.lv_cars)).getAdapter().getCount();
    }

    /**
     * Which cards appear depends on settings: the first page has 2, and once card 0 has turned
     * quick charge on, each later page has a single card whose id follows the protection flags.
     */
    @Test
    public void fullPageOffersTheFeaturesThatAreOffAndEachCardTurnsItsOneOn() {
        SaveResultFullActivity page = fullPage();
        assertEquals(2, cardCount(page));
        // The list is only checked after three seconds of main-looper time, so the card list must
        // be visible by then, with the ad view still gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lv_cars).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_adview).getVisibility());
        click(page, 0);
        assertTrue(settings.isQuickChargeOn());
        assertEquals(app.getString(R.string.hint_enable_success), ShadowToast.getTextOfLatestToast());

        settings.setDeviceProtectStatus(true);
        page = fullPage();
        assertEquals(1, cardCount(page));
        // Card 2 opens NetworkSpeedActivity and the full page finishes with it.
        assertEquals(NetworkSpeedActivity.class.getName(), click(page, 2).getComponent().getClassName());
        assertTrue(page.isFinishing());

        settings.setDeviceProtectStatus(false);
        settings.setNetworkProtectStatus(true);
        page = fullPage();
        assertEquals(1, cardCount(page));
        Intent devices = click(page, 3);
        assertEquals(DevicesActivity.class.getName(), devices.getComponent().getClassName());
        // Card 3 opens DevicesActivity with 7 as its from extra.
        assertEquals(7, devices.getIntExtra("from", 0));
    }
}
