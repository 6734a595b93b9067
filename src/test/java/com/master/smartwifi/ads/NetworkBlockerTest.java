/*
 * Calls NetworkBlocker.doNetworkBlock by hand, with installed apps, running processes and per-uid
 * traffic from ShadowUidTrafficStats. It then checks which packages were force-stopped, which
 * CleanedAppInfo and CleanGrayAppInfo rows were written and which notification was posted. Each
 * app() call adds its package, process and download rate to shared shadow state, so all the apps
 * run at once. Speed protection must be on in AppSettings, and the same ticks stop nothing while
 * it is off.
 */
package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.CleanHistoryActivity;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.CleanedAppInfo;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.service.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What speed protection does on MainService's tick. */
@Config(shadows = ShadowUidTrafficStats.class)
public class NetworkBlockerTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Grows with each app() call, and the whole list goes to the shadow each time, so earlier apps
     * keep running.
     */
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    private final ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

    @Test
    public void aBackgroundAppPastTheLimitIsStoppedRecordedAndNotified() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        AppSettings.getInstance(app).setNetworkProtectStatus(true);
        // 3 MB per tick at cached importance, well over the limit.
        app("com.video.x", "Video X", 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 3 * 1024 * 1024);

        tickTwice();

        assertTrue(activityManager.isPackageForceStopped("com.video.x"));
        CleanedAppInfo record = session().getCleanedAppInfoDao().load("com.video.x");
        assertEquals(1, record.getCleanTimes());
        // The speed is recorded in bytes per second over the ten-second tick: 3 * 1024 * 1024 / 10
        // = 314572.
        assertEquals(3 * 1024 * 1024 / 10, (long) record.getMaxDownloadSpeed());
        // The speed-protection notice is posted under id 14, and its remote layout is inflated to
        // read the title.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(14);
        View view = notification.contentView.apply(app, null);
        assertEquals(app.getString(R.string.speed_protect_stopped, "Video X"), ((TextView) view.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals(CleanHistoryActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void protectionKeepsTheProtectedTheWhiteListedTheVisibleAndTheSlowAndCountsRepeats() {
        int cached = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        app("com.video.x", "Video X", 10050, cached, 3 * 1024 * 1024);
        app("com.spotify.music", "Music", 10051, cached, 2 * 1024 * 1024);
        app("com.whatsapp", "Chat", 10052, cached, 3 * 1024 * 1024);
        app("com.kept.white", "Kept", 10053, cached, 3 * 1024 * 1024);
        // Foreground importance keeps com.front running, though it downloads as much as
        // com.video.x.
        app("com.front", "Front", 10054, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 3 * 1024 * 1024);
        // 1000 KB per tick is 102400 bytes a second, which is below the limit.
        app("com.slow", "Slow", 10055, cached, 1000 * 1024);
        WhiteListEntry white = new WhiteListEntry();
        white.setPackagsname("com.kept.white");
        // A white-list entry with type 204 keeps com.kept.white running.
        white.setType(204);
        white.setDescription("");
        white.setTimestamp(0L);
        session().getWhiteListDao().insert(white);

        // The first round runs with protection still off, so nothing is stopped or recorded.
        tickTwice();
        assertFalse(activityManager.isPackageForceStopped("com.video.x"));
        assertEquals(0, session().getCleanedAppInfoDao().count());

        AppSettings.getInstance(app).setNetworkProtectStatus(true);
        tickTwice();
        List<String> stopped = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (activityManager.isPackageForceStopped(process.processName)) {
                stopped.add(process.processName);
            }
        }
        // com.whatsapp matches com.video.x in speed and importance, yet it is kept without any
        // white-list entry.
        assertEquals(Arrays.asList("com.video.x", "com.spotify.music"), stopped);
        assertEquals(2, session().getCleanedAppInfoDao().count());
        // Only com.spotify.music is also written to the gray list, with one stop and not yet read.
        CleanGrayAppInfo gray = session().getCleanGrayAppInfoDao().load("com.spotify.music");
        assertEquals(1, gray.getCleanTimes());
        assertFalse(gray.getAlreadyRead());
        assertEquals(1, session().getCleanGrayAppInfoDao().count());

        // The per-tick download, the third fed value, drops to 512 KB (52428 bytes a second), so
        // this round leaves the app alone.
        ShadowUidTrafficStats.traffic.get(10051)[2] = 512 * 1024;
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        NetworkBlocker.getInstance(app).doNetworkBlock();
        // At 4 MB a tick it is stopped again: its stop count rises to 2 and its peak to 4 * 1024 *
        // 1024 / 10 = 419430.
        ShadowUidTrafficStats.traffic.get(10051)[2] = 4 * 1024 * 1024;
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        NetworkBlocker.getInstance(app).doNetworkBlock();
        CleanedAppInfo music = session().getCleanedAppInfoDao().load("com.spotify.music");
        assertEquals(2, music.getCleanTimes());
        assertEquals(4 * 1024 * 1024 / 10, (long) music.getMaxDownloadSpeed());
        assertEquals(2, session().getCleanGrayAppInfoDao().load("com.spotify.music").getCleanTimes());
    }

    private void tickTwice() {
        // The rate comes from two readings, so the blocker runs twice with ten seconds of looper
        // time between them; the last idle lets the work it posted finish.
        NetworkBlocker.getInstance(app).doNetworkBlock();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        NetworkBlocker.getInstance(app).doNetworkBlock();
        ShadowLooper.idleMainLooper();
    }

    /** An installed app whose process runs with the importance given and downloads bytesPerTick. */
    private void app(String pkg, String label, int uid, int importance, long bytesPerTick) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, uid, new String[]{pkg});
        process.uid = uid;
        process.importance = importance;
        processes.add(process);
        activityManager.setProcesses(processes);
        // Only the third value is non-zero, and tests later change it through traffic.get(uid)[2].
        ShadowUidTrafficStats.feed(uid, 0, 0, bytesPerTick);
    }

    private DaoSession session() {
        return DaoManager.createDaoSession(app, true);
    }
}
