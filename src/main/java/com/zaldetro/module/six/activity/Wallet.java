/*
 * Shows the shop's wallet balance and links to recharge, withdrawal and the transaction detail
 * screens. Every onResume asks SixModule for the wallet, so the balance refreshes when the user
 * returns from any of those screens. The result tagged SHOP_WALLET is kept in shopWalletBean. That
 * bean is what the recharge screen receives, and the balance text is formatted from it.
 */
package com.zaldetro.module.six.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.six.bean.ShopWalletBean;

import java.text.DecimalFormat;

/**
 * 钱包
 */

public class Wallet extends BaseActivity implements View.OnClickListener {
    /**
     * The result code for the wallet request in onResume, matched in successHandle.
     */
    private final static int SHOP_WALLET = 0;
    private RelativeLayout rl_recharge;
    private RelativeLayout rl_get_money;
    private TextView tv_balance;
    private TextView tv_right;
    private TextView tv_bond;
    private TextView tv_red;
    private LinearLayout ll_balance;
    /**
     * Set by each SHOP_WALLET result. It is still null if the user taps recharge before the first
     * result arrives.
     */
    private ShopWalletBean shopWalletBean;
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the balance shown always comes from a
        // fresh request.
        SixModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
    }

    private void initData() {

    }

    private void initView() {
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        rl_get_money = (RelativeLayout) findViewById(R.id.rl_get_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_recharge:
                Intent intent = new Intent(this, Recharge.class);
                Bundle bundle = new Bundle();
                // The wallet bean is passed to Recharge as a Serializable under the key "bean".
                bundle.putSerializable("bean", shopWalletBean);//你要传递的对象
                intent.putExtras(bundle);//传入Bundle
                startActivity(intent);
                break;
            case R.id.rl_get_money:
                startActivity(new Intent(this, BalanceWithdrawals.class));
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, Detailed.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case SHOP_WALLET://获取商家钱包余额
                shopWalletBean = (ShopWalletBean) obj;
                // The balance string is parsed and formatted with two decimals, so "12.5" shows as
                // "12.50" and "3" as "3.00". Rounding is DecimalFormat's default HALF_EVEN, so
                // 0.125 shows as "0.12". Text that is not a number makes parseDouble throw, which
                // this method's throws Exception lets escape.
                tv_balance.setText(new DecimalFormat("0.00").format(Double.parseDouble(shopWalletBean.getBalance())));
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        //关闭圈圈
        ProgressDialogUtil.dismiss(Wallet.this);
    }

}
