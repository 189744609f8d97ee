/*
 * Withdrawal form that shows the balance passed in the "money" extra and submits an amount the
 * user enters. A tap on the submit text disables it, checks the amount against fixed bounds and
 * the balance, then calls one of two ManageModule withdrawal requests chosen by the "type" extra.
 * The button becomes usable again after any rejected input or failed request, and a successful
 * reply closes the screen.
 */
package com.zaldetro.module.user.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;

import java.text.DecimalFormat;

/**
 * 提现
 */

public class Withdrawals extends BaseActivity {
    public static final int WITH_DRAEALS = 0;
    private static final int OPEN_IM_MONEY=1;
    private TextView tv_key, tv_get_money;
    private EditText et_money;
    private String money;
    private RelativeLayout iv_sl_login_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraals);
        initView();
        initData();
    }


    private void initData() {

    }

    /**
     * Accepts anything Double.parseDouble can parse, for example "12.5" or "1e2" (100); the caller
     * always passes trimmed text from the field.
     */
    private static boolean isAmount(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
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
        // The "money" extra must be a numeric string or parsing throws; "12.3" is shown as "红包金额
        // 12.30".
        tv_key.setText("红包金额 " + new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("money"))));
        et_money = (EditText) findViewById(R.id.et_money);
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validating so repeated taps cannot send a second
                // request; every rejection below re-enables it.
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                if (et_money.getText().toString().trim().length() <= 0 || !isAmount(et_money.getText().toString().trim())) {
                    T.showShort(Withdrawals.this, "请输入提现金额");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                    return;
                }
                // Valid amounts run from 1 to 499 inclusive: 0.5 and 499.01 are refused, while 1
                // and 499 pass.
                if ((Double.parseDouble(et_money.getText().toString().trim())) < 1) {
                    T.showShort(Withdrawals.this, "提现金额不能小于1");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                    return;
                }
                if ((Double.parseDouble(et_money.getText().toString().trim())) > 499) {
                    T.showShort(Withdrawals.this, "提现金额不能大于499");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                    return;
                }
                // The upper limit is the balance from the intent extra, parsed again on each tap;
                // 50 against a balance of "30" is refused.
                if ((Double.parseDouble(et_money.getText().toString().trim())) > Double.parseDouble(getIntent().getStringExtra("money"))) {
                    T.showShort(Withdrawals.this, "余额不足");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                    return;
                }
                ProgressDialogUtil.showLoading(Withdrawals.this);
                // A type of 1 selects withdrawals; any other value, including a missing extra read
                // as -1, selects pgyWithdrawals. The trimmed text is sent as entered, not the
                // parsed number.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    ManageModule.getInstance().withdrawals(new ResultHandler(WITH_DRAEALS), et_money.getText().toString().trim());
                } else {
                    ManageModule.getInstance().pgyWithdrawals(new ResultHandler(WITH_DRAEALS), et_money.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case WITH_DRAEALS:
                T.showShort(Withdrawals.this, "提现成功");
                ProgressDialogUtil.dismiss(Withdrawals.this);
                finish();
                tv_get_money.setClickable(true);
                tv_get_money.setFocusable(true);
                break;
            case OPEN_IM_MONEY:
                money=(String)obj;
                // This case replaces the label with an amount string returned as obj, formatted to
                // two decimals.
                tv_key.setText("提现金额"+new DecimalFormat("0.00").format(Double.parseDouble(money))+"元");
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Dismissing the loading dialog and re-enabling the button lets the user retry after any
        // failure.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(obj, netNum);
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }
}
