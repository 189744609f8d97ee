/*
 * Runs the goods-street merchant screen on MerchantTabHost with two tags, TAB_HOME_FRAGMENT and
 * TAB_WALLET_FRAGMENT. newTab turns a tag into its fragment. The static instance refers to the
 * live activity from onCreate until that same object's onDestroy.
 */
package com.zaldetro.module.business.second;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldetro.module.business.common.activity.MerchantTabHost;
import com.zaldetro.module.business.mall.FragmentWallet;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;

/**
 * 好物街商家：我发布的好物街信息、钱包两个标签
 */
public class GoodsStreetsManage extends MerchantTabHost {
    public static GoodsStreetsManage instance;

    public GoodsStreetsManage() {
        super(new String[]{"TAB_HOME_FRAGMENT", "TAB_WALLET_FRAGMENT"}, new String[]{"好物街", "钱包"});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment newTab(String tag) {
        if ("TAB_WALLET_FRAGMENT".equals(tag)) {
            return new FragmentWallet();
        }
        // Every tag other than the wallet's, TAB_HOME_FRAGMENT included, gets the goods-street
        // list.
        return FragmentGoodsSteet.newInstance(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only while it is still this object, so a later screen's assignment
        // survives.
        if (instance == this) {
            instance = null;
        }
    }
}
