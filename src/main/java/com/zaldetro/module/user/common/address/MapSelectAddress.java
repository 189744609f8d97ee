/*
 * Lets the user take the current location as an address. onCreate starts an AMap location client.
 * The first successful fix in onLocationChanged stops the client, fills a PassAddressBean, shows
 * the place in two text views and centers a marker on it. Until then bean is null, and confirm
 * only says location is still running. After the fix, confirm returns RESULT_OK with the bean and
 * the caller's "type" (-1 if none was sent). The MapView gets the activity's create, resume, pause
 * and destroy calls passed on.
 */
package com.zaldetro.module.user.common.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;

/**
 * 地图选址：定位到当前位置并在地图上标出，确定后把所在区县和地点作为"bean"(PassAddressBean)返回。
 * "type"：1收货地址，2店铺设置，3入驻
 */
public class MapSelectAddress extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private TextView tv_title_place, tv_place, tv_confirm;
    private PassAddressBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_select_address);
        mapView = (MapView) findViewById(R.id.map);
        // MapView has to receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
        tv_title_place = (TextView) findViewById(R.id.tv_title_place);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        // The client stays running until onLocationChanged stops it after a good fix, or onDestroy
        // destroys it.
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or any non-zero error code shows a toast and leaves the client running,
        // so a later callback can still succeed. bean keeps whatever value it had.
        if (location == null || location.getErrorCode() != 0) {
            T.showShort(this, "定位失败，请检查定位设置");
            return;
        }
        // Stopped on the first good fix, so later updates do not move the marker or replace the
        // chosen place.
        locationClient.stopLocation();
        bean = new PassAddressBean();
        // City and district are joined with no separator between them.
        bean.setTitile(location.getCity() + location.getDistrict());
        bean.setName(location.getStreet());
        bean.setAdCode(location.getAdCode());
        bean.setLat(location.getLatitude());
        bean.setLng(location.getLongitude());
        tv_title_place.setText(bean.getTitile());
        tv_place.setText(bean.getName());
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Removes any earlier marker before the new one is drawn.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).title(bean.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
        // Zoom 17, with no tilt or bearing, centered on the fix.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_confirm:
                if (bean == null) {
                    T.showShort(this, "正在定位，请稍候");
                    return;
                }
                // The bean goes back as a Serializable extra. "type" echoes the value the caller
                // sent, or -1 when it sent none.
                setResult(RESULT_OK, new Intent().putExtra("bean", bean).putExtra("type", getIntent().getIntExtra("type", -1)));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is released here whether or not a fix was ever received.
        locationClient.onDestroy();
        mapView.onDestroy();
    }
}
