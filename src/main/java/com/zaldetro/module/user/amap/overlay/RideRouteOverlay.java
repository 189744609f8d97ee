/*
 * Draws a riding route on an AMap map. The constructor converts the start and end points once.
 * addToMap puts a marker at each end plus one polyline through points(), and removeFromMap takes
 * them off again. zoomToSpan moves the camera to fit the same points. points() rebuilds the path
 * on each call, in order: start, then every step's polyline points, then end. The line and the
 * camera therefore use one ordering.
 */
package com.zaldetro.module.user.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.zaldetro.R;
import com.zaldetro.module.user.amap.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：起点、终点标记和沿路线各段的折线
 */
public class RideRouteOverlay {
    private final Context context;
    private final AMap aMap;
    private final RidePath ridePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Filled by addToMap and emptied by removeFromMap, so a second removal does nothing.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null until addToMap runs and again after removeFromMap.
     */
    private Polyline polyline;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = amap;
        this.ridePath = path;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
    }

    /**
     * 添加骑行路线到地图中
     */
    public void addToMap() {
        // Both markers use the R.drawable.tran icon. Their titles, 起点 and 终点, appear in the marker
        // info windows.
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran))));
        // The line runs through points() with start and end included, so it touches both markers.
        // Its color is the app's main color and its width is 18.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points())
                .color(context.getResources().getColor(R.color.project_main_color)).width(18));
    }

    /**
     * 去掉路线上的标记和折线
     */
    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * 移动镜头到能看到整条路线的范围
     */
    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng p : points()) {
            b.include(p);
        }
        // 100 is the padding in pixels kept between the route's bounding box and the map edge.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }

    private List<LatLng> points() {
        List<LatLng> list = new ArrayList<>();
        list.add(startPoint);
        // With no path or no steps the list is just start and end, so the line is a straight
        // segment between them.
        if (ridePath != null && ridePath.getSteps() != null) {
            for (RideStep step : ridePath.getSteps()) {
                for (LatLonPoint p : step.getPolyline()) {
                    list.add(AMapUtil.convertToLatLng(p));
                }
            }
        }
        list.add(endPoint);
        return list;
    }
}
