/*
 * Shows a paged, pull-to-refresh list of evaluation items fetched for the stored user id through
 * ThreeModule.getLoveEvaList. Each first-page load (resume, refresh or nullClick) resets pageNum
 * to 1 and is tagged GET_LIST, which rebuilds the adapter and switches between the list and an
 * empty-state layout. Load-more increments pageNum and is tagged GET_LIST_MORE, which appends to
 * the existing adapter. A failed load-more rolls pageNum back, so the same page is requested again
 * next time.
 */
package com.zaldetro.module.six;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.adapter.EvaluateItemAdapter;
import com.zaldetro.module.user.stroll.bean.EvalistBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentEva extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Tags passed into ResultHandler so the shared callbacks can tell a first-page result from an
     * appended page.
     */
    public final static int GET_LIST = 0;
    public final static int GET_LIST_MORE = 1;
    private List<EvalistBean> homeMallList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private EvaluateItemAdapter adapter;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private LinearLayout ll_order_null;
    /**
     * Set in getLayoutId and cleared in onDestroy only if it still points at this fragment, so an
     * older fragment's teardown does not wipe a newer instance.
     */
    public static FragmentEva instance;
    /**
     * The page index is 1-based; pageCount is the page size, 10 items per request.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.eva;
    }

    @Override
    protected void initView(View root) {

        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        swipeToLoadLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) root.findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), userPrivacy.getId(), pageNum, pageCount);

    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), userPrivacy.getId(), pageNum, pageCount);

    }

    private void onLoad() {
        // Incremented before the request; if it fails, failedHandle undoes it, so a failing page 3
        // returns pageNum to 2 and the next load-more asks for page 3 again.
        pageNum++;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), userPrivacy.getId(), pageNum, pageCount);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog is shown only here; refresh and load-more rely on the swipe layout's
        // own indicators, and the GET_LIST branch and failedHandle dismiss the dialog.
        ProgressDialogUtil.showLoading(getActivity());
        pageNum = 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), userPrivacy.getId(), pageNum, pageCount);
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {

        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(getActivity());
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<EvalistBean>) obj;
                adapter = new EvaluateItemAdapter(homeMallList, getActivity());
                // An empty result hides the swipe layout and shows ll_order_null instead, so
                // refresh gestures are unavailable until another GET_LIST returns items.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Re-attaches the layout manager, adapter and listeners on every first-page result
                // so the newly built adapter is the one displayed.
                refreshViewSetting();

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<EvalistBean> listBeanMore = (ArrayList) obj;
                // Appends to the adapter built by the last GET_LIST result.
                adapter.addData(listBeanMore);
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        if (netNum == GET_LIST_MORE && pageNum > 1) {
            pageNum--;
        }
        ProgressDialogUtil.dismiss(getActivity());
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot scroll further down (direction 1), the
                // swipe layout is put into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both indicators on pause keeps them from still showing when the fragment
        // returns; onResume then reloads page 1.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Puts the flag into the fragment's arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static FragmentEva newInstance(boolean comeFromAccoutActivity) {
        FragmentEva homeFragment = new FragmentEva();
        Bundle bundle = new Bundle();
        bundle.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }
}
