/*
 * Decides, for MainService, whether to open the quick charge screen, start
 * BoostChargingNoteActivity or post a notification. A single instance, created through
 * initInstance, registers a BatteryReceiver for battery-changed and close-system-dialog
 * broadcasts. handleCharging chooses between these from the settings, the screen state and whether
 * a home launcher is in front. showChargingNote limits how often the notification appears, using
 * times stored in AppSettings. unregister drops both the instance and the receiver.
 */
package com.master.smartwifi.ads;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BoostChargingNoteActivity;
import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.util.TopAppUtils;

import java.util.ArrayList;
import java.util.List;

public final class QuickChargeMonitor {
    private static QuickChargeMonitor instance = null;
    MainService service;
    AppSettings settings;

    /**
     * Package names of home launchers, refreshed by each handleCharging call; until the first
     * call, isHome returns false.
     */
    List<String> homePackages = null;
    boolean charging = false;
    int launchCounter = 0;

    /**
     * Registered in the constructor and removed in unregister.
     */
    private final BroadcastReceiver screenReceiver = new BatteryReceiver(this);

    private QuickChargeMonitor(MainService mainService) {
        service = mainService;
        settings = AppSettings.getInstance(mainService);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        service.registerReceiver(screenReceiver, intentFilter);
    }

    final void showChargingNote(Context context) {
        // Nothing is shown below API 11.
        if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            AppSettings instance = AppSettings.getInstance(context);
            long firsttime = instance.getFirstLaunchTime();
            long now = System.currentTimeMillis();
            // The note waits until at least a minute after first launch and then appears at most
            // once per 24 hours. A stored time of 0 means it was never shown.
            if (now - firsttime >= 60L * 1000L) {
                long lastTime = instance.getChargingNoteTime();
                now = System.currentTimeMillis();
                if ((now - lastTime >= 24L * 60L * 60L * 1000L) || (lastTime == 0L)) {
                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.drawable.notification_icon);
                    builder.setAutoCancel(true);
                    builder.setTicker(context.getResources().getString(R.string.setting_smartlock_name));
                    // The custom layout comes from PushNotifier; its title, text and button are
                    // filled from string resources.
                    RemoteViews remoteViews = PushNotifier.createRemotesViews(context);
                    remoteViews
                            .setTextViewText(R.id.tv_push_title, service.getString(R.string.setting_smartlock_name));
                    remoteViews.setTextViewText(R.id.tv_push_content,
                            service.getString(R.string.setting_smartlock_des_short));
                    remoteViews
                            .setTextViewText(R.id.btn_function, service.getString(R.string.quick_charge_notifacation_optimize));
                    builder.setContent(remoteViews);
                    Intent intent = new Intent(context, QuickChargingActivity.class);
                    intent.putExtra("from", 1);
                    // Tapping opens QuickChargingActivity with from = 1. FLAG_UPDATE_CURRENT
                    // updates the extras of an existing PendingIntent for the same request.
                    PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                    // Id 90099 is shared with cancelQuickChargeNotification, so a newer note
                    // replaces the old one and cancel removes it.
                    nm.notify(90099, builder.build());
                    FlurryAgent.logEvent("快充-弹出开启通知");
                    // Storing the time starts the next 24-hour wait.
                    instance.setChargingNoteTime(now);
                }
            }
        }
    }

    // Opens the quick charge screen or offers it through the note, depending on settings and what is on screen
    final void handleCharging(Context context) {
        boolean chargeLockActiveClose = settings.isChargeLockActiveClose();
        boolean quickChargeOn = settings.isQuickChargeOn();
        // Launchers are all packages with an activity that resolves the HOME intent, read again on
        // each call.
        List<String> launchers = new ArrayList<>();
        PackageManager packageManager = service.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            launchers.add(resolveInfo.activityInfo.packageName);
        }
        homePackages = launchers;
        boolean noteNotShowed = !settings.isChargingNoteShowed();
        boolean screenOff = QuickChargeMonitor2.isScreenOff(service);
        // && binds tighter than ||, so the note branch runs when another app is in front with the
        // screen on, or when service.isCoverOpen() is false. For example, a screen that is off
        // with the cover open goes to the branches below.
        if (!isHome() && !screenOff || !service.isCoverOpen()) {
            // The note is offered only while quick charge is off, the note has not been shown and
            // chargeLockActiveClose is false.
            if (!quickChargeOn && noteNotShowed && !chargeLockActiveClose) {
                showChargingNote(context);
            }
        } else if (quickChargeOn) {
            try {
                Intent intent = new Intent();
                // NEW_TASK is needed to start an activity from a context that is not an activity,
                // such as the service.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, QuickChargingActivity.class);
                context.startActivity(intent);
                settings.setQuickChargeShown(true);
                service.sendBroadcast(new Intent("com.master.smartwifi.ACTION_SCREEN_BOOST"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (noteNotShowed && !chargeLockActiveClose) {
            // With the screen on, BoostChargingNoteActivity is started; with it off, the
            // notification is posted instead.
            if (!screenOff) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, BoostChargingNoteActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showChargingNote(context);
            }
        }
    }

    public static void cancelQuickChargeNotification(Context context) {
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the note posted by showChargingNote; a null context is ignored.
            notificationManager.cancel(90099);
        }
    }

    public final boolean isCharging() {
        return charging;
    }

    /**
     * Returns the existing instance if there is one, so the service passed to later calls is
     * ignored until unregister clears it.
     */
    public static QuickChargeMonitor initInstance(MainService mainService) {
        if (instance != null) {
            return instance;
        }
        instance = new QuickChargeMonitor(mainService);
        return instance;
    }

    public final boolean isHome() {
        if (service != null && homePackages != null) {
            String packageName;
            // From API 21 the top app comes from TopAppUtils when UsagetatsPermissionIsBlocking
            // reports false, and otherwise from the first running process. Older versions read the
            // top activity of the most recent task.
            if (Build.VERSION.SDK_INT > 20) {
                if (!AppUsageUtils.UsagetatsPermissionIsBlocking(service.getApplicationContext())) {
                    packageName = TopAppUtils.getTopPackageName(service.getApplicationContext());
                    return packageName != null && homePackages.contains(packageName);
                } else {
                    ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> task = activityManager
                            .getRunningAppProcesses();
                    // A null process list counts as not at home.
                    return task != null && homePackages.contains(task.get(0).processName);
                }
            } else {
                ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> task = activityManager
                        .getRunningTasks(1);
                return task != null && homePackages.contains(task.get(0).topActivity.getPackageName());
            }
        }
        return false;
    }

    /**
     * Clearing the instance first lets initInstance create a new monitor. unregisterReceiver
     * throws if the receiver is not registered, and that exception is ignored.
     */
    public final void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {

        }
    }
}
