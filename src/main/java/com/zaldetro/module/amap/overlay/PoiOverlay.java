package com.zaldetro.module.amap.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Marker overlay for a list of points on an AMap. Subclasses give each point's icon; the title of
 * a point is its position.
 */
public abstract class PoiOverlay {
    protected AMap mAMap;
    protected List<LatLonPoint> mPois;

    public PoiOverlay(AMap aMap, List<LatLonPoint> pois) {
        mAMap = aMap;
        mPois = pois;
    }

    protected abstract BitmapDescriptor getBitmapDescriptor(int index);

    protected String getTitle(int index) {
        LatLonPoint point = mPois.get(index);
        return point.getLatitude() + "," + point.getLongitude();
    }
}
