/*
 * Shows a paginated list of the signed-in user's orders, filtered by the "orderStatus" intent
 * extra, and lets rows trigger cancel, refund, confirm-receipt, delete, pay, review, detail and
 * tracking screens. Each request goes through ManageModule with a ResultHandler tagged by one of
 * the action constants, and successHandle and failedHandle switch on that tag to update the list,
 * pageNumber and the empty placeholder. pageNumber is shared by full refresh, which resets it to
 * 1, and load-more, which increments it and rolls it back on failure. cancelItem stores a row
 * position before a dialog opens so a delete result can remove that row.
 */
package com.zaldetro.module.user.manage.activity;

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
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.adapter.OrderAdapter;
import com.zaldetro.module.user.manage.bean.OrderBean;
import com.zaldetro.module.user.manage.pop.OrderOperationPop;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class Order extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Action tags for ResultHandler, read back in successHandle and failedHandle; T0_ORDER and
     * TO_PAY also serve as startActivityForResult request codes matched in onActivityResult.
     */
    private static final int ORDER_LIST = 0;
    public static final int ORDER_LIST_MORE = 1;
    public static final int CANCEL = 2;
    public static final int CONFORM = 3;
    private static final int REMOVE = 4;
    public static final int T0_ORDER = 6;
    public static final int TO_PAY = 7;
    public static final int REFUND = 8; //申请退款

    private LinearLayout rl_parent;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the dying activity,
     * so a newer Order is not wiped when an older one is destroyed.
     */
    public static Order instance;
    private LinearLayout v_null;

    /**
     * Page to request next; for example, after two load-mores it is 3, and a failed load-more
     * drops it back to 2.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Row position stored by cancelOrder and applyOrder; only the REMOVE success path reads it.
     */
    private int cancelItem = -1;
    /**
     * Share fields read by ShareWeb for the link, description and title.
     */
    private String mLink = "";
    private String mContent = "";
    private String mTitle = "";
    private String mPic = "";

    /**
     * Holds the first page; each ORDER_LIST success replaces it with the returned list.
     */
    private ArrayList<OrderBean> orderBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_order);
        instance = this;
        // A missing extra gives null, and "1".equals(null) is false, so a null status falls
        // through to the all-orders title. Only the all-orders title gets the right-hand icon,
        // whose click runs rightClick.
        if ("1".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "待付款", 0);
        else if ("2".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "待发货", 0);
        else if ("3".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "待收货", 0);
        else if ("4".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "待评价", 0);
        else if ("5".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "已完成", 0);
        else if ("0".equals(getIntent().getStringExtra("orderStatus")))
            setTitleImg(0, "已取消", 0);
        else
            setTitleImg(0, "全部订单", R.drawable.com_taobao_tae_sdk_web_view_title_bar_more);
        // initViews must run first because initData's response handlers use swipeToLoadLayout,
        // v_null and recyclerView.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData() {
        // Runs a request only with a non-empty token; otherwise it opens Login and finishes this
        // screen. CANCEL, REFUND and CONFORM successes call it again to reload page 1.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            pageNumber = 1;
            ManageModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber, getIntent().getStringExtra("orderStatus"));
        } else {
            startActivity(new Intent(Order.this, Login.class));
            finish();
        }
    }

    private void initViews() {
        initShares();
        rl_parent = findViewById(R.id.rl_parent);
        v_null = findViewById(R.id.ll_order_null);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        finish();
    }

    @Override
    protected void rightClick() {
        super.rightClick();
        // The operation popup is anchored to rl_parent.
        OrderOperationPop orderOperationPop = new OrderOperationPop(Order.this, rl_parent);
        orderOperationPop.showAsDropDown();
    }

    @Override
    protected void successHandle(Object result, int action) {
        switch (action) {
            case ORDER_LIST:
                // A full load stops the refresh spinner and builds a new adapter over the fresh
                // list, so any appended pages are discarded. refreshViewSetting then reattaches it
                // along with the listeners.
                swipeToLoadLayout.setRefreshing(false);
                orderBeanArrayList.clear();
                orderBeanArrayList = (ArrayList<OrderBean>) result;
                if (orderBeanArrayList.size() > 0) {
                    showNullViews(true);
                } else {
                    v_null.setVisibility(View.VISIBLE);
                }
                adapter = new OrderAdapter(orderBeanArrayList, Order.this);
                refreshViewSetting();
                break;
            case ORDER_LIST_MORE:
                // Appends to the adapter created by an earlier ORDER_LIST success. The load-more
                // listener is attached only in refreshViewSetting, so this path follows a full
                // load.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<OrderBean> orderBeanArrayListMore = (ArrayList<OrderBean>) result;
                adapter.addData(orderBeanArrayListMore);
                break;
            case CANCEL:
                // Cancel and refund both check the placeholder against the current adapter and
                // then reload page 1 with the same filter.
                T.showShort(Order.this, "操作成功");
                setViewNull();
                initData();
                break;
            case REFUND:
                T.showShort(Order.this, "申请成功");
                setViewNull();
                initData();
                break;
            case CONFORM:
                // Confirming receipt reloads page 1 without rechecking the placeholder first.
                T.showShort(Order.this, "操作成功！");
                initData();
                break;
            case REMOVE:
                // Deletion is applied locally by removing the row at cancelItem rather than
                // reloading the list.
                T.showShort(Order.this, "删除成功");
                adapter.removeItem(cancelItem);
                setViewNull();
                break;
        }
    }

    /**
     * Shows the list when the adapter holds at least one item and the placeholder otherwise. It
     * needs adapter to be non-null, so an ORDER_LIST success must have happened first.
     */
    private void setViewNull() {
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    /**
     * Only CANCEL, CONFORM, ORDER_LIST_MORE and ORDER_LIST get extra handling here, and every
     * action is then passed to super.failedHandle. For CANCEL and CONFORM, only code 60000 goes to
     * checkError and shows the error message.
     */
    @Override
    protected void failedHandle(Object result, int action) {
        switch (action) {
            case CANCEL:
            case CONFORM:
                VolleyError err = (VolleyError) result;
                if (err.getCode() == 60000) {
                    checkError(err);
                    T.showShort(Order.this, err.getMessage());
                }
                break;
            case ORDER_LIST_MORE:
                // Undoes onLoad's increment so the next load-more asks for the same page again.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                break;
            // Code 30000 on a full load shows the empty placeholder.
            case ORDER_LIST:
                VolleyError err_ = (VolleyError) result;
                if (err_.getCode() == 30000) {
                    showNullViews(false);
                }
                if (pageNumber > 1) {
                    pageNumber--;
                }
                break;
        }
        super.failedHandle(result, action);
    }

    /**
     * Increments before the request, so failedHandle must decrement if the page fails.
     */
    public void onLoad() {
        pageNumber++;
        ManageModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST_MORE), pageSize, pageNumber, getIntent().getStringExtra("orderStatus"));
    }

    /**
     * Same request as initData but without the token check. It runs from pull-to-refresh and after
     * RESULT_OK from detail or pay screens.
     */
    public void onFresh() {
        pageNumber = 1;
        ManageModule.getInstance().myOrderList(new ResultHandler(ORDER_LIST), pageSize, pageNumber, getIntent().getStringExtra("orderStatus"));
    }

    /**
     * true shows the list and hides the placeholder; false does the reverse.
     */
    private void showNullViews(boolean show) {
        swipeToLoadLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        v_null.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param status
     * @param pos
     * @param s
     */
    public void cancelOrder(String orderId, String status, int pos, String s) {
        // Remembers the row, then shows message s; confirming sends updatePersonOrder with the
        // given status under the CANCEL tag.
        cancelItem = pos;
        cancelDialog(orderId, status, s);
    }

    /**
     * Passes the order id, fee, type and payDescribe 1 to PayPlatForm. Returning with RESULT_OK
     * triggers a refresh.
     */
    public void payOrder(OrderBean orderBean) {
        Intent intent = new Intent(Order.this, PayPlatForm.class);
        intent.putExtra("orderId", orderBean.getOrderId());
        intent.putExtra("total_price", orderBean.getOrderFee());
        intent.putExtra("type", orderBean.getType());
        intent.putExtra("payDescribe", 1);
        startActivityForResult(intent, TO_PAY);
    }

    /**
     * Sends the same updatePersonOrder call as cancelDialog but tags it CONFORM, so success takes
     * the reload-only path.
     */
    public void confirmDialog(final String orderId, final String status) {
        DialogCommon dialog = new DialogCommon(Order.this);
        dialog.setMessage("您确定要确认收货吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                ManageModule.getInstance().updatePersonOrder(new ResultHandler(CONFORM), orderId, status);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Statuses 0, 5, 6 and 7 open nothing. Status 3 with type 1 opens SurprisedOrderDetail, and
     * every other case opens MyOrderDetail with identical extras. For example, status 3 with type
     * 2 goes to MyOrderDetail.
     */
    public void detailOrder(String id, OrderBean orderBean) {
        if (orderBean.getStatus() == 0 || orderBean.getStatus() == 5 || orderBean.getStatus() == 6 || orderBean.getStatus() == 7) {
            return;
        }
        if (orderBean.getStatus() == 3 && orderBean.getType() == 1) {
            Intent intent = new Intent(Order.this, SurprisedOrderDetail.class);
            intent.putExtra("orderId", id);
            intent.putExtra("type", "2");
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", orderBean);
            intent.putExtras(bundle);
            intent.putExtra("id", orderBean.getOrderId());
            startActivityForResult(intent, T0_ORDER);
        } else {
            Intent intent = new Intent(Order.this, MyOrderDetail.class);
            intent.putExtra("orderId", id);
            intent.putExtra("type", "2");
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", orderBean);
            intent.putExtras(bundle);
            intent.putExtra("id", orderBean.getOrderId());
            startActivityForResult(intent, T0_ORDER);
        }
    }

    /**
     * Only RESULT_OK from the detail or pay screens reloads page 1; any other result code leaves
     * the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == T0_ORDER) {
                onRefresh();
            } else if (requestCode == TO_PAY) {
                onRefresh();
            }
        }
    }

    /**
     * Dialog for the four-argument cancelOrder; the caller supplies both the message and the
     * target status.
     */
    private void cancelDialog(final String orderId, final String status, String s) {
        DialogCommon dialog = new DialogCommon(Order.this);
        dialog.setMessage(s).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                ManageModule.getInstance().updatePersonOrder(new ResultHandler(CANCEL), orderId, status);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 评价订单
     *
     * @param prodId
     * @param orderId
     */
    public void evaOrder(String prodId, String orderId) {
        // Starts Evaluate without a result code, so returning from it does not refresh the list.
        Intent intent = new Intent(Order.this, Evaluate.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("id", prodId);
        startActivity(intent);
    }

    /**
     * 申请订单退款
     * @param orderId
     * @param pos
     */
    public void applyOrder(String orderId, int pos) {
        // Stores the row position, then on confirm sends doOverdueRefund tagged REFUND. Success
        // reloads the whole list instead of using cancelItem.
        cancelItem = pos;
        DialogCommon dialog = new DialogCommon(Order.this);
        dialog.setMessage("您确定要申请退款吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                ManageModule.getInstance().doOverdueRefund(new ResultHandler(REFUND), orderId);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 刪除订单
     *
     * @param orderId
     * @param pos
     */
    public void cancelOrder(String orderId, int pos) {
        // This two-argument overload deletes rather than cancels: it routes to the one-argument
        // cancelDialog, which calls delOrder under REMOVE.
        cancelItem = pos;
        cancelDialog(orderId);
    }

    /**
     * Success for this request removes the row at cancelItem locally, with no reload.
     */
    private void cancelDialog(final String orderId) {
        DialogCommon dialog = new DialogCommon(Order.this);
        dialog.setMessage("您确定要删除订单吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                ManageModule.getInstance().delOrder(new ResultHandler(REMOVE), orderId);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Forwards the tracking number, carrier code and time to Logistics under the extra keys it
     * reads.
     */
    public void checkExpress(String number, String comCode, String time) {
        startActivity(new Intent(Order.this, Logistics.class)
        .putExtra("expressNumber",number)
        .putExtra("expressId",comCode)
        .putExtra("time",time));
    }


/**********************************************umShare start*************************************************************/
    private void initShares() {
        // Registers WeChat credentials with Umeng's PlatformConfig only when an app id is
        // configured.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
        }
    }

    /**
     * Builds a web share from mLink, mContent and mTitle with a thumbnail loaded from imgUrl,
     * sends it to WeChat and reports through shareListener.
     */
    private void ShareWeb(String imgUrl) {
        UMImage thumb = new UMImage(Order.this, imgUrl);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(thumb);
        web.setDescription(mContent);
        web.setTitle(mTitle);
        new ShareAction(Order.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
    }

    /**
     * Only a successful share shows a message; start, error and cancel are ignored.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            T.showShort(Order.this, "邀请成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

/**********************************************umShare end*************************************************************/
    private void refreshViewSetting() {
        // Runs on every ORDER_LIST success, creating a new layout manager and setting the refresh,
        // load-more and scroll listeners again on the same views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Order.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //这里是滚到了最底部，我们从服务器拉数据回来
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checked only once scrolling has stopped, so load-more starts after the user
                    // settles at the bottom, not during a fling.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) { // 1 for down
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Layout callbacks delegate to onLoad and onFresh, which hold the paging logic.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Clears any active refresh or load-more spinner when the screen pauses, so it is not left
     * spinning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
