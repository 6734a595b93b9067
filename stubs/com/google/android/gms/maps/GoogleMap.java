// Stand-in for the Google Maps SDK's map (not the real SDK): it renders nothing and keeps the
// markers and camera moves it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    /**
     * Recorded like moveCamera; no animation runs and no completion callback exists here.
     */
    public void animateCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // getMarkers, getCameraUpdates and clickMarker are the stand-in's own: to see what the map was
    // given, and to tap a marker.
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<CameraUpdate> getCameraUpdates() {
        return new ArrayList<CameraUpdate>(cameraUpdates);
    }

    /**
     * With no listener or a false answer this only returns false; the real map then centres on the
     * marker and opens its info window.
     */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    // The real map calls it when the camera stops; the stand-in, which draws nothing, never does.
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    }
}
