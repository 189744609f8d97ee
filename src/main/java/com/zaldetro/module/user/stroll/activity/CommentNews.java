/*
 * Lists the comments on a news item whose id comes in the "id" intent extra, page by page with
 * pull-to-refresh and scroll-to-load, and lets the user post a comment but not delete one.
 * Requests go through StrollModule's news-comment calls, tagged GET_LIST, GET_LIST_MORE or
 * ADD_EVA, and successHandle and failedHandle switch on the tag. pageNum is reset to 1 for a full
 * reload, raised before each load-more and lowered again when that load fails. The comment count
 * text is raised after each post and, on leaving, parsed and sent to the list screen chosen by the
 * "type" extra.
 */
package com.zaldetro.module.user.stroll.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.adapter.CommentNewsAdapter;
import com.zaldetro.module.user.stroll.bean.CommentNewsBean;

import java.util.ArrayList;
import java.util.List;

public class CommentNews extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Points at the most recently created instance, because each onCreate overwrites it. It is
     * cleared when that instance is destroyed.
     */
    public static CommentNews instance = null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    private CommentNewsAdapter adapter;
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    private TextView tv_center;
    private TextView iv_search;
    private TextView tv_comment_num;
    private EditText et_search;
    /**
     * Points at the list shown by the current adapter; each full reload replaces it.
     */
    private List<CommentNewsBean> homeMallList = new ArrayList<>();
    public static final int REQUEST_CODE = 0;
    /**
     * These tags must stay distinct, because the result handlers choose their branch by them
     * alone.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int ADD_EVA = 2;
    public static final int CONFIRM = 3;
    int pageNum = 1;
    int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.comment);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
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
        tv_center.setText(getIntent().getStringExtra("title"));
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        // The count text must be an integer string, since posting and leaving both parse it.
        tv_comment_num.setText(getIntent().getStringExtra("num"));
    }

    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getNewsCommentList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getNewsCommentList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onLoad() {
        pageNum++;
        // Raised before the call and lowered in failedHandle on error, so a failed page 3 leaves
        // pageNum at 2 and is asked for again.
        StrollModule.getInstance().getNewsCommentList(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                // Each full reload builds a new adapter and rewires the view in refreshViewSetting
                // rather than reusing the old adapter.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The reply must be a List of CommentNewsBean; load-more replies below must be an
                // ArrayList of it.
                homeMallList = (List<CommentNewsBean>) obj;
                adapter = new CommentNewsAdapter(homeMallList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new CommentNewsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                // With no comments on page 1, the placeholder replaces the swipe layout.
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
                ArrayList<CommentNewsBean> listBeanMore = (ArrayList<CommentNewsBean>) obj;
                // Appending relies on an adapter built by an earlier successful full reload.
                adapter.addData(listBeanMore);
                break;
            case ADD_EVA:
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(this, "评论成功");
                // Raises the shown count by one, e.g. "0" becomes "1", then reloads from page 1 so
                // the new comment is listed.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) + 1));
                initData();
                break;
            case CONFIRM:
                adapter.notifyDataSetChanged();
                // Reaches into the static instances of MerchantNew and FragmentReadNewspaper, so
                // both must be alive when a CONFIRM reply comes in.
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Every failure stops both spinners; only a failed post is passed on to the base handler
        // for its default handling.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {
            case ADD_EVA:
                super.failedHandle(obj, netNum);
                break;
        }
    }

    private void refreshViewSetting() {

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // List滚到底部时触发loadMore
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
        // Leaves no spinner running while paused.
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
            case R.id.ll_left:
                finish();
                // The count is read back from the screen text, so a count raised by posting
                // reaches the list screen; a missing "type" extra yields -1 and falls through to
                // FragmentStroll.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    FragmentGoodsSteet.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                } else if (getIntent().getIntExtra("type", -1) == 3) {
                    ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                } else {
                    FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }
                break;
            case R.id.iv_search:
                // Whitespace-only text counts as empty and only shows a prompt; otherwise the
                // trimmed text is posted with the news id and an empty string as the last
                // argument.
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().length() == 0) {
                    T.showLong(this, "请输入评论内容");
                } else {
                    StrollModule.getInstance().addNewsEva(new ResultHandler(ADD_EVA), et_search.getText().toString().trim(), getIntent().getStringExtra("id"), "");
                }
                break;
            default:
                break;
        }
    }

    private void hideSoftKey(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Keyboard errors are printed and swallowed so the rest of the post-success steps
            // still run.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void back() {
        // Mirrors the ll_left exit path, so system back and the on-screen back button report the
        // same count to the same screen.
        finish();
        if (getIntent().getIntExtra("type", -1) == 1) {
            FragmentGoodsSteet.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        } else {
            FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }
    }
}
