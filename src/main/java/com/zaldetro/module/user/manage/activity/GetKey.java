/*
 * Shows the value of the "key" intent extra in tv_key and offers a close control that finishes the
 * screen. It makes no network calls itself.
 */
package com.zaldetro.module.user.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

/**
 * 提现前未绑定微信时：显示userOpenid/getKey返回的密钥("key")，用户凭它绑定微信后再提现
 */
public class GetKey extends BaseActivity {
    private RelativeLayout iv_sl_login_close;
    private TextView tv_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_key);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_key = (TextView) findViewById(R.id.tv_key);
        // If the extra is missing, getStringExtra returns null and the text view shows nothing.
        tv_key.setText(getIntent().getStringExtra("key"));
    }
}
