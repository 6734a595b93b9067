/*
 * Robolectric tests for the Discovery tab of MainActivity. Each test opens the main screen,
 * switches to the tab and finds the DiscoveryFragment among the fragment manager's fragments. The
 * discovery ad type setting and the server URL system property decide whether the tab loads a feed
 * from the server into its list or falls back to ad mode (adMode 0), where only the header row and
 * the ad area show. Feed loading finishes in the background, so the tests wait on conditions
 * before asserting.
 */
package com.master.smartwifi.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BrowserActivity;
import com.master.smartwifi.activity.CheckAllActivity;
import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.activity.NetworkInput;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.network.ServerUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Discovery tab of the main screen. */
public class DiscoveryFragmentTest extends AppTestCase {
    private AppSettings settings;

    @Before
    public void acceptTerms() {
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Set before every test so the main screen opens straight away.
        settings.setTermsPrivacyAccepted(true);
    }

    private MainActivity openDiscoveryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab button makes page 1 the current page.
        main.findViewById(R.id.rbtn_maintab_discovery).performClick();
        return main;
    }

    private static DiscoveryFragment discovery(MainActivity main) {
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof DiscoveryFragment) {
                return (DiscoveryFragment) fragment;
            }
        }
        // Fails the test when the tab's fragment was never added.
        throw new AssertionError("no Discovery tab");
    }

    @Test
    public void showsTheNetworkTheShortcutsAndTheServersFeed() throws Exception {
        // Ad type 1 selects the feed. Without it, the tab stays in ad mode, as
        // adModeShowsTheAdAreaWithoutFeed shows.
        settings.setDiscoveryAdType(1);
        NetworkInput.wifi("Cafe", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        MainActivity main = openDiscoveryTab();
        assertEquals(1, main.currentPage);
        assertEquals("Cafe", ((TextView) main.findViewById(R.id.tv_ssid)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_ssid).getVisibility());

        ListView list = main.findViewById(R.id.lv);
        await(() -> list.getAdapter().getCount() > 1);
        // One header row plus the three feed items.
        assertEquals(1 + 3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Five ways to speed up your Wi-Fi", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.rl_content).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The feed link is built from the server URL property plus /feed/ and the item id.
        assertEquals(System.getProperty(ServerUrl.PROPERTY) + "/feed/1", browser.getStringExtra("fromAboutUsURL"));

        Object shown = list.getAdapter().getItem(1);
        discovery(main).onRefresh();
        // Refreshing reloads the feed and replaces the item objects, while the count stays the
        // same and the spinner stops.
        await(() -> list.getAdapter().getItem(1) != shown);
        assertEquals(1 + 3, list.getAdapter().getCount());
        assertFalse(discovery(main).refreshLayout.isRefreshing());

        // The tools row must be laid out with a height before the clicks count.
        assertTrue(main.findViewById(R.id.tools_item_safe).getHeight() > 0);
        main.findViewById(R.id.tools_item_safe).performClick();
        Intent check = shadow.getNextStartedActivity();
        assertEquals(CheckAllActivity.class.getName(), check.getComponent().getClassName());
        // The safety shortcut opens CheckAllActivity with checkTag 2 and start 1. The speed
        // shortcut opens it with checkTag 1.
        assertEquals(2, check.getIntExtra("checkTag", -1));
        assertEquals(1, check.getIntExtra("start", 0));
        main.findViewById(R.id.tools_item_speed).performClick();
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra("checkTag", -1));
        main.findViewById(R.id.tools_item_spy).performClick();
        assertEquals(DevicesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adModeShowsTheAdAreaWithoutFeed() {
        NetworkInput.wifi("Cafe", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        MainActivity main = openDiscoveryTab();
        assertEquals(0, discovery(main).adMode);
        // In ad mode, the refresh layout is shrunk to the header's height.
        assertEquals(discovery(main).headerHeight, discovery(main).refreshLayout.getHeight());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_adview).getVisibility());
        assertFalse(discovery(main).refreshLayout.isRefreshing());
        // Only the header row, no feed items.
        assertEquals(1, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void feedThatCantLoadFallsBackToAdMode() throws Exception {
        settings.setDiscoveryAdType(1);
        NetworkInput.wifi("Cafe", "[WPA2-PSK-CCMP][ESS]", "192.168.1.1");
        String server = System.getProperty(ServerUrl.PROPERTY);
        // Port 1 on the loopback address refuses the connection, so the feed load fails and the
        // tab switches to ad mode.
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            MainActivity main = openDiscoveryTab();
            await(() -> discovery(main).adMode == 0);
            assertFalse(discovery(main).refreshLayout.isRefreshing());
        } finally {
            // Restored even on failure, so later tests still reach the server.
            System.setProperty(ServerUrl.PROPERTY, server);
        }
    }
}
