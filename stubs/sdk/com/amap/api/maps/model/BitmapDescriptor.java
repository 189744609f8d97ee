// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): a marker or line image, kept as the
// resource id or the size of the view it was made from (the stand-in map draws nothing).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final int width;
    final int height;

    BitmapDescriptor(int resourceId, int width, int height) {
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
    }
}
