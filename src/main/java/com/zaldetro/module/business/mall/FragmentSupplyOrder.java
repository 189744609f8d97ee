/*
 * Shows a paged list of orders filtered by the "key" fragment argument, and lets each row cancel,
 * confirm receipt, delete, pay, open its detail or track shipping. Every request goes through
 * BusinessModule with a ResultHandler tagged by one of the request-code constants, and the reply
 * comes back to successHandle or failedHandle, which switch on that code. pageNumber is shared by
 * onResume, onFresh and onLoad: a refresh resets it to 1 and builds a new adapter, while a
 * load-more advances it and appends to the existing adapter. Order-changing actions do not edit
 * this list; on success they reset FragmentOrderCenter.instance.first and rerun that fragment's
 * onResume.
 */
package com.zaldetro.module.business.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.FragmentSupplyOrderAdapter;
import com.zaldetro.module.user.manage.activity.Logistics;
import com.zaldetro.module.user.manage.activity.MyOrderDetail;
import com.zaldetro.module.user.manage.activity.PayPlatForm;
import com.zaldetro.module.user.manage.bean.OrderBean;

import java.util.ArrayList;

public class FragmentSupplyOrder extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Request codes given to each ResultHandler so the two handlers can tell replies apart, so
     * they must stay distinct; T0_ORDER and TO_PAY are instead the request codes of the detail and
     * payment screens started for a result.
     */
    private static final int ORDER_LIST = 0;
    public static final int ORDER_LIST_MORE = 1;
    public static final int CANCEL = 2;
    public static final int CONFORM = 3;
    private static final int REMOVE = 4;
    public static final int T0_ORDER = 6;
    public static final int TO_PAY = 7;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout v_null;

    /**
     * 1-based page index, raised before each load-more request and lowered again if that request
     * fails, so two successful load-mores leave it at 3.
     */
    private int pageNumber = 1;
    /**
     * Sent as the page size with every list request, both refresh and load-more.
     */
    private int pageSize = 20;
    /**
     * Holds the rows of the latest full refresh; each ORDER_LIST reply replaces it rather than
     * merging into it.
     */
    private ArrayList<OrderBean> orderBeanArrayList = new ArrayList<>();
    private FragmentSupplyOrderAdapter adapter;


    /**
     * Static handle to the live fragment, set when the layout is requested and cleared in
     * onDestroy only if it still points at this object, so destroying an older fragment cannot
     * wipe a newer one's reference.
     */
    public static FragmentSupplyOrder instance;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.fragment_order_synthesis;
    }

    @Override
    protected void initView(View rootView) {
        v_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        pageNumber = 1;
        // Reloads page 1 on every resume, which is also the first load; getArguments() must be
        // non-null and carry "key", or this line throws.
        BusinessModule.getInstance().orderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber,getArguments().getString("key"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_LIST:
                swipeToLoadLayout.setRefreshing(false);
                orderBeanArrayList.clear();
                // The previous list is emptied and the reply object becomes the new list; the
                // reply must be an ArrayList of OrderBean or the cast fails.
                orderBeanArrayList = (ArrayList<OrderBean>) obj;
                // A fresh adapter is built for every full refresh; refreshViewSetting is what
                // attaches it to the RecyclerView.
                adapter = new FragmentSupplyOrderAdapter( orderBeanArrayList, getActivity());
                // Passing true means there are rows: the swipe layout is shown and the empty
                // placeholder hidden; an empty reply shows the placeholder instead.
                if (orderBeanArrayList.size() > 0) {
                    showNullViews(true);
                } else {
                    showNullViews(false);
                }
                refreshViewSetting();
                break;
            case ORDER_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<OrderBean> listBeanMore = (ArrayList<OrderBean>) obj;
                // An empty page appends nothing but pageNumber stays advanced, so the next
                // load-more asks for the page after it; addData relies on the adapter built by an
                // earlier ORDER_LIST reply.
                if (listBeanMore.size() > 0) {
                    adapter.addData(listBeanMore);
                }
                break;
            case CANCEL:
                T.showShort(getActivity(), "操作成功");
                // The parent order center is reset and reloaded after a cancel; confirm and delete
                // below do the same, so FragmentOrderCenter.instance must be non-null when these
                // replies arrive.
                FragmentOrderCenter.instance.first = 0;
                FragmentOrderCenter.instance.onResume();
                break;
            case CONFORM:
                T.showShort(getActivity(), "操作成功！");
                FragmentOrderCenter.instance.first = 0;
                FragmentOrderCenter.instance.onResume();
                break;
            case REMOVE:
                T.showShort(getActivity(), "删除成功");
                FragmentOrderCenter.instance.first = 0;
                FragmentOrderCenter.instance.onResume();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {

        switch (netNum) {
            case ORDER_LIST:
                // A failed refresh only stops the spinner; pageNumber is already 1 from the
                // request.
                swipeToLoadLayout.setRefreshing(false);
                break;
            case ORDER_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Rolls the page back so a retry asks for the same page: a failed request for page
                // 3 leaves pageNumber at 2, and the next load-more asks for 3 again.
                --pageNumber;
                break;
            case CANCEL:
            case CONFORM:
                // Only cancel and confirm failures are reported, and only when the error code is
                // 60000; other codes and failed deletes are silent here.
                VolleyError error = (VolleyError) obj;
                if (error.getCode() == 60000) {
                    checkError(error);
                    T.showShort(getActivity(), error.getMessage());
                }
                break;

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

    /**
     * Increments before the request so the server is asked for the next page; failedHandle undoes
     * the increment on error.
     */
    public void onLoad() {
        ++pageNumber;
        BusinessModule.getInstance().orderList(new ResultHandler(ORDER_LIST_MORE), pageSize, pageNumber,getArguments().getString("key"));
    }

    /**
     * Same request as onResume: page 1 with the ORDER_LIST code, so the reply replaces the
     * adapter.
     */
    public void onFresh() {
        pageNumber = 1;
        BusinessModule.getInstance().orderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber,getArguments().getString("key"));
    }

    /**
     * true shows the list and hides the empty view; false does the reverse.
     */
    private void showNullViews(boolean b) {
        swipeToLoadLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        v_null.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * status is sent unchanged to updatePersonOrder once the user agrees, and message is the
     * dialog text, so the caller decides which status change this is.
     */
    public void cancelOrder(String orderId, String status, String message) {
                cancelDialog(orderId, status, message);
    }

    /**
     * totalSum_ must parse as a double or NumberFormatException is thrown before the payment
     * screen opens; ifList and allOrderStatus are fixed at 1 and 4 for every call from this list.
     */
    public void payOrder(String totalSum_, String orderId, String type) {
        Intent intents = new Intent(getActivity(), PayPlatForm.class);
        intents.putExtra("orderId", orderId);
        intents.putExtra("total_price", Double.parseDouble(totalSum_));
        intents.putExtra("ifList", 1);
        intents.putExtra("allOrderStatus", 4);
        startActivityForResult(intents, TO_PAY);
    }

    /**
     * Agreeing sends status "4" for the order under the CONFORM code; the reply handling then
     * reloads the parent order center.
     */
    public void confirmDialog(final String orderId) {
        final DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setMessage("您确定要确认收货吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        BusinessModule.getInstance().updatePersonOrder(new ResultHandler(CONFORM), orderId, "4");
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                })
                .show();

    }

    /**
     * The whole bean is passed serialized under "bean" and its order id again under "id"; started
     * with T0_ORDER, and onResume reloads the list on return.
     */
    public void detailOrder(OrderBean bean) {
        Intent intent = new Intent(getActivity(), MyOrderDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("id", bean.getOrderId());
        startActivityForResult(intent, T0_ORDER);
    }

    private void cancelDialog(final String orderId, final String status, String message) {
        final DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setMessage(message)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        // The request is sent before the dialog closes; its reply arrives later
                        // under the CANCEL code.
                        BusinessModule.getInstance().updatePersonOrder(new ResultHandler(CANCEL), orderId, status);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                })
                .show();

    }

    /**
     * Despite its name, this one-argument overload deletes the order: it reaches the one-argument
     * cancelDialog, which calls delOrder with the REMOVE code.
     */
    public void cancelOrder(String orderId) {
        cancelDialog(orderId);
    }

    private void cancelDialog(final String orderId) {
        final DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setMessage("您确定要删除订单吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        BusinessModule.getInstance().delOrder(new ResultHandler(REMOVE), orderId);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                })
                .show();

    }

    public void checkExpress(String expressNumber, String expressCompanyId, String time) {
        // expressCompanyId travels under the extra key "expressId", not under its own name.
        startActivity(new Intent(getActivity(), Logistics.class).putExtra("expressNumber", expressNumber).putExtra("expressId", expressCompanyId).putExtra("time", time));
    }

    /**
     * Runs after every full refresh, installing a new layout manager, the new adapter, both
     * listeners and a replacement scroll listener.
     */
    private void refreshViewSetting() {
        // 创建布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1), the
                // layout is put into its loading-more state, with this fragment registered as its
                // OnLoadMoreListener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears spinners left running by a request still in flight when the fragment leaves the
        // screen; the late reply only sets them to false again.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still refers to this fragment.
        if (instance == this) {
            instance = null;
        }
    }


}
