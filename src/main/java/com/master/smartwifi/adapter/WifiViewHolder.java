/*
 * Holds the name, description, signal icon, status tip, row layout and spinner of one nearby-WiFi
 * row. WifiListAdapter.getView creates one per inflated view and keeps it as the tag, so recycled
 * rows are rebound without new lookups.
 */
package com.master.smartwifi.adapter;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.smartwifi.view.RedTipFontIconView;
import com.master.smartwifi.view.WifiIconView;

/**
 * 连接要尝试连接WiFi页面的WiFi展示小ViewHolder
 */
public final class WifiViewHolder{
    final WifiListAdapter adapter;

    TextView nameText;
    TextView descriptionText;
    WifiIconView iconView;
    RedTipFontIconView tipIcon;
    LinearLayout linearLayout;
    ProgressBar progressBar;

    public WifiViewHolder(WifiListAdapter adapter) {
        this.adapter = adapter;
    }

}
