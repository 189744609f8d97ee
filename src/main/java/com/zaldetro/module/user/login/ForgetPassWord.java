/*
 * Resets a forgotten password by phone verification and then signs the user straight in. Tapping
 * the get-code button requests a sign code. That code and the phone number are sent as an
 * AES-encrypted JSON payload to request the SMS code, and then TimeHandler runs a 60-second resend
 * countdown on the button. Tapping confirm sends the phone, code and new password. A successful
 * reset chains getNonce, an encrypted login with the new password, local storage of the returned
 * account and finally the IM SDK login. Each network step answers through successHandle, keyed by
 * the request code given to ResultHandler, so the steps run strictly in that order.
 */
package com.zaldetro.module.user.login;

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
import com.zaldetro.module.user.login.bean.LoginBean;

import java.net.URLEncoder;

/**
 * @Description: 忘记密码
 */
public class ForgetPassWord extends BaseActivity implements View.OnClickListener {

	//自动登录
	public static final int GET_NONCE = 3;
	
	/**
	 * Request codes handed to ResultHandler; successHandle switches on them to pick the next step,
	 * so each value must stay distinct within this class.
	 */
	public static final int LOGIN = 4;
	
	public static final int GET_CHECK_CODE = 1;

	public static final int GET_SIGN_CODE = 2;

	public static final int RESET_PASSWORD = 0;

	private static final int UPDATE_USER_XY = 5;

	/** 密码 **/
	private EditText register_password;
	/** 验证码 **/
	private EditText register_key;

	private EditText register_phone;
	/** 获取验证码 **/
	private Button register_get_key;
	/** 确认 **/
	private Button register;

	/**
	 * Drives the resend countdown shown on register_get_key; its queued ticks are removed in
	 * onDestroy.
	 */
	private TimeHandler timeHandler;

	/**
	 * Becomes true when the countdown starts and false again when it reaches zero in
	 * TimeHandler.handleMessage.
	 */
	public boolean timeEnd = false;

	private LinearLayout root_layout;

	private int into_data = 11 ;

	private LoginBean loginBean;
	
	/**
	 * Phone number captured when the get-code button is tapped; the GET_SIGN_CODE step reuses it,
	 * so the code request goes to that number even if the field was edited since.
	 */
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_password);
		setTitleImg(0, "忘记密码", 0);
		SharedPreferences sharedPreferences = getSharedPreferences("into",MODE_PRIVATE);
		// Reads the int stored under "into_data" in the private "into" preferences, keeping 11
		// when no value was stored.
		into_data = sharedPreferences.getInt("into_data",11);
		timeHandler = new TimeHandler();
		initContext();

	}

	private void initContext() {
		register_phone = findViewById(R.id.register_phone);
		register_key = findViewById(R.id.register_key);
		register_password = findViewById(R.id.register_password);
		register_get_key = findViewById(R.id.register_get_key);
		register = findViewById(R.id.register);
		register_get_key.setOnClickListener(this);
		register.setOnClickListener(this);
		root_layout=findViewById(R.id.root_layout);
        // 点击空白处键盘消失
        try {
            // Tapping the blank root layout hides the soft keyboard of whichever view has focus;
            // the touch is consumed only when hideSoftInputFromWindow reports success, otherwise
            // returning false lets the event continue.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
                    if (inputMethodManager != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    }
                    return false;
                }
            });
        }catch (Exception e){}
        // Prefills the phone field from the stored user record, and leaves it empty when no mobile
        // is saved.
        String userMobile = new UserPrivacyModule(new Handler()).Load().getMobile();
		if(userMobile!=null&&userMobile.length()>0 )
			register_phone.setText(userMobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register:
				register();
				break;
			case R.id.register_get_key:
			    // An empty or whitespace-only number shows a prompt and sends nothing.
			    mobile = register_phone.getText().toString().trim();
				if (TextUtils.isEmpty( mobile)){
					T.showLong(this,"请输入您的手机号");
				return;
				}
				UserModule.getInstance().getSignCode(new ResultHandler(GET_SIGN_CODE), mobile);
				break;
		}
	}

	/**
	 * Checks phone, code and new password in that order and stops at the first empty one with its
	 * own prompt; only when all three are present is the loading dialog shown and the reset sent.
	 */
	private void register() {
		String phone =register_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)){
			T.showLong(this,"请输入您的手机号");
			return;
		}

		String key=register_key.getText().toString().trim();
		if (TextUtils.isEmpty(key)){
			T.showLong(this,"请输入验证码") ;
			return;
		}
		String password =register_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)){
			T.showLong(this,"请输入您的新密码") ;
			return;
		}
		// This dialog stays up through the reset, nonce and login calls and is dismissed only by
		// failedHandle or by the IM login callbacks.
		ProgressDialogUtil.showLoading(this);
		UserModule.getInstance().resetPassword(new ResultHandler(RESET_PASSWORD), phone, key, password);
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so handleMessage cannot touch the button after the
		// activity is gone.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Counts down one step per second by re-posting message 0 to itself. For example, start(60)
	 * shows 60s, the ticks then show 59s down to 0s, and the tick after 0s, about 61 seconds in,
	 * restores the text and re-enables the button.
	 */
	public class TimeHandler extends Handler {
		public int al_time = 0;
		private boolean timeFlag = true;

		@Override
		public void handleMessage(Message msg) {
			if (al_time == 0) {
				timeEnd = false;
				register_get_key.setText("重新获取");
				register_get_key.setEnabled(true);
			} else {
				al_time--;

				register_get_key.setText("重新获取(" + al_time + "s)");

				// Once end() has cleared timeFlag, no further tick is queued, so the countdown
				// stops at its current value and the button stays disabled.
				if (timeFlag) {
					sleep(1000);
				}
			}
		}

		public void start(int time) {
			timeFlag = true;
			al_time = time;
			sleep(1000);
			register_get_key.setEnabled(false);
			register_get_key.setText("重新获取(" + al_time + "s)");
		}

		public void sleep(long delayMillis) {
			// Removing any queued message 0 first keeps at most one tick pending, so calling start
			// again restarts the count instead of running two counts at once.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

		public void end() {
			timeFlag = false;
		}
	}
	@Override
	protected void successHandle(Object response, int netNum) {
		switch (netNum) {
			case RESET_PASSWORD:
				// A successful reset does not log in directly: it first fetches a nonce, which the
				// GET_NONCE step then puts into the encrypted login request.
				UserModule.getInstance().getNonce(new ResultHandler(GET_NONCE));
				break;
			case GET_SIGN_CODE:{
				// The sign code arrives as a plain string. It is serialized by Gson together with
				// the captured mobile, type "3" and source "android", then AES-encrypted with the
				// login key and percent-encoded before the SMS code is requested. Any exception is
				// only printed, which leaves the countdown unstarted.
				String  codeSign = (String) response;
				try {
					JsonRequestParams jsonRequestParams = new JsonRequestParams();
					jsonRequestParams.mobile = mobile;
					jsonRequestParams.codeSign = codeSign;
					jsonRequestParams.type="3";
					jsonRequestParams.source="android";
					String jsonString =new Gson().toJson(jsonRequestParams);
					String aesString = AES.encrypt(jsonString, Constants.LOGIN_ENCRYPT_KEY);
					String url = URLEncoder.encode(aesString.toString());
					UserModule.getInstance().getCheckCode(new ResultHandler(GET_CHECK_CODE),url);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
				break;
			case GET_CHECK_CODE:
				timeEnd = true;
				// The 60-second countdown begins only after the code request has succeeded.
				timeHandler.start(60);
				break;
			case GET_NONCE:
				 String  nonce = (String) response;
				try {
					JsonRequestParams jsonRequestParams = new JsonRequestParams();
					// Phone and password are read from the fields again here, so they must still
					// hold what was sent with the reset. Gson leaves out null fields, so codeSign
					// and type are absent from this payload.
					jsonRequestParams.mobile = register_phone.getText().toString().trim();
					jsonRequestParams.password = register_password.getText().toString().trim();
					jsonRequestParams.nonce = nonce;
					jsonRequestParams.pushToken = App.getInstance().getPushToken();
					jsonRequestParams.source="android";
					String jsonString =new Gson().toJson(jsonRequestParams);
					String aesString = AES.encrypt(jsonString, Constants.LOGIN_ENCRYPT_KEY);
					String url = URLEncoder.encode(aesString.toString());
					UserModule.getInstance().loginSDH(new ResultHandler(LOGIN), url);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case LOGIN:
				loginBean = (LoginBean) response;
				// Stores the returned account locally and reloads it, then marks the app as logged
				// in with the new token. It reports the current location and starts the IM login
				// that ends this screen.
				Constants.CODE = loginBean.getId();
				UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
				userPrivacyModule.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), loginBean.getMobile(),
						loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail(),
						loginBean.getCount(), loginBean.getPeachNum(), loginBean.getParentId(), "",loginBean.getMid());
				userPrivacyModule.Load();
				App.getInstance().setToken(loginBean.getToken());
				App.getInstance().setIfLogin(1);
				CommonModule.getInstance().updataUserXy(new ResultHandler(UPDATE_USER_XY), App.getInstance().getLocationAddress());
				initYWLogin();
				break;
		}
	}

	static class JsonRequestParams {
		String mobile;
		String nonce;
		String password;
		String pushToken;
		String codeSign;
		String type;
		String source;
	}
	/**
	 * Builds the IM kit and core for the account id, sets up custom messages and avatars, then
	 * logs in to the IM service. Success and error both dismiss the loading dialog and close this
	 * screen; error also shows the SDK message.
	 */
	private void initYWLogin(){
	final String userid = loginBean.getAccountId();
	App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
	App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_IM_APP_KEY");
	//初始化自定义消息，表情等
	CustomSampleHelper.initCustom();
	//初始化头像信息，会话列表和聊天窗口可以显示头像
	UserProfileSampleHelper.initProfileCallback();
	//IMKit sdk登录，开始使用IMKit
	App.getInstance().mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userid, "YOUR_IM_PASSWORD"), new IWxCallback() {
		@Override
		public void onSuccess(Object... result) {
			ProgressDialogUtil.dismiss(ForgetPassWord.this);
			App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
			App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_IM_APP_KEY");
			CustomSampleHelper.initCustom();
			UserProfileSampleHelper.initProfileCallback();
			register.setClickable(true);
			register.setClickable(true);
			finish();
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onError(int code, String errorMessage) {
			ProgressDialogUtil.dismiss(ForgetPassWord.this);
			T.showLong(ForgetPassWord.this, errorMessage);
			register.setClickable(true);
			register.setClickable(true);
			finish();
		}
	});
  }
	@Override
	protected void failedHandle(Object response, int netNum) {
		// A failed step in either chain lands here, so dismissing the dialog ends the loading
		// state whichever request failed.
		super.failedHandle(response, netNum);
		ProgressDialogUtil.dismiss(this);
	}
}
