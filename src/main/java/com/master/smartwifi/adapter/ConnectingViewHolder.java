/*
 * Holds the text, spinner and result icon of one connecting row, so ConnectingAdapter.getView can
 * rebind a recycled view without looking them up again.
 */
package com.master.smartwifi.adapter;

import android.widget.ProgressBar;

import com.master.smartwifi.view.CustomTextView;
import com.master.smartwifi.view.FontIconView;

/**
 * 连接WiFi页面展示小ViewHolder
 */
final class ConnectingViewHolder {
    final ConnectingAdapter adapter;

    CustomTextView textView;
    ProgressBar progressBar;
    FontIconView resultIcon;

    ConnectingViewHolder(ConnectingAdapter adapter) {
        this.adapter = adapter;
    }
}
