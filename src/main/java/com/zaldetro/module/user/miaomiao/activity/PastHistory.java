/*
 * Shows the winner list for one past period. On creation it requests the list of periods for the
 * "mid" intent extra, shows the first period and requests page one of its winners. Each response
 * comes back through successHandle or failedHandle, keyed by the request code given to
 * ResultHandler. Tapping the title opens a dropdown of periods, and picking one reloads page one
 * for that period. Pull-to-refresh and load-more request the selected period at pageNum. Tapping a
 * winner opens an IM chat with that account, unless it is the logged-in user.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.miaomiao.adapter.AgoPeriodAdapter;
import com.zaldetro.module.user.miaomiao.adapter.PastHistoryAdapter;
import com.zaldetro.module.user.miaomiao.bean.AgoListBean;
import com.zaldetro.module.user.miaomiao.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

public class PastHistory extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private RelativeLayout rl_main;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * recyclerView lists the winners of the selected period, and swipe_target_ago is the period
     * dropdown shown inside rl_top_list.
     */
    private RecyclerView recyclerView,swipe_target_ago;
    private PastHistoryAdapter adapter;
    private AgoPeriodAdapter agoPeriodAdapter;
    //调用接口的种类   0 调用刷新接口，1 调用更多接口
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int REDUND = 2;
    /**
     * Request code for the period list sent from initData; its handler starts the first winners
     * request.
     */
    private static final int GET_AGO_TIME=3;
    private LinearLayout ll_order_null;
    private RelativeLayout rl_top_list;
    /**
     * pageNum is the page last requested. It goes back to 1 on each refresh, period pick or
     * period-list load, and goes up by one per load-more. pageCount is the page size sent with
     * every winners request.
     */
    int pageNum = 1;
    int pageCount = 10;
    private UserPrivacy userPrivacy;
    private TextView tv_title;
    private ImageView iv_left;
    private List<HistoryBean> productsList = new ArrayList<>();
    private List<AgoListBean> listAgo= new ArrayList<>();
    /**
     * Index into listAgo of the period being shown; it starts at 0 so the first period is loaded
     * after the period list arrives.
     */
    private int Position=0;
    // Counts period picks; a load-more response is kept only if no pick happened since it was sent.
    private int periodPick = 0;
    /**
     * Holds the value of periodPick taken when the last load-more request was sent.
     */
    private int morePick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.past_history);
        // Views are looked up before the period request goes out, because its handler writes to
        // tv_title, ll_order_null and rl_main.
        initView();
        initData();

    }


    private void initView() {
        rl_main=(RelativeLayout) findViewById(R.id.rl_main);
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // The stored account id is compared with a tapped winner's account id to block chatting
        // with oneself.
        userPrivacy = module.Load();
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target_ago=(RecyclerView)findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                // Each title tap builds a fresh adapter and layout manager over the current
                // listAgo, so the dropdown always shows the latest period list.
                agoPeriodAdapter = new AgoPeriodAdapter(listAgo, this);
                RecyclerView.LayoutManager layoutManager =
                        new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(layoutManager);
                swipe_target_ago.setAdapter(agoPeriodAdapter);
                agoPeriodAdapter.setOnItemClickListener(new AgoPeriodAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A pick records the index, hides the dropdown, sets the title from that
                        // period and reloads page 1. For example, picking index 2 requests winners
                        // for listAgo.get(2).getId().
                        Position=position;
                        periodPick++;
                        rl_top_list.setVisibility(View.GONE);
                        tv_title.setText("第"+listAgo.get(position).getPeriod()+"期");
                        pageNum=1;
                        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount,listAgo.get(position).getId());
                    }

                });
                break;
            case R.id.iv_left:
                finish();
                break;
            // A tap on the dropdown container itself closes it without changing the period.
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
        }
    }

    private void initData() {
            // The response arrives as GET_AGO_TIME.
            SecondModule.getInstance().getAgoList(new ResultHandler(GET_AGO_TIME), getIntent().getStringExtra("mid"));
    }

    private void onFresh() {
        pageNum = 1;
        // listAgo is non-empty here. The refresh listener is set in refreshViewSetting, which runs
        // only after a non-empty GET_LIST response, and GET_LIST is sent only once listAgo has
        // entries.
        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount,listAgo.get(Position).getId());
    }

    private void onLoad() {
        // pageNum moves ahead before the request. If this request fails, failedHandle moves it
        // back, so page 2 failing leaves pageNum at 1 and the next load-more asks for page 2
        // again.
        pageNum++;
        morePick = periodPick;
        SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,listAgo.get(Position).getId());

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            //刷新
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // GET_LIST replaces the whole list and builds a new adapter, so pages loaded
                // earlier, or loaded for another period, are dropped.
                productsList.clear();
                productsList = (List<HistoryBean>) obj;
                // An empty first page hides the list and shows the empty view instead.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    rl_main.setVisibility(View.VISIBLE);
                    adapter = new PastHistoryAdapter(productsList,this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new PastHistoryAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A winner with the current user's own account id gets a toast instead
                            // of a chat. The chat opens only when the IM kit is set.
                            if(userPrivacy.getAccountId().equals(productsList.get(position).getAccountId())){
                                T.showLong(PastHistory.this, "不能自聊");
                            }else{
                            String target=productsList.get(position).getAccountId();
                            if(App.getInstance().mIMKit != null){
                               Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target,"YOUR_IM_APP_KEY");
                               startActivity(intent);
                            }}
                        }

                    });


                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);

                }
                break;
            // 刷新更多
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HistoryBean> listBeanMore = (ArrayList<HistoryBean>) obj;
                if (morePick != periodPick) {
                    break;
                }
                // Appends the page to the adapter built by the last GET_LIST response.
                adapter.addData(listBeanMore);
                break;
            // 提现
            case REDUND:
                T.showLong(this,"提现成功");

                break;
            //第一次进入获取往期的时间
            case GET_AGO_TIME:
                // The title shows the first period, or a generic heading when the list is empty. A
                // non-empty list triggers the page-1 request for the period at Position.
                listAgo= (List<AgoListBean>) obj;
                if(listAgo.size()==0){
                    tv_title.setText("往期排行");
                }else{
                    tv_title.setText("第"+listAgo.get(0).getPeriod()+"期");
                }
                if(listAgo.size()==0){
                    ll_order_null.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                }else{
                    ll_order_null.setVisibility(View.GONE);
                    rl_main.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    SecondModule.getInstance().getWinuser(new ResultHandler(GET_LIST), pageNum, pageCount,listAgo.get(Position).getId());
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        // pageNum is rolled back only for a load-more of the still-selected period. Without this
        // check, a pick that reset pageNum to 1, followed by a stale failure, would leave pageNum
        // at 0.
        if (netNum == GET_LIST_MORE && morePick == periodPick) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            // Both spinners are stopped, whichever request failed.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }



    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // These listeners are set only after the first non-empty page, and set again on every
        // later GET_LIST response.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward: once scrolling settles and the list cannot move
                // further down, the layout is put into its load-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Spinners stop on pause, but a response arriving later still runs successHandle.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }
}
