// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a camera move, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    /** The camera after this move from current: a bounds move centres on the box. */
    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return current == null ? new CameraPosition(centre, 10, 0, 0)
                : new CameraPosition(centre, current.zoom, current.tilt, current.bearing);
    }
}
