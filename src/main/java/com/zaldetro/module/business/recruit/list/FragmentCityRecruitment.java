/*
 * Lists city recruitment posts in a RecyclerView inside a SwipeToLoadLayout, with pull-to-refresh
 * and load-more pages fetched through BusinessModule and user info through UserModule. Every
 * request carries a ResultHandler code, and successHandle and failedHandle dispatch on that code.
 * pageNum is shared by onFresh, onLoad and the GET_LIST_MORE result. A GET_LIST result rebuilds
 * the adapter, and the other results act on that adapter. Public methods such as delete, click,
 * cart, resumeList, good and freshData act on single items or the header from outside. A floating
 * send button can be dragged within the screen. A dialog path handles chat or phone contact,
 * including the CALL_PHONE permission request.
 */
package com.zaldetro.module.business.recruit.list;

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
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.CityRecruitmentAdapter;
import com.zaldetro.module.business.mall.GetUserShopStreet;
import com.zaldetro.module.business.second.list.CommentShop;
import com.zaldetro.module.business.second.release.SendGoodsStreetData;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城招聘列表
 */
public class FragmentCityRecruitment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Page numbers start at 1. onFresh resets it, and a successful load-more advances it.
     */
    int pageNum = 1;
    /**
     * Number of items asked for in each page request.
     */
    int pageCount = 10;
    /**
     * Replaced by each GET_LIST response; click reads item ids from it by position, so positions
     * must refer to the current list.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<>();
    private CityRecruitmentAdapter adapter;
    /**
     * Request codes passed to ResultHandler and matched in successHandle and failedHandle.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    public static final int KQ_SHOP_FEE=3;
    private static final int USER_INFO = 4;
    /**
     * Holds the phone number while CALL_PHONE permission is pending, so the call can be retried
     * once it is granted.
     */
    private String mobile;
    /**
     * Permission request code for CALL_PHONE, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * delPosition is stored when a delete is confirmed and used by the DELETE result;
     * positionComment is set by cart and used by resumeList.
     */
    private int delPosition, positionComment;
    private ImageView iv_send;
    private UserPrivacy userPrivacy;
    private TextView tv_arrive_time;
    private RelativeLayout rl_left;
    private LinearLayout ll_order_null;
    public static FragmentCityRecruitment instance;
    private int type = 0;

    /**
     * Touch-down and touch-up times, used on ACTION_UP to tell a drag from a tap.
     */
    private long mDownTime, mUpTime;
    // 屏幕宽度
    private int screenWidth;
    // 屏幕高度
    private int screenHeight;


    @Override
    public int getLayoutId() {
        // The static instance is set here, when the layout is requested, and cleared in onDestroy.
        instance = this;
        return R.layout.goods_street_list;
    }

    @Override
    protected void initView(View rootView) {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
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
                Intent intent = new Intent(getActivity(), SendGoodsStreetData.class);
                startActivity(intent);
            }
        });
        // Drags the floating send button and keeps it inside the screen. DOWN and MOVE return
        // false, so the click listener still receives the gesture unless UP swallows it.
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;//上次触点的屏幕坐标
            int downX, downY;
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        screenWidth = App.getInstance().getDisplayWidth();
                        // Bounds for dragging the button: the full display width, and the display
                        // height less 20dp.
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(getActivity(), 20);
                        btnHeight = iv_send.getHeight();

                        break;
                    case MotionEvent.ACTION_UP:
                        int dx1 = (int) event.getRawX() - downX;
                        int dy1 = (int) event.getRawY() - downY;
                        // Example: held 150ms and moved 5px with a slop of 8 returns false and the
                        // click fires; held 250ms returns true, so no click.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        mUpTime = System.currentTimeMillis();
                        // 按下超过 200ms 或移动超过 slop 视为拖动，消费事件不触发点击
                        return (mUpTime - mDownTime > 200 || Math.abs(dx1) > slop || Math.abs(dy1) > slop) ? true : false;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // b holds the new top edge and t the new bottom edge, matching the
                        // argument order of v.layout(left, top, right, bottom).
                        int l = v.getLeft() + dx;
                        int b = v.getTop() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getBottom() + dy;

                        // Clamps keep the size and move the view back inside; e.g. left 10, width
                        // 100, dx -30 gives l -20, clamped to l 0 and r 100.
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();

                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (b < 0) {
                            b = 0;
                            t = b + v.getHeight();
                        }
                        if (t > screenHeight) {
                            t = screenHeight;
                            b = t - v.getHeight();
                        }
                        v.layout(l, b, r, t);

                        // Deltas are measured from the previous event, not from the down point, so
                        // each MOVE shifts the view only by the latest movement.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });

    }


    @Override
    protected void initData() {

        // Resets paging and loads page 1 together with the user info that fills the validity date.
        pageNum = 1;
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount);
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    /**
     * Reloads only the validity date in the header; the list itself is not requested again.
     */
    public void freshData(){
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    private void onLoad() {
        // Requests the next page. pageNum advances only when it arrives and is reset to 1 by onFresh.
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST_MORE), pageNum + 1, pageCount);
    }

    public void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared, then the reference is replaced by the response list and
                // a new adapter is built on it.
                adLifeList.clear();
                adLifeList = (ArrayList<GoodsStreetBean>) obj;
                adapter = new CityRecruitmentAdapter(adLifeList, getActivity());
                // Reattaches the layout manager, the new adapter and the listeners on every full
                // load.
                refreshViewSetting();
                // An empty first page shows the ll_order_null placeholder and hides the list.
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
                // Advances only on success; e.g. after pages 1 and 2 have loaded, pageNum is 2 and
                // the next onLoad asks for 3.
                pageNum++;
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>) obj;
                // Appends to the adapter built by the last GET_LIST result, so a full load must
                // have succeeded first.
                adapter.addData(listBeanMore);
                break;
            case DELETE:
                T.showShort(getActivity(), "删除成功");
                // Removes the row at the position saved when the delete was confirmed.
                adapter.freshList(delPosition);
                break;
            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                tv_arrive_time.setText("有效期限至：" + userInforBeanList.getShopZpEndDate());
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed load only stops its spinner; pageNum stays unchanged, so a retried load-more
        // asks for the same page.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The delete request is sent only after the user confirms, and the position is saved at that
     * moment for the DELETE result.
     */
    public void delete(String id, int position) {
        new DialogCommon(getActivity()).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        delPosition = position;
                        BusinessModule.getInstance().deletePersonnel(new ResultHandler(DELETE), id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                break;
        }
    }

    private void refreshViewSetting() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot scroll further down, the layout is put
                // into the load-more state.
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
        // Stops any visible refresh or load-more indicator when the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Creates the fragment with a boolean argument under the key comeFromAccoutActivity.
     */
    public static FragmentCityRecruitment newInstance(boolean comeFromAccoutActivity) {
        FragmentCityRecruitment homeFragment = new FragmentCityRecruitment();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    public void click(GoodsStreetBean.UserListBean bean, int position) {
        Intent intent=new Intent();
        intent.setClass(getActivity(), GetUserShopStreet.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        // The id comes from adLifeList at the given position rather than from the passed bean.
        intent.putExtra("id",adLifeList.get(position).getId());
        startActivity(intent);
    }

    private void deleteDialog(final GoodsStreetBean.UserListBean bean, final int position, String message, String id) {
        new DialogCommon(getActivity()).setMessageThree(message)
                .setDialogClickTwo("在线聊天", "电话联系", new DialogCommon.DialogClickTwo() {
                    @Override
                    public void okClickTwo(DialogCommon dialogCommon) {
                        // type is 1 for chat and 2 for phone. In both paths kqShopFee is requested
                        // only when ifKf is 0 (for chat only once the chat goes ahead), and the
                        // list is reloaded afterwards.
                        type = 1;
                        // Chatting with one's own account is blocked by comparing the account ids;
                        // userPrivacy is loaded in initView.
                        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                            T.showLong(getActivity(), "不能自聊");
                        } else {
                            if (bean.getIfKf() == 0) {
                                BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id,bean.getId());
                            }
                            String target = bean.getAccountId();
                            // The chat screen opens only when the IM kit is set up; the fee
                            // request above is sent either way.
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                        dialogCommon.dismiss();
                        initData();

                    }

                    @Override
                    public void cancelClickTwo(DialogCommon dialogCommon) {
                        type = 2;
                        if (bean.getIfKf() == 0) {
                            BusinessModule.getInstance().kqShopFee(new ResultHandler(KQ_SHOP_FEE), id,bean.getId());
                        }
                        callPhone(bean.getMobile());
                        dialogCommon.dismiss();
                        initData();
                    }

                    @Override
                    public void closeClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
    }

    private void callPhone(String tel) {
        // A null or empty number does nothing.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            if (tel != null) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                // Without CALL_PHONE permission the number is kept in mobile and permission is
                // requested; the same request is made whether or not a rationale is due.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // 授权后在 onRequestPermissionsResult 中重新拨打
                    mobile = tel;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CALL_PHONE)) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                    }
                } else {
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // On grant the call is retried with the saved number; a denial or an empty result
                // does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }
    }

    /*点击评论*/
    public void cart(GoodsStreetBean bean, int position) {
        positionComment=position;
        startActivity(new Intent(getActivity(), CommentShop.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 1)//同城招聘评论1
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", bean.getShopName()));
    }

    /*评论反回*/
    public void resumeList(int num){
        // Updates the comment count at the position recorded by the last cart call.
        adapter.freshTwoList(positionComment,num);
        adapter.notifyDataSetChanged();
    }

    /*点击赞*/
    public void good(GoodsStreetBean bean, int position) {

        // Toggles the liked flag and moves seeNum by one locally; e.g. ifHave 0 with seeNum 4
        // becomes ifHave 1 with seeNum 5, and no request is sent here.
        if(bean.getIfHave()==0){
            bean.setSeeNum(bean.getSeeNum() + 1);
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        }else{
            bean.setSeeNum(bean.getSeeNum() - 1);
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this fragment, so a newer
        // instance keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
