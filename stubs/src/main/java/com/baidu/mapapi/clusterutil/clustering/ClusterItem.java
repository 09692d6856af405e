// Stand-in for the Baidu map SDK's cluster item (com.baidu.mapapi.clusterutil.clustering.ClusterItem).
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
