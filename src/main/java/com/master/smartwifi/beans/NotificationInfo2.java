/*
 * Snapshot of one status-bar notification: the posting package, title, content text, icon, tap
 * PendingIntent, whether it can be cleared, its id, tag and key, and the StatusBarNotification it
 * came from. Each value is read and written only through plain getters and setters. No setter
 * copies, checks or derives anything, so a field left unset stays null, false or 0.
 */
package com.master.smartwifi.beans;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import java.io.Serializable;

public final class NotificationInfo2 implements Serializable {
    private String packageName;
    private String notificationTitle;
    private String notificationContent;
    private Bitmap notificationIcon;
    private PendingIntent pendingIntent;
    private boolean isClearable;
    /**
     * Together with packageName and tag, this is how Android's notification APIs identify a posted
     * notification.
     */
    private int id;
    private String tag;
    private StatusBarNotification notification;
    /**
     * Android's string key for one posted notification, as used by NotificationListenerService to
     * act on it.
     */
    private String key;

    public final int getId() {
        return this.id;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getNotificationContent() {
        return this.notificationContent;
    }

    public final Bitmap getNotificationIcon() {
        return this.notificationIcon;
    }

    public final String getNotificationTitle() {
        return this.notificationTitle;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public final String getTag() {
        return this.tag;
    }

    public final boolean isClearable() {
        return this.isClearable;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIsClearable(boolean isClearable) {
        this.isClearable = isClearable;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setNotification(StatusBarNotification notification) {
        this.notification = notification;
    }

    public final void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public final void setNotificationIcon(Bitmap notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public final void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
