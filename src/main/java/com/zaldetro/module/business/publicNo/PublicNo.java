/*
 * Lists the current user's entries page by page from StrollModule.getMyUserList and lets the user
 * refresh, load more, delete rows and open comment screens. Each request carries a ResultHandler
 * tagged with one of the request codes, and successHandle and failedHandle switch on that code to
 * update the list, the adapter and the refresh or load-more indicators. The static instance lets
 * other screens call back into the live activity, for example resumeListTwo to update a row's
 * comment count, so it is set in onCreate and cleared in onDestroy.
 */
package com.zaldetro.module.business.publicNo;

import android.content.Intent;
import android.os.Bundle;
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
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.publicNo.list.PublicNoComment;
import com.zaldetro.module.business.publicNo.release.SendCustomerCircle;
import com.zaldetro.module.user.send.adapter.FunThingRecordAdapter;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.headline.Comment;

import java.util.ArrayList;
import java.util.List;

public class PublicNo extends BaseBusinessActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    private ImageView iv_left;
    /**
     * Pages are 1-based with 10 rows each. initData and onFresh reset to 1, and onLoad asks for the
     * next page and increments when it arrives, so after page 1 the next load asks for page 2.
     */
    int pageNum = 1;
    int pageCount = 10;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private List<UserListBean> userListBeanList = new ArrayList<>();
    /**
     * Request codes attached to each ResultHandler; successHandle and failedHandle use them to
     * tell the replies apart.
     */
    public static final int GET_LIST_FANS = 6;
    public static final int GET_LIST_MORE_FANS = 3;
    public static final int DELETE = 2;
    public static final int DELETE_RECORD = 7;
    /**
     * Row to remove once a delete reply arrives; it is set when a delete is confirmed, so with two
     * deletes in flight both replies use the later position.
     */
    private int delPosition;
    private FunThingRecordAdapter recordAdapter;
    public static PublicNo instance;
    private TextView tv_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any request is made so other screens can reach this activity while it
        // lives.
        instance = this;
        setContentView(R.layout.six_public_no);
        initView();
        initData();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setClickable(false);
        tv_send.setFocusable(false);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicNo.this, SendCustomerCircle.class);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_FANS), pageNum, pageCount);
    }

    private void onLoad() {
        // A failed load leaves pageNum unchanged, so the next attempt asks for the same page
        // again.
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_MORE_FANS), pageNum + 1, pageCount);

    }

    public void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getMyUserList(new ResultHandler(GET_LIST_FANS), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object data, int from) throws Exception {
        super.successHandle(data, from);
        switch (from) {
            case GET_LIST_FANS:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is emptied before the reference is replaced, then a new adapter is
                // built around the fresh data and rebound, so a first-page reply replaces
                // everything shown.
                userListBeanList.clear();
                userListBeanList = (List<UserListBean>) data;
                recordAdapter = new FunThingRecordAdapter(userListBeanList, this);
                refreshViewSetting();

                // An empty first page hides the list and shows the empty-state layout instead.
                if (userListBeanList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE_FANS:
                // The load-more listener is only registered in refreshViewSetting after a first
                // page arrives, so recordAdapter exists here. An empty page is still appended and
                // still advances pageNum.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<UserListBean> listBeanMore = (ArrayList<UserListBean>) data;
                recordAdapter.addData(listBeanMore);
                pageNum++;
                break;
            case DELETE:
            // Both delete kinds end the same way: the adapter drops the row remembered in
            // delPosition.
            case DELETE_RECORD:
                T.showShort(this, "删除成功");

                recordAdapter.freshList(delPosition);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //删除
    public void delete(final String id, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // The position is stored only on confirm, and the request goes to
                        // StrollModule.delUser tagged DELETE.
                        delPosition = position;
                        StrollModule.getInstance().delUser(new PublicNo.ResultHandler(DELETE), id);
                        dialog.dismiss();

                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;


        }
    }

    /**
     * Runs on every first-page reply, replacing the layout manager and adapter and registering the
     * refresh, load-more and scroll listeners again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward: once scrolling stops and the list cannot move
                // further down, the load-more state is switched on.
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
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the indicator of the failed request is stopped; delete failures change nothing
        // here.
        if (netNum == GET_LIST_FANS) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE_FANS) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator still running when the screen leaves the
        // foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //评论
    private int positionComment;

    /**
     * Opens PublicNoComment with type 1, the comment count as a string and the shop name as title,
     * remembering the row in positionComment.
     */
    public void cart(GoodsStreetBean goodsStreetBean, int position) {
        positionComment = position;
        startActivity(new Intent(this, PublicNoComment.class).putExtra("id", goodsStreetBean.getId()).putExtra("type", 1).putExtra("num", String.valueOf(goodsStreetBean.getEvaNum())).putExtra("title", goodsStreetBean.getShopName()));
    }


    private int positionUserComment;

    /**
     * Remembers the row so resumeListTwo can update its comment count, then opens Comment with
     * type 2.
     */
    public void cartTwo(UserListBean userListBean, int position) {
        positionUserComment = position;
        startActivity(new Intent(this, Comment.class).putExtra("id", userListBean.getId()).putExtra("type", 2).putExtra("num", String.valueOf(userListBean.getEvaNum())).putExtra("title", "评论"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this activity, so a newer PublicNo that has already
        // set itself is not lost.
        if (instance == this) {
            instance = null;
        }
    }

    //更新评论数
    public  void resumeListTwo(int number) {
        // Updates the row saved by the most recent cartTwo call.
        recordAdapter.freshTwoList(positionUserComment, number);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Same confirm dialog as delete, but removes the entry through BusinessModule.deleteProduct
     * tagged DELETE_RECORD; delPosition is set only when the user confirms.
     */
    public void deleteTwo(final String id, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        delPosition = position;
                        BusinessModule.getInstance().deleteProduct(new PublicNo.ResultHandler(DELETE_RECORD), id);
                        dialog.dismiss();

                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
