/*
 * Lets the shop's name be edited and saved. The current name arrives in the "text" extra and fills
 * the character field. The save tap sends the trimmed text as the first updateShop argument, with
 * "0" in the sixth, and a successful reply closes the screen.
 */
package com.zaldetro.module.business.common.setUp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;

/**
 * Name editor built on the shared shop setting layout.
 */
public class NameSetting extends BaseBusinessActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private EditText et_text_character;
    public static final int UPDATE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_shop_info_setting);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("名称设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text = (EditText) findViewById(R.id.et_text);
        // The shared layout has two text fields; only the character field is used for the name.
        et_text.setVisibility(View.GONE);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
        et_text_character.setText(getIntent().getStringExtra("text"));
        // Puts the cursor after the prefilled name.
        et_text_character.setSelection(et_text_character.getText().length());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // Sends the trimmed name; the reply comes back through successHandle or
                // failedHandle.
                BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE),et_text_character.getText().toString().trim(),"","","","","0","","","","","");
                break;

        }
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        // Runs the base success handling, then closes the screen.
        super.successHandle(result, what);
        finish();
    }

    @Override
    protected void failedHandle(Object result, int what) {
        super.failedHandle(result, what);
        ProgressDialogUtil.dismiss(NameSetting.this);
    }
}
