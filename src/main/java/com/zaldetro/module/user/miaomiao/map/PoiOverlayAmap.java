package com.zaldetro.module.user.miaomiao.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one marker per shop on the map. Each marker's title is the shop's index in the list, which
 * the marker click reads back; subclasses give the marker picture.
 */
public class PoiOverlayAmap {
    private AMap mAMap;
    private List<ShopListBean> mPois;
    private List<Marker> mPoiMarks = new ArrayList<>();

    public PoiOverlayAmap(AMap amap, List<ShopListBean> pois) {
        mAMap = amap;
        mPois = pois;
    }

    public void addToMap() {
        for (int i = 0; i < mPois.size(); i++) {
            ShopListBean poi = mPois.get(i);
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLat(), poi.getLng()))
                    .title(String.valueOf(i))
                    .icon(getBitmapDescriptor(i)));
            mPoiMarks.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker mark : mPoiMarks) {
            mark.remove();
        }
        mPoiMarks.clear();
    }

    protected BitmapDescriptor getBitmapDescriptor(int index) {
        return null;
    }
}
