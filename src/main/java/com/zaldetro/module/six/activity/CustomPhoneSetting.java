/*
 * Lets the shop change its customer-service phone number, which must be confirmed with a
 * verification code sent to that number. Sending a code takes two chained requests: getSignCode
 * returns a sign, and its success branch builds an AES-encrypted JSON request for getCheckCode.
 * When that request succeeds, TimeHandler runs a countdown on the send button. Saving checks the
 * number and the code locally, then calls updateShop, and a successful UPDATE closes the screen.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.T;

import java.net.URLEncoder;

public class CustomPhoneSetting extends BaseActivity implements View.OnClickListener {

	public static final int UPDATE = 0;
	public static final int GET_KEY = 1;
	public static final int CHECK_CODE = 2;

	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_setting;
	private TextView tv_send_code;
	private EditText et_text;
	private EditText et_code;
	private LinearLayout ll_code;
	/**
	 * Drives the countdown on the resend button; it is created in initView and cleared in
	 * onDestroy.
	 */
	private TimeHandler timeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_setting);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown messages so that no tick touches the views after the activity
		// is gone.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		timeHandler = new TimeHandler();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("客服电话设置");
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.setText(getIntent().getStringExtra("text"));
		et_text.setSelection(et_text.getText().length());
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_code.setVisibility(View.VISIBLE);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_send_code = (TextView) findViewById(R.id.tv_send_code);
		tv_send_code.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_setting:
				if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
					T.showLong(this, "客服电话不能为空");
					tv_setting.setClickable(true);
					tv_setting.setClickable(true);
					break;
				}
				// Rejects trimmed entries of 1 to 10 characters, so a 10-digit entry fails; 11 or
				// more characters pass this check.
				if (et_text.getText().toString().trim().length() > 0 && et_text.getText().toString().trim().length() < 11) {
					T.showLong(this, "客服电话格式不正确");
					tv_setting.setClickable(true);
					tv_setting.setClickable(true);
					break;
				}
				if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
					T.showLong(this, "验证码不能为空");
					tv_setting.setClickable(true);
					tv_setting.setClickable(true);
					break;
				}

				// The number goes in the third argument, "0" in the sixth and the verification
				// code in the seventh; all other fields are empty.
				SixModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", et_text.getText().toString().trim(), "", "", "0", et_code.getText().toString().trim(), "", "");
				break;
			case R.id.tv_send_code:
				if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
					T.showLong(this, "请输入手机号");
				} else {
					// First step of sending a code: the sign returned by this request is handled
					// in the GET_KEY branch.
					UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), et_text.getText().toString().trim());
				}
				break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case UPDATE:
				finish();
				break;
			case GET_KEY:
				// The sign is paired with the number read from the field now, so the request uses
				// whatever is typed when the response arrives.
				String sign = (String) obj;
				try {
					JsonRequestParams jsonRequestParams = new JsonRequestParams();
					jsonRequestParams.mobile = et_text.getText().toString().trim();
					jsonRequestParams.codeSign = sign;
					jsonRequestParams.type = "2";
					jsonRequestParams.source = "android";
					Gson gson = new Gson();
					String inputData = gson.toJson(jsonRequestParams);
					String key = "YOUR_AES_KEY";
					// The JSON is encrypted and then URL-encoded before it reaches getCheckCode;
					// if anything here throws, the exception is only printed, no code request goes
					// out and the countdown does not start.
					inputData = AES.encrypt(inputData, key);
					UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), URLEncoder.encode(inputData.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CHECK_CODE:
				timeEnd = true;
				// Starts a 60-second countdown that keeps the send button disabled until it ends.
				timeHandler.start(60);
				break;
		}
	}

	/**
	 * Serialized by Gson into the check-code payload; Gson leaves null fields, which this screen
	 * never sets, out of the JSON by default.
	 */
	static class JsonRequestParams {
		String mobile;
		String codeSign;
		String type;
		String source;
		String pushToken;
		String password;
		String nonce;
	}

	/**
	 * True while a countdown runs: it is set on CHECK_CODE success and cleared when the countdown
	 * reaches zero.
	 */
	public boolean timeEnd = false;

	public class TimeHandler extends Handler {
		/**
		 * Seconds left, as shown on the button.
		 */
		public int al_time = 0;

		/**
		 * While this is true, each tick schedules the next one; end() clears it so the countdown
		 * stops after the current tick.
		 */
		private boolean timeFlag = true;

		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			// With start(60), ticks 1 to 60 show 59s down to 0s, and the tick after that finds 0
			// and re-enables the button, about 61 seconds after start.
			if (al_time == 0) { // 结束
				timeEnd = false;
				tv_send_code.setText("重新获取");
				tv_send_code.setEnabled(true);
			} else {
				al_time--;
				tv_send_code.setText("重新获取" + "(" + al_time + "s)");
				if (timeFlag)
					sleep(1000);
			}
		}

		public void start(int t) {
			timeFlag = true;
			al_time = t;
			sleep(1000);
			tv_send_code.setEnabled(false);
			tv_send_code.setText("重新获取" + "(" + al_time + "s)");
		}

		/**
		 * Removing any queued message 0 first keeps at most one tick pending, so calling start
		 * again restarts the count rather than running two at once.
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
