/*
 * Shows the shop wallet balance and opens the recharge, withdrawal and detail screens. The wallet
 * is fetched in onResume, so the balance refreshes each time the screen comes back to the front,
 * for example after a recharge. The reply in successHandle sets the balance text and also keeps
 * the bean that the recharge button passes to Recharge.
 */
package com.zaldetro.module.business.common.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;

import java.text.DecimalFormat;

public class Wallet extends BaseBusinessActivity implements View.OnClickListener {

    private TextView tv_balance;
    private RelativeLayout rl_recharge, rl_get_money, rl_detail;
    private ImageView iv_left;
    private static final int SHOP_WALLET = 0;
    /**
     * Null until the first wallet reply arrives; a recharge tap before then sends a null extra,
     * and Recharge then fetches the wallet itself.
     */
    private ShopWalletBean shopWalletBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_wallet);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusinessModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
    }

    private void initView() {
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        rl_get_money = (RelativeLayout) findViewById(R.id.rl_get_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        rl_detail.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.rl_recharge:
                // The bean goes under the "bean" key, which is the exact key Recharge reads in
                // onCreate.
                Intent intent = new Intent(Wallet.this, Recharge.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", shopWalletBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_get_money:
                startActivity(new Intent(Wallet.this, BalanceWithdrawals.class));
                break;
            case R.id.rl_detail:
                startActivity(new Intent(Wallet.this, Detailed.class));
                break;
        }

    }

    @Override
    protected void successHandle(Object object, int taskType) throws Exception {
        super.successHandle(object, taskType);
        switch (taskType) {
            case SHOP_WALLET:
                shopWalletBean = (ShopWalletBean) object;
                // Two fixed decimals: a balance of "12.5" shows as 12.50 and "3" as 3.00. The
                // balance string must parse as a number, or parseDouble throws.
                DecimalFormat df = new DecimalFormat("0.00");
                tv_balance.setText(df.format(Double.parseDouble(shopWalletBean.getBalance())));
                break;

        }
    }

    @Override
    protected void failedHandle(Object object, int taskType) {
        super.failedHandle(object, taskType);
        // Closes the progress dialog after the base class has handled the failed request.
        ProgressDialogUtil.dismiss(this);
    }

}
