/*
 * Lists the current user's purchased items in pages, with pull-to-refresh and load-more, and acts
 * on rows when the adapter calls back phone, delete or online. A refresh replaces the list and
 * rebuilds the adapter (GET_LIST), while load-more appends to that adapter (GET_LIST_MORE).
 * pageNum is shared by onFresh, onLoad and failedHandle. Delete and call actions each go through a
 * confirmation dialog. The call action may detour through a runtime permission request and then
 * shows a fresh dialog.
 */
package com.zaldetro.module.three.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.three.adapter.UserGoodsStreetSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopStreetSearch extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    public static ShopStreetSearch instance;

    /**
     * Request codes returned as netNum to successHandle; DELETE is private because only delete()
     * sends it.
     */
    public static final int GET_LIST = 0, GET_LIST_MORE = 1, CONFIRM = 3;
    private static final int DELETE = 4;

    private List<GoodsStreetBean> homeMallList = new ArrayList<>();
    /**
     * One-based page index; pageCount is the page size sent with every list request.
     */
    int pageNum = 1;
    int pageCount = 10;

    private ImageView iv_back;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private UserGoodsStreetSearchAdapter adapter;
    private UserPrivacy userPrivacy;

    public static final int REQUEST_CODE = 0;
    private String mobile;
    /**
     * The row to remove when DELETE succeeds, written in the confirm click just before the request
     * goes out.
     */
    private int delPosition;
    private LinearLayout ll_no_treasure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.shop_street_goods_search);

        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
    }

    private void initData() {
        // The first load always asks for page 1 under GET_LIST, which replaces rather than
        // appends.
        pageNum = 1;
        ThreeModule.getInstance().getUserBuyList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getUserBuyList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // Incremented before the request; failedHandle steps it back, so a failed load of page 3
        // retries page 3 next time.
        pageNum++;
        ThreeModule.getInstance().getUserBuyList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                // Rebuilds the adapter around the response list. The earlier clear() empties only
                // the old list object, which the old adapter held. refreshViewSetting then
                // attaches the new adapter and the listeners again.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<GoodsStreetBean>) obj;
                adapter = new UserGoodsStreetSearchAdapter(homeMallList, ShopStreetSearch.this);
                refreshViewSetting();
                //点击事件
                adapter.setOnItemClickListener(new UserGoodsStreetSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                // An empty response hides the swipe layout and shows the empty-state view instead.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends to the adapter built by the last GET_LIST, so a successful first load is
                // needed before load-more can work.
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Removes the row at delPosition, which is the position from the latest confirmed
                // delete.
                adapter.freshList(delPosition);
                break;
            case CONFIRM:
                // Assumes MerchantNew.instance and FragmentReadNewspaper.instance are both set.
                // first is reset before onResume is called directly, so that fragment reloads its
                // orders.
                adapter.notifyDataSetChanged();
                //刷新订单
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // On failure the spinners stop, a failed load more steps the page back, and the list stays as it was.
        if (netNum == GET_LIST_MORE && pageNum > 1) {
            pageNum--;
        }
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
        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is put into its loading-more state.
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
    public void onPause() {
        super.onPause();
        // Stops any spinner still running so it is not left showing when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void phone(GoodsStreetBean bean, int position) {
        // Kept in a field so the permission callback can offer the same number again after a
        // grant.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    private void callPhone(final String tel) {
        // A null or empty number shows nothing.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // 开启系统拨号器
                                if (ActivityCompat.checkSelfPermission(ShopStreetSearch.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // Both branches make the same request under REQUEST_CODE, and
                                    // the answer arrives in onRequestPermissionsResult.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ShopStreetSearch.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE);
                                    }
                                    // The confirmation dialog is dismissed before returning; a
                                    // grant shows a new one.
                                    dialogCommen.dismiss();
                                    return;
                                } else {
                                    //权限已被获取可以拨打电话啦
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: // 拨打电话权限申请回调
                // Only a grant reopens the confirmation dialog for the saved number; a denial does
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }

    public void delete(GoodsStreetBean bean, int position) {
        // Resolves the row's id, then asks for confirmation in the overload below.
        String id = bean.getId();
        delete(id, position);
    }

    public void delete(final String id, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        // The position is recorded only on confirm, so a cancelled dialog leaves
                        // the previous value.
                        delPosition = position;
                        ThreeModule.getInstance().delUserBuy(new ResultHandler(DELETE), id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }

    public void online(GoodsStreetBean bean, int position) {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // Reloads the stored user on each call, so the self-chat check uses the current account
        // id.
        userPrivacy = module.Load();
        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {//不能跟自己聊天
            T.showLong(ShopStreetSearch.this, "不能自聊");
        } else {
            String target = bean.getAccountId();
            // Without an IM kit instance the tap does nothing.
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
