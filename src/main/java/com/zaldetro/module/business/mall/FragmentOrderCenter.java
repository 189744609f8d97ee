/*
 * Order center screen: a ViewPager with five tabs, each a FragmentSupplyOrder given a different
 * "key" argument, with an AlphaTabsIndicator and five underline images marking the selected tab.
 * Every onResume requests order counts tagged NO_NUM, and successHandle shows them as badges on
 * tabs 1 and 2. The pager and indicator are built only on the first resume, guarded by first. The
 * selected tab is stored in App.currentItem by onPageSelected and restored when the pager is
 * built.
 */
package com.zaldetro.module.business.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.widgets.view.AlphaTabView;
import com.zaldetro.common.widgets.view.AlphaTabsIndicator;
import com.zaldetro.module.business.common.bean.OrderGetNumSupplyBean;

//订单中心
public class FragmentOrderCenter extends BaseFragment {
    /**
     * Request code for the order-count reply handled in successHandle.
     */
    private static final int NO_NUM = 8;
    /**
     * Assigned in getLayoutId and cleared in onDestroy only while it still points at this
     * instance.
     */
    public static FragmentOrderCenter instance;
    /**
     * 0 until the pager is built in onResume; onDestroyView also sets it to 1. A recreated view
     * therefore skips both the lookups in initView and the pager setup in onResume.
     */
    public int first = 0;
    private ViewPager mViewPger;
    private ImageView iv_all, iv_send, iv_get, iv_look, iv_withdraw;
    private AlphaTabsIndicator alphaTabsIndicator;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.fragment_order_center;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initView(View rootView) {
        if (first == 0) {
            mViewPger = (ViewPager) rootView.findViewById(R.id.mViewPager);
            iv_all = (ImageView) rootView.findViewById(R.id.iv_all);
            iv_send = (ImageView) rootView.findViewById(R.id.iv_send);
            iv_get = (ImageView) rootView.findViewById(R.id.iv_get);
            iv_look = (ImageView) rootView.findViewById(R.id.iv_look);
            iv_withdraw = (ImageView) rootView.findViewById(R.id.iv_withdraw);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume so the badges refresh whenever the screen comes back.
        BusinessModule.getInstance().orderGetNumSupply(new ResultHandler(NO_NUM));
        if (first == 0) {
            // The pages use the child fragment manager because they live inside this fragment. A
            // second adapter, built on the activity's manager, is used only as the page-change
            // listener that moves the underline and stores the tab.
            FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
            TabPageIndicatorAdapter mainAdapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
            mViewPger.setAdapter(adapter);
            mViewPger.setOnPageChangeListener(mainAdapter);
            // successHandle reads alphaTabsIndicator, which is assigned only here on the first
            // resume.
            alphaTabsIndicator = (AlphaTabsIndicator) rootView.findViewById(R.id.alphaIndicator);
            alphaTabsIndicator.setViewPager(mViewPger);
            // Reopens the tab last stored in App.currentItem by onPageSelected.
            mViewPger.setCurrentItem(App.getInstance().currentItem);
            first = 1;
        }

    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case NO_NUM:
                OrderGetNumSupplyBean bean = (OrderGetNumSupplyBean) obj;
                // Tab 1 (待发货) gets the waiting-to-send count and tab 2 (待取货) the waiting-pickup
                // count.
                setRedNum(alphaTabsIndicator.getTabView(1), bean.getWaitSendNum());
                setRedNum(alphaTabsIndicator.getTabView(2), bean.getWaitTake());
                break;
        }
    }

    public void setRedNum(AlphaTabView textView, String numStr) {
        // An unparsable string, such as "" or "abc", is logged and counted as 0, so its badge is
        // removed. Example: "5" shows 5, "0" or "-3" removes the badge, and "120" is also passed
        // to showNumber unchanged.
        int num = 0;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A null tab view is skipped without error.
        if (textView != null) {
            if (num <= 0) {
                textView.removeShow();
            } else if (num > 99) {
                textView.showNumber(num);
            } else {
                textView.showNumber(num);
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        first = 1;
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Title order matches the positions in getItem and the underline images in onPageSelected.
         */
        private String[] TITLE = {"全部订单", "待发货", "待取货", "待审核", "待提现"};

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 每一个Fragment对应一个Page
         */
        @Override
        public Fragment getItem(int position) {
            // Position 0 gets key "" and positions 1 to 4 get keys "2" to "5". getCount is 5, so
            // only these positions are requested.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new FragmentSupplyOrder();
                Bundle args = new Bundle();
                args.putString("key", "");
                fragment.setArguments(args);

            } else if (position == 1) {

                fragment = new FragmentSupplyOrder();
                Bundle args = new Bundle();
                args.putString("key", "2");
                fragment.setArguments(args);

            } else if (position == 2) {

                fragment = new FragmentSupplyOrder();
                Bundle args = new Bundle();
                args.putString("key", "3");
                fragment.setArguments(args);

            } else if (position == 3) {
                fragment = new FragmentSupplyOrder();
                Bundle args = new Bundle();
                args.putString("key", "4");
                fragment.setArguments(args);

            } else if (position == 4) {
                fragment = new FragmentSupplyOrder();
                Bundle args = new Bundle();
                args.putString("key", "5");
                fragment.setArguments(args);

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the five titles.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selected tab's underline gets project_vice_color and the other four are set to
            // transparent. The position is saved in App.currentItem so onResume can restore it.
            if (position == 0) {
                iv_all.setImageResource(R.color.project_vice_color);
                iv_send.setImageResource(R.color.transparent);
                iv_get.setImageResource(R.color.transparent);
                iv_look.setImageResource(R.color.transparent);
                iv_withdraw.setImageResource(R.color.transparent);
                App.getInstance().currentItem = 0;
            } else if (position == 1) {
                iv_all.setImageResource(R.color.transparent);
                iv_send.setImageResource(R.color.project_vice_color);
                iv_get.setImageResource(R.color.transparent);
                iv_look.setImageResource(R.color.transparent);
                iv_withdraw.setImageResource(R.color.transparent);
                App.getInstance().currentItem = 1;
            } else if (position == 2) {
                iv_all.setImageResource(R.color.transparent);
                iv_send.setImageResource(R.color.transparent);
                iv_get.setImageResource(R.color.project_vice_color);
                iv_look.setImageResource(R.color.transparent);
                iv_withdraw.setImageResource(R.color.transparent);
                App.getInstance().currentItem = 2;
            } else if (position == 3) {
                iv_all.setImageResource(R.color.transparent);
                iv_send.setImageResource(R.color.transparent);
                iv_get.setImageResource(R.color.transparent);
                iv_look.setImageResource(R.color.project_vice_color);
                iv_withdraw.setImageResource(R.color.transparent);
                App.getInstance().currentItem = 3;
            } else if (position == 4) {
                iv_all.setImageResource(R.color.transparent);
                iv_send.setImageResource(R.color.transparent);
                iv_get.setImageResource(R.color.transparent);
                iv_look.setImageResource(R.color.transparent);
                iv_withdraw.setImageResource(R.color.project_vice_color);
                App.getInstance().currentItem = 4;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
