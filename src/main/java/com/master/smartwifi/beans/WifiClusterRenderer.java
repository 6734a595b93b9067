/*
 * Draws Wi-Fi map markers through the Maps clustering library and handles taps on them. The
 * constructor registers this renderer as both click listeners, so tapping a marker opens a detail
 * dialog and tapping a cluster zooms to fit it. Markers pick one of two drawables by security
 * level, and clusters show a bucketed count badge.
 */
package com.master.smartwifi.beans;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.master.smartwifi.R;
import com.master.smartwifi.dialog.WifiDetailDialog2;

public final class WifiClusterRenderer extends DefaultClusterRenderer<MapMarker> implements
        ClusterManager.OnClusterClickListener<MapMarker>, ClusterManager.OnClusterItemClickListener<MapMarker> {
	
	/**
	 * Bucket bounds for the cluster badge: a size between two neighbouring values shows the lower
	 * one with a plus sign.
	 */
	private final int [] clusterLevels = {0,5,10,20,30,40,50,70,80,90};
	private GoogleMap map;
	private Handler handler;
	private Context context;
	private ClusterManager<MapMarker> clusterManager;
	private IconGenerator iconGenerator;
	
	public WifiClusterRenderer(Context context, GoogleMap map,
			ClusterManager<MapMarker> clusterManager,Handler handler) {
		super(context, map, clusterManager);
		this.map=  map;
		this.context = context;
		this.handler = handler;
		this.clusterManager = clusterManager;
		iconGenerator = new IconGenerator(context);
		clusterManager.setOnClusterClickListener(this);
		clusterManager.setOnClusterItemClickListener(this);
	}

	/**
	 * Returning true marks the tap as handled, so the library's default marker behaviour does not
	 * run after the dialog opens.
	 */
	@Override
	public boolean onClusterItemClick(MapMarker arg0) {
		(new WifiDetailDialog2(context,arg0)).show();
		return true;
	}

	/**
	 * Builds bounds around every item in the cluster and animates the camera to them with 80
	 * pixels of padding. Any exception from the camera move is printed and ignored, and the tap is
	 * always reported as handled.
	 */
	@Override
	public boolean onClusterClick(Cluster<MapMarker> cluster) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (ClusterItem item : cluster.getItems()) {
			// Update the bounds to include the markers in the cluster.
			builder.include(item.getPosition());
		}

		// Get the latLngBounds
		LatLngBounds bounds = builder.build();

		// Animate camera to the bounds
		try {
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(
					bounds, 80));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onBeforeClusterItemRendered(MapMarker wifiMarker,
			MarkerOptions markerOptions) {
		// A security level of "0" selects wifi_open; any other string selects wifi_free.
		if(wifiMarker.getSecuritylevel().equals("0")){
            markerOptions.icon(BitmapDescriptorFactory
            		.fromResource(R.drawable.wifi_open));
		}else{
            markerOptions.icon(BitmapDescriptorFactory
            		.fromResource(R.drawable.wifi_free));
		}
	}



    @Override
    protected void onBeforeClusterRendered(Cluster<MapMarker> cluster, MarkerOptions markerOptions){
		View clusterView = View.inflate(context,R.layout.cluster,null);
		TextView  numTextView = (TextView)clusterView.findViewById(R.id.num);
        int realClusterSize = cluster.getSize();
        String clusterSize=null;
		// For a cluster of 37 the pair 30 and 40 matches and the badge reads "30+"; a cluster of 3
		// reads "0+".
		for(int i=0; i<clusterLevels.length-1; i++){
			if(realClusterSize>=clusterLevels[i] && realClusterSize <clusterLevels[i+1] ){
				clusterSize = String.valueOf(clusterLevels[i])  + "+";
				break;
			}
		}
        // Sizes of 90 or more match no pair, so the exact count is shown, such as "95".
        if(clusterSize == null){
            clusterSize = String.valueOf(cluster.getSize());
        }
		numTextView.setText(clusterSize);
		iconGenerator.setBackground(context.getResources().getDrawable(R.drawable.wifis));
		iconGenerator.setContentView(clusterView);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
	}
   

}
