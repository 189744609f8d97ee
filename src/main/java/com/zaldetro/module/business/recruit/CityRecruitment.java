/*
 * Shows a paged, pull-to-refresh list of recruitment entries fetched through BusinessModule,
 * together with the user's recruitment validity date fetched through UserModule. Each request
 * carries a ResultHandler tagged with a request code. successHandle and failedHandle switch on
 * that code to rebuild the list (GET_LIST), append a page (GET_LIST_MORE), drop a deleted row
 * (DELETE) or show the date (USER_INFO). pageNum is the shared paging state: a refresh resets it
 * to 1, and only a successful load-more advances it. The static instance lets other screens, such
 * as the time-limit purchase screen, call freshData to reload the date.
 */
package com.zaldetro.module.business.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.recruit.list.CityRecruitmentAdapter;
import com.zaldetro.module.business.recruit.release.SendRecruitmentCity;
import com.zaldetro.module.business.search.PhoneRecord;
import com.zaldetro.module.business.second.list.BusinessComment;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘求职列表
 */
public class CityRecruitment extends BaseBusinessActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {
    /**
     * 请求码
     */
    public static final int GET_LIST = 0;//获取列表
    public static final int GET_LIST_MORE = 1;//加载更多
    public static final int DELETE = 2;//删除
    /**
     * USER_INFO has its own code so its result can be told apart from list results in the same
     * successHandle switch.
     */
    private static final int USER_INFO = 4;//获取用户信息

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so
     * destroying an older activity does not null a newer one.
     */
    public static CityRecruitment instance;

    private RelativeLayout rl_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;//列表为空时显示
    private TextView tv_arrive_time;
    private TextView tv_send;
    private TextView tv_phone_record;

    /**
     * Last page that has been loaded. pageCount is the page size sent with every list request, so
     * at 10 per page, after two loads entries 1 to 20 are shown.
     */
    int pageNum = 1;
    int pageCount = 10;
    private int screenWidth;
    private int screenHeight;
    private long mDownTime;
    private long mUpTime;

    private CityRecruitmentAdapter adapter;
    private int delPosition;

    /**
     * The adapter's backing list, replaced wholesale on each GET_LIST result.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<GoodsStreetBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_list);
        // initView runs first so the views that the results of initData write into are already
        // looked up.
        initView();
        initData();

    }

    private void initView() {
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        rl_left = (RelativeLayout) findViewById(R.id.rl_back);
        rl_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityRecruitment.this, SendRecruitmentCity.class);
                startActivity(intent);
            }
        });
        tv_phone_record = (TextView) findViewById(R.id.tv_phone_record);
        tv_phone_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CityRecruitment.this, PhoneRecord.class)
                        .putExtra("type", "1"));
            }
        });
    }

    private void initData() {
        pageNum = 1;
        // Both requests are sent together, and their results may come back in either order because
        // each is routed by its own request code.
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount);
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    /**
     * 重新获取用户信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 5 is the code that freshData posts; any other message is ignored.
            if (msg.what == 5) {
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
            }
        }
    };

    /**
     * 延迟一秒后刷新用户信息
     */
    public void freshData() {
        // After 1000 ms the Runnable only sends a what=5 message, which handleMessage turns into a
        // new user info request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);

            }
        }, 1000);
    }


    private void onLoad() {
        // Asks for the next page, so page 1 is followed by page 2, and so on. pageNum moves on
        // only when that page arrives.
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST_MORE), pageNum + 1, pageCount);
    }

    public void onFresh() {
        // Resetting to 1 means the next load-more asks for page 2 again.
        pageNum = 1;
        BusinessModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case USER_INFO:
                // The result is cast without a check, so a USER_INFO success must carry a
                // UserInfoBean.
                UserInfoBean bean = (UserInfoBean) result;
                tv_arrive_time.setText("有效期限至：" + bean.getShopZpEndDate());
                break;
            case GET_LIST:

                swipeToLoadLayout.setRefreshing(false);
                // Empties the previous list object, then the reference is replaced by the new
                // result.
                adLifeList.clear();
                adLifeList = (ArrayList<GoodsStreetBean>) result;
                // A new adapter is built for every first page rather than updated, and
                // refreshViewSetting attaches it.
                adapter = new CityRecruitmentAdapter(adLifeList, this);
                refreshViewSetting();

                // An empty first page hides the swipe layout and shows the empty-state view; a
                // non-empty page does the reverse.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStreetBean> onloadmore = (ArrayList<GoodsStreetBean>) result;
                // Appends to the adapter created by an earlier GET_LIST result.
                adapter.addData(onloadmore);
                // pageNum advances only after the page is added, so a failed load-more asks for
                // the same page next time.
                pageNum++;

                break;

            case DELETE:
                T.showShort(this, "删除成功");
                // delPosition was stored in okClick just before the delete request, so it names
                // the row to remove.
                adapter.freshList(delPosition);
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Asks for confirmation first. Only okClick records the position and sends the delete request;
     * cancel just closes the dialog.
     */
    public void delete(String id, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        delPosition = position;
                        BusinessModule.getInstance().deletePersonnel(new ResultHandler(DELETE), id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    /**
     * Runs on every GET_LIST result, so the layout manager, adapter and listeners are set again on
     * each refresh.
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
                // When the list cannot scroll further down (direction 1) and scrolling has
                // stopped, the load-more state is switched on at the bottom.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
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
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the indicator matching the failed request is stopped. pageNum is left as is, so a
        // retry asks for the same page.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more animation when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void cart(GoodsStreetBean bean, int position) {
        // Opens the comment screen for one entry, passing its id, its evaluation count as text and
        // its shop name as the title, with an int type of 1.
        startActivity(new Intent(this, BusinessComment.class)
                .putExtra("id", bean.getId())
                .putExtra("type", 1)
                .putExtra("num", String.valueOf(bean.getEvaNum()))
                .putExtra("title", bean.getShopName())
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
