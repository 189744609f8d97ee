/*
 * Shows past periods of an activity and, for the chosen period, its reward levels and a paged list
 * of winners. initData requests the period list for the "mid" intent extra; its response sets the
 * title, fills the reward list and requests the first winners page for the period at Position.
 * Tapping the title opens a period picker whose item click updates Position, the title and the
 * rewards and restarts paging at page 1. GET_LIST replaces the winners list with a new adapter,
 * GET_LIST_MORE appends to it, and tapping a winner opens an IM chat unless it is the current
 * user.
 */
package com.zaldetro.module.user.upper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.recyclerView.CustomVRecyclerView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.upper.adapter.AgoPeriodAdapter;
import com.zaldetro.module.user.upper.adapter.PastHistoryAdapter;
import com.zaldetro.module.user.upper.adapter.RewardAdapter;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期记录
 */

public class PastHistory extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request codes routed through ResultHandler to successHandle and failedHandle.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int REDUND = 2;
    private static final int GET_AGO_TIME = 3;
    private RecyclerView recyclerView;
    private PastHistoryAdapter adapter;
    private RewardAdapter adapterReward;
    private CustomVRecyclerView recyclerViewReward;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_order_null;
    private LinearLayout ll_top;
    private UserPrivacy userPrivacy;

    /**
     * Current winners page, starting at 1; reset to 1 on refresh and period change, raised on
     * load-more and lowered again if that load fails.
     */
    int pageNum = 1;
    /**
     * Page size sent with each winners request.
     */
    int pageCount = 10;
    private RelativeLayout rl_main;
    private ImageView iv_left;
    private TextView tv_title;
    private RelativeLayout rl_top_list;
    private RecyclerView swipe_target_ago;
    private AgoPeriodAdapter agoPeriodAdapter;
    /**
     * Index into listAgo of the period whose winners and rewards are shown; it starts at 0,
     * matching the first period named in the title after loading.
     */
    private int Position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.past_history);
        initView();
        initData();
    }

    private void initView() {
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        // The loaded user data supplies the id passed to the winners adapter and the accountId
        // used to block chatting with oneself.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        //初始化View对象
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        recyclerViewReward = (CustomVRecyclerView) findViewById(R.id.swipe_target_reward);
        recyclerViewReward.setHasFixedSize(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_title:
                // The title toggles the picker, and the picker's adapter is rebuilt from the
                // current listAgo on every tap.
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                agoPeriodAdapter = new AgoPeriodAdapter(listAgo, this);
                LinearLayoutManager Manager = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(Manager);
                swipe_target_ago.setAdapter(agoPeriodAdapter);
                agoPeriodAdapter.setOnItemClickListener(new AgoPeriodAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Choosing a period saves its index for later refresh and load-more calls,
                        // then restarts winners paging at page 1 for that period's id.
                        Position = position;
                        rl_top_list.setVisibility(View.GONE);
                        tv_title.setText("第" + listAgo.get(position).getPeriod() + "期");
                        adapterReward = new RewardAdapter(listAgo.get(position).getLaLevel(), PastHistory.this, 0);
                        recyclerViewReward.setAdapter(adapterReward);
                        pageNum = 1;
                        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount, listAgo.get(position).getId());
                    }
                });
                break;
            case R.id.rl_top_list:
                // A tap on the picker container itself hides it without changing the period.
                rl_top_list.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initData() {
        SecondModule.getInstance().getAgoList(new ResultHandler(GET_AGO_TIME), getIntent().getStringExtra("mid"));
    }

    /**
     * Pull-to-refresh reloads page 1 of the current period; the refresh and load-more listeners
     * are attached only after a winners page has loaded, which only happens when listAgo is
     * non-empty, so listAgo.get(Position) has an item to read.
     */
    private void onFresh() {
        pageNum = 1;
        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount, listAgo.get(Position).getId());
    }

    /**
     * Asks for the next page with GET_LIST_MORE so the response is appended; for example pageNum 2
     * becomes 3, and if that request fails failedHandle brings it back to 2 so the next attempt
     * asks for page 3 again.
     */
    private void onLoad() {
        pageNum += 1;
        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, listAgo.get(Position).getId());
    }

    private List<ActivityByIdBean> productsList = new ArrayList<>();
    private List<ActivityByIdBean> listAgo = new ArrayList<>();

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case GET_AGO_TIME:
                listAgo = (List<ActivityByIdBean>) object;
                // An empty period list clears the title, shows the empty layout and sends no
                // winners request; otherwise page 1 for the period at Position is requested.
                if (listAgo.size() == 0) {
                    tv_title.setText("");
                } else {
                    tv_title.setText("第" + listAgo.get(0).getPeriod() + "期");
                }
                if (listAgo.size() == 0) {
                    ll_order_null.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                } else {
                    ll_order_null.setVisibility(View.GONE);
                    rl_main.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount, listAgo.get(Position).getId());
                }
                // The reward adapter and its layout manager are set up here only when periods
                // exist; the picker later swaps only the adapter and reuses this layout manager.
                if (listAgo.size() > 0) {
                    adapterReward = new RewardAdapter(listAgo.get(Position).getLaLevel(), this, 0);
                    LinearLayoutManager Manager1 = new LinearLayoutManager(this);
                    recyclerViewReward.setLayoutManager(Manager1);
                    recyclerViewReward.setAdapter(adapterReward);
                }
                break;
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Page 1 replaces the whole list, and a new adapter is built with the selected
                // period's reward levels and the user's id.
                productsList.clear();
                productsList = (List<ActivityByIdBean>) object;
                if (productsList.size() > 0) {
                    ll_top.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.GONE);
                    rl_main.setVisibility(View.VISIBLE);
                    adapter = new PastHistoryAdapter(productsList, this, listAgo.get(Position).getLaLevel(), userPrivacy.getId());
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new PastHistoryAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Comparing account IDs stops a chat with oneself; for anyone else a
                            // chatting intent is started only when App's mIMKit exists.
                            if (userPrivacy.getAccountId().equals(productsList.get(position).getAccountId())) {
                                T.showLong(PastHistory.this, "不能自聊");
                            } else {
                                String target = productsList.get(position).getAccountId();
                                if (App.getInstance().mIMKit != null) {
                                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    // No winners shows ll_top and the empty layout and hides the main content.
                    ll_top.setVisibility(View.VISIBLE);
                    ll_order_null.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                // Later pages are appended to the existing adapter; this path runs only after
                // GET_LIST has created it, since load-more is wired in refreshViewSetting.
                ArrayList productsListMore = (ArrayList) object;
                adapter.addData(productsListMore);
                break;
            case REDUND:
                T.showLong(this, "提现成功");
                break;

        }
    }

    @Override
    protected void failedHandle(Object object, int requestCode) {
        super.failedHandle(object, requestCode);
        ProgressDialogUtil.dismiss(this);
        // Both loading indicators stop after any failed request, whichever one was running.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Only a failed load-more rolls the page back; a failed page-1 request leaves pageNum at
        // 1.
        if (requestCode == GET_LIST_MORE) {
            pageNum -= 1;
        }
    }


    private void refreshViewSetting() {
        LinearLayoutManager linear = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linear);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down, the layout is put into its
        // loading-more state without waiting for a pull gesture.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    // 加载更多的方法
    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Indicators still running when the screen pauses are stopped, so neither stays active
        // while the screen is in the background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
