/*
 * Shows the shop wallet balance, refreshed by a getShopWallet request every time the fragment
 * resumes, and links to the recharge, withdrawal and detail screens. The answer lands in
 * successHandle under SHOP_WALLET, which stores the bean and shows the balance with two decimals;
 * the recharge screen receives that stored bean. The back button closes each of four shop screens
 * whose static instance is currently set.
 */
package com.zaldetro.module.six;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.six.activity.BalanceWithdrawals;
import com.zaldetro.module.six.activity.Detailed;
import com.zaldetro.module.six.activity.Recharge;
import com.zaldetro.module.six.bean.ShopWalletBean;

import java.text.DecimalFormat;

public class FragmentWallet extends BaseFragment implements View.OnClickListener{
    /**
     * Request code that successHandle matches to recognise the wallet answer.
     */
    private static final int SHOP_WALLET = 0;
    private TextView tv_balance,tv_bond,tv_red,tv_right;
    private LinearLayout ll_balance;
    private RelativeLayout rl_recharge,rl_get_money;
    private ShopWalletBean shopWalletBean;
    private ImageView iv_left;
    @Override
    public int getLayoutId() {
        return R.layout.wallet;
    }

    @Override
    protected void initView(View rootView) {
        rl_recharge = (RelativeLayout)rootView.findViewById(R.id.rl_recharge);
        rl_get_money = (RelativeLayout)rootView.findViewById(R.id.rl_get_money);
        tv_balance = (TextView)rootView.findViewById(R.id.tv_balance);

        iv_left = (ImageView)rootView.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);

        tv_right = (TextView)rootView.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
    }

    /**
     * Nothing loads here; the request is made in onResume so the balance refreshes on each return.
     */
    @Override
    protected void initData() {

    }
    @Override
    public void onResume() {
        super.onResume();
        SixModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://back
                // Finishes each listed screen that holds a static instance; the null checks skip
                // screens that are not open.
                if(MerchantNewActive.instance != null){
                    MerchantNewActive.instance.finish();
                }
                if(MerchantNew.instance != null){
                    MerchantNew.instance.finish();
                }
                if(Shop.instance != null){
                    Shop.instance.finish();
                }
                if(GoodsStreetsManage.instance != null){
                    GoodsStreetsManage.instance.finish();
                }
                break;
            case R.id.rl_recharge:
                Intent intent = new Intent(getActivity(), Recharge.class);
                Bundle bundle = new Bundle();
                // Passes the last loaded wallet bean as a Serializable under "bean".
                bundle.putSerializable("bean",shopWalletBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_get_money:
                startActivity(new Intent(getActivity(),BalanceWithdrawals.class));
                break;
            case R.id.tv_right:
                Intent intent1 = new Intent(getActivity(),Detailed.class);
                startActivity(intent1);
                break;
        }
    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case SHOP_WALLET:
                shopWalletBean = (ShopWalletBean)obj;
                // The balance arrives as a string, is parsed to a double and shown with exactly
                // two decimals, e.g. "12.5" shows as 12.50.
                DecimalFormat sd = new DecimalFormat("0.00");
                tv_balance.setText(sd.format(Double.parseDouble(shopWalletBean.getBalance())));
                break;
        }
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes any loading dialog when a request fails.
        ProgressDialogUtil.dismiss(this);
    }
}
