/*
 * Resets a forgotten password by SMS verification code, then signs the user straight in with the
 * new password. Requesting a code takes two calls. First a sign code comes back. It is packed with
 * the phone number into AES-encrypted, URL-encoded JSON and sent to fetch the SMS code, and that
 * call's success starts a 60-second resend countdown in TimeHandler. Submitting runs
 * resetPassword, then getNonce, then an encrypted loginSDH call, stores the returned LoginBean,
 * sets the app token and logs into the IM SDK, closing the screen whichever way that IM login
 * ends. Each reply arrives in successHandle, and the int constants below select the next step.
 */
package com.zaldetro.module.login;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.login.bean.LoginBean;

import java.net.URLEncoder;

public class ForgetPassWord extends BaseActivity implements View.OnClickListener {


    private EditText register_phone;
    private EditText register_key;
    private EditText register_password;
    private Button register_get_key;
    private Button register;
    /**
     * Phone number captured when a code is requested; this value, not the field's later text, goes
     * into the check-code request.
     */
    private String mobile;
    private TimeHandler timeHandler;
    /**
     * Set true when the resend countdown starts and false when it runs out.
     */
    public boolean timeEnd = false;
    /**
     * Reply of the final login step; initYWLogin reads its account id, so this must be set before
     * that call.
     */
    private LoginBean loginBean;



    private LinearLayout root_layout;
    /**
     * Read from the "into" preferences in onCreate, falling back to 11 when the key was never
     * written.
     */
    private int into_data = 11;

    //接口返回值
    public static final int RESET_PASSWORD = 0;
    public static final int GET_CHECK_CODE = 1; // 获取校验码
    public static final int GET_SIGN_CODE = 2; // 获取校验码标志
    /**
     * GET_NONCE and LOGIN drive the sign-in that follows a successful reset; successHandle
     * switches on all five values.
     */
    public static final int GET_NONCE = 3;
    public static final int LOGIN = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forget_password);
        setTitleImg(0, "忘记密码", 0);
        SharedPreferences sp = getSharedPreferences("into", MODE_PRIVATE);
        into_data = sp.getInt("into_data", 11);
        timeHandler = new TimeHandler();
        this.initContext();

    }

    private void initContext() {

        register_phone = (EditText) findViewById(R.id.register_phone);
        register_key = (EditText) findViewById(R.id.register_key);
        register_password = (EditText) findViewById(R.id.register_password);
        register_get_key = (Button) findViewById(R.id.register_get_key);
        register = (Button) findViewById(R.id.register);
        register_get_key.setOnClickListener(this);
        register.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);

        //处理隐藏输入法逻辑
        try {
            // Touching the blank background hides the soft keyboard; the touch is consumed only
            // when the keyboard was actually hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is null when no view has focus, so each link is checked
                    // before reading the window token.
                    if (imm != null && ForgetPassWord.this.getCurrentFocus() != null && ForgetPassWord.this.getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(
                                ForgetPassWord.this.getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } catch (Exception e1) {
        }

        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // Prefills the phone field from the stored user record when that record holds a non-empty
        // number.
        UserPrivacy up = module.Load();
        String phone = up.getMobile();
        if (phone != null && phone.length() > 0) {
            register_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_key:
                // Trimmed, so a field holding only spaces counts as empty and shows the prompt
                // instead of sending a request.
                mobile = register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    T.showLong(this, "请输入您的手机号");
                    return;
                } else {
                    // Only fetches a sign code; the SMS code request goes out from successHandle
                    // once this reply arrives.
                    UserModule.getInstance().getSignCode(this.new ResultHandler(GET_SIGN_CODE), mobile);
                    return;
                }

            case R.id.register:
                this.register();
                break;
        }

    }


    /**
     * Checks phone, code and new password in that order, stopping at the first empty one with its
     * own prompt; only when all three are present does it show the loading dialog and send the
     * reset.
     */
    private void register() {
        String phone = register_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            T.showLong(this, "请输入您的手机号");
            return;
        }
        String key = register_key.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            T.showLong(this, "请输入验证码");
            return;
        }
        String password = register_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showLong(this, "请输入您的新密码");
            return;
        } else {
            ProgressDialogUtil.showLoading(ForgetPassWord.this);
            UserModule.getInstance().resetPassword(
                    this.new ResultHandler(RESET_PASSWORD), phone, key, password);

        }
    }


    @Override
    protected void successHandle(Object obj, int netNum) {
        // Runs for every reply, so the dialog shown by register() is dismissed as soon as the
        // reset succeeds, before the nonce and login steps.
        ProgressDialogUtil.dismiss(ForgetPassWord.this);
        switch (netNum) {
            case RESET_PASSWORD:
                // A successful reset does not log in by itself; a fresh nonce is fetched and the
                // new password is then used for a normal login.
                UserModule.getInstance().getNonce(this.new ResultHandler(GET_NONCE));
                break;
            case GET_CHECK_CODE:
                // The countdown starts only after the code was sent, so the code button stays
                // enabled if either code request fails.
                timeEnd = true;
                timeHandler.start(60);
                break;
            case GET_SIGN_CODE:
                String str = (String) obj;
                try {
                    JsonRequestParams params = new JsonRequestParams();
                    params.mobile = mobile;
                    params.codeSign = str;
                    // Gson leaves null fields out by default, so this body carries only mobile,
                    // codeSign, type and source.
                    params.type = "3";
                    params.source = "android";
                    Gson gson = new Gson();
                    str = gson.toJson(params);
                    str = AES.encrypt(str, "YOUR_AES_KEY");
                    // Order is JSON, then AES, then URL encoding; getCheckCode receives the final
                    // encoded string.
                    UserModule.getInstance().getCheckCode(this.new ResultHandler(GET_CHECK_CODE), URLEncoder.encode(str.toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_NONCE:
                String nonce = (String) obj;
                try {
                    JsonRequestParams params = new JsonRequestParams();
                    // Phone and password are read again from the fields here, so they must still
                    // hold what was submitted with the reset.
                    params.mobile = register_phone.getText().toString().trim();
                    params.password = register_password.getText().toString().trim();
                    params.nonce = nonce;
                    params.pushToken = App.getInstance().getPushToken();
                    params.source = "android";
                    Gson gson = new Gson();
                    nonce = gson.toJson(params);
                    nonce = AES.encrypt(nonce, "YOUR_AES_KEY");
                    UserModule.getInstance().loginSDH(this.new ResultHandler(LOGIN), URLEncoder.encode(nonce.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case LOGIN:
                loginBean = (LoginBean) obj;
                // The account fields and token are stored before the IM login, so they are already
                // updated if that login fails.
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(),
                        loginBean.getMobile(), loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                initYWLogin();
                break;
        }
    }

    /**
     * Signs the returned account id into the IM kit, replacing the kit held on the application
     * object. Both callbacks re-enable the reset button and close the screen, so an IM failure
     * does not undo the reset.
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

                ProgressDialogUtil.dismiss(ForgetPassWord.this);
                register.setClickable(true);
                register.setClickable(true);
                finish();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String errMessage) {

                register.setClickable(true);
                register.setClickable(true);
                finish();

            }
        });
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Dismissed after the base handling so a failed step does not leave the screen blocked by
        // the dialog.
        ProgressDialogUtil.dismiss(ForgetPassWord.this);
    }

    @Override
    public void onDestroy() {
        // end() stops further rescheduling, and the removal drops a tick already queued, so no
        // message touches the button after the activity is gone.
        if (timeHandler != null) {
            timeHandler.end();
            timeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Counts down once per second by sending itself message 0. For start(60): the button shows 60s
     * at once, ticks show 59s down to 0s, and the tick after that re-enables it, about 61 seconds
     * in all.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        /**
         * Cleared by end(); while false, a tick still decrements but schedules no next one, so the
         * countdown freezes.
         */
        private boolean timeFlag = true;

        public void handleMessage(Message msg) {
            if (this.al_time == 0) {
                timeEnd = false;
                ForgetPassWord.this.register_get_key.setText("重新获取");
                ForgetPassWord.this.register_get_key.setEnabled(true);
            } else {
                this.al_time--;
                ForgetPassWord.this.register_get_key.setText("重新获取(" + this.al_time + "s)");
                if (this.timeFlag)
                    sleep(1000L);
                return;
            }
        }

        /**
         * Disables the code button; calling this again restarts from the given count because sleep
         * replaces any pending tick.
         */
        public void start(int i) {
            this.timeFlag = true;
            this.al_time = i;
            sleep(1000L);
            ForgetPassWord.this.register_get_key.setEnabled(false);
            ForgetPassWord.this.register_get_key.setText("重新获取(" + this.al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Removing message 0 first keeps at most one tick queued, so repeated starts never
            // speed up the count.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            this.timeFlag = false;
        }

    }


    /**
     * Request body shared by the code and login payloads; each use fills only the fields it needs.
     */
    static class JsonRequestParams {
        String mobile;
        String nonce;
        String password;
        String pushToken;
        String source;
        String type;
        String codeSign;
    }


}
