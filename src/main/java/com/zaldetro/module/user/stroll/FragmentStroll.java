/*
 * Shows a paged, pull-to-refresh list of posts (ThirdBean) fetched through StrollModule, sorted by
 * the px value that two mirrored tab bars switch between "0" and "1". Each request goes out with a
 * ResultHandler tagged by a request code, and successHandle or failedHandle dispatch on that code:
 * a full load replaces the list and builds a fresh StrollAdapter, a load-more appends a page, and
 * ADD or REMOVE patch a single row. The public per-row methods take a ThirdBean and its position
 * and either open another screen or save a row index (getPosition, cancelItem, positionComment)
 * for the response or resume call that follows. Sharing a post either hands a video link to the
 * Umeng share API or downloads up to nine images through numbered AsyncTask and Handler pairs into
 * numbered files, and the handler for the last picture sends them all in one multi-image intent.
 * The static instance field exposes the live fragment to code outside the class between
 * getLayoutId and onDestroy.
 */
package com.zaldetro.module.user.stroll;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.message.activity.AMapPoiOverlay;
import com.zaldetro.module.user.miaomiao.MapShop;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBagAcitvity;
import com.zaldetro.module.user.miaomiao.redBagPay.RedBagDetail;
import com.zaldetro.module.user.stroll.adapter.StrollAdapter;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.friendCircle.FriendCircle;
import com.zaldetro.module.user.stroll.friendCircle.NewMessageList;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.headline.Comment;
import com.zaldetro.module.user.stroll.headline.HideOrShow;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;
import com.zaldetro.module.user.stroll.shopping.GoodsList;
import com.zaldetro.module.user.stroll.work.Recruit;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 逛街
 */
public class FragmentStroll extends BaseFragment implements OnRefreshListener, OnLoadMoreListener , View.OnClickListener {

    /**
     * Replaced by a new StrollAdapter on every successful full load (GET_LIST). Load-more, row
     * removal, resumeDel, resumeList and the ADD branch all use whichever instance is current, so
     * they rely on at least one full load having completed; before that the field is null.
     */
    private StrollAdapter adapter;
    private RecyclerViewHeader header;

    /**
     * Request codes wrapped in each ResultHandler and handed back as the code argument of
     * successHandle and failedHandle; failedHandle compares against the literals 2 and 4, which
     * are the values of ADD and REMOVE, so renumbering these needs a matching change there.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int ADD = 2;
    private static final int REMOVE = 4;
    private static final int TIME = 6;
    /**
     * Row index read by resumeDel. Nothing in this class assigns it, so whoever calls resumeDel
     * has to set it first.
     */
    public int deletePosition;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;//顶部刷新所须

    /**
     * One-based page number sent with every list request. Full loads reset it to 1, onLoad raises
     * it before asking for the next page, and failedHandle lowers it again when a load-more fails.
     * pageCount is the page size sent alongside it.
     */
    int pageNum = 1;
    int pageCount = 10;

    private TextView et_search;
    private LinearLayout ll_top_size,ll_top_top,ll_top,ll_second_hand,ll_find_work,ll_make_friend,ll_upper;//二手、招聘、找她

    /**
     * Rows currently on screen. A full load points this field at the list from the response, and
     * the saved indices getPosition and cancelItem are positions in it.
     */
    private List<ThirdBean> homeMallList = new ArrayList<>();
    /**
     * Set in getLayoutId and cleared in onDestroy, so it is null before the layout is first
     * requested and after destruction; code outside the class uses it to reach the live fragment.
     */
    public static FragmentStroll instance = null;
    private TextView tv_fresh_data;

    private LinearLayout ll_no_treasure; //暂无宝贝
    private RelativeLayout rl_list; //暂无宝贝


    //隐藏顶部刷新提示
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME:
                    tv_fresh_data.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Last number passed to phone(). It is kept in a field so that onRequestPermissionsResult can
     * reopen the call confirmation for the same number once CALL_PHONE is granted.
     */
    private String mobile;
    private String num;
    /**
     * Index of the red-packet row being claimed or viewed. getClick and redDetailClick set it, and
     * both the ADD success branch and getSuccess mark that row as claimed.
     */
    private int getPosition;
    /**
     * Index saved by cancelOrder before the delete request; the REMOVE success branch removes that
     * row from the adapter.
     */
    private int cancelItem;
    /**
     * Permission request code matched in onRequestPermissionsResult. It shares the value 0 with
     * GET_LIST, but the two travel through separate callbacks and never meet.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Loaded in initView and again in onResume after a login. Its mid goes to the adapter of a
     * logged-in user, and its account id is compared in online().
     */
    private UserPrivacy userPrivacy;

    /**
     * Publishes this fragment through the static instance as a side effect, the earliest point in
     * the shown lifecycle where it becomes reachable from outside.
     */
    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.two_stroll;
    }

    /**
     * Tints the status bar with the app's main status colour when the base class hands over its
     * SystemBarTintManager.
     */
    protected void setSystemBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.project_main_color_status);//通知栏所需颜色;
    }

    /**
     * Order matters only loosely: the scroll listener is added before the tab views are looked up,
     * which works because the listener reads them only on a scroll, after initView has returned
     * and every field below is set.
     */
    @Override
    protected void initView(View view) {
        // Load() returns the UserPrivacy whose mid and account id the list adapter and online()
        // use later.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();

        et_search = (TextView) view.findViewById(R.id.et_search);
        ll_top_size = (LinearLayout) view.findViewById(R.id.ll_top_size);
        ll_top_top = (LinearLayout) view.findViewById(R.id.ll_top_top);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_second_hand = (LinearLayout) findViewById(R.id.ll_second_hand);
        ll_find_work = (LinearLayout) findViewById(R.id.ll_find_work);
        ll_make_friend = (LinearLayout) findViewById(R.id.ll_make_friend);
        ll_upper = (LinearLayout) findViewById(R.id.ll_upper);
        tv_fresh_data = (TextView) view.findViewById(R.id.tv_fresh_data);
        rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) view.findViewById(R.id.ll_no_treasure);

        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the views compute their wanted size
        // now, before any layout pass; that makes ll_top_size report a real height here.
        // mTextViewHeight is then the scroll distance, in pixels, after which the pinned tab bar
        // appears.
        ll_top.measure(0, 0);
        mTextViewHeight = ll_top_size.getMeasuredHeight();


        // Fires on every scroll. The first time the offset reaches mTextViewHeight while ifHide is
        // -1, it shows the pinned bar ll_top_top, jumps the list to row 0, redraws it and paints
        // both tab bars for the current px. Setting ifHide to 1 stops a repeat until the next full
        // load resets it to -1 and hides the bar again. Example: mTextViewHeight 120, first
        // visible row 0 with top -130 gives 0 - (-130) = 130, and 130 >= 120 triggers it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passing false leaves the header height out, so the value counts only how far the
                // rows have moved.
                int scrollY = getScollYHeight(false,mTextViewHeight);
                if (ifHide == -1) {
                    if (scrollY >= mTextViewHeight) {
                        ifHide = 1;
                        ll_top_top.setVisibility(View.VISIBLE);
                        recyclerView.scrollToPosition(0);
                        adapter.notifyDataSetChanged();

                        // Any px other than "0" highlights the second tab. Both bars are painted
                        // so the pinned copy matches the one in the list.
                        if (px.equals("0")){
                            tv_one.setTextColor(getResources().getColor(R.color.project_main_color));
                            view_one.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                            tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                            view_two.setBackgroundColor(getResources().getColor(R.color.white));

                            tv_one_one.setTextColor(getResources().getColor(R.color.project_main_color));
                            view_one_one.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                            tv_two_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                            view_two_two.setBackgroundColor(getResources().getColor(R.color.white));
                        }else {
                            tv_two.setTextColor(getResources().getColor(R.color.project_main_color));
                            view_two.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                            tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                            view_one.setBackgroundColor(getResources().getColor(R.color.white));

                            tv_two_two.setTextColor(getResources().getColor(R.color.project_main_color));
                            view_two_two.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                            tv_one_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                            view_one_one.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // These five views and the four tab views below share onClick, which dispatches on the
        // view id.
        et_search.setOnClickListener(this);
        ll_upper.setOnClickListener(this);
        ll_second_hand.setOnClickListener(this);
        ll_find_work.setOnClickListener(this);
        ll_make_friend.setOnClickListener(this);

        // Two twin tab bars: the _one/_two set and the _one_one/_two_two set. Every sort change
        // repaints both so they never disagree.
        view_one = view.findViewById(R.id.view_one);
        view_two = view.findViewById(R.id.view_two);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
        ll_two = (LinearLayout) view.findViewById(R.id.ll_two);

        view_one_one = view.findViewById(R.id.view_one_one);
        view_two_two = view.findViewById(R.id.view_two_two);
        tv_one_one = (TextView) view.findViewById(R.id.tv_one_one);
        tv_two_two = (TextView) view.findViewById(R.id.tv_two_two);
        ll_one_one = (LinearLayout) view.findViewById(R.id.ll_one_one);
        ll_two_two = (LinearLayout) view.findViewById(R.id.ll_two_two);

        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_one_one.setOnClickListener(this);
        ll_two_two.setOnClickListener(this);

    }

    private int mRecyclerHeaderHeight;
    private int mTextViewHeight ;//首页中置顶部分的高度
    /**
     * -1 means the pinned tab bar has not been shown since the last full load; the scroll listener
     * sets it to 1 once the bar appears.
     */
    public int ifHide = -1;


    /**
     * 获取滑动的高度
     */
    private int getScollYHeight(boolean mHeighFlag,int mTextViewHeight) {
        // The cast depends on refreshViewSetting having installed a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        if (mHeighFlag){
            return (position) * itemHeight + mTextViewHeight - firstVisiableChildView.getTop();
        }else {
            return (position) * itemHeight - firstVisiableChildView.getTop();
        }
    }

    /**
     * Starts over at page 1 for the current sort px. The answer comes back to successHandle as
     * GET_LIST and replaces the whole list, including the adapter.
     */
    @Override
    public void initData() {
        pageNum = 1;
        StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST),pageNum,pageCount,"",px);
    }

    /**
     * Shows the refresh banner before reloading page 1; the GET_LIST success branch hides it again
     * when the list arrives.
     */
    public void freshSdata() {
        tv_fresh_data.setVisibility(View.VISIBLE);
        pageNum = 1;
        StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount, "", px);
    }

    /**
     * The pull-to-refresh path: it hides the banner first and then reloads page 1 with the current
     * px.
     */
    public void onFresh(){
        tv_fresh_data.setVisibility(View.GONE);
        pageNum = 1;
        StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount, "", px);
    }

    /**
     * The page number is raised before the request so it asks for the next page. Example: after
     * page 3 it requests 4; if that fails, failedHandle puts it back to 3 so the next attempt asks
     * for 4 again.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "",px);
    }

    /**
     * Two independent checks. An app-level login flag of 1 reloads the user record and page 1; the
     * GET_LIST success branch resets that flag to 0, so it fires once per setting. A positive
     * message count only redraws an existing adapter, or loads page 1 if none exists yet. Both can
     * fire on the same resume and send two requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(App.getInstance().getIfLogin()==1) {
            userPrivacy=new UserPrivacyModule(new Handler()).Load();
            pageNum = 1;
            StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount, "",px);
        }
        if(Integer.parseInt(App.getInstance().getMesNum())>0){
            if(adapter!=null) { adapter.notifyDataSetChanged(); }else {
                pageNum = 1;
                StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount, "",px);
            }
        }
    }

    /**
     * Marks the row at getPosition as claimed and redraws without any request, the same update the
     * ADD branch makes minus the toast.
     */
    public void getSuccess() {
        homeMallList.get(getPosition).setIfGet("1");
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求成功后的处理
     */
    @Override
    protected void successHandle(Object o, int code) throws Exception {
        switch (code) {
            case GET_LIST:
                // Resets the pinned-bar state so the scroll listener can show the bar again, and
                // clears the app-level login flag that onResume checks.
                ifHide = -1;
                ll_top_top.setVisibility(View.GONE);
                App.getInstance().setIfLogin(0);
                swipeToLoadLayout.setRefreshing(false);
                // clear() empties the previous list object before the field is pointed at the new
                // response list.
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) o;
                //无图或者没有数据
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    rl_list.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);
                }

                // A non-empty token gives the adapter the user's mid; otherwise it gets the
                // literal "未登录" in that slot.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    adapter = new StrollAdapter(homeMallList, getActivity(), 1,userPrivacy.getMid(),px);
                }else {
                    adapter = new StrollAdapter(homeMallList, getActivity(), 1,"未登录",px);
                }
                // Must come after the new adapter is built, because it attaches that adapter to
                // the RecyclerView.
                refreshViewSetting();
                // Only rows whose shopId is "0" react to a click here; they open a WebView on
                // Constants.DETAIL followed by the row id.
                adapter.setOnItemClickListener(new StrollAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (homeMallList.get(position).getShopId().equals("0")){
                            Intent intent = new Intent(getActivity(), WebView.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url", Constants.DETAIL + homeMallList.get(position).getId());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }
                });
                // Hides the banner shown by freshSdata once fresh data is in.
                tv_fresh_data.setVisibility(View.GONE);
                break;
            case GET_LIST_MORE:
                // Stops the bottom spinner and appends the page to the current adapter; the list
                // is not rebuilt and the pinned bar state is left alone.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> listBeanMore = (ArrayList<ThirdBean>) o;
                adapter.addData(listBeanMore);
                break;
            case ADD:
                // The claim succeeded, so the row at getPosition is marked claimed and redrawn.
                T.showShort(getActivity(), "领取成功");
                homeMallList.get(getPosition).setIfGet("1");
                adapter.notifyDataSetChanged();
                // MiaoRedBag keeps a static instance of its own; when that screen is alive it
                // reloads so it shows the claim too.
                if (MiaoRedBag.instance!=null){
                    MiaoRedBag.instance.initData();
                }
                break;
            case REMOVE:
                // Removes the row saved by cancelOrder, which is only meaningful if the list has
                // not been reloaded since then.
                T.showShort(getActivity(),"删除成功");
                adapter.removeItem(cancelItem);
                break;
        }
    }

    /**
     * Asks the adapter to refresh the row at deletePosition, then redraws; it relies on adapter
     * being non-null.
     */
    public void resumeDel(){
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes positionComment, saved by cart() when the comment screen opened, together with the
     * caller's value i to the adapter, then redraws.
     */
    public void resumeList(int i){
        adapter.freshTwoList(positionComment,i);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void failedHandle(Object o, int code) {
        // Both spinners are stopped on any failure, and a failed load-more gives its page back.
        // Only codes 2 (ADD) and 4 (REMOVE) reach the base handler; failed list loads show nothing
        // further.
        if (code == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

        if (code == 2){
            super.failedHandle(o,code);
        }
        if (code == 4){
            super.failedHandle(o,code);
        }
    }

    /**
     * Runs after every full load, so each load gets a new LinearLayoutManager and the new adapter.
     * setOnScrollListener holds a single listener that this call replaces each time, while the
     * listener added with addOnScrollListener in initView keeps running alongside it.
     */
    private void refreshViewSetting() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling comes to rest and the list can no longer scroll down (direction
                // 1), the layout is switched into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

    }

    /**
     * SwipeToLoadLayout callback, registered in refreshViewSetting, that fetches the next page.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * SwipeToLoadLayout callback, registered in refreshViewSetting, that reloads page 1.
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    /**
     * Turns off both spinners when the fragment is paused; a request still in flight keeps going,
     * and its success or failure handler stops the spinner again anyway.
     */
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

    /**
     * Opens HideOrShow with the row's id, its shopId and its list position.
     */
    public void del(final ThirdBean bean,int position) {
        startActivity(new Intent(getActivity(), HideOrShow.class).putExtra("id", bean.getId())
                .putExtra("shopId", bean.getShopId()).putExtra("position", position));
    }

    /**
     * Opens the new-message list with typeId "0"; the row and its position are not used.
     */
    public void message(final ThirdBean bean, int position) {
        startActivity(new Intent(getActivity(), NewMessageList.class).
                putExtra("typeId", "0"));
    }

    /**
     * Flips the row's liked state locally and moves its count to match. Example: seeNum "5" with
     * ifHave 0 becomes "6" with ifHave 1, and tapping again returns it to "5" with ifHave 0. No
     * request is sent here.
     */
    public void good(final ThirdBean bean, int position) {
        if (bean.getIfHave()==0){
            int i = Integer.parseInt(bean.getSeeNum());
            i=i+1;
            bean.setSeeNum(String.valueOf(i));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        }else {
            int j = Integer.parseInt(bean.getSeeNum());
            j=j-1;
            bean.setSeeNum(String.valueOf(j));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }

    /**
     * Row whose comments were opened last; cart() sets it and resumeList reads it.
     */
    private int positionComment;
    /**
     * Opens the Comment screen with type 5, the row id, its comment count as a string and the shop
     * name as the title.
     */
    public void cart(final ThirdBean bean, int position) {
        positionComment = position;
        startActivity(new Intent(getActivity(), Comment.class).putExtra("id", bean.getId()).putExtra("type", 5)
                .putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title", bean.getShopName()));
    }

    //拨打商家电话
    public void phone(ThirdBean bean, int position) {
        // Saved before dialing so the permission callback can retry with the same number.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    /**
     * A null or empty number returns without any dialog. Otherwise a confirmation dialog offers to
     * dial the number.
     */
    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(getActivity()).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without CALL_PHONE the permission is requested and the call is not
                            // placed; the dialog is closed. On grant,
                            // onRequestPermissionsResult shows a new confirm dialog for the stored
                            // mobile.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE))
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE} , REQUEST_CODE);
                                else
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE} , REQUEST_CODE);
                                dialog.dismiss();
                                return;
                            }
                            startActivity(intent2);
                        }
                        dialog.dismiss();
                    }
                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Needs a login token and otherwise opens Login. The shop id is passed as both "shopId" and
     * "id", along with the row's distance.
     */
    public void picClick(ThirdBean bean, int position) {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            Intent intent = new Intent(getActivity(), BusinessDetail.class);
            intent.putExtra("type", 2);
            intent.putExtra("shopId", bean.getShopId());
            intent.putExtra("id", bean.getShopId());
            intent.putExtra("distance", bean.getDistance());
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * Saves the position so a later getSuccess call marks the right row, then hands the whole bean
     * to RedBagDetail; putSerializable means ThirdBean is Serializable.
     */
    public void redDetailClick(ThirdBean bean, int position) {
        getPosition = position;
        Intent intent = new Intent(getActivity(), RedBagDetail.class);
        // 用Bundle携带数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Sends a claim only when ifGet is not 1; the saved getPosition tells the ADD branch which row
     * to mark.
     */
    public void getClick(ThirdBean bean, int position) {
        if (Integer.parseInt(bean.getIfGet()) != 1) {
            getPosition = position;
            StrollModule.getInstance().addMemberRed(new ResultHandler(ADD), bean.getId());
        }
    }

    /**
     * Only a grant for REQUEST_CODE acts: it reopens the call dialog for the stored mobile. A
     * denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    callPhone(mobile);
                }
                break;
        }
    }

    /**
     * Refuses to open a chat with the user's own account. Otherwise it opens a chat with the row's
     * account id when the app's IM kit exists, and does nothing when it is null.
     */
    public void online(ThirdBean bean, int position) {
        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
            T.showLong(getActivity(), "不能自聊");
        } else {
            String tbSellerId = bean.getAccountId();
            if (App.getInstance().mIMKit != null) {

                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(tbSellerId, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only while it still points at this fragment, so a newer
        // instance that already replaced it stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the flag under "comeFromAccoutActivity" in the arguments bundle, which Android keeps
     * when it recreates the fragment.
     */
    public static FragmentStroll newInstance(boolean comeFromAccoutActivity) {
        FragmentStroll fragment = new FragmentStroll();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Search opens MapShop, the job and nearby entries open directly, and second-hand needs a
        // login token. Each tab in either bar sets px, repaints both bars and reloads page 1.
        switch (v.getId()) {
            case R.id.et_search:
                startActivity(new Intent(getActivity(), MapShop.class));
                break;
            case R.id.ll_find_work://招聘
                startActivity(new Intent(getActivity(), Recruit.class));
                break;
            case R.id.ll_make_friend://找她
                startActivity(new Intent(getActivity(), AMapPoiOverlay.class));
                break;
            case R.id.ll_second_hand://二手
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SecondHand.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.ll_one:
            case R.id.ll_one_one:
                px = "0";
                tv_one.setTextColor(getResources().getColor(R.color.project_main_color));
                view_one.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                view_two.setBackgroundColor(getResources().getColor(R.color.white));

                tv_one_one.setTextColor(getResources().getColor(R.color.project_main_color));
                view_one_one.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                tv_two_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                view_two_two.setBackgroundColor(getResources().getColor(R.color.white));
                initData();
                break;
            case R.id.ll_two:
            case R.id.ll_two_two:
                px = "1";
                tv_two.setTextColor(getResources().getColor(R.color.project_main_color));
                view_two.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                view_one.setBackgroundColor(getResources().getColor(R.color.white));

                tv_two_two.setTextColor(getResources().getColor(R.color.project_main_color));
                view_two_two.setBackgroundColor(getResources().getColor(R.color.project_main_color));
                tv_one_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                view_one_one.setBackgroundColor(getResources().getColor(R.color.white));
                initData();
                break;
        }
    }

    /**
     * Caption of the post being shared, copied in by shareCircle and sent as the "Kdescription"
     * extra of the image share.
     */
    private String content = "";
    /**
     * Sort choice, "0" or "1", sent with every list request and used to pick the highlighted tab;
     * it starts as "0".
     */
    private String px =  "0";
    private String shareId;
    /**
     * Picture names of the post being shared, split on commas. Its size decides which numbered
     * handler sends the share, and on the video path index 1 is the thumbnail.
     */
    private List<String> listPic = new ArrayList<>();
    /**
     * Full file paths rebuilt by the sending handler, one per picture in listPic.
     */
    private List<String> picPaths = new ArrayList<String>();

    /**
     * Fields filled by initShares; ShareWeb reads mLink for the video and mContent for its title
     * and description.
     */
    private String mContent;
    private String mTitle;
    private String mLink;
    private int mPic;

    /**
     * 分享
     */
    public void shareCircle(String content, ThirdBean bean) {
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            listPic.clear();
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that the
            // next share can clear().
            List<String> lists =Arrays.asList(convertStrToArray(bean.getPics(),","));
            List<String> newLists = new ArrayList<String>(lists);
            listPic = newLists;
            // Dismissed either by the handler for the last picture or by shareListener on the
            // video path.
            ProgressDialogUtil.showLoading(getActivity());
            this.content = content;
            imageNum = 0;
            shareId= bean.getId();
            //type  1是视频，其余为多图
            if ("1".equals(bean.getType())){
                //视频第一帧和地址
                initShares(bean, listPic);
                ShareWeb(listPic.get(1), SHARE_MEDIA.WEIXIN_CIRCLE);
            }else {
                // execute() runs AsyncTasks one after another on a single background thread, so
                // the downloads finish in index order, and each handler's save is queued on the
                // main thread before the next task's onPostExecute runs.
                for (int i = 0; i < listPic.size(); i++) {
                    if (listPic.size() == 1) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        }
                    } else if (listPic.size() == 2) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        }
                    } else if (listPic.size() == 3) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        }
                    } else if (listPic.size() == 4) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        }
                    } else if (listPic.size() == 5) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        } else if (i == 4) {
                            new Task5().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(4)});
                        }
                    } else if (listPic.size() == 6) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        } else if (i == 4) {
                            new Task5().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(4)});
                        } else if (i == 5) {
                            new Task6().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(5)});
                        }
                    } else if (listPic.size() == 7) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        } else if (i == 4) {
                            new Task5().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(4)});
                        } else if (i == 5) {
                            new Task6().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(5)});
                        } else if (i == 6) {
                            new Task7().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(6)});
                        }
                    } else if (listPic.size() == 8) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        } else if (i == 4) {
                            new Task5().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(4)});
                        } else if (i == 5) {
                            new Task6().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(5)});
                        } else if (i == 6) {
                            new Task7().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(6)});
                        } else if (i == 7) {
                            new Task8().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(7)});
                        }
                    } else if (listPic.size() == 9) {
                        if (i == 0) {
                            new Task1().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(0)});
                        } else if (i == 1) {
                            new Task2().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(1)});
                        } else if (i == 2) {
                            new Task3().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(2)});
                        } else if (i == 3) {
                            new Task4().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(3)});
                        } else if (i == 4) {
                            new Task5().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(4)});
                        } else if (i == 5) {
                            new Task6().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(5)});
                        } else if (i == 6) {
                            new Task7().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(6)});
                        } else if (i == 7) {
                            new Task8().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(7)});
                        } else if (i == 8) {
                            new Task9().execute(new String[]{NetworkConstants.IMG_SERVE + listPic.get(8)});
                        }
                    }
                }
            }

        }
    }

    /**
     * Splits on a regular expression, not on a plain string. Example: "a.jpg,b.jpg" gives
     * ["a.jpg", "b.jpg"]; trailing empty pieces are dropped, so "a,b," gives two elements.
     */
    public static String[] convertStrToArray(String str,String regex) {
        String[] strArray = null;
        strArray = str.split(regex);//解析Sting类型的str字符串，并转换成String[] 类型
        return strArray;	//返回字符串数组
    }

    private int imageNum = 0;
    /**
     * 下载网络图片
     * @param url
     */

    public Bitmap GetImageInputStream(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Written on the background thread by Task1 and read on the main thread by handler1 after
     * onPostExecute has run.
     */
    Bitmap bitmap1;
    /**
     * On message 291 it saves bitmap1 as file 1: to the FileUtils directory on Android N and
     * newer, otherwise to Test on external storage. If the post has exactly one picture, this is
     * the last download, so it dismisses the loading dialog and builds the share.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap1, FileUtils.getFileDir() + File.separator + "Test", 1);
                } else {
                    SavaImage(bitmap1, Environment.getExternalStorageDirectory().getPath() + "/Test", 1);
                }
                if (listPic.size() == 1) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        // Naming the timeline share activity of the com.tencent.mm package
                        // directly skips the system chooser; isWeixinAvilible is checked first, so
                        // a device without that package gets a toast instead.
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        // Rebuilds the path of each of the listPic.size() files: i = 0 gives 1.png
                        // and i = 8 gives 9.png, the names SavaImage writes.
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // If no file exists, for example because every download failed, no share
                        // starts; the loading dialog was already dismissed above.
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        // ACTION_SEND_MULTIPLE with an ArrayList of URIs under EXTRA_STREAM sends
                        // every saved picture in a single intent.
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap2;
    /**
     * Same steps as handler1 for slot 2, writing file 2; it sends the share only when the post has
     * exactly two pictures.
     */
    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap2, FileUtils.getFileDir() + File.separator + "Test", 2);
                } else {
                    SavaImage(bitmap2, Environment.getExternalStorageDirectory().getPath() + "/Test", 2);
                }
                // For a two-picture post this second handler runs after handler1 has saved file 1,
                // so both files are in place.
                if (listPic.size() == 2) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };


    Bitmap bitmap3;
    /**
     * Same steps as handler1 for slot 3, writing file 3; it sends the share only when the post has
     * exactly three pictures.
     */
    Handler handler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap3, FileUtils.getFileDir() + File.separator + "Test", 3);
                } else {
                    SavaImage(bitmap3, Environment.getExternalStorageDirectory().getPath() + "/Test", 3);
                }
                if (listPic.size() == 3) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap4;
    /**
     * Same steps as handler1 for slot 4, writing file 4; it sends the share only when the post has
     * exactly four pictures.
     */
    Handler handler4 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap4, FileUtils.getFileDir() + File.separator + "Test", 4);
                } else {
                    SavaImage(bitmap4, Environment.getExternalStorageDirectory().getPath() + "/Test", 4);
                }
                if (listPic.size() == 4) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap5;
    /**
     * Same steps as handler1 for slot 5, writing file 5; it sends the share only when the post has
     * exactly five pictures.
     */
    Handler handler5 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap5, FileUtils.getFileDir() + File.separator + "Test", 5);
                } else {
                    SavaImage(bitmap5, Environment.getExternalStorageDirectory().getPath() + "/Test", 5);
                }
                if (listPic.size() == 5) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap6;
    /**
     * Same steps as handler1 for slot 6, writing file 6; it sends the share only when the post has
     * exactly six pictures.
     */
    Handler handler6 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap6, FileUtils.getFileDir() + File.separator + "Test", 6);
                } else {
                    SavaImage(bitmap6, Environment.getExternalStorageDirectory().getPath() + "/Test", 6);
                }
                if (listPic.size() == 6) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap7;
    /**
     * Same steps as handler1 for slot 7, writing file 7; it sends the share only when the post has
     * exactly seven pictures.
     */
    Handler handler7 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap7, FileUtils.getFileDir() + File.separator + "Test", 7);
                } else {
                    SavaImage(bitmap7, Environment.getExternalStorageDirectory().getPath() + "/Test", 7);
                }
                if (listPic.size() == 7) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap8;
    /**
     * Same steps as handler1 for slot 8, writing file 8; it sends the share only when the post has
     * exactly eight pictures.
     */
    Handler handler8 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap8, FileUtils.getFileDir() + File.separator + "Test", 8);
                } else {
                    SavaImage(bitmap8, Environment.getExternalStorageDirectory().getPath() + "/Test", 8);
                }
                if (listPic.size() == 8) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    Bitmap bitmap9;
    /**
     * Same steps as handler1 for the ninth and highest slot, writing file 9; it sends the share
     * only when the post has exactly nine pictures.
     */
    Handler handler9 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
                } else {
                    SavaImage(bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
                }
                if (listPic.size() == 9) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intentShare = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intentShare.setComponent(comp);
                        ArrayList<Uri> imageUriList = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String t : picPaths) {
                            File file = new File(t);
                            if (file.exists()) {
                                imageUriList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUriList.size() == 0) {
                            return;
                        }
                        intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intentShare.setType("image/*");
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUriList);
                        intentShare.putExtra("Kdescription", content);
                        startActivity(intentShare);
                    } else {

                        T.showLong(getActivity(), "您还未安装微信客户端");
                    }

                }

            }
        }
    };

    /**
     * 保存图片到指定目录
     * @param bmp
     * @param savePath
     * @param currentPos
     */
    public void SavaImage(Bitmap bmp, String savePath, int currentPos) {
        File file = new File(savePath);
        if (!file.exists()) {
            // 创建文件夹
            file.mkdir();
        }

        if (bmp == null) {
            return;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(savePath + "/"
                    + String.valueOf(currentPos) + ".png");
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads into bitmap1 off the main thread; onPostExecute runs on the main thread and sends
     * message 291 to handler1, which does the saving.
     */
    class Task1 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap1 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler1.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 2: downloads into bitmap2 and wakes handler2.
     */
    class Task2 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap2 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler2.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 3: downloads into bitmap3 and wakes handler3.
     */
    class Task3 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap3 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler3.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 4: downloads into bitmap4 and wakes handler4.
     */
    class Task4 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap4 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler4.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 5: downloads into bitmap5 and wakes handler5.
     */
    class Task5 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap5 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler5.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 6: downloads into bitmap6 and wakes handler6.
     */
    class Task6 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap6 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler6.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 7: downloads into bitmap7 and wakes handler7.
     */
    class Task7 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap7 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler7.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 8: downloads into bitmap8 and wakes handler8.
     */
    class Task8 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap8 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler8.sendMessage(msg);
        }
    }

    /**
     * Same as Task1 for slot 9: downloads into bitmap9 and wakes handler9.
     */
    class Task9 extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected Void doInBackground(String... params) {
            bitmap9 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = 291;
            handler9.sendMessage(msg);
        }
    }

    /**
     * 检测是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fills the share fields from the post, using its content as both title and text, and
     * registers the share app id and secret with Umeng's PlatformConfig only when the app id is
     * non-empty.
     */
    private void initShares(ThirdBean bean,List<String> lists) {
        mLink = Constants.QBB_SHARE;
        mContent = bean.getContent();
        mTitle = bean.getContent();
        mPic = R.mipmap.project_icon;

        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
        }
    }

    /**
     * Shares mLink as a video. A thumbnail path that does not start with "http" is treated as
     * relative and prefixed with IMG_SERVE, while a full URL is used as is; mContent serves as
     * both title and description.
     */
    private void ShareWeb(String videoUri, SHARE_MEDIA type) {

        UMVideo video = new UMVideo(mLink);
        //视频的缩略图
        if (!videoUri.startsWith("http")){
            video.setThumb(new UMImage(getActivity(), NetworkConstants.IMG_SERVE+videoUri));
        }else {
            video.setThumb(new UMImage(getActivity(), videoUri));
        }
        video.setTitle(mContent);//视频的标题
        video.setDescription(mContent);//视频的描述

        new ShareAction(getActivity()).withMedia(video)
                .setPlatform(type)
                .setCallback(shareListener)
                .share();

    }


    /**
     * Every outcome except start dismisses the loading dialog shown by shareCircle; only success
     * also shows a toast.
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {// 分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {// 分享成功的回调
            T.showLong(getActivity(),"分享成功");
            ProgressDialogUtil.dismiss(getActivity());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {// 分享失败的回调
            ProgressDialogUtil.dismiss(getActivity());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {// 分享取消的回调
            ProgressDialogUtil.dismiss(getActivity());
        }
    };

    /**
     * Switch the sort and reload page 1, like the tab clicks in onClick, but without repainting
     * the tab colours.
     */
    public void one() {
        px = "0";
        initData();
    }

    public void two() {
        px = "1";
        initData();
    }

    /**
     * Opens the goods list for a user with a login token and Login otherwise.
     */
    public void three() {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(getActivity(), GoodsList.class));
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * Same login-gated entry to the second-hand screen as the ll_second_hand click.
     */
    public void four() {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SecondHand.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * Open the job and nearby screens directly, with no login check.
     */
    public void five() {
        startActivity(new Intent(getActivity(), Recruit.class));
    }

    public void six() {
        startActivity(new Intent(getActivity(), AMapPoiOverlay.class));
    }

    /**
     * Opens the friend circle for a user with a login token and Login otherwise.
     */
    public void seven() {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(getActivity(), FriendCircle.class));
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) together stop the switch to
     * the red packet screen from playing a transition.
     */
    public void eight() {
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(getActivity(), MiaoRedBagAcitvity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    public void resumeTop(){

    }

    //删除
    public void cancelOrder(final String orderId,int position){
        cancelItem=position;
        cancelDialog(orderId);
    }
    //删除确认对话框
    private void cancelDialog(final String orderId){
        // Confirming sends the delete request and closes the dialog, and the row is removed only
        // once the request succeeds; cancelling just closes it.
        new DialogCommon(getActivity()).setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        StrollModule.getInstance().delUser(new ResultHandler(REMOVE),orderId);
                        dialog.dismiss();

                    }
                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The two tab bars: the _one/_two views sit in the list's own bar and the _one_one/_two_two
     * views in the pinned copy, and every sort change repaints both.
     */
    private LinearLayout ll_one,ll_two,ll_one_one,ll_two_two;
    private TextView tv_one,tv_two,tv_one_one,tv_two_two;
    private View view_one,view_two,view_one_one,view_two_two;
}
