/*
 * Shows the list returned by ManageModule.getEvaluateList in a pull-to-refresh RecyclerView, or a
 * placeholder when the list is empty. onResume checks the stored token: with a non-empty token it
 * reloads the list, otherwise it opens Login and finishes. Each reply reaches successHandle under
 * its request code, builds a new adapter from the reply and switches between list and placeholder.
 * Refresh and load-more listeners are set up only once an EVALUATE_LIST reply has succeeded.
 */
package com.zaldetro.module.user.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.adapter.PendingEvaluationAdapter;
import com.zaldetro.module.user.manage.bean.PendingEvaluationBean;

import java.util.ArrayList;
import java.util.List;

public class PendingEvaluation extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Rows on screen; every successful reply replaces this list object rather than adding to it.
     */
    private List<PendingEvaluationBean> evaluateListBeans = new ArrayList<>();
    /**
     * Request codes for a full load and for load-more; successHandle branches on them.
     */
    public static final int EVALUATE_LIST = 0;
    public static final int EVALUATE_LOAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_evaluation);
        //标题
        setTitleImg(0, "待评价", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty token both count as signed out; with a token, the list is fetched again
        // on every resume, including after returning from another screen.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            initData();
        } else {
            startActivity(new Intent(PendingEvaluation.this, Login.class));
            finish();
        }
    }

    private void initData() {
        ManageModule.getInstance().getEvaluateList(new ResultHandler(EVALUATE_LIST));
    }

    private View v_null;
    private RecyclerView recyclerView;
    private PendingEvaluationAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;

    private void initViews() {
        v_null = findViewById(R.id.ll_order_null);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case EVALUATE_LIST:
                swipeToLoadLayout.setRefreshing(false);
                evaluateListBeans.clear();
                // Builds a fresh adapter and calls refreshViewSetting, which sets the layout
                // manager and registers the refresh and load-more listeners.
                evaluateListBeans = (ArrayList<PendingEvaluationBean>) obj;
                adapter = new PendingEvaluationAdapter(evaluateListBeans, PendingEvaluation.this);
                refreshViewSetting();
                setViewNull();
                break;
            case EVALUATE_LOAD:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<PendingEvaluationBean> listBeanMore = (ArrayList<PendingEvaluationBean>) obj;
                // Load-more replaces the rows and swaps in a new adapter but skips
                // refreshViewSetting, relying on the layout manager and listeners set by an
                // earlier EVALUATE_LIST.
                evaluateListBeans = listBeanMore;
                adapter = new PendingEvaluationAdapter(evaluateListBeans, PendingEvaluation.this);
                recyclerView.setAdapter(adapter);
                setViewNull();
                break;


            default:
                break;
        }

    }

    private void setViewNull() {
        // Passes true when there are rows, which shows the list and hides the placeholder.
        if (evaluateListBeans.size() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    /**
     * On failure the refresh and load-more indicators are stopped and the error is shown.
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * getEvaluateList takes no page argument. Load-more sends the same request as refresh and
     * differs only in the handler code; its result also replaces the whole list.
     */
    public void onLoad() {
        ManageModule.getInstance().getEvaluateList(new ResultHandler(EVALUATE_LOAD));
    }
    public void onFresh() {
        ManageModule.getInstance().getEvaluateList(new ResultHandler(EVALUATE_LIST));
    }
    private void showNullViews(boolean isShow) {
        // true shows the swipe layout and hides v_null; false does the opposite, so exactly one of
        // the two is visible.
        swipeToLoadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        v_null.setVisibility(!isShow ? View.VISIBLE : View.GONE);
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
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Switches on the load-more state when scrolling stops and the list cannot scroll down
        // further, meaning the last row is in view.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1))
                    swipeToLoadLayout.setLoadingMore(true);

            }
        });
    }

}
