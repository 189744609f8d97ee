// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): a marker kept by the stand-in map.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Object> owner;
    private volatile LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    /** Made by AMap.addMarker; owner is the map's overlay list. */
    public Marker(Collection<Object> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
