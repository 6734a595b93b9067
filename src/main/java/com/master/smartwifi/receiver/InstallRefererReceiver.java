/*
 * Reads the install referrer that the Play Store broadcasts after installation. It stores the
 * channel and sub-channel values in AppSettings, also passes the channel to PriorityManager, and
 * then hands the same intent to the conversion-tracking InstallReceiver. Any exception stops
 * processing silently, so the forward to InstallReceiver happens only if parsing got through every
 * parameter.
 */
package com.master.smartwifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adsdk.nativeads.priority.PriorityManager;
import com.google.ads.conversiontracking.InstallReceiver;
import com.master.smartwifi.ads.AppSettings;

import java.net.URLDecoder;

public class InstallRefererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                if (intent.hasExtra("referrer")) {
                    // Decoding happens before splitting, so an encoded "&" or "=" inside a value
                    // becomes a separator. For example, "channel=abc&sub_ch=x" yields the channel
                    // "abc" and the sub-channel "x".
                    String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                    String[] params = referrer.split("&");
                    for (String param : params) {
                        // A value containing "=" is cut at its second "=", and a key with no "="
                        // makes values[1] throw, which skips everything after it, including the
                        // forward.
                        String[] values = param.split("=");
                        if (values[0].equals("utm_source")) {
                            continue;
                        } else if (values[0].equals("channel")) {
                            // The full decoded referrer is saved only when a channel parameter is
                            // present.
                            AppSettings.getInstance(context).setChannel(values[1]);
                            PriorityManager.getInstance(context.getApplicationContext()).setChannel(values[1]);
                            AppSettings.getInstance(context).setReferrer(referrer);
                        } else if (values[0].equals("sub_ch")) {
                            AppSettings.getInstance(context).setSubCh(values[1]);
                        }
                    }
                    InstallReceiver installReceiver = new InstallReceiver();
                    installReceiver.onReceive(context, intent);
                }
            }
        } catch (Exception e) {

        }
    }
}
