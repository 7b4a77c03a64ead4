// Stand-in for android-maps-utils' ClusterManager: keeps the items, groups those that fall in
// the same grid cell at the map's current zoom (a cell is about 100 dp of a 256 dp world tile)
// and has the renderer put one marker per lone item or group on the stand-in map. Set as the
// map's camera, marker and info window listener, it re-clusters when the zoom changes and
// passes clicks on its markers to the app's cluster and item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.markerManager = new MarkerManager(map);
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    /** The collection holding the markers of lone items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The collection holding the markers of groups. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /**
     * Clears the old renderer's markers but does not group again, unlike the library, which calls
     * cluster() after swapping renderers; here the new renderer shows nothing until cluster() runs
     * or the zoom changes.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.render(new ArrayList<>());
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's current zoom and redraws their markers. */
    public void cluster() {
        // Groups at once on the calling thread into fixed latitude/longitude cells, while the
        // library groups by distance around items on a background thread before rendering.
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = 360.0 / Math.pow(2, clusteredZoom) * (100.0 / 256.0);
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = (long) Math.floor(p.latitude / cell) + ":" + (long) Math.floor(p.longitude / cell);
            StaticCluster<T> group = cells.get(key);
            if (group == null) cells.put(key, group = new StaticCluster<>());
            group.items.add(item);
        }
        renderer.render(new ArrayList<Cluster<T>>(cells.values()));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final ArrayList<T> items = new ArrayList<>();

        /**
         * Averages the items' coordinates on every call, whereas the library's StaticCluster keeps
         * a fixed position given when it is created.
         */
        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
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
}
