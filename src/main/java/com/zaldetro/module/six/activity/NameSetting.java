/*
 * Edits the shop name: the shared shop_info_setting layout is retitled, its character field is
 * filled from the "text" extra, and the save button sends the trimmed text through updateShop,
 * closing the screen on success.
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
import com.zaldetro.common.utils.ProgressDialogUtil;

/**
 * 名称设置修改
 */

public class NameSetting extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_setting;
    private EditText et_text_character, et_text;
    /**
     * netNum for the updateShop request; successHandle finishes whatever the number is.
     */
    public static final int UPDATE = 0;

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
        tv_title.setText("名称设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text = (EditText) findViewById(R.id.et_text);
        // Of the layout's two edit fields, only et_text_character is used; et_text is hidden.
        et_text.setVisibility(View.GONE);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
        et_text_character.setText(getIntent().getStringExtra("text"));
        // Places the cursor after the prefilled name.
        et_text_character.setSelection(et_text_character.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                // The trimmed name goes in the first argument; ImageShow uses the fourth for its
                // picture list, and both pass "0" in the sixth.
                SixModule.getInstance().updateShop(new ResultHandler(UPDATE), et_text_character.getText().toString().trim(), "", "", "", "", "0", "", "", "");
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // Any success runs the base handler first and then closes the screen.
        super.successHandle(obj , netNum);
        finish();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed save dismisses the progress dialog and leaves the screen open for another try.
        ProgressDialogUtil.dismiss(this);
    }
}
