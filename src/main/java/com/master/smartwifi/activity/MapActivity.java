package com.master.smartwifi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.MapMarker;
import com.master.smartwifi.beans.WifiClusterRenderer;
import com.master.smartwifi.beans.WifiSpot;
import com.master.smartwifi.dialog.LocationDialog;
import com.master.smartwifi.dialog.MapSearchDialog;
import com.master.smartwifi.dialog.OkListener;
import com.master.smartwifi.loader.NearbyApLoader;
import com.master.smartwifi.util.CoordinateConverter;
import com.master.smartwifi.view.ActionBar;

import java.util.List;

/**
 * Map of the shared Wi-Fi around the user's last known place, one marker per access point in
 * clusters; a marker opens its detail.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Where the map is centred; WifiDetailDialog2 measures distances from it. Null until known.
     */
    public static Location currentLocation;
    private MapView mapView;
    private ClusterManager<MapMarker> clusterManager;
    private MapSearchDialog searchDialog;

    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                showSpots((List<WifiSpot>) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.map_title);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Centres on the place MainActivity stored and asks the server for the access points around
     * it; without a location permission or a place, explains how to get one.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        clusterManager = new ClusterManager<MapMarker>(this, map);
        clusterManager.setRenderer(new WifiClusterRenderer(this, map, clusterManager, handler));
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationDialog(1, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        double latitude = 0;
        double longitude = 0;
        try {
            String[] latLng = CoordinateConverter.getLatLng(this, false);
            latitude = Double.parseDouble(latLng[0]);
            longitude = Double.parseDouble(latLng[1]);
        } catch (Exception e) {
        }
        if (!CoordinateConverter.isOPen(this) || latitude == 0 && longitude == 0) {
            showLocationDialog(0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return;
        }
        currentLocation = new Location("stored");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
        LatLng here = new LatLng(latitude, longitude);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 15));
        searchDialog = new MapSearchDialog(this);
        searchDialog.show();
        new Thread(new NearbyApLoader(here, getApplicationContext(), handler, 0)).start();
    }

    private void showLocationDialog(int hintType, final Intent settings) {
        LocationDialog dialog = new LocationDialog(this, hintType);
        dialog.setOnOkListener(new OkListener() {
            @Override
            public void onOkClick() {
                startActivity(settings);
            }
        });
        dialog.show();
    }

    private void showSpots(List<WifiSpot> spots) {
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
        if (spots == null || spots.isEmpty()) {
            Toast.makeText(this, R.string.map_no_wifi, Toast.LENGTH_SHORT).show();
            return;
        }
        for (WifiSpot spot : spots) {
            clusterManager.addItem(new MapMarker(spot.getLati(), spot.getLongi(), spot.getSsid(), spot.getSecurityLevel()));
        }
        clusterManager.cluster();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        super.onDestroy();
    }
}
