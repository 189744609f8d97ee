// Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.overlay): a marker that moves along the
// given points in the given total time (seconds), on the main looper in 100 ms steps, telling its
// MoveListener the distance (metres) still to go after each step; the last report is 0.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    public interface MoveListener {
        void move(double distance);
    }

    private static final int STEP_MS = 100;

    private final AMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<LatLng>();
    private int totalSeconds = 1;
    private MoveListener moveListener;
    private Marker marker;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        final double[] along = new double[points.size()];
        for (int i = 1; i < along.length; i++) {
            along[i] = along[i - 1] + metres(points.get(i - 1), points.get(i));
        }
        final double total = along[along.length - 1];
        final int steps = Math.max(1, totalSeconds * 1000 / STEP_MS);
        marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        for (int k = 1; k <= steps; k++) {
            final double done = total * k / steps;
            final boolean last = k == steps;
            // Every step and every listener call runs on the main looper here, whereas the SDK
            // reports move from its own worker thread, so listener code that touches views must
            // post to the UI thread there but does not need to with this stub.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marker.setPosition(pointAt(along, done));
                    if (moveListener != null) {
                        moveListener.move(last ? 0 : total - done);
                    }
                }
            }, (long) k * STEP_MS);
        }
    }

    private LatLng pointAt(double[] along, double d) {
        for (int i = 1; i < along.length; i++) {
            if (d <= along[i]) {
                double seg = along[i] - along[i - 1];
                double f = seg == 0 ? 1 : (d - along[i - 1]) / seg;
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * f,
                        a.longitude + (b.longitude - a.longitude) * f);
            }
        }
        return points.get(points.size() - 1);
    }

    private static double metres(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
