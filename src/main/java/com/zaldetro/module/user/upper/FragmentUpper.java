/*
 * Shows a card carousel: the view is built into a ViewPager whose adapter gets a long list of
 * identical placeholder drawable IDs, starts in the middle of that list and rotates pages with a
 * transformer while swiping. A static field keeps the latest fragment reachable from other code
 * until that fragment is destroyed.
 */
package com.zaldetro.module.user.upper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.module.user.upper.card.CardAdapter;
import com.zaldetro.module.user.upper.card.RotationPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class FragmentUpper extends BaseFragment {

    /**
     * Set whenever getLayoutId runs and cleared in onDestroy only while it still points at this
     * fragment, so destroying an older fragment does not erase a newer one's reference.
     */
    public static FragmentUpper instance;
    private ViewPager mViewPager;
    private CardAdapter mPagerAdapter;
    private RelativeLayout mRelativeLayout;
    private List<Integer> mList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.upper;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initView(View view) {
        // Each pass adds three entries, giving 30000 pages; starting at index 15000 leaves room to
        // swipe far in either direction.
        for (int i = 0; i < 10000; i++) {
            mList.add(R.drawable.onloading_img);
            mList.add(R.drawable.onloading_img);
            mList.add(R.drawable.onloading_img);
        }
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerAdapter = new CardAdapter(mList, getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mList.size() / 2);
        mViewPager.setPageTransformer(true, new RotationPageTransformer());
        mViewPager.setOffscreenPageLimit(2);
    }

    public static FragmentUpper newInstance(boolean comeFromAccount) {
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccount);
        FragmentUpper fragment = new FragmentUpper();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {

    }
}
