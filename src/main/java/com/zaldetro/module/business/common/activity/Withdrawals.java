/*
 * Lets the user withdraw part of the balance passed in the "money" extra, sending the request
 * through one of three ManageModule calls chosen by the "type" extra. The submit button checks the
 * amount against the balance and a minimum for that type. It then shows a loading dialog and sends
 * the trimmed text with a ResultHandler tagged WITH_DRAEALS. successHandle closes
 * WithdrawDepositBinding if it is open, asks the screen for that type to reload, and finishes;
 * failedHandle and onResume re-enable the button.
 */
package com.zaldetro.module.business.common.activity;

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
import com.zaldetro.module.business.common.WithdrawDepositBinding;
import com.zaldetro.module.business.firmiana.ExtensionSubsidy;
import com.zaldetro.module.business.upper.money.MyMoney;
import com.zaldetro.module.user.upper.MyBonus;

import java.text.DecimalFormat;

public class Withdrawals extends BaseActivity {
    private RelativeLayout iv_sl_login_close;
    private TextView tv_get_money, tv_key;
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_withdraals);
        initView();
        initData();
    }

    private void initData() {

    }

    /**
     * Returns true when the text parses as a double. The click handler checks this first, so its
     * later parseDouble calls on the amount cannot throw.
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
        iv_sl_login_close = findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_key = findViewById(R.id.tv_key);

        // Shows the balance with two decimals, so "12.5" displays as 12.50. The same "money"
        // string is parsed again for the balance check on each submit.
        tv_key.setText("提现金额 " + new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("money"))));
        et_money = findViewById(R.id.et_money);
        tv_get_money = findViewById(R.id.tv_get_money);
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while a request is pending, so one tap sends at most one withdrawal.
                // Each validation message turns it back on, as do failedHandle and onResume.
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                if (et_money.getText().toString().trim().length() > 0 && isAmount(et_money.getText().toString().trim())) {
                    // The amount may equal the balance but not exceed it. With a balance of 10, an
                    // amount of 10 passes and 10.01 shows the insufficient-balance message.
                    if (Double.parseDouble(et_money.getText().toString().trim()) <= Double.parseDouble(getIntent().getStringExtra("money"))) {
                        // Minimums differ by type: type 1 needs at least 2 and uses
                        // withdrawalsOpenid, while types 2 and 3 need at least 1 and use
                        // withdrawals and payUserMoney. The request carries the trimmed text
                        // rather than the parsed number, so "1.50" is sent as "1.50".
                        if (getIntent().getIntExtra("type", -1) == 1) {
                            if (Double.parseDouble(et_money.getText().toString().trim()) >= 2) {
                                ProgressDialogUtil.showLoading(Withdrawals.this);
                                ManageModule.getInstance().withdrawalsOpenid(new ResultHandler(WITH_DRAEALS), et_money.getText().toString().trim());
                            } else {
                                T.showShort(Withdrawals.this, "提现金额不能小于2元");
                                tv_get_money.setClickable(true);
                                tv_get_money.setFocusable(true);
                            }
                        } else if (getIntent().getIntExtra("type", -1) == 2) {
                            if (Double.parseDouble(et_money.getText().toString().trim()) >= 1) {
                                ProgressDialogUtil.showLoading(Withdrawals.this);
                                ManageModule.getInstance().withdrawals(new ResultHandler(WITH_DRAEALS), et_money.getText().toString().trim());
                            } else {
                                T.showShort(Withdrawals.this, "提现金额不能小于1");
                                tv_get_money.setClickable(true);
                                tv_get_money.setFocusable(true);
                            }
                        } else if (getIntent().getIntExtra("type", -1) == 3) {
                            if (Double.parseDouble(et_money.getText().toString().trim()) >= 1) {
                                ProgressDialogUtil.showLoading(Withdrawals.this);
                                ManageModule.getInstance().payUserMoney(new ResultHandler(WITH_DRAEALS), et_money.getText().toString().trim());
                            } else {
                                T.showShort(Withdrawals.this, "提现金额不能小于1");
                                tv_get_money.setClickable(true);
                                tv_get_money.setFocusable(true);
                            }
                        }
                    } else {
                        T.showShort(Withdrawals.this, "余额不足");
                        tv_get_money.setClickable(true);
                        tv_get_money.setFocusable(true);
                    }
                } else {
                    T.showShort(Withdrawals.this, "请输入提现金额");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                }
            }
        });
    }

    @Override
    protected void successHandle(Object entity, int code) throws Exception {
        super.successHandle(entity, code);
        // On a WITH_DRAEALS reply it hides the loading dialog and closes WithdrawDepositBinding if
        // that is open. It then asks the screen matching the type to reload its data and finishes.
        if (code == WITH_DRAEALS) {
            T.showShort(this, "提现成功");
            ProgressDialogUtil.dismiss(this);
            if (WithdrawDepositBinding.instance != null) {
                WithdrawDepositBinding.instance.finish();
            }
            // Type 1 reloads ExtensionSubsidy and type 3 reloads MyBonus, both through their
            // static instances.
            if (getIntent().getIntExtra("type", -1) == 1) {
                ExtensionSubsidy.instance.initData();
            } else if (getIntent().getIntExtra("type", -1) == 2) {
                // MyMoney reloads its data by having onResume called on it directly, when it is
                // open (type 2 also comes from FragmentLeafletOrder).
                if (MyMoney.instance != null) {
                    MyMoney.instance.onResume();
                }
            } else if (getIntent().getIntExtra("type", -1) == 3) {
                MyBonus.instance.initData();
            }
            finish();
        }
    }

    /**
     * Re-enables the submit button whenever the screen comes back to the front, so it is usable
     * again after the user leaves and returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }

    /**
     * Hides the loading dialog before the base class handles the failure, then lets the user
     * submit again.
     */
    @Override
    protected void failedHandle(Object entity, int code) {
        ProgressDialogUtil.dismiss(Withdrawals.this);
        super.failedHandle(entity, code);
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }

    /**
     * Tag shared by all three withdrawal requests and matched in successHandle.
     */
    public static final int WITH_DRAEALS = 0;

}
