/*
 * Notified by ProtectDialog with the protection state it just saved.
 */
package com.master.smartwifi.dialog;

public interface ProtectListener {
    void onProtectChanged(boolean protectOn);
}
