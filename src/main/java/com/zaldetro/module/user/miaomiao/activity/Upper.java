/*
 * Shows a cycling route on an AMap map from the location held by App to a shop location fetched
 * from the server, slides a car icon along it for eight seconds, then opens ShoeShaped with the
 * fetched bean. onCreate sets up the map and requests the shop; successHandle stores the end point
 * and init starts an asynchronous ride search. Its result in onRideRouteSearched draws the route,
 * fills pointsString and calls move, whose Timer posts message 1 to mHandler; initMap then resets
 * the map and posts message 0, which launches the next screen. A failed request, a non-positive
 * latitude or a failed search shows a toast and finishes.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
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
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.amap.overlay.RideRouteOverlay;
import com.zaldetro.module.user.amap.util.AMapUtil;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements the map, marker, info-window and route-search callbacks itself and
 * registers itself as each listener; most of these callbacks are left empty.
 */
public class Upper extends BaseActivity implements View.OnClickListener,AMap.OnCameraChangeListener,
		AMap.OnMapTouchListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter,RouteSearch.OnRouteSearchListener,AMap.OnMapLoadedListener{
	
	/**
	 * Request code handed to ResultHandler for the shop request; successHandle and failedHandle
	 * compare it with reqNum and errorNum.
	 */
	private static final int LETTER_YUAN =1;
	
	/**
	 * Static handle to the running activity, set in onCreate and cleared in onDestroy only while
	 * it still points to this one.
	 */
	public static Upper instance;

	/**
	 * Shared camera position, rebuilt before every camera move with zoom 17, bearing 7 and tilt
	 * 20; only the target changes.
	 */
	private CameraPosition LUJIAZUI;

	AMap aMap;//地图对象

	private ImageView iv_map_back;//返回

	/**
	 * Last successful ride search result; its start and target positions feed the route overlay.
	 */
	private RideRouteResult mRideRouteResult;
	/**
	 * Route type that searchRouteResult acts on; any other value makes it do nothing.
	 */
	private final int ROUTE_TYPE_RIDE = 4;
	private RouteSearch mRouteSearch;

	private ShoeShapedBean shapedBean;

	/**
	 * Pending eight-second reset scheduled by move; cancelled when a newer route is animated and
	 * in onDestroy.
	 */
	private Timer timer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.upper);
		mMapView = (TextureMapView)findViewById(R.id.map);
		// The map view is forwarded each activity lifecycle call here and in onResume, onPause,
		// onSaveInstanceState and onDestroy, which the SDK needs to create, draw and free the map.
		mMapView.onCreate(savedInstanceState);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mMapView.getLayoutParams();
		// Stretches the map to the full display height; the cast requires the map view to sit in a
		// RelativeLayout.
		params.height = App.getInstance().getDisplayHeight();
		mMapView.setLayoutParams(params);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		initView();//初始化view
		initData();//初始化数据
	}

	private void initView() {

		//第一个参数TARGET指可视区域的中心点坐标对象为一个LatLng类型的对象
		//第二个参数ZOOM指可视区域的缩放级别
		//第三个参数BEARING指可视区域的方向
		//第四个参数TILT指从地图平面到可视化平面的视线与视线到地图目标点的线段之间的夹角
		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
				.zoom(17)
				.bearing(7)
				.tilt(20)
				.build();
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(true);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		// Centers on mStartPoint, which was fixed from App's location when the activity object was
		// constructed.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
		aMap.getUiSettings().setZoomControlsEnabled(false);

		mStartPointList.add(mStartPoint);

		//返回
		iv_map_back = (ImageView) findViewById(R.id.iv_map_back);
		iv_map_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Starts the asynchronous shop request; the answer comes back through successHandle or
		// failedHandle with LETTER_YUAN as the code.
		SecondModule.getInstance().getShopYuan(new ResultHandler(LETTER_YUAN));
		// Centers the camera on the start point while the shop request is still pending.
		initFirst();


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_map_back:
				// Reads App's coordinates afresh here rather than using mStartPoint.
				LUJIAZUI = new CameraPosition.Builder()
						.target(new LatLng(App.getInstance().getLat(), App.getInstance().getLng()))
						.zoom(17)
						.bearing(7)
						.tilt(20)
						.build();
				AMapOptions aOptions = new AMapOptions();
				aOptions.zoomGesturesEnabled(false);
				aOptions.scrollGesturesEnabled(false);
				aOptions.tiltGesturesEnabled(false);
				aOptions.camera(LUJIAZUI);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
				break;
		}
	}

	@Override
	protected void successHandle(Object obje, int reqNum) throws Exception {
		super.successHandle(obje, reqNum);
		switch (reqNum) {
			case LETTER_YUAN://获取商家
				// The cast requires the module to return a ShoeShapedBean for this code; the bean
				// is kept for the ShoeShaped screen.
				shapedBean= (ShoeShapedBean) obje;
				// A latitude of zero or below counts as no shop: for example 0.0 shows the toast
				// and closes instead of searching a route.
				if (shapedBean.getLat()>0) {
					mEndPoint = new LatLonPoint(shapedBean.getLat(), shapedBean.getLng());
					init();
				}else{
					T.showShort(this,"暂无活动");
					finish();
				}
				break;
		}
	}


	@Override
	protected void failedHandle(Object obj, int errorNum) {
		// Dismisses any progress dialog first, because a failed shop request ends the screen.
		ProgressDialogUtil.dismiss(this);
		switch (errorNum) {
			case LETTER_YUAN:
				T.showShort(this,"暂无活动");
				finish();
				break;
		}
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {

	}


	/**
	 * Places markers at both route ends with the transparent colour resource as icon; the two
	 * variants below differ only in which ends get the tran drawable.
	 */
	private void setfromandtoMarkerFirst() {
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
	}

	private void setfromandtoMarkerSecond() {
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.color.transparent)));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
	}

	
	private void setfromandtoMarker() {
		aMap.addMarker(new MarkerOptions()
		.position(AMapUtil.convertToLatLng(mStartPoint))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
		aMap.addMarker(new MarkerOptions()
		.position(AMapUtil.convertToLatLng(mEndPoint))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.tran)));
	}
	
	private void initFirst() {
		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
				.zoom(17)
				.bearing(7)
				.tilt(20)
				.build();
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(false);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
	}
	
	/**
	 * Runs once the end point is known: recenters, registers the map callbacks, creates the
	 * RouteSearch and starts the first ride search. mRouteSearch must exist before
	 * searchRouteResult runs, so the order here matters.
	 */
	private void init() {
		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
				.zoom(17)
				.bearing(7)
				.tilt(20)
				.build();
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(false);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
		registerListener();
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	    searchRouteResult(ROUTE_TYPE_RIDE, 0);
	}
	
	
    /**
     * 初始化监听器。
     */
    private void registerListener() {
      aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
    /**
     * Returning null from both adapter methods leaves the SDK's default info window in place.
     */
    @Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the SDK's default marker click handling in place.
		return false;
	}

	/**
	 * Field initializers run when the activity object is constructed, so both points start at
	 * App's location; successHandle replaces mEndPoint with the shop position.
	 */
	private LatLonPoint mStartPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());//起点
	private LatLonPoint mEndPoint = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLng());//终点
	TextureMapView mMapView = null;

	private  List<LatLonPoint> mStartPointList = new ArrayList<LatLonPoint>();
	
	/**
	 * Pairs the current start and end points and starts an asynchronous ride query for the given
	 * mode; the answer arrives in onRideRouteSearched. Callers pass mode 0.
	 */
	public void searchRouteResult(int routeType, int mode) {
		if (mStartPoint == null) {
			return;
		}
		if (mEndPoint == null) {
		}
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
	
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Every resume snaps the camera back to the start point with the shared zoom, bearing and
		// tilt.
		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
				.zoom(17)
				.bearing(7)
				.tilt(20)
				.build();
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(true);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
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
		// Cancelling the timer and clearing mHandler's queue keeps a pending reset or screen
		// launch from running after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		mMapView.onDestroy();
		// Clears the static handle only when no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		// Each result starts from an empty map and point list, so a later result replaces an
		// earlier one instead of stacking on it.
		aMap.clear();// 清理地图上的所有覆盖物
		pointsString.clear();
		// Only code 1000 proceeds; any other code shows the toast and ends the screen.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mRideRouteResult = result;
					// Only the first path is drawn and animated.
					final RidePath ridePath = mRideRouteResult.getPaths().get(0);
					LUJIAZUI = new CameraPosition.Builder()
							.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
							.zoom(17)
							.bearing(7)
							.tilt(20)
							.build();
					AMapOptions aOptions = new AMapOptions();
					aOptions.zoomGesturesEnabled(false);
					aOptions.scrollGesturesEnabled(false);
					aOptions.tiltGesturesEnabled(false);
					aOptions.camera(LUJIAZUI);
					aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));

					RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath,
							mRideRouteResult.getStartPos(),
							mRideRouteResult.getTargetPos());
					rideRouteOverlay.removeFromMap();
					rideRouteOverlay.addToMap();
					// zoomToSpan refits the camera to the drawn route after the moveCamera above;
					// move then animates to the point bounds.
					rideRouteOverlay.zoomToSpan();

					// The animation path is the start point, every step's polyline points in
					// order, then the end point; for example two steps of 3 and 4 points give 9
					// points.
					pointsString.add(mStartPoint);
					for (int i = 0; i < ridePath.getSteps().size(); i++) {
						pointsString.addAll(ridePath.getSteps().get(i).getPolyline());
					}
					pointsString.add(mEndPoint);

					move();

				} else if (result != null && result.getPaths() == null) {
					T.showShort(this,"暂无活动");
					finish();
				}

			} else {
				T.showShort(this,"暂无活动");
				finish();
			}
		} else {
			T.showShort(this,"暂无活动");
			finish();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	/**
	 * This starts a second ride search after the one started in init. Each result clears the map
	 * and the point list first, and move cancels the earlier reset, so the later result replaces
	 * the earlier one.
	 */
	@Override
	public void onMapLoaded() {
		searchRouteResult(ROUTE_TYPE_RIDE, 0);
	}

	/**
	 * 沿路线平滑移动图标，8秒后重置地图
	 */
	public void move() {
		// Converts pointsString to LatLngs, animates the camera to their bounds with 100 pixels of
		// padding and slides the car icon along them. pointsString holds at least the start and
		// end point whenever this runs, so the bounds builder is never empty.
		addPolylineInPlayGround();
		List<LatLng> points = readLatLngs();
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < points.size(); i++) {
			b.include(points.get(i));
		}
		LatLngBounds bounds = b.build();
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
		SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
		// 设置滑动的图标
		smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_up));
		smoothMarker.setPoints(points);
		// Duration is in seconds, matching the 8000 ms timer below so the reset follows the end of
		// the slide.
		smoothMarker.setTotalDuration(8);
		smoothMarker.startSmoothMove();
		// 定时器; a later route cancels the reset that an earlier one scheduled.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts message 1 and leaves the
		// map work to mHandler on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}, 8000);
	}

	/**
	 * Bound to the looper of the thread that constructs the activity; message 1 resets the map,
	 * message 0 opens ShoeShaped with the shop bean and closes this screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					Intent intent = new Intent(Upper.this, ShoeShaped.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", shapedBean);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					break;
				case 1:
					initMap();
					break;
			}
		}
	};

	/**
	 * Route points for the car animation, rebuilt by each ride result.
	 */
	private  List<LatLonPoint> pointsString = new ArrayList<LatLonPoint>();
	/**
	 * Recenters on the start point and clears the route and car from the map, then posts message 0
	 * from a separate thread so the next screen opens in a later handler pass.
	 */
	private void initMap() {

		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
				.zoom(17)
				.bearing(7)
				.tilt(20)
				.build();
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(false);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI));
		aMap.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Adds a 12-pixel polyline in the main colour with the transparent colour as its texture.
	 */
	private void addPolylineInPlayGround() {
		aMap.addPolyline(new PolylineOptions()
				.setCustomTexture(BitmapDescriptorFactory.fromResource(R.color.transparent))
				.width(12)
				.color(getResources().getColor(R.color.project_main_color)));
	}

	/**
	 * 将路线点转换为LatLng列表
	 */
	private List<LatLng> readLatLngs() {
		// Copies each point's latitude and longitude in order; an empty list gives an empty
		// result.
		List<LatLng> points = new ArrayList<LatLng>();
		for (int i = 0; i < pointsString.size(); i++) {
			points.add(new LatLng(pointsString.get(i).getLatitude(), pointsString.get(i).getLongitude()));
		}
		return points;
	}
	
}
