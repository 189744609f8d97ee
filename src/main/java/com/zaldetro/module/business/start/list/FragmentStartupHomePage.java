/*
 * Shows a paged list of entries fetched from BusinessModule with the "key" string from the
 * fragment arguments, and supports pull-to-refresh, load-more, a scan entry behind a camera and
 * storage permission check, and edit and delete actions on entries. initData and onFresh request
 * page 1 under GET_LIST, and onLoad requests the next page under GET_LIST_MORE. Each response
 * comes back through ResultHandler to successHandle or failedHandle, which switch on the same
 * request code. A successful GET_LIST rebuilds the adapter and attaches the refresh and load-more
 * listeners, so swipe gestures reach onRefresh and onLoadMore only after the first list has
 * loaded. The page counter, the adapter and the pending delete state are shared across these
 * callbacks.
 */
package com.zaldetro.module.business.start.list;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.common.adapter.AdertisementListAdapter;
import com.zaldetro.module.business.common.bean.AdertisementBean;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.release.SendAgainAction;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh and load-more listener. refreshViewSetting registers it with the swipe
 * layout after each successful first-page load.
 */
public class FragmentStartupHomePage extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public static FragmentStartupHomePage instanse;
    /**
     * Reset to 0 on every successful GET_LIST; nothing else in this class reads it.
     */
    public static int ifLogin = 0;
    private AdertisementListAdapter adapter;
    /**
     * Position to remove when a DELETE response succeeds, copied from pendingDelPosition when the
     * delete is confirmed.
     */
    private int delPositon;
    /**
     * Adapter that was current when the delete was confirmed; the DELETE case compares it with the
     * current adapter to tell whether the list was rebuilt since then.
     */
    private AdertisementListAdapter delAdapter;
    /**
     * Position handed to delete(), held until the dialog is confirmed or dropped.
     */
    private int pendingDelPosition;
    private Button iv_hide_treasure;
    private ImageView iv_scan;
    private LinearLayout ll_order_null;
    /**
     * Request code that onRequestPermissionsResult matches to reopen Scan after the user answers.
     */
    private final int NEED_CAMERA = 200;
    private RelativeLayout rl_data;
    /*下拉刷新的相关的最新UI*/
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /*下拉刷新的相关的最新UI*/

    //下拉刷新的
    private static final int GET_LIST = 0;
    /**
     * Request codes passed to ResultHandler and switched on in successHandle and failedHandle; the
     * public ones can also be used from outside this class.
     */
    private static final int GET_LIST_MORE = 1;
    public static final int TOB_AGO = 2;
    public static final int HC_PRODUCT_SHARE = 5;
    public static final int DELETE = 6;

    /**
     * 1-based page index sent with each request, with pageCount as the page size. For example, two
     * load-mores after a refresh leave pageNum at 3, and a failed third load puts it back to 2.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Holds the raw result of the last GET_LIST; list is the copy given to the adapter.
     */
    private List<AdertisementBean> productsBeanList = new ArrayList<>();

    private List<AdertisementBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // The static instanse is reassigned whenever the layout is requested, so it refers to the
        // most recently created fragment until that one is destroyed.
        instanse = this;
        return R.layout.hide_treasure_list;
    }

    @Override
    protected void initView(View rootView) {
        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must already be granted to open Scan directly; if either is
                // missing, both are requested together.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager
                        .PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
            }
        });
        iv_hide_treasure = (Button) rootView.findViewById(R.id.iv_hide_treasure);
        iv_hide_treasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SendCircleMessage.class));
            }
        });
        rl_data = (RelativeLayout) rootView.findViewById(R.id.rl_data);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // Declares that content changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself on item changes.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);

    }

    @Override
    public void initData() {
        pageNum = 1;
        BusinessModule.getInstance().getStartOrWindowList(new ResultHandler(GET_LIST), pageNum, pageCount,
                getArguments().getString("key"));
    }

    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getStartOrWindowList(new ResultHandler(GET_LIST), pageNum, pageCount,
                getArguments().getString("key"));
    }

    private void onLoad() {
        // The counter moves forward before the request is sent, so failedHandle must step it back
        // if the page fails to load.
        pageNum++;
        BusinessModule.getInstance().getStartOrWindowList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,
                getArguments().getString("key"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST: {
                ifLogin = 0;
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Clearing and refilling the list, then building a new adapter, means every
                // refresh replaces the adapter object; the DELETE case depends on this identity
                // change.
                list.clear();
                productsBeanList = (List<AdertisementBean>) obj;
                list.addAll(productsBeanList);
                adapter = new AdertisementListAdapter(list, getActivity());
                // Called on every refresh, so the layout manager, adapter and listeners are set
                // again each time rather than once in initView.
                refreshViewSetting();
                // Switches between the list and the empty view based on the new adapter's item
                // count.
                setViewNull();
                break;
            }
            case GET_LIST_MORE: {
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<AdertisementBean> listBeanMore = (ArrayList<AdertisementBean>) obj;
                // Appends the next page through the current adapter; it relies on a GET_LIST
                // having created the adapter first.
                adapter.addData(listBeanMore);
                break;
            }
            case TOB_AGO: {
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // Example: a fee of "5" with balance 3 shows the recharge dialog, balance 5 shows
                // the fee confirmation, and a fee of "0" opens Scan at once. A non-numeric fee
                // string makes parseDouble throw, which leaves successHandle.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {//判断该店是否收取费用
                    // A balance below the fee leads to the recharge prompt; any other balance
                    // goes to the fee confirmation.
                    if (shopRobAgoBean.getBalance_dh() < Double.parseDouble(shopRobAgoBean.getFee_dh())) {
                        DialogCommon dialogCommen = new DialogCommon(getActivity());
                        dialogCommen.setMessage("亲~您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialogCommen) {
                                startActivity(new Intent(getActivity(), Recharge.class));
                                dialogCommen.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommen) {//我再想想
                                dialogCommen.dismiss();
                            }
                        })
                                .show();
                    } else {
                        DialogCommon dialogCommen = new DialogCommon(getActivity());
                        dialogCommen.setMessage("将扣除服务费：" + shopRobAgoBean.getFee_dh() + "元")
                                .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        startActivity(new Intent(getActivity(), Scan.class));
                                        dialogCommen.dismiss();

                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                }).show();
                    }
                } else {//该店不收取费用,所以直接进入
                    Intent intent = new Intent(getActivity(), Scan.class);
                    startActivity(intent);
                }
                break;
            }
            case DELETE:
                // delPositon is the position recorded by the most recent confirmed delete. Only
                // one pending delete is tracked, so a second delete confirmed before the first
                // response arrives overwrites it.
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // setOnScrollListener replaces any earlier listener, so re-running this on each refresh
        // does not stack listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Direction 1 checks downward scrolling; when the list is idle and cannot scroll
                // further down, the last item is in view and the load-more state is switched on.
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
        if (instanse == this) {
            instanse = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinning indicators when the fragment leaves the screen; a response arriving
        // later resets them again in its own case.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * position is not used; only the bean is passed to SendAgainAction as a Serializable extra
     * under "bean".
     */
    public void edit(HideGiftListBean bean, int position) {
        Intent intent = new Intent(getActivity(), SendAgainAction.class);
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void delete(String orderId, int position) {
        // The position is kept while the dialog is open; it is recorded and the delete request is
        // sent only when 确定 is pressed.
        pendingDelPosition = position;
        deleteDialog(orderId);
    }

    /**
     * orderId is final so the anonymous click handler can send it once the user confirms.
     */
    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定删除？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                // Position and adapter are recorded together at confirmation, so the DELETE
                // response can tell if they still match the list on screen.
                delPositon = pendingDelPosition;
                delAdapter = adapter;
                BusinessModule.getInstance().deleteStartOrWindow(new ResultHandler(DELETE), orderId);
                dialogCommen.dismiss();

            }

            @Override
            public void cancelClick(DialogCommon dialogCommen) {
                dialogCommen.dismiss();
            }
        }).show();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The progress dialog is dismissed for every failed request, not only list loads.
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
            // Undoes the increment from onLoad so the next load-more asks for the same page again.
            pageNum--;
        }
    }

    /**
     * 设置页面中空的显示
     */
    private void setViewNull() {
        // A count above 0 passes true, which shows the data area and hides the empty view; 0 does
        // the reverse.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    private void showNullViews(boolean flag) {
        rl_data.setVisibility((flag ? View.VISIBLE : View.GONE));
        ll_order_null.setVisibility((flag ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Scan opens only when both grant results are granted; a short result array
                // counts as refused.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }

    /**
     * Stores only the comeFromAccoutActivity flag in the arguments; the "key" string that the list
     * requests read is put there by other code.
     */
    public static FragmentStartupHomePage newInstance(boolean comeFromAccoutActivity) {
        FragmentStartupHomePage homeFragment = new FragmentStartupHomePage();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

}
