/*
 * Lets the user edit an introduction text that arrives as the "text" intent extra and save it with
 * BusinessModule.updateShop, closing the screen once the request succeeds. The shared layout's two
 * edit fields are switched so that only et_text_character is used. initView has to run after
 * setContentView, because every findViewById call looks up views in that layout.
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

/**
 * Description: 介绍设置
 */
public class CircleSetting extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Request id given to ResultHandler; it comes back as requstId in successHandle.
     */
    public static final int UPDATE = 0;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private EditText et_text_character;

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
        tv_title.setText("介绍设置");

        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        et_text = (EditText) findViewById(R.id.et_text);
        // The shared layout holds two edit fields; this screen hides et_text and edits the text in
        // et_text_character.
        et_text.setVisibility(View.GONE);

        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
        et_text_character.setHint("介绍设置");
        et_text_character.setText(getIntent().getStringExtra("text"));
        // Moves the cursor to the end of the prefilled text; a missing extra leaves the field
        // empty, so the cursor goes to 0.
        et_text_character.setSelection(et_text_character.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
                break;
            }
            case R.id.tv_setting: {
                // The trimmed text goes in as the fifth argument, with "0" sixth and every other
                // argument empty.
                BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", "", "", et_text_character.getText().toString().trim(), "0", "", "", "", "", "");
                break;
            }
        }
    }

    @Override
    protected void successHandle(Object result, int requstId) throws Exception {
        // Closes the screen on any successful reply; UPDATE is the only request this screen sends.
        super.successHandle(result, requstId);
        finish();
    }
}
