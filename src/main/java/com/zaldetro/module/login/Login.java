/*
 * Entry sign-in screen, offering WeChat sign-in through UMShareAPI or a jump to the phone and
 * password screen. On start it registers the WeChat platform, then asks the server for a newer app
 * version and shows an update dialog when the reply says "Yes". A WeChat sign-in clears the stored
 * user record, disables the button and fetches the WeChat profile. It then sends nickname, avatar
 * and union id as AES-encrypted, URL-encoded JSON to loginThird, stores the returned LoginBean and
 * logs into the IM SDK. The static instance lets the phone login screen close this one.
 */
package com.zaldetro.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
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
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.dialog.UpdateAppDialog;
import com.zaldetro.module.login.bean.LoginBean;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

    private UserPrivacyModule module;


    private String versionName;
    /**
     * Stays 0 when the package lookup throws, so the upgrade check then sends version 0.
     */
    private int versionCode;
    private LoginBean loginBean;


    private static final int LOGIN = 0;
    private static final int VERSION = 1;
    /**
     * Set in onCreate and cleared in onDestroy; LoginLogin uses it to finish this screen when it
     * moves on.
     */
    public static Login instance; //当前登录首页实例

    private TextView tv_sl_login;   //手机登录
    private LinearLayout wxLogin; //微信登录
    private TextView tv_agreement; //用户协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_third);
        initShares();
        initView();
        initData();
    }



    private void initView() {
        this.setTitleImg(R.drawable.aliwx_common_back_btn_pressed, "登录", 0);


        wxLogin = (LinearLayout) this.findViewById(R.id.lg_wei_xin);
        tv_sl_login = (TextView) this.findViewById(R.id.tv_sl_login);
        tv_agreement = (TextView) this.findViewById(R.id.tv_agreement);

        wxLogin.setOnClickListener(this);
        tv_sl_login.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    private void initData() {

        String pkName = this.getPackageName();
        try {
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tagged VERSION, so the reply lands in the VERSION branch of successHandle.
        UserModule.getInstance().upgrade(this.new ResultHandler(VERSION), versionCode, 1, 2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lg_wei_xin:
                this.login(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.tv_sl_login:
                // Opens the phone login screen without closing this one; LoginLogin may finish it
                // later.
                this.startActivity(new Intent(Login.this, LoginLogin.class));
                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(Login.this);
        // Re-enables the WeChat button after any failed request so the user can retry.
        setAllEnableTrue();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {

            case LOGIN:
                // Persists the returned account fields, reloads the record, sets the token, then
                // signs into IM.
                loginBean = (LoginBean) obj;
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(),
                        loginBean.getMobile(), loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                initYWLogin();
                break;
            case VERSION:
                JSONObject json = (JSONObject) obj;
                // optString returns an empty string for a missing key, so an absent or different
                // "update" value skips the dialog.
                if (json.optString("update").equals("Yes")) {
                    String content = json.optString("update_log");
                    String url = json.optString("path");
                    String version = json.optString("versionName");

                    UpdateAppDialog dialog = new UpdateAppDialog(this, content, url, version);
                    dialog.show();
                    // Keeps a touch outside the window from finishing this activity while the
                    // update prompt is up.
                    this.setFinishOnTouchOutside(false);
                }
                break;
        }

    }



    private void initShares() {
        // WeChat is registered only when an app ID is configured; with an empty ID this setup is
        // skipped.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            String appID = Constants.SHARE_WX_APP_ID;
            String appSecret = Constants.SHARE_WX_APP_SECRET;
            PlatformConfig.setWeixin(appID, appSecret);
        }

    }



    private void login(SHARE_MEDIA mainMedia) {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // Overwrites the stored user record with empty values and 0 before the new sign-in starts.
        module.save("", "", "", "", "", "", "", "", "", "",
                0, "", "", "", "", "",
                "", "", "");
        // Stays disabled until the listener reports error or cancel, a request fails, or the IM
        // login succeeds or fails.
        setAllEnableFalse();
        UMShareAPI.get(this).getPlatformInfo(Login.this, mainMedia, umAuthListener);

    }


    /**
     * Callbacks for the WeChat profile request: onStart shows the dialog, onComplete sends the
     * server login, and onError and onCancel undo the loading state.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ProgressDialogUtil.showLoading(Login.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String name = data.get("name");
            String screen_name = name;
            String profile_image_url = data.get("iconurl");

            // Only name, iconurl and unionid are read; a missing key yields null, and Gson then
            // leaves that field out.
            String unionid = data.get("unionid");

            String key = "YOUR_AES_KEY";
            String nonce = "";
            try {
                JsonRequestParams params = new JsonRequestParams();
                params.nickName = screen_name;
                params.pic = profile_image_url;
                params.unionId = unionid;
                Gson gson = new Gson();
                nonce = gson.toJson(params);
                nonce = AES.encrypt(nonce, key);
                // An exception while building this request is only printed, so no loginThird call
                // goes out.
                UserModule.getInstance().loginThird(Login.this.new ResultHandler(LOGIN), URLEncoder.encode(nonce.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            ProgressDialogUtil.dismiss(Login.this);
            setAllEnableTrue();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ProgressDialogUtil.dismiss(Login.this);
            setAllEnableTrue();
        }
    };

    private void setAllEnableFalse() {
        wxLogin.setEnabled(false);

    }

    private void setAllEnableTrue() {
        wxLogin.setEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish the WeChat authorisation it started in
        // another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so a newer Login created meanwhile
        // keeps its own.
        if (instance == this) {
            instance = null;
        }
    }





    /**
     * Signs the returned account id into the IM kit and replaces the kit on the application
     * object. On success it marks the app as logged in and closes this screen. On error it only
     * dismisses the dialog and re-enables WeChat.
     */
    private void initYWLogin() {
        final String userid = loginBean.getAccountId();
        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
        UserProfileSampleHelper.initProfileCallback();
        String password = "YOUR_IM_PASSWORD";
        //开始登录
        final IYWLoginService loginService = App.getInstance().mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {

                ProgressDialogUtil.dismiss(Login.this);
                App.getInstance().setIfLogin(1);
                Login.this.finish();
                setAllEnableTrue();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
                ProgressDialogUtil.dismiss(Login.this);
                setAllEnableTrue();
            }
        });
    }


    /**
     * Body for loginThird; Gson turns each field name into a JSON key.
     */
    static class JsonRequestParams {
        String nickName;
        String pic;
        String unionId;
    }
}
