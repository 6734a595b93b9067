/*
 * Caches one process-info row's views; ProcessInfoAdapter fills it once per inflated row and keeps
 * it as the row's tag.
 */
package com.master.smartwifi.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ProcessInfoViewHolder {
	ImageView iconView;
	final ProcessInfoAdapter owner;
	Button actionButton;
	TextView cpuView;
	TextView memView;
	TextView titleView;

	ProcessInfoViewHolder(ProcessInfoAdapter processInfoAdapter) {
		owner = processInfoAdapter;
	}
}
