/*
 * Screen that asks for a fixed withdrawal of 8.88 through FiveModule and closes once the server
 * reports success. The submit text view is made unclickable while the request is pending and made
 * clickable again when the result comes back, whether success or failure.
 */
package com.zaldetro.module.five.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.FiveModule;
import com.zaldetro.common.utils.T;

public class Withdrawals extends BaseActivity {

    /**
     * Request code given to ResultHandler and matched in successHandle.
     */
    public static final int WITH_DRAEALS = 0;
    private RelativeLayout iv_sl_login_close;
    private TextView tv_key;
    private EditText et_money;
    private TextView tv_get_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraals);
        initView();
    }

    private void initView() {
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_key = (TextView) findViewById(R.id.tv_key);
        // The label shows the same fixed amount that the click handler sends.
        String s = "提现金额8.88元";
        tv_key.setText(s);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps so only one withdrawal request is pending at a time.
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                // The amount is sent as the fixed string "8.88".
                FiveModule.getInstance().withdrawals(new Withdrawals.ResultHandler(WITH_DRAEALS),"8.88");
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum){
            case WITH_DRAEALS:
                T.showShort(this,"提现成功");
                finish();
                tv_get_money.setClickable(true);
                tv_get_money.setFocusable(true);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Re-enabling after a failure lets the user try the withdrawal again.
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }
}
