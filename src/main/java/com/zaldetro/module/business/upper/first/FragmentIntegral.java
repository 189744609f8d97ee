/*
 * Shows the user's points balance and a paged, pull-to-refresh list of member shop entries. From
 * this screen the user can redeem or delete an entry, call or message a contact, scan, or open the
 * code and top-up screens. Every network request passes a ResultHandler tagged with one request
 * code, and successHandle or failedHandle switch on that code to update the list, the balance or
 * the paging state. pageNum is shared by refresh, load-more and resume: each fresh load resets it
 * to 1, load-more increments it, and a failed load-more rolls it back. Before a redeem or delete
 * request, the row position and the current adapter are recorded so the reply can remove that row
 * in place.
 */
package com.zaldetro.module.business.upper.first;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.activity.ShopOpenLimit;
import com.zaldetro.module.business.common.adapter.ChangeIntegralAdapter;
import com.zaldetro.module.business.common.bean.MemberLineShopBean;
import com.zaldetro.module.business.upper.activity.IntegralCodeShop;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.activity.IntegralScan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentIntegral extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Set in getLayoutId, so it points at whichever instance last built its layout; cleared in
     * onDestroy.
     */
    public static FragmentIntegral instance = null;

    /**
     * Request codes handed to ResultHandler; successHandle and failedHandle tell replies apart by
     * them, so these values and the ones on the next line must all stay distinct.
     */
    public static final int GET_LIST = 0, GET_LIST_MORE = 1, DELETE = 2, SHOP_ADD = 3;
    private static final int CONFIRM_TRADE = 4, USER_INFO = 5;
    /**
     * 申请权限的请求码
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Request code for the camera and storage permission request made by the scan button, handled
     * in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private RecyclerView recyclerView;
    private RelativeLayout rl_back, rl_title;
    private ChangeIntegralAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private List<MemberLineShopBean> homeMallList = new ArrayList<>();
    private TextView tv_integral, tv_recharge, tv_scan,tv_code;//余额，充值，扫一扫
    /**
     * Row index and adapter captured when a redeem or delete is confirmed; the reply removes that
     * row only if delAdapter is still the current adapter, because a GET_LIST reply in between
     * builds a new adapter whose positions may not match.
     */
    private int delPositon;
    private ChangeIntegralAdapter delAdapter;
    /**
     * Kept so onRequestPermissionsResult can show the call dialog again for the same number once
     * CALL_PHONE is granted.
     */
    private String mobile;
    private LinearLayout ll_order_null;
    /**
     * Current page number, starting at 1, and page size sent with every list request.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.change_integral;
    }

    /**
     * @param view 初始化
     */
    @Override
    protected void initView(View view) {
        tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_integral = (TextView) view.findViewById(R.id.tv_integral);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);//扫一扫
        tv_code= (TextView) view.findViewById(R.id.tv_code);//查看兑换码
        tv_code.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Retry from the empty or failed view reloads the first page.
     */
    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        BusinessModule.getInstance().getLoveMemeberLineShopList(new ResultHandler(GET_LIST), pageNum, pageCount, "1");
    }

    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getLoveMemeberLineShopList(new ResultHandler(GET_LIST), pageNum, pageCount, "1");
    }

    /**
     * pageNum is incremented before the request, so the next page is asked for; failedHandle
     * decrements it when GET_LIST_MORE fails, e.g. a failed load of page 3 leaves pageNum at 2.
     */
    private void onLoad() {
        pageNum++;
        BusinessModule.getInstance().getLoveMemeberLineShopList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "1");
    }


    /**
     * Runs on every return to the fragment, so the balance and first page are fetched again each
     * time; the loading dialog shown here is dismissed by the GET_LIST reply or by failedHandle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ProgressDialogUtil.showLoading(getActivity());
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        pageNum = 1;
        BusinessModule.getInstance().getLoveMemeberLineShopList(new ResultHandler(GET_LIST), pageNum, pageCount, "1");
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // netNum is the request code given to the ResultHandler that issued the request.
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(getActivity());
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();

                // The reply list replaces the old one and a new adapter is built, so any
                // delAdapter captured earlier no longer equals adapter.
                homeMallList = (List<MemberLineShopBean>) obj;
                adapter = new ChangeIntegralAdapter(homeMallList, getActivity());
                // An empty first page shows the empty view and hides the list.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);

                }
                // Attaches the new adapter and registers the refresh, load-more and scroll
                // listeners again.
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<MemberLineShopBean> listBeanMore = (ArrayList) obj;
                // Appends to the adapter created by the last GET_LIST reply, so a GET_LIST reply
                // must have arrived first.
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                // Remove the row in place only if the adapter is the one that was current when the
                // user confirmed; otherwise reload page 1 so positions stay consistent.
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                break;
            case SHOP_ADD://举报
                T.showLong(getActivity(), "举报成功");
                initData();
                break;

            case CONFIRM_TRADE:
                if (delAdapter == adapter) {
                    adapter.removeItem(delPositon);
                    adapter.notifyDataSetChanged();
                } else {
                    onFresh();
                }
                // Redeeming changes the balance, so it is fetched again.
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;

            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                // The balance string is parsed as a double and shown with two decimals, e.g.
                // "12.5" shows as 12.50; a non-numeric value throws NumberFormatException out of
                // successHandle.
                tv_integral.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getShopPeachNum())));
                break;
            default:
                break;
        }
    }


    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(getActivity());
        // Undo the increment from onLoad so the next load-more asks for the same page again.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Whatever request failed, both spinners are stopped.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * Called after each GET_LIST reply; a fresh LinearLayoutManager and the new adapter are set
     * every time.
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
                    // canScrollVertically with direction 1 is false once the list is at its bottom
                    // edge, so an idle list at the bottom switches the layout into its load-more
                    // state.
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
        // Stops any running spinner so it is not left showing while the fragment is paused.
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the static reference only if it still points at this instance, since a newer
        // instance may have replaced it in getLayoutId.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Asks for confirmation, then records the position and current adapter and sends confirmTrade;
     * the reply is handled under CONFIRM_TRADE.
     */
    public void workTogether(final String id, final int position) {
        new DialogCommon(getActivity()).setMessage("确定兑换吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                delPositon = position;
                delAdapter = adapter;
                BusinessModule.getInstance().confirmTrade(new ResultHandler(CONFIRM_TRADE), id);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

    /**
     * Records the row before asking; if the user cancels, delPositon and delAdapter stay set but
     * no request is sent.
     */
    public void delete(String orderId, int position) {
        delPositon = position;
        delAdapter = adapter;
        deleteDialog(orderId);
    }


    private void deleteDialog(final String orderId) {
        new DialogCommon(getActivity()).setMessage("确定要删除订单吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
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
        String target = accountId;
        // Does nothing when the IM kit instance is null.
        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
            startActivity(intent);
        }
    }

    public void phone(String mobile) {
        this.mobile = mobile;
        callPhone(mobile);
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog at all.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(getActivity()).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                if (tel != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE, permission is requested and the method returns before
                    // dismiss, so the dialog stays open; a grant leads back to callPhone through
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            FragmentIntegral.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            FragmentIntegral.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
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
                // A grant runs callPhone again, which shows a new confirmation dialog for the
                // saved number.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            /**
             * 扫一扫的权限
             */
            case NEED_CAMERA:
                // Both the CAMERA and the storage result must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the same scan screen with the same extra as the direct path in
                    // onClick.
                    Intent intent = new Intent(getActivity(), IntegralScan.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;

            default:
                break;
        }
    }

    public static FragmentIntegral newInstance(boolean comeFromAccoutActivity) {
        FragmentIntegral homeFragment = new FragmentIntegral();
        Bundle args = new Bundle();
        // The flag is stored in the arguments Bundle under the key comeFromAccoutActivity.
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan://扫一扫
                //判断是否有这个权限
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are requested together when either is missing; the result
                    // arrives under NEED_CAMERA with CAMERA at index 0 and storage at index 1.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                } else {
                    Intent intent = new Intent(getActivity(), IntegralScan.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }

                break;
            case R.id.tv_code://兑换码
                startActivity(new Intent(getActivity(), IntegralCodeShop.class).putExtra("type", 2));
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(getActivity(), ShopOpenLimit.class).putExtra("type", 1).putExtra("payDescribe", 3));
                break;

            default:
                break;
        }
    }
}
