/*
 * Runs the phone-verification screen that submits an order once the user enters a phone number and
 * an SMS code. Tapping the get-code button fetches a sign code. Its success feeds an
 * AES-encrypted, URL-encoded JSON payload into the check-code request, and that request's success
 * starts a 60-second countdown on the button. Tapping login checks both fields and sends the order
 * with extras from the launching Intent. It then fetches the user profile, saves it and finishes
 * this screen along with any open SelectService and SelectServiceIng screens. Each network result
 * returns through successHandle or failedHandle, keyed by a request constant.
 */
package com.zaldetro.module.three.activity;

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
import com.zaldetro.common.base.App;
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

public class MobileVerification extends BaseActivity implements View.OnClickListener{

    private RelativeLayout iv_close;
    private TextView getKey;
    private EditText registerPhone,registerKey;
    private Button login;
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    private LinearLayout root_layout;
    /**
     * Set in onCreate. onDestroy clears it only while it still refers to this object, so a newer
     * screen's handle survives an older one's destruction.
     */
    public static MobileVerification instance = null;
    /**
     * Request tags handed to ResultHandler and matched in successHandle. A GET_KEY success leads
     * to a CHECK_CODE request, and an ADD_ORDER success leads to a USER_INFO request.
     */
    public static final int GET_KEY = 0;
    public static final int CHECK_CODE = 1;
    public static final int ADD_ORDER = 2;
    public static final int USER_INFO = 3;

    private TimeHandler timeHandler;
    /**
     * True from the CHECK_CODE result until the countdown reaches zero and re-enables the get-code
     * button.
     */
    public boolean timeEnd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.mobile_verification);
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView(){
        // The privacy module loaded here is the one the USER_INFO result later uses to save the
        // login details.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        iv_close = (RelativeLayout) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerKey = (EditText) findViewById(R.id.register_key);
        getKey = (TextView) findViewById(R.id.register_get_key);
        login = (Button) findViewById(R.id.login);
        root_layout=(LinearLayout)findViewById(R.id.root_layout);
        try {
            // Touching the background hides the soft keyboard. The listener returns true,
            // consuming the touch, only when a keyboard was actually hidden from the focused
            // window.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) MobileVerification.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = false;
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        isOpen = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
                    }
                    return isOpen;
                }
            });
        }catch(Exception e){

        }


    }

    private void initData(){
        getKey.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    /**
     * Captured when the get-code button is tapped and reused in the GET_KEY result, so the payload
     * carries the number as it was at that tap even if the field changes meanwhile.
     */
    private String phoneNumber;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.register_get_key:
                phoneNumber = registerPhone.getText().toString().trim();
                // An empty number only shows a toast, so no request is sent and no countdown
                // starts.
                if (TextUtils.isEmpty(phoneNumber))
                    T.showLong(this, "请输入手机号");
                else
                    UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber+"");

                break;

            case R.id.login:

                // Login is disabled before validation so repeated taps do not resend while a
                // request is pending. It becomes tappable again on a validation failure, in
                // failedHandle, on the USER_INFO result or in onResume.
                login.setClickable(false);
                login.setClickable(false);
                register();
                break;
        }
    }

    /**
     * Checks the phone and then the code, restoring the login button and stopping at the first
     * empty one. Otherwise it shows the loading dialog and sends the order with the Intent's
     * "context", "id" and "typeId" extras, the phone as user name, the code and the app's location
     * address.
     */
    private void register(){
        String username = registerPhone.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            T.showLong(this,"请输入手机号");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        String key = registerKey.getText().toString().trim();
        if(TextUtils.isEmpty(key)){
            T.showLong(this, "请输入验证码");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        ProgressDialogUtil.showLoading(this);
        ThreeModule.getInstance().loveAddOrder(new ResultHandler(ADD_ORDER),
                getIntent().getStringExtra("context"),
                username,
                App.getInstance().getLocationAddress(),
                "","",
                "1",
                "",
                getIntent().getStringExtra("id"),key,
                getIntent().getStringExtra("typeId"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj,netNum);
        // After ADD_ORDER the loading dialog and login button are left as they are, because the
        // chain continues with USER_INFO, which dismisses and re-enables them itself.
        if (netNum != ADD_ORDER) {
            ProgressDialogUtil.dismiss(this);
            login.setFocusable(true);
            login.setClickable(true);
        }
        switch (netNum){
            case GET_KEY:
                // The GET_KEY result is the sign code. It goes into the payload with the phone
                // number captured at the tap, and the JSON is AES-encrypted, URL-encoded and sent
                // as the check-code request. Any exception here is only printed, so no countdown
                // starts.
                String signCode = (String) obj;
                try {
                    JsonRequestParams params = new JsonRequestParams();
                    params.mobile = phoneNumber;
                    params.codeSign = signCode;
                    params.type = "4";
                    params.source = "android";
                    Gson gson = new Gson();
                    String inputData = AES.encrypt(gson.toJson(params),
                            "AES_KEY_PLACEHOLDER");
                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE),
                            URLEncoder.encode(
                                    new StringBuilder(inputData).toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE:
                // Only a successful check-code request starts the countdown, and start(60)
                // disables the get-code button until it runs out.
                timeEnd = true;
                timeHandler.start(60);
                break;
            case ADD_ORDER:
                // The order succeeded. The loading dialog stays up while the user profile is
                // fetched.
                UserModule.getInstance().getUserInfo(
                        new ResultHandler(MobileVerification.USER_INFO));
                break;
            case USER_INFO :
                UserInfoBean userInforBeanList = (UserInfoBean)obj;
                // Saves the returned profile, then closes the service-selection screens if they
                // are still open, and then this screen.
                module.saveLoginInformation(userInforBeanList.getId(),userInforBeanList.getAccountId(),userInforBeanList.getPasswd(),userInforBeanList.getMobile(),userInforBeanList.getNickname(),userInforBeanList.getPic(),userInforBeanList.getToken(),userInforBeanList.getEmail());
                ProgressDialogUtil.dismiss(this);
                login.setClickable(true);
                login.setFocusable(true);
                T.showLong(this, "发送成功");
                if (SelectService.instance != null) {
                    SelectService.instance.finish();
                }
                if (SelectServiceIng.instance != null) {
                    SelectServiceIng.instance.finish();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen makes login tappable again, whatever state an earlier request
        // left it in.
        login.setClickable(true);
        login.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are dropped before teardown so none updates the button after the
        // screen is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        login.setFocusable(true);
        login.setClickable(true);
    }

    /**
     * Gson serializes these fields by name into the JSON that is AES-encrypted for the check-code
     * request. With Gson's default settings, fields left null are omitted.
     */
    static class JsonRequestParams {
        String mobile;
        String codeSign;
        String password;
        String type;
        String source;
        String pushToken;
        String nonce;
    }

    /**
     * Drives the countdown on the get-code button with at most one pending message of what 0, and
     * each tick lowers al_time by one and reschedules itself a second later. After start(60) the
     * button shows 60s, and the ticks take it to 0s over 60 seconds. The next tick, at about 61
     * seconds, sets the plain label and enables the button.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            // Reaching zero ends the countdown: the button gets its plain label, is enabled again,
            // and no further tick is scheduled.
            if (al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {
                al_time--;
                getKey.setText("重新获取(" + al_time + "s)");
                // After end(), the next tick still counts down once but schedules no further tick,
                // leaving the count and the disabled button where they are.
                if (timeFlag)
                    sleep(1000);
            }
        }

        /**
         * sleep removes any pending tick first, so restarting mid-countdown resets the count to t
         * without doubling the tick rate.
         */
        public void start(int t) {
            timeFlag = true;
            al_time = t;
            sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }






}
