/*
 * Collects a phone number and SMS code, places an order with them, then stores the user profile
 * returned afterwards as the saved login. Requesting a code runs two calls in sequence:
 * getSignCode returns a sign, which is packed with the number into JSON, encrypted and sent to
 * getCheckCode. Success of getCheckCode starts a 60-second countdown on the get-code label through
 * TimeHandler. Submitting validates both fields, shows a loading dialog and calls loveAddOrder
 * with extras from the launching intent. Its success fetches the user info, which is saved through
 * UserPrivacyModule before this screen and any open SelectService or SelectServiceIng screens
 * close.
 */
package com.zaldetro.module.user.stroll.activity;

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
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.common.base.Constants;

import java.net.URLEncoder;

public class MobileVerification extends BaseActivity implements View.OnClickListener{
    private RelativeLayout iv_close;
    private EditText registerPhone;
    private EditText registerKey;
    private TextView getKey;
    private Button login;
    private LinearLayout root_layout;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
     * older instance does not clear a newer one.
     */
    public static MobileVerification instance = null;
    private String phoneNumber;
    /**
     * True from the start of a countdown until TimeHandler.handleMessage sees the count reach
     * zero.
     */
    public boolean timeEnd = false;
    private TimeHandler timeHandler;

    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    /**
     * Request ids handed to ResultHandler. successHandle switches on them to run the next step of
     * the flow.
     */
    public static final int GET_KEY = 0;
    public static final int CHECK_CODE = 1;
    public static final int ADD_ORDER = 2;
    public static final int USER_INFO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.mobile_verification);
        timeHandler = new TimeHandler();
        initView();
        initData();
    }

    private void initView(){
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        iv_close = (RelativeLayout)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        registerPhone = ((EditText) findViewById(R.id.register_phone));
        registerKey = (EditText) findViewById(R.id.register_key);
        getKey = (TextView) findViewById(R.id.register_get_key);
        login = (Button) findViewById(R.id.login);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the background hides the soft keyboard. The listener returns whatever
            // hideSoftInputFromWindow reports, and false when there is no focused view with a
            // window token.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }catch (Exception e){
        }
    }
    private void initData(){
        getKey.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.register_get_key:
                // The trimmed number is kept in phoneNumber because the GET_KEY success step puts
                // it into the encrypted check-code request. Edits to the field after this tap are
                // not picked up by that request.
                phoneNumber = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    T.showLong(MobileVerification.this,"请输入手机号");
                    return;
                }
                UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber);
                break;
            case R.id.login:
                // Login stays unclickable while the order request runs; register's validation,
                // successHandle, failedHandle and onResume each make it clickable again.
                login.setClickable(false);
                login.setClickable(false);
                register();
                break;
        }
    }
    /**
     * Shape of the JSON sent to getCheckCode. Gson writes fields by name and by default leaves out
     * null ones, so only source, mobile, codeSign and type appear.
     */
    static class JsonRequestParams {
        String source;
        String mobile;
        String codeSign;
        String type;
        String nonce;
        String pushToken;
        String password;
    }
    /**
     * Both fields must be non-empty after trimming. An empty one shows a toast and re-enables
     * login before returning, so the button does not stay disabled.
     */
    private void register(){
        String moblie = null;
        String key = null;
        moblie = registerPhone.getText().toString().trim();
        if (TextUtils.isEmpty(moblie)) {
            T.showLong(MobileVerification.this,"请输入手机号");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        key = registerKey.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            T.showLong(MobileVerification.this,"请输入验证码");
            login.setClickable(true);
            login.setClickable(true);
            return;
        }
        ProgressDialogUtil.showLoading(MobileVerification.this);
        // Besides the phone and code, the order carries the "context", "id" and "typeId" extras of
        // the launching intent and the app's current location address. The remaining arguments are
        // fixed values.
        StrollModule.getInstance().loveAddOrder(new ResultHandler(ADD_ORDER), getIntent().getStringExtra("context"), moblie, App.getInstance().getLocationAddress(), "", "", "1", "", getIntent().getStringExtra("id"), key, getIntent().getStringExtra("typeId"));
    }

    @Override
    protected void successHandle(Object result, int resultId) throws Exception {
        super.successHandle(result, resultId);
        // Dismissing the dialog and re-enabling login happen for every result id but ADD_ORDER,
        // whose USER_INFO follow-up does it, so the branches below need not repeat it.
        if (resultId != ADD_ORDER) {
            ProgressDialogUtil.dismiss(this);
            login.setFocusable(true);
            login.setClickable(true);
        }
        switch (resultId) {
            case GET_KEY:
                String sign=(String)result;
                try {
                    // The sign from getSignCode is combined with the stored number, type "4" and
                    // source "android". The JSON is encrypted by AES.encrypt with
                    // Constants.LOGIN_ENCRYPT_KEY and URL-encoded before it goes to getCheckCode.
                    JsonRequestParams jsonRequestParams=new JsonRequestParams();
                    jsonRequestParams.mobile= phoneNumber;
                    jsonRequestParams.codeSign=sign;
                    jsonRequestParams.type="4";
                    jsonRequestParams.source="android";
                    Gson gson = new Gson();
                    String gsonString = gson.toJson(jsonRequestParams);
                    String ivSpec=Constants.LOGIN_ENCRYPT_KEY;
                    String signString = AES.encrypt(gsonString, ivSpec);

                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE),
                            URLEncoder.encode(signString.toString()));
                } catch (Exception e) {
                    // A failure while building or encrypting is only printed, so no check-code
                    // request goes out and no countdown starts.
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE:
                // The countdown starts only after the check-code request succeeds, not when the
                // get-code label is tapped.
                timeEnd = true;
                timeHandler.start(60);
                break;
            case ADD_ORDER:
                // The order's own result is not read; its success only triggers fetching the
                // signed-in user's profile.
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean)result;
                // Each profile field from the response is stored as the saved login, with an empty
                // string in the slot between parentId and mid.
                module.saveLoginInformation(userInforBeanList.getId(), userInforBeanList.getAccountId(), userInforBeanList.getPasswd(),userInforBeanList.getMobile(), userInforBeanList.getNickname(), userInforBeanList.getPic(),userInforBeanList.getToken(),userInforBeanList.getEmail(),userInforBeanList.getCount(),userInforBeanList.getPeachNum(),userInforBeanList.getParentId(),"",userInforBeanList.getMid());
                ProgressDialogUtil.dismiss(MobileVerification.this);
                login.setClickable(true);
                login.setFocusable(true);
                T.showLong(MobileVerification.this,"发送成功");
                // Closes the selection screens if they are still alive, so finishing this one does
                // not return to them.
                if(SelectService.instance!=null) {
                    SelectService.instance.finish();
                }
                if(SelectServiceIng.instance!=null) {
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
        // Drops any pending countdown tick so handleMessage does not update getKey after this
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object result, int resultId) {
        super.failedHandle(result, resultId);
        // Any failed request clears the loading dialog and re-enables login, whichever step of the
        // flow it was.
        ProgressDialogUtil.dismiss(MobileVerification.this);
        login.setFocusable(true);
        login.setClickable(true);
    }

    /**
     * Countdown driven by a single delayed message with what 0. start shows the full count at
     * once, and each tick lowers it by one and reschedules itself a second later. With start(60)
     * the label reads 60s, then 59s after one second, and so on down to 0s after 60 seconds. The
     * tick after that restores the label and re-enables getKey.
     */
    public class TimeHandler extends Handler {

        public int al_time = 0;                // 时间

        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            // Zero is checked before decrementing, so the label shows 0s for one full second
            // before the label is re-enabled.
            if (this.al_time == 0) {
                timeEnd = false;
                getKey.setText("重新获取");
                getKey.setEnabled(true);
            } else {

                this.al_time--;
                getKey.setText("重新获取(" + this.al_time + "s)");
                // After end has been called, the next tick still decrements and relabels but
                // schedules no further tick.
                if (timeFlag)
                    sleep(1000);
            }
        }

        public void start(int time) {
            timeFlag = true;
            al_time = time;

            sleep(1000);
            getKey.setEnabled(false);
            getKey.setText("重新获取(" + this.al_time + "s)");
        }

        /**
         * Removing the pending message first keeps at most one tick queued, so calling start again
         * restarts the count instead of running two countdowns at once.
         */
        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    };
}
