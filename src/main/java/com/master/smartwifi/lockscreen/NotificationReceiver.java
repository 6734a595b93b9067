/*
 * BroadcastReceiver owned by LockNotificationFragment that copies the monitor service's static
 * notification list into the fragment's notifications and notificationIds lists. It rebuilds in
 * two cases: when the host activity is on page index 2, or when the service's ids no longer match
 * the ones last shown. After a rebuild it refreshes the adapter and the host's notification count.
 * Any exception ends the update silently.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.FragmentActivity;

import com.master.smartwifi.beans.NotificationInfo2;
import com.master.smartwifi.activity.BaseFragmentActivity;
import com.master.smartwifi.service.NotificationMonitorService;

final class NotificationReceiver extends BroadcastReceiver {
    final LockNotificationFragment fragment;

    NotificationReceiver(LockNotificationFragment lockNotificationFragment) {
        this.fragment = lockNotificationFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            boolean isActivityResumed = false;
            try {
                Activity activity = fragment.getActivity();
                // The flag is true only when the host is a BaseFragmentActivity whose current
                // index is 2. In that case the lists are always rebuilt.
                if (!(activity == null || activity.isFinishing() || !(activity instanceof BaseFragmentActivity) || ((BaseFragmentActivity) activity).getCurrentIndex() != 2)) {
                    isActivityResumed = true;
                }
                // Rebuild the list when the page is current or the monitored ids differ from the shown ones
                boolean initData = false;
                if (!isActivityResumed) {
                    if (fragment.notificationIds.size() > 0) {
                        // A size mismatch, or a shown id the service no longer holds, forces a
                        // rebuild. For example, shown [5, 7] against service [5, 9] misses 7.
                        if (NotificationMonitorService.notificationIds.size() != fragment.notificationIds.size()) {
                            initData = true;
                        } else {
                            for (int i = 0; i < fragment.notificationIds.size(); i++) {
                                if (!NotificationMonitorService.notificationIds.contains(fragment.notificationIds.get(i))) {
                                    initData = true;
                                    break;
                                }
                            }
                        }
                    } else if (NotificationMonitorService.notificationIds.size() > 0) {
                        initData = true;
                    }
                }
                if (initData || isActivityResumed) {
                    // Both lists are cleared in place because the adapter holds the notifications
                    // list itself.
                    fragment.notifications.clear();
                    fragment.notificationIds.clear();
                    for (int i = 0; i < NotificationMonitorService.notifications.size(); i++) {
                        StatusBarNotification statusBarNotification = NotificationMonitorService.notifications.get(i);
                        if (statusBarNotification != null) {
                            NotificationInfo2 notificationInfo = new NotificationInfo2();
                            notificationInfo.setNotificationTitle(statusBarNotification.getNotification().extras.getString(Notification.EXTRA_TITLE));
                            // String.valueOf turns a missing text into the string "null".
                            notificationInfo.setNotificationContent(String.valueOf(statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
                            notificationInfo.setPackageName(statusBarNotification.getPackageName());
                            Object notificationLargeIcon = statusBarNotification.getNotification().extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                            // Only a Bitmap large icon is copied. Any other type leaves the icon
                            // unset.
                            if (notificationLargeIcon instanceof Bitmap) {
                                notificationInfo.setNotificationIcon((Bitmap) notificationLargeIcon);
                            }
                            notificationInfo.setIsClearable(statusBarNotification.isClearable());
                            notificationInfo.setPendingIntent(statusBarNotification.getNotification().contentIntent);
                            notificationInfo.setNotification(statusBarNotification);
                            notificationInfo.setTag(statusBarNotification.getTag());
                            notificationInfo.setId(statusBarNotification.getId());
                            // getKey exists only from API 20, hence the check against 19.
                            if (Build.VERSION.SDK_INT > 19) {
                                notificationInfo.setKey(statusBarNotification.getKey());
                            }
                            // Each id is appended alongside its item, so both lists keep the same
                            // length and order.
                            fragment.notificationIds.add(Integer.valueOf(notificationInfo.getId()));
                            fragment.notifications.add(notificationInfo);
                        }
                    }
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    FragmentActivity activity2 = fragment.getActivity();
                    if (activity2 != null && (activity2 instanceof BaseFragmentActivity)) {
                        ((BaseFragmentActivity) activity2).setNotifiCount(fragment.notifications.size());
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
