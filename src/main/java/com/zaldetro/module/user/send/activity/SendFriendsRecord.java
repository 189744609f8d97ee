/*
 * Shows a paged list of records fetched through StrollModule, with pull-to-refresh and load-more
 * from SwipeToLoadLayout. A full load (GET_LIST) resets to page 1 and builds a new adapter; a
 * load-more (GET_LIST_MORE) moves pageNum forward and appends to that adapter, and a failed
 * load-more moves it back. Deletion starts from the public cancelFriendOrder, which remembers the
 * row and asks for confirmation; on success the row is removed and an open FriendList is told to
 * reload. Answers come back through successHandle and failedHandle, keyed by these tags. A static
 * instance points to the live screen.
 */
package com.zaldetro.module.user.send.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.send.adapter.FriendRecordAdapter;
import com.zaldetro.module.user.send.bean.SendRecordListBean;
import com.zaldetro.module.user.stroll.friends.FriendList;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发起，留言板记录
 */

public class SendFriendsRecord extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Type codes passed to ResultHandler for a full load and a next-page load.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int REQUEST_CODE = 0;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SendFriendsRecord instance;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private UserPrivacy userPrivacy;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    /**
     * Replaced by the result of each full load and handed to a new adapter.
     */
    private List<SendRecordListBean> homeMallList = new ArrayList<>();
    /**
     * Built only by a full load. Load-more and delete results go through it, so they depend on an
     * earlier successful full load.
     */
    private FriendRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.three_make_friends_record);
        initView();
        initData();

    }

    private void initView() {

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left=(LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);


    }

    /**
     * Shared by refresh and load-more; refresh resets it to 1, and load-more raises it before each
     * request.
     */
    int pageNum = 1;
    /**
     * Number of rows asked for on each page.
     */
    int pageCount = 10;

    private void initData() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        // Every full load starts again from the first page.
        pageNum = 1;
        StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST), pageNum, pageCount);

    }

    /**
     * Resets to page 1. The rows already shown stay until the new answer replaces them.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The page number is raised before the request, so the first load-more asks for page 2.
        // A failed request takes it back in failedHandle.
        pageNum += 1;
        StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 请求成功结果处理
     */
    @Override
    protected void successHandle(Object result, int type) throws Exception {

        switch (type) {
            case GET_LIST:
                // Stops the pull-to-refresh indicator started by onRefresh.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<SendRecordListBean>) result;
                // Each full load builds a new adapter, and refreshViewSetting binds it and sets
                // the listeners again.
                adapter = new FriendRecordAdapter(homeMallList, this);
                refreshViewSetting();

                // An empty first page shows ll_no_treasure instead of the list.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE:
                // Stops the load-more indicator and appends the page. An empty page adds nothing,
                // but pageNum stays raised, so after pages 1 and 2 the next load-more asks for
                // page 3.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<SendRecordListBean> data2 = (ArrayList<SendRecordListBean>) result;
                adapter.addData(data2);
                break;

            // Removes the row whose position cancelFriendOrder saved, then shows the list or the
            // empty view depending on the rows left. An open FriendList screen is also told to
            // reload.
            case REMOVE_FRIEND:
                T.showLong(SendFriendsRecord.this, "删除成功");
                adapter.removeItem(cancelItem);
                if (adapter.getItemCount() > 0) {
                    showNullViews(true);
                } else {
                    showNullViews(false);
                }
                if (FriendList.instance != null) {
                    FriendList.instance.initData();
                }
                break;
        }

    }

    /**
     * true shows the list and hides the empty view; false does the reverse.
     */
    private void showNullViews(boolean hasData) {
        swipeToLoadLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        ll_no_treasure.setVisibility(!hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: with pageNum at 2, onLoad raises it to 3; if that request fails it returns to 2, so
     * the next load-more asks for page 3 again. Both indicators stop for any failure, but only
     * GET_LIST failures are passed to the base handler.
     */
    @Override
    protected void failedHandle(Object obj, int intMethod) {
        if (intMethod == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (intMethod == GET_LIST)
            super.failedHandle(obj, intMethod);
    }

    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is switched into its load-more state. The page itself is requested from onLoadMore.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        // Turns off any indicator still running, so none stays on while the screen is not in
        // front.
        super.onPause();
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);

        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this screen, so a newer screen keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_left) {
            finish();
        }
    }

    @Override
    protected void back() {
        super.back();
    }

    public int deletePosition;
    private String mobile;

    /**
     * Kept apart from GET_LIST (0) and GET_LIST_MORE (1) so successHandle can tell delete answers
     * from list answers.
     */
    private static final int REMOVE_FRIEND = 8;
    /**
     * Row position saved by cancelFriendOrder and read when the delete succeeds.
     */
    private int cancelItem;

    /**
     * The position is saved before the dialog opens and is used only after the server confirms the
     * delete. title fills the prompt, so "删除" gives "您确定要删除吗?".
     */
    public void cancelFriendOrder(String orderNumber, int deletePosition, String title) {
        this.cancelItem = deletePosition;
        cancelFriendDialog(orderNumber, title);
    }

    private void cancelFriendDialog(final String orderNumber, String title) {
        new DialogCommon(this)
                .setMessage("您确定要" + title + "吗?")
                .setDialogClick("确定",
                        "取消",
                        new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {

                                // Only the confirm button sends the request, tagged REMOVE_FRIEND;
                                // cancel just closes the dialog.
                                ManageModule bm = ManageModule.getInstance();
                                bm.delFriendOrder(new ResultHandler(REMOVE_FRIEND), orderNumber);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
    }


}
