/*
 * Shows a paged list of comments for the item whose id arrives in the intent, lets the user post
 * and delete comments, and keeps a comment counter label in step. Requests go through StrollModule
 * with a ResultHandler tagged by a request-type constant, and successHandle and failedHandle
 * dispatch on that tag. A first-page load builds a fresh adapter, a load of more pages appends to
 * the current one, and posting a comment reloads page one. A delete removes the row in place or
 * reloads the list. When the screen is left through the left button or back(), the counter text is
 * parsed and passed to FansMarketing.instance.
 */
package com.zaldetro.module.business.publicNo.list;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.publicNo.list.adapter.PublicNoCommentAdapter;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class PublicNoComment extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only
     * while it still points here.
     */
    public static PublicNoComment instance;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;

    /**
     * Request-type tags passed to ResultHandler and switched on in both result handlers.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int ADD_EVA = 2;
    public static final int REMOVE = 4;
    private PublicNoCommentAdapter adapter;
    /**
     * The page most recently requested. It starts at 1, is reset by a refresh, is raised by
     * load-more and is lowered again if that load fails.
     */
    int pageNum = 1;
    /**
     * Page size sent with every list request.
     */
    int pageCount = 10;

    private EditText et_search;
    private TextView iv_search;
    private LinearLayout ll_left;
    private TextView tv_center;
    private TextView tv_comment_num;

    /**
     * The list the current adapter shows, replaced on each successful first-page load.
     */
    private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_comment_shop);
        getWindow().setSoftInputMode(16);
        initView();
        initData();
    }

    private RelativeLayout rl_title_parent;

    private void initView() {
        rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        rl_title_parent.setBackgroundResource(R.color.project_title_vice_bg);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        // The title and num extras set the heading and the counter. num must be an integer string,
        // because the counter is later read back with Integer.parseInt.
        tv_center.setText(getIntent().getStringExtra("title"));
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_comment_num.setText(getIntent().getStringExtra("num"));
    }

    /**
     * Same request as onFresh. It runs at startup and again after a comment is posted.
     */
    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onLoad() {
        // Raised before the request is sent; failedHandle undoes the increment if the request
        // fails.
        pageNum++;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        switch (type) {
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends to the current adapter. An empty page adds nothing, but pageNum has
                // still advanced.
                ArrayList<LoveProductEvaListBean> moreList = (ArrayList<LoveProductEvaListBean>) result;
                adapter.addData(moreList);
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // clear runs on the list the old adapter holds, before the new result replaces the
                // reference, so the old adapter's data is emptied as the new adapter takes over.
                homeMallList.clear();
                homeMallList = (List<LoveProductEvaListBean>) result;
                // Each first-page load creates a new adapter, which is why the REMOVE branch
                // compares delAdapter with adapter.
                adapter = new PublicNoCommentAdapter(homeMallList, this);
                refreshViewSetting();
                // An empty result hides the list and shows the empty-state layout.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case ADD_EVA:
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(PublicNoComment.this, "评论成功");
                // The counter goes up by one locally, then the list reloads from page one so the
                // new comment appears.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) + 1));
                initData();
                break;
            case REMOVE:
                T.showShort(PublicNoComment.this, "删除成功");
                // cancelItem is the position saved when the last delete was confirmed.
                if (delAdapter == adapter) {
                    // Removing in place works only while the adapter shown at confirmation is
                    // still current. Any first-page load in between replaces it and may shift
                    // positions, so in that case the whole list is reloaded instead.
                    adapter.removeItem(cancelItem);
                } else {
                    onFresh();
                }
                // The counter is decremented in both branches.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) - 1));
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int type) {
        // Any failure stops both spinners. Only ADD_EVA and REMOVE failures are passed on to the
        // base handler.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (type) {
            case GET_LIST_MORE:
                // A failed load of page 3 takes pageNum from 3 back to 2, so the next load-more
                // asks for page 3 again.
                pageNum--;
                break;
            case ADD_EVA:
            case REMOVE:
                super.failedHandle(result, type);
                break;
        }
    }

    /**
     * The refresh and load-more listeners are attached only here, so they take effect after the
     * first successful page load. Each call also installs a new layout manager and a new scroll
     * listener.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(PublicNoComment.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Turns the loading-more state on once scrolling stops and the list cannot move
                // any further down.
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
        // Stops both spinners so neither is left running while the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Input made only of whitespace trims to empty and is rejected with a prompt.
                if (null == et_search.getText().toString().trim() || "".equals(et_search.getText().toString().trim())) {
                    T.showLong(PublicNoComment.this, "请输入评论内容");
                } else {
                    // The trimmed text is posted against the intent's id, with "1" sent as given.
                    StrollModule.getInstance().addEva(new ResultHandler(ADD_EVA), et_search.getText().toString().trim(), getIntent().getStringExtra("id"), "1");
                    // The field is cleared when ADD_EVA succeeds.
                    hideSoftKey(et_search);
                }
                break;
            case R.id.ll_left:
                finish();
                // Closes the screen and passes the current counter back to FansMarketing; the
                // label must still parse as an integer.
                FansMarketing.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    private void hideSoftKey(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Any exception thrown while hiding the keyboard is caught and printed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same exit path as the left button: closes the screen and reports the counter.
     */
    protected void back() {
        finish();
        FansMarketing.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    //删除
    private int cancelItem;
    /**
     * The adapter that was current when the last delete was confirmed; the REMOVE success branch
     * compares it with adapter.
     */
    private PublicNoCommentAdapter delAdapter;

    /**
     * Remembers, once the delete is confirmed, which row to remove when deletion succeeds. The row
     * is removed only in the REMOVE success branch.
     */
    public void cancelOrder(String id, int cancelItem) {
        cancelDialog(id, cancelItem);
    }

    //确认删除
    private void cancelDialog(final String id, final int cancelItem) {
        new DialogCommon(PublicNoComment.this).setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // The position and adapter are saved before the request so the success branch can
                // tell whether the list was rebuilt in the meantime.
                PublicNoComment.this.cancelItem = cancelItem;
                delAdapter = adapter;
                StrollModule.getInstance().delEva(new ResultHandler(REMOVE), id);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
