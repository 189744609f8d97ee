/*
 * Shows the list returned by StrollModule.getMyUserList in a pull-to-refresh, paged RecyclerView
 * and sends row actions from MyCircleAdapter to other screens or to server calls. Every request
 * carries a ResultHandler with a request code, and the reply comes back to successHandle or
 * failedHandle, which switch on that code. initData and onFresh ask for page 1 and rebuild the
 * adapter; onLoad asks for the next page and appends to it. The adapter exists only after the
 * first successful GET_LIST, so load-more, delete and the resume hooks all depend on that reply
 * having arrived. A static instance field gives other code a handle on the live screen.
 */
package com.zaldetro.module.user.manage.activity;

import android.Manifest;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.manage.adapter.MyCircleAdapter;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.activity.BusinessDetail;
import com.zaldetro.module.user.stroll.activity.Comment;
import com.zaldetro.module.user.stroll.activity.HideOrShow;
import com.zaldetro.module.user.stroll.activity.NewsDynamic;
import com.zaldetro.module.user.stroll.activity.SendDemand;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class MyCircle extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Request codes that tie each reply to its request; successHandle and failedHandle branch on
     * these values.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int DELETE = 2;
    public static final int CONFIRM = 3;
    private RecyclerView recyclerView;
    private LinearLayout ll_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_no_treasure;
    private MyCircleAdapter adapter;
    /**
     * Row index saved when the user confirms a delete, read by the DELETE branch once the server
     * replies.
     */
    private int delPosition;
    /**
     * Public row index read by resumeDel; the caller must set it before resumeDel runs.
     */
    public int deletePosition;
    private List<UserListBean> homeMallList = new ArrayList<>();
    /**
     * 1-based page last requested: set to 1 by a full reload, raised by load-more and lowered
     * again if that load-more fails.
     */
    int pageNum = 1;
    /**
     * Page size sent with every request, so page 2 covers rows 11 to 20.
     */
    int pageCount = 10;
    private UserPrivacy userPrivacy;
    /**
     * Points at the live screen from onCreate until onDestroy.
     */
    public static MyCircle instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.my_circle);
        // Views are bound before the first request because the reply handlers write to
        // swipeToLoadLayout and recyclerView.
        initView();
        initData();
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
        pageNum = 1;
        // Same request as onFresh; the GET_LIST code makes the reply replace the whole list rather
        // than append.
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onLoad() {
        // Incremented before the request is sent, so from page 1 this asks for page 2. A failed
        // request takes it back in failedHandle.
        pageNum++;
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    //成功时判断方法
    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // netNum is the code given to the ResultHandler that made the request.
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The reply list becomes the field and backs a brand-new adapter, so each full
                // reload drops the previous adapter and its rows.
                homeMallList.clear();
                homeMallList = (List<UserListBean>) obj;
                adapter = new MyCircleAdapter(homeMallList, MyCircle.this);
                // Reattaches the layout manager, adapter and listeners, so pull-to-refresh and
                // load-more only work after the first successful GET_LIST.
                refreshViewSetting();
                adapter.setOnItemClickListener(new MyCircleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                // An empty reply hides the list and shows the empty placeholder; any rows do the
                // reverse.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // Appends to the adapter built by GET_LIST; this branch needs that adapter to
                // exist already.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<UserListBean> listBeanMore = (ArrayList<UserListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                T.showShort(MyCircle.this, "删除成功");
                // delPosition was captured in delete's confirm click, so the row removed is the
                // one the user confirmed.
                adapter.freshList(delPosition);
                break;
            case CONFIRM:
                // Redraws the list, then reaches the screens through their static instance fields:
                // it switches MerchantNew to the order tab and resets FragmentReadNewspaper's
                // first counter before calling its onResume by hand.
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Undoes the increment from onLoad, so the next load-more asks for the same page again;
        // for example, a failed page 3 leaves pageNum at 2.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Both indicators are stopped whichever request failed, so neither spinner keeps running
        // after an error.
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
        // Triggers load-more when scrolling stops at the bottom: direction 1 asks whether the list
        // can still scroll down, and false means the last row is in view.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1))
                    swipeToLoadLayout.setLoadingMore(true);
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
    protected void onDestroy() {
        // Clears the static field only if it still points at this screen, so closing an older
        // MyCircle does not clear a newer one that has since set itself there.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both indicators when the screen leaves the foreground so they are not left
        // spinning.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }


    public void good(UserListBean bean, int position) {
    }

    public void del(UserListBean bean, int position) {
        // Opens HideOrShow with the post id, shop id, type 1 and the row position.
        this.startActivity(new Intent(this, HideOrShow.class)
                .putExtra("id", bean.getId()).putExtra("shopId", bean.getShopId())
                .putExtra("type", 1).putExtra("position", position));

    }

    public void cart(UserListBean bean, int position) {
        // Saves the row index in positionComment before opening the comment screen with the post
        // id and its current comment count.
        positionComment = position;
        this.startActivity(new Intent(this, Comment.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 0)
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", "评论"));
    }

    public void phone(UserListBean bean, int position) {
    }

    /**
     * A null or empty number shows no dialog; otherwise the user must confirm before the call
     * intent is sent.
     */
    private void callPhone(final String tel) {
        if (tel != null) {
            if (!TextUtils.isEmpty(tel)) {
                DialogCommon dialogCommon = new DialogCommon(MyCircle.this);
                dialogCommon.setMessage("拨打电话 " + tel)
                        .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialogCommen) {
                                if (tel != null) {
                                    Intent intent = new Intent("android.intent.action.CALL",
                                            Uri.parse("tel:" + tel));
                                    // Without CALL_PHONE the code asks for it and returns before
                                    // dismiss, so the dialog stays open and the user can tap OK
                                    // again once permission is granted.
                                    if (ActivityCompat.checkSelfPermission(MyCircle.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(MyCircle.this,
                                                android.Manifest.permission.CALL_PHONE)) {
                                            ActivityCompat.requestPermissions(MyCircle.this,
                                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                                    REQUEST_CODE);
                                        } else {
                                            // Request permission. It's possible this can be
                                            // auto answered if device policy sets the permission in a given state or the user denied the permission
                                            // previously and checked "Never ask again".
                                            ActivityCompat.requestPermissions(MyCircle.this,
                                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                                    REQUEST_CODE);
                                        }
                                        return;
                                    } else
                                        startActivity(intent);
                                }
                                // Reached only after a call was started, so the dialog closes just
                                // on that path.
                                dialogCommen.dismiss();
                            }

                            @Override
                            public void cancelClick(
                                    DialogCommon dialogCommen) {
                                dialogCommen.dismiss();
                            }
                        }).show();

            }
        }

    }
    /**
     * Request code for the CALL_PHONE permission request; onRequestPermissionsResult matches on
     * it.
     */
    public static final int REQUEST_CODE = 0;

    public void picShopClick(ShopListBean bean, int position) {
        MyCircle.this.startActivity(new Intent(MyCircle.this, CommonPicBig.class)
                .putExtra("pic", bean.getShopPic()));
    }

    public void picClick(UserListBean bean, int position) {
        // A shopId of "0" opens NewsDynamic with only type and distance; any other value opens
        // BusinessDetail with the shop and post ids as well.
        if (!bean.getShopId().equals("0")) {
            Intent intent = new Intent(MyCircle.this, BusinessDetail.class);
            intent.putExtra("type", 2);
            intent.putExtra("shopId", bean.getShopId());
            intent.putExtra("id", bean.getId());
            intent.putExtra("distance", bean.getDistance());
            startActivity(intent);
        } else {
            Intent intent = new Intent(MyCircle.this, NewsDynamic.class);
            intent.putExtra("type", 2);
            intent.putExtra("distance", bean.getDistance());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
            }
            default:
                break;
        }
    }

    public void online(UserListBean bean, int position) {
        // Loads the stored user privacy data to get the current account id and compare it with the
        // post author's.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
            T.showLong(MyCircle.this, "不能自聊");
        } else {
            String target = bean.getAccountId();
            // If the IM kit has not been set up on App, nothing happens and no message is shown.
            if (App.getInstance().mIMKit != null) {
                // Builds the chat screen intent for the author's account id, passing the app key
                // string.
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_send:
                startActivity(new Intent(MyCircle.this, SendDemand.class));
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(MyCircle.this, MyCircle.class));
                break;
        }
    }

    //隐藏软键盘

    private void hideSoftKey(View v) {
        try {
            // Any exception from the input method service is caught and printed, so a failure to
            // hide the keyboard never ends the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTop() {
    }

    public void resumeDel() {
        // Removes the row at deletePosition through the adapter and then redraws the whole list.
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    private int positionComment;

    public void resumeList(int num) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void back() {
        super.back();
    }

    /**
     * orderId is sent to BusinessModule.deleteProduct; position is saved to delPosition only when
     * the user confirms, so a cancelled dialog leaves it unchanged.
     */
    public void delete(String orderId, final int position) {
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        delPosition = position;
                        BusinessModule.getInstance().deleteProduct(new ResultHandler(DELETE), orderId);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(
                            DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }
}
