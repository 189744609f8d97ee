/*
 * Opens a turn-by-turn driving navigation screen from start and end points passed in the launching
 * intent. onCreate attaches the map view and the shared navigation engine, registers this activity
 * as the engine's listener, and then requests a drive route. When the route calculation succeeds,
 * onCalculateRouteSuccess starts navigation in GPS mode or emulator mode, chosen by the intent's
 * "gps" flag. Most engine and view callbacks are left empty. The view's lifecycle calls are
 * forwarded from the activity's own, and onDestroy unregisters the listener and stops navigation.
 */
package com.zaldetro.module.user.stroll.headline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zaldetro.R;

import java.util.ArrayList;
import java.util.List;

public class RouteNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

	/**
	 * Navigation engine obtained with the application context in onCreate; this activity is
	 * registered as its listener there and unregistered in onDestroy.
	 */
	AMapNavi mAMapNavi;
	/**
	 * Map view that needs the activity's onCreate, onResume, onPause and onDestroy calls, which
	 * the matching lifecycle methods below forward to it.
	 */
	AMapNaviView mAMapNaviView;

	/**
	 * 是否使用GPS导航（否则为模拟导航）
	 */
	boolean mIsGps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_navi);
		
		/**
		 * 导航初始化
		 */
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// Passes the saved state on so the view can build its map before any other call on it.
		mAMapNaviView.onCreate(savedInstanceState);
	
		mAMapNaviView.setAMapNaviViewListener(this);
		
		mAMapNavi = AMapNavi.getInstance(this.getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
		
		mAMapNavi.setUseInnerVoice(true);
		// This speed applies only to emulator mode, which is used when the "gps" extra is false or
		// absent.
		mAMapNavi.setEmulatorNaviSpeed(60);
		
		// Runs last so the listener is already registered when the route result arrives and starts
		// navigation.
		getNaviParam();
	}
	
	/**
	 * 获取路线规划参数
	 */
	private void getNaviParam() {
		Intent intent = getIntent();
		// Without an intent no route is requested, so navigation never starts on this screen.
		if(intent == null)
			return ;
		// A missing extra gives false, which makes onCalculateRouteSuccess pick emulator mode.
		mIsGps = intent.getBooleanExtra("gps", false);
		NaviLatLng startPoint = intent.getParcelableExtra("start");
		NaviLatLng endPoint = intent.getParcelableExtra("end");
		calculateDriveRoute(startPoint, endPoint);
	}
	
	
	/**
	 * 驾车路径规划. 规划前没有判断坐标是否在中国范围，也没有在路径规划后判断路径是否经过中国以外的区域
	 * @param mStartLatlng 起点
	 * @param mEndLatlng 终点
	 */
	private void calculateDriveRoute(NaviLatLng mStartLatlng,NaviLatLng mEndLatlng) {
		int strategy=0;
		final List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
		final List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
		
		// 获取路径规划策略，失败时使用默认策略 0
		try {
			// If the conversion throws, strategy keeps its default 0 and the route is still
			// requested.
			strategy = mAMapNavi.strategyConvert(true, false, false, true, false);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Stays empty, so the route runs straight from the single start to the single end point.
		List<NaviLatLng> mWayPointList = new ArrayList<NaviLatLng>();
		mStartPoints.add(mStartLatlng);
		mEndPoints.add(mEndLatlng);
		// The answer comes back asynchronously through this activity's onCalculateRoute success
		// and failure callbacks.
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPointList, strategy);
	}

	/**
	 * 导航到达某个途经点的回调函数
	 */
	@Override
	public void onArrivedWayPoint(int wayID) {}

	/**
	 * 启动导航后会的回调函数
	 */
	@Override
	public void onStartNavi(int type) {}
	
	/**
	 * 动态车道线信息的回调
	 */
	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo,
			byte[] laneRecommendedInfo) {}

	/**
	 * Empty bodies like this one exist because the listener interfaces require every method to be
	 * implemented.
	 */
	@Override
	public void showLaneInfo(AMapLaneInfo laneInfo) {}

	@Override
	public void hideLaneInfo() {}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {}

	/**
	 * 系统定位发生更新时的回调函数
	 */
	@Override
	public void onLocationChange(AMapNaviLocation location) {}
	
	/**
	 * 导航信息更新时的回调函数
	 */
	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {}

	/**
	 * 当 GPS 状态变化时的回调函数
	 */
	@Override
	public void onGpsOpenStatus(boolean enabled) {}
	

	/**
	 * 导航播报文字的回调
	 */
	@Override
	public void onGetNavigationText(int type, String text) {}
	
	
	
	
	
	/**
	 * 地图加载成功回调
	 */
	@Override
	public void onNaviViewLoaded() {}
	
	/**
	 * 导航页面顶部区域被点击的回调
	 */
	@Override
	public void onNaviTurnClick() {}
	
	/**
	 * 下一个道路名区域被点击的回调
	 */
	@Override
	public void onNextRoadClick() {}
	
	/**
	 * 显示路口的回调
	 */
	@Override
	public void showCross(AMapNaviCross cross) {}
	
	/**
	 * 显示模拟路口的回调
	 */
	@Override
	public void showModeCross(AMapModelCross modelCross) {}
	
	/**
	 * 隐藏路口回调
	 */
	@Override
	public void hideCross() {}
	
	/**
	 * 隐藏模拟路口回调
	 */
	@Override
	public void hideModeCross() {}
	
	@Override
	public void onNaviSetting() {}

	/**
	 * 导航页面关闭按钮被点击的回调
	 */
	@Override
	public void onNaviCancel() {
		// Closing the navigation page ends the activity, and onDestroy then stops navigation.
		finish();
	}
	
	/**
	 * 导航信息播报的回调
	 */
	@Override
	public void onGetNavigationText(String text) {}
	
	/**
	 * 地图锁定状态变化的回调
	 */
	@Override
	public void onLockMap(boolean isLock) {}
	
	/**
	 * 导航地图模式变化的回调
	 */
	@Override
	public void onNaviMapMode(int mapMode) {}
	
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 进入导航页面
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 退出导航页面
		mAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁导航页面
		mAMapNaviView.onDestroy();
		// Unregistering before stopping keeps the engine from calling back into this destroyed
		// activity.
		mAMapNavi.removeAMapNaviListener(this);
		mAMapNavi.stopNavi();
	}
	
	/**
	 * 导航界面返回按钮的回调
	 */
	@Override
	public boolean onNaviBackClick() {
		return false;
	}
	
	/**
	 * 到达目的地后回调函数
	 */
	@Override
	public void onArriveDestination() {}
	
	/**
	 * 导航信息更新的回调函数
	 */
	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {}
	
	/**
	 * 说明:
	 *      导航初始化成功后回调函数
	 */
	@Override
	public void onInitNaviSuccess() {}
	
	/**
	 * 说明:
	 *      导航初始化失败后回调函数
	 */
	@Override
	public void onInitNaviFailure() {
		// This is the only reaction to an initialization failure; nothing retries it.
		Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
	}
	
	

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
		
	}
	
	/**
	 * 电子眼信息的回调函数
	 */
	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {}
	
	/**
	 * 路径重新规划
	 */
	@Override
	public void onReCalculateRouteForTrafficJam() {}
	
	/**
	 * 路径重新规划
	 */
	@Override
	public void onReCalculateRouteForYaw() {}
	
	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {}
	
	
	
	/**
	 * 功能:
	 *      显示下一交通设施播报
	 */
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {}
	
	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {}
	
	/**
	 * 并行道路选择
	 */
	@Override
	public void notifyParallelRoad(int parallelRoadType) {}
	
	/**
	 * 路径规划失败
	 */
	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult result) {}
	
	/**
	 * 播放提示音的回调
	 */
	@Override
	public void onPlayRing(int ringType) {}
	
	/**
	 * 路径规划成功后开始导航
	 */
	@Override
	public void onCalculateRouteSuccess(int[] routeIds) {
		// Navigation starts only from this overload, because the AMapCalcRouteResult overload
		// below is empty. The mode follows mIsGps as read from the intent.
		if(mIsGps){
			mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}else{
			mAMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
		}
	}
	
	
	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult result) {}
	
	@Override
	public void onEndEmulatorNavi() {}
	
	/**
	 * 导航页面其他区域点击回调
	 */
	@Override
	public void onScanViewButtonClick() {}
	
	@Override
	public void onTrafficStatusUpdate() {}
	
	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {}
	
	@Override
	public void updateAimlessModeStatistics(AimLessModeStat modeStat) {}
	
	@Override
	public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo,
			AMapNaviCameraInfo endCameraInfo, int status) {}

}
