/*
 * Shows the shop's paged order list from BusinessModule.shopOrderList, reloading the first page
 * behind a loading dialog each time the fragment resumes, since initData does nothing here.
 * Requests carry ResultHandler codes that successHandle and failedHandle dispatch on: a first page
 * replaces the list and adapter, a later page is appended, and a successful delete removes a row.
 * Deleting goes through delete, which saves the row position, and then a confirmation dialog that
 * snapshots that position and the current adapter for the DELETE answer. Rows can also open a
 * report screen, a chat, or a phone call behind a confirmation dialog, with a permission request
 * that reopens that dialog after a grant.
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
import com.zaldetro.common.base.BaseFragment;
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

public class FragmentShopOrder extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public static final int GET_LIST = 0;//请求订单集合
    public static final int GET_LIST_MORE = 1;//请求订单集合更多
    public static final int DELETE = 2;//删除列表项请求
    /**
     * On success SHOP_ADD shows a toast and calls initData, whose body is empty in this class.
     */
    public static final int SHOP_ADD=3;
    /**
     * Set in getLayoutId and cleared in onDestroy only while it still points at this fragment.
     */
    public static FragmentShopOrder instance;
    private RelativeLayout rl_title, rl_back;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private LinearLayout ll_order_null;
    private ShopOrderAdapter adapter;
    private List<MyOrderBean> homeMallList = new ArrayList<>();
    /**
     * One-based page index with pageCount orders per page; onLoad raises it before sending and
     * failedHandle lowers it when a load-more fails.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Snapshots taken when the delete is confirmed: the row to remove and the adapter shown at
     * that moment.
     */
    private int delPositon;
    private ShopOrderAdapter delAdapter;
    /**
     * Written by every delete call, even one whose dialog is then cancelled; copied into
     * delPositon only on confirm.
     */
    private int pendingDelPosition;
    public static final int REQUEST_CODE = 0;
    /**
     * Number from the last phone call, kept so a granted permission can retry it.
     */
    private String mobile;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.shop_order;
    }

    @Override
    protected void initView(View rootView) {
        rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        // The title bar in the layout is hidden in this fragment.
        rl_title.setVisibility(View.GONE);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void nullClick() {
        // Reloads the first page when BaseFragment invokes this hook.
        super.nullClick();
        pageNum = 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        pageNum = pageNum + 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one, so returning from the report or chat screen shows fresh
        // orders; the loading dialog is dismissed by the GET_LIST success or by failedHandle.
        ProgressDialogUtil.showLoading(getActivity());
        pageNum = 1;
        BusinessModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(getActivity());
                swipeToLoadLayout.setRefreshing(false);
                // clear empties the old list object before the field is pointed at the new result,
                // around which a new adapter is built.
                homeMallList.clear();
                homeMallList = (List) obj;
                adapter = new ShopOrderAdapter(homeMallList, getActivity());
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Reattaches the new adapter and the refresh, load-more and scroll listeners after
                // every first-page answer.
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<MyOrderBean> listBeanMore = (ArrayList) obj;
                // Appends through the adapter built by the last GET_LIST answer.
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                // Uses the position saved when the delete dialog was confirmed. A cancelled
                // dialog does not change it.
                if (delAdapter == adapter) {
                    // The snapshot matches only if no first-page answer replaced the adapter after
                    // the confirm. Example: confirm row 4, then a refresh lands first and builds a
                    // new adapter; row 4 may now be another order, so the else branch refetches
                    // page one instead.
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
            case SHOP_ADD:
                T.showLong(getActivity(), "举报成功");
                initData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Any failure dismisses the loading dialog and stops both indicators, whichever request
        // failed.
        ProgressDialogUtil.dismiss(getActivity());
        if (netNum == GET_LIST_MORE) {
            // Undo onLoad's increment, so a failed page 3 returns pageNum to 2 and the next
            // load-more asks for page 3 again.
            pageNum = pageNum - 1;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is the idle scroll state, and canScrollVertically with direction 1 is
                // false at the bottom, so stopping on the last row switches the layout into its
                // load-more state.
                if (newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // 滑动items到最底部，执行加载更多方法

                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * 加载更多的方法
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * 刷新方法
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static pointer only if a newer fragment has not replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator when the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Confirms, then opens Report with the order id as an extra; no request is sent from here.
     */
    public void workTogether(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定举报吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        startActivity(new Intent(getActivity(), Report.class).putExtra("orderId", orderId));
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
    }

    public void delete(final String orderId, int position) {
        pendingDelPosition = position;
        deleteDialog(orderId);

    }

    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定要删除订单吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        delPositon = pendingDelPosition;
                        delAdapter = adapter;
                        // Sends only the order id; the row comes off the list only when the DELETE
                        // answer succeeds.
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
        String target = accountId;
        // If the IM kit instance is null, nothing happens.
        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
            startActivity(intent);
        }
    }

    public void phone(String mobile) {
        // Saved before dialing so onRequestPermissionsResult can retry with it.
        this.mobile = mobile;
        callPhone(mobile);
    }

    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        // Null or empty numbers return before any dialog; otherwise the user first confirms the
        // number shown.
        new DialogCommon(getActivity()).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without CALL_PHONE, both rationale branches send the same request,
                            // close the dialog and return early; with it, ACTION_CALL dials right
                            // away.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    // The dialog is closed while the permission prompt shows.
                                    // After a grant, onRequestPermissionsResult calls callPhone
                                    // again, which opens a new dialog.
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    dialogCommen.dismiss();
                                    return;
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    dialogCommen.dismiss();
                                    return;
                                }
                            } else {
                                startActivity(intent);
                            }
                        }
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant calls callPhone with the saved number, which shows the confirmation
                    // dialog again before dialing.
                    callPhone(mobile);
                }
                break;
        }
    }

    /**
     * 获得当前fragment实体的静态方法
     *
     * @return
     */
    public static FragmentShopOrder newInstance(boolean comeFromAccoutActivity) {

        // Stores the flag under comeFromAccoutActivity in the arguments bundle.
        FragmentShopOrder homeFragment = new FragmentShopOrder();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }
}
