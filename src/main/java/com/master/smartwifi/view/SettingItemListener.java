package com.master.smartwifi.view;

/**
 * Called with the position of the setting item whose switch was tapped.
 */
public abstract interface SettingItemListener {
	public abstract void onSwitchClick(int position);
}
