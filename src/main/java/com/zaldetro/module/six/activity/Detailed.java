/*
 * Shows a paged list of shop money records from loveShopMoneyList. Pull-to-refresh reloads page 1,
 * and load-more appends the next page of pageCount rows. Requests are tagged with GET_LIST or
 * GET_LIST_MORE, and successHandle either replaces the list and rebuilds the adapter or appends to
 * the existing adapter. pageNum is advanced before a load-more request and stepped back if that
 * request fails. The list reloads from page 1 on every onResume.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.six.adapter.DetailedAdapter;
import com.zaldetro.module.six.bean.DetailedListBean;

import java.util.ArrayList;
import java.util.List;

public class Detailed extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener {

	/**
	 * Request codes: each comes back as netNum in successHandle and failedHandle and picks the
	 * branch that handles the result.
	 */
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	private static final int REDUND = 2;

	private ImageView iv_left;

	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private LinearLayout ll_order_null;


	private DetailedAdapter adapter;

	/**
	 * Page number and page size sent with every list request; pageNum is 1 for a reload and grows
	 * by one with each load-more.
	 */
	int pageNum = 1;
	int pageCount = 10;
	private List<DetailedListBean> productsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed);
		initView();
		initData();
	}


	private void initView(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);

		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);

		ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

	}
	private void initData(){}

	/**
	 * Refresh restarts paging at page 1, so its GET_LIST result replaces everything shown.
	 */
	private void onFresh() {
		pageNum = 1;
		SixModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST),pageNum,pageCount);
	}

	private void onLoad() {
		// pageNum is incremented before the request so the following page is fetched, e.g. page 2
		// after the first load.
		pageNum++;
		SixModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);

	}


	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case GET_LIST:
				ProgressDialogUtil.dismiss(this);
				swipeToLoadLayout.setRefreshing(false);
				ArrayList<DetailedListBean> listBean = (ArrayList<DetailedListBean>) obj;
				productsList.clear();
				// Replacing the list and creating a new adapter discards earlier pages, so after a
				// refresh only page 1 is shown.
				productsList = listBean;
				// An empty result hides the list and shows the ll_order_null placeholder instead.
				if(productsList.size()>0) {
					ll_order_null.setVisibility(View.GONE);
					swipeToLoadLayout.setVisibility(View.VISIBLE);
					adapter = new DetailedAdapter(productsList,this);
					refreshViewSetting();
					adapter.setOnItemClickListener(new DetailedAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
						}
					});
				}else{
					ll_order_null.setVisibility(View.VISIBLE);
					swipeToLoadLayout.setVisibility(View.GONE);
				}
				break;

			case GET_LIST_MORE:
				ProgressDialogUtil.dismiss(this);
				swipeToLoadLayout.setLoadingMore(false);
				ArrayList<DetailedListBean> listBeanMore = (ArrayList<DetailedListBean>) obj;
				// Appends the new page to the adapter built by the last non-empty GET_LIST result.
				adapter.addData(listBeanMore);
				break;
			// A withdrawal success only shows a toast here; the list is not reloaded.
			case REDUND:
				T.showLong(this, "提现成功");
				break;
			default:
				break;

		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		// A failed load-more steps pageNum back so the next attempt asks for the same page again,
		// e.g. a failed fetch of page 3 leaves pageNum at 2.
		if (netNum == GET_LIST_MORE && pageNum > 1) {
			pageNum--;
		}
		ProgressDialogUtil.dismiss(this);
		if(swipeToLoadLayout!=null){
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * Binds the adapter and registers this activity for refresh and load-more; it runs again on
	 * every non-empty GET_LIST.
	 */
	private void refreshViewSetting() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

		// 滑动停止且已到底部时触发加载更多
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Direction 1 is downward: the check is true only when scrolling has stopped at
				// the very bottom.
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
	public void onResume() {
		super.onResume();
		pageNum = 1;
		SixModule.getInstance().loveShopMoneyList(new ResultHandler(GET_LIST),pageNum,pageCount);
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



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
		}
	}


	/**
	 * Public entry that asks for confirmation before withdrawing orderId; choosing cancel only
	 * closes the dialog.
	 */
	public void cancelOrder(String orderId) {
		cancelDialog(orderId);

	}


	private void cancelDialog(final String orderId) {
		new DialogCommon(this)
				.setMessage("确定提现吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialog) {

						// Tagged REDUND so that a successful result reaches the toast branch.
						SixModule.getInstance().doRedund(new ResultHandler(REDUND), orderId);

						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}
}
