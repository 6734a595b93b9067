/*
 * Receives the OK press from StatisticsGuideDialog before the dialog dismisses.
 */
package com.master.smartwifi.dialog;

public abstract interface StatisticsGuideListener
{
    public abstract void opensystemsting();
}
