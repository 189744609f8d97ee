/*
 * Runs a screen with two tabs. With type 0 it pages a goods-street list from BusinessModule into a
 * FansMarkingAdapter, and with type 1 it pages a user list from StrollModule into a
 * FunThingRecordAdapter. Every request carries a ResultHandler tagged with one of the int codes,
 * and successHandle or failedHandle switch on that code to update lists, spinners and buttons. A
 * send-permission reply (IfSendPower), requested on create, on resume, on each tab switch and
 * after deletes, decides whether the open-service button shows and whether posting is allowed. The
 * live activity is published in the static instance, and public methods such as cart, delete and
 * resumeList act on the current lists by stored position.
 */
package com.zaldetro.module.business.publicNo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.publicNo.common.OpenTimeLimit;
import com.zaldetro.module.business.publicNo.list.PublicNoComment;
import com.zaldetro.module.business.publicNo.list.adapter.FansMarkingAdapter;
import com.zaldetro.module.business.publicNo.release.SendPublicNo;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.send.adapter.FunThingRecordAdapter;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.headline.Comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝营销
 */
public class FansMarketing extends BaseBusinessActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView tv_all, tv_history;
    private View view_left, view_right;
    private LinearLayout ll_open, ll_order_null;
    private TextView tv_button;
    private ImageView iv_left;
    private TextView tv_arrive_time, tv_send;

    /**
     * Request codes: each request passes one to its ResultHandler, and successHandle and
     * failedHandle branch on it, so all seven values must stay distinct.
     */
    public final static int GET_LIST = 0;
    public final static int GET_LIST_MORE = 1;
    public final static int DELETE = 2;
    public final static int GET_LIST_MORE_FANS = 3;//请求用户记录:
    public final static int GET_LIST_FANS = 6;//请求用户记录:
    public final static int DELETE_RECORD = 7;//删除记录:
    private final static int USER_INFO = 4;//获取用户信息
    private final static int IF_SEND_POWER = 5;//判断是否可以发布
    /**
     * Page numbers start at 1. initData and onFresh reset the page to 1, and onLoad asks for the
     * next one, advancing pageNum when it arrives, so the first load-more asks for page 2 with 10
     * rows.
     */
    int pageNum = 1;
    /**
     * Rows asked for per page, in both tabs.
     */
    int pageCount = 10;

    /**
     * Replaced by the result object on each GET_LIST reply, and handed to a new
     * FansMarkingAdapter.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<>();
    private FansMarkingAdapter adapter;
    /**
     * Set only when a delete dialog is confirmed, and read when the DELETE or DELETE_RECORD reply
     * arrives; both tabs share it, so it holds the most recently confirmed position.
     */
    private int delPosition;
    /**
     * Chooses the request and the adapter in initData, onLoad, onFresh and refreshViewSetting.
     */
    private int type = 0;//0：全部粉丝，1：历史粉丝
    /**
     * Null until the first IF_SEND_POWER reply; tv_send ignores taps until then, and tv_button
     * needs it to open OpenTimeLimit.
     */
    private IfSendPower ifSendPower;

    private List<UserListBean> userListBeanList = new ArrayList<>();
    private FunThingRecordAdapter recordAdapter;
    /**
     * Rows whose comment screens were opened last, kept so resumeList and resumeListTwo update the
     * right row.
     */
    private int positionComment;
    private int positionUserComment;

    /**
     * A message whose what is IF_SEND_POWER requests the send permission again; any other message
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == IF_SEND_POWER) {
                BusinessModule.getInstance().ifSendPower(new ResultHandler(IF_SEND_POWER));
            }
        }
    };

    public static FansMarketing instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the views exist, so the field points at this activity for its whole life
        // until onDestroy.
        instance = this;
        setContentView(R.layout.six_fans_marketing);
        initView();
        // initData runs after initView because its replies write into the views found there.
        initData();
    }

    private void initView() {
        ll_open = (LinearLayout) findViewById(R.id.ll_open);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_history = (TextView) findViewById(R.id.tv_history);
        view_left = findViewById(R.id.view_left);
        view_right = findViewById(R.id.view_right);
        tv_button = (TextView) findViewById(R.id.tv_button);
        tv_button.setOnClickListener(this);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifSendPower == null) {
                    return;
                }
                // A limit flag of 1 means today's posting quota is used up, so a toast is shown
                // instead of opening SendPublicNo.
                if (ifSendPower.getIfSendLimit() == 1) {
                    T.showLong(FansMarketing.this, "今日发布已达上限");
                } else {
                    Intent intent = new Intent(FansMarketing.this, SendPublicNo.class);
                    Bundle bundle = new Bundle();
                    // SendPublicNo receives the whole IfSendPower under the key "bean".
                    bundle.putSerializable("bean", ifSendPower);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        tv_all.setOnClickListener(this);
        tv_history.setOnClickListener(this);
    }

    private void initData() {
        // The permission is requested with the list, so a tab switch refreshes both.
        BusinessModule.getInstance().ifSendPower(new ResultHandler(IF_SEND_POWER));
        this.pageNum = 1;
        if (type == 0) {
            BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount, "0", "0");
        } else {
            StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_FANS), pageNum, pageCount);
        }
    }

    private void onLoad() {
        if (type == 0) {
            // pageNum only advances in the success branch, so from pageNum 2 this asks for page 3;
            // a failed load leaves pageNum unchanged, and the next pull asks for page 3 again.
            BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST_MORE), pageNum + 1, pageCount, "0", "0");
        } else {
            StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_MORE_FANS), pageNum + 1, pageCount);
        }
    }

    public void onFresh() {
        // Same requests as initData without the permission check.
        this.pageNum = 1;
        if (type == 0) {
            BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount, "0", "0");
        } else {
            StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_FANS), pageNum, pageCount);
        }
    }

    public void freshData() {
        BusinessModule.getInstance().ifSendPower(new ResultHandler(IF_SEND_POWER));
    }

    @Override
    protected void successHandle(Object result, int resultCode) throws Exception {
        super.successHandle(result, resultCode);
        switch (resultCode) {
            case GET_LIST:
                // A first page replaces the list, builds a new adapter and rebinds the
                // RecyclerView; an empty page hides the list and shows ll_order_null instead.
                swipeToLoadLayout.setRefreshing(false);
                adLifeList.clear();
                adLifeList = (ArrayList<GoodsStreetBean>) result;
                adapter = new FansMarkingAdapter(adLifeList, this);
                refreshViewSetting();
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
                ArrayList<GoodsStreetBean> listBeen = (ArrayList<GoodsStreetBean>) result;
                // Appends the next page to the current adapter, then advances pageNum so the next
                // pull asks for the page after it.
                adapter.addData(listBeen);
                this.pageNum++;
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Drops the deleted row, then asks for the permission again, as the posting state
                // can change after a delete.
                adapter.freshList(delPosition);
                freshData();
                break;
            case USER_INFO://获取用户信息
                UserInfoBean userInfoBean = (UserInfoBean) result;
                // Reached only for a shop that has the permission: the open button stays hidden
                // and the membership expiry date is shown.
                tv_button.setVisibility(View.GONE);
                tv_arrive_time.setText("全城通会员有效期至：" + userInfoBean.getShopEndDate());

                break;
            case IF_SEND_POWER://判断是否可以发布
                ifSendPower = (IfSendPower) result;
                // Undoes the disabling done in onResume; from here tv_button can use ifSendPower.
                tv_button.setClickable(true);
                tv_button.setFocusable(true);
                // With a value of 1 the open button is hidden and the user info is fetched for its
                // expiry date; any other value shows the button with the promotion text.
                if (ifSendPower.getIfSendPower() == 1) {
                    tv_button.setVisibility(View.GONE);
                    UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                } else {
                    tv_button.setVisibility(View.VISIBLE);
                    tv_arrive_time.setText("开通全城通会员，软文全网发布，快速引流！");
                }
                tv_send.setClickable(true);
                tv_send.setFocusable(true);
                break;
            case GET_LIST_FANS:
                swipeToLoadLayout.setRefreshing(false);
                userListBeanList.clear();
                userListBeanList = (List<UserListBean>) result;
                recordAdapter = new FunThingRecordAdapter(userListBeanList, this);
                refreshViewSetting();
                if (userListBeanList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE_FANS:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<UserListBean> listFans = (ArrayList<UserListBean>) result;
                // A load-more reply that comes before any GET_LIST_FANS reply has built
                // recordAdapter is dropped, and pageNum stays unchanged.
                if (recordAdapter != null) {
                    recordAdapter.addData(listFans);
                    this.pageNum++;
                }
                break;
            case DELETE_RECORD:
                T.showShort(this, "删除成功");
                // Removes the row at the confirmed position from the user list.
                recordAdapter.freshList(delPosition);
                freshData();
                break;

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        tv_button.setClickable(false);
        tv_button.setFocusable(false);
        // The permission is asked again; its result enables tv_button and, for a member, fetches
        // the expiry date. (Asking the user info here instead hid the open button of a shop
        // without the membership: that reply came after the permission's.)
        freshData();

    }

    /**
     * Nothing is sent unless the dialog is confirmed; the position is stored only then, for the
     * DELETE reply.
     */
    public void delete(String Id, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                delPosition = position;
                StrollModule.getInstance().delUser(new ResultHandler(DELETE), Id);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Each tab click restyles both tabs, sets type and reloads from page 1; ll_open is
            // shown only on this tab.
            case R.id.tv_all://全部粉丝
                view_left.setBackgroundResource(R.color.project_vice_color);
                tv_all.setTextColor(getResources().getColor(R.color.project_vice_color));

                view_right.setBackgroundResource(R.color.transparent);
                tv_history.setTextColor(getResources().getColor(R.color.text_color_gray));

                ll_open.setVisibility(View.VISIBLE);

                type = 0;
                initData();
                break;
            case R.id.tv_history://历史粉丝
                view_right.setBackgroundResource(R.color.project_vice_color);
                tv_history.setTextColor(getResources().getColor(R.color.project_vice_color));

                view_left.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(getResources().getColor(R.color.text_color_gray));

                ll_open.setVisibility(View.GONE);

                type = 1;
                initData();
                break;
            case R.id.tv_button://开通服务
                Intent intent = new Intent(FansMarketing.this, OpenTimeLimit.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", ifSendPower);
                intent.putExtras(bundle);
                // ifSendPower is read without a null check; tv_button becomes clickable only after
                // the IF_SEND_POWER reply has set it.
                intent.putExtra("lstBean", (Serializable) ifSendPower.getList());
                startActivity(intent);
                break;
        }
    }

    /**
     * Called after each first-page reply: a new layout manager and the adapter for the current
     * type are installed, and the refresh and load-more listeners are set again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(type == 0 ? adapter : recordAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot scroll further down (direction 1), the
                // layout is set to its load-more state.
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
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the list requests stop an indicator; a failed permission, info or delete request
        // leaves the indicators as they are.
        if (netNum == GET_LIST || netNum == GET_LIST_FANS) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE || netNum == GET_LIST_MORE_FANS) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A reply can still come while paused, but the spinners are stopped so neither stays
        // running.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 评论
     */
    public void cart(GoodsStreetBean bean, int position) {
        // The position is kept for resumeList; PublicNoComment receives type 1 and the comment
        // count as a string.
        this.positionComment = position;
        startActivity(new Intent(this, PublicNoComment.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 1)
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", bean.getShopName()));
    }

    /**
     * 评论
     */
    public void cartTwo(UserListBean bean, int position) {
        this.positionUserComment = position;
        // Same as cart for the user tab: the position is kept for resumeListTwo, and Comment
        // receives type 2 with a fixed title.
        startActivity(new Intent(this, Comment.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 2)
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", "评论"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this activity, so a newer instance that
        // already replaced it is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 刷新评论数量
     */
    public void resumeList(int type) {
        // Uses the adapter of the goods tab; type is passed on to freshTwoList unchanged, then
        // every row is redrawn.
        adapter.freshTwoList(positionComment, type);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新评论数量
     */
    public void resumeListTwo(int type) {
        // Same as resumeList, for the user tab and the position stored by cartTwo.
        recordAdapter.freshTwoList(positionUserComment, type);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 用户记录删除
     */
    public void deleteTwo(String Id, final int position) {
        // On confirmation the position is stored and the record is deleted through BusinessModule
        // under DELETE_RECORD, whose reply removes the row from the user list.
        new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                delPosition = position;
                BusinessModule.getInstance().deleteProduct(new ResultHandler(DELETE_RECORD), Id);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }

}
