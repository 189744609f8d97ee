/*
 * Shows a paged list fetched from SixModule.listByShopId with type "2", and lets the user refresh,
 * load more, scan, publish, edit and delete entries. Each request gets a ResultHandler with a
 * request code, and successHandle and failedHandle branch on that code. A GET_LIST result replaces
 * the data and builds a new adapter, while load-more and delete results work on the adapter that a
 * GET_LIST result created. pageNum is shared between these paths: refresh resets it, load-more
 * raises it, and a failed load-more lowers it again.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.HideTreasureAdapter;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.release.SendAgainAction;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;

import java.util.ArrayList;
import java.util.List;

public class HideTreasure extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener {

    /**
     * Request code for the first page, whose result replaces the whole list and adapter.
     */
    private static final int GET_LIST = 0;

    /**
     * Request code for a further page, whose result is appended to the current adapter.
     */
    private static final int GET_LIST_MORE = 1;
    /**
     * TOB_AGO and DELETE are both handled in successHandle; the TOB_AGO result carries a
     * ShopRobAgoBean with fee and balance.
     */
    public static final int TOB_AGO = 2;
    public static final int HC_PRODUCT_SHARE = 5;
    public static final int DELETE = 6;

    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;

    private ImageView iv_scan;
    private Button iv_hide_treasure;

    private HideTreasureAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_order_null;//无数据
    private RelativeLayout rl_data;

    /**
     * pageNum is one-based and pageCount is the page size, so after two successful load-mores
     * pageNum is 3 and the third page of 10 is asked for.
     */
    int pageNum = 1;
    int pageCount = 10;

    /**
     * productsBeanList keeps the last first-page result, and list is the list handed to the
     * adapter, cleared and refilled on every GET_LIST result.
     */
    private List<HideGiftListBean> productsBeanList = new ArrayList<>();
    private List<HideGiftListBean> list = new ArrayList<>();
    /**
     * Both fields are set by delete() before the confirmation dialog and read when the DELETE
     * result arrives.
     */
    private int delPositon;
    private HideTreasureAdapter delAdapter;
    public static HideTreasure instanse;
    /**
     * Reset to 0 by every successful first-page load.
     */
    public static int ifLogin = 0;

    @Override
    public int getLayoutId() {
        // This static field points at the latest instance whose layout was requested, until it
        // is destroyed.
        instanse = this;
        return R.layout.hide_treasure_list;
    }

    @Override
    protected void initView(View rootView) {

        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        // Scan opens at once only when camera and storage are both already granted; otherwise both
        // are requested and onRequestPermissionsResult takes over.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            NEED_CAMERA);
                }
            }
        });

        iv_hide_treasure = (Button) rootView.findViewById(R.id.iv_hide_treasure);
        // Opens the publishing screen.
        iv_hide_treasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SendCircleMessage.class));
            }
        });

        rl_data = (RelativeLayout) rootView.findViewById(R.id.rl_data);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);

    }

    @Override
    protected void initData() {
        // Starts from page 1, so a reloaded fragment never continues from an old page number.
        pageNum = 1;
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount, "2");
    }

    private void onFresh() {
        // Same request as initData, used by pull-to-refresh and after a delete on a replaced list.
        pageNum = 1;
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount, "2");
    }

    private void onLoad() {
        // The page number is raised before the request; failedHandle lowers it again so a retry
        // asks for the same page.
        pageNum++;
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "2");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:

                // This block closes the progress dialog and the refresh spinner, then replaces the
                // data.
                ifLogin = 0;

                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                list.clear();
                productsBeanList = (List<HideGiftListBean>) obj;

                list.addAll(productsBeanList);

                // A new adapter on every reload is what lets the DELETE branch tell whether the
                // list changed since delete() ran.
                adapter = new HideTreasureAdapter(list, getActivity());
                refreshViewSetting();
                setViewNull();
                break;
            case GET_LIST_MORE:
                // Appended pages never switch the empty view, since they can only add rows.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HideGiftListBean> listBeanMore = (ArrayList) obj;
                adapter.addData(listBeanMore);
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // The fee arrives as a string and is parsed for each comparison. With fee "1.5"
                // and balance 1.0 the recharge prompt appears; with balance 2.0 the user is asked
                // to accept 1.5; with fee "0" Scan opens at once.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {
                    // A balance below the fee leads to the recharge prompt. Any other balance
                    // goes on to the fee confirmation, and Scan opens only if the user agrees.
                    if (shopRobAgoBean.getBalance_dh() < Double.parseDouble(shopRobAgoBean.getFee_dh())) {
                        //余额不足
                        new DialogCommon(getActivity()).setMessage("亲~您的账户余额不足").
                                setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        startActivity(new Intent(getActivity(), Recharge.class));
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                }).show();
                        //扣费并且跳转到扫描界面
                    } else {
                        new DialogCommon(getActivity())
                                .setMessage("将扣除服务费：" + shopRobAgoBean.getFee_dh() + "元")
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
                    //直接跳转到扫描界面
                } else {
                    // No fee to charge, so no dialog is shown.
                    startActivity(new Intent(getActivity(), Scan.class));
                }

                break;

            case DELETE:
                // The whole list is redrawn after the removal, so later rows shift up. A list
                // reloaded since delete() is fetched again instead.
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                setViewNull();
                break;
        }
    }

    /**
     * Called after every first-page load, so the layout manager, adapter and listeners are set
     * again each time.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1), the
                // layout is put into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner still running so it is not left showing when the fragment returns.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        // The static field is cleared only if it still points here, so a newer instance keeps its
        // reference.
        if (instanse == this) {
            instanse = null;
        }
        super.onDestroy();
    }

    /**
     * 点击编辑事件用于跳转详情页面
     *
     * @param bean 列表子条目数据
     */
    public void edit(HideGiftListBean bean, int position) {
        // The clicked entry goes to SendAgainAction as a Serializable extra under the key "bean".
        Intent intent = new Intent(getActivity(),
                SendAgainAction.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 点击删除事件
     *
     * @param orderId 订单ID
     */
    public void delete(String orderId, int position) {
        // The row and the adapter are recorded now, because the server result comes back only
        // after the dialog and the request.
        delPositon = position;
        delAdapter = adapter;
        deleteDialog(orderId);
    }

    /**
     * 删除列表子条目数据
     *
     * @param orderId 订单ID
     */
    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定删除？").
                setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        //删除
                        SixModule.getInstance().letterDel(new ResultHandler(DELETE), orderId);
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
        // The progress dialog is dismissed for every failed request; only the spinner that belongs
        // to the failed code is stopped.
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
            // Example: a failed request for page 3 sets pageNum back to 2, so the next load-more
            // asks for page 3 again.
            pageNum--;
        }
    }

    private void setViewNull() {
        // Any row shows the data area, and zero rows show the empty view.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    /**
     * 切换数据视图与空视图
     *
     * @param flag 是否有数据
     */
    private void showNullViews(boolean flag) {
        // true shows the data area and hides the empty view; false does the reverse, so exactly
        // one of them is visible.
        rl_data.setVisibility(flag ? View.VISIBLE : View.GONE);
        ll_order_null.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results, camera and storage, must be granted before Scan is opened.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    // Also reached when the result arrays are empty, such as a cancelled request.
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }

    /**
     * The flag is stored in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static HideTreasure newInstance(boolean comeFromAccoutActivity) {
        HideTreasure homeFragment = new HideTreasure();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }
}
