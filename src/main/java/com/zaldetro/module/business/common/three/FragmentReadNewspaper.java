/*
 * Shows four order pages in a ViewPager, one EntertainmentFragment per entry of KEYS, each
 * receiving its KEYS value as the "key" argument. Each page has a matching tab view in TABS. Tab
 * clicks move the pager and page changes move the tab selection, so the two stay in step. The
 * first flag gates the heavy work: each onResume with first at 0 either builds the pager adapter
 * or refreshes the existing pages, then sets first to 1.
 */
package com.zaldetro.module.business.common.three;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.module.business.common.three.fragment.EntertainmentFragment;

/**
 * 抢单：全部、可抢、已抢、已完成四页，每页是一个按"key"取单的EntertainmentFragment
 */
public class FragmentReadNewspaper extends BaseFragment implements View.OnClickListener {
    /**
     * Points at the latest instance; set whenever getLayoutId runs.
     */
    public static FragmentReadNewspaper instance;
    /**
     * 0时下次onResume装载分页(已装载则各页重新取第一页)，之后置1
     */
    public int first = 0;
    /**
     * KEYS and TABS are parallel: page i uses KEYS[i] and highlights TABS[i], so both arrays need
     * the same length.
     */
    private static final String[] KEYS = {"-1", "1", "2", "3"};
    private static final int[] TABS = {R.id.tv_all, R.id.tv_open, R.id.tv_robbed, R.id.tv_over};
    private ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.read_newspaper;
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        for (int id : TABS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(TABS[0]).setSelected(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (first == 0) {
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = new EntertainmentFragment();
                        Bundle args = new Bundle();
                        args.putString("key", KEYS[position]);
                        fragment.setArguments(args);
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        return KEYS.length;
                    }
                });
                // Added only together with the adapter, so later resumes never stack extra
                // listeners.
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < TABS.length; i++) {
                            rootView.findViewById(TABS[i]).setSelected(i == position);
                        }
                    }
                });
            } else {
                // Only pages whose view exists are refreshed; the others are skipped.
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f instanceof EntertainmentFragment && f.getView() != null) {
                        ((EntertainmentFragment) f).onRefresh();
                    }
                }
            }
            first = 1;
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                // For example, tapping tv_robbed gives index 2, and onPageSelected then marks only
                // that tab as selected.
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
