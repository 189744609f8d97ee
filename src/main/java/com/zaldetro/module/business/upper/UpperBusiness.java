/*
 * Runs the free limited-purchase merchant screen on MerchantTabHost with three tags. newTab maps
 * the order tag to the record list, the wallet tag to the wallet, and any other tag to the
 * exchange list. The static instance refers to the live activity from onCreate until that same
 * object's onDestroy.
 */
package com.zaldetro.module.business.upper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldetro.module.business.common.activity.MerchantTabHost;
import com.zaldetro.module.business.mall.FragmentWallet;
import com.zaldetro.module.business.upper.first.FragmentIntegral;
import com.zaldetro.module.business.upper.second.FragmentRecord;

/**
 * 免费限购商家：兑换订单、提成记录、钱包三个标签
 */
public class UpperBusiness extends MerchantTabHost {
    public static UpperBusiness instance;

    public UpperBusiness() {
        super(new String[]{"TAB_HOME_FRAGMENT", "TAB_ORDER_FRAGMENT", "TAB_WALLET_FRAGMENT"}, new String[]{"兑换", "记录", "钱包"});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment newTab(String tag) {
        if ("TAB_ORDER_FRAGMENT".equals(tag)) {
            return FragmentRecord.newInstance(true);
        } else if ("TAB_WALLET_FRAGMENT".equals(tag)) {
            return new FragmentWallet();
        }
        // Reached by TAB_HOME_FRAGMENT and by any tag not matched above.
        return FragmentIntegral.newInstance(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if no newer screen has replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
