/*
 * Registers a new account and then signs it in. Requesting a code runs GET_KEY and then an
 * AES-encrypted CHECK_CODE request, whose success starts a 60-second TimeHandler countdown on the
 * code button. Tapping register validates the fields and calls register. Its success chains
 * GET_NONCE and LOGIN, stores the profile, and logs into the IM SDK. Replies arrive through
 * ResultHandler tags. The register button is made unclickable on tap, and validation failures,
 * every reply, onResume and the IM callbacks make it clickable again.
 */
package com.zaldetro.module.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.login.bean.LoginBean;

import java.net.URLEncoder;

public class Register extends BaseActivity implements View.OnClickListener {
    private Button register, getKey;
    private EditText registerPhone, registerPassword, registerKey;
    private LoginBean loginBean;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
     * destroyed.
     */
    public static Register instance;
    /**
     * Tags matched in successHandle; GET_KEY through LOGIN are 0 to 4 and UPDATE_USER_XY is 5.
     */
    public static final int GET_KEY = 0, CHECK_CODE = 1,
            REGISTER = 2, GET_NONCE = 3, LOGIN = 4;
    private static final int UPDATE_USER_XY = 5;
    private CheckBox userAgreement;
    private TextView AgreementDetail;
    /**
     * Captured when a code is requested and reused by the GET_KEY reply, so the check-code request
     * carries the number as it was at tap time, even if the field is edited afterwards.
     */
    private String phoneNumber;
    private TimeHandler timeHandler;
    /**
     * Becomes true when CHECK_CODE succeeds and the countdown starts, and false when TimeHandler
     * reaches zero.
     */
    public boolean timeEnd = false; // 判断倒计时是否完成
    private TextView et_code;
    private LinearLayout root_layout;
    private int into_data = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_register);
        into_data = getSharedPreferences("into", MODE_PRIVATE).getInt("into_data", 11);
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView() {
        setTitleImg(0, "注册", 0);
        et_code = (TextView) findViewById(R.id.et_code);
        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerKey = (EditText) findViewById(R.id.register_key);
        registerPassword = (EditText) findViewById(R.id.register_password);
        getKey = (Button) findViewById(R.id.register_get_key);
        userAgreement = (CheckBox) findViewById(R.id.register_remember);
        AgreementDetail = (TextView) findViewById(R.id.register_agree);
        register = (Button) findViewById(R.id.register);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the root layout hides the soft keyboard; the listener returns what
            // hideSoftInputFromWindow reports, or false when there is no input service or focused
            // window token.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    }
                    return false;
                }
            });
        } catch (Exception e) {


        }
    }

    private void initData() {

        getKey.setOnClickListener(this);
        AgreementDetail.setOnClickListener(this);
        register.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_agree:
                // 用户协议
                Intent intent = new Intent(this, WebView.class);
                intent.putExtra("title", "注册");
                intent.putExtra("webUrl", 1);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.register_get_key:
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(this, "请输入手机号");
                    return;
                }

                // getSignCode comes first; its String reply becomes codeSign in the check-code
                // request built in successHandle. getKey stays enabled until that request succeeds
                // and the countdown disables it.
                UserModule.getInstance().getSignCode(new ResultHandler(
                        GET_KEY), phoneNumber);

                break;
            case R.id.register:
                // Blocks repeat taps while a register request is pending; every early return in
                // register() and every reply make the button clickable again.
                register.setClickable(false);// 解决连续点击问题
                register.setClickable(false);
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Checks phone, code, password and then the agreement box, and stops at the first failure. For
     * example, with the phone filled and the code empty, it shows the code message, re-enables the
     * button and sends nothing.
     */
    private void register() {
        String mobile = registerPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            T.showLong(this, "请输入手机号");
            register.setClickable(true);// 解决连续点击问题
            register.setClickable(true);
            return;
        }
        String codeSign = registerKey.getText().toString().trim();
        if (TextUtils.isEmpty(codeSign)) {
            T.showLong(this, "请输入验证码");
            register.setClickable(true);// 解决连续点击问题
            register.setClickable(true);
            return;
        }
        String password = registerPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showLong(this, "请输入密码");
            register.setClickable(true);// 解决连续点击问题
            register.setClickable(true);
            return;
        }
        if (!userAgreement.isChecked()) {
            T.showLong(this, "请阅读并同意用户协议");
            register.setClickable(true);// 解决连续点击问题
            register.setClickable(true);
            return;
        }
        // The loading dialog appears only after every check passes; failedHandle or an IM login
        // callback closes it.
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().register(new ResultHandler(REGISTER),
                mobile, codeSign, password, et_code.getText().toString().trim());
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        // Runs before the switch for every reply type, so even a GET_KEY or CHECK_CODE reply
        // re-enables the register button.
        register.setFocusable(true);
        register.setClickable(true);
        register.setBackgroundResource(R.drawable.solid_main_color);
        switch (type) {
            case GET_KEY:
                String codeSign = (String) result;
                JsonRequestParams params;
                try {
                    params = new JsonRequestParams();
                    params.mobile = phoneNumber;
                    params.codeSign = codeSign;
                    // Fixed values sent in every check-code payload; mobile and codeSign come from
                    // the earlier request and its reply.
                    params.type = "1";
                    params.source = "android";
                    // Gson leaves out the unset password, nonce and pushToken fields; the JSON is
                    // AES-encrypted with LOGIN_ENCRYPT_KEY and URL-encoded.
                    String para = AES.encrypt(new Gson().toJson(params), Constants.LOGIN_ENCRYPT_KEY);
                    UserModule.getInstance().getCheckCode(new BaseActivity.ResultHandler(CHECK_CODE), URLEncoder.encode(para.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE:
                timeEnd = true;
                // Starts the countdown at 60 seconds; TimeHandler disables getKey until it
                // finishes.
                timeHandler.start(60);// 启动定时器
                break;
            case REGISTER:
                // The register reply's result is ignored; success only triggers a nonce request so
                // the new account can log in.
                UserModule.getInstance().getNonce(new ResultHandler(
                        GET_NONCE));
                break;
            case GET_NONCE:
                String nonce = (String) result;
                JsonRequestParams paramsjson;
                try {
                    paramsjson = new JsonRequestParams();
                    // Reads the fields as they are when the reply arrives, so text edited during
                    // the register request is what the login sends.
                    paramsjson.mobile = registerPhone.getText().toString().trim();
                    paramsjson.password = registerPassword.getText().toString().trim();
                    paramsjson.nonce = nonce;
                    paramsjson.pushToken = App.getInstance().getPushToken();
                    paramsjson.source = "android";
                    // This payload has no projectType field, so the JSON differs from the one
                    // LoginLogin sends; null fields such as type and codeSign are left out.
                    String para = AES.encrypt(new Gson().toJson(paramsjson), Constants.LOGIN_ENCRYPT_KEY);
                    UserModule.getInstance().loginSDH(new ResultHandler(LOGIN),
                            URLEncoder.encode(para.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN:
                loginBean = (LoginBean) result;
                Constants.CODE = loginBean.getId();
                //存储登录信息
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), loginBean.getMobile(),
                        loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail(),
                        loginBean.getCount(), loginBean.getPeachNum(), loginBean.getParentId(), "",loginBean.getMid());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                App.getInstance().setIfLogin(1);
                // Location update is sent without waiting; the IM login begins immediately.
                CommonModule.getInstance().updataUserXy(new BaseActivity.ResultHandler(UPDATE_USER_XY), App.getInstance().getLocationAddress());
                initYWLogin();
                break;
        }
    }

    private void initYWLogin() {
        // Relies on loginBean from the LOGIN branch; unlike LoginLogin, no contact listeners are
        // registered here.
        final String userid = loginBean.getAccountId();
        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YW_APP_KEY_PLACEHOLDER");
        App.getInstance().imCore = YWAPI.createIMCore(userid, "YW_APP_KEY_PLACEHOLDER");
        CustomSampleHelper.initCustom();
        UserProfileSampleHelper.initProfileCallback();
        App.getInstance().mIMKit.getLoginService().login(
                YWLoginParam.createLoginParam(userid, "YW_PASSWORD_PLACEHOLDER"),
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        // Success re-fetches the kit and core, restores the button and closes only
                        // this screen.
                        ProgressDialogUtil.dismiss(Register.this);
                        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YW_APP_KEY_PLACEHOLDER");
                        App.getInstance().imCore = YWAPI.createIMCore(userid, "YW_APP_KEY_PLACEHOLDER");
                        CustomSampleHelper.initCustom();
                        UserProfileSampleHelper.initProfileCallback();
                        Register.this.register.setClickable(true);// 解决连续点击问题
                        Register.this.register.setClickable(true);
                        Register.this.finish();
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        // Failure shows the description and still closes the screen; the saved
                        // token and login flag remain set.
                        ProgressDialogUtil.dismiss(Register.this);
                        T.showLong(Register.this, description);
                        Register.this.register.setClickable(true);// 解决连续点击问题
                        Register.this.register.setClickable(true);
                        Register.this.finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the button usable again after a pause, for example after returning from the
        // agreement page.
        register.setClickable(true);// 解决连续点击问题
        register.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks so handleMessage cannot update getKey after the activity is
        // gone.
        timeHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void failedHandle(Object result, int type) {
        super.failedHandle(result, type);
        ProgressDialogUtil.dismiss(this);
        // Any failed request, whatever its tag, restores the register button and closes the
        // loading dialog.
        register.setFocusable(true);
        register.setClickable(true);
        register.setBackgroundResource(R.drawable.solid_main_color);
    }


    /**
     * 验证码倒计时
     */
    public class TimeHandler extends Handler {
        /**
         * Seconds left; handleMessage decrements it on each tick until it reaches 0.
         */
        public int al_time = 0;
        /**
         * When false, a tick still decrements but posts no next tick, so the countdown freezes
         * without re-enabling getKey; start sets it back to true.
         */
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time -= 1;
                getKey.setText("重新获取" + "(" + al_time + "s)");
                if (timeFlag) {
                    sleep(1000);
                }
            }
        }

        public void start(int al_time) {
            timeFlag = true;
            this.al_time = al_time;
            sleep(1000);
            // Disabled for the whole countdown; only the zero tick in handleMessage enables it
            // again.
            getKey.setEnabled(false);
            getKey.setText("重新获取" + "(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Clearing pending ticks first keeps at most one queued, so calling start during a
            // countdown restarts it rather than doubling its speed.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        /**
         * Only clears the flag, so a tick already queued still runs once and decrements before the
         * countdown stops.
         */
        public void end() {
            timeFlag = false;

        }
    }

    /**
     * Shared by the check-code and login payloads; each sets only some fields, and Gson leaves the
     * null ones out of the JSON.
     */
    static class JsonRequestParams {
        String mobile;
        String type;
        String codeSign;
        String password;
        String nonce;
        String pushToken;
        String source;
    }
}
