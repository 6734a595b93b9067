/*
 * Tests the portable hotspot screen under Robolectric. The Host shadow stands in for WifiManager's
 * hotspot calls and the ArpTable shadow supplies the client table. Tests reach the screen through
 * MainActivity's Tools tab or build it with start(), type a name and password through open(), and
 * check how the screen reacts to the broadcasts Host sends. @Config registers Host for
 * WifiManager, so host() returns the same shadow the activity calls, and a test sets allowsHotspot
 * or apState on it before the activity reads them. Many checks idle the main looper first, because
 * broadcasts and posted work only reach the activity then.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventWifiApClientsChanged;
import com.master.smartwifi.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;


/** The portable hotspot, opened from the Tools tab. */
@Config(shadows = {PortableHotspotActivityTest.Host.class, ArpTable.class})
public class PortableHotspotActivityTest extends AppTestCase {

    // Follows one full path: Tools tab, hotspot screen, MainService, opening with a password,
    // counting clients from the table, then closing.
    @Test
    public void toolsTabOpensTheHotspotWhichCountsItsClientsAndCloses() throws Exception {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTermsPrivacyAccepted(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_maintab_tools).performClick();
        // The tab switch is followed by an idle so work posted by the click has run before the
        // hotspot item is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tools_item_hotspot).performClick();
        // The intent the Tools item started is reused, so the hotspot screen gets whatever extras
        // the tab put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        PortableHotspotActivity activity = Robolectric.buildActivity(PortableHotspotActivity.class, intent).setup().get();
        // MainService is created from the intent the screen itself started; the client count
        // asserted below only appears once that service has posted its sticky event.
        Robolectric.buildService(MainService.class, shadowOf(activity).getNextStartedService()).create();
        // Three rows follow the header, but the expected count is 2; the middle row is the one
        // whose flags are 0x0 and whose address is all zeros, so it is the one left out.
        ArpTable.lines = "IP address       HW type     Flags       HW address            Mask     Device\n"
                + "127.0.0.2        0x1         0x2         02:00:00:00:00:02     *        wlan0\n"
                + "127.0.0.3        0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "127.0.0.4        0x1         0x2         02:00:00:00:00:04     *        wlan0\n";

        // The click reaches Host.startSoftAp, which stores the configuration and sends a broadcast
        // announcing 13, but that broadcast is not delivered until the looper is idled.
        open(activity, "Cafe corner", "secret123");
        Button close = activity.findViewById(R.id.btn_close_protable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_ap_close_state).getVisibility());
        assertEquals("Cafe corner", ((TextView) activity.findViewById(R.id.tv_ap_ssid)).getText().toString());
        // Before the idle the close button is disabled and shows the opening label; both asserts
        // depend on the broadcast still being queued.
        assertFalse(close.isEnabled());
        assertEquals(activity.getString(R.string.protable_open_in), close.getText().toString());
        assertEquals("secret123", host().config.preSharedKey);

        // Idling delivers the broadcast that startSoftAp sent, and only then is the close button
        // enabled and relabelled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(close.isEnabled());
        assertEquals(activity.getString(R.string.protable_close), close.getText().toString());
        // MainService's own thread reads the table and counts the complete entries.
        await(() -> EventBus.getDefault().getStickyEvent(EventWifiApClientsChanged.class));
        // The sticky event is posted from the service's thread, so a second idle runs the screen's
        // main-thread update before the count of 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_wifi_ap_connected_count)).getText().toString());

        // Closing calls Host.stopSoftAp, which announces 11, and the idle delivers that broadcast
        // so the open panel returns.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_ap_close_state).getVisibility());
        assertEquals(11, host().apState);
        Button open = activity.findViewById(R.id.btn_open_protable);
        assertTrue(open.isEnabled());
        assertEquals(activity.getString(R.string.protable_open), open.getText().toString());
    }

    // Each rejected try must show a toast and never reach startSoftAp; the toast count climbs 1,
    // 2, 3 and is then expected to stay at 3.
    @Test
    public void nameNeeds4To30CharactersAndASwitchedOnPasswordAtLeast8() {
        PortableHotspotActivity activity = start().get();
        open(activity, "abc", "secret123");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.protable_fill_name_prompt), ShadowToast.getTextOfLatestToast());
        // This name has 31 characters, one over the limit; the next try has exactly 30, so it
        // passes the name check and fails on the 7-character password.
        open(activity, "0123456789012345678901234567890", "secret123");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.protable_fill_name_prompt), ShadowToast.getTextOfLatestToast());
        open(activity, "012345678901234567890123456789", "1234567");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.protable_fill_pass_prompt), ShadowToast.getTextOfLatestToast());
        // None of the three tries reached startSoftAp, so Host never stored a configuration.
        assertNull(host().config);

        // Switching the password off hides its field and stores false in AppSettings, after which
        // the 7-character password still in the field is ignored, no toast is shown and an open
        // configuration with KeyMgmt.NONE and no key is sent.
        activity.findViewById(R.id.ll_pass_switch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ap_pass).getVisibility());
        assertFalse(AppSettings.getInstance(activity).getIsSetApPass());
        open(activity, "abcd", "1234567");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("abcd", host().config.SSID);
        assertNull(host().config.preSharedKey);
        assertTrue(host().config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_ap_pass)).getText().toString());
    }

    // Two screens in turn: one whose start the host refuses, and one that finds the hotspot
    // already on and then sees it switched off.
    @Test
    public void hotspotStatesFromTheHost() {
        // The refusal must be set before the click; startSoftAp still stores the configuration,
        // and the second half relies on that stored name.
        host().allowsHotspot = false;
        ActivityController<PortableHotspotActivity> leftScreen = start();
        PortableHotspotActivity refused = leftScreen.get();
        open(refused, "abcd", "secret123");
        assertEquals(refused.getString(R.string.protable_hotspot_open_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refused.findViewById(R.id.wifi_ap_close_state).getVisibility());
        // A refused start is expected to leave Wi-Fi on.
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).isWifiEnabled());
        leftScreen.pause().stop().destroy();

        // Already on at the start, under the name the host kept from the refused try; then switched
        // off outside the app: Wi-Fi is left off.
        host().apState = 13;
        // Turned off through Host's override, which also broadcasts the Wi-Fi state, so the screen
        // can tell Wi-Fi was off before the hotspot went down.
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
        PortableHotspotActivity running = start().get();
        Robolectric.buildService(MainService.class).create();
        assertEquals(View.VISIBLE, running.findViewById(R.id.wifi_ap_close_state).getVisibility());
        assertEquals(View.INVISIBLE, running.findViewById(R.id.wifi_ap_open_state).getVisibility());
        // The name shown comes from the configuration the refused try left in Host, not from
        // anything typed on this screen.
        assertEquals("abcd", ((TextView) running.findViewById(R.id.tv_ap_ssid)).getText().toString());
        // The hotspot is switched off outside the app by announcing 11 directly, without calling
        // stopSoftAp.
        host().announceAp(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, running.findViewById(R.id.wifi_ap_close_state).getVisibility());
        assertEquals(View.VISIBLE, running.findViewById(R.id.wifi_ap_open_state).getVisibility());
        assertFalse(running.findViewById(R.id.btn_open_protable).isEnabled());
        assertFalse(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).isWifiEnabled());
    }

    // The SIM state is read when the screen starts, so each case builds a new screen after setting
    // it.
    @Test
    public void noSimOrNoMobileDataShowTheirHints() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PortableHotspotActivity noSim = start().get();
        assertEquals(View.VISIBLE, noSim.findViewById(R.id.tv_hotspot_error_info).getVisibility());
        assertFalse(noSim.findViewById(R.id.btn_open_protable).isEnabled());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        PortableHotspotActivity activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hotspot_error_info).getVisibility());
        // The asserts follow the post with no idle, so the subscriber must update the hint during
        // the post itself; a null NetworkInfo shows the mobile data hint.
        EventBus.getDefault().post(new EventConnectionTypeChanged(null));
        TextView data = activity.findViewById(R.id.tv_hotspot_data_info);
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals(activity.getString(R.string.protable_hotspot_mobile_data_not_open), data.getText().toString());
        // A connected mobile network hides the data hint again.
        EventBus.getDefault().post(new EventConnectionTypeChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED)));
        assertEquals(View.GONE, data.getVisibility());
    }

    // Builds the screen from the navigator's intent with its flag set to false, running the full
    // setup lifecycle.
    private static ActivityController<PortableHotspotActivity> start() {
        Intent intent = ActivityNavigator.getPortableHotspotIntent(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(PortableHotspotActivity.class, intent).setup();
    }

    // The name and password are set on both fields before the click, so a later call overwrites
    // what an earlier one typed.
    private static void open(PortableHotspotActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.et_protable_ssid)).setText(name);
        ((EditText) activity.findViewById(R.id.et_protable_pass)).setText(password);
        activity.findViewById(R.id.btn_open_protable).performClick();
    }

    // Shadow.extract gives the Host registered by @Config, and it is the same object the activity
    // calls, so fields set here are what the activity sees.
    private static Host host() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
    }

    /**
     * The device's hotspot, which Robolectric's WifiManager lacks: it starts when the test lets it
     * and announces each change of the hotspot and of Wi-Fi by broadcast, as Android does.
     */
    @Implements(WifiManager.class)
    public static class Host extends ShadowWifiManager {
        /**
         * Decides whether startSoftAp succeeds and announces the new state, or only records the
         * configuration and returns false.
         */
        boolean allowsHotspot = true;
        /**
         * Returned by getWifiApState; it starts at 11, the state stopSoftAp announces, and
         * announceAp or a test changes it.
         */
        int apState = 11;
        /**
         * The last configuration passed to startSoftAp, refused or not; it stays null until the
         * first call.
         */
        WifiConfiguration config;

        @Implementation
        protected boolean startSoftAp(WifiConfiguration wifiConfig) {
            // Stored before the refusal check so a refused try still leaves its name for the
            // screen to show later.
            config = wifiConfig;
            if (allowsHotspot) {
                announceAp(13);
            }
            return allowsHotspot;
        }

        @Implementation
        protected boolean stopSoftAp() {
            announceAp(11);
            return true;
        }

        @Implementation
        protected int getWifiApState() {
            return apState;
        }

        @Implementation
        @Override
        protected boolean setWifiEnabled(boolean enabled) {
            // super keeps ShadowWifiManager's own enabled flag, so isWifiEnabled answers
            // correctly; the broadcast then carries 3 for on and 1 for off.
            boolean changed = super.setWifiEnabled(enabled);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, enabled ? 3 : 1));
            return changed;
        }

        void announceAp(int state) {
            // The state is set before the broadcast, so a receiver that calls getWifiApState sees
            // the value being announced.
            apState = state;
            // The action and extra are written as literal strings because WifiManager does not
            // expose these names in its public API.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                    .putExtra("wifi_state", state));
        }
    }
}
