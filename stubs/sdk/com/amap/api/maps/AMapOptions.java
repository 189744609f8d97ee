// Stand-in for the AMap 3D map SDK (com.amap.api.maps): start options of a map (gestures, camera).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stores gesture switches and camera without getters, unlike the SDK class.
 */
public class AMapOptions {
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;
    private CameraPosition camera;

    public AMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        return this;
    }

    public AMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition position) {
        camera = position;
        return this;
    }
}
