/*
 * Lists the customers tied to one goods item, whose id comes from the "id" intent extra, with
 * pull-to-refresh and load-more paging, and lets the merchant chat with or phone a customer.
 * Contact goes through click, which reads the fee state from goodsStreetBean: with a positive fee
 * and getIfGk() of 0 a recharge prompt appears; with getIfKf() of 0 on the customer, agreeing
 * charges the fee through kqShopFee and the KQ_SHOP_FEE reply reloads page 1; otherwise chat or
 * phone opens directly. Phoning needs CALL_PHONE; the number is kept in mobile so a granted
 * permission can restart the call.
 */
package com.zaldetro.module.business.mall;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.GoodsGetUserPicAdapter;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;

public class GetUserShopStreet extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes for the list, load-more and fee calls, all switched on in successHandle;
     * REQUEST_CODE is a permission request code and lives in a separate namespace, so its value
     * matching GET_LIST_MORE does not clash.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private TextView tv_top_title;
    private RelativeLayout rl_back;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page index, raised before each load-more and lowered again if it fails.
     */
    int pageNum = 1;
    /**
     * Ten rows per page; note the list call takes page number before page size.
     */
    int pageCount = 10;
    private GoodsGetUserPicAdapter adapter;
    /**
     * Latest page-1 reply; click reads the fee fields from it, so it must be non-null before any
     * row is tapped.
     */
    private GoodsStreetBean goodsStreetBean;
    /**
     * Number of the last phone attempt, kept so onRequestPermissionsResult can call it after the
     * permission is granted.
     */
    private String mobile;
    public static final int REQUEST_CODE = 1;
    /**
     * Stored user data loaded once in initView; its account id is compared in click to block
     * chatting with oneself.
     */
    private UserPrivacy userPrivacy;
    public static final int KQ_SHOP_FEE = 2;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only if it
     * still points here.
     */
    public static GetUserShopStreet instance;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        setContentView(R.layout.get_user);
        initView();
    }

    private void initView() {
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // Loads the signed-in user's stored data once, before any row can be clicked.
        userPrivacy = userPrivacyModule.Load();
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("订购客户");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onLoadMore() {
        onLoad();   //加载更多调用的方法
    }

    @Override
    public void onRefresh() {
        onFresh();   //刷新调用的方法
    }

    private void onLoad() {
        ++pageNum;
        // The increment comes first so the request asks for the next page; failedHandle reverts it
        // on error.
        BusinessModule.getInstance().getGoodsUserHeardList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,getIntent().getStringExtra("id"));
    }

    public void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getGoodsUserHeardList(new ResultHandler(GET_LIST), pageNum, pageCount,getIntent().getStringExtra("id"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // A page-1 reply is a whole GoodsStreetBean, kept for its fee fields, and its user
                // list seeds a new adapter.
                goodsStreetBean = (GoodsStreetBean) obj;
                adapter = new GoodsGetUserPicAdapter(goodsStreetBean.getUserList(), this, 0);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // A load-more reply is a bare list of user rows, not a GoodsStreetBean, appended
                // to the adapter built by the last GET_LIST reply.
                ArrayList<GoodsStreetBean.UserListBean> listBeanMore = (ArrayList<GoodsStreetBean.UserListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case KQ_SHOP_FEE:
                // After the fee is charged, page 1 is reloaded so the newly unlocked customer and
                // updated fee state reach goodsStreetBean.
                initData();
                break;
        }
    }


    /**
     * Same request as onFresh; used on resume and after a fee charge.
     */
    private void initData() {
        pageNum = 1;
        BusinessModule.getInstance().getGoodsUserHeardList(new ResultHandler(GET_LIST), pageNum, pageCount,getIntent().getStringExtra("id"));
    }


    private void callPhone(final String tel) {
        final DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        // A null or empty number only closes the dialog.
                        if (tel != null && !TextUtils.isEmpty(tel)) {
                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // Without CALL_PHONE, both branches request it and return without
                                // dismissing; the call is not placed now but restarted from
                                // onRequestPermissionsResult after a grant.
                                if (ActivityCompat.checkSelfPermission(GetUserShopStreet.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(GetUserShopStreet.this,
                                            android.Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(GetUserShopStreet.this,
                                                new String[]{android.Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE);
                                        return;
                                    } else {
                                        ActivityCompat.requestPermissions(GetUserShopStreet.this,
                                                new String[]{android.Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE);
                                        return;
                                    }
                                } else {
                                    // Permission is held, so the call starts immediately through
                                    // ACTION_CALL.
                                    startActivity(intent);
                                }
                            }
                            dialogCommen.dismiss();
                        } else {
                            dialogCommen.dismiss();
                        }
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // On a grant the confirm dialog is shown again for the saved number; a denial or
                // an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Runs after each page-1 reply, attaching the new adapter and re-registering refresh,
     * load-more and scroll listeners.
     */
    private void refreshViewSetting() {
        // 创建布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1), the
                // layout is put into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed refresh only stops the spinner; a failed load-more also undoes its page
        // increment, so page 3 failing leaves pageNum at 2.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also the first load, since onCreate sends no request.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops spinners left running by a request still in flight when the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static handle before the superclass teardown, and only if it still refers to
        // this activity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * type 1 opens chat, any other value phones the customer. With getFee() "0" the charge branch
     * is skipped entirely; with "2.5", getIfGk() 1 and the customer's getIfKf() 0, the fee dialog
     * appears and agreeing calls kqShopFee.
     */
    public void click(final GoodsStreetBean.UserListBean userListBean, int position, int type) {
        // getFee() must parse as a double and goodsStreetBean must already be loaded, or this line
        // throws.
        if (Double.parseDouble(goodsStreetBean.getFee()) > 0) {   //信息费
            if (goodsStreetBean.getIfGk() == 0) {
                final DialogCommon dialogCommon = new DialogCommon(this);
                dialogCommon.setMessage("亲~您的账户余额低于" + goodsStreetBean.getMoney() + "元")
                        .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialogCommen) {
                                startActivity(new Intent(GetUserShopStreet.this, Recharge.class));
                                dialogCommen.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommen) {
                                dialogCommen.dismiss();
                            }
                        })
                        .show();
            } else {
                // A customer with getIfKf() 0 needs the fee dialog first; any other value goes
                // straight to chat or phone.
                if (userListBean.getIfKf() == 0) {
                    final DialogCommon dialogCommon = new DialogCommon(this);
                    dialogCommon.setMessage("将扣除客户信息费：" + goodsStreetBean.getFee() + "元")
                            .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialogCommen) {
                                    // Charges the fee for this item and customer; the KQ_SHOP_FEE
                                    // reply triggers initData to reload page 1.
                                    BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), getIntent().getStringExtra("id"), userListBean.getId());
                                    dialogCommen.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialogCommen) {
                                    dialogCommen.dismiss();
                                }
                            })
                            .show();
                } else {
                    if (type == 1) {
                        // Chatting with one's own account is refused with a toast.
                        if (userPrivacy.getAccountId().equals(userListBean.getAccountId())) {
                            T.showLong(this, "不能自聊");
                        } else {
                            String target = userListBean.getAccountId();
                            // If the chat kit is not initialised, nothing opens and no message is
                            // shown.
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                    } else {
                        // The number is stored before calling so a permission grant can reuse it.
                        mobile = userListBean.getMobile();
                        callPhone(userListBean.getMobile());
                    }
                }
            }
        } else {  //不再扣除信息费
            // No positive fee, so chat or phone opens with the same checks as the unlocked case
            // above.
            if (type == 1) {
                if (userPrivacy.getAccountId().equals(userListBean.getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    String target = userListBean.getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }
                }
            } else {
                mobile = userListBean.getMobile();
                callPhone(userListBean.getMobile());
            }
        }
    }
}
