/*
 * Lists orders for the "key" argument in pages of pageCount from BusinessModule.getRobOrderList,
 * with pull-to-refresh and load-more from SwipeToLoadLayout. Each request gets a ResultHandler
 * built with one of four codes, and successHandle and failedHandle branch on netNum against those
 * codes. Claiming an order is a chain. First, workTogether stores the order id and row position.
 * Next, robAgo fetches fee and balance (TOB_AGO), and then a dialog or a direct call sends
 * robOrder (CONFIRM). Finally, success removes the row and switches MerchantNew to its order tab.
 * The static instance lets ReadNewspaperAdapter start that chain.
 */
package com.zaldetro.module.business.common.three.fragment;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.common.three.adapter.ReadNewspaperAdapter;
import com.zaldetro.module.business.common.three.bean.ReadNewspaperBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.mall.MerchantNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 看报
 */
public class EntertainmentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    
    /**
     * Request codes handed to ResultHandler and matched against netNum in successHandle and
     * failedHandle.
     */
    public final static int GET_LIST        = 0;
    public final static int GET_LIST_MORE   = 1;
    public final static int TOB_AGO         = 2;
    public final static int CONFIRM         = 3;
    /**
     * Set in getLayoutId and cleared in onDestroy. ReadNewspaperAdapter reaches workTogether
     * through it.
     */
    public static EntertainmentFragment     instance;
    
    /**
     * Replaced by the response list on each GET_LIST; the adapter shares this same list object.
     */
    private List<ReadNewspaperBean> homeMallList    = new ArrayList<ReadNewspaperBean>();
    private RecyclerView                            recyclerView;
    private ReadNewspaperAdapter                    adapter;
    private SwipeToLoadLayout                       swipeToLoadLayout;
    private LinearLayout                            ll_no_treasure;    //没有数据
    /**
     * Set by workTogether and read when the TOB_AGO and CONFIRM replies arrive; a second claim
     * before those replies overwrites both fields.
     */
    private String                                  orderId;
    private int                                     itemPosition;
    
    /**
     * One-based page index: reset to 1 on a full load, raised by onLoad, lowered again when a
     * load-more fails.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    public int getLayoutId() {
        // The static instance is set when the layout is requested and is cleared in onDestroy.
        instance = this;
        return R.layout.read_newspaper_list;
    }

    @Override
    protected void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
    }

    @Override
    protected void initData() {
        pageNum = 1;
        // Requires arguments carrying a "key" string; the same call is repeated by nullClick and
        // onFresh.
        BusinessModule.getInstance().getRobOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, getArguments().getString("key"));
    }
    
    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        BusinessModule.getInstance().getRobOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, getArguments().getString("key"));
    }
    
    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getRobOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, getArguments().getString("key"));
    }
    
    private void onLoad() {
        pageNum++;
        // For example, after the first page pageNum becomes 2, and this asks for page 2 of 10
        // items.
        BusinessModule.getInstance().getRobOrderList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, getArguments().getString("key"));
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
        case GET_LIST:
            swipeToLoadLayout.setRefreshing(false);
            // Clearing first empties the old list object that the previous adapter still holds
            // before the reference is replaced.
            homeMallList.clear();
            homeMallList = (List<ReadNewspaperBean>) obj;
            // A fresh adapter is built on each full load, and refreshViewSetting reattaches it
            // with the layout manager and listeners.
            adapter = new ReadNewspaperAdapter(homeMallList, getActivity());
            refreshViewSetting();
            adapter.setOnItemClickListener(new ReadNewspaperAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    
                }
            });
            
            // An empty first page hides the list and shows the no-data layout instead.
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
            // Appends to the adapter built by the last GET_LIST; the response must be an ArrayList
            // for this cast.
            ArrayList<ReadNewspaperBean> listBeanMore = (ArrayList<ReadNewspaperBean>) obj;
            adapter.addData(listBeanMore);
            break;
        case TOB_AGO:
            final ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
            // A fee of zero or less skips both dialogs and claims the order at once. A balance
            // below the fee offers recharge, and any other balance asks to confirm the fee.
            if (Double.parseDouble(shopRobAgoBean.getFee()) > 0) {
                // For example, a fee of "5" parses to 5.0: a balance of 4.5 gets the recharge
                // dialog, while a balance of 5.0 is not below the fee and gets the confirm dialog.
                if (shopRobAgoBean.getBalance() < Double.parseDouble(shopRobAgoBean.getFee())) {
                    new DialogCommon(getActivity()).setMessage("亲~您的账户余额低于" + shopRobAgoBean.getFee() + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            // Only opens recharge; the order is not claimed, so the user has to
                            // start the claim again.
                            startActivity(new Intent(getActivity(), Recharge.class));
                            dialogCommen.dismiss();
                        }
                        
                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    }).show();
                } else {
                    new DialogCommon(getActivity()).setMessage("将扣取客户信息费" + shopRobAgoBean.getFee() + "元").setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            // Uses the orderId stored by workTogether, not a value from the
                            // TOB_AGO reply.
                            BusinessModule.getInstance().robOrder(new ResultHandler(CONFIRM), orderId);
                            dialogCommen.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    }).show();
                }
            } else {
                BusinessModule.getInstance().robOrder(new ResultHandler(CONFIRM), orderId);
            }

            break;
        case CONFIRM:
            // itemPosition is the position the row had when it was last bound, as captured by the
            // adapter's listener.
            adapter.removeItem(itemPosition);
            adapter.notifyDataSetChanged();
            // Moves the user to MerchantNew's order tab and reruns FragmentReadNewspaper.onResume
            // with first at 0, both through static instances.
            MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
            FragmentReadNewspaper.instance.first = 0;
            FragmentReadNewspaper.instance.onResume();
            break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        if (netNum == GET_LIST_MORE) {
            // Undoes the increment from onLoad so the next load-more asks for the same page; for
            // example, a failed page 3 sets pageNum back to 2.
            pageNum--;
        }
        // The layout may be null if initView has not yet run.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward, so this fires when scrolling stops with the list at
                // its bottom, which puts the layout into its loading-more state.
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
        // Stops any running refresh or load-more indicator when the fragment leaves the screen.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this fragment, so a newer
        // instance that set it is kept.
        if (instance == this) {
            instance = null;
        }
    }
    
    /**
     * Entry point of the claim chain; robAgo carries no order id, so the id and position are kept
     * in fields for the TOB_AGO and CONFIRM handling.
     */
    public void workTogether(String orderId, int position) {
        itemPosition = position;
        this.orderId = orderId;
        BusinessModule.getInstance().robAgo(new ResultHandler(TOB_AGO));
    }
}
