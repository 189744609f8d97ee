/*
 * Shows a leaderboard for one activity: it loads the activity record by the "id" extra, then pages
 * of ranked entries, through SecondModule calls whose ResultHandler codes come back as netNum in
 * successHandle or failedHandle. Pull-to-refresh and load-more both fetch the activity record
 * again first, and ifFresh remembers which list request to send once that record arrives. The
 * record's remaining seconds drive a countdown in tv_time. Its reward tiers fill a second list and
 * set the rank cutoff for the user's own row. Anything that reads bean (list requests, past
 * records, boost) must run after the first activity response, because bean is null until then.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.recyclerView.CustomVRecyclerView;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.miaomiao.FragmentDip;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.zaldetro.module.user.miaomiao.adapter.RewardAdapter;
import com.zaldetro.module.user.miaomiao.adapter.RichManAdapter;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.zaldetro.module.user.stroll.activity.Facilitator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 英雄榜
 */
public class RichMan extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private ImageView iv_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Lists the reward tiers from the activity record; it gets a new RewardAdapter on every
     * activity response.
     */
    private CustomVRecyclerView recyclerViewReward;
    /**
     * Replaced by a new instance on each non-empty page-1 result; load-more pages are appended to
     * it through addData.
     */
    private RichManAdapter adapter;
    private RewardAdapter adapterReward;
    /**
     * Empty-state block, shown together with ll_top when page 1 has no entries.
     */
    private LinearLayout ll_order_null;
    /**
     * Receives the formatted countdown on every tick, and the finished text when the timer ends.
     */
    private TextView tv_time;
    private LinearLayout ll_ago;
    private TextView tv_order;
    private TextView tv_shop_name;
    private TextView tv_num;
    private CircleImageView iv_pic;
    private LinearLayout ll_top;
    /**
     * Visible until the activity record loads, then hidden for good.
     */
    private TextView tv_tip;
    /**
     * Static handle to the most recently created instance. It is set in onCreate and cleared in
     * onDestroy if it still points at this screen.
     */
    public static RichMan instanse = null;
    /**
     * Display options for the user's avatar, cached in memory and on disk; built once in initView.
     */
    private DisplayImageOptions options;
    private LinearLayout ll_middle;
    /**
     * Null until the ACTIVITY_BY_ID request succeeds, then replaced by each later activity
     * response.
     */
    private ActivityByIdBean bean;
    /**
     * 1-based page index: set to 1 for a refresh, raised by onLoad, and lowered again by
     * failedHandle when a load-more fails.
     */
    int pageNum = 1;
    /**
     * Page size sent with every list request.
     */
    int pageCount = 10;
    private RegalBean regalBean;
    /**
     * Cleared and refilled from each page-1 result, then passed to the adapter; the item click
     * listener looks up rows here by position.
     */
    private List<RegalBean.ListBean> productsList = new ArrayList<>();
    /**
     * Read and reset to -1 when the activity response arrives, so only one list request follows
     * each gesture.
     */
    private int ifFresh = -1;//-1=取全部，0=下拉刷新，1=上拉加载
    /**
     * Request codes given to ResultHandler and returned as netNum to pick the branch in
     * successHandle.
     */
    public final static int GET_LIST = 0;
    public final static int GET_LIST_MORE = 1;
    private static final int ACTIVITY_BY_ID = 2;
    /**
     * Loaded in initView; its account id is compared with a clicked row's account id to block
     * chatting with oneself.
     */
    private UserPrivacy userPrivacy;
    private LinearLayout ll_add;
    private LinearLayout ll_bottom;
    private LinearLayout ll_top_time;
    /**
     * Passed to RewardAdapter; it stays 0 in this class.
     */
    private int ifAll = 0;
    public final static int REQUEST_CODE = 0;
    /**
     * Taken from the "bean" intent extra and forwarded unchanged to ShoeShaped.
     */
    private ShoeShapedBean shapedBean;
    /**
     * Sum of every tier's lvNum, recomputed on each page-1 result; a rank above it shows as "榜外".
     * Tiers of 3, 5 and 10 give 18, so rank 19 is off the board.
     */
    private int winNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = this;
        setContentView(R.layout.rich_man);
        //默认是跳转
        Constants.IFLOAD = 1;
        initView();
        initData();
    }

    /**
     * Binds views and reads the stored privacy record. The refresh and load-more listeners are not
     * set here; refreshViewSetting attaches them after the first non-empty page.
     */
    private void initView() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // The returned record is used right away, so Load must give its result synchronously.
        userPrivacy = module.Load();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_ago = (LinearLayout) findViewById(R.id.ll_ago);
        ll_ago.setOnClickListener(this);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_pic = (CircleImageView) findViewById(R.id.iv_pic);
        //设置成圆形
        iv_pic.setIsCircle(true);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
        ll_top_time = (LinearLayout) findViewById(R.id.ll_top_time);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        // iv_left, ll_ago and ll_add are the only views that get this listener in this class.
        ll_add.setOnClickListener(this);

        recyclerViewReward = (CustomVRecyclerView) findViewById(R.id.swipe_target_reward);
        recyclerViewReward.setHasFixedSize(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_get://积分兑换
                // A non-empty token counts as logged in; otherwise the user goes to Login instead.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RichMan.this, Integral.class));
                } else {
                    startActivity(new Intent(RichMan.this, Login.class));
                }
                break;
            case R.id.ll_more_store://更多折扣
                startActivity(new Intent(this, Facilitator.class).putExtra("type", "1").putExtra("id", "0"));
                break;
            case R.id.ll_ago://过往记录
                Intent intent = new Intent();
                intent.setClass(this, PastHistory.class);
                // Reads bean, so it fails with an exception if tapped before the activity record
                // has loaded.
                intent.putExtra("mid", bean.getMid());
                startActivity(intent);
                break;
            case R.id.ll_add://助力升级
                // A missing bean, an unparsable ifInputCode or peachNum, or a null
                // RunHigh.instanse throws here; the exception is caught and only printed.
                try {
                    // ifInputCode 1 means an invite code is needed: logged-in users open
                    // InviteCode with type 2, others go to Login.
                    if (Integer.parseInt(bean.getIfInputCode()) == 1) {
                        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                            startActivity(new Intent(RichMan.this, InviteCode.class).putExtra("type", 2));
                        } else {
                            startActivity(new Intent(RichMan.this, Login.class));
                        }
                    } else {
                        // The "peachNum" extra is parsed as a double. A value above 0 sets three
                        // flags on FragmentDip.instance and closes RunHigh and this screen; 0 or
                        // less shows the "积分不足" toast.
                        if (Double.parseDouble(RichMan.this.getIntent().getStringExtra("peachNum")) > 0) {
                            FragmentDip.instance.ifPic = 2;
                            FragmentDip.instance.ifUpper = 1;
                            FragmentDip.instance.ifList = 2;
                            RunHigh.instanse.finish();
                            finish();
                        } else {
                            T.showLong(RichMan.this, "积分不足");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void initData() {
        // Every refresh and load-more goes through here, so each list request waits for a fresh
        // activity record.
        SecondModule.getInstance().getActivityById(new ResultHandler(ACTIVITY_BY_ID), getIntent().getStringExtra("id"));
    }

    /**
     * Starts again from page 1; needs bean to be loaded for its id.
     */
    public void onFresh() {
        pageNum = 1;
        SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST), pageNum, pageCount, bean.getId());
    }

    private void onLoad() {
        // pageNum goes up before the request is sent, and failedHandle takes it back if the request
        // fails, so the next load-more asks for the same page again.
        pageNum++;
        SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, bean.getId());
    }

    //All 网络请求成功后的处理方法
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The activity record decides which list request follows; list responses either rebuild
        // the list (GET_LIST) or append to it (GET_LIST_MORE).
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ACTIVITY_BY_ID:
                bean = (ActivityByIdBean) obj;
                ll_middle.setVisibility(View.VISIBLE);
                ll_top_time.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.GONE);
                // ifFresh 0 (pull-to-refresh) reloads page 1, 1 (load-more) asks for the next
                // page, and -1 (first open) asks for page 1 like a refresh.
                if (ifFresh == 0) {
                    onFresh();
                } else if (ifFresh == 1) {
                    onLoad();
                } else {
                    //默认是下拉
                    pageNum = 1;
                    SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST), pageNum, pageCount, bean.getId());
                }
                ifFresh = -1;
                //英雄榜的时间
                startTimer(Long.parseLong(bean.getSyTime()) * 1000, 1000);
                adapterReward = new RewardAdapter(bean.getLaLevel(), this, ifAll);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerViewReward.setLayoutManager(layoutManager);
                recyclerViewReward.setAdapter(adapterReward);
                //判断是否是从鞋型登录入口和是否是从列表发起的榜单
                if (Constants.IFLOAD == 1 && getIntent().getIntExtra("type", -1) == 1 && getIntent().getIntExtra("ifToShoeShaped", -1) == 1 && getIntent().getIntExtra("ifList", -1) == 2) {
                    //如果是的
                    shapedBean = (ShoeShapedBean) getIntent().getSerializableExtra("bean");
                    Intent intent = new Intent();
                    intent.setClass(this, ShoeShaped.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", shapedBean);
                    intent.putExtras(bundle);
                    intent.putExtra("activityId", bean.getId());
                    startActivity(intent);
                    Constants.IFLOAD = 2;
                }
                break;
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The list is cleared before the null check, so a null response also leaves it
                // empty.
                productsList.clear();
                //获取数据成功
                regalBean = (RegalBean) obj;
                if (regalBean != null) {//数据不为空
                    // getList() is read without a null check, so a non-null response must carry a
                    // list.
                    productsList.addAll(regalBean.getList());
                    //如果开始的状态有榜单款式
                    if (productsList.size() > 0) {
                        ll_top.setVisibility(View.GONE);
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        // The user's own rank row appears only when the response has an account
                        // id; otherwise the bottom bar is hidden.
                        if (regalBean.getAccountId() != null) {
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_shop_name.setText(regalBean.getNickname());
                            tv_num.setText(regalBean.getLevelNum());
                            winNum = 0;
                            // For example, lvNum values "3", "5" and "10" give winNum 18.
                            for (int i = 0; i < bean.getLaLevel().size(); i++) {
                                winNum = winNum + Integer.parseInt(bean.getLaLevel().get(i).getLvNum());
                            }
                            // A level count of 0 or less always shows "榜外". Otherwise a rank above
                            // winNum shows "榜外" and any other rank shows as is: with winNum 18,
                            // rank "7" shows "7" and rank "19" shows "榜外".
                            if (Integer.parseInt(regalBean.getLevelNum()) <= 0) {
                                tv_order.setText("榜外");
                            } else {
                                if (Integer.parseInt(regalBean.getRank()) > winNum) {
                                    tv_order.setText("榜外");
                                } else {
                                    tv_order.setText(regalBean.getRank());
                                }
                            }
                            // No picture shows the default image, a relative path is prefixed with
                            // IMG_SERVE, and a value starting with "http" loads as is.
                            if (regalBean.getPic() == null || regalBean.getPic().length() <= 0) {
                                iv_pic.setImageResource(R.drawable.default_img);
                            } else {
                                if (!regalBean.getPic().startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + regalBean.getPic(), iv_pic, options);
                                } else {
                                    ImageLoader.getInstance().displayImage(regalBean.getPic(), iv_pic, options);
                                }
                            }
                        } else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every non-empty page-1 result.
                        // refreshViewSetting then attaches it and sets the listeners again.
                        // A reload replaces the adapter, so the old one's countdown is stopped first.
                        if (adapter != null) {
                            adapter.cancelTimer();
                        }
                        // Passes 0 as the page-1 mode, where addData later passes 1; bean's
                        // remaining time and tiers go with the rows.
                        adapter = new RichManAdapter(productsList, this, bean.getSyTime(), 0, bean.getLaLevel());
                        // Until this first runs, the swipe layout has no refresh or load-more
                        // listener.
                        refreshViewSetting();
                        //点击事件
                        adapter.setOnItemClickListener(new RichManAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Tapping one's own row only shows a toast. Any other row opens a
                                // chat with that row's account id, but only when mIMKit is set;
                                // the second argument is a fixed string passed as is.
                                if (userPrivacy.getAccountId().equals(productsList.get(position).getAccountId())){
                                    T.showLong(RichMan.this,"不能自聊");
                                }else {
                                    String target = productsList.get(position).getAccountId();
                                    if (App.getInstance().mIMKit != null) {
                                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "23722793");
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        // Empty page 1: shows the empty state and hides the list. The own-row
                        // logic below repeats the branch above, so the two copies must be changed
                        // together.
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                        ll_top.setVisibility(View.VISIBLE);
                        if (regalBean.getAccountId() != null) {
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_shop_name.setText(regalBean.getNickname());
                            tv_num.setText(regalBean.getLevelNum());
                            winNum = 0;
                            for (int i = 0; i < bean.getLaLevel().size(); i++) {
                                winNum = winNum + Integer.parseInt(bean.getLaLevel().get(i).getLvNum());
                            }
                            if (Integer.parseInt(regalBean.getLevelNum()) <= 0) {
                                tv_order.setText("榜外");
                            } else {
                                if (Integer.parseInt(regalBean.getRank()) > winNum) {
                                    tv_order.setText("榜外");
                                } else {
                                    tv_order.setText(regalBean.getRank());
                                }
                            }
                            if (regalBean.getPic() == null || regalBean.getPic().length() <= 0) {
                                iv_pic.setImageResource(R.drawable.default_img);
                            } else {
                                if (!regalBean.getPic().startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + regalBean.getPic(), iv_pic, options);
                                } else {
                                    ImageLoader.getInstance().displayImage(regalBean.getPic(), iv_pic, options);
                                }
                            }
                        } else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null response shows the list area without replacing the adapter, so it
                    // keeps whatever rows it already held.
                    ll_top.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                // Stops the load-more indicator, then appends the new page in mode 1; this needs
                // an adapter, which exists only after a non-empty page 1.
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                RegalBean regalBeanTwo = (RegalBean) obj;
                ArrayList<RegalBean.ListBean> listBeanMore = new ArrayList<>();
                listBeanMore.addAll(regalBeanTwo.getList());
                adapter.addData(listBeanMore, this, bean.getSyTime(), 1, bean.getLaLevel());
                break;
        }
    }

    //All 网络请求失败后的处理方法
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Any failed request stops both indicators. The null check guards against a failure that
        // arrives before initView has bound the layout.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Only a failed list page undoes the increment. If the activity request fails during a
        // load-more, onLoad never ran, so pageNum is still unchanged.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
    }

    /**
     * Called on each non-empty page-1 result: it attaches a fresh layout manager and the current
     * adapter, and registers the listeners again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list can't move further down (direction 1), the
                // load-more indicator is turned on. That leads to onLoadMore, then initData, then
                // onLoad.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The actual page request is sent from successHandle once the activity record returns.
        ifFresh = 1;
        initData();
    }

    @Override
    public void onRefresh() {
        ifFresh = 0;
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //玩法介绍
    public void howPay() {
        startActivity(new Intent(this, HowPlay.class));
    }

    //点击助力升级
    public void add() {

        if (Integer.parseInt(bean.getIfInputCode()) == 1) {
            if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                startActivity(new Intent(RichMan.this, InviteCode.class).putExtra("type", 2));
            } else {
                startActivity(new Intent(RichMan.this, Login.class));
            }
        } else {
            if (Double.parseDouble(RichMan.this.getIntent().getStringExtra("peachNum")) > 0) {
                FragmentDip.instance.ifPic = 2;
                FragmentDip.instance.ifUpper = 1;
                FragmentDip.instance.ifList = 2;
                RunHigh.instanse.finish();
                finish();
            } else {
                T.showLong(RichMan.this, "积分不足");
            }
        }
    }

    //积分兑换
    public void integral() {
        // Same login check as the tv_get click: the token must be non-null and non-empty.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(RichMan.this, Integral.class));
        } else {
            startActivity(new Intent(RichMan.this, Login.class));
        }
    }

    public void to() {
    }

    //更多折扣
    public void store() {
        startActivity(new Intent(this, Facilitator.class).putExtra("type", "1").putExtra("id", "0"));
    }

    //去往过往记录
    public void history() {
        // Reads bean.getMid(), so it must run after the activity record has loaded.
        Intent intent = new Intent();
        intent.setClass(this, PastHistory.class);
        intent.putExtra("mid", bean.getMid());
        startActivity(intent);
    }

    /**
     * Only one countdown at a time: null when none is running, set by startTimer, and cleared by
     * cancelTimer.
     */
    private CountDownTimer timer;

    /**
     * Splits a minute count into days, hours and minutes and drops some zero parts. 1500 gives
     * "1天1小时0分钟", 1440 gives "1天", 120 gives "2小时", 45 gives "45分钟" and 0 gives "0分钟".
     */
    private String getDatePoor(long minute) {
        String time;
        long day = minute / 24 / 60;
        long hour = (minute / 60) % 24;
        long min = minute % 60;
        if (day > 0) {
            if (hour > 0) {
                time = day + "天" + hour + "小时" + min + "分钟";
            } else {
                if (min > 0) {
                    time = day + "天" + min + "分钟";
                } else {
                    time = day + "天";
                }
            }
        } else {
            if (hour > 0) {
                if (min > 0) {
                    time = hour + "小时" + min + "分钟";
                } else {
                    time = hour + "小时";
                }
            } else {
                time = min + "分钟";
            }
        }
        return time;
    }

    /**
     * Creates and starts a timer only if none exists; the anonymous subclass supplies the per-tick
     * display that MyCountDownTimer leaves empty.
     */
    private void startTimer(long time, long interval) {
        if (timer == null) {
            timer = new MyCountDownTimer(time, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SpannableString ss = new SpannableString(String.valueOf(toClock(millisUntilFinished)));
                    //使用SpannableString时，需要把SpannableString放在TextView中
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString ss1 =new SpannableString(ss);
                    ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString ss2 =new SpannableString(ss1);
                    ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString ss3 =new SpannableString(ss2);
                    ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_time.setText(ss3);
                }

                @Override
                public String toClock(long millis) {
                    return super.toClock(millis);
                }
            }.start();
        }
    }

    /**
     * Setting the field to null lets the next activity response start a new countdown.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops this screen's countdown and the adapter's, so neither keeps ticking after the
        // screen is gone. The static handle is cleared only if it still points here, so a newer
        // instance keeps its handle.
        super.onDestroy();
        cancelTimer();
        if (adapter != null) {
            adapter.cancelTimer();
        }
        if (instanse == this) {
            instanse = null;
        }
    }

    /**
     * An inner class so that it can reach tv_time and cancelTimer; its own onTick does nothing and
     * is overridden in startTimer.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the final tick it shows the "calculating" text and clears the field, so the
            // next activity response restarts the countdown with the new remaining time.
            tv_time.setText("结果计算中...");
            cancelTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }


        /**
         * Takes off whole days, hours and minutes in turn, leaving whole seconds. For example,
         * 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, which formats as "1 天 01 时 01
         * 分 01 秒 ".
         */
        public String toClock(long millisUntilFinished) {
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished - (day * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minute = (millisUntilFinished - (day * 24 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000)) / (60 * 1000);
            long second = (millisUntilFinished - (day * 24 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000) - (minute * 60 * 1000)) / 1000;
            if (second >= 60) {
                second = second % 60;
                minute = minute + (second / 60);
            }
            if (minute >= 60) {
                minute = minute % 60;
                hour = hour + (minute / 60);
            }
            if (hour >= 24) {
                hour = minute % 60;
                day = day + (minute / 24);
            }
            String sDay, sHour, sMinute, sSecond;
            // The day is never padded, because the "" prefix adds nothing; hour, minute and second
            // get a leading 0 below 10.
            if (day < 10) {
                sDay = "" + String.valueOf(day);
            } else {
                sDay = String.valueOf(day);
            }
            if (hour < 10) {
                sHour = "0" + String.valueOf(hour);
            } else {
                sHour = String.valueOf(hour);
            }
            if (minute < 10) {
                sMinute = "0" + String.valueOf(minute);
            } else {
                sMinute = String.valueOf(minute);
            }
            if (second < 10) {
                sSecond = "0" + String.valueOf(second);
            } else {
                sSecond = String.valueOf(second);
            }
            // Each unit is framed by single spaces, which sets the fixed character offsets that
            // onTick colours.
            return sDay + " 天 " + sHour + " 时 " + sMinute + " 分 " + sSecond + " 秒 ";
        }
    }
}
