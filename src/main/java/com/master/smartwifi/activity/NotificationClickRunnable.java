package com.master.smartwifi.activity;

import com.master.smartwifi.util.DataUploader;

/**
 * Reports a notification click off the main thread, so the upload never blocks onResume.
 */
final class NotificationClickRunnable implements Runnable {
    final BaseActivity activity;
    final String notificationType;

    NotificationClickRunnable(BaseActivity baseActivity, String str) {
        this.activity = baseActivity;
        this.notificationType = str;
    }

    @Override
    public final void run() {
        DataUploader.statisticsNotificationClick(this.notificationType, this.activity);
    }
}
