/*
 * Shows a paged list of money detail entries fetched with ManageModule.loveMemberMoney, with
 * pull-to-refresh and load-more. onResume and a refresh request page 1 and replace the whole list,
 * while load-more raises pageNum and appends to it. Both replies come back through ResultHandler
 * into successHandle or failedHandle, told apart by GET_LIST and GET_LIST_MORE. The adapter,
 * layout manager and the refresh and load-more listeners are attached in refreshViewSetting only
 * after a non-empty first page, so the load-more listener is registered only once an adapter
 * exists.
 */
package com.zaldetro.module.user.manage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;
import com.zaldetro.module.user.manage.adapter.UserDetailedAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserDetailed extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int REDUND=2;
    private UserDetailedAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView iv_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_order_null;
    /**
     * Pages are numbered from 1 and each request asks for pageCount entries, so the first
     * load-more after a refresh requests page 2 of 10 entries.
     */
    int pageNum = 1;
    int pageCount = 10;
    private List<DetailedListBean> productsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detailed);
        initView();
        initData();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData() {

    }

    private void onFresh() {
        pageNum = 1;
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST), pageNum, pageCount);

    }

    private void onLoad() {
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        // A failed request takes it back in failedHandle.
        pageNum++;
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // The list is replaced by the response, so a refresh discards all earlier pages;
                // an empty response shows the empty view and hides the list.
                productsList = (ArrayList<DetailedListBean>) obj;
                if (productsList.size() <= 0) {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                } else {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every full load and bound again in
                    // refreshViewSetting, which also registers the listeners again.
                    adapter = new UserDetailedAdapter(productsList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new UserDetailedAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {

                        }
                    });
                }
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                // Load-more results are appended to the current adapter as they arrive, even when
                // the page is empty.
                ArrayList<DetailedListBean> listBeanMore = (ArrayList<DetailedListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case REDUND:
                T.showLong(this, "提现成功");
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Both indicators are stopped whichever request failed, since the same handler serves
        // refresh and load-more.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 tests downward scrolling, so when the list comes to rest at its
                // bottom the layout is put into its loading-more state.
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
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, which resets the paging state and replaces
        // the list.
        pageNum = 1;
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Indicators are stopped when the screen leaves the foreground, so they are not still
        // showing when it comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
