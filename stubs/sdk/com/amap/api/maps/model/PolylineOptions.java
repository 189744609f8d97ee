// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): what a new line holds.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps points and style; the SDK also offers add, getPoints and zIndex.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    BitmapDescriptor texture;
    float width = 10;
    int color;

    public PolylineOptions addAll(Iterable<LatLng> ps) {
        for (LatLng p : ps) {
            points.add(p);
        }
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
