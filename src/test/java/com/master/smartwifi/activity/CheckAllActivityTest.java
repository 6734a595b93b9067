/*
 * Robolectric tests of the security check and the speed test in CheckAllActivity. Each test sets
 * up a network through NetworkInput, starts the activity directly or from the discovery tab, waits
 * until it finishes, and inspects the intent it sent to SaveResultActivity, the activity's step
 * items and the stored WifiConfig row. Failure cases use an open or WEP network, a DNS server in a
 * rejected range, a plain-text listener on loopback posing as the secure server, or no Wi-Fi at
 * all. The speed test uses a shadow that reads the host's real receive counters.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.network.ServerUrl;
import com.master.smartwifi.util.RatePreferences;
import com.master.smartwifi.util.SpeedTestResult;
import com.master.smartwifi.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** The security check and the speed test. */
public class CheckAllActivityTest extends AppTestCase {
    private Context app;
    private CheckAllActivity check;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test here starts with the terms already accepted.
        AppSettings.getInstance(app).setTermsPrivacyAccepted(true);
    }

    /** Runs the check that the intent starts, to its end; the result page it opened. */
    private Intent run(Intent start) throws Exception {
        check = Robolectric.buildActivity(CheckAllActivity.class, start).setup().get();
        // isFinishing returns a Boolean, so await polls until it becomes true.
        await(check::isFinishing);
        Intent result = shadowOf(check).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** Runs the security check; asserts it failed, and at which step it did so, as shown and recorded. */
    private Intent assertFailsAt(int step) throws Exception {
        Intent result = run(ActivityNavigator.getCheckAllIntent(app, 1, 2, false, null, false));
        // In these tests start_from 3 goes with the security check and 2 with the speed test.
        assertEquals(3, result.getIntExtra("start_from", 0));
        assertFalse(result.getBooleanExtra("security_test_success", true));
        assertEquals(step, result.getIntExtra("security_step", 0));
        // For steps past 4, used by the offline and mobile cases, item state and the stored result
        // are not checked.
        if (step <= 4) {
            // isFinish 0 marks the failed step, 1 a passed one.
            assertEquals(0, check.infoItems.get(step).isFinish());
            // The stored safe test result equals the failed step; a full pass stores 5.
            assertEquals(step, safeTestResult());
        }
        return result;
    }

    private int safeTestResult() {
        // Loads the row keyed by the BSSID NetworkInput set up.
        return DaoManager.createDaoSession(app, false).getWifiConfigDao().load(NetworkInput.BSSID).getSafeTestResult();
    }

    @Test
    public void securityCheckFromTheDiscoveryTabPassesASafeNetwork() throws Exception {
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_maintab_discovery).performClick();
        main.findViewById(R.id.tools_item_safe).performClick();
        Intent result = run(shadowOf(main).getNextStartedActivity());
        assertEquals(3, result.getIntExtra("start_from", 0));
        assertTrue(result.getBooleanExtra("security_test_success", false));
        // All five steps, 0 to 4, must be marked finished.
        for (int step = 0; step < 5; step++) {
            assertEquals(1, check.infoItems.get(step).isFinish());
        }
        assertEquals(5, safeTestResult());
        // the check counts as today's boost for the rating rule
        long day = 24 * 60 * 60 * 1000L;
        // Whole days since the epoch are compared, so the boost time only has to fall on the
        // current UTC day.
        assertEquals(System.currentTimeMillis() / day, RatePreferences.getLastBoostTime(main) / day);
    }

    /**
     * Robolectric's TrafficStats counts no bytes. The host's do: its kernel counts what each
     * network interface received (/proc/net/dev), and the speed test's download from the server's
     * stand-in comes in over the loopback. The app's own code reads them, as it reads the phone's.
     */
    @Implements(TrafficStats.class)
    public static class HostTrafficStats extends ShadowTrafficStats {
        @Implementation
        protected static long getTotalRxBytes() {
            // Each interface line reads "name: rxBytes rxPackets ..."; the first number after the
            // colon is summed, so "lo: 1234 10 ..." adds 1234, and the header lines, which have no
            // colon, are skipped.
            long total = 0;
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        total += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[0]);
                    }
                }
            } catch (IOException e) {
                // A host without /proc/net/dev fails the test here.
                throw new IllegalStateException(e);
            }
            return total;
        }
    }

    @Test
    @Config(shadows = HostTrafficStats.class)
    public void speedTestFromTheDiscoveryTabMeasuresTheServersDownload() throws Exception {
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSettings settings = AppSettings.getInstance(app);
        // The speed test URL is filled in after MainActivity starts, so the test waits for it
        // before comparing.
        await(() -> !settings.getSpeedTestUrl().isEmpty());
        String url = System.getProperty(ServerUrl.PROPERTY) + "/speedtest/100MB.bin";
        assertEquals(url, settings.getSpeedTestUrl());
        main.findViewById(R.id.rbtn_maintab_discovery).performClick();
        main.findViewById(R.id.tools_item_speed).performClick();
        check = Robolectric.buildActivity(CheckAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the first log output, then moves the looper clock a second on, letting delayed
        // main-thread steps run.
        await(() -> check.logView.getText().length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(check::isFinishing);
        Intent result = shadowOf(check).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("start_from", 0));
        long speed = result.getLongExtra("http_speed", 0);
        assertTrue(speed > 0);
        assertEquals(url, ((SpeedTestResult) result.getSerializableExtra("extra")).url);

        // Only create() is called, since the page finishes in onCreate and forwards to the full
        // result page.
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, result).create().get();
        assertTrue(page.isFinishing());
        Intent full = shadowOf(page).getNextStartedActivity();
        SaveResultFullActivity fullPage = Robolectric.buildActivity(SaveResultFullActivity.class, full).setup().get();
        assertEquals(SystemUtils.formatSpeed(speed), ((TextView) fullPage.findViewById(R.id.tv_sub_txt)).getText().toString());
        // The measured speed is also stored as the network's history speed.
        assertEquals(speed, (long) DaoManager.createDaoSession(app, false).getWifiConfigDao().load(NetworkInput.BSSID).getHistorySpeed());
    }

    @Test
    public void speedTestRetriesAServerItCantReachThenReportsTheError() throws Exception {
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        AppSettings settings = AppSettings.getInstance(app);
        // Domain checks go to loopback names and the download to port 1 on loopback, where these
        // tests start no server, so every attempt fails to connect.
        settings.setCheckDomainUrls(new HashSet<>(Arrays.asList("localhost", "127.0.0.1", "::1")));
        settings.setSpeedTestUrl("http://127.0.0.1:1/speedtest/100MB.bin");
        check = Robolectric.buildActivity(CheckAllActivity.class,
                ActivityNavigator.getCheckAllIntent(app, 1, 1, false, null, false)).setup().get();
        await(() -> check.logView.getText().length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(check::isFinishing);
        // The activity's retry counter is expected to stop at 15 before it reports the error.
        assertEquals(15, check.retryCount);
        Intent result = shadowOf(check).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("start_from", 0));
        // A failed test reports a speed of 0.
        assertEquals(0, result.getLongExtra("http_speed", 0));
    }

    @Test
    public void encryptionStepFailsAnOpenAndAWepNetwork() throws Exception {
        NetworkInput.wifi("Open", "[ESS]", "192.168.1.1");
        // The extra tells the two apart: 0 for the open network, 1 for WEP.
        assertEquals(0, assertFailsAt(1).getSerializableExtra("extra"));
        NetworkInput.wifi("Old", "[WEP][ESS]", "192.168.1.1");
        assertEquals(1, assertFailsAt(1).getSerializableExtra("extra"));
    }

    @Test
    public void dnsStepFailsAServerInAKnownBadRange() throws Exception {
        // The same secured network as the passing case, but with this address the check stops at
        // step 2.
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "85.255.112.5");
        assertFailsAt(2);
    }

    @Test
    public void httpsStepFailsWhenTheSecureSitesAnswerWithoutSsl() throws Exception {
        NetworkInput.wifi("Home", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        // a middlebox on the network that answers the secure sites in plain text
        ServerSocket hijacker = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Answers each connection with a bare HTTP 200 and closes it; once the socket is
            // closed, accept throws and the loop ends.
            while (!hijacker.isClosed()) {
                try (Socket socket = hijacker.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException closed) {
                    // the test is over
                }
            }
        }).start();
        String server = System.getProperty(ServerUrl.PROPERTY);
        // An https URL on the plain-text listener, so the secure connection gets an HTTP reply
        // instead of a TLS handshake.
        System.setProperty(ServerUrl.PROPERTY, "https://127.0.0.1:" + hijacker.getLocalPort());
        try {
            assertFailsAt(4);
        } finally {
            System.setProperty(ServerUrl.PROPERTY, server);
            hijacker.close();
        }
    }

    @Test
    public void noWifiAndMobileDataEndTheCheckAtOnce() throws Exception {
        NetworkInput.offline();
        // Without a connection the check ends at step 7, on mobile data at step 6.
        assertFailsAt(7);
        NetworkInput.mobile();
        assertFailsAt(6);
    }
}
