// Stand-in for Play services' fused location provider (not the real SDK): it reports the location
// that the system property "stubs.location" gives ("lat,lng", WGS 84), or none (null) unset.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /**
     * An unconnected client gives null here, where the real API throws IllegalStateException.
     */
    public Location getLastLocation(GoogleApiClient client) {
        String setting = System.getProperty("stubs.location");
        if (setting == null || !client.isConnected()) {
            return null;
        }
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    // Delivers the current location once, later, on the main looper.
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        final Location location = getLastLocation(client);
        // At most one update is posted, whatever numUpdates asks; the real API keeps sending until
        // updates are removed.
        if (location == null || request.getNumUpdates() < 1) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }
}
