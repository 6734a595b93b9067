/*
 * Shows a toast at the top of the screen that offers a one-tap connection to a network. setData
 * stores the network and puts its name into the text. A click on the connect button opens the main
 * screen with the network attached, logs an analytics event and hides the toast. fillWifiInfoBean
 * turns a scan result into the network bean that the toast uses.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.BaseActivity;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.util.WifiHelper;

public final class AutoKeyToastView extends WindowToast implements View.OnClickListener {

    private WifiInfo2 wifiInfo;
    /**
     * This is a separate context, used only to open and close the analytics session.
     */
    private Context flurryContext;
    private TextView freeWifiText;

    public AutoKeyToastView(Context context, Context flurryContext) {
        super(context);
        this.flurryContext = flurryContext;
        // The layout is inflated with no parent, so it is not attached to anything here.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_link_toast, null);
        freeWifiText = (TextView) contentView.findViewById(R.id.tv_free_wifi);
        contentView.findViewById(R.id.btn_oneclick_connect).setOnClickListener(this);
        setDuration(10000);
        gravity = Gravity.TOP;
    }

    public final void setData(WifiInfo2 wifiInfo) {
        this.wifiInfo = wifiInfo;
        String ssid = WifiHelper.removeQuotedAndValidString(wifiInfo.getSsid());
        freeWifiText.setText(context.getString(R.string.free_wifi_toast, ssid));
    }

    @Override
    protected final void init(Context context) {
        super.init(context);
        layoutParams.windowAnimations = R.style.WifiToastAnim;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_oneclick_connect:
                // Clicks that come before setData are ignored, because no network has been stored
                // yet.
                if (wifiInfo != null) {
                    intent = BaseActivity.getMainActiveIntent();
                    // Without an existing main intent a new one is built.
                    if (intent == null) {
                        intent = ActivityNavigator.getMainIntent(context, 0, true);
                    } else {
                        // A reused intent is pointed at fragment 0, the same index a newly built
                        // intent gets.
                        intent.putExtra("fragment_index", 0);
                    }
                    // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("oneClickConnect", true);
                    intent.putExtra("wifiInfoBean", wifiInfo);
                    context.startActivity(intent);
                    // A session is opened and closed around this one event so that it is recorded
                    // against flurryContext.
                    FlurryAgent.onStartSession(flurryContext);
                    FlurryAgent.logEvent("一键连接Toast——点击");
                    FlurryAgent.onEndSession(flurryContext);
                    hide();
                }
                break;
        }
    }

    /**
     * Returns null for a null scan result and otherwise copies the SSID, BSSID, level and
     * capabilities into a new bean.
     */
    public static WifiInfo2 fillWifiInfoBean(ScanResult scanResult) {
        if (scanResult == null) {
            return null;
        }
        WifiInfo2 toastWifiInfo = new WifiInfo2();
        // Type is 2 when the capability string names WEP or WPA and 1 otherwise. For example,
        // "[WPA2-PSK-CCMP][ESS]" contains "WPA", so it gets type 2.
        if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA")) {
            toastWifiInfo.setType(2);
        } else {
            toastWifiInfo.setType(1);
        }
        toastWifiInfo.setSsid(scanResult.SSID);
        toastWifiInfo.setBssid(scanResult.BSSID);
        toastWifiInfo.setLevel(scanResult.level);
        toastWifiInfo.setCapability(scanResult.capabilities);
        // WPA is checked before WEP, so a string that names both gets mode 3. A string that names
        // neither gets mode 1.
        if (scanResult.capabilities.contains("WPA")) {
            toastWifiInfo.setEncryptionMode(3);
        } else if (scanResult.capabilities.contains("WEP")) {
            toastWifiInfo.setEncryptionMode(2);
        } else {
            toastWifiInfo.setEncryptionMode(1);
        }
        // Integer division by 2000 labels 2000 to 3999 MHz as 2.4GHZ: 2437 / 2000 is 1. 5180 /
        // 2000 is 2, which gives 5.0GHZ, and so does any other value outside that range, including
        // 0.
        if (scanResult.frequency / 2000 == 1) {
            toastWifiInfo.setFrequency("2.4GHZ");
        } else {
            toastWifiInfo.setFrequency("5.0GHZ");
        }
        return toastWifiInfo;
    }

}
