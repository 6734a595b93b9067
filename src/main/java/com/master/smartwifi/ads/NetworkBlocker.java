/*
 * Stops background apps that download too fast and keeps per-uid TCP socket counts. Each
 * doNetworkBlock call compares every running process's received bytes with the sample stored at
 * the previous call and turns the difference into bytes per second. Each package of a process that
 * is not visible and is over the limit is then stopped unless exempt, written to the greenDAO
 * tables, and named in one EventText. reloadActiveTcpConnections rebuilds the socket table on its
 * own, and getTcpConnections reads it by package.
 */
package com.master.smartwifi.ads;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.CleanHistoryActivity;
import com.master.smartwifi.database.YysDatabaseHelper;
import com.master.smartwifi.event.message.EventText;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.CleanedAppInfo;
import com.master.smartwifi.greendao.gen.CleanGrayAppInfoDao;
import com.master.smartwifi.greendao.gen.CleanedAppInfoDao;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.util.AppKiller;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.FileUtils;
import com.master.smartwifi.util.ProtectedPackages;
import com.master.smartwifi.util.TopAppUtils;
import com.master.smartwifi.util.TrafficStatsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Speed protection. MainService ticks doNetworkBlock about every 10 s: background apps whose
 * download speed since the last tick is past SPEED_LIMIT are stopped, unless ProtectedPackages or
 * the white list keeps them, and recorded for the history and gray list screens. It also keeps the
 * per-uid TCP connection counts that the speed screen shows.
 */
public final class NetworkBlocker {
    /** State codes of /proc/net/tcp. */
    public static final int STATE_ESTABLISHED = 0x01;
    /**
     * These match the hexadecimal st column of /proc/net/tcp and index the per-uid count arrays
     * directly.
     */
    public static final int STATE_LISTEN = 0x0A;
    /** Download speed, in bytes per second, past which a background app is stopped. */
    static final long SPEED_LIMIT = 100 * 1024;
    /**
     * Also the PendingIntent request code; each new protection notification replaces the previous
     * one under this id.
     */
    private static final int NOTIFICATION_ID = 14;

    /**
     * Created on first use; getInstance keeps only the application context.
     */
    private static NetworkBlocker instance;
    private final Context context;
    /** uid -> connection count per TCP state, from the last reload. */
    private volatile Map<Integer, int[]> tcpConnections = new HashMap<>();
    /** uid -> received bytes and elapsed realtime at the last tick. */
    private final Map<Integer, long[]> lastRxBytes = new HashMap<>();

    /**
     * Synchronized so that two first callers cannot each create an instance.
     */
    public static synchronized NetworkBlocker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkBlocker(context.getApplicationContext());
        }
        return instance;
    }

    private NetworkBlocker(Context context) {
        this.context = context;
    }

    /**
     * Counts the sockets of every uid by state, from /proc/net/tcp and tcp6. A table that cannot be
     * read counts nothing.
     */
    public void reloadActiveTcpConnections() {
        // A fresh map is filled and only then swapped into the volatile field, so
        // getTcpConnections never sees a half-built table.
        Map<Integer, int[]> table = new HashMap<>();
        for (String path : new String[]{"/proc/net/tcp", "/proc/net/tcp6"}) {
            // A failure reading or parsing a file abandons the rest of that file. Rows already
            // counted are kept, and the other file is still read.
            try {
                Scanner scanner = new Scanner(new String(FileUtils.readFile(path)));
                // The first line is the header; columns are sl, local, remote, st, queues, timer,
                // retransmits, uid, ...
                if (scanner.hasNextLine()) {
                    scanner.nextLine();
                }
                while (scanner.hasNextLine()) {
                    String[] cells = scanner.nextLine().trim().split("\\s+");
                    // Rows with fewer than eight columns are skipped. State is hexadecimal and uid
                    // is decimal; for example, a row with st 0A and uid 10057 adds one to
                    // table[10057][10].
                    if (cells.length > 7) {
                        int state = Integer.parseInt(cells[3], 16);
                        int uid = Integer.parseInt(cells[7]);
                        int[] counts = table.get(uid);
                        if (counts == null) {
                            counts = new int[16];
                            table.put(uid, counts);
                        }
                        // Masking with 0x0F keeps the index inside the 16-slot array whatever the
                        // state value.
                        counts[state & 0x0F]++;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        tcpConnections = table;
    }

    public int getTcpConnections(String pkg, int state) {
        try {
            // The kernel tables count by uid, so packages that share a uid share counts. An
            // unknown package, or a uid with no sockets, gives 0.
            int[] counts = tcpConnections.get(context.getPackageManager().getApplicationInfo(pkg, 0).uid);
            return counts == null ? 0 : counts[state & 0x0F];
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Does nothing while protection is off. The first tick that sees an app only takes its byte
     * count; later ticks compare against it.
     */
    public synchronized void doNetworkBlock() {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNetworkProtectEnabled(context)) {
            // Clearing the samples while protection is off means the first tick after it is turned
            // back on only records fresh counts, instead of comparing against old ones.
            lastRxBytes.clear();
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            // With no process list the tick does nothing, and the stored samples stay as they
            // were.
            return;
        }
        // The top app is read from usage stats, which protection needs and older hosts lack.
        String topPackage = Build.VERSION.SDK_INT >= 21 ? TopAppUtils.getTopPackageName(context) : null;
        // Packages that are keys of this map are never stopped.
        Map<String, String> whiteList = BoostStatistics.getWhiteListAppIgnorePg(context);
        PackageManager packageManager = context.getPackageManager();
        List<String> stoppedNames = new ArrayList<>();
        // Elapsed realtime does not jump when the wall clock is changed, so the interval used for
        // speed stays true.
        long now = SystemClock.elapsedRealtime();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            long rx = TrafficStatsUtils.getRxBytesManual(process.uid, settings.getIsSupport());
            // put returns the previous sample and stores the new one in one step. The baseline
            // therefore advances on every tick, even for processes that are then skipped.
            long[] last = lastRxBytes.put(process.uid, new long[]{rx, now});
            // Three cases are skipped. A uid seen for the first time has nothing to compare
            // against. Two samples in the same millisecond would divide by zero. A process at
            // IMPORTANCE_VISIBLE or lower, where a lower value means more important, is left
            // alone.
            if (last == null || now == last[1] || process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                continue;
            }
            // This is bytes per millisecond scaled to per second. For example, 3,072,000 bytes
            // over 10,000 ms gives 307,200 B/s, which is above SPEED_LIMIT of 102,400.
            long speed = (rx - last[0]) * 1000 / (now - last[1]);
            if (speed <= SPEED_LIMIT) {
                continue;
            }
            // Every package in the process is checked. Without pkgList, the process name is used
            // as the package name.
            for (String pkg : process.pkgList != null ? process.pkgList : new String[]{process.processName}) {
                // Exempt: this app itself, the top package, packages for which
                // ProtectedPackages.isPackageProtectable returns true, and white-list keys.
                if (pkg.equals(context.getPackageName()) || pkg.equals(topPackage)
                        || ProtectedPackages.isPackageProtectable(pkg) || whiteList.containsKey(pkg)) {
                    continue;
                }
                new AppKiller().killapp(context, pkg);
                // The stop is recorded with the process's speed and the wall-clock time, then
                // named by the app label, or by package name when the label lookup fails.
                record(pkg, speed, System.currentTimeMillis());
                try {
                    stoppedNames.add(packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    stoppedNames.add(pkg);
                }
            }
        }
        // One event covers every package stopped in this tick, with names joined like "A, B".
        if (!stoppedNames.isEmpty()) {
            EventBus.getDefault().post(new EventText(context.getString(R.string.speed_protect_stopped, TextUtils.join(", ", stoppedNames))));
        }
    }

    /**
     * Counts the stop in CLEANED_APP_INFO, and also in CLEAN_GRAY_APP_INFO, as unread, for a
     * package on the gray list.
     */
    private void record(String pkg, long speed, long now) {
        DaoSession session = DaoManager.createDaoSession(context, true);
        // With no session, the stop is not recorded.
        if (session == null) {
            return;
        }
        CleanedAppInfoDao cleanedDao = session.getCleanedAppInfoDao();
        CleanedAppInfo cleaned = cleanedDao.load(pkg);
        if (cleaned == null) {
            // A first stop starts from zero times, so the increment below makes it 1.
            cleaned = new CleanedAppInfo(pkg, 0, 0L, now);
        }
        cleaned.setCleanTimes(cleaned.getCleanTimes() + 1);
        // A null stored maximum counts as 0; the larger of it and this speed is kept.
        cleaned.setMaxDownloadSpeed(Math.max(speed, cleaned.getMaxDownloadSpeed() == null ? 0 : cleaned.getMaxDownloadSpeed()));
        cleaned.setLastBoostTime(now);
        cleanedDao.insertOrReplace(cleaned);
        // Gray-list rows are rewritten whole. Times rise by one (1 for a new row), the larger
        // speed is kept, and the last two fields are reset to 0 and false on every stop.
        if (YysDatabaseHelper.getInstance(context).grayListHaveThisPkg(pkg)) {
            CleanGrayAppInfoDao grayDao = session.getCleanGrayAppInfoDao();
            CleanGrayAppInfo gray = grayDao.load(pkg);
            long maxSpeed = gray == null || gray.getMaxDownloadSpeed() == null ? speed : Math.max(speed, gray.getMaxDownloadSpeed());
            grayDao.insertOrReplace(new CleanGrayAppInfo(pkg, gray == null ? 1 : gray.getCleanTimes() + 1, maxSpeed, now, 0, false));
        }
    }

    /**
     * Posted on the main thread through EventText; opens the protection history.
     */
    public void showProtectNotification(String text) {
        // Uses PushNotifier's single-line layout. Auto-cancel removes the notification once
        // tapped, and the tap starts CleanHistoryActivity in a new task because the context is not
        // an activity.
        RemoteViews views = PushNotifier.createRemotesViewsSingle(context);
        views.setTextViewText(R.id.tv_push_title, text);
        views.setTextViewText(R.id.btn_function, context.getString(R.string.view_protect));
        Intent intent = new Intent(context, CleanHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context).setContent(views).setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
