/*
 * Single-method callback that the notification page calls when its action-bar back button is
 * tapped.
 */
package com.master.smartwifi.lockscreen;

public interface BackNavigator {
    void goBack();
}
