/*
 * Activity that shows a paged list of UserInfoBean entries from StrollModule.getTgUserList,
 * together with the current user's balance and id from UserModule.getUserInfo. Every request
 * passes a ResultHandler tagged with a request code, and successHandle dispatches on that code.
 * GET_LIST replaces the list and builds a new adapter, GET_LIST_MORE appends to the existing
 * adapter, and USER_INFO fills the balance and enables the withdraw row. pageNum holds the last
 * requested page, and failedHandle steps it back when a load-more fails. The withdraw row stays
 * disabled until user info has arrived, because onClick reads that info.
 */
package com.zaldetro.module.business.firmiana;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.WithdrawDepositBinding;
import com.zaldetro.module.business.firmiana.adapter.ExtensionSubsidyAdapter;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExtensionSubsidy extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Request codes given to ResultHandler and returned as handleType; USER_INFO (5) is kept
     * distinct from these two.
     */
    public static final int GET_LIST = 0, GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private ExtensionSubsidyAdapter adapter;
    /**
     * Static reference to the most recently created instance, set in onCreate and cleared in
     * onDestroy.
     */
    private RelativeLayout rl_back, rl_title;
    /**
     * Static reference to the most recently created instance. It is set in onCreate and
     * cleared in onDestroy.
     */
    public static ExtensionSubsidy instance=null;

    /**
     * Replaced by the list object from each first-page response.
     */
    private List<UserInfoBean> homeMallList=new ArrayList<UserInfoBean>();
    /**
     * Last page requested, starting at 1; pageCount is the page size sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;
    private TextView tv_integral, tv_code;
    private LinearLayout ll_recharge, ll_order_null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_sycamore_list);
        initView();
        initData();
    }

    private void initView() {
        tv_code = findViewById(R.id.tv_code);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ll_recharge = findViewById(R.id.ll_recharge);
        tv_integral = findViewById(R.id.tv_integral);
        rl_title = findViewById(R.id.rl_title);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = findViewById(R.id.ll_order_null);
        ll_recharge.setOnClickListener(this);
        // Disabled until the USER_INFO response arrives, since onClick needs userInforBeanList to
        // start the withdraw screen.
        ll_recharge.setClickable(false);
        ll_recharge.setFocusable(false);


    }
    public void initData()
    {
        // The loading dialog shown here is dismissed by the GET_LIST branch of successHandle or by
        // failedHandle.
        ProgressDialogUtil.showLoading(this);
        pageNum=1;
        StrollModule.getInstance().getTgUserList(new ResultHandler(GET_LIST),pageNum,pageCount);

    }


    /**
     * Pull-to-refresh path; like initData it restarts from page 1 and the result replaces the
     * whole list.
     */
    private void onFresh() {
        ProgressDialogUtil.showLoading(this);
        pageNum=1;
        StrollModule.getInstance().getTgUserList(new ResultHandler(GET_LIST),pageNum,pageCount);
    }
    private void onLoad() {
        // Incremented before the request; if it fails, failedHandle decrements it so a retry asks
        // for the same page. For example, after page 2 is shown a load-more requests 3, and on
        // failure pageNum returns to 2.
        pageNum++;
        StrollModule.getInstance().getTgUserList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);
    }
   /**
    * Filled by the USER_INFO response and read by onClick for the withdraw extras.
    */
   private UserInfoBean userInforBeanList;
    private static final int USER_INFO = 5;

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so the balance reloads after returning from the withdraw
        // screen and ll_recharge is re-enabled there.
        UserModule.getInstance().getUserInfo(new BaseBusinessActivity.ResultHandler(USER_INFO));
    }

    @Override
    protected void successHandle(Object object, int handleType) throws Exception {
        switch (handleType) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Clears the previous list before the reference is replaced by the new response
                // list.
                homeMallList.clear();
                homeMallList= (List<UserInfoBean>) object;
                // A new adapter is built on each first-page load; GET_LIST_MORE appends to this
                // adapter, so it relies on a GET_LIST having succeeded first.
                adapter = new ExtensionSubsidyAdapter(homeMallList, this);
                // An empty first page shows the ll_order_null view and hides the list.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<UserInfoBean> homeList = (ArrayList<UserInfoBean>) object;
                adapter.addData(homeList);
                break;
                case USER_INFO:
                    // Re-enables the withdraw row that initView and onClick disable.
                    ll_recharge.setClickable(true);
                    ll_recharge.setFocusable(true);
                    ProgressDialogUtil.dismiss(this);
                    userInforBeanList = (UserInfoBean) object;
                    // The balance is shown with two decimals, so "12.5" becomes "¥12.50"; a null or empty
                    // balance leaves the field as it is.
                    if (userInforBeanList.getMoney() != null && userInforBeanList.getMoney().length() > 0) {
                        // The balance is shown with two decimals, so "12.5" becomes "¥12.50"; a
                        // null or empty balance leaves the field unchanged.
                        tv_integral.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getMoney())));
                    }

                    tv_code.setText(userInforBeanList.getId());
                    break;
        }
    }

    @Override
    protected void failedHandle(Object object, int handleType) {
        ProgressDialogUtil.dismiss(this);
        // Only a failed load-more rolls back pageNum; a failed first page leaves it at 1.
        if (handleType == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * Sets a new layout manager and the current adapter each time, and registers the refresh and
     * load-more listeners.
     */
    private void refreshViewSetting() {
        LinearLayoutManager m = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(m);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 加载到底
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot scroll further down, the layout is put
                // into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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
        // 调用此方法停止刷新动画
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this activity, so a newer
        // instance is not cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge:
                // Disabled so repeated taps do not start the withdraw screen twice; the next
                // USER_INFO response on resume enables it again.
                ll_recharge.setClickable(false);
                ll_recharge.setFocusable(false);
                // Passes type 1 with the user's wxopenId and balance to WithdrawDepositBinding.
                startActivity(new Intent(this, WithdrawDepositBinding.class).putExtra("type", 1).putExtra("openId", userInforBeanList.getWxopenId())
                .putExtra("money",userInforBeanList.getMoney()));
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
