// Stand-in for the AMap search SDK (com.amap.api.services.route): one step of a ride path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RideStep {
    private final List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
