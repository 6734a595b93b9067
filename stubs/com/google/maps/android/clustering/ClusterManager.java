// Stand-in for the Google Maps clustering utility's manager (not the real library): it groups items
// into clusters for its renderer and hands marker taps on to its listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final double CELL_DEGREES = 0.01;

    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    // Groups the items by cells of 0.01 degrees (about a kilometre) and renders them at once.
    public void cluster() {
        Map<String, GroupCluster<T>> cells = new LinkedHashMap<String, GroupCluster<T>>();
        for (T item : items) {
            LatLng p = item.getPosition();
            // The library groups items by on-screen distance at the current zoom and clusters off
            // the calling thread. This stub uses fixed cells whatever the zoom and renders before
            // returning.
            String cell = Math.floor(p.latitude / CELL_DEGREES) + ":" + Math.floor(p.longitude / CELL_DEGREES);
            GroupCluster<T> group = cells.get(cell);
            if (group == null) {
                group = new GroupCluster<T>();
                cells.put(cell, group);
            }
            group.items.add(item);
        }
        renderer.render(new ArrayList<Cluster<T>>(cells.values()));
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null
                && clusterItemClickListener.onClusterItemClick(item);
    }

    // The items of one cell; its position is their average.
    private static final class GroupCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<T>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The library's distance-based clusters sit at one item's position, not at the average
            // of their items.
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }
}
