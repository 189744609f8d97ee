/*
 * Lists shops page by page for the kind named by the "type" extra, filtered by the search box text
 * and the "id" extra. Each first-page request (start-up, pull-to-refresh or a search tap) resets
 * pageNum to 1. On reply it swaps in a new adapter through refreshViewSetting. Load-more requests
 * ask for the next page and append it to the current adapter. successHandle and failedHandle tell
 * the two kinds of reply apart by request number, and a tapped row opens one of two screens with
 * the shop's id and distance.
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
import com.zaldetro.module.user.miaomiao.activity.NearbyAvailable;
import com.zaldetro.module.user.stroll.adapter.FacilitatorListAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;

/**
 * Acts as its own click, refresh and load-more listener, so the swipe layout calls straight back
 * into onRefresh and onLoadMore.
 */
public class Facilitator extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_order_null;

    private EditText et_search;
    private ImageView iv_search;
    private RelativeLayout rl_back;
    private FacilitatorListAdapter adapter;

    /**
     * Holds the rows of the latest first-page reply, and item clicks index into it by position;
     * each first-page reply replaces the list object rather than filling it.
     */
    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<>();
    private TextView tv_title;

    /**
     * Request numbers handed to each ResultHandler; successHandle and failedHandle switch on them
     * to tell a first page from a following one.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    /**
     * One-based page index sent with every request, with pageCount as the page size; it goes 1, 2,
     * 3 with each load-more and back to 1 on any refresh or search.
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
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        tv_title = (TextView) findViewById(R.id.tv_title);

        // Reads the "type" extra directly: "1" picks the first title and any other value the
        // second. The same test later picks the screen an item click opens.
        if (getIntent().getStringExtra("type").equals("1")){
            tv_title.setText("附近商家");
        }else {
            tv_title.setText("服务商");
        }

    }

    private void initData() {
        pageNum = 1;
        // Sends the trimmed search text, page 1, the page size and the "type" and "id" extras; the
        // reply is handled in successHandle under GET_LIST.
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount,
                getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
    }

    /**
     * Runs after every first-page reply, so the layout manager and listeners are
     * installed again each time the adapter is replaced.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down, the swipe layout is put into
        // its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);

                }
            }
        });

        adapter.setOnItemClickListener(new FacilitatorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both branches pass the tapped shop's id as both "shopId" and "id", along with
                // its distance and an int type of 2; only the target screen differs.
                if (getIntent().getStringExtra("type").equals("1")){
                    tv_title.setText("附近商家");
                    Intent intent = new Intent(Facilitator.this, NearbyAvailable.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("shopId", shopListBeanArrayList.get(position).getId());

                    intent.putExtra("id", shopListBeanArrayList.get(position).getId());

                    intent.putExtra("distance", shopListBeanArrayList.get(position).getDistance());

                    startActivity(intent);
                }else {
                    tv_title.setText("服务商");
                    Intent intent = new Intent(Facilitator.this, BusinessDetail.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("shopId", shopListBeanArrayList.get(position).getId());

                    intent.putExtra("id", shopListBeanArrayList.get(position).getId());

                    intent.putExtra("distance", shopListBeanArrayList.get(position).getDistance());

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Pull-to-refresh sends the same page-1 request as initData.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount,
                getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
    }

    private void onLoad() {
        // Advances the page before sending; failedHandle steps it back if this request fails.
        pageNum++;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount,
                getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                // A search restarts from page 1 with the current box text, exactly like a refresh.
                pageNum = 1;
                StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount,
                        getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));

                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);

        switch (netNum) {
            case GET_LIST:
                // Stops the refresh spinner, then takes the reply, cast to
                // ArrayList<ShopListBean>, as the new row list.
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<ShopListBean>) obj;
                // Either reply attaches the adapter and listeners; an empty one also shows the
                // placeholder.
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                }
                break;
            case GET_LIST_MORE:
                // Turns off the loading-more indicator and hands the page to the adapter built by
                // the last first-page reply.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> listBeanMore = (ArrayList<ShopListBean>) obj;
                adapter.addData(listBeanMore);
                break;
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
                // Undoes onLoad's increment so the next load-more asks for the same page again.
                // For example, a failed request for page 3 leaves pageNum at 2, and the next
                // onLoad asks for 3 again. The page never drops below 1.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off whichever indicator is still running when the screen pauses.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
