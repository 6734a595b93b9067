/*
 * Keeps a filtered snapshot of the device's active notifications in two static lists and announces
 * each rebuild with an ACTION_GET_NOTIFICATION_COMPLETE broadcast. A rebuild runs on every
 * removal, and on a new posting only when listenPosted is set. The service registers a
 * NotificationActionReceiver for the list, delete and lock-screen actions in onCreate and
 * unregisters it in onDestroy, so the receiver lives exactly as long as the service.
 * deleteNotification cancels a notification by key or by its package, tag and id, depending on the
 * platform level.
 */
package com.master.smartwifi.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.master.smartwifi.ads.AppSettings;

import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * These lists are parallel: index i of notificationIds holds the id of notifications.get(i).
     * Both are cleared and refilled on every rebuild, so readers should copy them rather than keep
     * references across a broadcast.
     */
    public final static List<StatusBarNotification> notifications = new ArrayList<>();
    public final static List<Integer> notificationIds = new ArrayList<>();

    /**
     * This list is appended directly to the user's filter string, so that string must be empty or
     * end with a comma. Otherwise its last package fuses with "android", e.g. "com.x" gives
     * "com.xandroid".
     */
    private final String excludedPackages = "android," + "com.android.providers.contacts," + "com.miui.securitycenter,"+"com.miui.home";

    private NotificationActionReceiver notificationReceiver = new NotificationActionReceiver(this);
    boolean listenPosted = false;

    public NotificationMonitorService() {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // listenPosted starts false and nothing shown here sets it, so until something else does,
        // only removals refresh the lists.
        if (listenPosted) {
            sendBroadcastToMain();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendBroadcastToMain();
    }

    @Override
    public void onListenerConnected()
    {
        super.onListenerConnected();
    }

    public void deleteNotification(final String packageName, final String tag, final int id, final String key)
    {
        // Cancelling by key needs API 21. Older devices fall back to the package, tag and id form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cancelNotification(key);
        }else
        {
            cancelNotification(packageName, tag, id);
        }
    }

    @TargetApi(19)
    public void filterNotification(StatusBarNotification[] mStatusBarNotifications)
    {
        notifications.clear();
        notificationIds.clear();
        if (mStatusBarNotifications != null)
        {
            // The user-chosen packages and the fixed exclusions are matched case-insensitively
            // against each notification's package name.
            String[] filteredpackages = (AppSettings.getInstance(this).getNotificationFilterApp() + excludedPackages).split(",");
            final int length = filteredpackages.length;
            for (StatusBarNotification sbn : mStatusBarNotifications)
            {
                try
                {
                    // Notification.extras needs API 19, and notifications without a title are
                    // skipped. The per-item catch lets one malformed entry be dropped without
                    // losing the rest.
                    if (!TextUtils.isEmpty(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE)))
                    {
                        if ("android".equalsIgnoreCase(sbn.getPackageName()))
                        {
                            continue;
                        }
                        boolean shouldBeFiltered = false;
                        for (int i = 0; i < length; ++i)
                        {
                            if (filteredpackages[i].equalsIgnoreCase(sbn.getPackageName()))
                            {
                                shouldBeFiltered = true;
                                break;
                            }
                        }

                        // A notification is kept only if it has a title, is not from "android",
                        // and matches no filtered package.
                        if (!shouldBeFiltered)
                        {
                            notifications.add(sbn);
                            notificationIds.add(sbn.getId());
                        }
                    }

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return super.onBind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.master.smartwifi.ACTION_LIST_NOTIFICATION");
        filter.addAction("com.master.smartwifi.ACTION_DELETE_NOTIFICATION");
        filter.addAction("com.master.smartwifi.ACTION_SCREEN_LOCK_SHOW_STATUS");
        registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    public void sendBroadcastToMain()
    {
        try
        {
            // getActiveNotifications can throw before the listener is connected. In that case the
            // catch swallows it, no completion broadcast is sent, and the lists may already have
            // been cleared.
            filterNotification(getActiveNotifications());
            Intent retIntent = new Intent("com.master.smartwifi.ACTION_GET_NOTIFICATION_COMPLETE");
            sendBroadcast(retIntent);
        } catch (Exception e)
        {
        }
    }
}
