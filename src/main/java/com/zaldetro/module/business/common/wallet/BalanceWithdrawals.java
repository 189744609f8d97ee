/*
 * Lists pay records and sends a withdrawal request after the user confirms. Every onResume and
 * pull-to-refresh asks BusinessModule.getPayRecord for the list under GET_LIST. A non-empty reply
 * replaces productsList, builds a fresh adapter and wires the list, while an empty one shows
 * ll_order_null in place of the swipe layout. cancelOrder opens a confirm dialog whose OK sends
 * doRedund under REDUND; success of that shows a toast and fetches the list again. Load-more only
 * stops its indicator here, and no further page is requested.
 */
package com.zaldetro.module.business.common.wallet;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.wallet.adapter.BalanceWithdrawalsAdapter;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额提现
 */
public class BalanceWithdrawals extends BaseBusinessActivity  implements OnRefreshListener,OnLoadMoreListener ,View.OnClickListener{
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private BalanceWithdrawalsAdapter adapter;
    private LinearLayout ll_order_null;
    private ImageView iv_left;
    /**
     * Request code for the withdrawal call, kept apart from GET_LIST (0) and GET_LIST_MORE (1) so
     * successHandle can tell the replies apart.
     */
    private static final int REDUND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_balance_withdrawals);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

    }



    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;


    private void onFresh() {
        pageNum = 1;
        // pageNum is reset but not sent; getPayRecord gets the handler alone.
        BusinessModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
    }

    private void onLoad() {
        pageNum++;
        // The reply comes back under GET_LIST, so it replaces the list rather than adding to it.
        BusinessModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
    }

    int pageNum = 1;   // 请求列表时候的页码
    int pageCount = 10; // 每页条数
    private List<PayRecordBean> productsList = new ArrayList<>(); // 列表数据

    @Override
    protected void successHandle(Object result, int code) throws Exception {
        super.successHandle(result, code);
        switch (code) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // result must be a list of PayRecordBean; the old list is emptied and the field
                // then points at the new one.
                productsList = (ArrayList) result;
                // On an empty reply, adapter and the RecyclerView keep whatever they had, only
                // hidden behind ll_order_null.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new BalanceWithdrawalsAdapter(productsList,this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new BalanceWithdrawalsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                // Needs adapter, which exists only after a non-empty GET_LIST reply.
                ArrayList<PayRecordBean> moreList = (ArrayList) result;
                adapter.addData(moreList);
                break;
            case REDUND://提现
                // No progress dialog or indicator is touched here; the toast is followed by a
                // fresh page-1 GET_LIST request.
                T.showLong(BalanceWithdrawals.this,"提现成功");
                pageNum = 1;
                BusinessModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
                break;
        }
    }
    @Override
    protected void failedHandle(Object result, int code) {
        super.failedHandle(result, code);
        ProgressDialogUtil.dismiss(this);
        // The null check covers a failure delivered before initView has run. Both indicators are
        // cleared because the failing code is not examined.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    // 设置向上和向下加载
    private void refreshViewSetting() {
        // Runs on every non-empty GET_LIST reply, so the layout manager, adapter and listeners are
        // replaced each time. setOnScrollListener also replaces the earlier scroll listener rather
        // than adding one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 向下滑动到底部时，自动加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false once the bottom is reached, so
                // stopping there turns on the load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Clears the load-more state at once; no request is made.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        onFresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, refreshes the list each time the screen returns to the
        // front.
        pageNum = 1;
        BusinessModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running indicator so it is not left spinning when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    public void cancelOrder(String orderSn) {
        cancelDialog(orderSn);
    }

    private void cancelDialog(final String orderSn) {
        DialogCommon dialog = new DialogCommon(this);
        dialog.setMessage("确定提现吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(final DialogCommon dialog) {
                // The request goes out with the order number given to cancelOrder, and the dialog
                // closes without waiting for the reply.
                BusinessModule.getInstance().doRedund(new ResultHandler(REDUND), orderSn);
                dialog.dismiss();
            }
            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
