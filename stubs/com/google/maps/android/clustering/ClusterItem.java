// Stand-in for the Google Maps clustering utility (not the real library): an item placed on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
