/*
 * Shows a paged list of records fetched with BusinessModule.loveShopMoneyList, pageCount entries a
 * page. onResume and pull-to-refresh ask for page 1 under GET_LIST. A non-empty reply replaces
 * productsList and builds a new adapter, and an empty reply shows ll_order_null instead.
 * onLoadMore calls onLoad for page pageNum + 1 under GET_LIST_MORE, and that reply is appended to
 * the adapter and advances pageNum. failedHandle only clears the dialog and both indicators.
 */
package com.zaldetro.module.business.common.wallet;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.wallet.adapter.DetailedAdapter;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 流水
 */
public class Detailed extends BaseBusinessActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private DetailedAdapter adapter;
    private LinearLayout ll_order_null;
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_detailed);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

    }



    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;


    private void onFresh() {
        pageNum = 1;
        // A refresh always restarts at page 1 with pageCount (10) entries.
        BusinessModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST), pageNum,pageCount);
    }

    /**
     * Asks for the page after pageNum. pageNum is advanced only when that page arrives, so a
     * failed page is asked for again on the next call.
     */
    private void onLoad() {
        BusinessModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST_MORE), pageNum + 1,pageCount);
    }

    int pageNum = 1;   // 请求列表时候的页码
    int pageCount = 10; // 每页条数
    private List<DetailedListBean> productsList = new ArrayList<>(); // 列表数据

    @Override
    protected void successHandle(Object result, int code) throws Exception {
        super.successHandle(result, code);
        switch (code) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // result must be a list of DetailedListBean; the previous list is cleared before
                // the field is pointed at the new one.
                productsList = (ArrayList) result;
                // An empty first page hides the swipe layout, so pull-to-refresh cannot be used
                // until onResume fetches again.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new DetailedAdapter(productsList,this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new DetailedAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                // Example: after page 1, pageNum is 1 and onLoad asks for page 2. This step makes
                // pageNum 2, so the next call asks for page 3.
                pageNum++;
                ArrayList<DetailedListBean> moreList = (ArrayList) result;
                // adapter is set here because the load-more listener is registered only in
                // refreshViewSetting, right after a non-empty first page builds it.
                adapter.addData(moreList);
                break;
        }
    }
    @Override
    protected void failedHandle(Object result, int code) {
        super.failedHandle(result, code);
        ProgressDialogUtil.dismiss(this);
        // Clearing both indicators stops whichever request failed, since code is not checked;
        // pageNum is left as it was.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    // 设置向上和向下加载
    private void refreshViewSetting() {
        // Runs after each non-empty first page, so a refresh swaps in a new adapter and layout
        // manager and re-registers the listeners.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 向下滑动到底部时，自动加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 checks downward scrolling; false means the last row is on screen, so
                // the load-more state is switched on.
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
        // Each return to the screen reloads page 1, dropping any pages appended before.
        pageNum = 1;
        BusinessModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST), pageNum,pageCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turning indicators off here keeps them from still spinning when the screen resumes.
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
