/*
 * Lets the user enter an invite code and submit it, with the app's activity id, through
 * SecondModule.givePeachNum. A loading dialog is shown while the request runs and is dismissed in
 * either successHandle or failedHandle. On success, the "type" extra chooses which other screen is
 * told to refresh, and then this screen finishes.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;

public class InviteCode extends BaseActivity implements View.OnClickListener {

    private TextView tv_integral;
    private EditText et_code;
    private Button button_confirm;
    private TextView tv_invite_code;
    private RelativeLayout iv_sl_login_close;

    private static final int GET_NONCE = 0;
    /**
     * Static handle that other code can use to reach the live screen. onDestroy clears it.
     */
    public static InviteCode instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance points to the latest InviteCode created, until it is destroyed.
        instance = this;
        setContentView(R.layout.invite_code);
        initView();
        initData();
    }

    private void initView() {
        et_code = (EditText) findViewById(R.id.et_code);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);

        iv_sl_login_close.setOnClickListener(this);
        button_confirm.setOnClickListener(this);

    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is being destroyed from clearing a newer
        // one that has already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sl_login_close:
                this.finish();

                break;
            case R.id.button_confirm:
                // The check runs on the trimmed text, the same value that is sent.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    T.showLong(this, "请输入邀请码");
                    break;
                }
                ProgressDialogUtil.showLoading(this);
                SecondModule.getInstance().givePeachNum(new ResultHandler(GET_NONCE), et_code.getText().toString().trim(), App.getInstance().getActivityId());
                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_NONCE:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "成功");
                // Type 1 refreshes RunHigh.instanse and type 2 reloads RichMan.instanse. Any other
                // value, including the default -1 when no extra is set, refreshes nothing. Both
                // screens are reached through their static fields, so the chosen one must still
                // exist when the response arrives.
                if(getIntent().getIntExtra("type",-1)==1){
                    RunHigh.instanse.onFreshData();
                }if(getIntent().getIntExtra("type",-1)==2){
                    RichMan.instanse.initData();
                }

                this.finish();
                break;
        }
    }


}
