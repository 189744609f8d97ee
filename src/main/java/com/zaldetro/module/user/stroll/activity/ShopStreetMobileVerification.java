/*
 * Confirms a purchase for the item whose id arrives in the intent extra "id", using the phone
 * number or stored e-mail entered on screen. Asking for a code takes two steps. getSignCode first
 * returns a sign string, which is packed with the number into JSON, AES-encrypted with
 * Constants.LOGIN_ENCRYPT_KEY, URL-encoded and sent to getCheckCode. When that succeeds, a
 * 60-second countdown starts on the get-code button. Submitting calls userBuy and then
 * getUserInfo, and the returned profile is saved through UserPrivacyModule before this screen and
 * any open SelectService screens close.
 */
package com.zaldetro.module.user.stroll.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.common.base.Constants;

import java.net.URLEncoder;

public class ShopStreetMobileVerification extends BaseActivity implements View.OnClickListener {
    /**
     * These are request tags. successHandle and failedHandle switch on them, so each one must stay
     * distinct.
     */
    public static final int GET_KEY = 0;
    public static final int CHECK_CODE = 1;
    public static final int ADD_ORDER = 2;
    public static final int USER_INFO = 3;
    private RelativeLayout iv_close;
    private EditText registerPhone;
    private EditText registerKey;
    private TextView getKey;
    private Button login;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    /**
     * True from the moment the countdown starts until it reaches zero.
     */
    public boolean timeEnd = false;
    private TimeHandler timeHandler;
    public static ShopStreetMobileVerification instance;

    private LinearLayout root_layout;
    /**
     * Holds the number captured when a code is requested. The GET_KEY reply reads it back to build
     * the check-code request, so later edits to the field do not change that request.
     */
    private String phoneNumber = "";
    private TextView tv_modify;
    /**
     * Holds the stored e-mail when one exists, and is empty otherwise. register compares the field
     * against it to decide whether a code is required.
     */
    private String email = "";

    private LinearLayout ll_check_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.shop_street_mobile_verification);
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView() {
        // Loads the saved user details once. initData reads the e-mail from them.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        iv_close = (RelativeLayout) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerKey = (EditText) findViewById(R.id.register_key);
        getKey = (TextView) findViewById(R.id.register_get_key);
        login = (Button) findViewById(R.id.login);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_modify.setOnClickListener(this);
        ll_check_code = (LinearLayout) findViewById(R.id.ll_check_code);

        try {
            // Touching the background hides the soft keyboard. The touch is passed on (false) when
            // there is no input manager or no focused window to hide it from.
            this.root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputManager == null || getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
                        return false;
                    return inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            });
        } catch (Exception ex) {

        }
    }

    private void initData(){
        getKey.setOnClickListener(this);
        login.setOnClickListener(this);
        // With a stored e-mail, the field is filled and locked and the code row is hidden, so the
        // user can submit without a code. tv_modify unlocks the field again.
        if (null!=userPrivacy.getEmail() && userPrivacy.getEmail().length()>0){
            ll_check_code.setVisibility(View.GONE);
            registerPhone.setText(userPrivacy.getEmail());
            email = userPrivacy.getEmail();
            tv_modify.setVisibility(View.VISIBLE);
            registerPhone.setFocusable(false);
            registerPhone.setFocusableInTouchMode(false);
        }else {
            email = "";
            ll_check_code.setVisibility(View.VISIBLE);
            tv_modify.setVisibility(View.GONE);
            registerPhone.setFocusableInTouchMode(true);
            registerPhone.setFocusable(true);
            registerPhone.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                ShopStreetMobileVerification.this.finish();
                break;
            case R.id.register_get_key:// 发送验证码
                phoneNumber = registerPhone.getText().toString().trim();
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(this, "请输入手机号");
                    return;
                }
                UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber);
                break;
            case R.id.login:
                // The button stays unclickable until a validation failure, a reply or onResume
                // turns it back on. This blocks repeat submits while a request is open.
                login.setClickable(false);
                login.setClickable(false);
                register();
                break;
            case R.id.tv_modify:
                registerPhone.setFocusableInTouchMode(true);
                registerPhone.setFocusable(true);
                registerPhone.requestFocus();
                // email keeps its value here. Submitting the unchanged address still skips the
                // code check, even though the code row is now shown.
                ll_check_code.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }


    private String key;

    private void register() {
        final String username = registerPhone.getText().toString().trim();
        key = registerKey.getText().toString().trim();
        // a stored e-mail that was left unchanged needs no verification code
        if (email.length() <= 0 || !email.equals(username)) {
            // These checks run only for a new or edited address. Each failure shows a message and
            // re-enables the button before returning.
            if (TextUtils.isEmpty(username)) {
                T.showLong(this, "请输入手机号");
                login.setClickable(true);
                login.setClickable(true);
                return;
            }
            if (TextUtils.isEmpty(key)) {
                T.showLong(this, "请输入验证码");
                login.setClickable(true);
                login.setClickable(true);
                return;
            }
        }
        ProgressDialogUtil.showLoading(ShopStreetMobileVerification.this);
        // The code field is sent as it stands, including when the check above was skipped.
        StrollModule.getInstance().userBuy(new ResultHandler(ADD_ORDER), getIntent().getStringExtra("id"), username, registerKey.getText().toString().trim());
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        // These run on every successful response but ADD_ORDER, whose USER_INFO follow-up does it.
        if (netNum != ADD_ORDER) {
            ProgressDialogUtil.dismiss(ShopStreetMobileVerification.this);
            login.setFocusable(true);
            login.setClickable(true);
        }
        switch (netNum) {
            case GET_KEY:
                // The GET_KEY reply is a sign string. It is sent back together with the number as
                // codeSign inside the encrypted body.
                String jsonString = (String) obj;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = phoneNumber;
                    jsonRequestParams.codeSign = jsonString;
                    jsonRequestParams.type = "4";
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String jsonRequestParamsString = gson.toJson(jsonRequestParams);
                    String inputData = AES.encrypt(jsonRequestParamsString, Constants.LOGIN_ENCRYPT_KEY);//加密

                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), URLEncoder.encode(inputData.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case CHECK_CODE:
                // Only a confirmed CHECK_CODE starts the countdown, so a failed request leaves the
                // button usable.
                timeEnd = true;
                timeHandler.start(60);
                break;
            case ADD_ORDER:
                // The order reply itself is not read. Only the refreshed profile that follows is
                // used.
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;

            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                // The profile fields are passed by position, so this order must match
                // saveLoginInformation's parameter list.
                module.saveLoginInformation(
                        userInforBeanList.getId(),
                        userInforBeanList.getAccountId(),
                        userInforBeanList.getPasswd(),
                        userInforBeanList.getMobile(),
                        userInforBeanList.getNickname(),
                        userInforBeanList.getPic(),
                        userInforBeanList.getToken(),
                        userInforBeanList.getEmail(),
                        userInforBeanList.getCount(),
                        userInforBeanList.getPeachNum(),
                        userInforBeanList.getParentId(),
                        "",
                        userInforBeanList.getMid()
                );
                ProgressDialogUtil.dismiss(ShopStreetMobileVerification.this);
                login.setClickable(true);
                login.setFocusable(true);
                T.showLong(this, "订购成功");
                // Any SelectService or SelectServiceIng screen that is still open is closed along
                // with this one.
                if (SelectService.instance!=null){
                    SelectService.instance.finish();
                }
                if (SelectServiceIng.instance!=null){
                    SelectServiceIng.instance.finish();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        login.setClickable(true);
        login.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued ticks first stops a pending countdown message from updating getKey after
        // the screen is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Any failure, ADD_ORDER and USER_INFO included, closes the loading dialog and frees the
        // button so the user can try again.
        ProgressDialogUtil.dismiss(ShopStreetMobileVerification.this);
        login.setFocusable(true);
        login.setClickable(true);

    }


    /**
     * Gson serializes these fields by name. Fields left null here (nonce, password and pushToken)
     * are left out of the JSON under Gson's default settings.
     */
    static class JsonRequestParams {
        String mobile;
        String codeSign;
        String nonce;
        String password;
        String source;
        String type;
        String pushToken;
    }


    /**
     * Counts the get-code button down once a second with message 0 on the main looper. start(60)
     * shows 60s at once, and each tick subtracts one. The sixtieth tick shows 0s, and the
     * sixty-first, about 61 seconds in, re-enables the button.
     */
    public class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time--;
                getKey.setText("重新获取" + "(" + al_time + "s)");

                // After end(), the next tick still drops the count by one but posts no further
                // tick, so the button stays disabled.
                if (timeFlag) {
                    sleep(1000);
                }
            }
        }

        /**
         * Seconds left on the countdown. A value of 0 means the next tick ends it.
         */
        public int al_time = 0;
        private boolean timeFlag = true;

        public void start(int t) {
            timeFlag = true;
            al_time = t;
            sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取" + "(" + al_time + "s)");
        }

        /**
         * Removes any queued tick before posting the next one, so calling start again restarts the
         * count instead of running two counts at once.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }
}
