/*
 * Shows one ranking activity. It loads the activity's details by the id in the launching intent,
 * pages its ranking into a pull-to-refresh list, shows the signed-in user's own rank in a bottom
 * bar, and counts down the time left. Every refresh and load-more first reloads the details, and
 * the details response then uses ifFresh to pick which list page to fetch. Results return through
 * successHandle and failedHandle, keyed by the request codes below. Constants.IF_CLICK is shared:
 * launching ShoeShaped sets it to 2, and each first-page list response sets it back to 1.
 */
package com.zaldetro.module.user.upper;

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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.zaldetro.module.user.manage.code.Integral;
import com.zaldetro.module.user.miaomiao.redBagPay.Facilitator;
import com.zaldetro.module.user.upper.adapter.RewardAdapter;
import com.zaldetro.module.user.upper.adapter.RichManAdapter;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RichMan extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RichManAdapter adapter;
    private RewardAdapter adapterReward;

    private CustomVRecyclerView recyclerViewReward;
    private ImageView iv_left;
    private LinearLayout ll_middle, ll_order_null;
    private TextView ll_add, tv_time;
    private LinearLayout ll_bottom,ll_ago;
    private ScrollView ll_top;
    private TextView tv_order, tv_shop_name, tv_num;
    private LinearLayout iv_get_friend;
    private CircleImageView iv_pic;
    private DisplayImageOptions options;

    /**
     * Request codes handed to ResultHandler and returned as what. GET_LIST puts page one in place
     * of the rows, and GET_LIST_MORE appends the next page.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int ACTIVITY_BY_ID = 2;
    public static final int REQUEST_CODE = 0;
    /**
     * One-based page last requested, with pageCount rows each. onFresh resets it to 1 and onLoad
     * raises it. A failed load-more lowers it again, so the same page is asked for next time.
     */
    int pageNum = 1;
    int pageCount = 10;
    private RegalBean regalBean;
    private ShoeShapedBean shapedBean;
    private ActivityByIdBean bean;
    private List<RegalBean.ListBean> productsList = new ArrayList<>();


    private int winNum;//应该颁发的奖项

    //刷新数据
    private int ifAll = 0, ifFresh = -1;
    /**
     * Token seen when the view was built. onResume compares the current token with it and reloads
     * the screen when the user has signed in, signed out or switched accounts.
     */
    private String token = "";
    /**
     * Latest created instance. onDestroy clears it only while it still points at the instance
     * being destroyed, so a newer screen's reference survives.
     */
    public static RichMan instanse;
    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = this;
        setContentView(R.layout.rich_man);
        Constants.IFLOAD = 1;
        // Loaded once. A row tap compares that row's accountId with this user's to refuse a chat
        // with oneself.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        initView();
        initData();
    }

    private void initView() {
        // Cache in memory and on disk; shared by every avatar load in successHandle.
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
        iv_pic.setIsCircle(true);
        ll_top = (ScrollView) findViewById(R.id.ll_top);
        ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_add = (TextView) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        recyclerViewReward = (CustomVRecyclerView) findViewById(R.id.swipe_target_reward);
        recyclerViewReward.setHasFixedSize(true);
        iv_get_friend = (LinearLayout) findViewById(R.id.iv_get_friend);
        iv_get_friend.setOnClickListener(this);
        token = App.getInstance().getToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_get_friend:
                // A non-empty token means signed in. Without one, each guarded action opens Login
                // instead.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RichMan.this, ShareProjectileFrame.class));
                } else {
                    startActivity(new Intent(RichMan.this, Login.class));
                }
                break;
            case R.id.ll_more_store:
                startActivity(new Intent(RichMan.this, Facilitator.class).putExtra("type", "1").putExtra("id", "0"));
                break;
            case R.id.ll_add:
                // The button stays disabled until onResume or a failed request enables it again,
                // so repeated taps cannot start the next screen twice.
                ll_add.setClickable(false);
                ll_add.setFocusable(false);
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // Relies on bean, which is set only after the activity details have arrived.
                    // An ifInputCode of "1" sends the user to enter an invite code first.
                    if (bean.getIfInputCode().equals("1")) {
                        startActivity(new Intent(RichMan.this, InviteCode.class).putExtra("activityId", bean.getId()));
                    } else {
                        // Opens ShoeShaped only while IF_CLICK is 1 and at once sets it to 2. That
                        // blocks further launches until the next first-page list response resets
                        // it.
                        if (Constants.IF_CLICK == 1) {
                            Constants.IF_CLICK = 2;
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setClass(this, ShoeShaped.class);
                            intent.putExtra("activityId", bean.getId());
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }

                } else {
                    startActivity(new Intent(RichMan.this, Login.class));
                }
                break;
            case R.id.ll_ago:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, PastHistory.class);
                    intent.putExtra("mid", bean.getMid());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RichMan.this, Login.class));
                }
                break;
            case R.id.tv_get:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RichMan.this, Integral.class));
                } else {
                    startActivity(new Intent(RichMan.this, Login.class));
                }
                break;
        }
    }

    /**
     * Every load starts here. The details are fetched again by the intent's id, and the
     * ACTIVITY_BY_ID branch of successHandle then decides which list page follows.
     */
    public void initData() {
        SecondModule.getInstance().getActivityById(new ResultHandler(ACTIVITY_BY_ID), getIntent().getStringExtra("id"));
    }

    /**
     * Needs bean to be set. Asks for page one, which GET_LIST then puts in place of the current
     * rows.
     */
    public void onFresh() {
        pageNum = 1;
        SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST), pageNum, pageCount, bean.getId());
    }

    /**
     * Raises pageNum before asking, so page 2 follows page 1. failedHandle steps it back if this
     * request fails.
     */
    private void onLoad() {
        pageNum++;
        SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, bean.getId());
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case ACTIVITY_BY_ID://活动详情
                // The list request follows ifFresh. A value of 0 (from onRefresh) gives page one,
                // 1 (from onLoadMore) gives the next page, and -1 (first load and token-change
                // reload) also gives page one. It is reset to -1 afterwards, so a later plain
                // reload is not taken for a refresh or load-more.
                bean = (ActivityByIdBean) result;
                ll_middle.setVisibility(View.VISIBLE);
                if (ifFresh == 0) {
                    onFresh();
                } else if (ifFresh == 1) {
                    onLoad();
                } else {
                    pageNum = 1;
                    SecondModule.getInstance().getRegalList(new ResultHandler(GET_LIST), pageNum, pageCount, bean.getId());
                }
                ifFresh = -1;
                // syTime is taken as seconds and turned into milliseconds, with a tick each
                // second. startTimer does nothing while a countdown runs, so repeated detail
                // responses keep the first countdown.
                startTimer(Long.parseLong(bean.getSyTime()) * 1000, 1000);
                // The reward list is rebuilt from the activity's reward levels on each details
                // response.
                adapterReward = new RewardAdapter(bean.getLaLevel(), RichMan.this, ifAll);
                LinearLayoutManager layoutManager = new LinearLayoutManager(RichMan.this);
                recyclerViewReward.setLayoutManager(layoutManager);
                recyclerViewReward.setAdapter(adapterReward);
                break;

            case GET_LIST:

                // Opens the ShoeShaped launch gate again for onClick and add().
                Constants.IF_CLICK = 1;
                ProgressDialogUtil.dismiss(RichMan.this);
                swipeToLoadLayout.setRefreshing(false);
                // A first-page response replaces every row, unlike GET_LIST_MORE, which appends.
                productsList.clear();
                regalBean = (RegalBean) result;
                if (regalBean != null) {
                    productsList.addAll(regalBean.getList());
                    // With rows, the list shows and ll_top hides. With none, the else branch shows
                    // ll_top instead. A null result keeps the list visible.
                    if (productsList.size() > 0) {
                        ll_top.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        // A non-null accountId means the response carries the signed-in user's own
                        // entry, which fills the bottom bar.
                        if (regalBean.getAccountId() != null) {
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_shop_name.setText(regalBean.getNickname());
                            tv_num.setText(regalBean.getLevelNum());
                            // winNum is the number of prize places: the sum of lvNum over all
                            // reward levels. With levels of 1, 3 and 5 places it is 9, so rank 10
                            // shows 榜外 and rank 4 shows 4. A levelNum of 0 or below shows 榜外
                            // whatever the rank.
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
                            // A relative picture path gets NetworkConstants.IMG_SERVE put in
                            // front, a value starting with http is used as it is, and a null or
                            // empty one shows the default image.
                            if (regalBean.getPic() != null && regalBean.getPic().length() > 0) {
                                if (!regalBean.getPic().startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + regalBean.getPic(), iv_pic, options);
                                } else {
                                    ImageLoader.getInstance().displayImage(regalBean.getPic(), iv_pic, options);
                                }
                            } else {
                                iv_pic.setImageResource(R.drawable.default_img);
                            }
                        } else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        // A reload replaces the adapter, so the old one's countdown is stopped first.
                        if (adapter != null) {
                            adapter.cancelTimer();
                        }
                        // The adapter gets the remaining time and reward levels as well as the
                        // rows. It gets 0 where load-more passes GET_LIST_MORE.
                        adapter = new RichManAdapter(productsList, RichMan.this, bean.getSyTime(), 0, bean.getLaLevel());
                        refreshViewSetting();

                        adapter.setOnItemClickListener(new RichManAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int position) {
                                // Tapping one's own row only shows a toast. Other rows open a chat
                                // with that account when the chat kit is set up, and do nothing
                                // otherwise.
                                if (userPrivacy.getAccountId().equals(productsList.get(position).getAccountId())) {
                                    T.showLong(RichMan.this, "不能自聊");
                                } else {
                                    String userId = productsList.get(position).getAccountId();
                                    if (App.getInstance().mIMKit != null) {
                                        // 传入要添加的联系人userId开始聊天
                                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, "YOUR_IM_APP_KEY");
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        // Fills the bottom bar the same way as above, here for an empty ranking.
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
                            if (regalBean.getPic() != null && regalBean.getPic().length() > 0) {
                                if (!regalBean.getPic().startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + regalBean.getPic(), iv_pic, options);
                                } else {
                                    ImageLoader.getInstance().displayImage(regalBean.getPic(), iv_pic, options);
                                }
                            } else {
                                iv_pic.setImageResource(R.drawable.default_img);
                            }
                        } else {
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_top.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                // Appends through addData, keeping the earlier rows and adapter. This needs an
                // adapter built by an earlier GET_LIST.
                ProgressDialogUtil.dismiss(RichMan.this);
                swipeToLoadLayout.setLoadingMore(false);
                RegalBean regalBeanTwo = (RegalBean) result;
                ArrayList<RegalBean.ListBean> list = new ArrayList<>();
                list.addAll(regalBeanTwo.getList());
                adapter.addData(list, RichMan.this, bean.getSyTime(), GET_LIST_MORE, bean.getLaLevel());
                break;
        }
    }

    @Override
    protected void failedHandle(Object msg, int what) {
        super.failedHandle(msg, what);
        // Enables the button again and stops both spinners so the user can retry. A failed
        // load-more also takes back the page step, so the next attempt asks for the same page.
        ll_add.setClickable(true);
        ll_add.setFocusable(true);
        ProgressDialogUtil.dismiss(RichMan.this);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (what == GET_LIST_MORE) {
            pageNum--;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(RichMan.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down, the layout is put into its
        // load-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //当不滑动时

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom =
                            !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // ifFresh tells the details response what to load once it arrives; 1 means the next page.
        ifFresh = 1;
        initData();
    }

    @Override
    public void onRefresh() {
        // A value of 0 means page one is loaded again once the details arrive.
        ifFresh = 0;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ll_add.setClickable(true);
        ll_add.setFocusable(true);
        // A changed token means another account or none, so the whole screen reloads and the
        // stored token is updated. Enabling ll_add here undoes the disable done before another
        // screen opened.
        if (!App.getInstance().getToken().equals(token)) {
            token = App.getInstance().getToken();
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both indicators so none is left spinning while the screen is hidden.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //玩法
    public void howPay() {
        startActivity(new Intent(RichMan.this, HowPlay.class));
    }

    //加码
    public void add() {
        // Does what the ll_add tap does, without disabling the button first.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            if (bean.getIfInputCode().equals("1")) {
                startActivity(new Intent(RichMan.this, InviteCode.class).putExtra("activityId", bean.getId()));
            } else {
                if (Constants.IF_CLICK == 1) {
                    Constants.IF_CLICK = 2;
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(this, ShoeShaped.class);
                    intent.putExtra("activityId", bean.getId());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }

        } else {
            startActivity(new Intent(RichMan.this, Login.class));
        }

    }

    //分享赠送
    public void share() {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(RichMan.this, ShareProjectileFrame.class));
        } else {
            startActivity(new Intent(RichMan.this, Login.class));
        }
    }

    //往期记录
    public void history() {
        // Needs bean for its mid. No token check is made here.
        Intent intent = new Intent();
        intent.setClass(this, PastHistory.class);
        intent.putExtra("mid", bean.getMid());
        startActivity(intent);
    }

    //商家页面
    public void store() {
        // Opens Facilitator with type "1" and id "0", as the ll_more_store tap does.
        startActivity(new Intent(RichMan.this, Facilitator.class).putExtra("type", "1").putExtra("id", "0"));
    }

    /**
     * Null while no countdown runs. cancelTimer and onFinish set it back to null, so the next
     * details response can start a new one.
     */
    private CountDownTimer timer;

    private void startTimer(long time, long step) {
        if (timer == null) {
            timer = new MyCountDownTimer(time, step) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Offsets 3, 8, 13 and 18 are coloured black and set to 15dp. With a two-digit
                    // day count, as in "10 天 05 时 03 分 09 秒 ", they are the characters 天, 时, 分 and
                    // 秒.
                    SpannableString spannableString = new SpannableString(toClock(millisUntilFinished));
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);

                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = new SpannableString(spannableString);
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    tv_time.setText(spannableString);
                }
            };
            timer.start();
        }
    }

    private void cancelTimer() {
        // Cancelling and clearing the field lets startTimer create a fresh countdown later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdowns, its own and the first row's, so no tick writes to the views of
        // this destroyed activity.
        cancelTimer();
        if (adapter != null) {
            adapter.cancelTimer();
        }
        if (instanse == this) {
            instanse = null;
        }
    }

    /**
     * Holds the end-of-countdown handling and the clock text. The anonymous subclass in startTimer
     * supplies onTick.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At zero it shows that results are being worked out, hides the add button and clears
            // the timer field.
            tv_time.setText("结果计算中...");
            ll_add.setVisibility(View.GONE);
            cancelTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Splits milliseconds into days, hours, minutes and seconds, padding all but days to two
         * digits. For 90061000 ms the parts are 1, 1, 1 and 1, giving "1 天 01 时 01 分 01 秒 ".
         */
        public String toClock(long data) {
            // 1天=86400000毫秒
            long days = data / 86400000;
            // 1小时=3600000毫秒，1分钟=60000毫秒，1秒=1000毫秒
            long hours = (data - days * (60 * 60 * 24) * 1000) / 3600000;
            long minutes = (data - days * (60 * 60 * 24) * 1000
                    - hours * (60 * 60) * 1000) / 60000;
            long seconds = (data - days * (60 * 60 * 24) * 1000 - hours
                    * (60 * 60) * 1000 - minutes * 60 * 1000) / 1000;
            if (seconds >= 60) {
                seconds = seconds % 60;
                minutes = minutes + seconds / 60;
            }
            if (minutes >= 60) {
                minutes = minutes % 60;
                hours = hours + minutes / 60;
            }
            if (hours >= 24) {
                hours = minutes % 60;
                days = days + minutes / 24;
            }

            String clock = "";

            if (days < 10) {
                clock += "" + String.valueOf(days);
            } else {
                clock += String.valueOf(days);
            }
            clock = clock + " 天 ";
            if (hours < 10) {
                clock += "0" + String.valueOf(hours);
            } else {
                clock += String.valueOf(hours);
            }
            clock = clock + " 时 ";
            if (minutes < 10) {
                clock += "0" + String.valueOf(minutes);
            } else {
                clock += String.valueOf(minutes);
            }
            clock = clock + " 分 ";
            if (seconds < 10) {
                clock += "0" + String.valueOf(seconds);
            } else {
                clock += String.valueOf(seconds);
            }
            clock = clock + " 秒 ";
            return clock;
        }
    }

    public void to(){

    }

}
