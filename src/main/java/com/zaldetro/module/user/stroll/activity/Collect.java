/*
 * Lists the shops the user follows, 10 per page, with pull-to-refresh and load-more, and lets the
 * user unfollow one after confirming. initData, onFresh and the iv_search click each request page
 * 1 under GET_LIST, whose reply replaces both the list and the adapter. onLoad requests the next
 * page under GET_LIST_MORE, whose reply is appended to the existing adapter. online records the
 * row position in delPosition before sending the delete, and the SHOW reply uses that position to
 * drop the row. failedHandle moves pageNum back after a failed load-more and stops both
 * indicators.
 */
package com.zaldetro.module.user.stroll.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.adapter.CollectAdapter;
import com.zaldetro.module.user.stroll.bean.Collectbean;

import java.util.ArrayList;

/**
 * Title：Collect.java
 * Description：商家收藏
 */
public class Collect extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Request tags for ResultHandler, matched in successHandle. Each must be distinct.
     */
    public static final int GET_LIST = 0;  //刷新
    public static final int GET_LIST_MORE = 1;  //加载更多
    private static final int SHOW = 2;  //取消关注

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private CollectAdapter adapter;

    private RelativeLayout rl_back;
    private LinearLayout ll_order_null;
    /**
     * Written by online just before the delete request, and read when the SHOW reply arrives. Only
     * the most recent pending unfollow is remembered.
     */
    private int delPosition;

    private ArrayList<Collectbean> shopListBeanArrayList = new ArrayList<>();
    int pageNum = 1;  //第几页
    int pageCount = 10;  //每页数据条

    /**
     * Cleared in onDestroy only while it still refers to this activity.
     */
    public static Collect instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect);
        instance = this;

        initView();
        initData();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getCollectList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                pageNum = 1;
                StrollModule.getInstance().getCollectList(new ResultHandler(GET_LIST), pageNum, pageCount);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 上拉 下拉
    ///////////////////////////////////////////////////////////////////////////
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getCollectList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // Raised before the request is sent. If the request fails, failedHandle lowers it again.
        // For example, if page 3 fails, pageNum goes back to 2, and the next load asks for page 3
        // again.
        pageNum = pageNum + 1;
        StrollModule.getInstance().getCollectList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Stops the pull-to-refresh spinner before the list is swapped.
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<Collectbean>) obj;
                // Both branches build an adapter, so later GET_LIST_MORE and SHOW replies always
                // find one. An empty result hides the swipe layout and shows ll_order_null
                // instead.
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new CollectAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new CollectAdapter(shopListBeanArrayList, this);
                    recyclerView.setAdapter(adapter);
                }

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<Collectbean> listBeanMore = (ArrayList<Collectbean>) obj;
                adapter.addData(listBeanMore);
                break;
            case SHOW:
                T.showShort(Collect.this, "取消成功");
                // Removes the row at the position saved by online, then redraws the list.
                adapter.freshList(delPosition);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The refresh and load-more listeners are attached only here, which runs only when the
        // first page is non-empty.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot scroll further down, the layout is put
                // into its load-more state. Reaching the end therefore triggers loading without a
                // pull gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        adapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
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
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off any refresh or load-more indicator that is still running when the screen
        // leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        //加载更多中
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only a failed load-more rolls the page back. A failed GET_LIST leaves pageNum at 1.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Called with the row's bean and position. Nothing is deleted until the user confirms;
     * cancelling just closes the dialog.
     */
    public void online(final Collectbean bean, int position) {
        delPosition = position;
        new DialogCommon(this).setMessage("您确定要取消关注吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                StrollModule.getInstance().delCollect(new ResultHandler(SHOW), bean.getId());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }
}
