/*
 * Runs the leaflet merchant screen on top of MerchantTabHost. The constructor hands over four tab
 * tags and their Chinese labels. newTab turns a tag into the fragment for that tab. The static
 * instance points at the live activity from onCreate until that same object's onDestroy.
 */
package com.zaldetro.module.business.leaflet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldetro.module.business.common.activity.MerchantTabHost;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.business.leaflet.order.FragmentLeafletOrder;
import com.zaldetro.module.business.leaflet.release.FragmentSendLeafletOrder;
import com.zaldetro.module.business.mall.FragmentWallet;

/**
 * 限购传单商家：我的传单、发传单、传单订单、钱包四个标签
 */
public class MerchantNewActive extends MerchantTabHost {
    public static MerchantNewActive instance;

    public MerchantNewActive() {
        super(new String[]{"TAB_HOME_FRAGMENT", "TAB_SEND_FRAGMENT", "TAB_ORDER_FRAGMENT", "TAB_WALLET_FRAGMENT"}, new String[]{"我的传单", "发传单", "订单", "钱包"});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the handle is already set while the base class runs
        // its own onCreate.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment newTab(String tag) {
        if ("TAB_SEND_FRAGMENT".equals(tag)) {
            return new FragmentSendLeafletOrder();
        } else if ("TAB_ORDER_FRAGMENT".equals(tag)) {
            return FragmentLeafletOrder.newInstance(true);
        } else if ("TAB_WALLET_FRAGMENT".equals(tag)) {
            return new FragmentWallet();
        }
        // Any tag not matched above, TAB_HOME_FRAGMENT included, gets the leaflet list.
        return FragmentLeaflet.newInstance(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the handle only if it still points at this object, so a newer screen that has
        // already assigned itself is not wiped.
        if (instance == this) {
            instance = null;
        }
    }
}
