/*
 * Shows a searchable, paged list of service providers fetched with StrollModule.getFwPowerList,
 * using the trimmed search text and the "id" extra of the starting intent. The first load, a
 * search and pull-to-refresh all reset pageNum to 1 and send a GET_LIST request, while load-more
 * sends GET_LIST_MORE for the next page. successHandle and failedHandle switch on that tag: a
 * first page rebuilds the adapter and rewires the list, and a further page is appended to the
 * current adapter. Tapping a row opens BusinessDetail for that provider.
 */
package com.zaldetro.module.user.stroll.activity;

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
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.adapter.FacilitatorListAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;

/**
 * 服务商列表
 */
public class FacilitatorTwo extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<ShopListBean>();
    private ImageView iv_search;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_search;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;

    private FacilitatorListAdapter adapter;
    /**
     * Request tags given to ResultHandler and matched against netNum in successHandle and
     * failedHandle; GET_LIST replaces the list and GET_LIST_MORE appends to it.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * pageNum is the page most recently requested and pageCount the page size sent with every
     * request; pageNum is reset to 1 for a fresh list, raised by one per load-more, and lowered
     * again when a load-more fails.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator);
        // initView must run first, because initData reads et_search, which stays null until it is
        // bound.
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
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("服务商");
    }

    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getFwPowerList(new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount, getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.iv_search:
                pageNum = 1;
                // A search restarts at page 1 with the current text, trimmed, so " shoes " is sent
                // as "shoes".
                StrollModule.getInstance().getFwPowerList(new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("id"));
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // clear() empties the list object the previous adapter was given before the field
                // is pointed at the new result.
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<ShopListBean>) obj;
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    // The layout manager and the refresh and load-more listeners are attached
                    // here, and again for an empty first page.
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
                // Appends the page to the adapter built for the first page; visibility is not
                // touched, so an empty further page leaves the screen as it was.
                adapter.addData(listBeanMore);
                break;
        }
    }

    /**
     * Runs after every first page: installs a fresh LinearLayoutManager and the new adapter,
     * registers this activity for refresh and load-more, and replaces the scroll listener rather
     * than adding another.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles and nothing is left to scroll downward, the layout is set
                // loading more; this activity is its registered load-more listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // 点击进入商家详情
        adapter.setOnItemClickListener(new FacilitatorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FacilitatorTwo.this, BusinessDetail.class);
                intent.putExtra("type", 2);
                // The position indexes shopListBeanArrayList, the list from the latest first page;
                // the provider id goes out as both shopId and id, along with type 2 and the
                // distance.
                intent.putExtra("shopId", shopListBeanArrayList.get(position).getId());
                intent.putExtra("id", shopListBeanArrayList.get(position).getId());
                intent.putExtra("distance",shopListBeanArrayList.get(position).getDistance());
                startActivity(intent);
            }
        });
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getFwPowerList( new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("id"));
    }

    //加载数据的方法
    private void onLoad() {
        // Advanced before the request, so from page 1 the next request is page 2; failedHandle
        // takes it back on error.
        pageNum += 1;
        StrollModule.getInstance().getFwPowerList( new ResultHandler(GET_LIST_MORE),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("id"));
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
                // Gives back the page onLoad claimed: a failed request for page 3 leaves pageNum
                // at 2, so the next load-more asks for page 3 again, and the floor of 1 keeps it
                // at the first page.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                break;
        }
    }
}
