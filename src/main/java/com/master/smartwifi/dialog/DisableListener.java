/*
 * Callback that ScreenLockDisableDialog runs after its OK button dismisses it.
 */
package com.master.smartwifi.dialog;

public interface DisableListener
{
    void doDisable();
}
