/*
 * Shows the current shop's leaflet list in a refreshable, pageable RecyclerView, with entry points
 * to scan, publish, edit, delete and cancel a permission. Each list request goes through
 * BusinessModule with a ResultHandler tagged by a request code, and successHandle or failedHandle
 * dispatches on that code. A first-page response builds a new adapter and only then attaches the
 * refresh and load-more listeners, so paging gestures depend on one successful first load. pageNum
 * is shared by refresh, load-more and the failure rollback, and delPositon with delAdapter carry a
 * confirmed delete until its response arrives.
 */
package com.zaldetro.module.business.leaflet.list;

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
import android.widget.TextView;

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
import com.zaldetro.module.business.common.adapter.HideTreasureAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.release.SendAgainAction;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentLeaflet extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {


    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * pageNum is the 1-based page last requested; pageCount is the page size sent with every list
     * request (10).
     */
    int pageNum, pageCount;
    private RecyclerView recyclerView;
    private HideTreasureAdapter adapter;
    private List<HideGiftListBean> productsBeanList;
    /**
     * Set in getLayoutId so other classes can reach the live fragment; onDestroy clears it only if
     * it still points at this instance.
     */
    public static FragmentLeaflet instanse = null;
    private ImageView iv_scan;
    private Button iv_hide_treasure;
    private RelativeLayout rl_data;
    /**
     * Reset to 0 each time a first-page list response arrives.
     */
    public static int ifLogin = 0;
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    public static final int TOB_AGO = 2;
    private static final int ADD_LETTER_POWER = 3;

    private List<HideGiftListBean> list;
    private LinearLayout ll_order_null;

    public static final int HC_PRODUCT_SHARE = 5;
    public static final int DELETE = 6;
    private TextView tv_recharge;
    /**
     * Position remembered when a delete is confirmed, until the DELETE response arrives. Only one
     * pending delete is tracked: a second confirmed delete before the first returns overwrites it.
     */
    private int delPositon;
    /**
     * Adapter that was current when the delete was confirmed, compared by identity in the DELETE
     * response.
     */
    private HideTreasureAdapter delAdapter;
    private UserInfoBean userInforBeanList;

    public FragmentLeaflet() {
        pageNum = 1;
        pageCount = 10;
        productsBeanList = new ArrayList<>();
        list = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        instanse = this;
        return R.layout.hide_treasure_list;
    }

    @Override
    protected void initView(View rootView) {

        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scan opens straight away only when camera and write-storage are both already
                // granted; otherwise both are requested together and the answer lands in
                // onRequestPermissionsResult.
                int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), Scan.class));
                } else {
                    //请求相机和存储权限,200是标识码
                    requestPermissions( new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            NEED_CAMERA);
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

        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
        tv_recharge = (TextView) rootView.findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCommon(getActivity()).setMessage("您确定要取消权限吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        // On success the ADD_LETTER_POWER case shows a toast and finishes the host
                        // activity.
                        BusinessModule.getInstance().addLetterPower(new ResultHandler(ADD_LETTER_POWER), "0");//传递0是取消权限
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {

        pageNum = 1;

        // A first-page request; its response creates the adapter that load-more and delete rely
        // on.
        BusinessModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount);

    }


    /**
     * Pull-to-refresh: resets to page 1 and reuses GET_LIST, so the response rebuilds the adapter
     * rather than appending.
     */
    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().listByShopId(new ResultHandler(GET_LIST), pageNum, pageCount);

    }

    private void onLoad() {
        // The page number is advanced before the request; failedHandle undoes it for
        // GET_LIST_MORE, so a failed page 2 drops pageNum back to 1 and the next load-more asks
        // for page 2 again.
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
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;

                // The fee arrives as a string and is parsed. With fee "2.5" and balance 1.0 the
                // recharge prompt appears; with balance 3.0 the fee confirmation appears; with fee
                // "0" Scan opens directly.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {
                    // A balance below the fee leads to the recharge prompt. Any other balance
                    // goes to the fee confirmation, and Scan opens only after "同意".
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
            case GET_LIST:
                ifLogin = 0;
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The shared list is emptied and refilled from the response before a fresh adapter
                // wraps it, so a refresh replaces the earlier pages instead of stacking on them.
                list.clear();
                productsBeanList = (List<HideGiftListBean>) obj;

                list.addAll(productsBeanList);
                adapter = new HideTreasureAdapter(list, getActivity());

                // Listeners are attached here, after the adapter exists, so a load-more can never
                // reach addData with a null adapter.
                refreshViewSetting();
                setViewNull();

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HideGiftListBean> listBeanMore = (ArrayList<HideGiftListBean>) obj;
                // Appends to the adapter created by the last GET_LIST response.
                adapter.addData(listBeanMore);
                break;

            case ADD_LETTER_POWER:
                T.showLong(getActivity(), "取消成功");
                getActivity().finish();
                break;
            case DELETE:
                // A refresh that finished after the delete was confirmed replaces adapter, so the
                // remembered position may point at a different row; in that case the first page is
                // reloaded instead of removing by index.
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
     * 刚打开的时候加载
     *
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down (direction 1), the layout is
        // put into load-more state, so reaching the bottom starts paging as well as the pull
        // gesture does.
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
    public void onPause() {
        super.onPause();

        // Any running refresh or load-more indicator is cleared on pause; the request itself is
        // not cancelled and its handler still runs.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void edit(HideGiftListBean bean, int position) {
        Intent intent = new Intent(getActivity(), SendAgainAction.class);
        Bundle bundle = new Bundle();
        // The whole item is passed as a Serializable extra under "bean" for SendAgainAction to
        // read.
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void delete(final String orderId, int position) {
        deleteDialog(orderId, position);
    }

    private void deleteDialog(final String orderId, final int position) {
        new DialogCommon(getActivity()).setMessage("确定删除？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                // The position and adapter are recorded only on confirmation, just before the
                // request, so cancelling leaves any earlier pending delete untouched.
                delPositon = position;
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
        super.failedHandle(obj, netNum);
        // For codes other than GET_LIST and GET_LIST_MORE only the progress dialog is dismissed; a
        // failed delete leaves the row in place.
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                pageNum--;
                swipeToLoadLayout.setLoadingMore(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instanse == this) {
            instanse = null;
        }
    }

    private void setViewNull() {
        // A non-empty adapter shows rl_data and hides the empty-state view; zero items does the
        // reverse.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }

    private void showNullViews(boolean flag) {
        rl_data.setVisibility(flag ? View.VISIBLE : View.GONE);
        ll_order_null.setVisibility(!flag ? View.VISIBLE : View.GONE);

    }


    /**
     * Request code shared by requestPermissions in initView and the switch below.
     */
    private final int NEED_CAMERA = 200;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results, camera and write-storage, must be granted. An empty result array,
                // as when the request is interrupted, shows the toast.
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
     * Builds the fragment with the boolean stored under "comeFromAccoutActivity" in its arguments.
     */
    public static FragmentLeaflet newInstance(boolean comeFromAccoutActivity) {
        FragmentLeaflet homeFragment = new FragmentLeaflet();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

}
