/*
 * Runs the splash screen. On each resume it shows a random background image, checks the network
 * and the static permissonNum, and then either shows an error panel or starts an AMap location
 * client. A successful fix is written into App and Constants, and then SecondModule is asked for
 * an area-code lookup that replies through the handler. A SUCCESS reply stores the ad code, may
 * override the city fields, and navigates to MainNewNoLeft after 500 ms. Every failure shares one
 * panel, and its buttons act on the mode stored in locationFailed.
 */
package com.zaldetro.module.user.splash.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.GetAddress;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.splash.WelcomeBean;
import com.zaldetro.module.user.splash.permissions.CheckPermissions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class Welcome extends CheckPermissions {

    /**
     * FAILED doubles as the no-network panel mode (0) for locationFailed, while SUCCESS is the
     * message code (4) that handleMessage treats as a completed area-code reply.
     */
    public static final int FAILED = 0;
    public static final int SUCCESS = 4;
    private LinearLayout ll_set_network;
    private Button open_network, again_refresh;
    private LinearLayout ll_transfer;


    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * These start from the Constants defaults; a successful fix overwrites them, with city passed
     * through GetAddress.getCity first.
     */
    private String city = Constants.CITY;
    private String county = Constants.COUNTY;
    private WelcomeBean welcomeBean;
    /**
     * This class only reads permissonNum: 0 shows the location-off panel, 1 starts locating, and
     * the default -1 matches neither branch, so nothing happens.
     */
    public static int permissonNum = -1;
    /**
     * Panel mode read by the open_network and again_refresh clicks: 0 is no network, 1 is location
     * off (go to app settings), 2 is a failed fix (locate again).
     */
    private int locationFailed = FAILED;
    private TextView tv_message;
    private ImageView iv_null;
    private LinearLayout ll_location_again;
    private ImageView iv_img;
    private String imgString;
    public static Welcome instance;
    /**
     * Messages arrive from init() and from the SecondModule request made in the location listener;
     * they all run on the thread that created this Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1 and 5 both open MainNewNoLeft without a transition animation; init()
                // posts code 1.
                case 1:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(Welcome.this, MainNewNoLeft.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                // Code 2 only records the ad code and does not navigate.
                case 2:
                    welcomeBean = (WelcomeBean) msg.obj;
                    Constants.PROJECT_CITY_CODE = welcomeBean.getAdCode();
                    App.getInstance().setLocationCityCode(welcomeBean.getAdCode());
                    break;
                case SUCCESS:
                    welcomeBean = (WelcomeBean) msg.obj;
                    App.getInstance().setLocationCityCode(welcomeBean.getAdCode());
                    Constants.PROJECT_CITY_CODE = welcomeBean.getAdCode();
                    // Only when getIfOpen is "0" does the reply override the located city, county
                    // and coordinates; the other branches keep the values the listener set.
                    if (welcomeBean.getIfOpen().equals("0")) {
                        new UserPrivacyModule(new Handler()).save("", "", "", "", "", "", "", "", "", "", 0, "", "", "", App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "", "");
                        if (welcomeBean.getAdName() != null && welcomeBean.getAdName().length() > 0) {
                            Constants.CITY = welcomeBean.getAdName();
                        }
                        if (welcomeBean.getName() != null && welcomeBean.getName().length() > 0) {
                            Constants.COUNTY = welcomeBean.getName();
                        }
                        Constants.PROJECT_TYPE = welcomeBean.getrCode();
                        // Center is split on its first comma into longitude then latitude, so
                        // "116.40,39.90" gives LNG "116.40" and LAT "39.90"; center must contain a
                        // comma.
                        Constants.LNG = welcomeBean.getCenter().substring(0, welcomeBean.getCenter().indexOf(","));
                        Constants.LAT = welcomeBean.getCenter().substring(welcomeBean.getCenter().indexOf(",") + 1, welcomeBean.getCenter().length());
                    }
                    // Navigation is scheduled whatever getIfOpen holds.
                    init();
                    break;
                case 5:
                    Intent data = new Intent();
                    data.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    data.setClass(Welcome.this, MainNewNoLeft.class);
                    startActivity(data);
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.splash_welcome);
        ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
        open_network = (Button) findViewById(R.id.open_network);
        again_refresh = (Button) findViewById(R.id.again_refresh);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_null = (ImageView) findViewById(R.id.iv_null);
        ll_location_again = (LinearLayout) findViewById(R.id.ll_location_again);
        ll_location_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNeedCheck is an inherited flag that is set before onResume is re-run by hand,
                // so the whole network and location check repeats.
                isNeedCheck = true;
                onResume();
            }
        });
        open_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves all three panel modes, and locationFailed decides what it
                // does.
                if (locationFailed == FAILED) {
                    NetworkUtil.setNetworkMethod(Welcome.this);
                } else if (locationFailed == 1) {
                    isNeedCheck = true;
                    startAppSettings();
                } else if (locationFailed == 2) {
                    // The panel is hidden before locating, and the listener shows it again if this
                    // attempt fails too.
                    ll_set_network.setVisibility(View.GONE);
                    // 发起定位
                    initLocation();
                    startLocation();
                }
            }
        });

        again_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the no-network mode reacts; this repeats the network and permission branch
                // of onResume without reloading the image.
                if (locationFailed == FAILED) {
                    if (NetworkUtil.isNetworkAvailable(Welcome.this)) {
                        ll_set_network.setVisibility(View.GONE);
                        if (permissonNum == 0) {
                            ll_set_network.setVisibility(View.VISIBLE);
                            tv_message.setText("定位服务未打开~");
                            open_network.setVisibility(View.VISIBLE);
                            ll_location_again.setVisibility(View.VISIBLE);
                            open_network.setText("去  设  置");
                            again_refresh.setVisibility(View.GONE);
                            again_refresh.setText("手动选择");
                            iv_null.setImageResource(R.drawable.project_no_location);
                            locationFailed = 1;
                        } else if (permissonNum == 1) {
                            // 发起定位
                            initLocation();
                            startLocation();
                        }
                    } else {
                        ll_set_network.setVisibility(View.VISIBLE);
                        tv_message.setText("网络未连接~请联网使用~");
                        open_network.setText("去  设  置");
                        ll_location_again.setVisibility(View.GONE);
                        open_network.setVisibility(View.VISIBLE);
                        iv_null.setImageResource(R.drawable.project_no_network);
                        again_refresh.setVisibility(View.VISIBLE);
                        again_refresh.setText("重新加载");
                        locationFailed = 0;
                    }

                }
            }
        });
        ll_transfer = (LinearLayout) findViewById(R.id.ll_transfer);
        iv_img = (ImageView) findViewById(R.id.iv_img);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextInt(4) gives 0 to 3, so the image number is 1 to 4; for example, 2 gives "3.jpg".
        int randomNum = new Random().nextInt(4);
        long cureentT = System.currentTimeMillis();
        // The "?t=" millisecond suffix makes the URL different on every resume, so a copy cached
        // under an earlier URL is not reused.
        imgString = NetworkConstants.IMG_WANTU + String.valueOf(randomNum + 1) + ".jpg?t=" + String.valueOf(cureentT);
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_WANTU + String.valueOf(randomNum + 1) + ".jpg?t=" + String.valueOf(cureentT), iv_img, ImageLoaderUtils.createOptions(R.color.transparent));
        // The network is checked before location: with no connection, permissonNum is never looked
        // at.
        if (NetworkUtil.isNetworkAvailable(Welcome.this)) {
            ll_set_network.setVisibility(View.GONE);
            if (permissonNum == 0) {
                ll_set_network.setVisibility(View.VISIBLE);
                tv_message.setText("定位服务未打开~");
                ll_location_again.setVisibility(View.VISIBLE);
                open_network.setVisibility(View.VISIBLE);
                open_network.setText("去  设  置");
                again_refresh.setVisibility(View.GONE);
                again_refresh.setText("手动选择");
                iv_null.setImageResource(R.drawable.project_no_location);
                // Mode 1 makes open_network open the app's settings page.
                locationFailed = 1;
            } else if (permissonNum == 1) {
                // 发起定位
                initLocation();
                startLocation();
            }
        } else {
            ll_set_network.setVisibility(View.VISIBLE);
            tv_message.setText("网络未连接~请联网使用~");
            ll_location_again.setVisibility(View.GONE);
            open_network.setText("去  设  置");
            open_network.setVisibility(View.VISIBLE);
            iv_null.setImageResource(R.drawable.project_no_network);
            again_refresh.setVisibility(View.VISIBLE);
            again_refresh.setText("重新加载");
            // Mode 0 makes open_network call NetworkUtil.setNetworkMethod and lets again_refresh
            // retry.
            locationFailed = 0;
        }
    }

    public void refresh() {
        // This re-runs the layout inflation and listener binding with no saved state, but it does
        // not resume, so the check in onResume does not run.
        onCreate(null);
    }

    private void init() {
        // A 500 ms delay, then message 1 moves to MainNewNoLeft.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the location client so it stops delivering fixes to a destroyed activity.
        destroyLocation();
        // instance is cleared only if it still refers to this activity, so a newer Welcome's
        // reference is left alone.
        if (instance == this) {
            instance = null;
        }
    }

    // 定位监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                // An error code of 0 means success; any other code, like a null location, shows
                // the failed-fix panel in mode 2.
                if (location.getErrorCode() == 0) {
                    city = GetAddress.getCity(location.getCity());
                    county = location.getDistrict();
                    int index = location.getAddress().indexOf("区");

                    // App receives the raw city name, and the address is built as district plus
                    // street plus AOI name.
                    App.getInstance().setLocationCity(location.getCity());
                    App.getInstance().setLocationCounty(location.getDistrict());
                    App.getInstance().setLocationAddress(location.getDistrict() + location.getStreet() + location.getAoiName());
                    App.getInstance().setLat(location.getLatitude());
                    App.getInstance().setLng(location.getLongitude());
                    App.getInstance().setLocationCountryCode(location.getAdCode());
                    new UserPrivacyModule(new Handler()).save("", "", "", "", "", "", "", "", "", "", 0, "", "", "", App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "", "");
                    Constants.CITY = location.getCity();
                    Constants.COUNTY = App.getInstance().getLocationCounty();
                    Constants.PROJECT_TYPE = location.getAdCode();
                    Constants.LAT = String.valueOf(location.getLatitude());
                    Constants.LNG = String.valueOf(location.getLongitude());
                    // With a non-empty ad code, the area-code lookup is requested and its reply is
                    // handled by handleMessage; an empty code starts another single fix on the
                    // existing client.
                    if (location.getAdCode() != null && location.getAdCode().length() > 0) {
                        SecondModule.getInstance().getAdCode(handler);
                    } else {
                        startLocation();
                    }
                } else {
                    ll_set_network.setVisibility(View.VISIBLE);
                    tv_message.setText("定位失败~");
                    open_network.setText("重新定位");
                    again_refresh.setVisibility(View.GONE);
                    again_refresh.setText("手动选择");
                    ll_location_again.setVisibility(View.GONE);
                    open_network.setVisibility(View.VISIBLE);
                    iv_null.setImageResource(R.drawable.project_no_location);
                    // Mode 2 makes open_network rebuild the client and locate again.
                    locationFailed = 2;
                }
            } else {
                ll_set_network.setVisibility(View.VISIBLE);
                tv_message.setText("定位失败~");
                open_network.setText("重新定位");
                again_refresh.setVisibility(View.GONE);
                again_refresh.setText("手动选择");
                ll_location_again.setVisibility(View.GONE);
                open_network.setVisibility(View.VISIBLE);
                iv_null.setImageResource(R.drawable.project_no_location);
                locationFailed = 2;
            }
        }
    };

    private void initLocation() {
        //初始化client
        destroyLocation();
        // The client is built on the application context, not the activity.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//不使用单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for every client, not only for
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * 重置定位参数
     */
    private void resetOption() {
        // This overrides parts of getDefaultOption: once-location becomes true and the timeout
        // drops from 30000 to 3000 ms, so each startLocation asks for a single fix.
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(false);
        locationOption.setSensorEnable(false);
        locationOption.setHttpTimeOut(3000);
        locationOption.setInterval(2000);
    }

    /**
     * 开始定位
     *
     */
    private void startLocation() {
        // Precondition: initLocation must have run since the last destroyLocation, because both
        // locationOption and locationClient are used without null checks.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     *
     */
    private void destroyLocation() {
        // The null check turns a second call, or a call from onDestroy when no client was ever
        // built, into a no-op; the option is dropped with the client so that initLocation builds
        // both again.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void startAppSettings() {
        // This opens the system page for this app's details, identified by a "package:" URI of its
        // own package name, where location permission can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

}
