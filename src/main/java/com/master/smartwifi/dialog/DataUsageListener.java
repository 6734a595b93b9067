/*
 * Called by the data usage guide dialog when OK is pressed with a SIM ready.
 */
package com.master.smartwifi.dialog;

public interface DataUsageListener {
	public void openDataUsage();
}
