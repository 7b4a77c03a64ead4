// Stand-in for android-maps-utils' Cluster: a group of items drawn as one marker. getItems()
// returns the group's own ArrayList (the app casts it to List and ArrayList).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
