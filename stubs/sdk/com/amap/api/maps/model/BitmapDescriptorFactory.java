// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): makes BitmapDescriptors.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, 0, 0);
    }

    /** Measures the view (it is not drawn: the stand-in map draws nothing). */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new BitmapDescriptor(0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
