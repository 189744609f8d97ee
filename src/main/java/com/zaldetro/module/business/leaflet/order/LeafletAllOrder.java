/*
 * Lists all orders on a separate screen, twenty per page, with pull-to-refresh and load-more. Each
 * resume checks the app token: with a token it reloads page one, and without one it opens Login
 * and closes itself. First-page results replace the adapter and later pages are appended. Failures
 * roll pageNumber back so that a retry requests the same page. Rows use LeafletAllOrderAdapter
 * with type 0, so no header row is drawn.
 */
package com.zaldetro.module.business.leaflet.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;

import java.util.ArrayList;

public class LeafletAllOrder extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Request tags that come back as netNum to successHandle and failedHandle.
     */
    private static final int ORDER_LIST = 0;
    public static final int ORDER_LIST_MORE = 1;
    private LinearLayout v_null;
    private LeafletAllOrderAdapter adapter;

    /**
     * Current page; pageSize is sent with every request.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private ArrayList<LeafletOrderBean> orderBeanArrayList = new ArrayList<LeafletOrderBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaflet_all_order);
        setTitleImg(0, "全部订单",0);
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty token sends the user to Login and finishes this screen without any order
        // request.
        if (App.getInstance().getToken()!= null&&App.getInstance().getToken().length()>0){
            pageNumber = 1;
            // Reloading page one on every resume refreshes the list after returning from another
            // screen; the fragment makes the same call with "3" where this one uses "-1".
            BusinessModule.getInstance().getOrderList(new ResultHandler(ORDER_LIST),pageNumber,pageSize,"-1");
        }else{
            startActivity(new Intent(this, Login.class));
            finish();
        }
    }
    private void initViews() {

        v_null= (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        finish();
    }



    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_LIST://获取订单列表信息
                swipeToLoadLayout.setRefreshing(false);
                orderBeanArrayList.clear();
                orderBeanArrayList = (ArrayList<LeafletOrderBean>) obj;
                // An empty first page shows the empty view; a non-empty one shows the list and
                // hides the empty view.
                if (orderBeanArrayList.size()<=0)
                {
                    v_null.setVisibility(View.VISIBLE);
                }else{
                    showNullViews(true);
                }
                // Type 0 hides the header row, and the empty money string is never parsed because
                // the adapter reads money only for type 1.
                adapter = new LeafletAllOrderAdapter(orderBeanArrayList, this,0,"");
                refreshViewSetting();
                break;
            case ORDER_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<LeafletOrderBean> listBeanMore = (ArrayList<LeafletOrderBean>) obj;
                    // Appends the next page to the current adapter.
                    adapter.addData(listBeanMore);
                break;
        }
    }

    /**
     * Chooses between the list and the empty view from the adapter's item count.
     */
    private void setViewNull(){
        if (adapter.getItemCount()>0){
            showNullViews(true);
        }else{
            showNullViews(false);
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Only error code 30000 switches to the empty view; other failures leave the views
                // as they are.
                if(((VolleyError) obj).getCode()==30000){
                    showNullViews(false);
                }
                // The guard keeps the page at one or more; a first-page request already sits at
                // one, so only a raised page is undone.
                if(pageNumber > 1){
                    pageNumber--;
                }
                break;
            case ORDER_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Undoes the increment from onLoad, e.g. a failed page 3 leaves pageNumber at 2.
                if(pageNumber > 1){
                    pageNumber--;
                }
                break;
        }



        // The base class handler runs after the local state has been reset.
        super.failedHandle(obj,netNum);
    }

    public void onLoad() {
        // Raised before the request, and failedHandle lowers it if the request fails.
        pageNumber++;
        BusinessModule.getInstance().getOrderList(new ResultHandler(ORDER_LIST_MORE),pageNumber,pageSize,"-1");

    }

    // 刷新
    public void onFresh() {
        pageNumber = 1;
        BusinessModule.getInstance().getOrderList(new ResultHandler(ORDER_LIST),pageNumber,pageSize,"-1");
    }

    /**
     * true shows the list and hides the empty view; false does the opposite.
     */
    private void showNullViews(boolean flag) {
        swipeToLoadLayout.setVisibility(flag?View.VISIBLE:View.GONE);
        v_null.setVisibility(flag?View.GONE:View.VISIBLE);

    }

    private void refreshViewSetting() {

        RecyclerView.LayoutManager layoutManager_goods = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager_goods);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list is idle and cannot scroll further down, the layout is switched
                // into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onPause() {
        super.onPause();
        // Stops any running indicators when the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }
}
