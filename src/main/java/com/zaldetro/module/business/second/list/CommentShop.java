/*
 * Lists the comments for the item whose id arrives as the intent extra "id", with pull-to-refresh,
 * paging, posting a reply and deleting a comment. Each request goes through StrollModule with a
 * ResultHandler tagged by a request number, and successHandle or failedHandle switch on that tag.
 * pageNum holds the last requested page: it is reset to 1 for a full load, raised before each
 * load-more and lowered again if that request fails. The comment counter in tv_comment_num is
 * changed locally when a reply is added or a comment is deleted, rather than being fetched again.
 * A static instance is set in onCreate and cleared in onDestroy.
 */
package com.zaldetro.module.business.second.list;

import android.content.Context;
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
import com.zaldetro.module.business.common.adapter.CommentShopAdapter;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表界面
 */
public class CommentShop extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    public static final int REQUEST_CODE = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity.
     */
    public static CommentShop instance;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private CommentShopAdapter adapter;
    private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();
    /**
     * Tags for ResultHandler; GET_LIST shares the value 0 with REQUEST_CODE.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int ADD_EVA = 2;
    public static final int CONFIRM = 3;
    public static final int REMOVE = 4;
    /**
     * Last page requested, starting at 1; each page asks for pageCount rows.
     */
    int pageNum = 1;
    int pageCount = 10;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    private LinearLayout ll_bottom;
    private TextView tv_center;
    private EditText et_search;
    private TextView iv_search;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private int replayPosition;
    private TextView tv_replay_name;
    private TextView tv_comment_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.comment_shop);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        initView();
        initData();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search= (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText(getIntent().getStringExtra("title"));
        tv_comment_num= (TextView) findViewById(R.id.tv_comment_num);
        // This text is later parsed as an integer to adjust the count, so "num" must hold a whole
        // number.
        tv_comment_num.setText(getIntent().getStringExtra("num"));
        tv_replay_name= (TextView) findViewById(R.id.tv_replay_name);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    private void initData() {
        // A full load always restarts at page 1; onFresh does the same thing for a
        // pull-to-refresh.
        pageNum = 1;
        //获取评论列表
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        //获取评论列表
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
    }

    private void onLoad() {
        // The page is raised before the request is sent; failedHandle lowers it again if
        // GET_LIST_MORE fails.
        pageNum++;
        //获取评论列表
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
                swipeToLoadLayout.setRefreshing(false);
                // The old list is emptied and then replaced by the response list. A new adapter is
                // built on each full load, and refreshViewSetting attaches it again.
                homeMallList.clear();
                homeMallList = (List<LoveProductEvaListBean>) obj;
                adapter = new CommentShopAdapter(homeMallList, this);
                refreshViewSetting();
                // An empty first page hides the list and shows the placeholder.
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
                ArrayList<LoveProductEvaListBean> listBeanMore = (ArrayList<LoveProductEvaListBean>) obj;
                // Appends to the adapter built by the last GET_LIST, so a load-more must follow a
                // full load.
                adapter.addData(listBeanMore);
                break;
            case CONFIRM:
                adapter.notifyDataSetChanged();
                // Reaches other screens through their static instances, which must be set when
                // this runs.
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
            case REMOVE:
                T.showShort(this, "删除成功");
                // cancelItem is the position saved by cancelOrder before the delete dialog opened.
                adapter.removeItem(cancelItem);
                // Lowers the shown count by one, for example "12" becomes "11"; text that is not
                // an integer makes parseInt throw.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim())-1));
                break;
            case ADD_EVA:
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(this, "回复成功");
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim())+1));
                // After a reply, the list is reloaded from page 1 so the new comment appears.
                initData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Any failure stops both the refresh and load-more indicators.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {
            case GET_LIST_MORE:
                // Rolls back the page raised in onLoad; for example, if page 3 fails, pageNum
                // returns to 2 and the next load asks for page 3 again.
                pageNum--;
                break;
            case ADD_EVA:
                // Only reply failures are passed to the base handler; other failures are handled
                // without it.
                super.failedHandle(obj, netNum);
                break;
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 checks for scrolling down, so the list is at its end; the layout is
                // then put into its loading-more state once scrolling stops.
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
        // Stops any running indicator when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        // Checks the reference first, so a newer CommentShop that has already set instance is not
        // cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search:
                // trim() never returns null, so the empty-length check is what rejects a blank
                // reply.
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().length() == 0)
                    T.showLong(this, "请输入评论内容");
                else {
                    StrollModule.getInstance().addEva(new ResultHandler(ADD_EVA), et_search.getText().toString().trim(), getIntent().getStringExtra("id"),"1");
                    // The input is cleared as soon as the request is sent; ADD_EVA success clears
                    // it again.
                    et_search.setText("");
                    hideSoftKey(et_search);
                }
                break;

        }
    }

    private void hideSoftKey(View v) {
        // Any failure while hiding the keyboard is only printed and does not stop the caller.
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void back() {
        finish();
    }


    /**
     * Position of the comment awaiting deletion, read when the REMOVE request succeeds.
     */
    private int cancelItem;

    public void cancelOrder(String orderId, int position) {
        cancelItem = position;
        cancelDialog(orderId);
    }


    private void cancelDialog(final String orderId) {
        new DialogCommon(this).setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // The delete request is sent only after the user confirms; cancel just closes the
                // dialog.
                StrollModule.getInstance().delEva(new ResultHandler(REMOVE), orderId);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }
}
