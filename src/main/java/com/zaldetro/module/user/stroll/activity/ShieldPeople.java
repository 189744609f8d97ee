/*
 * Lists the shops the user has hidden, ten at a time, and lets one be shown again. Each request
 * goes through StrollModule with a ResultHandler tagged GET_LIST, GET_LIST_MORE or SHOW, and its
 * reply comes back to successHandle or failedHandle under that tag. A first page replaces the list
 * and rebuilds the adapter, and a later page is appended to it. pageNum is the only paging state:
 * a refresh resets it to 1, a load raises it, and a failed load lowers it again.
 */
package com.zaldetro.module.user.stroll.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.miaomiao.adapter.ShieldPeopleAdapter;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.HideShopBean;

import java.util.ArrayList;

public class ShieldPeople extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * These are request tags. successHandle and failedHandle switch on the same values, so each
     * one must stay distinct.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int SHOW = 2;

    /**
     * onCreate sets this to the live screen. onDestroy clears it only if it still points here, so
     * an older screen being destroyed does not wipe a newer screen's reference.
     */
    public static ShieldPeople instance;
    private RelativeLayout rl_back;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ArrayList<HideShopBean> shopListBeanArrayList = new ArrayList<>();

    private ShieldPeopleAdapter adapter;



    /**
     * pageNum counts from 1. pageCount is the page size sent with every getHideShop call.
     */
    int pageNum = 1; // 页码
    int pageCount = 10;

    private LinearLayout ll_order_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shield_people);
        instance = ShieldPeople.this;
        initView();
        initData();
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

    }

    /**
     * Loads page 1 as soon as the views exist. No refresh or load-more listener is registered
     * until this first reply reaches successHandle.
     */
    private void initData(){
        pageNum = 1;
        StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.iv_search:
                pageNum = 1;
                StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // A first page ends any refresh spinner and takes the place of the whole list. The
                // old list object is emptied before the reply's list is assigned.
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<HideShopBean>) obj;
                // An empty first page shows ll_order_null in place of the rows. It still builds an
                // adapter over the empty list, because GET_LIST_MORE appends through the adapter.
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new ShieldPeopleAdapter(shopListBeanArrayList, ShieldPeople.this);
                    // The layout manager, adapter and listeners are attached after every first
                    // page, whether or not it has rows.
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new ShieldPeopleAdapter(shopListBeanArrayList, ShieldPeople.this);
                    refreshViewSetting();
                }
                break;
            // A later page is appended through the existing adapter rather than replacing the
            // list.
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HideShopBean> listBeanMore = (ArrayList<HideShopBean>) obj;
                adapter.addData(listBeanMore);
                break;
            // Once a shop has been shown again, the screen closes and asks FragmentStroll's live
            // instance to refresh.
            case SHOW:
                finish();
                FragmentStroll.instance.onFresh();
                break;
            default:
                break;
        }
    }

    /**
     * 界面刷新之后的设置
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ShieldPeople.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically with direction 1 is false only when the list can move no
                    // further down. So the load-more state is switched on only when scrolling
                    // stops at the last row.
                    boolean isBottom = !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new ShieldPeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }

    /**
     * fresh
     */
    private void onFresh() {
        // A refresh always goes back to page 1 under the GET_LIST tag, so its reply replaces the
        // rows instead of appending.
        pageNum = 1; // 页码
        StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * load
     */
    private void onLoad() {
        // 加载更多
        pageNum++;
        // pageNum is raised before the request goes out, and failedHandle lowers it again for
        // GET_LIST_MORE. For example, after page 3 a failed load of page 4 leaves pageNum at 3,
        // and the next load asks for page 4 again.
        StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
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
        // Pausing clears any refresh or load-more indicator that is still on.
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
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Both indicators are cleared whichever request failed. The null check covers
        // swipeToLoadLayout not yet being assigned.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Asks for confirmation before the shop is shown again. Only the OK button sends showShop with
     * the shop's id, tagged SHOW, and both buttons dismiss the dialog.
     */
    public void online(final HideShopBean shopListBean,int position) {
        new DialogCommon(ShieldPeople.this).setMessage("您确定要移出吗?").setDialogClick("移出", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                StrollModule.getInstance().showShop(new ResultHandler(SHOW), shopListBean.getShopId());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }
}
