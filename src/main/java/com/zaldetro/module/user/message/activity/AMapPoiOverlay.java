/*
 * Shows a map centred on the device's stored location. When a logged-in user taps the tip icon, it
 * requests a letter whose coordinates become the end of a riding route. The asynchronous ride
 * search returns in onRideRouteSearched, which draws the route with RideRouteOverlay and collects
 * its points. A car marker then moves along those points, and when it reports zero remaining
 * distance the map is cleared and DipFriend opens with the fetched bean. The tip icon stays
 * unclickable from the tap until arrival, an empty reply, a failed request or a failed search
 * re-enables it.
 */
package com.zaldetro.module.user.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.amap.overlay.RideRouteOverlay;
import com.zaldetro.module.user.amap.util.AMapUtil;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.message.adapter.FriendListBean;
import com.zaldetro.module.user.send.activity.SendFiends;

import java.util.ArrayList;
import java.util.List;

public class AMapPoiOverlay extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, AMap.OnMapLoadedListener {

    /**
     * Taken from mMapView in onCreate. Every camera move, marker, polyline and route overlay in
     * this class goes through it.
     */
    AMap aMap;
    /**
     * Its lifecycle calls are forwarded from this activity's onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    MapView mMapView = null;
    private LinearLayout ll_top;
    private ImageView tv_left;
    private TextView tv_send_bone;
    private RelativeLayout rl_root;
    private ImageView iv_map_back;
    private ImageView iv_send;
    /**
     * Read once from App's stored latitude and longitude when the activity is constructed, and not
     * reassigned here. Most camera positions built below target it.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());//起点
    /**
     * Starts equal to the start point and is replaced with the letter's coordinates in
     * successHandle before route planning begins.
     */
    private LatLonPoint mEndPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());//终点
    private List<LatLonPoint> mStartPointList = new ArrayList<>();
    private RouteSearch mRouteSearch;
    /**
     * searchRouteResult issues a query only when the route type equals this value; init passes the
     * literal 4.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    private TextView tv_address;
    private RideRouteResult mRideRouteResult;
    /**
     * The ordered path for the moving car: the start point, then each step's polyline points in
     * step order, then the end point. It is emptied and rebuilt on every route result.
     */
    private List<LatLonPoint> pointsString = new ArrayList<>();
    private ImageView iv_dip_tip;
    /**
     * Loaded once in initView. It is restarted whenever the tip icon becomes tappable again and
     * cleared while a route is playing.
     */
    private Animation anim;
    /**
     * The drag bounds, captured afresh on each press, so a changed display size is picked up on
     * the next touch.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * The press and release times; a press longer than 200 ms counts as a drag and suppresses the
     * click.
     */
    private long mDownTime;
    private long mUpTime;

    /**
     * Static handle to the most recently created instance, set in onCreate and cleared in
     * onDestroy.
     */
    public static AMapPoiOverlay instance = null;
    /**
     * Rebuilt before each camera move, always with zoom 18, bearing 7 and tilt 20.
     */
    private CameraPosition LUJIAZUI;
    /**
     * Reset to 0 on each tip tap and set to 1 by the marker's move listener, so initMap runs at
     * most once per route.
     */
    public int ifGet = 0;//小车是否已到达终点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = AMapPoiOverlay.this;
        setContentView(R.layout.four_amap_poi_overlay);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive onCreate with the saved state before its map is used.
        mMapView.onCreate(savedInstanceState);// 此方法一定要执行
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        // The map's height is set to the full display height reported by App.
        params.height = App.getInstance().getDisplayHeight();// 地图高度设为屏幕高度
        mMapView.setLayoutParams(params);
        // aMap must be set before initView and initData, because both move its camera.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        initView();
        initData();
    }

    /**
     * Both adapter methods return null, so no custom info window view is supplied.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the marker click unconsumed by this listener.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                while (true) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On a press, the time and raw position are recorded and the bounds
                            // are captured. The height bound leaves out 20dp at the bottom of the
                            // display.
                            mDownTime = System.currentTimeMillis();
                            lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                            lastY = (int) event.getRawY();

                            screenWidth = App.getInstance().getDisplayWidth();
                            screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(AMapPoiOverlay.this, 20);
                            btnHeight = iv_send.getHeight();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // The view shifts by the raw movement since the last event. For
                            // example, a last x of 100 and a new x of 130 moves a left edge at 50
                            // to 80.
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;

                            int left = view.getLeft() + dx;
                            int top = view.getTop() + dy;
                            int right = view.getRight() + dx;
                            int bottom = view.getBottom() + dy;
                            // 设置不能出界
                            if (left < 0) {
                                left = 0;
                                right = left + view.getWidth();
                            }
                            // Clamping keeps the width intact. With a screenWidth of 1080, a view
                            // 150 wide and a computed right of 1100, right becomes 1080 and left
                            // becomes 930.
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - view.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + view.getHeight();
                            }
                            if (bottom > screenHeight) {
                                bottom = screenHeight;
                                top = bottom - view.getHeight();
                            }
                            view.layout(left, top, right, bottom);

                            // The reference point is advanced so the next move applies only the
                            // new delta, not the distance from the original press.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            mUpTime = System.currentTimeMillis();

                            // 按下超过200毫秒视为拖动，拦截点击
                            if (mUpTime - mDownTime > 200)
                                return true;
                    }
                    // Returning false for a press, a move or a release within 200 ms lets the
                    // view's own click handling run, so a quick tap still reaches onClick and
                    // opens SendFiends.
                    return false;
                }

            }
        });
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_send_bone = (TextView) findViewById(R.id.tv_send_bone);
        tv_send_bone.setOnClickListener(this);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root.setOnClickListener(this);
        iv_map_back = (ImageView) findViewById(R.id.iv_map_back);
        iv_map_back.setOnClickListener(this);
        iv_dip_tip = (ImageView) findViewById(R.id.iv_dip_tip);
        iv_dip_tip.setOnClickListener(this);
        anim = AnimationUtils.loadAnimation(this, R.anim.car_animation);
        iv_dip_tip.startAnimation(anim);
        // The address label shows Constants.CITY rather than anything derived from the map.
        tv_address.setText(Constants.CITY);

        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()))
                .zoom(18).bearing(7).tilt(20).build();

        AMapOptions mapOptions = new AMapOptions();

        mapOptions.zoomGesturesEnabled(false);
        mapOptions.scrollGesturesEnabled(true);
        mapOptions.tiltGesturesEnabled(false);

        mapOptions.camera(LUJIAZUI);

        // The camera jumps to the start point without animation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));

// 设置缩放控件是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mStartPointList.add(mStartPoint);
    }

    private int lastX;
    private int lastY;
    int btnHeight;// 图片的高度

    /**
     * 初始化数据
     */
    private void initData() {
        initFirst();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dip_tip:
                // Resetting the flag lets the car's next arrival trigger initMap again.
                ifGet = 0;
                //获取好友消息
                iv_dip_tip.setClickable(false);
                iv_dip_tip.setFocusable(false);
                // A request needs a non-empty token. Without one, Login opens and the icon is
                // re-enabled at once, because no reply will arrive to do it.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // LETTER is the request code that successHandle and failedHandle match on.
                    MessageModule.getInstance().getLetter(new ResultHandler(LETTER));
                } else {
                    startActivity(new Intent(this, Login.class));
                    iv_dip_tip.setClickable(true);
                    iv_dip_tip.setFocusable(true);
                }
                break;
            case R.id.iv_map_back:
                // The camera recentres on App's current coordinates, which can differ from the
                // start point fixed at construction.
                LUJIAZUI = new CameraPosition.Builder()
                        .target(new LatLng(App.getInstance().getLat(),
                                App.getInstance().getLng())).zoom(18)
                        .bearing(7).tilt(20).build();
                AMapOptions mapOptions = new AMapOptions();
                mapOptions.zoomGesturesEnabled(false);
                mapOptions.scrollGesturesEnabled(false);
                mapOptions.tiltGesturesEnabled(false);
                mapOptions.camera(LUJIAZUI);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
                break;
            case R.id.iv_send:
                startActivity(new Intent(this, SendFiends.class));

                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_send_bone:
                startActivity(new Intent(this, SendFiends.class));
                break;
            case R.id.rl_root:
                break;
        }
    }

    private FriendListBean bean;

    public static final int LETTER = 0;

    @Override
    protected void successHandle(Object responseData, int requestCode) throws Exception {
        super.successHandle(responseData, requestCode);
        switch (requestCode) {
            case LETTER:
                // An empty title means there is no letter to fetch. The top bar and animation
                // return, the icon is re-enabled and a toast is shown.
                bean = (FriendListBean) responseData;
                if (bean.getTitle().length() <= 0) {

                    ll_top.setVisibility(View.VISIBLE);
                    iv_dip_tip.startAnimation(anim);

                    iv_dip_tip.setClickable(true);
                    iv_dip_tip.setFocusable(true);
                    T.showLong(AMapPoiOverlay.this, "碰完了");
                } else {
                    //开始路线规划
                    ll_top.setVisibility(View.GONE);
                    iv_dip_tip.clearAnimation();
                    // With a letter, the top bar hides, the animation stops and the letter's
                    // position becomes the end point. The icon stays disabled until the route
                    // finishes or fails.
                    mEndPoint = new LatLonPoint(bean.getLat(), bean.getLng());
                    init();

                }
                break;

        }
    }

    @Override
    protected void failedHandle(Object responseData, int requestCode) {
        // A failed letter request dismisses the progress dialog and restores the same idle state
        // as an empty reply.
        ProgressDialogUtil.dismiss(AMapPoiOverlay.this);
        switch (requestCode) {
            case LETTER:
                ll_top.setVisibility(View.VISIBLE);
                iv_dip_tip.startAnimation(anim);

                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);
                break;
        }
    }

    /**
     * 设置起点和终点（均为透明图标）
     */
    private void setfromandtoMarkerFirst() {
        // Both markers use a transparent colour resource, so they mark the start and end points
        // invisibly.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.color.transparent)));
        aMap.addMarker(new MarkerOptions().position(
                AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.color.transparent)));

    }

    /**
     * 设置起点（透明图标）和终点
     */
    private void setfromandtoMarkerSecond() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.color.transparent)));
        // The start marker stays transparent, while the end marker uses the tran drawable.
        aMap.addMarker(new MarkerOptions().position(
                AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.tran)));

    }

    /**
     * 设置起点和终点
     */
    private void setfromandtoMarker() {

        // Both the start and end markers use the tran drawable.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.tran)));
        aMap.addMarker(new MarkerOptions().position(
                AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.tran)));

    }

    private void initFirst() {

        // The camera is placed on the start point at first load, before any route exists.
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()))
                .zoom(18).bearing(7).tilt(20).build();

        AMapOptions mapOptions = new AMapOptions();

        mapOptions.zoomGesturesEnabled(false);
        mapOptions.scrollGesturesEnabled(false);
        mapOptions.tiltGesturesEnabled(false);

        mapOptions.camera(LUJIAZUI);

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
    }

    /**
     * 移动镜头并开始骑行路线规划
     */
    private void init() {
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()))
                .zoom(18).bearing(7).tilt(20).build();

        AMapOptions mapOptions = new AMapOptions();

        mapOptions.zoomGesturesEnabled(false);
        mapOptions.scrollGesturesEnabled(false);
        mapOptions.tiltGesturesEnabled(false);

        mapOptions.camera(LUJIAZUI);

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
        // Listeners are registered before searching. If the map finishes loading after this point,
        // onMapLoaded issues the same search again.
        registerListener();
        // A new RouteSearch is created on each call. Its listener is set before the query so the
        // result reaches onRideRouteSearched.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The literal 4 equals ROUTE_TYPE_RIDE, and mode 0 is passed through to the ride query
        // unchanged.
        searchRouteResult(4, 0);

    }

    /**
     * 注册监听
     */
    private void registerListener() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 路径规划
     *
     * @param routeType
     */
    public void searchRouteResult(int routeType, int mode) {
        // Without a start point, no query is made and no callback follows.
        if (mStartPoint == null) {
            return;
        }
        // The current start and end fields are copied into locals that shadow them for the rest of
        // this method.
        final LatLonPoint mStartPoint = this.mStartPoint;
        final LatLonPoint mEndPoint = this.mEndPoint;
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // Any routeType other than ROUTE_TYPE_RIDE does nothing.
        if (routeType == ROUTE_TYPE_RIDE) {
            final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(
                    fromAndTo, mode);
            // The result arrives later in onRideRouteSearched, so nothing after this call can rely
            // on the route.
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // Every resume, including the return from DipFriend, puts the camera back on the start
        // point.
        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()))
                .zoom(18).bearing(7).tilt(20).build();

        AMapOptions mapOptions = new AMapOptions();

        mapOptions.zoomGesturesEnabled(false);
        mapOptions.scrollGesturesEnabled(true);
        mapOptions.tiltGesturesEnabled(false);

        mapOptions.camera(LUJIAZUI);

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));

// 设置缩放控件是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // The static handle is cleared only if it still points to this activity, so a newer
        // instance's handle is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        // The map and point list are cleared before the result code is checked. A failed or empty
        // result restores the idle controls, so another letter can be requested.
        aMap.clear();
        pointsString.clear();

        if (rCode != 1000 || result == null || result.getPaths() == null
                || result.getPaths().size() <= 0) {
            ll_top.setVisibility(View.VISIBLE);
            iv_dip_tip.startAnimation(anim);

            iv_dip_tip.setClickable(true);
            iv_dip_tip.setFocusable(true);
            return;
        }

        // 1000 表示查询成功
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn and animated.
                    this.mRideRouteResult = result;
                    final RidePath ridePath = mRideRouteResult.getPaths()
                            .get(0);
                    LUJIAZUI = new CameraPosition.Builder()
                            .target(new LatLng(mStartPoint.getLatitude(),
                                    mStartPoint.getLongitude()))
                            .zoom(18).bearing(7).tilt(20).build();

                    AMapOptions mapOptions = new AMapOptions();
                    mapOptions.zoomGesturesEnabled(false);
                    mapOptions.scrollGesturesEnabled(false);
                    mapOptions.tiltGesturesEnabled(false);
                    mapOptions.camera(LUJIAZUI);
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());
                    // The overlay is removed, re-added and then zoomed to the route's span. move()
                    // later animates the camera again, to the bounds of the collected points.
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();

                    // For example, a start point S, steps with 3 and 2 polyline points, and an end
                    // point E give 7 points in the order S, step 1, step 2, E.
                    pointsString.add(mStartPoint);
                    for (int i = 0; i < ridePath.getSteps().size(); i++) {
                        pointsString.addAll(ridePath.getSteps().get(i).getPolyline());
                    }
                    pointsString.add(mEndPoint);
                    move();
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        searchRouteResult(ROUTE_TYPE_RIDE, 0);

    }

    public void move() {

        addPolylineInPlayGround();
        List<LatLng> list = readLatLngs();
        // The bounds cover every path point. This list always holds at least the start and end
        // points, so build has input, and 100 is the padding around them.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < list.size(); i++) {
            b.include(list.get(i));
        }
        LatLngBounds bounds = b.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        // A new moving marker is created for each route result, using the car_up image.
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);

        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_up));

        smoothMarker.setPoints(list);
        // The whole path is traversed within a total duration of 8, whatever its length.
        smoothMarker.setTotalDuration(8);
        smoothMarker.startSmoothMove();

        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double distance) {
                // The listener reports the remaining distance. Reaching 0 while the flag is still
                // 0 marks arrival, and setting the flag first stops repeated zero reports from
                // calling initMap again.
                if (distance == 0 && ifGet == 0) {
                    ifGet = 1;
                    initMap();

                }
            }
        });

    }

    private void initMap() {

        LUJIAZUI = new CameraPosition.Builder()
                .target(new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()))
                .zoom(18).bearing(7).tilt(20).build();

        AMapOptions mapOptions = new AMapOptions();

        mapOptions.zoomGesturesEnabled(false);
        mapOptions.scrollGesturesEnabled(false);
        mapOptions.tiltGesturesEnabled(false);

        mapOptions.camera(LUJIAZUI);

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));

        // Clearing the map removes the route overlay, the polyline and the car marker after the
        // camera returns to the start point.
        aMap.clear();

        // The view changes and the new activity are posted to the UI thread, because this method
        // is reached from the marker's move callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_top.setVisibility(View.VISIBLE);
                iv_dip_tip.startAnimation(anim);

                iv_dip_tip.setClickable(true);
                iv_dip_tip.setFocusable(true);

                Intent intent = new Intent(AMapPoiOverlay.this, DipFriend.class);
                Bundle bundle = new Bundle();
                // The fetched letter is passed to DipFriend as the serializable extra "bean".
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * 添加纹理管理线段
     */
    private void addPolylineInPlayGround() {
        // The line is drawn 12 wide in project_main_color with a transparent texture.
        aMap.addPolyline(new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.color.transparent))
                .width(12f)
                .color(getResources().getColor(R.color.project_main_color)));
    }

    /**
     * 读取经纬度
     */
    private List<LatLng> readLatLngs() {
        // Each LatLonPoint is converted to a LatLng, keeping the order of pointsString.
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < pointsString.size(); i++) {
            points.add(new LatLng(pointsString.get(i).getLatitude(), pointsString.get(i).getLongitude()));
        }
        return points;
    }

}
