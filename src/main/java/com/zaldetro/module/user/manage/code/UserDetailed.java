/*
 * Shows a paged list of DetailedListBean records with pull-to-refresh and load-more. onResume and
 * onRefresh fetch page 1 with GET_LIST, which replaces the list and builds a new adapter.
 * onLoadMore advances pageNum and fetches with GET_LIST_MORE, whose rows are appended to the
 * existing adapter. pageNum is the cursor shared by these paths: it is reset to 1 on each
 * first-page request and rolled back when a load-more fails. The refresh and load-more listeners
 * are attached only after a first page with at least one row arrives.
 */
package com.zaldetro.module.user.manage.code;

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
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;
import com.zaldetro.module.user.manage.code.adapter.UserDetailedAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserDetailed extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private UserDetailedAdapter adapter;
    private ImageView iv_left;

    /**
     * 1-based page index sent with each request. pageCount is the fixed page size of 10.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Request type tags that successHandle and failedHandle switch on.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private LinearLayout ll_order_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_user_detailed);
        initView();

    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = findViewById(R.id.ll_order_null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume always reloads from the first page, dropping any pages loaded before.
        pageNum = 1;
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onFresh() {
        pageNum = 1;
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onLoad() {
        // pageNum is advanced before the request is sent. failedHandle takes it back if the
        // request fails.
        pageNum++;
        // For example, after page 1 is shown, a load-more asks for page 2. If that fails, pageNum
        // goes back to 1, so the next load-more asks for page 2 again.
        ManageModule.getInstance().loveMemberMoney(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The old list object is emptied first, and productsList then points at the result
                // list. The new adapter wraps that result list, and later load-more rows are
                // appended into it.
                productsList.clear();
                productsList = (ArrayList<DetailedListBean>) result;

                // An empty first page shows the ll_order_null placeholder and hides the list
                // layout. In that case no adapter is built and no listeners are attached.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new UserDetailedAdapter(productsList, UserDetailed.this);
                    // This runs on every non-empty first page, so the layout manager, adapter and
                    // listeners are set again each time.
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new UserDetailedAdapter.OnItemClickListener() {
                        public void onItemClick(View view, int position) {

                        }

                    });
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE:

                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<DetailedListBean> getListmore = (ArrayList<DetailedListBean>) result;
                // The load-more listener is registered only in refreshViewSetting, after an
                // adapter exists. An empty page here appends nothing.
                adapter.addData(getListmore);
                break;
        }
    }
    /**
     * Although declared below the methods, this field initializer runs at construction, so the
     * list exists before any response arrives.
     */
    private List<DetailedListBean> productsList = new ArrayList<>();
    @Override
    protected void failedHandle(Object result, int type) {
        super.failedHandle(result, type);
        ProgressDialogUtil.dismiss(this);
        if (type == GET_LIST_MORE) {
            // Only load-more advances pageNum; first-page requests set it to 1 directly, so they
            // need no rollback.
            pageNum--;
        }
        // Both spinners are stopped whichever request failed.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * 配置一些下拉刷新的样式与接口监听
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //实现滑动到列表底部时，主动的加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 checks downward scrolling, so this fires only when scrolling has
                // stopped with the list at its bottom edge.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);//开始从底部向上滑动的时候，即触发onLoad事件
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
        // Spinners are stopped when the screen leaves the foreground. A response that arrives
        // later still goes through the handlers.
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
