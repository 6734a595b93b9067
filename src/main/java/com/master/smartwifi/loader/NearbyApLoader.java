/*
 * Runnable that fetches the Wi-Fi spots near a map location through WifiDataService and hands the
 * list to a Handler as a Message carrying the caller's what code. Delivery is delayed so that at
 * least three seconds pass from the start of the fetch.
 */
package com.master.smartwifi.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.master.smartwifi.ads.WifiDataService;
import com.master.smartwifi.beans.WifiSpot;

import java.util.ArrayList;

/**
 *
 *加载附近WiFi信息Loader 
 */
public final class NearbyApLoader implements Runnable {
    private Context context;
    private LatLng location;
    private Handler handler;
    private int what;

    public NearbyApLoader(LatLng location, Context context, Handler handler, int what) {
        this.location = location;
        this.context = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        ArrayList<WifiSpot> aps = WifiDataService.getInstance(this.context).getNearByMapApList(this.context, this.location.latitude, this.location.longitude);
        long elapsed = System.currentTimeMillis() - startTime;
        // Pads to a 3000 ms floor: a 1200 ms fetch is delivered 1800 ms later, and a 3500 ms fetch
        // is delivered at once.
        long delay = elapsed >= 3000L ? 0L : 3000L - elapsed;
        Message msg = new Message();
        msg.obj = aps;
        msg.what = this.what;
        this.handler.sendMessageDelayed(msg, delay);
    }
}
