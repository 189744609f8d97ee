/*
 * Shows the user's list of blocked shops, page by page, and lets the user restore a shop after
 * confirming. Requests go through StrollModule, each with a ResultHandler tagged GET_LIST,
 * GET_LIST_MORE or SHOW. The inherited successHandle and failedHandle receive that tag back and
 * update the list. GET_LIST replaces the list and its adapter, GET_LIST_MORE appends to the
 * current adapter, and SHOW reloads from page one. The pageNum field is shared by all paging calls
 * and is rolled back when a load-more fails.
 */
package com.zaldetro.module.user.stroll.headline;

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
import com.zaldetro.module.user.stroll.bean.HideShopBean;
import com.zaldetro.module.user.stroll.headline.adapter.ShieldPeopleAdapter;

import java.util.ArrayList;

/**
 * 屏蔽人物
 */
public class ShieldPeople extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * 恢复显示后刷新列表
     */
    private static final int SHOW = 2;
    /**
     * 获取屏蔽列表
     */
    public final static int GET_LIST = 0;
    /**
     * 加载更多
     */
    public final static int GET_LIST_MORE = 1;
    /**
     * 返回
     */
    private RelativeLayout rl_back;

    /**
     * Its refresh and load-more listeners are set only in refreshViewSetting, so paging gestures
     * work only after a non-empty first page has arrived.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private ShieldPeopleAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * 被拉黑的人数组
     */
    private ArrayList<HideShopBean> shopListBeanArrayList = new ArrayList<>();
    /**
     * 没有数据时候的页面
     */
    private LinearLayout ll_order_null;
    /**
     * Each request asks for pageCount items (10). onLoad advances pageNum before requesting, and
     * failedHandle undoes that, so with pages 1 and 2 loaded a failed request for page 3 leaves
     * pageNum at 2 and the next try asks for page 3 again.
     */
    int pageNum = 1, pageCount = 10;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static ShieldPeople instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shield_people);
        instance = this;
        initView();
        initData();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData() {
        pageNum = 1;
        // Starting over at page 1 with the GET_LIST tag makes the result replace the whole list
        // rather than append to it.
        StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.iv_search) {
            pageNum = 1;
            // Reloads from page 1, the same as initData.
            StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
        }
    }

    @Override
    protected void successHandle(Object data, int type) throws Exception {
        super.successHandle(data, type);
        switch (type) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                // The old list is emptied and then replaced by the response, and the new adapter
                // below is built on that response list.
                shopListBeanArrayList = (ArrayList<HideShopBean>) data;
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new ShieldPeopleAdapter(shopListBeanArrayList, this);
                    // Attaches the new adapter and re-creates the layout manager and listeners
                    // each time a non-empty first page arrives.
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    // The adapter is built but not attached to the RecyclerView, since the list is
                    // hidden behind the empty-state view.
                    adapter = new ShieldPeopleAdapter(shopListBeanArrayList, this);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HideShopBean> customerList = (ArrayList<HideShopBean>) data;
                // Appends to the adapter built by the last GET_LIST, so a page-one result must
                // have arrived before any load-more result.
                adapter.addData(customerList);
                break;
            case SHOW:
                // After a shop is restored, the list is reloaded from page 1 so the restored entry
                // disappears.
                initData();
                break;
            default:
                break;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Direction 1 checks downward scrolling; false means the list is at its
                        // bottom, so the load-more state is turned on there.
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) { // 手指不能向上滑动了
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new ShieldPeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }


    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getHideShop(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // Incremented before the request so the call asks for the next page; failedHandle reverts
        // it on failure.
        pageNum++;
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
        // Stops any running spinners so they are not left spinning while the screen is not in the
        // foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void failedHandle(Object data, int type) {
        super.failedHandle(data, type);
        if (type == GET_LIST_MORE) {
            // Only load-more failures roll back the page, because GET_LIST always starts again at
            // 1.
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so destroying an older screen does not wipe the
        // handle of a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 移出黑名单
     *
     * @param bean 要移出的店铺
     * @param position 列表位置
     */
    public void online(final HideShopBean bean, int position) {
        // Asks for confirmation first; only "移出" sends the restore request, tagged SHOW so that
        // success reloads the list. Both buttons close the dialog.
        new DialogCommon(this).setMessage("您确定要移出吗?")
                .setDialogClick("移出", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        StrollModule.getInstance().showShop(new ResultHandler(SHOW), bean.getShopId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
