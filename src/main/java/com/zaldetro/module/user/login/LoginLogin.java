/*
 * Signs a user in with phone account and password through a chain of asynchronous requests. A
 * login tap asks for a nonce. The nonce reply builds an AES-encrypted JSON login request. The
 * login reply stores the returned profile, sets App's token and login flag, reports the location,
 * and then logs into the IM SDK. Each reply comes back through BaseActivity.ResultHandler tagged
 * with a request constant, and successHandle and failedHandle dispatch on that tag. The loading
 * dialog shown on the tap stays up until a failure or an IM login callback dismisses it.
 */
package com.zaldetro.module.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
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
import com.zaldetro.common.sample.contact.ContactCacheUpdateListenerImpl;
import com.zaldetro.common.sample.contact.ContactOperateNotifyListenerImpl;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.login.bean.LoginBean;

import java.net.URLEncoder;

public class LoginLogin extends BaseActivity implements View.OnClickListener {
    private Button login;
    private EditText account;// 账号输入框
    private EditText password;// 密码输入框
    private TextView forgetPassword;// 忘记密码
    /**
     * Points at the most recently created activity; onDestroy clears it only while it still refers
     * to that same object, so destroying an older instance cannot unset a newer one.
     */
    public static LoginLogin instance;
    private RelativeLayout iv_sl_login_close;
    /**
     * Request tags handed to ResultHandler and matched in successHandle; they only need to differ
     * from each other within this activity.
     */
    private static final int GET_NONCE = 0;
    private static final int LOGIN = 1;
    private static final int UPDATE_USER_XY = 5;
    private LoginBean loginBean;
    private UserPrivacyModule module;
    private TextView register;
    private int into_data = 11;

    /**
     * Kept as fields so addContactListeners and removeContactListeners always pass the same
     * listener objects to the IM contact service.
     */
    private IYWContactOperateNotifyListener mContactOperateNotifyListener = new ContactOperateNotifyListenerImpl();
    private IYWContactCacheUpdateListener mContactCacheUpdateListener = new ContactCacheUpdateListenerImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_login);
        // Falls back to 11 when the "into" preferences file has no into_data key.
        into_data = getSharedPreferences("into", MODE_PRIVATE).getInt("into_data", 11);
        initView();
        initData();
    }

    private void initView() {
        account = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        forgetPassword = (TextView) findViewById(R.id.forget_psw);
        register = (TextView) findViewById(R.id.tv_register);
        login = (Button) findViewById(R.id.login);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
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
            case R.id.login:
                // 登录按钮
                if (TextUtils.isEmpty(account.getText())) {
                    T.showLong(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password.getText())) {
                    T.showLong(this, "请输入密码");
                    return;
                }

                try {
                    // The dialog is not dismissed by the nonce or login replies; only failedHandle
                    // or the IM login callbacks close it.
                    ProgressDialogUtil.showLoading(this);
                    // Login takes two steps: this fetches a one-time nonce, and successHandle
                    // sends the real credentials together with it.
                    UserModule.getInstance().getNonce(new BaseActivity.ResultHandler(GET_NONCE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.forget_psw:
                // 忘记密码
                startActivity(new Intent(this, ForgetPassWord.class));
                // Both this screen and Login.instance are closed, so finishing the next screen
                // does not return to either login page.
                this.finish();
                if (Login.instance != null) {
                    Login.instance.finish();
                }
                break;
            case R.id.iv_sl_login_close:
                this.finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, Register.class));
                this.finish();
                if (Login.instance != null) {
                    Login.instance.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void failedHandle(Object result, int type) {
        super.failedHandle(result, type);
        // A failure in any tagged request (nonce, login or location update) closes the loading
        // dialog.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case GET_NONCE:
                // For GET_NONCE the reply result has to be a String, or this cast throws.
                final String nonce = (String) result;
                module = new UserPrivacyModule(new Handler());
                // Stores the raw typed account and password before the login request goes out;
                // every other text field is blank and the numeric one is 0.
                module.save("", account.getText().toString(),
                        password.getText().toString(), "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "", "");
                JsonRequestParams params = null;
                try {
                    params = new JsonRequestParams();
                    // Request values are trimmed, while the save above is not: an account typed as
                    // " 13800 " is sent as "13800" but stored with its spaces.
                    params.mobile = account.getText().toString().trim();
                    params.password = password.getText().toString().trim();
                    params.nonce = nonce;
                    params.pushToken = App.getInstance().getPushToken();
                    params.source = "android";
                    params.projectType = "201";
                    // Gson turns the field names into JSON keys and leaves out null fields, such
                    // as a missing push token; the JSON is AES-encrypted with LOGIN_ENCRYPT_KEY
                    // and then URL-encoded so it can travel as a request parameter.
                    String para = AES.encrypt(new Gson().toJson(params), Constants.LOGIN_ENCRYPT_KEY);
                    UserModule.getInstance().loginSDH(new ResultHandler(LOGIN), URLEncoder.encode(para.toString()));

                } catch (Exception e) {
                    // A failure while building or encrypting only prints the stack trace, so no
                    // request is sent and the loading dialog stays open.
                    e.printStackTrace();
                }
                break;
            case LOGIN:
                loginBean = (LoginBean) result;
                // Publishes the user id globally through Constants.CODE before anything else reads
                // it.
                Constants.CODE = loginBean.getId();
                //存储登录信息
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // Persists the returned profile; the empty string fills the twelfth argument.
                module.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), loginBean.getMobile(),
                        loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail(),
                        loginBean.getCount(), loginBean.getPeachNum(), loginBean.getParentId(), "",loginBean.getMid());
                module.Load();
                App.getInstance().setToken(loginBean.getToken());
                App.getInstance().setIfLogin(1);
                // The location update is sent without waiting for its result, and the IM login
                // below starts at once, so the IM login does not depend on it.
                CommonModule.getInstance().updataUserXy(new BaseActivity.ResultHandler(UPDATE_USER_XY), App.getInstance().getLocationAddress());

                initYWLogin();
                break;
        }
    }

    private void initYWLogin() {
        // Needs loginBean, which is set only in the LOGIN branch; the account id is the IM user
        // id.
        final String userid = loginBean.getAccountId();
        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YW_APP_KEY_PLACEHOLDER");
        App.getInstance().imCore = YWAPI.createIMCore(userid, "YW_APP_KEY_PLACEHOLDER");
        CustomSampleHelper.initCustom();
        UserProfileSampleHelper.initProfileCallback();
        // Has to run after mIMKit is assigned, because with a null kit addContactListeners
        // registers nothing.
        addContactListeners();
        App.getInstance().mIMKit.getLoginService().login(
                YWLoginParam.createLoginParam(userid, "YW_PASSWORD_PLACEHOLDER"),
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        ProgressDialogUtil.dismiss(LoginLogin.this);
                        // On success the kit and core are fetched again for the same user id and
                        // the helper setup is repeated before both login screens close.
                        App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YW_APP_KEY_PLACEHOLDER");
                        App.getInstance().imCore = YWAPI.createIMCore(userid, "YW_APP_KEY_PLACEHOLDER");
                        CustomSampleHelper.initCustom();
                        UserProfileSampleHelper.initProfileCallback();
                        LoginLogin.this.finish();
                        if (Login.instance != null) {
                            Login.instance.finish();
                        }
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        // On failure the description is shown and both screens still close, while
                        // the token and login flag set in the LOGIN step stay in place.
                        ProgressDialogUtil.dismiss(LoginLogin.this);
                        T.showLong(LoginLogin.this, description);
                        LoginLogin.this.finish();
                        if (Login.instance != null) {
                            Login.instance.finish();
                        }
                    }
                });
    }

    /**
     * Gson serializes these fields by name, so renaming a field changes the key the server
     * receives.
     */
    static class JsonRequestParams {
        String mobile;
        String password;
        String nonce;
        String pushToken;
        String source;
        String projectType;
    }

    /**
     * 同步联系人关系
     */
    private void addContactListeners() {
        // Removing first keeps a repeated call from adding the same listener objects a second
        // time.
        removeContactListeners();
        // With no IM kit yet, the method does nothing.
        if (App.getInstance().mIMKit != null) {
            if (mContactOperateNotifyListener != null) {
                App.getInstance().mIMKit.getContactService().addContactOperateNotifyListener(mContactOperateNotifyListener);
            }
            if (mContactCacheUpdateListener != null) {
                App.getInstance().mIMKit.getContactService().addContactCacheUpdateListener(mContactCacheUpdateListener);
            }
        }
    }

    /**
     * 取消同步联系人关系
     */
    private void removeContactListeners() {
        //注销联系人关系变更监听器
        if (App.getInstance().mIMKit != null) {
            if (mContactOperateNotifyListener != null) {
                App.getInstance().mIMKit.getContactService().removeContactOperateNotifyListener(mContactOperateNotifyListener);
            }
            if (mContactCacheUpdateListener != null) {
                App.getInstance().mIMKit.getContactService().removeContactCacheUpdateListener(mContactCacheUpdateListener);
            }
        }
    }
}
