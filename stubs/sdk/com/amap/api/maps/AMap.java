// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map object of MapView/TextureMapView.
// It draws nothing; it keeps the camera, the markers and lines the app adds, and its listeners.
// The map reports itself loaded once its view's onCreate has run (on the main looper).
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Collection<Object> overlays = Collections.synchronizedList(new ArrayList<Object>());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private boolean loaded;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap() {
    }

    /** Called by the map view once it is created. */
    void loaded() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (loadedListener != null) {
                    loadedListener.onMapLoaded();
                }
            }
        });
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        loadedListener = listener;
        if (loaded && listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    /** No animation on the undrawn map: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(overlays, options);
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(overlays, options);
        overlays.add(line);
        return line;
    }

    /** Removes every marker and line. */
    public void clear() {
        overlays.clear();
    }
}
