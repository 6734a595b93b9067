/*
 * Describes one Wi-Fi hotspot for a map or list: SSID, latitude, longitude, distance and a
 * security level kept as a string. Coordinates and distance start at 0.0 and the security level at
 * "2" until a setter replaces them.
 */
package com.master.smartwifi.beans;

public final class WifiSpot {
    private String ssid;
    private double lati = 0.0;
    private double longi = 0.0;
    private double distance;
    private String securityLevel;

    public WifiSpot() {
        this.distance = 0.0;
        // The level is stored as text, so callers compare it as a string rather than a number.
        this.securityLevel = "2";
    }

    public final double getLati() {
        return this.lati;
    }

    public final double getLongi() {
        return this.longi;
    }

    public final String getSecurityLevel() {
        return this.securityLevel;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final void setDistance(Double distance) {
        // The boxed Double is unboxed, so passing null throws NullPointerException.
        this.distance = distance.doubleValue();
    }

    public final void setLati(double lati) {
        this.lati = lati;
    }

    public final void setLongi(double longi) {
        this.longi = longi;
    }

    public final void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
