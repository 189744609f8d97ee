/*
 * Shows a paged list of evaluations for the id passed in the intent extra "id". The list is
 * fetched from SecondModule.getEva with either GET_LIST (first page) or GET_LIST_MORE (next page).
 * successHandle and failedHandle switch on netNum against the same codes given to each
 * ResultHandler. The first page is requested from onResume and from pull-to-refresh (onRefresh →
 * onFresh). Further pages are requested from load-more (onLoadMore → onLoad). pageNum is shared by
 * both paths: it is reset for the first page, raised before a load-more request and lowered again
 * if that request fails. A first-page result replaces the adapter, and a next-page result appends
 * to it.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.EvaluateAdapter;
import com.zaldetro.module.user.stroll.bean.EvaBean;

import java.util.ArrayList;
import java.util.List;

public class ValuateList extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request codes that tell the shared result callbacks which kind of request answered: 0 means
     * the first page, which replaces the list, and 1 means the next page, which is appended.
     */
    public static final int GET_LIST = 0x0;
    public static final int GET_LIST_MORE = 0x1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private EvaluateAdapter adapter;
    private List<EvaBean> homeMallList = new ArrayList<>();
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy.
     */
    public static ValuateList instance;
    private LinearLayout ll_no_treasure;
    private ImageView iv_back;
    private UserPrivacy userPrivacy;


    /**
     * 1-based page number of the last page requested. Refresh and load-more both use it.
     */
    int pageNum=1;
    /**
     * Page size sent with every request.
     */
    int pageCount=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the handle is available as soon as onCreate runs.
        instance = this;
        setContentView(R.layout.valuate_list);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the handle still points here, so a screen destroyed late does not wipe a
        // newer one's handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The RecyclerView's size does not depend on its adapter's contents, so changes in the
        // data do not force a full re-layout.
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
    }

    private void onFresh() {
        // Going back to page 1 means the next load-more asks for page 2.
        pageNum=1;
        SecondModule.getInstance().getEva(new ResultHandler(GET_LIST),getIntent().getStringExtra("id"),pageNum,pageCount);
    }

    private void onLoad() {
        // The page is raised before the request is sent. For example, after a refresh pageNum is
        // 1, so this asks for page 2. If that request fails, failedHandle lowers it back to 1, and
        // the next try asks for page 2 again.
        pageNum++;
        SecondModule.getInstance().getEva(new ResultHandler(GET_LIST_MORE),getIntent().getStringExtra("id"),pageNum,pageCount);
    }

    /**
     * The first fetch happens here, not in onCreate. Each return to the foreground shows the
     * loading dialog and reloads page 1.
     */
    public void onResume() {
        super.onResume();
        ProgressDialogUtil.showLoading(this);
        pageNum=1;
        SecondModule.getInstance().getEva(new ResultHandler(GET_LIST),getIntent().getStringExtra("id"),pageNum,pageCount);

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // A first-page result replaces the list reference with the returned object, then
                // builds a fresh adapter around it. refreshViewSetting attaches that adapter.
                // setViewNull runs after the adapter exists because it reads the adapter's item
                // count.
                homeMallList.clear();
                homeMallList = (List<EvaBean>) obj;
                adapter = new EvaluateAdapter(homeMallList,this);
                refreshViewSetting();
                setViewNull();
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // This needs the adapter from an earlier first-page success. The load-more
                // listener is only registered in refreshViewSetting, which runs on that success,
                // so load-more cannot fire before then.
                ArrayList<EvaBean> listBeanMore = (ArrayList<EvaBean>) obj;
                adapter.addData(listBeanMore);

                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Any failure stops the loading dialog and both pull indicators, whichever request failed.
        // A failed load-more gives its page back.
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {
            case GET_LIST:
                // On a first-page failure, the object is cast to VolleyError so its code can be
                // read.
                VolleyError volley = (VolleyError) obj;
                // Only error code 80000 on a first-page request shows the re-login dialog. Other
                // codes, and all load-more failures, get no dialog.
                if (volley.getCode() == 80000) {

                    new ReLoginDialogCommon(this).
                            setMessage("您的账号已掉线，请重新登录。").
                            setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {

                                @Override
                                public void okClick(ReLoginDialogCommon dialogCommon) {
                                    // Confirming the dialog first runs a UserPrivacyModule task
                                    // with the argument 258. It then opens Login and finishes this
                                    // screen, so going back does not return to the stale list.
                                    UserPrivacyModule module = new UserPrivacyModule(new Handler());
                                    module.execute(Integer.valueOf(258));


                                    Intent intent = new Intent(getApplicationContext(), Login.class);
                                    startActivity(intent);
                                    dialogCommon.dismiss();

                                    ValuateList.this.finish();

                                }

                                @Override
                                public void cancelClick(ReLoginDialogCommon dialogCommon) {

                                    dialogCommon.dismiss();
                                }
                            }).show();
                }



                break;

        }
    }


    /**
     * This runs on every first-page success. Each time it re-sets the layout manager, the adapter,
     * both pull listeners and the scroll listener.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //上拉加载更多，通过判断 canScrollVertically 的值，决定是否设置加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 is downward. A false result means the list has stopped at its
                    // bottom edge, so the layout is switched into loading-more.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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

    /**
     * Turns off any refresh or load-more indicator still running when the screen leaves the
     * foreground. The pending response can still arrive later and is handled as usual.
     */
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * An argument of true shows the list and hides ll_no_treasure; false shows the empty view
     * instead. The choice rests on the item count of the adapter just built.
     */
    private void setViewNull() {
        if (adapter.getItemCount() > 0) {
            // 设置正确显示的界面
            showNullViews(true);

        } else {
            // 设置数据为空的界面
            showNullViews(false);
        }
    }

    private void showNullViews(boolean isShow) {
        swipeToLoadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_no_treasure.setVisibility(isShow ? View.GONE : View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
