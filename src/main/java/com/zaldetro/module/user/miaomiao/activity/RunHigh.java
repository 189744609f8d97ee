/*
 * Shows the user's avatar, nickname, point balance and red-bag count above a pull-to-refresh list
 * of activities, with shortcuts to points, red bags, friend invitations and the rules. On startup
 * it requests user info and the red-bag count together. Only the user-info reply triggers the
 * activity-list request, so the list adapter and item clicks can read the point balance from it.
 * Depending on the intent extras "type" and "ifList", the user-info reply can also jump straight
 * into ShoeShaped or RichMan. A static reference to the live instance is kept from onCreate until
 * onDestroy.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.FragmentDip;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.zaldetro.module.user.miaomiao.adapter.RunHighAdapter;
import com.zaldetro.module.user.upper.bean.ActivityListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each network reply comes back as netNum carrying the code its ResultHandler was built with, and
 * successHandle or failedHandle branches on that code.
 */
public class RunHigh extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request codes given to ResultHandler and matched in successHandle; they must stay distinct
     * from one another.
     */
    public static final int GET_LIST = 0;
    private static final int MY_NUM = 2;
    public static final int GET_LIST_MORE = 1;
    private static final int USER_INFO = 6;
    private RunHighAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ActivityListBean activityListBean;
    /**
     * Page index, reset to 1 before each fresh list request and raised by one in onLoad.
     */
    int pageNum = 1, pageCount = 10;
    private ImageView iv_left;
    private LinearLayout ll_order_null,ll_top;
    private TextView tv_integral, tv_title,tv_red_bag_num;
    private LinearLayout ll_get, ll_red_bag, ll_how_play, ll_friend;
    private CircleImageView civ_img;
    /**
     * Replaced wholesale by each GET_LIST reply; item clicks read ids from it by adapter position.
     */
    private List<ActivityListBean> productsList = new ArrayList<ActivityListBean>();
    /**
     * Filled by the USER_INFO reply. The GET_LIST branch, item clicks and add all read its point
     * balance, so they rely on that reply having arrived first.
     */
    private UserInfoBean userInforBeanList;
    /**
     * Red-bag count string from the MY_NUM reply, handed on to the adapter.
     */
    private String num;
    private UserPrivacy userPrivacy;
    /**
     * Serializable bean taken from this activity's intent in the USER_INFO reply and forwarded to
     * ShoeShaped or RichMan; it stays null if neither intent branch ran.
     */
    private ShoeShapedBean shapedBean;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static RunHigh instanse;
    private ScrollView sv_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = this;
        setContentView(R.layout.run_high);
        initView();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Loads the stored profile once; initData reads its image URL and nickname, so initView
        // must run before it.
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_integral = (TextView)findViewById(R.id.tv_integral);
        tv_red_bag_num = (TextView) findViewById(R.id.tv_red_bag_num);
        civ_img = (CircleImageView) findViewById(R.id.civ_img);
        civ_img.setIsCircle(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_get = (LinearLayout) findViewById(R.id.ll_get);
        ll_red_bag = (LinearLayout) findViewById(R.id.ll_red_bag);
        ll_how_play = (LinearLayout) findViewById(R.id.ll_how_play);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_get.setOnClickListener(this);
        ll_red_bag.setOnClickListener(this);
        ll_how_play.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        sv_top = (ScrollView) findViewById(R.id.sv_top);
    }

    @Override
    public void onClick(View v) {
        // Red bag, points and invite shortcuts require a non-empty login token and otherwise open
        // Login; back simply finishes, and the rules entry opens with no check.
        switch (v.getId()) {
            case R.id.iv_left:
                RunHigh.this.finish();
                break;
            case R.id.ll_red_bag:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RunHigh.this, MyRedBag.class));
                } else {
                    startActivity(new Intent(RunHigh.this, Login.class));
                }

                break;
            case R.id.ll_get:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RunHigh.this, Integral.class));
                } else {
                    startActivity(new Intent(RunHigh.this, Login.class));
                }

                break;
            case R.id.ll_how_play:
                howPay();
                break;
            case R.id.ll_friend:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(RunHigh.this, InviteFriends.class).putExtra("type", 2));
                } else {
                    startActivity(new Intent(RunHigh.this, Login.class));
                }

                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Starts the user-info and red-bag requests before drawing the stored profile; their
        // replies arrive later through successHandle.
        onFreshData();
        if (userPrivacy.getImgUrl() != null && userPrivacy.getImgUrl().length() > 0) {
            // A path without "http" is treated as relative and prefixed with the image server,
            // e.g. "a/b.png" becomes IMG_SERVE + "a/b.png". A full URL is used as is, and a null
            // or empty one falls back to the default drawable.
            if (!userPrivacy.getImgUrl().contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userPrivacy.getImgUrl(),
                        civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
            } else {
                ImageLoader.getInstance().displayImage(userPrivacy.getImgUrl(),
                        civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        } else {
            civ_img.setImageResource(R.drawable.default_img);
        }
        tv_title.setText(userPrivacy.getNickName());
    }

    public  void  onFreshData(){
        // The two requests run independently, so their replies can arrive in either order.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        UserModule.getInstance().getMyNum(new ResultHandler(MY_NUM));
    }

    /**
     * 刷新
     */
    public void onFresh() {
        // Same request as the end of the USER_INFO branch, so a pull-to-refresh reloads only the
        // list, not the balance or the red-bag count.
        pageNum = 1;
        SecondModule.getInstance().getActivityList(new ResultHandler(GET_LIST));
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // Bumps the page before asking for more; the GET_LIST_MORE reply is appended by the
        // adapter instead of replacing the list.
        pageNum = pageNum + 1;
        SecondModule.getInstance().getActivityList(new ResultHandler(GET_LIST_MORE));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // The progress dialog and refresh indicator are stopped whether or not the reply
                // is empty.
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared before the field is pointed at the reply, so an adapter
                // still holding the old list sees it empty.
                productsList.clear();
                productsList = (List<ActivityListBean>) obj;
                // A non-empty reply shows the list and hides sv_top; an empty one swaps them, so
                // sv_top serves as the empty-state view.
                if (productsList.size() > 0) {
                    sv_top.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every reply, carrying the current balance and
                    // whatever red-bag count has arrived by then.
                    adapter = new RunHighAdapter(productsList, this,userInforBeanList.getPeachNum(),num);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new RunHighAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The chosen id is stored app-wide as well as sent in the intent.
                            App.getInstance().setActivityId(productsList.get(position).getId());
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setClass(RunHigh.this, RichMan.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", shapedBean);
                            intent.putExtras(bundle);
                            // "type" is forwarded from this activity's own intent, or -1 when
                            // absent. ifToShoeShaped 0 marks a launch from the list, whereas the
                            // USER_INFO branch sends 1.
                            intent.putExtra("type",getIntent().getIntExtra("type",-1));
                            intent.putExtra("id",productsList.get(position).getId());
                            intent.putExtra("peachNum",userInforBeanList.getPeachNum());
                            intent.putExtra("ifToShoeShaped",0);
                            startActivity(intent);
                            // Zero transitions plus FLAG_ACTIVITY_NO_ANIMATION make the switch
                            // instant.
                            RunHigh.this.overridePendingTransition(0, 0);
                        }
                    });
                }else{
                    swipeToLoadLayout.setVisibility(View.GONE);
                    sv_top.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                // Appended through the existing adapter with the same balance and count; this
                // needs an earlier GET_LIST reply to have created the adapter.
                ArrayList<ActivityListBean> listBeanMore1 = (ArrayList<ActivityListBean>) obj;
                adapter.addData(listBeanMore1,this,userInforBeanList.getPeachNum(),num);
                break;
            case MY_NUM:
                num = (String) obj;
                // For example, "3" is shown as "3个".
                tv_red_bag_num.setText(num+"个");
                break;
            case USER_INFO:// 用户个人信息
                userInforBeanList = (UserInfoBean) obj;
                // The balance string is parsed and shown with exactly two decimals, e.g. "12.5"
                // becomes "12.50分". A non-numeric value makes parseDouble throw.
                DecimalFormat df = new DecimalFormat("0.00");
                tv_integral.setText(df.format(Double.parseDouble(userInforBeanList.getPeachNum()))+"分");
                // Type 1 with ifList 1 opens ShoeShaped with the bean and the stored activity id.
                // Type 1 with ifList 2 opens RichMan with ifToShoeShaped 1. Any other combination
                // stays on this screen.
                if(getIntent().getIntExtra("type",-1) == 1 && getIntent().getIntExtra("ifList",-1) == 1){
                    shapedBean = (ShoeShapedBean) getIntent().getSerializableExtra("bean");
                    Intent intent1 = new Intent();
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.setClass(this, ShoeShaped.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", shapedBean);
                    intent1.putExtras(bundle);
                    intent1.putExtra("activityId",App.getInstance().getActivityId());
                    startActivity(intent1);
                    this.overridePendingTransition(0, 0);
                }else if(getIntent().getIntExtra("type",-1) == 1 && getIntent().getIntExtra("ifList",-1) == 2){
                    shapedBean = (ShoeShapedBean) getIntent().getSerializableExtra("bean");
                    Intent intent1 = new Intent();
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.setClass(this, RichMan.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", shapedBean);
                    intent1.putExtras(bundle);
                    intent1.putExtra("type",getIntent().getIntExtra("type",-1));
                    intent1.putExtra("id",App.getInstance().getActivityId());
                    intent1.putExtra("peachNum",userInforBeanList.getPeachNum());
                    intent1.putExtra("ifToShoeShaped",1);
                    intent1.putExtra("ifList",2);
                    startActivity(intent1);
                    this.overridePendingTransition(0, 0);
                }
                // The list is fetched only once the balance is known, because the GET_LIST branch
                // passes that balance to the adapter.
                pageNum = 1;
                SecondModule.getInstance().getActivityList(new ResultHandler(GET_LIST));
                break;
            default:
                break;
        }
    }


    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Every failed request, whatever its code, clears the progress dialog and both swipe
        // indicators so the screen is not left loading.
        ProgressDialogUtil.dismiss(this);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 初始化RecyclerView的各项设置
     */
    private void refreshViewSetting() {
        // Called on each non-empty GET_LIST reply, so the layout manager, adapter and listeners
        // are replaced each time.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. When scrolling stops and the list
                // cannot move further down (direction 1), the load-more indicator is switched on.
                if(scrollState == 0){
                    // 当不滚动时
                    if(!ViewCompat.canScrollVertically(recyclerView,1)){
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Only switches the indicator back off; no further page is requested here.
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 刷新
     */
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
        // The indicators are stopped on leaving, so they are not still spinning on return.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //玩法说明
    public void howPay(){
        startActivity(new Intent(RunHigh.this,HowPlay.class));
    }
    //邀请好友
    public void friend(){
        // Unlike the ll_friend click, this opens the invite screen without checking the login
        // token.
        startActivity(new Intent(RunHigh.this,InviteFriends.class).putExtra("type",2));
    }
    //我的红包
    public void redBag(){
        // Unlike the ll_red_bag click, this opens directly without checking the login token.
        startActivity(new Intent(RunHigh.this,MyRedBag.class));
    }
    //兑换积分
    public void integral(){
        // Same token check as the ll_get click.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(RunHigh.this,Integral.class));
        } else {
            startActivity(new Intent(RunHigh.this,Login.class));
        }
    }
    //首页
    public void finishActivity(){
        finish();
    }
    //马上参与
    public void add(ActivityListBean bean){
        App.getInstance().setActivityId(bean.getId());
        // ifInputCode is parsed as an int, so a non-numeric value throws. A value of 1 sends a
        // logged-in user to InviteCode with type 1, and anyone else to Login.
        if(Integer.parseInt(bean.getIfInputCode()) == 1){
            if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                startActivity(new Intent(RunHigh.this, InviteCode.class).putExtra("type",1));
            } else {
                startActivity(new Intent(RunHigh.this, Login.class));
            }
        }else{
            // Otherwise a positive balance, e.g. "0.01", sets three flags on FragmentDip's
            // instance and closes this screen. Zero or less shows "积分不足" (insufficient points).
            if(Double.parseDouble(userInforBeanList.getPeachNum()) > 0){
                FragmentDip.instance.ifPic = 2;
                FragmentDip.instance.ifUpper = 1;
                FragmentDip.instance.ifList = 1;
                // instanse is normally this activity, so both calls finish the same screen.
                instanse.finish();
                finish();
            }else{
                T.showLong(this,"积分不足");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard lets a newer instance, created before this one is destroyed, keep its
        // reference.
        if (instanse == this) {
            instanse = null;
        }
    }
}
