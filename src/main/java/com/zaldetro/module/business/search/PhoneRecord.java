/*
 * Shows a paged, pull-to-refresh list of accounts fetched by StrollModule.getShopTel, filtered by
 * the "type" string extra of the launching Intent, and opens a chat with a tapped account.
 * onCreate finds the views and calls initData, which loads the signed-in user's privacy record and
 * requests page 1. successHandle then either rebuilds the adapter for a GET_LIST result or appends
 * rows for a GET_LIST_MORE result. The refresh and load-more listeners are registered only inside
 * refreshViewSetting, so paging can start only after a first page has arrived. pageNum is shared
 * by the load and success paths and holds the last page that loaded.
 */
package com.zaldetro.module.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.finance.bean.FinanceMarketingBean;
import com.zaldetro.module.business.firmiana.adapter.MyFansAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneRecord extends BaseBusinessActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in onCreate, so it points at the most recently created screen until that screen is destroyed.
     */
    public static PhoneRecord instance=null;
    private RelativeLayout rl_back;
    private LinearLayout ll_order_null;
    private MyFansAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the current first-page result. Each successful GET_LIST replaces it by reference
     * rather than refilling it, and the item click listener reads it to find the tapped account.
     */
    private List<FinanceMarketingBean.ListBean> homeMallList = new ArrayList<>();
    private UserPrivacy userPrivacy;

    /**
     * Case codes given to ResultHandler and passed back as caseCode to successHandle and
     * failedHandle, so a first-page result can be told apart from an appended page.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * pageNum is the last page that loaded successfully, counted from 1. pageCount is the page
     * size sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_my_fans);
        instance = this;
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData() {
        // Loaded before the first request so the item click listener can compare the signed-in
        // account with the tapped one.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        // The loading dialog is dismissed either in the GET_LIST success branch or in
        // failedHandle.
        ProgressDialogUtil.showLoading(PhoneRecord.this);
        pageNum = 1;
        // The "type" extra is read again on every request, so refreshes and later pages use the
        // same filter as the first page.
        StrollModule.getInstance().getShopTel(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("type"));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back :
                finish();
                break;
        }
    }
    @Override
    protected void successHandle(Object resultValue, int caseCode) throws Exception {
        super.successHandle(resultValue, caseCode);
        switch (caseCode){
            case GET_LIST:
                ProgressDialogUtil.dismiss(PhoneRecord.this);
                swipeToLoadLayout.setRefreshing(false);
                // Empties the list object from the previous response before the field is pointed
                // at the new response list, which the new adapter then wraps.
                homeMallList.clear();
                homeMallList =((List<FinanceMarketingBean.ListBean>)resultValue);
                adapter=new MyFansAdapter(homeMallList,PhoneRecord.this,1);
                // An empty result, for example zero rows, shows the ll_order_null placeholder and
                // hides the list. Any rows hide the placeholder and show the list.
                if(homeMallList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);

                }
                // The adapter was just replaced, so the RecyclerView and listeners are set up
                // again for it.
                refreshViewSetting();
                adapter.setOnItemClickListener(new MyFansAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Tapping one's own account shows a long toast and stops before any chat
                        // is opened.
                        if (userPrivacy.getAccountId().equals(homeMallList.get(position).getAccountId())) {
                            T.showLong(PhoneRecord.this, "不能自聊");
                            return;
                        }
                        String userId = null;
                        userId = homeMallList.get(position).getAccountId();
                        String appKey = "YOUR_IM_APP_KEY";
                        // A chat opens only when App holds an IM kit. Otherwise the tap does
                        // nothing.
                        if (App.getInstance().mIMKit != null) {
                            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, appKey);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Copies the response into a new ArrayList, so addData receives a list separate
                // from the response object.
                List<FinanceMarketingBean.ListBean> list = (List<FinanceMarketingBean.ListBean>) resultValue;
                List<FinanceMarketingBean.ListBean> list1=new ArrayList<>();
                list1.addAll(list);
                adapter.addData(list1);
                // pageNum advances only on success. From pageNum 1 the request asked for page 2,
                // and afterwards pageNum is 2, so the next load asks for page 3. A failed load
                // leaves pageNum unchanged, so the retry asks for the same page.
                pageNum++;
                break;
        }
    }
    /**
     * Runs after every first-page result. It creates a new layout manager, attaches the current
     * adapter and registers this activity as the refresh and load-more listener.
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
                // When scrolling stops and the list cannot scroll further down (direction 1), the
                // layout is switched into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom =
                            !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }
    /**
     * Restarts at page 1 and shows the loading dialog. The result goes through the GET_LIST
     * branch, which rebuilds the adapter.
     */
    public void onFresh() {
        ProgressDialogUtil.showLoading(PhoneRecord.this);
        pageNum = 1;
        StrollModule.getInstance().getShopTel(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("type"));
    }
    private void onLoad() {
        // Requests the page after pageNum without changing pageNum. The counter moves only in
        // successHandle.
        StrollModule.getInstance().getShopTel(new ResultHandler(GET_LIST_MORE),pageNum+1,pageCount,getIntent().getStringExtra("type"));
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
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The dialog is dismissed for any failure. Only the indicator matching the case code is
        // stopped.
        ProgressDialogUtil.dismiss(PhoneRecord.this);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any active refresh or load-more indicator when the screen goes to the background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this screen, so a newer
        // screen's reference survives.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
