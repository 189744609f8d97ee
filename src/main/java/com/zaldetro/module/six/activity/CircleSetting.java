/*
 * Edits a shop's service description in the shop_info_setting layout, which CustomPhoneSetting
 * also uses. The current text arrives as the "text" intent extra, and saving sends it in an
 * updateShop request in which every other text field is empty; any successful result closes the
 * screen.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;

public class CircleSetting extends BaseActivity implements View.OnClickListener {

	public static final int UPDATE = 0;

	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_setting;
	private EditText et_text;
	private EditText et_text_character;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_setting);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("服务说明设置");
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		// The shared layout has two inputs: this screen hides et_text and uses et_text_character
		// instead.
		et_text.setVisibility(View.GONE);
		et_text_character = (EditText) findViewById(R.id.et_text_character);
		et_text_character.setVisibility(View.VISIBLE);
		et_text_character.setHint("服务说明设置");
		et_text_character.setText(getIntent().getStringExtra("text"));
		// Puts the cursor after the prefilled text.
		et_text_character.setSelection(et_text_character.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_setting:
				// The description goes in the fifth argument and "0" in the sixth; every other
				// field is sent as an empty string.
				SixModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", "", "", et_text_character.getText().toString().trim(), "0", "", "", "");
				break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		// Finishes on any success without checking netNum; UPDATE is the only request this screen
		// sends.
		finish();
	}
}
