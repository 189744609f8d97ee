/*
 * Paged list of orders that a merchant can take, loaded through SixModule and shown with
 * ReadNewspaperAdapter. Each request carries a ResultHandler tagged with one of the four int
 * constants, and successHandle or failedHandle branches on that tag: page 1 loads rebuild the
 * adapter, later pages append to it. Taking an order is a chain: workTogether stores the row
 * position and order id, robAgo returns the fee and balance, a dialog or direct call leads to
 * robOrder, and CONFIRM removes the stored row. The static instance lets the adapter reach the
 * live fragment.
 */
package com.zaldetro.module.six.three.fragment;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.six.MerchantNew;
import com.zaldetro.module.six.activity.Recharge;
import com.zaldetro.module.six.bean.ShopRobAgoBean;
import com.zaldetro.module.six.three.FragmentReadNewspaper;
import com.zaldetro.module.six.three.adapter.ReadNewspaperAdapter;
import com.zaldetro.module.six.three.bean.ReadNewspaperBean;

import java.util.ArrayList;
import java.util.List;

public class EntertainmentFragment extends BaseFragment
        implements OnRefreshListener,
        OnLoadMoreListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int TOB_AGO = 2;
    public static final int CONFIRM = 3;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;

    private ReadNewspaperAdapter adapter;
    private List<ReadNewspaperBean> homeMallList = new ArrayList<>();

    /**
     * Starts at 1; refresh and retry reset it, load-more increments it before the request.
     */
    int pageNum = 1;//页码
    int pageCount = 10;//单页数据条数

    /**
     * Written by workTogether and read later in CONFIRM, so it must still name the same row when
     * the take succeeds.
     */
    private int itemPosition;
    /**
     * Set when the layout id is requested and cleared in onDestroy.
     */
    public static EntertainmentFragment instance;
    private String orderId;


    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.read_newspaper_list;
    }

    @Override
    protected void initView(View rootView) {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);

    }

    @Override
    protected void initData() {
        pageNum = 1;
        // The fragment must be created with an arguments Bundle; getArguments() returning null
        // would throw here.
        SixModule.getInstance().getRobOrderList(new ResultHandler(0),
                pageNum, pageCount, getArguments().getString("key"));
    }

    @Override
    protected void nullClick() {
        super.nullClick();
        pageNum = 1;
        SixModule.getInstance().getRobOrderList(new ResultHandler(0),
                pageNum, pageCount, getArguments().getString("key"));
    }

    private void onFresh() {
        pageNum = 1;
        SixModule.getInstance().getRobOrderList(new ResultHandler(0),
                pageNum, pageCount, getArguments().getString("key"));
    }

    private void onLoad() {
        // Raised before the request so the next page is asked for; failedHandle lowers it again on
        // failure.
        pageNum++;
        SixModule.getInstance().getRobOrderList(new ResultHandler(1),
                pageNum, pageCount, getArguments().getString("key"));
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
                // Clears the previous list, which the old adapter also holds, before the reference
                // is swapped to the new result.
                homeMallList.clear();
                homeMallList = (List<ReadNewspaperBean>) obj;
                // A fresh adapter is made on every first-page load and wraps the result list
                // directly, so later addData calls append into homeMallList.
                adapter = new ReadNewspaperAdapter(homeMallList, getActivity());
                refreshViewSetting();
                // Row taps are accepted but do nothing; taking an order goes through the
                // work-together button instead.
                adapter.setOnItemClickListener(new ReadNewspaperAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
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
                // Assumes an adapter already exists from an earlier GET_LIST result.
                ArrayList<ReadNewspaperBean> listBeanMore = (ArrayList<ReadNewspaperBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // With a positive fee, a balance below the fee leads to the recharge prompt,
                // and any other balance gets the confirm dialog. With a fee of 0 or less the order
                // is taken with no dialog.
                if (Double.parseDouble(shopRobAgoBean.getFee()) > 0) {
                    if (shopRobAgoBean.getBalance() < Double.parseDouble(shopRobAgoBean.getFee())) {
                        new DialogCommon(getActivity()).setMessage("亲~您的账户余额低于" + shopRobAgoBean.getFee() + "元")
                                .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommon) {
                                        startActivity(new Intent(getActivity(), Recharge.class));
                                        dialogCommon.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommon) {
                                        dialogCommon.dismiss();
                                    }
                                }).show();
                    } else {
                        new DialogCommon(getActivity()).setMessage("将扣取客户信息费" + shopRobAgoBean.getFee() + "元")
                                .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommon) {
                                        // Reads the orderId field when the button is pressed, so
                                        // it uses whatever workTogether stored last.
                                        SixModule.getInstance().robOrder(new ResultHandler(CONFIRM), orderId);
                                        dialogCommon.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommon) {
                                        dialogCommon.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    SixModule.getInstance().robOrder(new ResultHandler(CONFIRM), orderId);

                }
                break;
            case CONFIRM:
                // removeItem already notifies; the second notify only redraws again.
                adapter.removeItem(itemPosition);
                adapter.notifyDataSetChanged();

                // After a successful take, switches the merchant screen to its order tab through
                // static instances, then sets FragmentReadNewspaper's first to 0 and calls its
                // onResume directly.
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();

                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        if (netNum == GET_LIST_MORE) {
            // Undoes the increment so a retry asks for the same page, e.g. a failed page 3 returns
            // pageNum to 2 and the next load asks for 3 again.
            pageNum--;
        }
        // Failures can arrive before initView has set the layout, hence the null check.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * 刷新视图设置
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is put into its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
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
        // Stops any refresh or load-more indicator so it does not stay on when the fragment comes
        // back.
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
        // Clears the static reference only if it still points here, so a newer instance is left in
        // place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Remembers the row and order before asking for the fee, because the later TOB_AGO and CONFIRM
     * results carry neither.
     */
    public void workTogether(String orderId, int position) {
        this.itemPosition = position;
        this.orderId = orderId;
        SixModule.getInstance().robAgo(new ResultHandler(TOB_AGO));
    }
}
