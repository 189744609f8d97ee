/*
 * Shows the paged evaluation list for the item whose id comes in the "id" intent extra, lets the
 * user post a new evaluation and delete one, and keeps a visible count in step. initData, onFresh
 * and onLoad each ask StrollModule for one page, tagged GET_LIST or GET_LIST_MORE, and
 * successHandle and failedHandle switch on that tag to rebuild, extend or roll back the list.
 * pageNum is the shared page cursor: set to 1 for a fresh list, raised before a load-more and
 * lowered again if that load fails. The count text in tv_comment_num is parsed, raised on add,
 * lowered on remove, and handed on exit to the list screen chosen by the "type" extra.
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
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.adapter.CommentAdapter;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;

import java.util.ArrayList;
import java.util.List;

public class Comment extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older instance cannot wipe the reference held by a newer one.
     */
    public static Comment instance = null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    private CommentAdapter adapter;
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    private TextView tv_center;
    private TextView iv_search;
    private TextView tv_comment_num;
    private EditText et_search;
    /**
     * Adapter position saved by cancelOrder and read when the REMOVE reply succeeds; only one
     * pending delete is tracked, so a second cancelOrder before the first reply replaces it.
     */
    private int cancelItem;
    private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();
    public static final int REQUEST_CODE = 0;
    /**
     * Request tags given to ResultHandler and matched in successHandle and failedHandle, so each
     * must differ from the others.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int ADD_EVA = 2;
    public static final int CONFIRM = 3;
    public static final int REMOVE = 4;
    /**
     * One-based page index; pageCount is the page size, so page 3 asks for items 21 to 30.
     */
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
        // The "num" extra must be plain digits, because every later count update and both exit
        // paths run this text through Integer.parseInt, which throws on anything else.
        tv_center.setText(getIntent().getStringExtra("title"));
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_comment_num.setText(getIntent().getStringExtra("num"));

    }

    private void initData() {
        // Going back to page 1 here is what lets a reload after a new post show the whole list
        // again from the top.
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onLoad() {
        // The page is raised before the request; failedHandle lowers it again for GET_LIST_MORE,
        // so if page 2 fails, pageNum drops back to 1 and the next scroll asks for page 2 again.
        pageNum++;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                // A full list reply builds a fresh adapter each time, and refreshViewSetting
                // reattaches it with the layout manager and listeners; the previous list is
                // emptied before the field moves to the new one.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // Unchecked cast: the reply object must be a List of LoveProductEvaListBean or a
                // ClassCastException follows.
                homeMallList = (List<LoveProductEvaListBean>) obj;
                adapter = new CommentAdapter(homeMallList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                // An empty first page hides the list and shows the placeholder layout instead.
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
                // Load-more replies must be an ArrayList, and appending needs the adapter from an
                // earlier successful GET_LIST.
                ArrayList<LoveProductEvaListBean> listBeanMore = (ArrayList<LoveProductEvaListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case ADD_EVA:
                // After a post, the input is cleared, the keyboard hidden, a toast shown and the
                // count raised, e.g. "12" becomes "13", and then page 1 is reloaded so the new
                // entry appears.
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(this, "评论成功");
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) + 1));
                initData();
                break;
            case CONFIRM:
                // Besides refreshing the rows, this drives the static instances of MerchantNew and
                // FragmentReadNewspaper, which must both exist when such a reply arrives.
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
            case REMOVE:
                T.showShort(this, "删除成功");
                // Removes the row saved by cancelOrder and lowers the count by one, e.g. "13"
                // becomes "12".
                adapter.removeItem(cancelItem);
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) - 1));
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Undoes the page step taken in onLoad so the failed page is requested again next time.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // Both spinners stop on any failure; only ADD_EVA failures then reach the base handler,
        // and the other tags fail without further feedback here.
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
        // When scrolling stops and the list cannot scroll further down (direction 1), the
        // load-more state is switched on; this activity is the registered OnLoadMoreListener, and
        // onLoadMore leads to onLoad.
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
        // Stops any running spinner so it is not left spinning while the screen is in the
        // background.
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
                // Closes the screen and passes the current count back: type 1 goes to
                // FragmentGoodsSteet, type 3 to ShopStreetSearch, and any other value, including
                // the default -1 when the extra is missing, goes to FragmentStroll, whose static
                // instance must then be non-null.
                finish();
                if (getIntent().getIntExtra("type", -1) == 1) {
                    FragmentGoodsSteet.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                } else if (getIntent().getIntExtra("type", -1) == 3) {
                    ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                } else {
                    FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }
                break;
            case R.id.iv_search:
                // Blank or whitespace-only input shows a prompt instead of sending; otherwise the
                // trimmed text is posted with the item id and "0".
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().length() == 0) {
                    T.showLong(this, "请输入评论内容");
                } else {
                    StrollModule.getInstance().addEva(new ResultHandler(ADD_EVA), et_search.getText().toString().trim(), getIntent().getStringExtra("id"), "0");
                }
                break;
            default:
                break;
        }
    }

    private void hideSoftKey(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Errors while hiding the keyboard are printed and ignored, so a post still completes
            // its success path.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void back() {
        // Same exit routing as the ll_left click; the two must stay in step so both ways out
        // report the count.
        finish();
        if (getIntent().getIntExtra("type", -1) == 1) {
            FragmentGoodsSteet.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        } else {
            FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }
    }

    public void cancelOrder(String id, int position) {
        // The position is saved before the dialog appears, because the reply to the delete call
        // carries no position.
        cancelItem = position;
        cancelDialog(id);
    }

    private void cancelDialog(final String id) {
        DialogCommon dialog = new DialogCommon(this);
        dialog.setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // delEva runs only when the user confirms, tagged REMOVE; cancelling just closes
                // the dialog and leaves cancelItem set.
                StrollModule.getInstance().delEva(new ResultHandler(REMOVE), id);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();

    }
}
