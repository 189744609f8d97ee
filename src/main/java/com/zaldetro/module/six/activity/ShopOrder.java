/*
 * Paged order list with pull-to-refresh and load-more. Every onResume, pull-to-refresh and
 * nullClick requests page 1 as GET_LIST, which replaces the list, builds a new adapter and
 * switches between the list and an empty view. Stopping at the bottom of the list starts
 * load-more, which requests pageNum + 1 as GET_LIST_MORE and appends the rows. Public methods take
 * an order id, row position, account or number and handle reporting, deleting, chatting and
 * calling, each behind a confirm dialog except chat. A list version counter lets a late delete
 * reply tell whether its saved row position still matches the list on screen.
 */
package com.zaldetro.module.six.activity;

import android.Manifest.permission;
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
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.six.adapter.ShopOrderAdapter;
import com.zaldetro.module.six.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class ShopOrder extends BaseFragmentActivity implements OnRefreshListener, OnLoadMoreListener {
    private RelativeLayout rl_back;
    private LinearLayout ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced, not merged, by each GET_LIST reply; load-more rows go through adapter.addData
     * instead.
     */
    private List<MyOrderBean> homeMallList = new ArrayList<>();
    private ShopOrderAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy when it still points at this screen.
     */
    public static ShopOrder instance;
    private int delPositon;
    /**
     * Raised each time a GET_LIST reply replaces the list. delete() copies it into delVersion, so
     * a DELETE reply can tell whether delPositon still refers to the same list.
     */
    private int listVersion;
    private int delVersion;
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    public static final int SHOP_ADD = 3;
    /**
     * Permission request code, matched in onRequestPermissionsResult; it lives apart from the
     * netNum tags, so sharing the value 0 with GET_LIST causes no clash.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Page numbers start at 1. A refresh resets the page to 1 and each successful load-more adds 1, with
     * pageCount (10) rows per page.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Kept so onRequestPermissionsResult can reopen the dial dialog for the same number after a
     * grant.
     */
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shop_order);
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
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData() {
    }
    @Override
    protected void nullClick() {
        // Base-class hook; here it reloads page 1 the same way a refresh does.
        super.nullClick();
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);

    }
    /**
     * 刷新
     */
    private void onFresh() {
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // Requests the next page; pageNum is raised only once that page has arrived.
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST_MORE), pageNum + 1, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from Report or a chat reloads page 1
        // and drops any pages added by load-more.
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<MyOrderBean>) obj;
                // A new adapter is built around the response list each time; refreshViewSetting
                // attaches it.
                adapter = new ShopOrderAdapter(homeMallList, this);
                listVersion++;
                // An empty page-1 reply hides the swipe layout and shows ll_order_null instead.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The page is advanced only after a successful reply, so a failed load-more asks
                // for the same page again. For example, with pageNum 2 the request asks for 3, and
                // pageNum becomes 3 only here.
                pageNum = pageNum + 1;
                ArrayList<MyOrderBean> listBeanMore = (ArrayList<MyOrderBean>) obj;
                // The load-more listener is registered only in refreshViewSetting after a GET_LIST
                // reply, so adapter has been built by the time this runs.
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                // Uses the row index saved by delete(), because the handler gets only the netNum.
                // This assumes one delete is pending at a time. A list reloaded since then is
                // fetched again instead.
                if (delVersion == listVersion) {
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
        // netNum is not checked, so any failure clears the loading dialog and both swipe
        // indicators.
        ProgressDialogUtil.dismiss(this);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Called after each full reload, so the layout manager, adapter and listeners are set
        // again each time.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // setOnScrollListener replaces the previous listener rather than adding one, so the
        // repeated calls do not stack listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false at the bottom edge, so stopping
                // there switches the layout into loading-more; this activity is its registered
                // load-more listener.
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
        // Stops any indicator left running when the screen leaves the foreground; onResume then
        // starts a fresh page-1 load.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so a newer ShopOrder created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void workTogether(final String orderId) {
        // After confirmation, opens Report with the order id; cancelling just closes the dialog.
        new DialogCommon(this).setMessage("确定举报吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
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

    public void delete(String orderId, int potion) {
        // Position and version are saved before the dialog opens. For example, deleting row 3
        // while listVersion is 2: if a refresh lands before the reply, listVersion becomes 3 and
        // the reply reloads instead of removing row 3 of the new list.
        delPositon = potion;
        delVersion = listVersion;
        deleteDialog(orderId);
    }

    private void deleteDialog(final String orderId) {
        new DialogCommon(this).setMessage("确定要删除订单吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                // The request is sent only on confirm; if the user cancels, the saved position and
                // version stay but no DELETE reply arrives.
                SixModule.getInstance().delOrder(new ResultHandler(DELETE), orderId);
                dialogCommen.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommen) {
                dialogCommen.dismiss();
            }
        }).show();
    }

    /**
     * 打开与该账号的聊天界面
     *
     * @param accountId 聊天对象账号
     */
    public void message(String accountId) {
        // When the chat kit is null, tapping does nothing and shows no message.
        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(accountId, "YOUR_IM_APP_KEY");
            startActivity(intent);
        }
    }

    /**
     * 拨打电话
     * @param mobile
     */
    public void phone(String mobile) {
        // Saved before the dialog so that a permission grant can redial the same number.
        this.mobile = mobile;
        callPhone(mobile);
    }
    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定",
                        "取消",
                        new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialogCommen) {
                                if (tel != null) {
                                    Intent intent1 = new Intent(
                                            Intent.ACTION_CALL,
                                            Uri.parse("tel:" + tel));
                                    // ACTION_CALL needs CALL_PHONE, so without it the permission
                                    // is requested and the call is not started.
                                    if (ActivityCompat.checkSelfPermission(ShopOrder.this, permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // 没有拨号权限时先申请
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(ShopOrder.this, permission.CALL_PHONE)) {
                                            ActivityCompat.requestPermissions(ShopOrder.this, new String[]{permission.CALL_PHONE}, REQUEST_CODE);
                                        } else {
                                            ActivityCompat.requestPermissions(ShopOrder.this, new String[]{permission.CALL_PHONE}, REQUEST_CODE);
                                        }
                                        // The dialog is closed while the permission prompt is shown.
                                        dialogCommen.dismiss();
                                        return;
                                    }
                                    startActivity(intent1);
                                }
                                dialogCommen.dismiss();
                            }

                            @Override
                            public void cancelClick(
                                    DialogCommon dialogCommen) {
                                dialogCommen.dismiss();
                            }
                        })
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result is read, since one permission is requested; on a grant the
                // dial dialog is shown again for the saved mobile.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }
    }
}
