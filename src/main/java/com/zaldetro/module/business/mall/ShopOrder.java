/*
 * Shows the user's shop orders as a paged list with pull-to-refresh and load-more, and lets each
 * order be reported, deleted, messaged or called. Every BusinessModule request carries a
 * ResultHandler tagged with one of the request codes, and successHandle and failedHandle switch on
 * that code to update the list, the empty-state view and the swipe layout. pageNum is shared
 * state: every first-page path resets it to 1, load-more raises it and a failed load-more lowers
 * it again. Phone calls pass through a confirmation dialog and a runtime CALL_PHONE check, and the
 * dialog is shown again once the permission is granted.
 */
package com.zaldetro.module.business.mall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragmentActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.activity.Report;
import com.zaldetro.module.business.common.adapter.ShopOrderAdapter;
import com.zaldetro.module.business.common.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class ShopOrder extends BaseFragmentActivity implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rl_back;

    /**
     * Replaced by the list object from each GET_LIST response; load-more pages are handed to the
     * adapter through addData rather than added here.
     */
    private List<MyOrderBean> homeMallList = new ArrayList<>();
    /**
     * Page index sent with each list request, counting from 1; with pageCount 10, a refresh
     * followed by two load-mores sends pageNum 1, 2 and 3.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Request codes given to ResultHandler and passed back as netNum to successHandle and
     * failedHandle.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    public static final int SHOP_ADD = 3;
    private ShopOrderAdapter adapter;
    public static ShopOrder instance;
    /**
     * Row position and adapter captured when a delete starts, so the DELETE response can tell
     * whether the list was rebuilt in the meantime.
     */
    private int delPositon;
    private ShopOrderAdapter delAdapter;
    private LinearLayout ll_order_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order);
        // Set on every onCreate, so it refers to the most recently created screen until that one
        // is destroyed.
        instance = this;
        initView();
        initData();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        // The RecyclerView's own size does not depend on its contents, so adapter changes do not
        // force a full relayout.
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData() {
    }

    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        // Retry from the base class's empty or error view, asking for the first page again.
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        pageNum++;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen, including coming back from Report, reloads page one behind a
        // loading dialog.
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // A new adapter is built over each first-page result, so the adapter held before
                // the refresh is no longer the one on screen.
                homeMallList = (List<MyOrderBean>) obj;

                adapter = new ShopOrderAdapter(homeMallList, this);
                // An empty result hides the swipe layout and shows the empty-order view instead.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Attaches the adapter and registers the refresh and load-more listeners; this
                // happens only after a first-page success.
                refreshViewSetting();
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // A load-more response must be an ArrayList, or this cast throws.
                ArrayList<MyOrderBean> listBeanMore = (ArrayList<MyOrderBean>) obj;
                adapter.addData(listBeanMore);
                break;

            case DELETE:
                // If a refresh rebuilt the adapter between the confirm and this response, the
                // stored position may point at a different row, so the whole list is reloaded
                // instead. For example, a delete of row 4 followed by a pull-to-refresh lands in
                // the else branch.
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
            case SHOP_ADD:
                T.showLong(this, "举报成功");
                initData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        // Undoes the increment from onLoad: pageNum 2 became 3, the request failed, it returns to
        // 2, and the next load-more asks for page 3 again. The check keeps it from dropping below
        // 1.
        if (netNum == GET_LIST_MORE && pageNum > 1) {
            pageNum--;
        }
        // Stops both spinners, since the failing request may have been either kind.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Start loading more once scrolling stops at the bottom of the list
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false once the list cannot scroll
                // further down, meaning the last row is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        // Clears any spinner still running so the layout does not keep animating while the screen
        // is not in front.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer ShopOrder has replaced the static reference since this one was
        // created.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation and then opens Report with the order id as the extra "orderId".
     */
    public void workTogether(final String orderId) {
        new DialogCommon(this).setMessage("确定举报吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        startActivity(new Intent(ShopOrder.this, Report.class).putExtra("orderId", orderId));
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }

    /**
     * Nothing is sent until the dialog is confirmed; if it is cancelled, the stored position and
     * adapter are overwritten by the next delete.
     */
    public void delete(final String orderId, int position) {
        delPositon = position;
        delAdapter = adapter;
        deleteDialog(orderId);
    }

    private void deleteDialog(final String orderId) {
        new DialogCommon(this).setMessage("确定要删除订单吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        BusinessModule.getInstance().delOrder(new ResultHandler(DELETE), orderId);
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
    }

    public void message(String accountId) {
        // When the chat kit is not set up, nothing happens.
        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(accountId, "YOUR_APP_KEY");
            startActivity(intent);
        }
    }

    private String mobile;
    /**
     * Identifies the CALL_PHONE request when its result comes back to onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0;

    public void phone(String mobile) {
        // Stored so that onRequestPermissionsResult can show the call dialog again for the same
        // number.
        this.mobile = mobile;
        callPhone(mobile);


    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {

                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // Without the permission, it is requested and the method returns,
                                // leaving this dialog open and starting no call.
                                if (ActivityCompat.checkSelfPermission(ShopOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ShopOrder.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(ShopOrder.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(ShopOrder.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    return;
                                }
                                // Ends the confirmation dialog only after a call is started.
                                startActivity(intent);
                            }
                            dialogCommen.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // grantResults is empty if the request was interrupted; only one permission was
                // asked for, so the first entry is its result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }
}
