/*
 * Confirms a purchase after checking the user's phone number with a code, then refreshes the
 * stored login data. Tapping the get-key view first requests a sign (GET_KEY), then sends an
 * AES-encrypted check-code request built from that sign (CHECK_CODE), and only that second success
 * starts the 60-second countdown in TimeHandler. Tapping login validates the fields, places the
 * order (ADD_ORDER), then fetches the user's info (USER_INFO). That info is saved before this
 * screen and the two selection screens close. Every response reaches successHandle or failedHandle
 * through a ResultHandler tagged with one of the request codes.
 */
package com.zaldetro.module.three.activity;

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
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.five.bean.UserInfoBean;
import com.zaldetro.module.three.SelectService;
import com.zaldetro.module.three.SelectServiceIng;

import java.net.URLEncoder;

public class ShopStreetMobileVerification extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is never wiped by an older one being destroyed.
     */
    public static ShopStreetMobileVerification instance;

    /**
     * Request codes given to each ResultHandler and returned as netNum, which lets successHandle
     * tell the two chains apart: GET_KEY then CHECK_CODE for the code, ADD_ORDER then USER_INFO
     * for the purchase.
     */
    public static final int GET_KEY = 0, CHECK_CODE = 1, ADD_ORDER = 2, USER_INFO = 3;

    private RelativeLayout iv_close;

    private EditText registerPhone, registerKey;
    private Button login;
    private TextView tv_modify;//修改手机号码
    private LinearLayout ll_check_code;//验证码，调用后显示

    private TextView getKey;
    private TimeHandler timeHandler;//记录时间
    /**
     * True from a successful CHECK_CODE until a countdown tick finds zero seconds left.
     */
    public boolean timeEnd = false;
    private LinearLayout root_layout;

    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    /**
     * Captured when get-key is tapped and read later when the GET_KEY response arrives, so the
     * check-code request carries the number that was in the field at tap time.
     */
    private String phoneNumber = "";//手机号码

    /**
     * Holds the stored email when one exists; register compares it with the field text to decide
     * whether the field checks are skipped.
     */
    private String email = "";
    private String key;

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
        // The same module that loads the stored privacy data here saves the fresh login data in
        // the USER_INFO step.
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
        //点击空白处，键盘消失
        try {
            // Tapping the root layout hides the keyboard; the listener returns true only when the
            // hide call reports success, which consumes that touch.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    private void initData() {
        getKey.setOnClickListener(this);
        login.setOnClickListener(this);
        // With a stored email the field is prefilled and locked and the code row is hidden;
        // otherwise email is reset to empty, the code row shows and the field takes focus.
        if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {
            ll_check_code.setVisibility(View.GONE);
            registerPhone.setText(userPrivacy.getEmail());
            email = userPrivacy.getEmail();
            tv_modify.setVisibility(View.VISIBLE);
            registerPhone.setFocusable(false);
            registerPhone.setFocusableInTouchMode(false);
        } else {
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
            case R.id.register_get_key:
                // An empty field only shows a toast; otherwise the sign request goes out and the
                // flow continues in the GET_KEY branch of successHandle.
                phoneNumber = registerPhone.getText().toString().trim();
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(ShopStreetMobileVerification.this, "请输入手机号");
                } else {
                    UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber);
                }
                break;
            case R.id.login:
                // Login stays unclickable until validation fails in register or a response
                // re-enables it; onResume also re-enables it.
                login.setClickable(false);
                login.setClickable(false);
                register();
                break;
            case R.id.tv_modify://修改手机号
                // Unlocks the field and shows the code row without clearing email, so leaving the
                // text equal to the stored email still skips the checks in register.
                registerPhone.setFocusableInTouchMode(true);
                registerPhone.setFocusable(true);
                registerPhone.requestFocus();
                ll_check_code.setVisibility(View.VISIBLE);
                break;
        }
    }

    //注册账号
    private void register() {
        String username = registerPhone.getText().toString().trim();
        key = registerKey.getText().toString().trim();
        System.out.println("0321-------->>>>>>>>" + (email.length() > 0 && email.equals(username)));
        if (email.length() > 0 && email.equals(username)) {
        } else if (TextUtils.isEmpty(username)) {
            T.showLong(ShopStreetMobileVerification.this, "请输入手机号");
            login.setClickable(true);
            login.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(key)) {
            T.showLong(ShopStreetMobileVerification.this, "请输入验证码");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        // The loading dialog stays up through ADD_ORDER and USER_INFO; it is dismissed in the
        // USER_INFO branch or in failedHandle.
        ProgressDialogUtil.showLoading(ShopStreetMobileVerification.this);
        // The order id comes from the intent extra "id"; the user name is the field text, which is
        // either a phone number or the stored email.
        ThreeModule.getInstance().userBuy(new ResultHandler(ADD_ORDER), getIntent().getStringExtra("id"), username, registerKey.getText().toString().trim());
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        // ADD_ORDER keeps the dialog up and login disabled because the USER_INFO request follows
        // straight away.
        if (netNum != ADD_ORDER) {
            ProgressDialogUtil.dismiss(this);
            login.setFocusable(true);
            login.setClickable(true);
        }

        switch (netNum) {
            case GET_KEY://获取验证码
                // The response is the sign string. It is packed with the phone number, type and
                // source into JSON, AES-encrypted and URL-encoded with the one-argument encoder,
                // which uses the platform default charset. Gson leaves out the null fields by
                // default. Any exception is only printed, so no check-code request is sent and no
                // countdown starts.
                String sign = (String) obj;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = phoneNumber;
                    jsonRequestParams.codeSign = sign;
                    jsonRequestParams.type = "4";
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String strJson = gson.toJson(jsonRequestParams);

                    String inputData = AES.encrypt(strJson, "YOUR_AES_KEY");
                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE),
                            URLEncoder.encode(inputData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE://获取验证码
                // The countdown starts only once the check-code request has succeeded, not when
                // the button is tapped.
                timeEnd = true;
                timeHandler.start(60);
                break;
            case ADD_ORDER:
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                // Overwrites the stored login data with the returned user fields before the toast
                // and the screen closes.
                module.saveLoginInformation(
                        userInforBeanList.getId(),
                        userInforBeanList.getAccountId(),
                        userInforBeanList.getPasswd(),
                        userInforBeanList.getMobile(),
                        userInforBeanList.getNickname(),
                        userInforBeanList.getPic(),
                        userInforBeanList.getToken(),
                        userInforBeanList.getEmail());
                ProgressDialogUtil.dismiss(this);
                login.setClickable(true);
                login.setFocusable(true);
                T.showLong(this, "订购成功");
                // Each selection screen is closed only if its static instance is still set, so
                // closing works whichever of them opened this one.
                if (SelectService.instance != null) {
                    SelectService.instance.finish();
                }
                if (SelectServiceIng.instance != null) {
                    SelectServiceIng.instance.finish();
                }
                ShopStreetMobileVerification.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending ticks before teardown stops a later tick from writing to the views of a
        // destroyed activity.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        login.setClickable(true);
        login.setClickable(true);
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        login.setFocusable(true);
        login.setClickable(true);
    }

    /**
     * A one-second countdown on the main thread. start(60) shows 60s, and ticks at 1s through 60s
     * count down to 0s. The tick at 61s sees zero and re-enables the button, so it stays disabled
     * for about 61 seconds.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        private boolean timeFlag = true;

        public TimeHandler() {
            super();
        }

        public void handleMessage(Message msg) {
            // At zero the button is re-enabled and relabelled. Otherwise the count drops by one,
            // is shown, and the next tick is scheduled only while timeFlag is set.
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time--;
                getKey.setText("重新获取(" + al_time + "s)");
                if (timeFlag) {
                    sleep(1000);
                }
            }
        }

        /**
         * Resets the flag and the count before scheduling, so calling it again restarts the
         * countdown from t.
         */
        public void start(int t) {
            timeFlag = true;
            al_time = t;
            this.sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取(" + al_time + "s)");
        }

        /**
         * Removing pending what=0 messages first keeps at most one tick queued, so a restart never
         * runs two countdowns at once.
         */
        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        /**
         * Stops rescheduling: the next tick still decrements once, then the countdown halts
         * without restoring the button.
         */
        public void end() {
            timeFlag = false;
        }
    }

    /**
     * Gson serializes these fields by name into the check-code JSON; the shown code sets only
     * mobile, codeSign, type and source.
     */
    static class JsonRequestParams {
        String mobile;
        String codeSign;
        String password;
        String pushToken;
        String type;
        String source;
        String nonce;
    }
}
