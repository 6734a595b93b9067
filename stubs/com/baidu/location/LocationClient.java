// Stand-in for the Baidu location SDK's client (not the real SDK): it reports the location that the
// system property "stubs.location" gives ("lat,lng[,city[,district[,street[,country]]]]"), or
// fails unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Coordinates are taken as the caller's coordinate type has them (BD-09 here); with the property
// unset each result is a failure (locType 167). start() gives a result on the main looper, then one
// every scan span (when 1000 ms or more) until stop().
public final class LocationClient {
    // The result types the app tells apart: a network fix, and a failed location.
    private static final int LOC_TYPE_FIX = 161;
    private static final int LOC_TYPE_FAILED = 167;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation currentLocation() {
        String setting = System.getProperty("stubs.location");
        if (setting == null) {
            return new BDLocation(LOC_TYPE_FAILED, 0, 0, new Address(null, null, null, null));
        }
        String[] parts = setting.split(",", 6);
        return new BDLocation(LOC_TYPE_FIX,
                Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                new Address(part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5)));
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }
}
