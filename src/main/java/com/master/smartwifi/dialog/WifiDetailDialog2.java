/*
 * Shows one map marker's message, an icon chosen by its security level, and its distance from
 * MapActivity.currentLocation. The distance uses a flat-earth approximation of metres per degree.
 * If either point is missing, or any of its coordinates is exactly 0, a no-distance text is shown
 * instead. Short distances are shown in whole metres, longer ones in kilometres with two decimals.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.MapActivity;
import com.master.smartwifi.beans.MapMarker;

import java.text.DecimalFormat;

public final class WifiDetailDialog2 extends BaseDialog {

    Context context;

    MapMarker wifi;

    public WifiDetailDialog2(Context context, MapMarker mapMarker) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.wifi = mapMarker;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String msg = this.wifi.getMsg();
        setContentView(R.layout.dialog_map_detail);
        TextView textView = findViewById(R.id.wifi_name);
        TextView distanceView = findViewById(R.id.wifi_distance);
        ImageView imageView = findViewById(R.id.img_type);
        // Security level "0" shows the open icon; any other value shows the free icon.
        if (this.wifi.getSecuritylevel().equals("0")) {
            imageView.setImageResource(R.drawable.wifi_open);
        } else {
            imageView.setImageResource(R.drawable.wifi_free);
        }
        textView.setText(msg);
        LatLng latLng = this.wifi.getmLatLng();
        Location location = MapActivity.currentLocation;
        // A coordinate of exactly 0 is treated as unknown, like a missing point.
        if (latLng == null || latLng.latitude == 0.0d || latLng.longitude == 0.0d || location == null || location.getLongitude() == 0.0d || location.getLatitude() == 0.0d) {
            distanceView.setText(this.context.getString(R.string.compute_dist_none));
            return;
        }
        // rough distance in metres, taking about 111 km per degree
        double latitude = location.getLatitude() - latLng.latitude;
        double longitude = location.getLongitude() - latLng.longitude;
        double latitudeMeters = 111.0d * latitude * 1000.0d;
        // A degree of longitude shrinks with the cosine of the latitude.
        double longitudeMeters = 111.0d * longitude * 1000.0d * Math.cos(Math.toRadians(location.getLatitude()));
        // E.g. a 0.001° latitude difference is 111 m and a 0.001° longitude difference at 60°
        // latitude is 55.5 m, so the distance is about 124.1 m.
        double sqrt = Math.sqrt(longitudeMeters * longitudeMeters + latitudeMeters * latitudeMeters);
        // Below 999 m the value plus 1 is shown in whole metres (124.1 gives "125 m"); from 999 m
        // up to 1000 km it is shown in km with two decimals (12340 gives "12.34km"); 1000 km or
        // more, and exactly 0, give "> 1000 km".
        distanceView.setText(0.0d < sqrt && sqrt < 999.0d ? new DecimalFormat("#").format(sqrt + 1.0d) + " m" : sqrt >= 999.0d && sqrt < 1000000.0d ? new DecimalFormat("##0.00").format(sqrt / 1000.0d) + "km" : "> 1000 km");
    }
}
