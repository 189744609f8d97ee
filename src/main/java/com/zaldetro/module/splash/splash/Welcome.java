/*
 * Drives the location step of the splash flow. Each resume checks connectivity and the static
 * permissonNum, then either shows one of three failure panels or builds a location client and
 * requests a single fix. A successful fix with an adcode is copied into App and Constants and
 * saved through UserPrivacyModule, and after 500 ms control passes to Transfer with the city and
 * county. locationFailed records which panel is showing and so decides what open_network does. The
 * static instance lets Transfer finish this screen and TransferLocation rebuild it through
 * refresh.
 */
package com.zaldetro.module.splash.splash;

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
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.utils.GetAddress;
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.splash.permissions.CheckPermissions;
import com.zaldetro.module.three.adapter.ProductTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 欢迎页
 */
public class Welcome extends CheckPermissions {
    /**
     * Transfer finishes this activity through this reference and TransferLocation calls refresh on
     * it; it is cleared on destroy only while it still points at this object.
     */
    public static Welcome instance = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * These start from the shared Constants defaults and are overwritten by a successful fix;
     * toMain forwards them as the "city" and "county" extras.
     */
    private String city = Constants.CITY;
    private String county = Constants.COUNTY;
    // 无网络或者没有定位
    private LinearLayout ll_set_network;
    private Button open_network, again_refresh;
    private TextView tv_message;
    private ImageView iv_null;
    /**
     * Only 0 and 1 are acted on here; while it is still -1, If_Network hides the panel and starts
     * no location.
     */
    public static int permissonNum = -1;//定位权限状态：0 未授予，1 已授予
    /**
     * Also chooses what open_network does: 0 opens the system network settings, 1 opens this app's
     * details page, and 2 hides the panel and locates again.
     */
    private int locationFailed = 0;//失败类型：0 无网络，1 无权限，2 定位失败
    private List<ProductTypeBean> oneTypeBeanList = new ArrayList<>();
    private List<String> firstPageBeanName = new ArrayList<>();
    private List<String> firstPageBeanId = new ArrayList<>();
    private LinearLayout ll_location_again;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.splash_welcome);

        // 无网络或者没有定位
        ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
        open_network = (Button)findViewById(R.id.open_network);
        again_refresh = (Button)findViewById(R.id.again_refresh);
        tv_message = (TextView)findViewById(R.id.tv_message);

        iv_null = (ImageView)findViewById(R.id.iv_null);

        ll_location_again = (LinearLayout)findViewById(R.id.ll_location_again);
        // Setting isNeedCheck before calling onResume directly makes the permission check and
        // If_Network run again without leaving the screen.
        ll_location_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedCheck = true;
                onResume();//重新检测权限
            }
        });
        open_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailed==0) {
                    NetworkUtil.setNetworkMethod(Welcome.this);//设置网络
                }else if(locationFailed==1){
                    isNeedCheck = true;
                    startAppSettings();//去设置权限
                }else if(locationFailed==2){
                    ll_set_network.setVisibility(View.GONE);
                    initLocation();
                    startLocation();
                }
            }
        });

        // 重新刷新
        again_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry acts only in state 0, the one state where this button is shown; with the
                // network back, it repeats If_Network's permission branch.
                if(locationFailed==0) {
                    if (NetworkUtil.isNetworkAvailable(Welcome.this)) {
                        ll_set_network.setVisibility(View.GONE);

                        if (permissonNum == 0) {
                            ll_set_network.setVisibility(View.VISIBLE);
                            tv_message.setText("定位服务未打开~");
                            open_network.setVisibility(View.VISIBLE);
                            ll_location_again.setVisibility(View.VISIBLE);
                            open_network.setText("去  设  置");
                            again_refresh.setVisibility(View.GONE);//手动选择
                            again_refresh.setText("手动选择");
                            iv_null.setImageResource(R.drawable.project_no_location);
                            locationFailed = 1;
                        } else if (permissonNum == 1) {
                            initLocation();
                            startLocation();
                        }
                    }else{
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
    }

    /**
     * Transfer's onCreate finishes this activity, and its onDestroy then releases the location
     * client, so the location work ends with the hand-off.
     */
    private void toMain() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(Welcome.this, Transfer.class);
        intent.putExtra("city", city);
        intent.putExtra("county", county);
        startActivity(intent);
        overridePendingTransition(0,0);//无动画
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the network or app settings re-evaluates; the
        // ll_location_again click also reaches here by calling onResume directly.
        If_Network();
    }

    /**
     * If offline, shows panel state 0. If online with permissonNum 0, shows panel state 1 with
     * retry hidden. If online with permissonNum 1, builds a fresh client and requests a fix.
     */
    private void If_Network(){
        if (NetworkUtil.isNetworkAvailable(this)) {//网络
            ll_set_network.setVisibility(View.GONE);
            if (permissonNum == 0) {//权限失败
                ll_set_network.setVisibility(View.VISIBLE);
                tv_message.setText("定位服务未打开~");
                ll_location_again.setVisibility(View.VISIBLE);
                open_network.setVisibility(View.VISIBLE);
                open_network.setText("去  设  置");
                again_refresh.setVisibility(View.GONE);//手动选择
                again_refresh.setText("手动选择");
                iv_null.setImageResource(R.drawable.project_no_location);
                locationFailed = 1;
            } else if (permissonNum == 1) {//权限同意
                initLocation();
                startLocation();
            }
        }else{//无网络
            ll_set_network.setVisibility(View.VISIBLE);
            tv_message.setText("网络未连接~请联网使用~");
            ll_location_again.setVisibility(View.GONE);
            open_network.setText("去  设  置");
            open_network.setVisibility(View.VISIBLE);
            iv_null.setImageResource(R.drawable.project_no_network);
            again_refresh.setVisibility(View.VISIBLE);
            again_refresh.setText("重新加载");
            locationFailed = 0;
        }

    }


    /**
     * Re-runs onCreate on this same object, which inflates the layout again, rebinds the view
     * fields, reattaches the listeners and reassigns instance; the location client and the handler
     * are left as they are.
     */
    public void refresh(){
        onCreate(null);
    }

    /**
     * Called only after a fix with a non-empty adcode; 500 ms later, message 1 reaches the
     * handler, which calls toMain.
     */
    private void init() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 500);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toMain();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client before clearing instance; instance is left alone if a newer
        // Welcome has already replaced it.
        destroyLocation();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        destroyLocation();
        // The destroyLocation call above releases any earlier client, so each retry builds exactly
        // one new client with default options and the shared listener.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * High-accuracy mode, not GPS-first, 30000 ms network timeout, 2000 ms interval,
     * reverse-geocoded address, continuous updates, Wi-Fi scan and cached fixes.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // This is a static setter on the option class, so the protocol applies to every option,
        // not just mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    /**
     * Switches to a single fix with a 3000 ms timeout; startLocation applies this before each
     * start, so these values replace the default's continuous mode and 30000 ms timeout.
     */
    private void resetOption() {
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
     * Requires initLocation first, because destroyLocation leaves locationClient and
     * locationOption null.
     */
    private void startLocation() {
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    // 停止定位
    private void stopLocation() {
        // Halts updates but keeps the client; destroyLocation is what releases it.
        locationClient.stopLocation();
    }

    /**
     * The null check lets this run when no client exists, as on the first initLocation or when
     * onDestroy follows an earlier release.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Receives fixes from the client built in initLocation and either stores the location and
     * moves on to Transfer, or shows the state-2 panel.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                // An error code of 0 means the fix succeeded; any other code falls to the failure
                // panel below.
                if (location.getErrorCode() == 0) {
                    city = GetAddress.getCity(location.getCity());
                    county = location.getDistrict();//区
                    //街道
                    int begin = location.getAddress().indexOf("区")+1;
                    App.getInstance().setLocationCity(city);
                    App.getInstance().setLocationCounty(county);
                    // begin is one past the first 区 in the address: for "AB区CD", begin is 3 and
                    // the stored street is "CD"; with no 区, indexOf returns -1, begin becomes 0
                    // and the whole address is kept.
                    App.getInstance().setLocationAddress(location.getAddress().substring(begin, location.getAddress().length()));//获取街道地址
                    App.getInstance().setLat(location.getLatitude());
                    App.getInstance().setLng(location.getLongitude());

                    // Only the city and county positions carry values; every other argument is an
                    // empty string or 0.
                    UserPrivacyModule module = new UserPrivacyModule(new Handler());
                    module.save("", "", "", "", "", "", "", "", "", "", 0, "", "", "",
                            App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "", "");

                    Constants.CITY = App.getInstance().getLocationCity();
                    Constants.COUNTY = App.getInstance().getLocationCounty();
                    // AD_CODE joins the raw city and district names, while PROJECT_TYPE and
                    // SELECT_AD_CODE both take the numeric adcode.
                    Constants.AD_CODE = location.getCity()+location.getDistrict();
                    Constants.PROJECT_TYPE = location.getAdCode();//对应返回值
                    Constants.SELECT_AD_CODE = location.getAdCode();//对应返回值
                    // Navigation proceeds only with a non-empty adcode; otherwise only a toast
                    // appears, and no panel or hand-off follows.
                    if (location.getAdCode() != null && location.getAdCode().length() > 0) {
                        init();
                    }else {
                        T.showLong(Welcome.this,"定位数据没有获取到");
                    }
                } else {
                    // This builds failure state 2: retry is hidden and open_network is relabelled,
                    // and its click hides the panel and rebuilds the client.
                    tv_message.setText("定位失败~");
                    ll_set_network.setVisibility(View.VISIBLE);
                    open_network.setText("重新定位");
                    again_refresh.setVisibility(View.GONE);//手动选择
                    again_refresh.setText("手动选择");
                    ll_location_again.setVisibility(View.GONE);
                    open_network.setVisibility(View.VISIBLE);
                    iv_null.setImageResource(R.drawable.project_no_location);
                    locationFailed = 2;
                }
            } else {
                // A null location gets the same state-2 panel as a non-zero error code.
                tv_message.setText("定位失败~");
                ll_set_network.setVisibility(View.VISIBLE);
                open_network.setText("重新定位");
                again_refresh.setVisibility(View.GONE);//手动选择
                again_refresh.setText("手动选择");
                ll_location_again.setVisibility(View.GONE);
                open_network.setVisibility(View.VISIBLE);
                iv_null.setImageResource(R.drawable.project_no_location);
                locationFailed = 2;
            }
        }
    };
    private void startAppSettings() {
        // The "package:" URI opens this app's own details page, where the user can grant
        // permissions; isNeedCheck is already set, so the check runs again on return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
