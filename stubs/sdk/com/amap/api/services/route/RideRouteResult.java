// Stand-in for the AMap search SDK (com.amap.api.services.route): the answer to a ride route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult {
    private final List<RidePath> paths = new ArrayList<RidePath>();
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<RidePath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
