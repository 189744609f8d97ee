/*
 * Shows a list of advertisement categories fetched through StrollModule.getListByMaxDay and opens
 * SendSecondAdvertisement with the tapped entry's id, max days, title and price. Every request
 * made here, whether first load, search, pull-to-refresh or load-more, passes the GET_LIST id, so
 * each reply goes through successHandle's GET_LIST branch, which replaces the whole list and
 * builds a new adapter. After each such reply, refreshViewSetting attaches the adapter and the
 * refresh, load-more, scroll and item-click listeners. A static instance points at the live
 * activity from onCreate until onDestroy.
 */
package com.zaldetro.module.business.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.second.adapter.AdertisementAdapter;
import com.zaldetro.module.business.second.bean.AdertisementCategoryBean;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;

import java.util.ArrayList;

public class AdertisementCategory extends BaseBusinessActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * ResultHandler ids that successHandle switches on: GET_LIST replaces the list and
     * GET_LIST_MORE appends to the current adapter.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private AdertisementAdapter adapter;

    /**
     * Backs both the adapter and the item clicks; the reference is swapped on every GET_LIST
     * reply, so clicks always read the list from the latest reply.
     */
    private ArrayList<AdertisementCategoryBean> shopListBeanArrayList = new ArrayList<>();

    /**
     * pageNum is reset to 1 by refresh and search and raised by one on each load-more.
     */
    int pageNum = 1;
    int pageCount = 10;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points at this activity, so destroying an older copy does not wipe a newer one.
     */
    public static AdertisementCategory instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_adertisement_category);
        // Views are looked up before the first request goes out, because successHandle and
        // failedHandle use swipeToLoadLayout and the recycler view.
        initView();
        initData();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        rl_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Lets RecyclerView skip re-measuring itself when items change, since its own size does
        // not depend on its content.
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {

        StrollModule.getInstance().getListByMaxDay(new ResultHandler(GET_LIST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.rl_back:
                finish();
                break;
            // Starts again from page one with the same request a pull-to-refresh sends.
            case R.id.iv_search:
                pageNum = 1;
                StrollModule.getInstance().getListByMaxDay(new ResultHandler(GET_LIST));
                break;
        }
    }


    @Override
    protected void successHandle(Object result, int id) throws Exception {
        super.successHandle(result, id);
        switch (id){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // A load-more asks for the same whole list, so its reply lands here too.
                swipeToLoadLayout.setLoadingMore(false);
                shopListBeanArrayList.clear();
                // The clear acts on the previous list object before the reference is swapped; the
                // cast expects the module to hand back an ArrayList of AdertisementCategoryBean.
                shopListBeanArrayList = (ArrayList<AdertisementCategoryBean>) result;
                // Both branches rebuild the adapter and rewire the views, and differ only in what
                // is shown: for example, a reply with 0 items shows ll_order_null and hides
                // swipeToLoadLayout.
                if (shopListBeanArrayList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new AdertisementAdapter(shopListBeanArrayList,this);
                    refreshViewSetting();

                }else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new AdertisementAdapter(shopListBeanArrayList,this);
                    refreshViewSetting();
                }

                break;
            // Appends a page to the existing adapter, which must already have been built by an
            // earlier GET_LIST reply.
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<AdertisementCategoryBean> getList =  (ArrayList<AdertisementCategoryBean>) result;
                adapter.addData(getList);
                break;

        }
    }

    /**
     * Runs after each GET_LIST reply, so every reply gets a fresh LinearLayoutManager and adapter,
     * and the listeners from the previous reply are replaced.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 tests downward scrolling, so once scrolling stops at the bottom of
                // the list, the load-more indicator of swipeToLoadLayout is switched on from code.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // load more
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        adapter.setOnItemClickListener(new AdertisementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AdertisementCategory.this,SendSecondAdvertisement.class);
                // position indexes shopListBeanArrayList, which is the same list object that was
                // handed to the adapter built for the current reply.
                intent.putExtra("id", shopListBeanArrayList.get(position).getId());
                intent.putExtra("time", shopListBeanArrayList.get(position).getMaxDay());
                intent.putExtra("title", shopListBeanArrayList.get(position).getTitle());
                intent.putExtra("price", shopListBeanArrayList.get(position).getMoney());
                startActivity(intent);
            }
        });
    }



    private void onFresh() {

        pageNum = 1;
        StrollModule.getInstance().getListByMaxDay(new ResultHandler(GET_LIST));
    }

    private void onLoad() {

        // Raises the page, then sends the same GET_LIST request, so the reply goes through the
        // replace-the-list path.
        pageNum++;
        StrollModule.getInstance().getListByMaxDay(new ResultHandler(GET_LIST));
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
        // Stops both spinners when the screen leaves the foreground, so they are not left running
        // while a reply is still pending.
        if(swipeToLoadLayout.isRefreshing())
        {
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore())
        {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object error, int id) {
        super.failedHandle(error, id);
        // Every failure clears both spinners, whatever its id; the list and pageNum stay as they
        // were.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }
}
