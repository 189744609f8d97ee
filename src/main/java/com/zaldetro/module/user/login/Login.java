/*
 * Signs the user in through WeChat and checks for an app update when the screen opens. onCreate
 * configures the WeChat platform, binds the views and sends the upgrade check; a VERSION reply
 * with update "Yes" shows UpdateAppDialog. Tapping the WeChat button clears the stored user
 * record, disables the button and starts UMeng authorization, whose listener sends the nickname,
 * avatar and unionid as an AES-encrypted payload to loginThird. A LOGIN reply with an 11-character
 * mobile is saved and followed by the IM login; any other mobile opens BindingPhoneNumber with the
 * bean. The phone-number entry opens LoginLogin instead.
 */
package com.zaldetro.module.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.sample.CustomSampleHelper;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.UpdateAppDialog;
import com.zaldetro.module.user.login.bean.LoginBean;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:登录界面
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private LinearLayout wxLogin;

    private TextView tv_sl_login, tv_agreement;

    /**
     * Points at the live Login screen so other code can reach it; onDestroy clears it only while
     * it still refers to this instance.
     */
    public static Login instance = null;

    private LoginBean loginBean;

    /**
     * 第三方登录
     **/
    private static final int LOGIN = 0x0;

    private UserPrivacyModule module;
    /**
     * Request codes for ResultHandler: successHandle tells the third-party login (0) from the
     * update check (1) by these values, and the location update uses 3.
     */
    private static final int VERSION = 0x01;//版本更新

    private static final int UPDATE_USER_XY = 3;//更新经纬度
    private String versionName;
    private int versionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_third);
        initShares();//初始化第三方登录
        initView();
        initData();
    }

    //初始化控件
    private void initView() {
        // 设置页面的titlebar
        setTitleImg(R.drawable.aliwx_common_back_btn_pressed, "登录", 0);
        wxLogin = findViewById(R.id.lg_wei_xin);
        tv_sl_login = findViewById(R.id.tv_sl_login);
        tv_agreement = findViewById(R.id.tv_agreement);
        wxLogin.setOnClickListener(this);
        tv_sl_login.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

    }

    /**
     * Reads the installed version code, which stays 0 if the package lookup throws, and sends it
     * to upgrade with the fixed arguments 1 and 2; the reply arrives as VERSION.
     */
    private void initData() {
        String packageName = getPackageName();
        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserModule.getInstance().upgrade(new ResultHandler(VERSION), versionCode, 1, 2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信登录
            case R.id.lg_wei_xin:
                login(SHARE_MEDIA.WEIXIN);
                break;
            // 登录协议单击
            case R.id.tv_agreement:
                break;
            //手机号登录
            case R.id.tv_sl_login:
                startActivity(new Intent(this, LoginLogin.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressDialogUtil.dismiss(this);
        setAllEnableTrue();
    }

    @Override
    protected void failedHandle(Object response, int netNum) {
        // Any failed request re-enables the button so the user can try again.
        super.failedHandle(response, netNum);
        ProgressDialogUtil.dismiss(this);
        setAllEnableTrue();
    }

    @Override
    protected void successHandle(Object response, int netNum) throws Exception {
        super.successHandle(response, netNum);
        switch (netNum) {
            case LOGIN:
                loginBean = (LoginBean) response;
                Constants.CODE = loginBean.getId();
                // Only a mobile of exactly 11 characters counts as bound. An empty string has
                // length 0, so it sends the user to BindingPhoneNumber with the whole bean under
                // the key "bean".
                if (loginBean.getMobile().length() == 11){
                    UserPrivacyModule module = new UserPrivacyModule(new Handler());
                    module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), loginBean.getMobile(),
                            loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail(),
                            loginBean.getCount(), loginBean.getPeachNum(), loginBean.getParentId(), "",loginBean.getMid());
                    module.Load();
                    //存储用户的token值（已登录）
                    App.getInstance().setToken(loginBean.getToken());
                    App.getInstance().setIfLogin(1);
                    CommonModule.getInstance().updataUserXy(new ResultHandler(UPDATE_USER_XY), App.getInstance().getLocationAddress());
                    initYWLogin();
                    return;
                }else {
                    Intent intent = new Intent(this, BindingPhoneNumber.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", loginBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                }
            case VERSION:
                JSONObject jsonObject = (JSONObject) response;
                // Only the exact string "Yes" triggers the dialog; optString returns an empty
                // string for a missing key, so an absent field means no update.
                if (jsonObject.optString("update").equals("Yes")) {//Yes：要升级
                    String update_log = jsonObject.optString("update_log");
                    String path = jsonObject.optString("path");
                    String versionName = jsonObject.optString("versionName");
                    UpdateAppDialog updateAppDialog = new UpdateAppDialog(this, update_log, path, versionName);
                    updateAppDialog.show();
                    // Calls the activity's setFinishOnTouchOutside(false) so that touching outside
                    // its window does not finish it.
                    setFinishOnTouchOutside(false);
                }
                break;
        }
    }


    //auth授权回调监听
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
            ProgressDialogUtil.showLoading(Login.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Of the fields the platform returns, only name, iconurl and unionid go into the
            // request. The JSON is AES-encrypted with the login key and percent-encoded; if an
            // exception occurs it is only printed and no request is sent.
            String uid = data.get("openid");
            String name = data.get("name");
            String iconurl = data.get("iconurl");
            String unionid = data.get("unionid");

            try {
                JsonRequestParams jsonRequestParams = new JsonRequestParams();
                jsonRequestParams.nickName = name;
                jsonRequestParams.pic = iconurl;
                jsonRequestParams.unionId = unionid;
                String jsonString = new Gson().toJson(jsonRequestParams);
                String aesString = AES.encrypt(jsonString, Constants.LOGIN_ENCRYPT_KEY);
                String url = URLEncoder.encode(aesString.toString());
                UserModule.getInstance().loginThird(new ResultHandler(LOGIN), url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel both close the dialog and re-enable the button so that a new
            // attempt can start.
            ProgressDialogUtil.dismiss(Login.this);
            setAllEnableTrue();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ProgressDialogUtil.dismiss(Login.this);
            setAllEnableTrue();
        }
    };

    /**
     * Gson serializes these three fields by name, so the field names become the keys of the login
     * payload.
     */
    static class JsonRequestParams {
        String nickName;
        String pic;
        String unionId;

    }


    /**
     * 初始化分享
     */
    private void initShares() {
        // 初始化微信第三方登录
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            Config.isNeedAuth=true;
        }
    }

    private void login(SHARE_MEDIA type) {
        // Saving an all-empty record wipes any previously stored user before the new login.
        // Disabling the button stops a second authorization from starting while one is in
        // progress.
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        module.save("", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "", "");
          setAllEnableFalse();
        UMShareAPI.get(this).getPlatformInfo(this, type, umAuthListener);
    }

    // 设置不可点击
    private void setAllEnableFalse() {
        wxLogin.setEnabled(false);
    }

    // 设置可以点击
    private void setAllEnableTrue() {
        wxLogin.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMeng so that it can complete authorization and call
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps a newer Login from being cleared when an older one is destroyed after
        // it.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * Builds the IM kit and core for the account id, sets up custom messages and avatars, and logs
     * in. On success the screen finishes; on error it stays open, shows the SDK message and
     * enables the WeChat button again.
     */
    private void initYWLogin() {
        final String userid = loginBean.getAccountId();
        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
        App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_IM_APP_KEY");
        //初始化自定义消息，表情等
        CustomSampleHelper.initCustom();
        //初始化头像信息，会话列表和聊天窗口可以显示头像
        UserProfileSampleHelper.initProfileCallback();
        //IMKit sdk登录，开始使用IMKit
        App.getInstance().mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userid, "YOUR_IM_PASSWORD"), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                ProgressDialogUtil.dismiss(Login.this);
                App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
                App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_IM_APP_KEY");
                CustomSampleHelper.initCustom();
                UserProfileSampleHelper.initProfileCallback();
                Login.this.finish();
                setAllEnableTrue();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String errorMessage) {
                ProgressDialogUtil.dismiss(Login.this);
                T.showLong(Login.this, errorMessage);
                setAllEnableTrue();
            }
        });
    }
}
