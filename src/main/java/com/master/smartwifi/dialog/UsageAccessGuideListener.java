/*
 * Receives the OK press from UsageAccessGuideDialog before the dialog dismisses.
 */
package com.master.smartwifi.dialog;

public abstract interface UsageAccessGuideListener
{
    public abstract void opensystemsting();
}
