/*
 * Shows a paged, pull-to-refresh list of the shop's items, ten per page, fetched through
 * SixModule.listByShopId, and lets the user scan, publish, edit or delete items. Each request
 * carries a ResultHandler tagged with a request code, and the response comes back through
 * successHandle or failedHandle. Those methods switch on the code to replace the list (GET_LIST),
 * append a page (GET_LIST_MORE), act on a fee check (TOB_AGO) or drop a deleted row (DELETE).
 * pageNum is shared state: refresh resets it to 1, each load-more raises it first, and a failed
 * load-more steps it back.
 */
package com.zaldetro.module.six;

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
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.mall.SellThingsAction;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;
import com.zaldetro.module.business.common.adapter.SellShopAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentSellShop extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private SellShopAdapter adapter;
    private Button iv_hide_treasure;
    private LinearLayout ll_order_null;
    /**
     * Set in getLayoutId and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older fragment does not wipe a newer one's reference.
     */
    public static FragmentSellShop instanse;
    private RelativeLayout rl_data;

    /**
     * Reset to 0 each time a full list arrives.
     */
    public static int ifLogin = 0;
    /**
     * Captured together by delete(). On the DELETE response, delAdapter is compared with the
     * current adapter to tell whether delPositon still indexes the same list.
     */
    private int delPositon;
    private SellShopAdapter delAdapter;

    /**
     * Request codes are matched against netNum in successHandle, so each must differ from GET_LIST
     * (0), GET_LIST_MORE (1) and DELETE (6).
     */
    public static final int TOB_AGO = 2;
    public static final int HC_PRODUCT_SHARE = 5;

    @Override
    public int getLayoutId() {
        instanse = this;
        return R.layout.hide_treasure_list;
    }

    private ImageView iv_scan;
    /**
     * Matched in onRequestPermissionsResult to pick up the answer to the prompt raised by the scan
     * button.
     */
    private final int NEED_CAMERA = 200;

    @Override
    protected void initView(View rootView) {
        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only when both camera and storage are granted. If either one
                // is missing, both are requested together.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //具有权限
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    //不具有获取权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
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
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not force a relayout of the list view itself.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
        pageNum = 1;
        // Loads page 1 with the same arguments as onFresh.
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount, "3");
    }

    private List<HideGiftListBean> productsBeanList = new ArrayList<>();
    private List<HideGiftListBean> list = new ArrayList<>();
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;

    int pageNum = 1;
    int pageCount = 10;

    public void onFresh() {
        pageNum = 1;
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount, "3");
    }

    private void onLoad() {
        // Raises the page by one before the request, for example from 1 to 2. The GET_LIST_MORE
        // tag makes the response append rather than replace.
        pageNum = ++pageNum;
        SixModule.getInstance().listByShopId(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "3");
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
                // A full reload copies the response into list and wraps it in a new adapter each
                // time. That new object is what lets a pending delete detect that the list it
                // indexed is gone.
                ifLogin = 0;
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                list.clear();
                productsBeanList = (List<HideGiftListBean>) obj;
                list.addAll(productsBeanList);
                adapter = new SellShopAdapter(list, getActivity());
                refreshViewSetting();
                setViewNull();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The page is cast to ArrayList, not just List, before it is appended to the
                // existing adapter.
                ArrayList<HideGiftListBean> listBeanMore = (ArrayList<HideGiftListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // fee_dh arrives as a string and is parsed as a double. A fee of 0 or less skips
                // both dialogs and opens the scanner directly. For example, a fee of "2.5" with a
                // balance of 1.0 shows the recharge prompt, while a balance of 3.0 shows the fee
                // confirmation.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {
                    // A balance below the fee leads to the recharge prompt; any other balance
                    // goes on to the fee confirmation.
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
                        // Agreeing only opens the scanner. No charge is made in this fragment.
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
                // Removes the row recorded in delete() once the server confirms the deletion. A
                // list reloaded since then is fetched again instead.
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
     * Runs after every full reload, because each reload creates a new adapter. It rebinds the
     * layout manager, the adapter and both swipe listeners.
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
                // When scrolling stops and the list cannot move further down, the layout is put
                // into its loading-more state. GET_LIST_MORE responses, failures and onPause clear
                // that state.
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
        // Stops any spinner still running, so it does not keep turning after the fragment leaves
        // the screen.
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instanse == this) {
            instanse = null;
        }
    }

    /**
     * 删除
     */
    public void delete(String orderId, int position) {
        // The position and adapter are recorded before the confirmation dialog, so a tap on a row
        // overwrites any earlier recorded row.
        delPositon = position;
        delAdapter = adapter;
        deleteDialog(orderId);
    }

    /**
     * Hands the item to the edit screen as a Serializable extra under the key "bean".
     */
    public void edit(HideGiftListBean bean, int position) {
        Intent intent = new Intent(getActivity(), SellThingsAction.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public static final int DELETE = 6;

    /**
     * 删除确认
     */
    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定删除？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                {
                    // The row stays in the list until the DELETE response arrives in
                    // successHandle.
                    SixModule.getInstance().letterDel(new ResultHandler(DELETE), orderId);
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
    protected void failedHandle(Object obj, int netNum) {
        // Dismisses the progress dialog on any failure. A failed load-more steps pageNum back, so
        // the next load asks for the same page again; for example, a failed page 3 leaves pageNum
        // at 2.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
            pageNum--;
        }
    }

    private void setViewNull() {
        // With one or more items the list area is shown. With zero items the empty-state layout is
        // shown instead.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    private void showNullViews(boolean flag) {
        // flag true means there is data: rl_data is visible and ll_order_null is hidden, and false
        // swaps them.
        rl_data.setVisibility(flag ? View.VISIBLE : View.GONE);
        ll_order_null.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // grantResults[0] is the result for CAMERA, the first permission requested;
                // grantResults[1] is the result for storage.
                if (grantResults.length > 1 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功，可以拍照
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    //申请失败
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                return;
        }
    }

    /**
     * The boolean is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static FragmentSellShop newInstance(boolean comeFromAccoutActivity) {
        FragmentSellShop homeFragment = new FragmentSellShop();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }
}
