/*
 * Shows the shop wallet balance, fetched again on every resume, and routes its controls to the
 * detail, recharge and withdrawal screens. The wallet reply is stored in shopWalletBean and passed
 * to the recharge screen, so a recharge tap before the first reply sends null. The back control
 * finishes whichever of four merchant activities are alive, reached through their static instance
 * fields.
 */
package com.zaldetro.module.business.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;
import com.zaldetro.module.business.common.wallet.BalanceWithdrawals;
import com.zaldetro.module.business.common.wallet.Detailed;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.MerchantNewActive;
import com.zaldetro.module.business.second.GoodsStreetsManage;
import com.zaldetro.module.business.upper.UpperBusiness;

import java.text.DecimalFormat;

public class FragmentWallet extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the wallet query, matched in successHandle.
     */
    private static final int SHOP_WALLET =0;
    private RelativeLayout rl_recharge;
    private TextView tv_balance;
    private TextView tv_right;   //明细
    private ImageView iv_left;  //返回
    /**
     * Latest wallet reply; null until the first successful SHOP_WALLET response.
     */
    private ShopWalletBean shopWalletBean;
    private LinearLayout ll_balance; //余额
    private RelativeLayout rl_get_money; //提取
    private TextView tv_bond;  //保证金
    private TextView tv_red;  //红包

    @Override
    public int getLayoutId() {
        return R.layout.wallet;
    }

    @Override
    protected void initView(View view) {
        rl_recharge = (RelativeLayout) view.findViewById(R.id.rl_recharge);
        rl_get_money = (RelativeLayout) view.findViewById(R.id.rl_get_money);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the balance reflect a recharge or withdrawal finished in
        // another screen.
        BusinessModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:  //返回
                // Each activity is finished only when its static instance is non-null, so absent
                // screens are skipped.
                if (MerchantNewActive.instance != null) {
                    MerchantNewActive.instance.finish();
                }
                if (MerchantNew.instance != null) {
                    MerchantNew.instance.finish();
                }
                if (UpperBusiness.instance != null) {
                    UpperBusiness.instance.finish();
                }
                if (GoodsStreetsManage.instance != null) {
                    GoodsStreetsManage.instance.finish();
                }
                break;
            case R.id.tv_right:  //明细
                startActivity(new Intent(getActivity(), Detailed.class));
                break;
            case R.id.rl_recharge:  //充值
                Intent intent = new Intent(getActivity(), Recharge.class);
                Bundle bundle = new Bundle();
                // Passes the last wallet reply as is; it is null if the query has not yet
                // succeeded.
                bundle.putSerializable("bean", shopWalletBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_get_money:  //提现
                startActivity(new Intent(getActivity(), BalanceWithdrawals.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case SHOP_WALLET:
                shopWalletBean = (ShopWalletBean) obj;
                // Formats with two fixed decimals, so a balance of "12.5" shows as "12.50";
                // getBalance() must parse as a double or the reply handling throws.
                DecimalFormat df = new DecimalFormat("0.00");
                tv_balance.setText(df.format(Double.parseDouble(shopWalletBean.getBalance())));
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes any progress dialog owned by this fragment when a request fails.
        ProgressDialogUtil.dismiss(this);
    }
}
