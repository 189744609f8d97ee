// Stand-in for the AMap search SDK (com.amap.api.services.route): route planning. There is no
// road data here, so a ride query is answered on the main looper with one path, the straight line
// from start to target (code SUCCESS); a query without both points gets no path and NO_ROUTE.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {

    /** Code given with every answer: no route could be calculated. */
    static final int NO_ROUTE = 3002;

    /** Code of an answer that holds a path. */
    static final int SUCCESS = 1000;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final OnRouteSearchListener l = listener;
        if (l == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.fromAndTo.from;
                LatLonPoint to = query.fromAndTo.to;
                RideRouteResult result = new RideRouteResult(from, to);
                if (from == null || to == null) {
                    l.onRideRouteSearched(result, NO_ROUTE);
                    return;
                }
                RideStep step = new RideStep();
                step.getPolyline().add(from);
                step.getPolyline().add(to);
                RidePath path = new RidePath();
                path.getSteps().add(step);
                result.getPaths().add(path);
                l.onRideRouteSearched(result, SUCCESS);
            }
        });
    }
}
