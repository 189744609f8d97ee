/*
 * Registers a new account from a phone number, SMS code and password, then logs the new user in
 * and closes the screen. Getting a code takes two requests: first a signature is fetched, then it
 * is sent AES-encrypted with the phone number to request the SMS. After that, TimeHandler runs a
 * 60-second resend countdown on the get-code button. Registering is a chain of steps: the register
 * request, then a nonce, then an encrypted login carrying that nonce, then saving the returned
 * profile and token and logging into the IM kit, whose callback closes the screen. Each network
 * step passes a numeric tag to ResultHandler, and successHandle switches on that tag to start the
 * next step.
 */
package com.zaldetro.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zaldetro.module.webView.WebView;

import java.net.URLEncoder;

public class Register extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only while it still
     * points at this instance, so an older Register's teardown does not unset a newer one.
     */
    public static Register instance;
    private Button getKey, register;
    /**
     * Phone number captured at the get-code tap. The GET_KEY step reuses it, so the code is
     * requested for the number as it was typed then, even if the field changes before the
     * signature arrives.
     */
    private String phoneNumber;
    private EditText registerPhone, registerKey, registerPassword;
    private CheckBox userAgreement;
    private TextView AgreementDetail;
    /**
     * Set true when the countdown starts and back to false when TimeHandler reaches zero.
     */
    public boolean timeEnd;
    private int into_data;

    private TimeHandler timeHandler;
    private LinearLayout root_layout;
    private LoginBean loginBean;

    public Register() {
        timeEnd = false;
        into_data = 11;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_register);
        SharedPreferences sp = getSharedPreferences("into", MODE_PRIVATE);
        // The stored value from the private "into" preferences replaces the constructor's 11,
        // which stays only when the key is absent.
        into_data = sp.getInt("into_data", 11);
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView() {
        setTitleImg(0, "注册", 0);

        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerKey = (EditText) findViewById(R.id.register_key);
        registerPassword = (EditText) findViewById(R.id.register_password);

        getKey = (Button) findViewById(R.id.register_get_key);
        userAgreement = (CheckBox) findViewById(R.id.register_remember);
        AgreementDetail = (TextView) findViewById(R.id.register_agree);

        register = (Button) findViewById(R.id.register);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);

        try {
            // Tapping the background hides the soft keyboard of the focused view. The listener
            // returns true, consuming the touch, only when a focused window exists and the
            // keyboard was actually hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm != null && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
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
            case R.id.register_get_key:
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(this, "请输入手机号");
                } else {
                    // First half of getting a code: the reply, tagged 0 (GET_KEY), carries a
                    // signature that successHandle sends on.
                    UserModule.getInstance().getSignCode(new ResultHandler(0), phoneNumber);
                }
                break;
            case R.id.register:
                // Blocks repeat taps while the request chain runs. Each early return in
                // register(), and the success and failure handlers, turn it back on.
                register.setClickable(false);
                register.setClickable(false);
                register();
                break;
            case R.id.register_agree:// 用户协议
                // Opens the user agreement in the in-app WebView screen. webUrl and type are
                // passed as the integer 1, not as a URL string.
                Intent intent = new Intent(this, WebView.class);
                intent.putExtra("title", "注册");
                intent.putExtra("webUrl", 1);
                intent.putExtra("type", 1);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Checks phone, code, password and the agreement box in that order and stops at the first gap
     * with a toast, re-enabling the button. Only when all four pass does it show the loading
     * dialog and send the register request tagged REGISTER. For example, a filled phone with an
     * empty code shows the code prompt and sends nothing.
     */
    private void register() {
        String user = registerPhone.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            T.showLong(this, "请输入手机号");
            register.setClickable(true);
            register.setClickable(true);
            return;
        }
        String checkCode = registerKey.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            T.showLong(this, "请输入验证码");
            register.setClickable(true);
            register.setClickable(true);
            return;
        }
        String password = registerPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showLong(this, "请输入密码");
            register.setClickable(true);
            register.setClickable(true);
            return;
        }
        if (!userAgreement.isChecked()) {
            T.showLong(this, "请阅读并同意用户协议");
            register.setClickable(true);
            register.setClickable(true);
            return;
        }
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().register(new ResultHandler(2), user,
                checkCode, password);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        // This runs for every tagged reply before the switch, so the register button is usable
        // again once any step succeeds. The loading dialog stays up until the IM login callback
        // dismisses it.
        register.setFocusable(true);
        register.setClickable(true);
        register.setBackgroundResource(R.drawable.solid_main_color);
        switch (netNum) {
            case GET_KEY:
                // The GET_KEY reply is a signature string. It is bundled with the phone number,
                // type "1" and source into JSON, then AES-encrypted and URL-encoded before being
                // sent to request the SMS code.
                final String sign = (String) obj;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = phoneNumber;
                    jsonRequestParams.codeSign = sign;
                    jsonRequestParams.type = "1";
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String inputData = AES.encrypt(gson.toJson(jsonRequestParams), "YOUR_AES_KEY");
                    UserModule.getInstance().getCheckCode(new ResultHandler(1), URLEncoder.encode(inputData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE://获取验证码之后
                timeEnd = true;
                // The countdown starts only after the SMS request has succeeded, so a failed
                // request leaves the get-code button enabled.
                timeHandler.start(60);
                break;
            case REGISTER:
                // Registering does not sign the user in; a fresh nonce is fetched first for the
                // login that follows.
                UserModule.getInstance().getNonce(new ResultHandler(GET_NONCE));
                break;

            case GET_NONCE:
                final String nonce = (String) obj;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    // Phone and password are read from the fields again at this point, not carried
                    // over from the register call.
                    jsonRequestParams.mobile = registerPhone.getText().toString().trim();
                    jsonRequestParams.password = registerPassword.getText().toString().trim();
                    jsonRequestParams.nonce = nonce;
                    jsonRequestParams.pushToken = App.getInstance().getPushToken();
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String inputData = AES.encrypt(gson.toJson(jsonRequestParams), "YOUR_AES_KEY");
                    // The nonce-bearing payload is encrypted the same way as the code request and
                    // sent as the login, tagged LOGIN.
                    UserModule.getInstance().loginSDH(new ResultHandler(LOGIN), URLEncoder.encode(inputData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case LOGIN:
                loginBean = (LoginBean) obj;
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // Persists the returned profile and token and loads them back into the module,
                // before setting the app-wide token and starting the IM login.
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), loginBean.getMobile(), loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                initYWLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 登录阿里百川
     */
    private void initYWLogin() {
        String userId;
        userId = loginBean.getAccountId();

        // The IM kit is keyed by the account id, not the phone number, and is stored on App.
        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userId, "YOUR_APP_KEY");

        UserProfileSampleHelper.initProfileCallback();// 头像点击回调

        String password = "YOUR_IM_PASSWORD";

        IYWLoginService mLoginService = App.getInstance().mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);//userId是登陆用户名，password为登陆密码。
        // Both outcomes dismiss the loading dialog, re-enable the button and close the screen; a
        // failure first shows the SDK's error description.
        mLoginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                ProgressDialogUtil.dismiss(Register.this);
                register.setClickable(true);
                register.setClickable(true);
                // 登录成功
                Register.this.finish();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
                //如果登录失败，errCode为错误码,description是错误的具体描述信息
                ProgressDialogUtil.dismiss(Register.this);
                T.showLong(Register.this, description);
                register.setClickable(true);
                register.setClickable(true);
                Register.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button when the screen comes back to the front, for example after
        // returning from the agreement page.
        register.setClickable(true);
        register.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // Drops any pending countdown tick, so handleMessage never updates the views of a
        // destroyed activity.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed step ends the chain: the dialog closes and the button is restored, so the user
        // retries from the start.
        ProgressDialogUtil.dismiss(this);
        register.setFocusable(true);
        register.setClickable(true);
        register.setBackgroundResource(R.drawable.solid_main_color);
    }

    /**
     * Tags passed to ResultHandler and matched in successHandle. The literals 0, 1 and 2 used in
     * onClick and register() equal GET_KEY, CHECK_CODE and REGISTER.
     */
    public static final int GET_KEY = 0;
    public static final int CHECK_CODE = 1;
    public static final int REGISTER = 2;
    public static final int GET_NONCE = 3;
    public static final int LOGIN = 4;

    // 加密前序列化的请求参数
    static class JsonRequestParams {
        /**
         * Gson skips null fields by default, so the code request and the login each serialize only
         * the fields they set.
         */
        String codeSign;
        String mobile;
        String nonce;
        String password;
        String pushToken;
        String source;
        String type;
    }

    /**
     * Counts down the resend delay on the main thread by posting message 0 to itself once per
     * second. al_time holds the seconds left, and timeFlag lets end() stop the rescheduling.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;

        private boolean timeFlag = true;

        public TimeHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // With start(60), the ticks show 59s down to 0s; the tick after 0s, about 61 seconds
            // in, restores the text and enables the button. After end(), the next tick still
            // decrements once but schedules nothing more, which leaves the button disabled.
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time--;
                getKey.setText("重新获取" + "(" + al_time + "s)");
                if (timeFlag)
                    sleep(1000);
            }
        }

        public void start(int t) {
            timeFlag = true;
            al_time = t;
            // The first tick is scheduled before the button is disabled, and the text shows the
            // full count, e.g. (60s), for the first second.
            sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取" + "(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Removing any pending message 0 first keeps at most one tick queued, so calling start
            // again restarts the count instead of running two timers.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }
}
