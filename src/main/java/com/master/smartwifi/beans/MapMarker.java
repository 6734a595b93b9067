/*
 * Map marker at one latitude and longitude carrying a message and a security level string.
 * Implementing ClusterItem lets the Maps utility clustering code group markers through
 * getPosition.
 */
package com.master.smartwifi.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class MapMarker implements ClusterItem {
    /**
     * Built once in the constructor; getmLatLng and getPosition return this same LatLng object.
     */
    private final LatLng position;
    private String msg;
    private String securitylevel;

    public MapMarker(double lat, double lng, String msg, String securitylevel) {
        this.position = new LatLng(lat, lng);
        this.msg = msg;
        this.securitylevel = securitylevel;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final LatLng getmLatLng() {
        return this.position;
    }

    @Override
    public final LatLng getPosition() {
        return this.position;
    }

    public final String getSecuritylevel() {
        return this.securitylevel;
    }
}
