/*
 * Activity that shows a paged customer list under two tabs; the field type selects which
 * StrollModule request fills it. initData, onFresh and the tab clicks ask for page 1 with task
 * code GET_LIST, and successHandle then replaces the list, builds a new adapter, writes the count
 * into the active tab label and switches between the list and the empty view. Scrolling to the
 * bottom or pulling up calls onLoad, which asks for the next page with GET_LIST_MORE; that result
 * is appended through adapter.addData. failedHandle stops the indicators and, for a failed later
 * page, steps pageNum back.
 */
package com.zaldetro.module.business.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CustomerDataManage extends BaseBusinessActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener
{
    private ImageView iv_left;
    private TextView tv_all,tv_history;
    private View view_left,view_right;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MyFansAdapter adapter;
    private LinearLayout ll_order_null,ll_have;
    private TextView tv_null_text;
    private UserPrivacy userPrivacy;

    /**
     * Task codes given to ResultHandler come back as taskCode or requestCode, choosing between
     * replacing the list and appending to it.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * One-based page index: reset to 1 by initData and onFresh, raised by onLoad and lowered again
     * when a later page fails.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static CustomerDataManage instance ;

    /**
     * 0 selects the first tab and getCustomerManage; 1 selects the second tab and
     * getWillCustomerList. Every request and the label text read it.
     */
    private int type = 0;
    private FinanceMarketingBean financeMarketingBean;
    /**
     * Backing list for the adapter, cleared and refilled on each GET_LIST result; item clicks read
     * their rows from it by position.
     */
    private List<FinanceMarketingBean.ListBean> homeMallList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_customer_manager);
        instance = this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance that is already running
        // keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    public void initData(){
        // The signed-in account is reloaded here because the item click compares it with each
        // row's account id.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        ProgressDialogUtil.showLoading(this);
        pageNum=1;
        if(type == 0){
            StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST),pageNum,pageCount);
        }else {
            StrollModule.getInstance().getWillCustomerList(new ResultHandler(GET_LIST),pageNum,pageCount);
        }
    }


    private void initView(){
        tv_null_text = findViewById(R.id.tv_null_text);
        ll_have = findViewById(R.id.ll_have);
        iv_left = findViewById(R.id.iv_left);
        tv_all = findViewById(R.id.tv_all);
        tv_history = findViewById(R.id.tv_history);

        view_left = findViewById(R.id.view_left);
        view_right = findViewById(R.id.view_right);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = findViewById(R.id.ll_order_null);

        iv_left.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // A tab click underlines that tab, greys the other, sets type and reloads page 1, so each
        // switch starts again from the first page.
        switch (view.getId()){
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.tv_all:
                view_left.setBackgroundResource(R.color.project_vice_color);
                tv_all.setTextColor(getResources().getColor(R.color.project_vice_color));
                view_right.setBackgroundResource(R.color.transparent);
                tv_history.setTextColor(getResources().getColor(R.color.text_color_gray));
                type = 0;
                initData();
                break;
            case R.id.tv_history:
                view_right.setBackgroundResource(R.color.project_vice_color);
                tv_history.setTextColor(getResources().getColor(R.color.project_vice_color));
                view_left.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(getResources().getColor(R.color.text_color_gray));
                type = 1;
                initData();
                break;
        }
    }

    @Override
    protected void successHandle(Object data, int taskCode) throws Exception {
        super.successHandle(data, taskCode);
        switch (taskCode){
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Clearing first makes a refresh replace the rows instead of adding a second copy
                // of page 1.
                homeMallList.clear();
                financeMarketingBean = (FinanceMarketingBean) data;
                homeMallList.addAll(financeMarketingBean.getList());
                // A new adapter is built on every first-page load. GET_LIST_MORE appends to
                // whichever adapter exists, so a first page must have loaded before any later
                // page.
                adapter = new MyFansAdapter(homeMallList,this,0);
                // Only the active tab shows the total from getAllNum in small text; the other tab
                // gets its plain label back.
                if(type == 0){
                    String values1 = "成交客户<font size<small><small>(" + financeMarketingBean.getAllNum() + ")</small></small>";
                    tv_all.setText(Html.fromHtml(values1));
                    tv_history.setText("潜在客户");
                }else {
                    tv_all.setText("成交客户");
                    String values2 = "潜在客户<font size<small><small>(" + financeMarketingBean.getAllNum() + ")</small></small>";
                    tv_history.setText(Html.fromHtml(values2));
                }

                // An empty first page hides the swipe layout and shows the empty-state view
                // instead.
                if(homeMallList.size() > 0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }

                refreshViewSetting();
                adapter.setOnItemClickListener(new MyFansAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Tapping your own account only shows a toast; any other row opens a chat
                        // with that account id.
                        if(userPrivacy.getAccountId().equals(homeMallList.get(position).getAccountId())){
                            T.showLong(CustomerDataManage.this,"不能自聊");
                        }else {
                            String userId = homeMallList.get(position).getAccountId();
                            // With no IM kit on the App instance the tap does nothing.
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Later pages are copied into a new list and handed to the existing adapter.
                FinanceMarketingBean bean = (FinanceMarketingBean) data;
                ArrayList<FinanceMarketingBean.ListBean> list = new ArrayList<>();
                list.addAll(bean.getList());
                adapter.addData(list);
                break;
        }
    }

    /**
     * Runs after every first-page load to attach the new adapter and re-register the refresh,
     * load-more and scroll listeners.
     */
    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // setOnScrollListener holds a single listener, so repeated calls replace it rather than
        // adding another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // start loading the next page once scrolling stops at the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Direction 1 checks downward scrolling, so this fires only when the list has
                    // stopped at its last row.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }


    /**
     * Same request as initData, but it keeps the already loaded account and the current type.
     */
    public void onFresh() {
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        if(type == 0){
            StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST),pageNum,pageCount);
        }else {
            StrollModule.getInstance().getWillCustomerList(new ResultHandler(GET_LIST),pageNum,pageCount);
        }
    }

    private void onLoad() {
        // The page number is raised before the request, so the response belongs to the new value.
        // Example: after page 1 this asks for page 2.
        pageNum = pageNum + 1;
        if(type == 0){
            StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);
        }else {
            StrollModule.getInstance().getWillCustomerList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);
        }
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
    protected void failedHandle(Object result, int requestCode) {
        // The loading dialog is dismissed for either code, although only first-page requests show
        // it.
        super.failedHandle(result, requestCode);
        ProgressDialogUtil.dismiss(this);
        // A failed page is asked for again by the next load-more.
        if (requestCode == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (requestCode == GET_LIST_MORE) {
            // Undoes the step in onLoad. Example: pageNum 3 fails and drops back to 2, so the next
            // load-more asks for page 3 again.
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator so it is not left spinning while the activity
        // is paused.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

}
