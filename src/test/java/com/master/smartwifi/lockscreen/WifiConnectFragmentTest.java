/*
 * Drives MainActivity's Connect tab and MainService against a shadowed WifiManager, shadowed
 * connectivity, the app's local greenDAO records and the test server returned by server(). Scan
 * results are set first, then the activity or service is started, and broadcasts such as
 * NETWORK_STATE_CHANGED_ACTION or SCAN_RESULTS_AVAILABLE_ACTION move the flow on. Helpers find a
 * network's row, open its operation grid and click an operation by its string resource, so tests
 * read as a user's taps. Results that arrive later are waited for with await, fed a value or null.
 * Every activity and the service built here are torn down after each test so their receivers do
 * not act in the next one.
 */
package com.master.smartwifi.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BrowserActivity;
import com.master.smartwifi.activity.CaptivePortalActivity;
import com.master.smartwifi.activity.CheckAllActivity;
import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.activity.SettingActivity;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.beans.OperationBean;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.dialog.OperationDialog;
import com.master.smartwifi.dialog.WifiDetailDialog;
import com.master.smartwifi.event.message.EventCheckConnectionResult;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.gen.WifiConfigDao;
import com.master.smartwifi.network.ServerUrl;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.ConfigPrefs;
import com.master.smartwifi.view.AutoKeyToastView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Connect tab of MainActivity, its connections, the Internet check, the free Wi-Fi prompt and sharing. */
public class WifiConnectFragmentTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Every activity controller built here is kept so close() can destroy it and tests can deliver
     * new intents; main is the latest MainActivity.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<MainService> service;
    private MainActivity main;

    /** The user has passed the splash screen's terms. */
    @Before
    public void acceptTerms() {
        AppSettings.getInstance(app).setTermsPrivacyAccepted(true);
    }

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server().setCaptivePortal(false);
    }

    @Test
    public void nearbyListShowsEachNetworkAndConnectsWithATypedPassword() throws Exception {
        // Only Lobby gets a local record, with safety result 5 and history speed 125000, which its
        // row shows as Safe, Speed:977Kbps. Home has no record, so its description is hidden.
        record("0a:08:00:00:00:02", "Lobby", 5, 125000L);
        // Six access points but five networks: the two Home BSSIDs make one entry.
        scan(ap("Home", "0a:08:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40), ap("Lobby", "0a:08:00:00:00:02", "[ESS]", -45),
                ap("Home", "0a:08:00:00:00:09", "[WPA2-PSK-CCMP][ESS]", -80), ap("Net3", "0a:08:00:00:00:03", "[WPA-PSK]", -60),
                ap("Net4", "0a:08:00:00:00:04", "[WPA-PSK]", -61), ap("Net5", "0a:08:00:00:00:05", "[WPA-PSK]", -62));
        start(null);
        ListView list = main.findViewById(R.id.lv_wifi);
        TextView more = main.findViewById(R.id.tv_show_more);
        // The adapter holds one item beyond the networks, hence the minus one: four show at first
        // and show more reveals the fifth.
        assertEquals(4, list.getAdapter().getCount() - 1);
        assertEquals(app.getString(R.string.show_more), more.getText().toString());
        more.performClick();
        assertEquals(5, list.getAdapter().getCount() - 1);
        assertEquals(app.getString(R.string.connect_not_connected), text(R.id.wifi_state_title));
        View lobby = row("Lobby");
        assertEquals("Safe, Speed:977Kbps", ((TextView) lobby.findViewById(R.id.wifi_description)).getText().toString());
        assertEquals(View.GONE, row("Home").findViewById(R.id.wifi_description).getVisibility());

        // Home is secured, so direct connect opens the password dialog. Its -40 level reads as
        // 100% and 2412 MHz as 2.4GHZ.
        WifiDetailDialog dialog = passwordDialog("Home");
        assertEquals("Signal 100%, 2.4GHZ", ((TextView) dialog.findViewById(R.id.level)).getText().toString());
        type(dialog, "secret12");
        ((CheckBox) dialog.findViewById(R.id.share_password)).setChecked(false);
        // Connecting saves a configuration with quoted SSID and key and priority 9999, and enables
        // that configuration.
        dialog.findViewById(R.id.connect).performClick();
        WifiConfiguration home = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", home.SSID);
        assertEquals("\"secret12\"", home.preSharedKey);
        assertEquals(9999, home.priority);
        assertEquals(home.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // While connecting, the steps list is shown and the row spins.
        ListView steps = main.findViewById(R.id.lv_connecting);
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(View.VISIBLE, row("Home").findViewById(R.id.connecting_progressBar).getVisibility());

        // After the connected broadcast, Home heads the list and two steps are listed. Its record
        // counts one connection, and with sharing unchecked no password is stored.
        connected("Home", "0a:08:00:00:00:01");
        assertEquals("Home", text(R.id.wifi_name_text));
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("Home", ((WifiInfo2) list.getAdapter().getItem(0)).getSsid());
        com.master.smartwifi.greendao.entity.WifiInfo2 saved = dao().load("0a:08:00:00:00:01");
        assertEquals(1, (int) saved.getConnectTimes());
        assertNull(saved.getPassword());
    }

    @Test
    public void afterConnectingTheCheckFindsALoginPageAndChecksAgainOnReturn() throws Exception {
        scan(ap("Hotel", "0a:09:00:00:00:01", "[ESS]", -50));
        start(null);
        startService();
        // From here the server answers as a login page, so the check made after connecting finds
        // one.
        server().setCaptivePortal(true);
        connected("Hotel", "0a:09:00:00:00:01");
        // The check starts after a delay, so the looper clock is moved on 2 s before waiting for
        // the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult login = await(() -> shadowOf(main).getNextStartedActivityForResult());
        assertEquals(CaptivePortalActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login result comes back under request code 33.
        assertEquals(33, login.requestCode);
        assertEquals(app.getString(R.string.connect_login), text(R.id.wifi_state_text));
        CaptivePortalActivity portal = screen(CaptivePortalActivity.class, login.intent);
        assertEquals(ServerUrl.of("http://clients3.google.com/generate_204"),
                shadowOf((android.webkit.WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());

        // Back from the login page with the portal off, the repeated check reports online.
        server().setCaptivePortal(false);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        await(() -> app.getString(R.string.connect_online).equals(text(R.id.wifi_state_text)) ? true : null);
        // Dropping Wi-Fi afterwards shows the disconnect hint as a toast.
        Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        lost.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wifi_disconnected_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeWifiPromptOnMobileDataOpensTheConnectTabWhichConnectsWithTheSharedKey() throws Exception {
        // Library's key exists only on the server; Corner has none.
        share("0a:10:00:00:00:01", "Library", "books4all");
        scan(ap("Library", "0a:10:00:00:00:01", "[WPA2-PSK-CCMP]", -55), ap("Corner", "0a:10:00:00:00:02", "[WPA2-PSK]", -50));
        onMobileData();
        start(null);
        // The tools tab is shown first so that the later currentPage of 0 proves the prompt
        // switches back to Connect.
        main.findViewById(R.id.rbtn_maintab_tools).performClick();
        startService();
        // On mobile data, a scan lets the service query the server and raise the prompt as a
        // window, found through the window manager.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        View toast = await(() -> toastView());
        assertEquals(app.getString(R.string.free_wifi_toast, "Library"), ((TextView) toast.findViewById(R.id.tv_free_wifi)).getText().toString());

        toast.findViewById(R.id.btn_oneclick_connect).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is started on the application, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Delivered to the existing MainActivity as a new intent, it selects the Connect tab and
        // connects with the server's key. Afterwards the prompt window is gone.
        screens.get(0).newIntent(intent);
        assertEquals(0, main.currentPage);
        await(() -> wifi.getConfiguredNetworks().isEmpty() ? null : true);
        assertEquals("\"Library\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"books4all\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toastView());
    }

    @Test
    public void sharedPasswordIsUploadedDailyFoundByTheNextQueryAndSharingCanBeStopped() throws Exception {
        scan(ap("Office", "0a:11:00:00:00:01", "[WPA2-PSK-CCMP]", -50));
        start(null);
        WifiDetailDialog dialog = passwordDialog("Office");
        type(dialog, "office-pass");
        ((CheckBox) dialog.findViewById(R.id.share_password)).setChecked(true);
        dialog.findViewById(R.id.connect).performClick();
        connected("Office", "0a:11:00:00:00:01");
        // Sharing marks the record with upload flag 1.
        assertEquals(1, (int) dao().load("0a:11:00:00:00:01").getUploadFlag());

        // Counted before the service starts, so the await sees the upload that onStartCommand
        // makes; a successful upload resets the flag to 0.
        int uploads = server().count("upload_wifi_info");
        startService();
        await(() -> server().count("upload_wifi_info") > uploads ? true : null);
        await(() -> dao().load("0a:11:00:00:00:01").getUploadFlag() == 0 ? true : null);
        // A query from the find-key view then returns the key, giving Office key status 2.
        main.findViewById(R.id.wifikey_find_view).performClick();
        await(() -> ((WifiInfo2) ((ListView) main.findViewById(R.id.lv_wifi)).getAdapter().getItem(0)).getKeystatus() == 2 ? true : null);

        main.findViewById(R.id.menu_settings).performClick();
        SettingActivity settings = screen(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // Cancel sharing opens BrowserActivity with the prompt page in fromAboutUsURL.
        settings.findViewById(R.id.setting_cancel_sharing).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.app-info.example/bluewifi/prompt.html", browser.getStringExtra("fromAboutUsURL"));
    }

    /** Connected: its tools; saved: connect or forget; a server key: key connect; none: connect or forget. */
    @Test
    public void operationsFollowTheNetworkTypeAndKeyStatusAndDoWhatTheySay() throws Exception {
        // Here is both saved and connected, Saved is only saved, Keyed has a key only on the
        // server, and Open is neither.
        share("0a:12:00:00:00:03", "Keyed", "keyed-pass");
        WifiConfiguration savedConfig = new WifiConfiguration();
        savedConfig.SSID = "\"Saved\"";
        int savedId = wifi.addNetwork(savedConfig);
        WifiConfiguration here = new WifiConfiguration();
        here.SSID = "\"Here\"";
        wifi.addNetwork(here);
        scan(ap("Here", "0a:12:00:00:00:01", "[WPA2-PSK]", -40), ap("Saved", "0a:12:00:00:00:02", "[WPA2-PSK]", -50),
                ap("Keyed", "0a:12:00:00:00:03", "[WPA2-PSK]", -60), ap("Open", "0a:12:00:00:00:04", "[ESS]", -70));
        start(null);
        connected("Here", "0a:12:00:00:00:01");
        main.findViewById(R.id.wifikey_find_view).performClick();
        // Item 2 is Keyed, after the connected Here and Saved; the query gives it key status 2.
        await(() -> ((WifiInfo2) ((ListView) main.findViewById(R.id.lv_wifi)).getAdapter().getItem(2)).getKeystatus() == 2 ? true : null);

        // The offered operations, in grid order, depend on connection, saved configuration and key
        // status.
        assertEquals("[Security check, Check for freeloaders, Speed test, Forget, Disconnect]", operations("Here").toString());
        assertEquals("[Connecting, Forget]", operations("Saved").toString());
        assertEquals("[Key connect, Connect with password]", operations("Keyed").toString());
        assertEquals("[Connect, Forget]", operations("Open").toString());

        // Security check and speed test both start CheckAllActivity, told apart by checkTag 2 and
        // 1; the freeloader check starts DevicesActivity.
        operate("Here", R.string.safe_check);
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckAllActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(2, check.getIntExtra("checkTag", -1));
        operate("Here", R.string.speed_test);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("checkTag", -1));
        operate("Here", R.string.rub_check);
        assertEquals(DevicesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // An open network connects without asking: its configuration allows key management NONE.
        operate("Open", R.string.direct_connect);
        assertTrue(config("Open").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // Key connect fetches the server key before saving, so the test waits for the
        // configuration to appear.
        operate("Keyed", R.string.key_connect);
        await(() -> config("Keyed"));
        assertEquals("\"keyed-pass\"", config("Keyed").preSharedKey);
        // Saved connects by enabling its existing network id, with no new configuration.
        operate("Saved", R.string.wifi_connecting);
        assertEquals(savedId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // Forget removes the configuration outright.
        operate("Saved", R.string.forget);
        assertNull(config("Saved"));
        // Disconnect keeps Here's configuration but disables it.
        operate("Here", R.string.disconnect_network);
        assertFalse(shadowOf(wifi).isNetworkEnabled(config("Here").networkId));
    }

    /** Eight characters at least; a wrong one is forgotten and asked again; no key on the server asks for one. */
    @Test
    public void passwordsAreCheckedBeforeAndAfterConnecting() throws Exception {
        scan(ap("Flat", "0a:13:00:00:00:01", "[WPA2-PSK]", -40), ap("Shop", "0a:13:00:00:00:02", "[WEP]", -50));
        start(null);
        WifiDetailDialog dialog = passwordDialog("Flat");
        Button connect = dialog.findViewById(R.id.connect);
        // The connect button stays off below eight characters: 7 keeps it off, 8 turns it on.
        assertFalse(connect.isEnabled());
        type(dialog, "1234567");
        assertFalse(connect.isEnabled());
        type(dialog, "12345678");
        assertTrue(connect.isEnabled());
        connect.performClick();
        assertEquals(1, wifi.getConfiguredNetworks().size());

        // An authentication error with the supplicant disconnected counts as a wrong password. The
        // new configuration is removed, the dialog shows again, and the first step reads the
        // wrong-password text until it hides 3 s later.
        Intent failed = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        failed.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED);
        failed.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app.sendBroadcast(failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiDetailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView steps = main.findViewById(R.id.lv_connecting);
        assertEquals(app.getString(R.string.connect_wrong_password),
                ((com.master.smartwifi.beans.ContentBean) steps.getAdapter().getItem(0)).getContent());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, steps.getVisibility());

        // Dismissed so the dialog found next is a new one.
        ShadowDialog.getLatestDialog().dismiss();
        // Carries the same extras the free Wi-Fi prompt sends, built from a scan result. Shop has
        // no key on the server, so a no-key toast and the password dialog follow and nothing is
        // configured.
        Intent toast = new Intent(app, MainActivity.class).putExtra("oneClickConnect", true)
                .putExtra("wifiInfoBean", AutoKeyToastView.fillWifiInfoBean(ap("Shop", "0a:13:00:00:00:02", "[WEP]", -50)));
        screens.get(0).newIntent(toast);
        await(() -> ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.connect_no_key), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiDetailDialog);
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    /** A query at most every 5 minutes of scans and none for 2 hours after a prompt, only on mobile data. */
    @Test
    public void freeWifiPromptIsThrottledAndNeedsMobileData() throws Exception {
        share("0a:14:00:00:00:01", "Park", "park-pass");
        scan(ap("Park", "0a:14:00:00:00:01", "[WPA2-PSK]", -55));
        startService();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi, a scan queries nothing.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConfigPrefs prefs = ConfigPrefs.getInstance(app);
        int queries = server().count("query_available_aps");
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // On mobile data the next scan is still held back, so the count is unchanged.
        onMobileData();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(queries, server().count("query_available_aps"));

        // Moving the last request 300000 ms (5 minutes) back lets a scan query, and the prompt
        // appears.
        prefs.setLastAutoKeyRequest(System.currentTimeMillis() - 300000);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        await(() -> toastView());
        // Backdated again, yet this scan queries nothing because a prompt was shown within 2
        // hours.
        prefs.setLastAutoKeyRequest(System.currentTimeMillis() - 300000);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        prefs.setLastAutoKeyRequest(System.currentTimeMillis() - 300000);
        // With the prompt time also moved back 7200000 ms (2 hours), the scan queries again.
        prefs.setLastAutoKeyToastShow(System.currentTimeMillis() - 7200000);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Waiting for more than one query, then idling before the exact check, proves the middle
        // scan added nothing: queries + 2 in all.
        await(() -> server().count("query_available_aps") > queries + 1 ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(queries + 2, server().count("query_available_aps"));
    }

    /** A login page opens only on the Connect tab, and not again on the recheck after it; no Internet says so. */
    @Test
    public void theCheckTellsALoginPageOrNoInternet() throws Exception {
        scan(ap("Cafe", "0a:15:00:00:00:01", "[ESS]", -50));
        start(null);
        startService();
        server().setCaptivePortal(true);
        // On the tools tab the check reports a login page but starts no login screen.
        main.findViewById(R.id.rbtn_maintab_tools).performClick();
        connected("Cafe", "0a:15:00:00:00:01");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        await(() -> app.getString(R.string.connect_login).equals(text(R.id.wifi_state_text)) ? true : null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Returning to the Connect tab opens the login screen.
        main.findViewById(R.id.rbtn_maintab_connect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult login = await(() -> shadowOf(main).getNextStartedActivityForResult());

        // Back from the login page with the portal still on, the recheck reports login again
        // without opening another screen.
        recheck(login, R.string.connect_login);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        String base = System.getProperty(ServerUrl.PROPERTY);
        // Pointing ServerUrl's property at an unreachable local port makes the check fail, which
        // reads as offline. The finally block restores the base for later tests.
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            recheck(login, R.string.connect_offline);
        } finally {
            System.setProperty(ServerUrl.PROPERTY, base);
        }
    }

    /** Goes back from the login page as Android does (pause, result, resume) and waits for the check made on the return. */
    private void recheck(ShadowActivity.IntentForResult login, int result) throws Exception {
        // The previous sticky result is removed first, so the await returns only the result of the
        // check made on this return.
        EventBus.getDefault().removeStickyEvent(EventCheckConnectionResult.class);
        // Paused before the result and resumed after, as Android delivers a result; the awaited
        // check follows the resume.
        screens.get(0).pause();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        screens.get(0).resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        await(() -> EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The result's type is -1 for both the login and the offline outcome.
        assertEquals(-1, EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class).type);
        assertEquals(app.getString(result), text(R.id.wifi_state_text));
    }

    /**
     * Every access point is on 2412 MHz, which the dialog reports as 2.4GHZ; the capabilities
     * string decides secured or open.
     */
    private static ScanResult ap(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2412;
        return result;
    }

    /**
     * Sets what getScanResults returns but broadcasts nothing, so it runs before the screen starts
     * or before a scan broadcast.
     */
    private void scan(ScanResult... results) {
        List<ScanResult> list = new ArrayList<>();
        for (ScanResult result : results) {
            list.add(result);
        }
        shadowOf(wifi).setScanResults(list);
    }

    /**
     * A null intent builds the activity with its default launch intent. The controller is kept for
     * teardown and for new intents.
     */
    private void start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(controller);
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Started as the app starts it; onStartCommand runs the daily upload. */
    private void startService() {
        service = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create().startCommand(0, 0);
    }

    private void onMobileData() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes mobile the active network, which the free Wi-Fi prompt needs.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * WifiInfo reports the SSID in quotes, as configurations store it. The broadcast then tells
     * the app it is connected, and idling lets its receivers act.
     */
    private void connected(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The list's row of the network, laid out as the list shows it. */
    private View row(String ssid) {
        ListView list = main.findViewById(R.id.lv_wifi);
        // Stops before the last adapter item, which is not a network.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if (ssid.equals(((WifiInfo2) list.getAdapter().getItem(i)).getSsid())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(ssid + " is not listed");
    }

    private OperationDialog tap(String ssid) {
        ListView list = main.findViewById(R.id.lv_wifi);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if (ssid.equals(((WifiInfo2) list.getAdapter().getItem(i)).getSsid())) {
                // Clicking with a null view and the position as id fires the list's item listener,
                // which shows the network's OperationDialog.
                list.performItemClick(null, i, i);
                return (OperationDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(ssid + " is not listed");
    }

    private List<String> operations(String ssid) {
        OperationDialog dialog = tap(ssid);
        GridView grid = (GridView) dialog.findViewById(R.id.wifi_operation_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(app.getString(((OperationBean) grid.getAdapter().getItem(i)).getOperationName()));
        }
        // Dismissed so the next tap finds its own dialog.
        dialog.dismiss();
        return names;
    }

    private void operate(String ssid, int name) {
        GridView grid = (GridView) tap(ssid).findViewById(R.id.wifi_operation_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Operations are matched by their string resource id, not by text.
            if (((OperationBean) grid.getAdapter().getItem(i)).getOperationName() == name) {
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(app.getString(name) + " is not offered for " + ssid);
    }

    private WifiDetailDialog passwordDialog(String ssid) {
        // On a secured network, direct connect opens WifiDetailDialog.
        operate(ssid, R.string.direct_connect);
        return (WifiDetailDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Setting the text runs the dialog's text listeners, which enable or disable connect.
     */
    private static void type(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
    }

    /**
     * SSIDs are stored in quotes; returns null when none matches.
     */
    private WifiConfiguration config(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    private WifiConfigDao dao() {
        // Opens a session on each call, so reads see what the app wrote since.
        return DaoManager.createDaoSession(app, false).getWifiConfigDao();
    }

    /**
     * A local record with no password; the row description comes from its safety result and
     * history speed.
     */
    private void record(String bssid, String ssid, int safe, long speed) {
        com.master.smartwifi.greendao.entity.WifiInfo2 record = new com.master.smartwifi.greendao.entity.WifiInfo2();
        record.setRssid(bssid);
        record.setSsid(ssid);
        record.setSafeTestResult(safe);
        record.setHistorySpeed(speed);
        record.setPassword(null);
        dao().insertOrReplace(record);
    }

    /** Someone else's shared record of the network, on the server. */
    private void share(String bssid, String ssid, String password) {
        // Inserted with upload flag 1 so uploadNeedUpWifiInfo sends it, then deleted, leaving the
        // app to learn the key only from a server query.
        com.master.smartwifi.greendao.entity.WifiInfo2 record = new com.master.smartwifi.greendao.entity.WifiInfo2();
        record.setRssid(bssid);
        record.setSsid(ssid);
        record.setPassword(password);
        record.setUploadFlag(1);
        dao().insertOrReplace(record);
        AdManager.getInstance(app).uploadNeedUpWifiInfo(app);
        dao().deleteByKey(bssid);
    }

    /** The free Wi-Fi prompt, while the window manager shows it. */
    private View toastView() {
        // Searches the windows added to the window manager for the one holding the connect button.
        // It returns null while none is shown, which await waits through.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.btn_oneclick_connect) != null) {
                return view;
            }
        }
        return null;
    }
}
