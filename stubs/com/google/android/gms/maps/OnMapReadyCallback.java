// Stand-in for the Google Maps SDK (not the real SDK): told when a map view's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
