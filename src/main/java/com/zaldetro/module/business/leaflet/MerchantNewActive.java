package com.zaldetro.module.business.leaflet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragmentActivity;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.business.leaflet.order.FragmentLeafletOrder;
import com.zaldetro.module.business.leaflet.release.FragmentSendLeafletOrder;
import com.zaldetro.module.business.mall.FragmentWallet;

/**
 * 限购传单商家：我的传单、发传单、传单订单、钱包四个标签
 */
public class MerchantNewActive extends BaseFragmentActivity implements View.OnClickListener {
    public static MerchantNewActive instance;
    private static final String[] TAGS = {"TAB_HOME_FRAGMENT", "TAB_SEND_FRAGMENT", "TAB_ORDER_FRAGMENT", "TAB_WALLET_FRAGMENT"};
    private static final String[] TITLES = {"我的传单", "发传单", "订单", "钱包"};
    private LinearLayout ll_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.merchant_tab_host);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        for (int i = 0; i < TAGS.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(TAGS[i]);
            tab.setOnClickListener(this);
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        showOrderResumeFragment(TAGS[0]);
    }

    private Fragment newTab(String tag) {
        if ("TAB_SEND_FRAGMENT".equals(tag)) {
            return new FragmentSendLeafletOrder();
        } else if ("TAB_ORDER_FRAGMENT".equals(tag)) {
            return FragmentLeafletOrder.newInstance(true);
        } else if ("TAB_WALLET_FRAGMENT".equals(tag)) {
            return new FragmentWallet();
        }
        return FragmentLeaflet.newInstance(true);
    }

    /**
     * 显示tag对应的标签页(没有就新建)，其余隐藏；已有的页面再走一次onResume以刷新数据
     */
    public void showOrderResumeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            ll_tabs.getChildAt(i).setSelected(TAGS[i].equals(tag));
            if (!TAGS[i].equals(tag)) {
                if (f != null) {
                    ft.hide(f);
                }
            } else if (f == null) {
                ft.add(R.id.fl_content, newTab(tag), tag);
            } else {
                ft.show(f);
                shown = f;
            }
        }
        ft.commitNowAllowingStateLoss();
        if (shown != null && shown.isResumed()) {
            shown.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        showOrderResumeFragment((String) v.getTag());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
