/*
 * Binds a phone number to an account whose login data arrives as the LoginBean extra "bean", and
 * then completes the login. Fetching a code is a two-request chain: getSignCode returns a
 * signature, successHandle wraps it with the number in encrypted JSON for getCheckCode, and only
 * that second success starts a 60-second resend countdown. Submitting validates the three fields
 * and calls bindMobile. On success the login data is saved, the token and login flag are set, the
 * location is uploaded and the IM service is logged in, after which this screen and Login close.
 * Each ResultHandler id selects the branch taken in successHandle or failedHandle.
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
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.sample.CustomSampleHelper;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.login.bean.LoginBean;

import java.net.URLEncoder;

public class BindingPhoneNumber extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older copy does not clear a newer one.
	 */
	public static BindingPhoneNumber instance;
	private TextView register_code,AgreementDetail;
	private EditText  registerPhone,registerKey,registerPassword;
	private Button getKey,register;
	private CheckBox userAgreement;
	private static final int UPDATE_USER_XY=5;
	public  final static int GET_KEY = 0;
	public  final static int CHECK_CODE = 1;
	public  final static int REGISTER = 2;
	
	private LoginBean loginBean;
	private String key,username,password,phoneNumber;
	private TimeHandler timeHandler;
	public boolean timeEnd = false;
	private LinearLayout root_layout;// 点击其他区域隐藏键盘
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.comm_binding_phone_number);
		// loginBean must be present, because register() and the success path read its token, ids
		// and profile fields without a null check.
		loginBean=(LoginBean) getIntent().getSerializableExtra("bean");
		timeHandler=new TimeHandler();
		initView();
		initData();
	}
	
	private void initView()
	{

		setTitleImg(0, "绑定手机号", 0);        
		
		register_code=(TextView) findViewById(R.id.register_code);
		registerPhone=(EditText) findViewById(R.id.register_phone);
		registerKey=(EditText) findViewById(R.id.register_key);
		registerPassword=(EditText) findViewById(R.id.register_password);
		getKey=(Button) findViewById(R.id.register_get_key);
		userAgreement=(CheckBox) findViewById(R.id.register_remember);
		AgreementDetail=(TextView) findViewById(R.id.register_agree);
		register=(Button) findViewById(R.id.register);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		try{
			// Touching the background hides the keyboard, and the touch counts as handled only
			// when the keyboard was actually hidden. If root_layout is missing, the exception is
			// swallowed and the screen works without this.
			root_layout.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
					if (manager != null){
						if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){ 
						return manager.hideSoftInputFromWindow(BindingPhoneNumber.this.	getCurrentFocus() 
							          .getWindowToken(), 0);}
					}
					return false;
				}
		   });
		}catch(Exception e){}
	}
	
	private void initData()
	{
		getKey.setOnClickListener(this);
		AgreementDetail.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// The button is disabled before sending so that a second tap cannot start a second
			// bind; every early return, every callback and onResume make it clickable again.
			register.setClickable(false);
			register.setClickable(false);
			register();
			break;

		case R.id.register_agree://注册协议
			// Opens the agreement page: webUrl 1 loads the bundled page, and type 1 hides the
			// detail view and prefers cached content.
			Intent intent=new Intent(this, com.zaldetro.module.user.common.webView.WebView.class);
			intent.putExtra("title", "注册");
			intent.putExtra("webUrl", 1);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.register_get_key:
			phoneNumber=registerPhone.getText().toString().trim();
			// An empty number stops here, so no request is sent and the countdown does not start.
			if(TextUtils.isEmpty(phoneNumber))
			{
				T.showLong(this, "请输入手机号");
				return;
			}
			UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), phoneNumber);
			break;
		default:
			break;
		}
	}
	
	private void register() {
		username = registerPhone.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			T.showLong(this, "请输入手机号");
			register.setClickable(true);
			register.setClickable(true);
			return;
		}
		key = registerKey.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			T.showLong(this, "请输入验证码");
			register.setClickable(true);
			register.setClickable(true);
			return;
		}
		password = registerPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			T.showLong(this, "请输入密码");
			register.setClickable(true);
			register.setClickable(true);
			return;
		}
		// The loading dialog stays open through the bind request and the IM login, and is
		// dismissed only in the IM callbacks or in failedHandle.
		ProgressDialogUtil.showLoading(this);
		UserModule.getInstance().bindMobile(new ResultHandler(REGISTER), loginBean.getToken(), username, password, key, register_code.getText().toString().trim());
	}
	
	@Override
	protected void successHandle(Object result, int id) throws Exception {
		super.successHandle(result, id);
		// The submit button is restored for every id before branching, so a successful code
		// request also re-enables it.
		register.setFocusable(true);
		register.setClickable(true);
		register.setBackgroundResource(R.drawable.solid_main_color);
		switch (id) {
		case GET_KEY:
			// The sign result is expected as a String. The JSON carries mobile, codeSign, type "1"
			// and source "android"; the unset fields stay null, and Gson leaves them out.
			String codeSign=(String) result;
			try {
				JsonRequestParams requestParams = new JsonRequestParams();
				requestParams.mobile = phoneNumber;
				requestParams.codeSign = codeSign;
				requestParams.type = "1";
				requestParams.source = "android";
				Gson json_ = new Gson();
				String json = json_.toJson(requestParams);
				
				json=AES.encrypt(json, Constants.LOGIN_ENCRYPT_KEY);
				UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), URLEncoder.encode(json.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case CHECK_CODE:
			timeEnd = true;
			timeHandler.start(60);
			break;
		case REGISTER:
			String mid=(String) result;
			Constants.CODE=loginBean.getId();
			
			UserPrivacyModule privacyModule=new UserPrivacyModule(new Handler());
			// The phone number saved here is read from the input field, not from the bean.
			privacyModule.saveLoginInformation(loginBean.getId(), loginBean.getAccountId(), loginBean.getPasswd(), registerPhone.getText().toString().trim(), loginBean.getNickname(), loginBean.getPic(), loginBean.getToken(), loginBean.getEmail(), loginBean.getCount(), loginBean.getPeachNum(), loginBean.getParentId(), "",loginBean.getMid());
			privacyModule.Load();
			App.getInstance().setToken(loginBean.getToken());
			App.getInstance().setIfLogin(1);
			/**
			 * 上传坐标
			 */
			CommonModule.getInstance().updataUserXy(new ResultHandler(UPDATE_USER_XY), App.getInstance().getLocationAddress());
			
			// The location upload uses UPDATE_USER_XY, which has no case here, so its result only
			// restores the button; the IM login decides when the screen closes.
			initYWLogin();
			break;

		default:
			break;
		}
	}
	/**
	 * 阿里百川登录
	 */
	private void initYWLogin(){
		final String userid = loginBean.getAccountId();
		App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_APP_KEY");
		App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_APP_KEY");
		App.getInstance().mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userid, "123456"),
				new IWxCallback() {
					@Override
					public void onError(int code, String info) {
						// On failure the IM service's message is shown and the screen stays open,
						// with the login data already saved.
						ProgressDialogUtil.dismiss(BindingPhoneNumber.this);
						T.showLong(BindingPhoneNumber.this, info);
						register.setClickable(true);
						register.setClickable(true);
						
					}
					@Override
					public void onProgress(int progress) {
						
					}
					@Override
					public void onSuccess(Object... result) {
						ProgressDialogUtil.dismiss(BindingPhoneNumber.this);
						App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_APP_KEY");
						App.getInstance().imCore = YWAPI.createIMCore(userid, "YOUR_APP_KEY");
						//聊天界面自定义
						CustomSampleHelper.initCustom();
						//设置用户信息(昵称、头像)获取头像和昵称接口
						UserProfileSampleHelper.initProfileCallback();
						register.setClickable(true);
						register.setClickable(true);
						// On success this screen and the Login screen, if it is still alive, are
						// both finished.
						finish();
						if(com.zaldetro.module.user.login.Login.instance!=null)
							Login.instance.finish();
					}
				});

	}
	@Override
	protected void onResume() {
		super.onResume();
		register.setClickable(true);
		register.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages stops countdown ticks from touching views after the
		// activity is gone.
		timeHandler.removeCallbacksAndMessages(null);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	
	/**
	 * Counts down by posting message 0 to itself once per second. For start(60), the button shows
	 * 60s, each tick lowers the count (59s after one second, 0s after sixty), and the next tick
	 * finds 0, re-enables the button and clears timeEnd, about 61 seconds in all.
	 */
	public class TimeHandler extends Handler {

		private boolean timeFlag;
		public int al_time = 0;

		public TimeHandler() {
			timeFlag = true;
		}

		@Override
		public void handleMessage(Message arg0) {
			if (al_time == 0) {
				timeEnd = false;
				getKey.setText("重新获取");
				getKey.setEnabled(true);
			} else {
				al_time--;
				getKey.setText("重新获取(" + (al_time) + "s)");
				if (timeFlag)
					sleep(1000L);
			}
		}

		public void start(int time) {
			timeFlag = true;
			al_time = time;
			sleep(1000L);
			getKey.setEnabled(false);
			getKey.setText("重新获取(" + (al_time) + "s)");
		}

		public void sleep(long delay) {
			// Removing any pending message 0 first keeps exactly one tick queued, so calling start
			// again restarts the count instead of running two counts at once.
			removeMessages(0);
			Message message = obtainMessage(0);
			sendMessageDelayed(message, delay);
		}

		/**
		 * Clearing timeFlag stops rescheduling after the next tick's decrement, and the button is
		 * not re-enabled by that path.
		 */
		public void end() {
			timeFlag = false;
		}
	}
	@Override
	protected void failedHandle(Object result, int id) {
		ProgressDialogUtil.dismiss(this);
		register.setFocusable(true);
		register.setClickable(true);
		register.setBackgroundResource(R.drawable.solid_main_color);
		switch (id) {
		
		case REGISTER:
			VolleyError volleyError=(VolleyError) result;
			// Only failures of the bind request get a response: 60000 shows the server's message,
			// 70000 opens Login, and 80000 asks the user to log in again. Code and check-code
			// failures only dismiss the dialog and restore the button.
			if(volleyError.getCode()==60000)
			{
				T.showShort(this, volleyError.getMessage());
			}else if(volleyError.getCode()==70000){
				Intent intent=new Intent(getApplicationContext(), Login.class);
				startActivity(intent);
			}else if(volleyError.getCode()==80000){
				if(this.isFinishing()){
					return; }
				new ReLoginDialogCommon(this).setMessage("您的账号已掉线，请重新登录。").setDialogClick("确定","取消" , new ReLoginDialogCommon.DialogClick() {
					@Override
					public void okClick(ReLoginDialogCommon dialog) {
						UserPrivacyModule Module=new UserPrivacyModule(new Handler());
						Module.execute(Integer.valueOf(258));
						Intent intent = new Intent(getApplicationContext(), Login.class);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
					@Override
					public void cancelClick(ReLoginDialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gson serializes this into the JSON that is encrypted for the check-code request, and the
	 * field names become the JSON keys.
	 */
	static class JsonRequestParams {
        String nonce;
        String mobile;
        String pushToken;
        String password;
        String codeSign;
        String type;
        String source;
	}

}
