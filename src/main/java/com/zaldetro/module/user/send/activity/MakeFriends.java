/*
 * Screen for posting a make-friends message. It shows a text from the "message" extra and collects
 * the user's own text, either typed or filled in by the voice screen. It also collects an area
 * chosen on the region screen. On confirm it checks for a login token and validates the input. It
 * then sends the message, text and area code through StrollModule under the ADD_ORDER tag. The
 * result arrives in successHandle or failedHandle, and the confirm button stays disabled from the
 * tap until one of them runs.
 */
package com.zaldetro.module.user.send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.login.Login;

/**
 * 发布交友
 */
public class MakeFriends extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag passed to ResultHandler and matched in successHandle and failedHandle to recognise the
	 * reply to the post request.
	 */
	private static final int ADD_ORDER = 0;
	private RelativeLayout iv_back;
	private TextView tv_message,tv_send_voice,tv_area;
	private EditText et_demand_content;
	private Button button_confirm;
	/**
	 * Request code for the voice screen, checked in onActivityResult together with RESULT_OK.
	 */
	public static final int TO_GET = 200;
	private String area;
	private String adCode;//传过去的地图ID
	/**
	 * Request code for the region screen; its result is accepted whenever data is non-null,
	 * whatever the result code.
	 */
	private static final int SELECTCITY = 100;
	private LinearLayout ll_select_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_make_friends);
		initView();
		initData();
	}

	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		et_demand_content = (EditText) findViewById(R.id.et_demand_content);
		tv_send_voice= (TextView) findViewById(R.id.tv_send_voice);
		tv_area= (TextView) findViewById(R.id.tv_area);
		ll_select_area= (LinearLayout) findViewById(R.id.ll_select_area);
		button_confirm= (Button) findViewById(R.id.button_confirm);
		iv_back= (RelativeLayout) findViewById(R.id.iv_back);

		button_confirm.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_select_area.setOnClickListener(this);
		tv_send_voice.setOnClickListener(this);

	}
	private void initData() {
		tv_message.setText(getIntent().getStringExtra("message"));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void successHandle(Object object, int what) throws Exception {
		super.successHandle(object, what);
		switch (what) {
			case ADD_ORDER:
				ProgressDialogUtil.dismiss(this);
				// Re-enabled here because onClick disabled it before sending the request.
				button_confirm.setClickable(true);
				button_confirm.setFocusable(true);

				// Both buttons carry the same label; only okClick closes this screen, while
				// cancelClick just dismisses the dialog.
				new DialogCommon(this).setMessageTwo("您的交友邀请已发布成功").setDialogClick("我知道了", "我知道了", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialog) {
						dialog.dismiss();
						MakeFriends.this.finish();
						// Also closes SendFiends through its static instance, so both screens go
						// away after a successful post, when SendFiends is still there.
						if (SendFiends.instance != null)
							SendFiends.instance.finish();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void failedHandle(Object object, int what) {
		// The button and progress dialog are reset for any failed tag, but only an ADD_ORDER
		// failure is passed on to the base handler.
		button_confirm.setClickable(true);
		button_confirm.setFocusable(true);
		ProgressDialogUtil.dismiss(this);
		switch (what) {
			case ADD_ORDER:
				super.failedHandle(object, what);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_confirm:
				// Without a non-empty token no request is made and the login screen opens instead.
				if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
					// Disabled before validation so repeated taps cannot send duplicate posts.
					// Each early return below turns it back on.
					button_confirm.setClickable(false);
					button_confirm.setFocusable(false);
					if (StringUtils.isEmpty(et_demand_content.getText().toString().trim())) {
						T.showLong(this,"请填写你的交友信息~");
						button_confirm.setClickable(true);
						button_confirm.setFocusable(true);
						return;
					}
					// adCode is set only by a region-screen result, so posting is refused until
					// the user has picked an area at least once.
					if(adCode==null||adCode.length()<=0){
						T.showLong(this,"请选择发布范围");
						button_confirm.setClickable(true);
						button_confirm.setFocusable(true);
						return;
					}
					// All three values are trimmed; tv_message holds the text from the launching
					// intent.
					StrollModule.getInstance().userAdd(new ResultHandler(ADD_ORDER), tv_message.getText().toString().trim(), et_demand_content.getText().toString().trim(),adCode);
				} else {
					startActivity(new Intent(this, Login.class));
				}
				break;
			case R.id.tv_send_voice:
				// Hands the voice screen type 1 and the current text, so a returned "text" extra
				// replaces the field's contents.
				startActivityForResult(new Intent(this, SendDemandVoice.class).putExtra("type", 1).putExtra("text", et_demand_content.getText().toString().trim()), TO_GET);
				break;
			case R.id.ll_select_area:
				startActivityForResult(new Intent(this, SelectRegional.class), SELECTCITY);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_GET && resultCode == RESULT_OK) {
			et_demand_content.setText(data.getStringExtra("text"));
		}else if(requestCode == SELECTCITY && data != null){
			// A missing extra keeps the earlier value, so a result without "address" or "adCode"
			// leaves the previous choice in place.
			if (data.getStringExtra("address") != null) {
				area = data.getStringExtra("address");
			}
			if (data.getStringExtra("adCode") != null) {
				adCode = data.getStringExtra("adCode");
			}
			// The label is set from area even when no address has ever arrived, in which case area
			// is still null.
			tv_area.setText(area);
		}
	}
}
