/*
 * Phone and password sign-in screen. A login tap checks that both fields are filled and fetches a
 * nonce. It then saves the typed account and password into the stored user record and sends
 * mobile, password, nonce, push token, source and project type as AES-encrypted, URL-encoded JSON
 * to loginSDH. The reply is stored, the app token set and the IM SDK logged in; only IM success
 * marks the app logged in and closes this screen and Login. The forgot-password and register links
 * open their screens and close both this screen and Login.
 */
package com.zaldetro.module.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.login.bean.LoginBean;

import java.net.URLEncoder;

public class LoginLogin extends BaseActivity implements View.OnClickListener {


    private EditText account;
    private EditText password;
    private TextView forgetPassword;
    private TextView register;
    private Button login;
    private RelativeLayout iv_sl_login_close; //页面关闭

    /**
     * Set in onCreate, cleared in onDestroy only if it still refers to this activity.
     */
    public static LoginLogin instance;
    private LoginBean loginBean;

    private UserPrivacyModule module;


    private static final int GET_NONCE = 0;
    private static final int LOGIN = 1;


    /**
     * Read from the "into" preferences, defaulting to 11 when the key is missing.
     */
    private int into_data = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_login);
        SharedPreferences sp = getSharedPreferences("into", MODE_PRIVATE);
        into_data = sp.getInt("into_data", 11);
        this.initView();
        this.initData();

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        account = (EditText) this.findViewById(R.id.username);
        password = (EditText) this.findViewById(R.id.password);
        forgetPassword = (TextView) this.findViewById(R.id.forget_psw);
        register = (TextView) this.findViewById(R.id.tv_register);
        login = (Button) this.findViewById(R.id.login);

        iv_sl_login_close = (RelativeLayout) this.findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
    }

    private void initData() {
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //账号密码登录
            case R.id.login:
                // Checks the raw text, so input of only spaces passes here and is trimmed to an
                // empty value when the request is built.
                if (TextUtils.isEmpty(account.getText())) {
                    T.showLong(this, "请输入账号");
                } else if (TextUtils.isEmpty(password.getText())) {
                    T.showLong(this, "请输入密码");
                } else {
                    try {
                        ProgressDialogUtil.showLoading(LoginLogin.this);
                        // The nonce comes first; the login request itself is built in
                        // successHandle once the nonce reply is in.
                        UserModule.getInstance().getNonce(LoginLogin.this.new ResultHandler(GET_NONCE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //忘记密码
            case R.id.forget_psw:
                this.startActivity(new Intent(LoginLogin.this, ForgetPassWord.class));
                // Both this screen and the Login screen under it close, so backing out of the new
                // screen does not return to a login page.
                this.finish();
                if (Login.instance != null)
                    Login.instance.finish();
                break;
            //跳转注册页面
            case R.id.tv_register:
                this.startActivity(new Intent(LoginLogin.this, Register.class));
                this.finish();
                if (Login.instance != null)
                    Login.instance.finish();
                break;

            case R.id.iv_sl_login_close:
                this.finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Dismissed on failure of either step; on success the nonce step keeps it up until the
        // login reply.
        ProgressDialogUtil.dismiss(LoginLogin.this);

    }


    //登录的请求
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_NONCE:
                String nonce = (String) obj;
                module = new UserPrivacyModule(new Handler());
                // Saves the typed account and password, untrimmed, with every other field empty or
                // 0, replacing the stored user record.
                module.save("", account.getText().toString(), password.getText().toString(), "", "", "", "",
                        "", "", "", 0, "", "",
                        "", "", "", "",
                        "", "");
                try {
                    JsonRequestParams params = new JsonRequestParams();
                    params.mobile = account.getText().toString().trim();
                    params.password = password.getText().toString().trim();
                    params.nonce = nonce;
                    params.pushToken = App.getInstance().getPushToken();
                    params.source = "android";
                    // Of the login bodies in this package, only this one carries projectType.
                    params.projectType = "201";
                    Gson gson = new Gson();
                    nonce = gson.toJson(params);
                    nonce = AES.encrypt(nonce, "YOUR_AES_KEY");
                    // Order is JSON, then AES, then URL encoding; an exception here is printed and
                    // no login request goes out.
                    UserModule.getInstance().loginSDH(LoginLogin.this.new ResultHandler(LOGIN), URLEncoder.encode(nonce.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN:
                ProgressDialogUtil.dismiss(LoginLogin.this);
                loginBean = (LoginBean) obj;
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // Overwrites the record saved at the nonce step with the fields the server
                // returned.
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(),
                        loginBean.getMobile(), loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                initYWLogin();
                break;
        }
    }

    /**
     * Signs the returned account id into the IM kit on the application object. Success marks the
     * app as logged in and closes this screen and Login, while an error leaves this screen open.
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
                App.getInstance().setIfLogin(1);
                LoginLogin.this.finish();

                if (Login.instance != null)
                    Login.instance.finish();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
    }

    /**
     * Login body; Gson turns each field name into a JSON key.
     */
    static class JsonRequestParams {
        String mobile;
        String nonce;
        String password;
        String pushToken;
        String source;
        String projectType;
    }
}
