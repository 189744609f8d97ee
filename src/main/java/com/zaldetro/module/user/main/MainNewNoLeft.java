/*
 * Hosts the home screen: a ViewPager holding the five fragments from tabs(), bound to an
 * AlphaTabsIndicator, plus a publish button that opens SendHalfSize. onCreate runs becomeMain
 * before init, so the twin home activity is already closed and the static instance points here
 * before any view is built. refreshData asks StrollModule for the unread count when a token
 * exists. The reply returns to successHandle under MES_NUM, which stores it in App and then sets
 * or clears the badge on the tab at index 1. onDestroy clears instance only if it still points at
 * this activity.
 */
package com.zaldetro.module.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatMainActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.widgets.view.AlphaTabsIndicator;
import com.zaldetro.module.user.manage.FragmentManage;
import com.zaldetro.module.user.message.FragmentMessage;
import com.zaldetro.module.user.send.SendHalfSize;
import com.zaldetro.module.user.splash.splash.Welcome;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBag;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.upper.UpperFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：五个底部标签(红包、逛街、冲榜、消息、我的)。切换城市后与MainNewNoLeftTwo交替打开，以新城市重建标签页。
 */
public class MainNewNoLeft extends BaseAppCompatMainActivity {
    /**
     * MainNewNoLeftTwo declares its own static instance that hides this one, so a MainNewNoLeftTwo
     * never writes this field; only a plain MainNewNoLeft does.
     */
    public static MainNewNoLeft instance;
    /**
     * Request code that routes the unread-count reply to the MES_NUM branch of successHandle.
     */
    private static final int MES_NUM = 1;
    protected AlphaTabsIndicator alphaTabsIndicator;
    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        becomeMain();
        init();
    }

    /**
     * 城市切换时打开另一个主页(见AddressSelect)，并关闭当前这个
     */
    protected void becomeMain() {
        // IF_MAIN records which of the two home activities is current: 0 here and 1 in
        // MainNewNoLeftTwo.
        Constants.IF_MAIN = 0;
        if (MainNewNoLeftTwo.instance != null) {
            MainNewNoLeftTwo.instance.finish();
        }
        instance = this;
    }

    private void init() {
        // The welcome screen is finished once the home screen starts, so it is removed from the
        // back stack.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        setContentView(R.layout.main_new_no_left);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.alphaIndicator);
        // The list is built once and captured as final, so getItem hands back the same fragment
        // objects every time it is called.
        final List<Fragment> fragments = tabs();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        alphaTabsIndicator.setViewPager(viewPager);
        findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainNewNoLeft.this, SendHalfSize.class));
            }
        });
        // The count request runs last, after alphaTabsIndicator is assigned, because its reply
        // writes to the indicator.
        refreshData();
    }

    /**
     * Order matters: successHandle puts the badge on index 1, which is the second entry here,
     * FragmentStroll.
     */
    protected List<Fragment> tabs() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(MiaoRedBag.newInstance(false));
        fragments.add(FragmentStroll.newInstance(false));
        fragments.add(UpperFragment.newInstance(false));
        fragments.add(FragmentMessage.newInstance());
        fragments.add(FragmentManage.newInstance());
        return fragments;
    }

    /**
     * 刷新未读评论数(逛街标签的角标)
     */
    public void refreshData() {
        // When the token is empty, no request is made and the badge keeps whatever it last showed.
        if (App.getInstance().getToken().length() > 0) {
            StrollModule.getInstance().getMesNum(new ResultHandler(MES_NUM), "0");
        }
    }

    @Override
    protected void successHandle(Object data, int reqCode) throws Exception {
        if (reqCode == MES_NUM) {
            // The raw reply is stored as text in App, then read back and parsed. A non-numeric
            // value makes parseInt throw, and the exception leaves this method through its throws
            // clause. Example: reply 3 shows 3 on the tab, and reply 0 removes the badge.
            App.getInstance().setMesNum(String.valueOf(data));
            int num = Integer.parseInt(App.getInstance().getMesNum());
            if (num > 0) {
                alphaTabsIndicator.getTabView(1).showNumber(num);
            } else {
                alphaTabsIndicator.getTabView(1).removeShow();
            }
        }
    }

    @Override
    protected void back() {
        // On the home screen, back calls exit() instead of the default back handling.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if no newer MainNewNoLeft has taken it in the meantime.
        if (instance == this) {
            instance = null;
        }
    }
}
