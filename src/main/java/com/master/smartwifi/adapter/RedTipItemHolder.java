/*
 * Holds the child views of one GrayListAdapter row, including a red-tip font icon, so the row can
 * be rebound without looking the views up again.
 */
package com.master.smartwifi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.view.RedTipFontIconView;

final class RedTipItemHolder {

	ImageView icon;
	TextView name;
	TextView speed;
	TextView dataUsage;
	TextView blockTimes;
	TextView ignoreText;
	RedTipFontIconView redTipIcon;
	final GrayListAdapter adapter;

	RedTipItemHolder(GrayListAdapter adapter) {
		this.adapter = adapter;
	}
}
