/*
 * Uploads one notification-click statistic off the main thread. BaseActivity.onResume creates it
 * with the NOTIFICATION_FLAG value and starts it on a new thread.
 */
package com.master.smartwifi.activity;

import com.master.smartwifi.util.DataUploader;

final class NotificationClickRunnable implements Runnable {
    final BaseActivity activity;
    final String notificationType;

    NotificationClickRunnable(BaseActivity baseActivity, String notificationType) {
        this.activity = baseActivity;
        this.notificationType = notificationType;
    }

    @Override
    public final void run() {
        DataUploader.statisticsNotificationClick(this.notificationType, this.activity);
    }
}
