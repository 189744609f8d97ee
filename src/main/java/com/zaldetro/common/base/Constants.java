/*
 * Holds app-wide settings as static fields: fixed keys and share text, URLs built by appending
 * paths to NetworkConstants' base URLs, and mutable statics that any screen can read and
 * overwrite. Several URLs end in "=" for the caller to append an id, e.g. INVITE_FRIEND + "42"
 * ends in uid=42. addFriend asks the App singleton's IM kit to add a contact.
 */
package com.zaldetro.common.base;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.zaldetro.common.data.mode.NetworkConstants;

public class Constants {
    public static String SHARE_WX_APP_ID = "YOUR_WX_APP_ID";
    public static String SHARE_WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static String SHARE_CONTENT = "用秒逛，红包领不完！";

    public final static String YW_APP_KEY = "YOUR_YW_APP_KEY";
    public final static String YW_APP_KEY_TEST = "YOUR_YW_APP_KEY_TEST";
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";

    /**
     * 添加好友
     */
    public static void addFriend(String userId) {
        // The callback ignores success, progress and error, so the caller never learns whether the
        // request went through.
        IWxCallback cb = new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        };
        // With no IM kit or no contact service, the call silently does nothing.
        if (App.getInstance().mIMKit != null && App.getInstance().mIMKit.getContactService() != null){
            // The request sends the target userId together with the IM core's own app key and show
            // name.
            App.getInstance().mIMKit.getContactService()
                    .addContact(userId, App.getInstance().mIMKit.getIMCore().getAppKey(), "",
                            App.getInstance().mIMKit.getIMCore().getShowName(), cb);
        }
    }


    /**
     * Null until some code assigns them, so readers must check before indexing.
     */
    public static String[] ID;
    public static String[] TITLE;
    /**
     * These non-final statics are shared by the whole process: a value one screen writes is what
     * every other screen reads next, until the process restarts.
     */
    public static int LOGIN_STATUS = -1;
    /** 积分 */
    public static String INTEGRAL = "";

    /** 城市id */
    public static String CODE = "";
    /** 城市 */
    public static String CITY = "";
    /** 区县 */
    public static String COUNTY = "";
    public static String PROJECT_TYPE = "";
    public static String PROJECT_CITY_CODE = "";

    public static String LNG="";
    public static String LAT="";
    public static final String THIRD_PARTY_PAY = "1";
    /** 是否已经加载过一次 **/
    public static int IFLOAD = 1;

    /** 是否是主页 **/
    public static int IF_MAIN = 0;

    public static int IF_REFRESH_BLACK = 0;

    // //////////////////////////二维码\邀请好友链接/////////////////////////////////
    public static final String TWO_DIMENSION_CODE_ADDRESS = NetworkConstants.API_URL + "download/index.html";
    // 注册邀请 二维码的点击事件所跳页面
    public final static String REGITER_INVITATION = NetworkConstants.API_URL + "download/index.html";
    // 邀请好友
    public static final String INVITE_FRIEND = NetworkConstants.API_URL + "member/shareApp.do?uid=";
    // 玩法规则
    public static final String PLAY = NetworkConstants.API_URL + "h5/wzHH.html";
    // 秒逛详情分享
    public final static String DETAIL = NetworkConstants.API_URL + "loveShopTopic/detail.do?id=";

    public static int IF_PRESENT = 1;

    public static int IF_CLICK = 1;
    public static final String LOGIN_ENCRYPT_KEY = "YOUR_LOGIN_ENCRYPT_KEY";
    public static final String PREFER_NAME = "com.zaldetro";
    public static final String RELATED_ACCOUNT = "relatedAccount";
    public static String accountId = "";

    // 分享链接
    public static final String QBB_SHARE = NetworkConstants.API_URL_MALL + "tvPlan/playTvPlanToShare?id=";

}
