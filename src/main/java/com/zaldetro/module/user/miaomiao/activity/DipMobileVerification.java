/*
 * Lets a user enter a phone number, request a verification code and then place an order, saving
 * the returned user profile before closing. Tapping the get-key view fetches a sign code. On
 * success it builds a JSON payload with Gson, AES-encrypts it, URL-encodes it and requests the
 * check code. That success starts a 60-second countdown on TimeHandler. Tapping login checks that
 * both fields are non-empty, calls addRecord with the intent's "id" extra, then calls getUserInfo.
 * Each result comes back through successHandle or failedHandle, told apart by the request code
 * passed to ResultHandler.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Context;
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
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.net.URLEncoder;

public class DipMobileVerification extends BaseActivity implements View.OnClickListener {

    private LinearLayout root_layout;
    private RelativeLayout iv_close;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
     * other screens can finish it.
     */
    public static DipMobileVerification instance;
    private EditText registerPhone;
    private EditText registerKey;
    private Button login;
    private TextView getKey;
    /**
     * Captured when the key is requested and reused in the GET_KEY branch of successHandle, so the
     * payload carries the number as typed at request time.
     */
    private String phoneNumber;
    /**
     * 获取验证码handler
     */
    public static final int GET_KEY = 0;

    /**
     * 校验验证码handler
     */
    public static final int CHECK_CODE = 1;
    /**
     * 添加订单handler
     */
    public static final int ADD_ORDER = 2;
    public static final int USER_INFO = 3;
    /**
     * Built in initView with a new Handler; the USER_INFO branch uses it to persist the login
     * information.
     */
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.dip_mobile_verification);
        // Created before any request can start so the CHECK_CODE branch and onDestroy both find a
        // handler.
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView() {
        module = new UserPrivacyModule(new Handler());
        userPrivacy=module.Load();
        iv_close = (RelativeLayout) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerKey = (EditText) findViewById(R.id.register_key);
        getKey = (TextView) findViewById(R.id.register_get_key);
        login = (Button) findViewById(R.id.login);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Hides the soft keyboard when the background is touched; it returns true, consuming
            // the touch, only when a focused view with a window token had its keyboard hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm != null && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            });

        } catch (Exception e) {
        }
    }

    private void initData() {
        getKey.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.register_get_key:
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(this, "请输入手机号");
                    break;
                } else {
                    UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber);
                }
                break;
            case R.id.login:
                // Disabled to block repeat taps; it is re-enabled on a validation failure in
                // register, on a failed response, after USER_INFO, or in onResume.
                login.setClickable(false);
                login.setClickable(false);
                register();
                break;
            default:
                break;
        }
    }

    // 注册
    private void register() {
        String username = registerPhone.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showLong(this, "请输入手机号");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        String password = registerKey.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showLong(this, "请输入验证码");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        // The dialog stays up through both ADD_ORDER and USER_INFO, because successHandle skips
        // dismissal for ADD_ORDER.
        ProgressDialogUtil.showLoading(this);
        SecondModule.getInstance().addRecord(new ResultHandler(ADD_ORDER), getIntent().getStringExtra("id"));

    }

    /**
     * Set true when the countdown starts after CHECK_CODE and back to false when it reaches zero.
     */
    public boolean timeEnd = false;
    private TimeHandler timeHandler;



    /**
     * Counts down once per second by posting message 0 to itself. For example, start(60) shows
     * "(60s)"; ticks then show 59 down to 0, and the 61st tick, with al_time at 0, restores the
     * plain label and re-enables the view.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time--;
                getKey.setText("重新获取" + "(" + al_time + "s)");
                // After end() clears timeFlag, the next tick still decrements and updates the text
                // but schedules nothing more, so the countdown stops with the view still disabled.
                if (timeFlag) {
                    sleep(1000);
                }
            }
        }

        public void start(int t) {
            this.timeFlag = true;
            this.al_time = t;
            sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取" + "(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Dropping any pending tick first keeps a single message in the queue, so calling
            // start again restarts the count instead of speeding it up.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            this.timeFlag = false;
        }

    }

    @Override
    protected void successHandle(Object retVal, int netNum) throws Exception {
        super.successHandle(retVal, netNum);
        // ADD_ORDER leaves the dialog up and login disabled because the chain goes on with
        // getUserInfo.
        if (netNum != ADD_ORDER) {
            ProgressDialogUtil.dismiss(this);
            login.setFocusable(true);
            login.setClickable(true);
        }
        switch (netNum) {
            case GET_KEY:
                // The GET_KEY result is cast to String and sent as codeSign in the encrypted
                // payload.
                String key = (String) retVal;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = phoneNumber;
                    jsonRequestParams.codeSign = key;
                    jsonRequestParams.type = "4";
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String jsonRequestParamsString = gson.toJson(jsonRequestParams);
                    // The JSON string is AES-encrypted with the login key and URL-encoded using
                    // the platform default charset. Any exception is only printed, so no
                    // check-code request goes out and the countdown never starts.
                    String inputData=AES.encrypt(jsonRequestParamsString,Constants.LOGIN_ENCRYPT_KEY);
                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), URLEncoder.encode(inputData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE:
                timeEnd = true;
                timeHandler.start(60);
                break;
            case ADD_ORDER:

                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) retVal;
                // Copies the profile fields into UserPrivacyModule, with an empty string in the
                // twelfth position.
                module.saveLoginInformation(userInforBeanList.getId(), userInforBeanList.getAccountId(), userInforBeanList.getPasswd(), userInforBeanList.getMobile(), userInforBeanList.getNickname(), userInforBeanList.getPic(), userInforBeanList.getToken(), userInforBeanList.getEmail(),userInforBeanList.getCount(),userInforBeanList.getPeachNum(),userInforBeanList.getParentId(),"",userInforBeanList.getMid());
                ProgressDialogUtil.dismiss(this);
                login.setClickable(true);
                login.setFocusable(true);
                T.showLong(this,"订购成功");
                // Closes the detail screen through its static reference, so finishing this one
                // does not return the user to it.
                if(GetHideTreasureDetail.instance!=null){
                    GetHideTreasureDetail.instance.finish();
                }
                finish();
                break;
        }
    }

    /**
     * Gson serializes these fields by name; by default it leaves out null fields, so password,
     * nonce and pushToken, never set here, are absent from the JSON.
     */
    static class JsonRequestParams {

        String mobile;

        String password;

        String nonce;

        String codeSign;

        String source;

        String pushToken;
        String type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables login whenever the screen comes back, even if an earlier request is still
        // pending.
        login.setClickable(true);
        login.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Removing queued ticks first stops handleMessage from touching views after the activity
        // is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object retVal, int netNum) {
        super.failedHandle(retVal, netNum);
        // Every failed request, whatever its code, dismisses the dialog and re-enables login.
        ProgressDialogUtil.dismiss(this);
        login.setFocusable(true);
        login.setClickable(true);
    }
}
