/*
 * Shows the shop's items in a paged pull-to-refresh list, with a scan button, a button that opens
 * SendCircleMessage, and per-row delete and edit actions. initData and onFresh request page 1
 * tagged GET_LIST, and onLoadMore requests the next page tagged GET_LIST_MORE. Replies return
 * through successHandle and failedHandle and are dispatched on those tags. A GET_LIST reply builds
 * a new adapter and switches between the list and the empty view, while GET_LIST_MORE appends to
 * the current adapter, so a page-1 load has to succeed first. Deletes go through a confirm dialog,
 * and the DELETE reply removes the recorded row.
 */
package com.zaldetro.module.business.mall;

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
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.common.adapter.SellShopAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentMall extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Public request codes that tag network replies for successHandle; TOB_AGO and DELETE have
     * cases in its switch.
     */
    public static final int TOB_AGO = 2;
    public static final int HC_PRODUCT_SHARE = 5;
    public static final int DELETE = 6;
    /**
     * GET_LIST replaces the whole list with page 1, and GET_LIST_MORE appends the next page to the
     * current adapter.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * Assigned in getLayoutId, so it holds the last FragmentMall whose layout was requested, until
     * that one is destroyed.
     */
    public static FragmentMall instanse;
    /**
     * Static, so it is shared by every instance, and each successful GET_LIST reply resets it to
     * 0.
     */
    public static int ifLogin = 0;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private SellShopAdapter adapter;
    private ImageView iv_scan;
    private Button iv_hide_treasure;
    private RelativeLayout rl_data;
    private LinearLayout ll_order_null;
    /**
     * Permission request code, matched again in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * pageNum is the 1-based page last requested, and pageCount is the page size sent with every
     * list request. Example: after the first load pageNum is 1 and a load-more sends 2; if that
     * request fails, failedHandle sets it back to 1, so the next load-more asks for page 2 again.
     */
    int pageNum = 1, pageCount = 10;
    /**
     * Set when a delete is confirmed and read when the DELETE response arrives. Only one pending
     * position is kept, so a second confirmed delete before the first reply overwrites it.
     */
    private int delPositon;
    /**
     * The adapter that was showing when a delete was confirmed. The DELETE reply compares it with
     * adapter, because a GET_LIST in between replaces adapter and the recorded position would then
     * point into a different list.
     */
    private SellShopAdapter delAdapter;
    /**
     * Position passed to delete, held while the confirm dialog is open and copied into delPositon
     * only on confirm.
     */
    private int pendingDelPosition;
    /**
     * productsBeanList keeps the latest page-1 reply, and list is the backing list handed to each
     * new adapter. list is cleared and refilled on every GET_LIST.
     */
    private List<HideGiftListBean> productsBeanList = new ArrayList<>();
    private List<HideGiftListBean> list = new ArrayList<>();


    /**
     * Stores the flag in the arguments under "comeFromAccoutActivity"; the methods of this class
     * do not read it back.
     */
    public static FragmentMall newInstance(boolean comeFromAccoutActivity) {
        FragmentMall homeFragment = new FragmentMall();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public int getLayoutId() {
        instanse = this;
        return R.layout.hide_treasure_list;
    }

    @Override
    protected void initView(View rootView) {

        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        // The scanner needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing, both are
        // requested and Scan is opened from onRequestPermissionsResult instead of here.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            NEED_CAMERA);
                } else {
                    startActivity(new Intent(getActivity(), Scan.class));
                }
            }
        });
        iv_hide_treasure = (Button) rootView.findViewById(R.id.iv_hide_treasure);
        iv_hide_treasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SendCircleMessage.class));
            }
        });
        rl_data = (RelativeLayout) rootView.findViewById(R.id.rl_data);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
        // Always starts from page 1, so a second initData also resets paging.
        pageNum = 1;
        BusinessModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * Shared by pull-to-refresh and the DELETE fallback. It resets paging to page 1 and replaces
     * the whole list.
     */
    public void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // Incremented before the request so the next page is sent; failedHandle undoes this if the
        // request fails.
        pageNum++;
        BusinessModule.getInstance().listByShopId(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                ifLogin = 0;
                ProgressDialogUtil.dismiss(FragmentMall.this);
                swipeToLoadLayout.setRefreshing(false);
                // The reply is cast to a List of HideGiftListBean and copied into list, so list
                // and productsBeanList are separate lists.
                list.clear();
                productsBeanList = (List<HideGiftListBean>) obj;
                list.addAll(productsBeanList);
                // A new adapter is made on every page-1 reply and attached in refreshViewSetting,
                // so any delete confirmed against the old adapter falls back to onFresh.
                adapter = new SellShopAdapter(list, getActivity());
                refreshViewSetting();
                setViewNull();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends through the existing adapter, which a GET_LIST reply must already have
                // created. The empty view is not re-evaluated here.
                ArrayList<HideGiftListBean> listBeanMore = (ArrayList<HideGiftListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // The fee arrives as a string and is parsed on each use. Example: fee "0" opens
                // Scan at once; fee "2.5" with balance 1.0 shows the recharge prompt; with balance
                // 3.0 it asks to deduct 2.5元 before opening Scan.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {

                    // A balance below the fee leads to the recharge prompt. Any other balance
                    // shows the fee confirmation.
                    if (shopRobAgoBean.getBalance_dh() < Double.parseDouble(shopRobAgoBean.getFee_dh())) {
                        new DialogCommon(getActivity()).setMessage("亲~您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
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

                    } else {
                        new DialogCommon(getActivity()).setMessage("将扣除服务费：" + shopRobAgoBean.getFee_dh() + "元").setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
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

                } else {
                    startActivity(new Intent(getActivity(), Scan.class));
                }

                break;
            case DELETE:
                // Example: row 3 is confirmed and no refresh follows, so delAdapter equals adapter
                // and row 3 is removed locally. If a refresh replaced the adapter before the
                // reply, the list is reloaded from page 1 instead.
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
        }
    }

    /**
     * Runs after every GET_LIST reply and sets a new layout manager, the adapter and both
     * listeners each time, so the list returns to its top after a refresh.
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
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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
        // Clears the static reference only if it still points at this fragment, so a newer
        // FragmentMall registered in getLayoutId stays reachable.
        if (instanse == this) {
            instanse = null;
        }
    }

    @Override
    public void onPause() {
        // Stops both spinners while paused so neither is still shown when the user comes back.
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * The position is kept while the dialog is open and recorded on confirm, because the row is
     * removed later in successHandle.
     */
    public void delete(String orderId, int position) {
        pendingDelPosition = position;
        deleteDialog(orderId);
    }

    public void edit(HideGiftListBean bean, int position) {
        // Copies the row into a LoveGoodsBean for SellThingsAction. Picture URLs are joined with a
        // trailing comma: pictures a and b give "a,b,", and an empty picture list gives "".
        Intent intent = new Intent(getActivity(), SellThingsAction.class);
        Bundle bundle = new Bundle();
        LoveGoodsBean goods = new LoveGoodsBean();
        goods.setId(bean.getId());
        goods.setTitle(bean.getTitle());
        goods.setContent(bean.getMessage());
        goods.setMainPic(bean.getMainPic());
        String pics = "";
        for (HideGiftListBean.PicListBean pic : bean.getPicList()) {
            pics += pic.getPic() + ",";
        }
        goods.setPics(pics);
        bundle.putSerializable("bean", goods);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void deleteDialog(final String orderId) {
        // On confirm, the pending position and the current adapter are captured before the request
        // is sent, so the DELETE reply can tell whether that position still applies.
        new DialogCommon(getActivity()).setMessage("确定删除？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                delPositon = pendingDelPosition;
                delAdapter = adapter;
                BusinessModule.getInstance().letterDel(new ResultHandler(DELETE), orderId);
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
        // The progress dialog is dismissed for any failed request. Only the two list requests also
        // stop their spinner, and a failed load-more rolls pageNum back so the same page is
        // retried.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(FragmentMall.this);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void setViewNull() {
        // The data layout is shown when the adapter has at least one row, and the empty view is
        // shown when it has none.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    /**
     * true shows the data layout and hides the empty view; false does the reverse.
     */
    private void showNullViews(boolean flag) {
        rl_data.setVisibility(flag ? View.VISIBLE : View.GONE);
        ll_order_null.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only NEED_CAMERA is handled, and other request codes are ignored.
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results, CAMERA and storage, must be granted before opening Scan. A short
                // result array counts as denied.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }

}
