/*
 * Wraps the inflated Wi-Fi header layout and keeps references to its child views, which are looked
 * up once in the constructor. The header switches between two panels that are never visible
 * together. The status panel shows a plain title and is set by setTitleStateContent. The detail
 * panel shows the connected network's name, safety result and speed, and is filled by
 * setTitleStateDetail. The check button plays its animation while a check runs, and a tap on the
 * detail panel is passed on to the hosting MainActivity.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.view.CheckSafeView;
import com.master.smartwifi.view.FontIconView;

/**
 * <链接Wifi> 列表头
 */

public final class WifiHeaderView {
    View statusLayout;
    TextView titleText;
    View detailLayout;
    TextView wifiNameText;
    TextView wifiStateText;
    TextView safeCheckTitle;
    FontIconView safeIcon;
    TextView speedCheckTitle;
    CheckSafeView checkSafeView;
    TextView oneKeyQueryText;
    public View bigFindView;
    public final View root;
    final Context context;

    public WifiHeaderView(Context context) {
        this.context = context;
        // Inflating with a null parent means the root's XML layout params are not applied until a
        // caller attaches the view.
        root = LayoutInflater.from(context).inflate(R.layout.header_wifi_connect, null);
        statusLayout = root.findViewById(R.id.status_layout);
        titleText = (TextView) root.findViewById(R.id.wifi_state_title);
        detailLayout = root.findViewById(R.id.status_detail_layout);
        wifiNameText = (TextView) root.findViewById(R.id.wifi_name_text);
        wifiStateText = (TextView) root.findViewById(R.id.wifi_state_text);
        safeCheckTitle = (TextView) root.findViewById(R.id.title_safe_check);
        safeIcon = (FontIconView) root.findViewById(R.id.header_safe_icon);
        speedCheckTitle = (TextView) root.findViewById(R.id.title_speed_check);
        bigFindView = root.findViewById(R.id.wifikey_find_big_view);
        checkSafeView = (CheckSafeView) root.findViewById(R.id.wifikey_find_view);
        oneKeyQueryText = (TextView) root.findViewById(R.id.one_key_query_text);
        // Starts in the idle state: the one-key query prompt is hidden and the check animation is
        // stopped.
        oneKeyQueryText.setVisibility(View.GONE);
        checkSafeView.stopDuang();
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The context is cast to MainActivity, so a header built with any other context
                // throws ClassCastException on tap.
                if (WifiHeaderView.this.context != null) {
                    ((MainActivity) WifiHeaderView.this.context).onWifiConnectTouched();
                }
            }
        });
    }

    public final void setOnSearchViewClick(View.OnClickListener onLick) {
        checkSafeView.setOnClickListener(onLick);
    }

    /**
     * While a check is running, the button is disabled so it cannot be pressed again and its
     * animation runs. Passing false re-enables the button and stops the animation.
     */
    public final void setSearchBtnStyle(boolean detecting) {
        if (!detecting) {
            checkSafeView.setEnabled(true);
            checkSafeView.stopDuang();
        } else {
            checkSafeView.setEnabled(false);
            checkSafeView.duang();
        }
    }

    /**
     * Always shows the status panel and hides the detail panel. noWifi only decides whether the
     * one-key query prompt appears under the title.
     */
    public final void setTitleStateContent(String title, boolean noWifi) {
        if (!noWifi) {
            oneKeyQueryText.setVisibility(View.GONE);
        } else {
            oneKeyQueryText.setVisibility(View.VISIBLE);
        }
        statusLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        titleText.setText(title);
    }

    public final void setTitleStateDetail(WifiInfo2 wifiInfo) {
        String state;
        // A null info does nothing, so whichever panel was visible before stays as it was.
        if (wifiInfo != null) {
            detailLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            String ssid = WifiHelper.convertValidString(wifiInfo.getSsid());
            String safeType = "N/A";
            String speedTip = "N/A";
            // Safety codes 1 to 5 map to their string resources. Any other code leaves safeType as
            // "N/A".
            switch (wifiInfo.getSafeTestResult()) {
                case 1: {
                    safeType = context.getString(R.string.wifi_not_encryption);
                    break;
                }
                case 2: {
                    safeType = context.getString(R.string.dns_hijacking);
                    break;
                }
                case 3: {
                    safeType = context.getString(R.string.arp_attack);
                    break;
                }
                case 4: {
                    safeType = context.getString(R.string.ssl_hijacking);
                    break;
                }
                case 5: {
                    safeType = context.getString(R.string.wifi_safe);
                    break;
                }
            }

            // The history speed is a boxed Long compared with equals(0L), so zero keeps "N/A". For
            // example, a nonzero value becomes the speed label followed by SystemUtils.formatSpeed
            // of that value.
            if (!wifiInfo.getHistorySpeed().equals(0L)) {
                speedTip = context.getString(R.string.speed) + SystemUtils.formatSpeed(wifiInfo.getHistorySpeed());
            }

            String icon;
            int iconColor;
            // Only code 5 gets the safe shield in the main_btn color. Every other code, including
            // unknown ones, gets the attention shield in yellow.
            if (wifiInfo.getSafeTestResult() == 5) {
                icon = context.getString(R.string.icon_safe_sheild);
                iconColor = context.getResources().getColor(R.color.main_btn);
            } else {
                icon = context.getString(R.string.icon_attention_sheild);
                iconColor = context.getResources().getColor(R.color.button_yellow_color2);
            }
            state = WifiHelper.removeQuotedString(ssid);
            // convertValidString already maps placeholder SSIDs to "". In that case the detail
            // panel is still shown, but its texts keep the values from the previous call.
            if (!state.isEmpty()) {
                wifiNameText.setText(state);
                safeIcon.setText(icon);
                safeIcon.setTextColor(iconColor);
                safeCheckTitle.setText(safeType);
                speedCheckTitle.setText(speedTip);
            }
        }
    }

    /**
     * Updates only the state line inside the detail panel and does not change which panel is
     * visible.
     */
    public final void setWifiDetailNetStatus(String state) {
        wifiStateText.setText(state);
    }
}
