/*
 * Shows the mall merchant's six tabs in one activity. TAGS and TABS are parallel arrays, so index
 * i ties a fragment tag to its tab view id and to the fragment that newTab(i) builds. onCreate
 * makes each tab view call onClick and opens the first tab. onClick finds the index of the clicked
 * id and calls showOrderResumeFragment, which does three things in one transaction: it hides the
 * other tabs' fragments, adds the chosen one on first use or shows it again, and marks only the
 * matching tab view as selected.
 */
package com.zaldetro.module.business.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragmentActivity;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;

/**
 * 商城管理：商品、抢单、订单、进货、服务街、钱包六个标签页，按标签显示对应的Fragment
 */
public class MerchantNew extends BaseFragmentActivity implements View.OnClickListener {
    public static MerchantNew instance;
    /**
     * Must keep the same order and length as TABS, because index i in one array matches index i in
     * the other.
     */
    private static final String[] TAGS = {"TAB_MALL_FRAGMENT", "TAB_READ_FRAGMENT", "TAB_ORDER_FRAGMENT",
            "TAB_SUPPLY_FRAGMENT", "TAB_SERVICE_FRAGMENT", "TAB_WALLET_FRAGMENT"};
    private static final int[] TABS = {R.id.tv_tab_mall, R.id.tv_tab_read, R.id.tv_tab_order,
            R.id.tv_tab_supply, R.id.tv_tab_service, R.id.tv_tab_wallet};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.merchant_new);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        showOrderResumeFragment(TAGS[0]);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new FragmentMall();
            case 1:
                return new FragmentReadNewspaper();
            case 2:
                return new FragmentShopOrder();
            case 3:
                return new FragmentOrderCenter();
            case 4:
                return new FragmentServiceStreetBusiness();
            // Index 5, and any other value, gets the wallet.
            default:
                return new FragmentWallet();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showOrderResumeFragment(TAGS[i]);
            }
        }
    }

    /**
     * 切换到tag对应的标签页；已创建过的页面重新显示时调用其onResume刷新数据
     */
    public void showOrderResumeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = null;
        // Visits every tab once, so each view's selected state and each existing fragment's
        // visibility are set in the same transaction.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            findViewById(TABS[i]).setSelected(TAGS[i].equals(tag));
            if (!TAGS[i].equals(tag)) {
                if (f != null) {
                    ft.hide(f);
                }
            } else if (f == null) {
                // First visit to this tab: the fragment is created and added under its tag, so
                // later calls find it with findFragmentByTag instead of building another.
                ft.add(R.id.fl_content, newTab(i), tag);
            } else {
                ft.show(f);
                shown = f;
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, where commit would throw.
        ft.commitAllowingStateLoss();
        // Only a fragment that already existed is called here. hide and show do not move a
        // fragment through its lifecycle, so onResume is called by hand to refresh it when it
        // comes back. A freshly added fragment gets its own lifecycle calls.
        if (shown != null && shown.isResumed()) {
            shown.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
