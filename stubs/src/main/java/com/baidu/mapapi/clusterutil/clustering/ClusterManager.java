// Stand-in for the Baidu map SDK's marker clustering (com.baidu.mapapi.clusterutil.clustering.
// ClusterManager). cluster() groups the items by a grid of about 100 pixels of a 256-pixel tile
// at the map's zoom, puts one marker on the map for each group, and reclusters when the zoom
// changes. A click on a marker of several items goes to the cluster listener, on a single item's
// marker to the item listener.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final Map<Marker, Cluster<T>> clusters = new LinkedHashMap<Marker, Cluster<T>>();
    private float clusteredZoom = -1;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    /**
     * The context argument is ignored here, while the library's ClusterManager uses it to build
     * the renderer that draws the markers.
     */
    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * Clusters at once on the calling thread and replaces the markers before returning, where the
     * library's cluster() does the clustering in a background task and updates the markers
     * afterwards.
     */
    public void cluster() {
        for (Marker marker : clusters.keySet()) {
            marker.remove();
        }
        clusters.clear();
        clusteredZoom = map.getMapStatus().zoom;
        double cell = 360.0 / Math.pow(2, clusteredZoom) * 100 / 256;
        Map<String, GridCluster<T>> cells = new LinkedHashMap<String, GridCluster<T>>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = Math.floor(p.latitude / cell) + "," + Math.floor(p.longitude / cell);
            GridCluster<T> c = cells.get(key);
            if (c == null) {
                c = new GridCluster<T>();
                cells.put(key, c);
            }
            c.items.add(item);
        }
        for (GridCluster<T> c : cells.values()) {
            clusters.put(map.addMarker(c.getPosition()), c);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (clusteredZoom >= 0 && status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = clusters.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() > 1) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return clusterItemClickListener != null
                && clusterItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
    }

    private static class GridCluster<T extends ClusterItem> implements Cluster<T> {

        final List<T> items = new ArrayList<T>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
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
