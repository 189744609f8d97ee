/*
 * Shows a paged list of shop entries in a pull-to-refresh layout, fetched through SixModule, and
 * shows the shop's end date from user info. Each request carries a ResultHandler tagged with one
 * of the int codes below, and successHandle and failedHandle switch on that code. The paging
 * state, list, adapter and saved row positions are fields shared between the request methods and
 * the response handlers. The adapter reaches back through public methods (delete, click, cart,
 * good, resumeList), and other code can use the static instance. A draggable publish button opens
 * the release screen on a short tap.
 */
package com.zaldetro.module.business.second.list;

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
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.GoodsStreetAdapter;
import com.zaldetro.module.business.mall.GetUserShopStreet;
import com.zaldetro.module.business.second.release.SendGoodsStreetData;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentGoodsSteet extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in getLayoutId and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older fragment does not wipe a newer one's reference.
     */
    public static FragmentGoodsSteet instance;
    private RelativeLayout rl_left;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    /**
     * Press start and end times of the publish button, compared against a 200 ms limit on
     * ACTION_UP.
     */
    private long mDownTime;
    private long mUpTime;
    /**
     * Request codes passed to ResultHandler and returned as netNum. USER_INFO is 4 so it stays
     * distinct from these. KQ_SHOP_FEE has no case in successHandle, so only the base class sees
     * its result.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    public static final int KQ_SHOP_FEE = 3;
    /**
     * Drag bounds for the publish button, recomputed on every ACTION_DOWN.
     */
    private int screenHeight;
    private int screenWidth;
    private ImageView iv_send;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * One-based page index and page size. Refresh resets it to 1, load-more increments it before
     * the request, and a failed load-more decrements it so the next attempt asks for the same
     * page.
     */
    int pageNum = 1;
    int pageCount = 10;
    private GoodsStreetAdapter adapter;
    /**
     * Replaced by the response list on each GET_LIST, not refilled. click reads ids from it by row
     * position.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<>();
    private TextView tv_arrive_time;
    /**
     * Row saved when a delete is confirmed and read when the DELETE response arrives.
     */
    private int delPosition;
    private int type = 0;
    /**
     * Row saved by cart so resumeList can update that row when the comment count comes back.
     */
    private int positionComment;
    private static final int USER_INFO = 4;//用户信息--这里用于获取店铺有效期限
    private UserPrivacy userPrivacy;
    /**
     * Number kept so the call can be retried after the CALL_PHONE permission is granted.
     */
    private String mobile;


    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.goods_street_list;
    }

    @Override
    protected void initView(View rootView) {
        // Loaded once per view creation. Its account id is compared in the chat branch of the
        // contact dialog.
        UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = privacyModule.Load();
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        //用于设置内容为空的布局
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        //发布
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SendGoodsStreetData.class);
                startActivity(intent);
            }
        });
        // A short press (200 ms or less) that stays in place returns false on the up event so the
        // click listener above still opens the publish screen. A longer press or a drag returns
        // true, which swallows the click so a drag does not also publish.
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            private int btnHeight;
            int lastX;
            int lastY;
            int downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The down position goes into both last (for step-by-step moves) and down
                        // (for total travel checked on release).
                        mDownTime = System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        screenWidth = App.getInstance().getDisplayWidth();
                        // The bottom bound is 20 dp above the display height, so the button cannot
                        // be dragged into the bottom strip.
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(getActivity(), 20);
                        btnHeight = iv_send.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous move event, not from the down
                        // point, so each move shifts the view by the latest step only.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Each clamp keeps the view's size. For example, width 100 and left -30
                        // becomes left 0, right 100. With screenWidth 1080, right 1100 becomes
                        // right 1080, left 980.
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
                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int dx1 = (int) event.getRawX() - downX;
                        int dy1 = (int) event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        mUpTime = System.currentTimeMillis();
                        // Example: with slop 8, a 150 ms press that moved 3 px returns false and
                        // the click fires. A 250 ms press, or any press moving 9 px, returns true.
                        if ((mUpTime - mDownTime) > 200 || Math.abs(dx1) > slop || Math.abs(dy1) > slop) {
                            return true;
                        } else {
                            return false;
                        }
                }
                // Other actions, such as cancel, return false.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Reloads page 1 and the user info. The contact dialog calls this again after either
        // contact choice.
        pageNum = 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount);
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    /**
     * Refetches only the user info, so the end date updates without touching the list.
     */
    public void freshData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // Incremented before the request. failedHandle rolls it back if the request fails.
        pageNum++;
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
            case GET_LIST://获取列表
                // Each GET_LIST builds a new adapter, and refreshViewSetting reattaches it. An
                // empty result hides the swipe layout and shows the empty-state layout instead.
                swipeToLoadLayout.setRefreshing(false);
                // Clears the previous list object, which the previous adapter still holds, before
                // the reference moves to the response list.
                adLifeList.clear();
                adLifeList = (ArrayList<GoodsStreetBean>) obj;
                adapter = new GoodsStreetAdapter(adLifeList, getActivity());
                refreshViewSetting();
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE://加载更多
                // Appends to the current adapter, so a GET_LIST must have succeeded first to
                // create it.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                T.showShort(getActivity(), "删除成功");
                // Removes the row saved in delPosition when the delete was confirmed.
                adapter.freshList(delPosition);
                break;
            case USER_INFO://显示店铺有效期限
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                tv_arrive_time.setText("有效期限至：" + userInforBeanList.getShopEndDate());
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Stops whichever spinner belongs to the failed list request. DELETE and USER_INFO
        // failures are handled only by the base class.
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
    }

    /**
     * Asks for confirmation first. The row position is stored and the delete request is sent only
     * on OK, and cancel just closes the dialog.
     */
    public void delete(String id, int position) {
        new DialogCommon(getActivity())
                .setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        delPosition = position;
                        StrollModule.getInstance().delUser(new ResultHandler(DELETE), id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Runs after every GET_LIST success and reattaches the layout manager, adapter and listeners.
     * When scrolling stops and the list cannot scroll further down, the layout is put into its
     * loading-more state.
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
        // Stops any visible spinner when the fragment pauses. A response arriving later still goes
        // through successHandle.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * The flag is stored in the arguments bundle, so it survives when the system re-creates the
     * fragment.
     */
    public static FragmentGoodsSteet newInstance(boolean comeFromAccoutActivity) {
        FragmentGoodsSteet homeFragment = new FragmentGoodsSteet();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * Opens the shop screen with the bean serialized and the id of the list entry at position, so
     * position must index adLifeList.
     */
    public void click(GoodsStreetBean.UserListBean bean, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GetUserShopStreet.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("bean", bean);
        intent.putExtras(bundle1);
        intent.putExtra("id", adLifeList.get(position).getId());
        startActivity(intent);
    }

    /**
     * 联系店铺对话框（在线聊天 / 电话联系）
     */
    private void deleteDialog(GoodsStreetBean.UserListBean bean, int position, String message, String id) {
        // Both contact choices close the dialog and reload through initData, while the close
        // button only dismisses.
        new DialogCommon(getActivity())
                .setMessageThree(message)
                .setDialogClickTwo("在线聊天", "电话联系", new DialogCommon.DialogClickTwo() {
                    @Override
                    public void okClickTwo(DialogCommon dialog) {
                        type = 1;
                        // Chatting with one's own account is refused. The chat screen opens only
                        // when mIMKit exists. kqShopFee is only sent when getIfKf() is 0, and here
                        // only once the chat goes ahead.
                        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                            T.showLong(getActivity(), "不能自聊");
                        } else {
                            if (bean.getIfKf() == 0) {
                                BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id, bean.getId());
                            }
                            String target = bean.getAccountId();
                            if (App.getInstance().mIMKit != null) {
                                Intent intent1 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                startActivity(intent1);
                            }
                        }
                        dialog.dismiss();
                        initData();
                    }

                    @Override
                    public void cancelClickTwo(DialogCommon dialog) {
                        type = 2;
                        // Unlike the chat branch, the phone branch has no own-account check. It
                        // sends kqShopFee when getIfKf() is 0 and then dials.
                        if (bean.getIfKf() == 0) {
                            BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id, bean.getId());
                        }
                        callPhone(bean.getMobile());
                        dialog.dismiss();
                        initData();
                    }

                    @Override
                    public void closeClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void callPhone(String tel) {
        // A null or empty number does nothing. Without CALL_PHONE the permission is requested with
        // code 1 and the number is kept in mobile, and otherwise the call starts at once.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            if (tel != null) {
                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                mobile = tel;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    startActivity(intent1);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // On grant, the call is retried with the saved number. On denial nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment screen for this shop with type 1 and the current evaluation count as a
     * string, and remembers the row for resumeList.
     */
    public void cart(GoodsStreetBean bean, int position) {
        positionComment = position;
        startActivity(new Intent(getActivity(), CommentShop.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 1)
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", bean.getShopName())
        );
    }

    public void resumeList(int num) {
        // Updates the row saved by cart with the new count, then refreshes the whole list.
        adapter.freshTwoList(positionComment, num);
        adapter.notifyDataSetChanged();

    }

    public void good(GoodsStreetBean bean, int position) {
        // Toggles ifHave between 0 and 1 and moves seeNum by one to match. For example, seeNum 5
        // with ifHave 0 becomes 6 and 1, and a second call returns to 5 and 0. Only the local bean
        // changes here.
        if (bean.getIfHave() == 0) {
            bean.setSeeNum(bean.getSeeNum() + 1);
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        } else {
            bean.setSeeNum(bean.getSeeNum() - 1);
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
