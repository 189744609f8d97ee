/*
 * Holds process-wide state for the app. onCreate records the screen size, sets up the image
 * loader, the request queue and the IM and upload SDKs, then restores a saved session. getInstance
 * returns this object once onCreate has run and null before that. Other code reads and writes
 * session, location, message-count and order-screen values through the getters and setters.
 * clearCache empties the token and drops the IM objects. No field is guarded by a lock.
 */
package com.zaldetro.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.media.WantuService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.RequestQueue;
import com.zaldetro.common.data.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：会话token、定位信息、请求队列、图片加载、IM和上传服务
 */
public class App extends Application {
    /**
     * Assigned at the start of onCreate, so getInstance returns null to anything that runs earlier
     * in the process.
     */
    private static App instance;
    /**
     * Static so code without an App reference can reach the upload service; it stays null until
     * onCreate has run.
     */
    public static WantuService wantuService;
    /**
     * Read from the display metrics once at startup, so it keeps that moment's width unless other
     * code writes this public field.
     */
    public static int displayWidth;
    /**
     * Both stay null unless startup found a saved session with an account id, and clearCache nulls
     * them again, so callers must check for null.
     */
    public YWIMKit mIMKit;
    public YWIMCore imCore;
    /** 商家订单中心当前页 */
    public int currentItem;
    /** 下单时选中的收货地址id */
    public String idSelect;

    private RequestQueue requestQueue;
    /**
     * Starts as "" rather than null, and both setToken and clearCache keep it that way, so request
     * modules can put it straight into their parameter maps.
     */
    private String token = "";
    private int ifLogin;
    private int displayHeight;
    private String locationCity = "", locationCounty = "", locationAddress = "";
    private String locationCityCode = "", locationCountryCode = "";
    private double lat, lng;
    private String mesNum = "0", mesNumFriend = "0";
    private int ifToDetail;
    private String allOrderStatus = "";
    private String activityId = "";
    private String rate = "0";
    private List<Activity> oneActivities = new ArrayList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers below, so any code they trigger can already call
        // getInstance.
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        // ImageLoader must be configured once before any screen loads an image through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // This is the single queue that getRequestQueue hands out.
        requestQueue = Volley.newRequestQueue(this);
        // The IM SDK is initialised with the app key before the IM kit and core are created
        // further down.
        YWAPI.init(this, Constants.YW_APP_KEY);
        wantuService = WantuService.getInstance();
        wantuService.asyncInit(this);
        // 已登录用户：恢复token并重新登录IM
        UserPrivacy user = new UserPrivacyModule(new Handler()).Load();
        // A null or empty stored token means no session, so the app starts logged out with token
        // still "". A token without an account id restores only the token and leaves the IM
        // objects null.
        if (user.getToken() != null && user.getToken().length() > 0) {
            token = user.getToken();
            if (user.getAccountId() != null && user.getAccountId().length() > 0) {
                mIMKit = YWAPI.getIMKitInstance(user.getAccountId(), Constants.YW_APP_KEY);
                imCore = YWAPI.createIMCore(user.getAccountId(), Constants.YW_APP_KEY);
                // Success, progress and error all go to empty callbacks, so App records nothing
                // about how this login ends.
                mIMKit.getLoginService().login(YWLoginParam.createLoginParam(user.getAccountId(), user.getPassword()), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String info) {
                    }
                });
            }
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Null is stored as "", so getToken does not return null after this setter.
        this.token = token == null ? "" : token;
    }

    public int getIfLogin() {
        return ifLogin;
    }

    public void setIfLogin(int ifLogin) {
        this.ifLogin = ifLogin;
    }

    /**
     * 退出登录时清除会话
     */
    public void clearCache() {
        // Only the token and the IM references are reset; location, message counts and the other
        // fields keep their values.
        token = "";
        mIMKit = null;
        imCore = null;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationCounty() {
        return locationCounty;
    }

    public void setLocationCounty(String locationCounty) {
        this.locationCounty = locationCounty;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCityCode() {
        return locationCityCode;
    }

    public void setLocationCityCode(String locationCityCode) {
        this.locationCityCode = locationCityCode;
    }

    public String getLocationCountryCode() {
        return locationCountryCode;
    }

    public void setLocationCountryCode(String locationCountryCode) {
        this.locationCountryCode = locationCountryCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Always returns an empty string; no push token is kept in this class.
     */
    public String getPushToken() {
        return "";
    }

    public String getMesNum() {
        return mesNum;
    }

    public void setMesNum(String mesNum) {
        this.mesNum = mesNum;
    }

    public String getMesNumFriend() {
        return mesNumFriend;
    }

    public void setMesNumFriend(String mesNumFriend) {
        this.mesNumFriend = mesNumFriend;
    }

    public void setIfToDetail(int ifToDetail) {
        this.ifToDetail = ifToDetail;
    }

    public void setAllOrderStatus(String allOrderStatus) {
        this.allOrderStatus = allOrderStatus;
    }

    public void pushOneActivity(Activity activity) {
        oneActivities.add(activity);
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
