/*
 * Shows activity cards in a swipeable card pager and links to a how-to-play screen and a rewards
 * screen. The list comes from one request whose result reaches successHandle with the GET_LIST
 * action. There the list is repeated and handed to CardPagerAdapter and a shadow transformer.
 * currentItem follows the selected page, and an optional one-second timer posts to the handler,
 * which advances the pager one page per message. The login token is cached when the view is built
 * and compared on each resume, so logging in or out causes a refetch.
 */
package com.zaldetro.module.user.upper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.upper.adapter.CardPagerAdapter;
import com.zaldetro.module.user.upper.bean.ActivityListBean;
import com.zaldetro.module.user.upper.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpperFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static handle to the live fragment, set when the layout is requested and cleared in
     * onDestroy only while it still points at this object.
     */
    public static UpperFragment instance;
    /**
     * Backing list for the pager: the fetched list repeated end to end, rebuilt on every
     * successful fetch.
     */
    private List<ActivityListBean>  treasureBeanList = new ArrayList<ActivityListBean>();
    private static final int GET_LIST = 0;

    private WrapContentHeightViewPager mViewPager;

    private CardPagerAdapter mCardAdapter;
    /**
     * Static, so each call to schedule stops the timer started by any earlier call before starting
     * its own.
     */
    public static ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the selected page, kept in step by the page listener and bumped by the handler for
     * auto-advance.
     */
    private int currentItem = 0;
    private List<ActivityListBean> listBean;

    private ShadowTransformer mCardShadowTransformer;
    private View view_one, view_two;
    private LinearLayout rl_huaguoshan_title, ll_friend,ll_null;
    private LinearLayout ll_how_play;
    private String token;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.upper_fragment;
    }

    @Override
    protected void initView(View view) {
        // Token the list was loaded with; onResume compares against it.
        token = App.getInstance().getToken();
        view_one = view.findViewById(R.id.view_one);
        view_two = view.findViewById(R.id.view_two);
        ll_null = view.findViewById(R.id.ll_null);
        mViewPager = view.findViewById(R.id.viewPager);
        ll_how_play = view.findViewById(R.id.ll_how_play);
        ll_friend = view.findViewById(R.id.ll_friend);
        ll_how_play.setOnClickListener(this);
        ll_friend.setOnClickListener(this);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Auto-advance then continues from the page the user swiped to, not from the last
                // timed page.
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetch only when the token changed since the last load, such as after logging in or out
        // on another screen.
        if (!App.getInstance().getToken().equals(token)) {
            token = App.getInstance().getToken();
            initData();//登录状态变化后，再次调用接口刷新
        }
    }

    /**
     * Public way to reissue the same list request as initData; the result also goes through
     * successHandle.
     */
    public void freshSdata() {
        SecondModule.getInstance().getActivityList(new ResultHandler(GET_LIST));
    }

    @Override
    protected void initData() {
        SecondModule.getInstance().getActivityList(new ResultHandler(GET_LIST));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop the timer before the pager goes away; removing queued messages also drops any
        // advance already posted, so it cannot touch the destroyed pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear only if no newer fragment has taken over the static slot.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    protected void successHandle(Object result, int action) throws Exception {
        super.successHandle(result, action);
        switch (action) {
            case GET_LIST:
                // Cleared first so a refetch replaces the pages instead of appending another
                // thousand copies.
                treasureBeanList.clear();
                listBean = (List<ActivityListBean>) result;
                if (listBean.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                } else {
                    ll_null.setVisibility(View.GONE);
                    // 重复填充数据，实现循环滑动
                    for (int i = 0; i < 1000; i++) {
                        treasureBeanList.addAll(listBean);
                    }
                    // A new adapter and transformer on each fetch, since the adapter sizes its
                    // card slots from the list when it is built.
                    mCardAdapter = new CardPagerAdapter(getActivity(), treasureBeanList);
                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                    mCardShadowTransformer.enableScaling(true);

                    mViewPager.setAdapter(mCardAdapter);
                    mViewPager.setPageTransformer(true, mCardShadowTransformer);
                    mViewPager.setOffscreenPageLimit(1);
                    if (treasureBeanList.size() > 1) {
                        // Start at the first item of the middle copy so the user can swipe both
                        // ways: with 3 activities there are 3000 pages and paging starts at 1500,
                        // which shows item 0.
                        mViewPager.setCurrentItem(listBean.size() * 500, false);
                    }
                }
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        super.onStop();
    }


    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread. It only posts a message, so the index is bumped and
            // setCurrentItem runs on the handler's thread.
            handler.obtainMessage().sendToTarget();
        }
    }


    /**
     * Created on the thread that constructs the fragment, so timer messages are handled there;
     * each one moves one page forward with an animated scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentItem = currentItem + 1;
            mViewPager.setCurrentItem(currentItem);
        }
    };


    public void schedule() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        // Single thread, first run after one second and then once every second; each run only
        // posts a message to handler.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_how_play:
                startActivity(new Intent(getActivity(), HowPlay.class));
                break;
            case R.id.ll_friend://我的奖励
                // The rewards screen needs a non-empty token; otherwise the login screen opens
                // instead.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(getActivity(), MyBonus.class));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }

                break;
        }
    }
    /**
     * Builds a fragment with the flag stored in its arguments under the key
     * "comeFromAccoutActivity".
     */
    public static UpperFragment newInstance(boolean flag) {
        UpperFragment fragment = new UpperFragment();

        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", flag);
        fragment.setArguments(args);

        return fragment;
    }

}
