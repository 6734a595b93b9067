/*
 * Caches one network-speed row's views, kept as the row's tag, so NetworkSpeedAdapter looks them
 * up only once per inflated row.
 */
package com.master.smartwifi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NetworkSpeedViewHolder {
	final NetworkSpeedAdapter owner;
	TextView ignoreView;
	ImageView iconView;
	TextView nameView;
	TextView sizeView;
	TextView uploadView;
	TextView connectCountView;

	NetworkSpeedViewHolder(NetworkSpeedAdapter networkSpeedAdapter) {
		owner = networkSpeedAdapter;
	}
}
