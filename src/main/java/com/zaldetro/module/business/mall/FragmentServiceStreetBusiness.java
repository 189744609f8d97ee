/*
 * Shows a paged list of goods-street entries loaded through SixModule, with pull-to-refresh,
 * load-more at the bottom, and a floating button that can be dragged or tapped to open
 * SendServiceStreet. Each request carries a ResultHandler tagged with one of the netNum codes, and
 * successHandle or failedHandle dispatch on that code: a first page replaces the list and adapter,
 * a later page is appended, and a confirmed delete removes one row. pageNum is the shared paging
 * state, reset by onFresh and initData, raised by onLoad and lowered again when a load-more fails.
 * The contact dialog may send a fee request, then opens a chat or places a call, with a permission
 * request that retries the call from the saved number.
 */
package com.zaldetro.module.business.mall;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.ServiceStreetBusinessAdapter;
import com.zaldetro.module.business.leaflet.release.SendServiceStreet;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentServiceStreetBusiness extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Each code tags a ResultHandler so the result handlers know which request answered;
     * KQ_SHOP_FEE has no case in successHandle, so its success reaches the default branch.
     */
    public static final int GET_LIST = 0;//请求数据集合
    public static final int GET_LIST_MORE = 1;//请求数据集合更多
    public static final int DELETE = 2;//删除列表项请求
    public static final int KQ_SHOP_FEE = 3;//判断商家要不要扣费
    /**
     * Points at the fragment whose getLayoutId ran last, until it is destroyed, so other classes
     * can call back into it.
     */
    public static FragmentServiceStreetBusiness instance;

    private RelativeLayout rl_left;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * One-based page index shared by all list requests, with pageCount rows per page; onLoad
     * raises it before sending, and failedHandle lowers it when a GET_LIST_MORE fails so the same
     * page is asked for again.
     */
    int pageNum = 1;
    int pageCount = 10;
    private LinearLayout ll_order_null;
    private ServiceStreetBusinessAdapter adapter;
    /**
     * Replaced by each GET_LIST result rather than refilled; click reads entry ids from it by row
     * position.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<>();
    /**
     * Row to drop from the adapter once the DELETE request succeeds; set only when the delete
     * dialog is confirmed.
     */
    private int delPosition;
    private UserPrivacy userPrivacy;
    private ImageView iv_send;
    public static final int REQUEST_CODE=1;
    /**
     * Number kept when CALL_PHONE is not granted, so onRequestPermissionsResult can retry the call
     * after a grant.
     */
    private String mobile;
    /**
     * Set by the contact dialog: 1 for the chat button, 2 for the phone button.
     */
    private int type = 0;//1 在线聊天，2 电话联系
    /**
     * 视图可见的宽度
     */
    private int screenWidth;
    /**
     * 视图可见的高度
     */
    private int screenHeight;
    /**
     * 按钮按下时间
     */
    private long mDownTime;
    /**
     * 按钮抬起时间
     */
    private long mUpTime;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.service_street_business;
    }

    @Override
    protected void initView(View rootView) {
        // Loaded once per view; its account id is compared with the entry's in the contact dialog
        // to block chatting with oneself.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), SendServiceStreet.class);
                startActivity(intent);

            }
        });
        // Lets the user drag the send button. Returning false passes the event on to the view's
        // own handling, so a short tap still reaches the click listener; returning true on
        // ACTION_UP consumes it and suppresses the click after a drag or a long hold.
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY; // 记录移动的最后的位置
            int downX, downY;
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: // 按下事件，记录按下时手指在屏幕的位置坐标
                        // 获取按钮按下事件，Down手势发生时
                        mDownTime = System.currentTimeMillis();
                        // Raw coordinates are screen-relative, so they stay stable while the view
                        // itself moves; downX and downY keep the start point for the tap test on
                        // release.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        screenWidth = App.getInstance().getDisplayWidth();
                        /* 减去通知栏的高度 */
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(getActivity(), 20);
                        /* 获取按钮自身的高度，注意按钮的高度不能大于可视窗口的高度。 */
                        btnHeight = iv_send.getHeight();

                        break;

                    case MotionEvent.ACTION_MOVE:// 移动事件
                        // Shift the view by the finger's movement since the last event, then clamp
                        // each edge into the visible area while keeping the width and height.
                        // Example: with screenWidth 1080 and a view 150 wide, a right edge moved
                        // to 1150 becomes right 1080 and left 930.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        // layout moves the view directly without changing its layout params.
                        v.layout(left, top, right, bottom);
                        // Remember this point so the next move is measured from here, not from the
                        // touch-down point.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        break;

                    case MotionEvent.ACTION_UP:// 抬起事件
                        // Total displacement from the touch-down point, compared below against the
                        // system touch slop.
                        int dxU = (int) event.getRawX() - downX;
                        int dyU = (int) event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // 获取按钮抬起事件，手势up发生
                        mUpTime = System.currentTimeMillis();
                        // 如果小于标准长按时间，这个时候执行单击时间
                        if ((mUpTime - mDownTime) > 200 || Math.abs(dxU) > slop || Math.abs(dyU) > slop) {
                            // A hold longer than 200 ms or a move past the slop on either axis
                            // counts as a drag, so the event is consumed. Example: a 150 ms touch
                            // moving 3 px with a slop of 8 falls through to return false and the
                            // click fires.
                            return true;
                        }

                        break;
                }
                return false;
            }


        });
    }

    @Override
    protected void initData() {
        // Always restarts at the first page; the contact dialog also calls this to reload after a
        // chat or a call.
        pageNum = 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The page is raised before the request; failedHandle undoes it if the request fails.
        pageNum = pageNum + 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    public void onFresh() {
        pageNum = 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // A first-page answer builds a fresh adapter, and refreshViewSetting attaches it
                // along with the refresh, load-more and scroll listeners.
                swipeToLoadLayout.setRefreshing(false);
                // clear empties the old list object before the field is pointed at the new result.
                adLifeList.clear();
                adLifeList = (ArrayList) obj;
                adapter = new ServiceStreetBusinessAdapter(adLifeList, getActivity());
                refreshViewSetting();
                // An empty result shows the placeholder and hides the pull-to-refresh layout that
                // holds the list.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList) obj;
                // Appends through the adapter built by the last GET_LIST answer.
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                T.showShort(getActivity(), "删除成功");
                // Removes the row saved when the dialog was confirmed.
                adapter.freshList(delPosition);
                break;

            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            // Undo onLoad's increment. Example: a failed request for page 3 leaves pageNum at 2,
            // so the next load-more asks for page 3 again.
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static pointer only if it still refers to this fragment, so a newer fragment
        // that set it in getLayoutId keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Asks for confirmation; position is stored in delPosition only on OK, and then the product id
     * is sent for deletion.
     */
    public void delete(String id, int position) {
        new DialogCommon(getActivity()).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        delPosition = position;
                        BusinessModule.getInstance().deleteProduct(new ResultHandler(DELETE), id);
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void refreshViewSetting() {
        // Called after every first-page answer, so the layout manager, adapter and listeners are
        // set again each time.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is the idle scroll state, and canScrollVertically with direction 1 is
                // false at the bottom, so stopping on the last row switches the layout into its
                // load-more state.
                if (newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // 滑动items到最底部，执行加载更多方法

                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * 加载更多的方法
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * 刷新方法
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator when the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 获得当前fragment实体的静态方法
     *
     * @return
     */
    public static FragmentServiceStreetBusiness newInstance(boolean comeFromAccoutActivity) {

        // Stores the flag under comeFromAccoutActivity in the arguments bundle.
        FragmentServiceStreetBusiness homeFragment = new FragmentServiceStreetBusiness();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    public void click(GoodsStreetBean.UserListBean bean, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GetUserShopStreet.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        // The id comes from adLifeList at the row position, while the bean travels as a
        // serializable extra.
        intent.putExtra("id", adLifeList.get(position).getId());
        startActivity(intent);
    }

    /**
     * Offers chat or phone for an entry. Either choice sends the fee request when getIfKf returns
     * 0, dismisses the dialog and reloads the first page through initData; the close button only
     * dismisses.
     */
    private void deleteDialog(GoodsStreetBean.UserListBean bean, int position, String message, String id) {
        new DialogCommon(getActivity()).setMessageThree(message)
                .setDialogClickTwo("在线聊天", "电话联系", new DialogCommon.DialogClickTwo() {
                    @Override
                    public void okClickTwo(DialogCommon dialogCommen) {
                        type = 1;
                        // The fee request is sent only after the self-chat check lets the chat
                        // go ahead.
                        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                            T.showLong(getActivity(), "不能自聊");
                        } else {
                            if (bean.getIfKf()==0) {
                                //服务商家 用才计费
                                BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id, bean.getId());
                            }
                            String target = bean.getAccountId();
                            //打开聊天界面
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                        dialogCommen.dismiss();
                        initData();
                    }

                    @Override
                    public void cancelClickTwo(DialogCommon dialogCommen) {
                        type = 2;
                        if (bean.getIfKf()==0) {
                            //服务商家 用才计费
                            BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id, bean.getId());
                        }
                        // callPhone returns at once on a null or empty number.
                        callPhone(bean.getMobile());
                        dialogCommen.dismiss();
                        initData();
                    }


                    @Override
                    public void closeClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }

    private void callPhone(String tel) {
        // Null or empty numbers are ignored before any intent is built.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        if (tel != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            // Without CALL_PHONE the number is kept in mobile and the permission requested; both
            // branches of the rationale check send the same request. ACTION_CALL dials at once,
            // with no confirmation screen.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                mobile = tel;
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CALL_PHONE)) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                }
            } else {
                startActivity(intent);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result is checked because one permission was requested; an empty
                // array means the request was interrupted, so nothing is dialed.
                if (grantResults.length > 0&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }
}
