/*
 * Lists enabling, enabled, disabling, disabled and unknown states, with no behaviour attached.
 */
package com.master.smartwifi.lockscreen;

enum ConnectionState {
    ENABLING, ENABLED, DISABLING, DISABLED, UNKNOWN
}
