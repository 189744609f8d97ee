/*
 * Lists the shop's orders in pages of ten from SixModule.shopOrderList, with pull-to-refresh,
 * load-more, and per-order actions to report, delete, chat and phone. The list is reloaded from
 * page 1 on every onResume, on refresh and on the empty-view click. Each full reload builds a new
 * adapter and raises listVersion. Deleting takes two steps: delete() keeps the tapped position,
 * and confirming the dialog copies that position and the current listVersion before calling
 * delOrder. The DELETE response then uses them to check whether the index still matches the shown
 * list.
 */
package com.zaldetro.module.six;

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
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.six.activity.Report;
import com.zaldetro.module.six.adapter.ShopOrderAdapter;
import com.zaldetro.module.six.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentShopOrder extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ShopOrderAdapter adapter;
    public static FragmentShopOrder instance;
    private LinearLayout ll_order_null;
    private RelativeLayout rl_back;
    private RelativeLayout rl_title;

    @Override
    public int getLayoutId() {
        // Points at the most recently created view of this fragment, and is replaced on each
        // layout inflation. onDestroy clears it.
        instance = this;
        return R.layout.shop_order;
    }

    @Override
    protected void initView(View rootView) {
        rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        // The title bar in the shared order layout is hidden in this fragment.
        rl_title.setVisibility(View.GONE);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
    }

    /**
     * Left empty; the list is loaded from onResume instead.
     */
    @Override
    protected void initData() {
    }

    /**
     * Tapping the empty-state view reloads page 1.
     */
    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // Raises the page by one before the request, for example from 1 to 2. The GET_LIST_MORE
        // tag makes the response append.
        pageNum = ++pageNum;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the loading dialog and reloads from page 1 each time the fragment resumes. A
        // GET_LIST success or any failure dismisses the dialog.
        ProgressDialogUtil.showLoading(getActivity());
        pageNum = 1;
        SixModule.getInstance().shopOrderList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private List<MyOrderBean> homeMallList = new ArrayList<>();
    int pageNum = 1;
    int pageCount = 10;
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    public static final int SHOP_ADD = 3;

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(getActivity());
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The old list is emptied before it is replaced by the response list, which the
                // new adapter then wraps.
                homeMallList = (List<MyOrderBean>) obj;
                adapter = new ShopOrderAdapter(homeMallList, getActivity());
                // Counts full reloads so that a delete confirmed against an earlier list can be
                // detected.
                listVersion++;
                // An empty response hides the list and shows the empty-state view; any rows do the
                // reverse.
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
                ArrayList<MyOrderBean> listBeanMore = (ArrayList<MyOrderBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                // Removes the row recorded in delete() after the server confirms. A list reloaded
                // since then is fetched again instead.
                if (delVersion == listVersion) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
            case SHOP_ADD:
                // A report response only shows a success toast.
                T.showLong(getActivity(), "举报成功");
                initData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(getActivity());
        // Only a failed load-more steps the page back, and never below 1; for example, a failed
        // page 2 returns pageNum to 1. Both spinners are cleared whichever request failed.
        if (netNum == GET_LIST_MORE && pageNum > 1) pageNum--;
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
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0;


    /**
     * 举报
     *
     * @param orderId
     */
    public void workTogether(final String orderId) {
        // Confirming only opens the report screen with the order id. This method sends no request
        // itself.
        new DialogCommon(getActivity()).setMessage("确定举报吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                startActivity(new Intent(getActivity(), Report.class).putExtra("orderId", orderId));
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

    /**
     * 删除订单
     */
    private int delPositon;
    /**
     * Position of the last tapped row, kept until the delete dialog is confirmed.
     */
    private int pendingDelPosition;
    /**
     * Raised on each GET_LIST success; delVersion holds its value at the moment a delete is
     * confirmed.
     */
    private int listVersion;
    private int delVersion;

    public void delete(String orderId, int position) {
        // Keep the row index, because the DELETE response does not say which row to remove. It
        // is recorded only when the dialog is confirmed.
        pendingDelPosition = position;
        deleteDialog(orderId);
    }


    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定要删除订单吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                // Copying only on confirm means a cancelled dialog never overwrites the position
                // of a delete already sent.
                delPositon = pendingDelPosition;
                delVersion = listVersion;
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
     * 发起聊天
     */
    public void message(String accountId) {
        // A chat screen opens only when the app's mIMKit has been set. Otherwise the call does
        // nothing.
        String userId = accountId;
        String sellId = "YOUR_IM_APP_KEY";

        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, sellId);
            startActivity(intent);
        }
    }


    /**
     * 拨打电话
     */
    private String mobile;

    /**
     * The number is kept so the permission callback can show the call dialog again once access is
     * granted.
     */
    public void phone(String mobile) {
        this.mobile = mobile;
        callPhone(mobile);
    }


    private void callPhone(final String tel) {
        // A null or empty number returns at once, with no dialog.
        if (tel == null || TextUtils.isEmpty(tel)) return;
        new DialogCommon(getActivity()).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                if (tel != null) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why the CALL_PHONE permission is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Both branches send the same request, so the rationale check does not
                        // change what happens.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            //申请权限

                            FragmentShopOrder.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            //申请权限
                            FragmentShopOrder.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        // The dialog is closed while the permission prompt is shown.
                        dialogCommen.dismiss();
                        return;
                    }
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // On a grant, the confirmation dialog for the stored number is shown again. A
                // denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功
                    callPhone(mobile);
                }
                return;
        }
    }


    /**
     * The boolean is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static FragmentShopOrder newInstance(boolean comeFromAccoutActivity) {
        FragmentShopOrder homeFragment = new FragmentShopOrder();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }


}
