/*
 * Notified by the app detail dialog after an ignore-list change.
 */
package com.master.smartwifi.dialog;

public interface IgnoreClickListener {
	public void onIgnoreButtonClick();
}
