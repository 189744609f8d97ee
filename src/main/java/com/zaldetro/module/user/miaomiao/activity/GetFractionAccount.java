/*
 * Collects a recipient account from the user and passes it on to CommonMessagePeach. On confirm,
 * the trimmed input is sent as the "id" extra, and the "integral" extra this screen received is
 * forwarded unchanged. A static instance reference lets other screens close it.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.common.CommonMessagePeach;

public class GetFractionAccount extends BaseActivity implements View.OnClickListener {

    private EditText et_code;
    private TextView tv_invite_code;
    private Button button_confirm;
    private RelativeLayout iv_sl_login_close;
    /**
     * Assigned in onCreate and cleared in onDestroy only if still this activity, so destroying an
     * older instance cannot clear a newer one.
     */
    public static GetFractionAccount instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.get_fraction_account);
        initView();
        initData();
    }

    private void initView() {
        et_code = (EditText) findViewById(R.id.et_code);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
        button_confirm.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sl_login_close:
                finish();
                break;
            case R.id.button_confirm:
                // Empty or whitespace-only input shows a prompt and returns, leaving the screen
                // open without navigating.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    T.showLong(this,"请输入收分人账号");
                    return;
                }
                Intent intent=new Intent(this, CommonMessagePeach.class);
                intent.putExtra("id",et_code.getText().toString().trim());
                // Passed through as received; if the starting intent had no "integral" extra, null
                // is forwarded.
                intent.putExtra("integral",getIntent().getStringExtra("integral"));
                // This screen is not finished here, so it stays on the back stack under
                // CommonMessagePeach.
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
