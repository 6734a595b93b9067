/*
 * Holds the child views of one clean-history row, so the adapter can rebind the row without
 * looking the views up again.
 */
package com.master.smartwifi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CleanHistoryHolder {
	ImageView icon;
	TextView name;
	TextView speed;
	TextView dataUsage;
	TextView blockTimes;
	TextView ignoreText;
	final CleanHistoryAdapter adapter;

	CleanHistoryHolder(CleanHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
