/*
 * Tests NetworkSpeedActivity, reached from the tools tab, with traffic counters fed per uid
 * through ShadowUidTrafficStats. The first test ties an installed app to this JVM's own uid, so
 * the host's TCP table and the fed traffic give it a non-zero speed and connections. It then walks
 * from the list to the app's detail dialog and the ignore list. The second test drives the
 * protection button through the usage-access request. It uses the shadow AppOpsManager to change
 * the mode between results and an EventBus Recorder to capture protection changes in order.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.Button;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.ShadowUidTrafficStats;
import com.master.smartwifi.event.message.EventNetworkProtectingChanged;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The apps' network speed and connections, their detail dialog, and switching protection on. */
@Config(shadows = ShadowUidTrafficStats.class)
public class NetworkSpeedActivityTest extends AppTestCase {

    @Test
    public void toolsTabListsTheRunningAppsWithTheirSpeedAndConnections() throws Exception {
        // The TCP table is the host's: this JVM's uid holds the app server stand-in's listening socket.
        int uid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
        ToolsTab.install("com.video.x", "Video X", uid, false);
        // The fed counters give the uid traffic, so its speed must differ from the zero text.
        ShadowUidTrafficStats.feed(uid, 0, 5000, 500 * 1024);
        // The app is listed as a running cached process so the speed screen finds it running.
        running("com.video.x");

        Intent intent = ToolsTab.tap(R.id.tools_item_speed_protect);
        ActivityController<NetworkSpeedActivity> controller = Robolectric.buildActivity(NetworkSpeedActivity.class, intent).setup();
        NetworkSpeedActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // await polls until the activity has set the list's adapter.
        await(() -> list.getAdapter() != null);
        controller.pause();
        assertEquals(View.GONE, activity.findViewById(R.id.getting_speed).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Video X", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The fed traffic must show a speed other than zeroSpeedText per second.
        assertNotEquals(activity.zeroSpeedText + "/s", ((TextView) row.findViewById(R.id.tv_flow_size)).getText().toString());

        list.performItemClick(row, 0, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A non-zero listen count shows that the TCP table was matched to the app through its uid.
        assertNotEquals("0", ((TextView) dialog.findViewById(R.id.network_listen_count)).getText().toString());
        // Ignoring the app stores its package in the white list table and flags the activity's
        // first entry as ignored.
        dialog.findViewById(R.id.add_to_ignore_list_layout).performClick();
        List<WhiteListEntry> white = DaoManager.createDaoSession(activity, true).getWhiteListDao().loadAll();
        assertEquals("com.video.x", white.get(0).getPackagsname());
        assertTrue(activity.appList.get(0).isIgnoreApp());
    }

    @Test
    public void protectionWaitsForUsageAccessThenOpensTheHistory() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers a settings activity for ACTION_USAGE_ACCESS_SETTINGS with the default
        // category, so the request resolves to an activity.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccessSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        // MODE_DEFAULT means usage access has not been granted yet.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        Recorder recorder = new Recorder();
        // The recorder stays registered on the default bus and collects every protecting value in
        // order.
        EventBus.getDefault().register(recorder);
        NetworkSpeedActivity activity = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().pause().get();
        Button protect = (Button) activity.findViewById(R.id.btn_speed_protect);
        assertEquals(app.getString(R.string.open_protect), protect.getText().toString());

        // The first click asks for usage access through a dialog, and its OK starts the settings
        // screen for a result.
        protect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.getAction());
        // Returning while access is still not granted leaves protection off, even after a second
        // of looper time.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.open_protect), protect.getText().toString());
        assertFalse(AppSettings.getInstance(app).isNetworkProtectEnabled(app));

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The result code is again RESULT_CANCELED; with access now allowed, the button switches
        // to opening at once and to view after a second of looper time.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.opening_protect), protect.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.view_protect), protect.getText().toString());
        assertTrue(AppSettings.getInstance(app).isNetworkProtectEnabled(app));
        // The recorder saw protection reported off, then on.
        assertEquals(Arrays.asList(false, true), recorder.protecting);

        // Once protection is on, the button opens CleanHistoryActivity.
        protect.performClick();
        assertEquals(CleanHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    public static class Recorder {
        final List<Boolean> protecting = new ArrayList<>();

        @Subscribe
        public void on(EventNetworkProtectingChanged event) {
            protecting.add(event.protecting);
        }
    }

    /**
     * Sets the GET_USAGE_STATS app op for this app's uid and package on the shadow AppOpsManager.
     */
    static void usageAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    static void running(String pkg) {
        // A single process named after the package, with pid 4242 and that one package.
        // setProcesses replaces any list set before.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 4242, new String[]{pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}
