package com.master.smartwifi.lockscreen;

/**
 * Single-method callback contract for a request to go to the notification view.
 */
public interface NotificationNavigator {
    void gotoNotification();
}
