/*
 * Converts a search-side LatLonPoint to a map-side LatLng by copying its latitude and longitude; a
 * null point throws NullPointerException.
 */
package com.zaldetro.module.user.amap.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图工具：搜索结果的点与地图上的点互换
 */
public class AMapUtil {

    /**
     * 把LatLonPoint对象转化为LatLon对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
