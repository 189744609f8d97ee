/*
 * Shows a paged, searchable list of shops and opens the detail screen for a tapped entry. Every
 * request goes through ThreeModule.getShopList with the trimmed search text, the page number and a
 * page size of 10. Each request is tagged GET_LIST for a first page or GET_LIST_MORE for the next
 * page, and successHandle and failedHandle switch on that tag. A first-page reply rebuilds the
 * adapter and rewires the RecyclerView through refreshViewSetting, while a next-page reply appends
 * to the existing adapter, so a first page must have arrived before any load-more result. pageNum
 * is shared state: search and refresh reset it to 1, load-more advances it, and a failed load-more
 * steps it back.
 */
package com.zaldetro.module.three.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.three.adapter.FacilitatorListAdapter;
import com.zaldetro.module.three.bean.ShopListBean;

import java.util.ArrayList;

/**
 * 服务商列表页面
 */
public class Facilitator extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private LinearLayout ll_order_null;
    private RelativeLayout rl_back;//返回

    private EditText et_search;
    private ImageView iv_search;

    private FacilitatorListAdapter adapter;
    /**
     * Holds the current first-page result; each first-page reply replaces it rather than refilling
     * it, and item clicks read shop ids from it by position.
     */
    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<>();

    /**
     * Request tags handed to ResultHandler and matched as netNum in successHandle and
     * failedHandle, telling a replacing first page from an appended page.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    /**
     * 1-based page to request next; pageCount is the page size sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator);
        initView();
        initData();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);// 在这里使用自己的RecyclerView
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    //刚进来获取初始化list
    private void initData() {
        pageNum = 1;
        // Asks for page 1 with whatever is in the search box; the reply lands in the GET_LIST
        // branch of successHandle.
        ThreeModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.iv_search:
                // A new search always starts from page 1, so its result replaces the shown list
                // instead of extending it.
                pageNum = 1;
                ThreeModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);

        switch (netNum) {
            case GET_LIST:
                // Stops the pull-to-refresh indicator whatever the result size.
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<ShopListBean>) obj;
                // An empty result hides the list container and shows the empty-state layout
                // instead; for example, a search matching no shop returns a list of size 0 and
                // takes the else branch.
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    // Adapter, layout manager and refresh/load-more listeners are attached here
                    // and again for an empty result.
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> listBeanMore = (ArrayList<ShopListBean>) obj;
                // Relies on adapter having been created by an earlier first-page reply; the new
                // items go after the current ones.
                adapter.addData(listBeanMore);
                break;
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
                // Direction 1 means downward, so this fires only when scrolling has stopped and
                // the list cannot move further down (the bottom is reached), and it switches the
                // layout into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

        });
        adapter.setOnItemClickListener(new FacilitatorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // shopId and id both carry the same shop id, and type 2 selects the shop-list
                // branch of FacilitatorDetail's bottom-bar setup.
                Intent intent = new Intent(Facilitator.this, FacilitatorDetail.class);
                intent.putExtra("type", 2);
                intent.putExtra("shopId", shopListBeanArrayList.get(position).getId());
                intent.putExtra("id", shopListBeanArrayList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    private void onLoad() {
        // Advances before requesting, e.g. from page 2 to 3; failedHandle undoes the step if this
        // request fails.
        pageNum = pageNum + 1;
        ThreeModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * 下拉刷新(第一页)
     */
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

        // Stops any running refresh or load-more animation when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Steps back so that the next load-more asks for the same page again: a failed
                // request for page 3 leaves pageNum at 2, and the next onLoad retries page 3. The
                // guard keeps pageNum at least 1.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                break;
        }
    }
}
