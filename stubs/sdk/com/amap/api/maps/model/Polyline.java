// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): a line kept by the stand-in map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Object> owner;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline; owner is the map's overlay list. */
    public Polyline(Collection<Object> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.points);
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
