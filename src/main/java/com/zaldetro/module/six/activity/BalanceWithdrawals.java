/*
 * Shows the withdrawal pay-record list in a pull-to-refresh RecyclerView, and lets a record be
 * withdrawn after a confirmation dialog. Requests go through SixModule, each tagged with GET_LIST
 * or REDUND, and successHandle switches on that tag. A GET_LIST result rebuilds the adapter from
 * the returned list. A REDUND result shows a toast and reloads the list. The list is fetched again
 * on every onResume, and the size of the latest GET_LIST result decides whether the empty
 * placeholder or the list is visible.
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
import com.zaldetro.module.six.adapter.BalanceWithdrawalsAdapter;
import com.zaldetro.module.six.bean.PayRecordBean;

import java.util.ArrayList;
import java.util.List;

public class BalanceWithdrawals extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener {

	/**
	 * Request codes: each is passed to ResultHandler and comes back as netNum in successHandle and
	 * failedHandle, where it picks how the result is handled.
	 */
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	private static final int REDUND = 2;

	private ImageView iv_left;

	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private LinearLayout ll_order_null;


	private BalanceWithdrawalsAdapter adapter;

	/**
	 * Paging state: onFresh, onResume and the REDUND branch all reset pageNum to 1.
	 */
	int pageNum = 1;
	int pageCount = 10;
	/**
	 * Holds the rows of the latest GET_LIST result; the adapter is built over this list.
	 */
	private List<PayRecordBean> productsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_withdrawals);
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
	 * Pull-to-refresh handler: it resets paging to the first page and reloads the whole pay-record
	 * list.
	 */
	private void onFresh() {
		pageNum = 1;
		SixModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
	}

	/**
	 * Advances pageNum but requests under the GET_LIST code, so the result goes through the same
	 * replace-the-list branch as a refresh.
	 */
	private void onLoad() {
		pageNum++;
		SixModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));

	}


	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case GET_LIST:
				ProgressDialogUtil.dismiss(this);
				swipeToLoadLayout.setRefreshing(false);
				// A GET_LIST result replaces the list rather than appending to it, and a new
				// adapter is created each time, so the RecyclerView is rebound with the fresh
				// rows.
				ArrayList<PayRecordBean> listBean = (ArrayList<PayRecordBean>) obj;
				productsList.clear();
				productsList = listBean;
				// A response with zero records takes the else branch, which hides the list and
				// shows the ll_order_null placeholder instead.
				if(productsList.size()>0) {
					ll_order_null.setVisibility(View.GONE);
					swipeToLoadLayout.setVisibility(View.VISIBLE);
					adapter = new BalanceWithdrawalsAdapter(productsList,this);
					// refreshViewSetting attaches the adapter to the RecyclerView, so it must run
					// after the adapter is assigned above.
					refreshViewSetting();
					adapter.setOnItemClickListener(new BalanceWithdrawalsAdapter.OnItemClickListener() {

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
				// GET_LIST_MORE appends to the existing adapter instead of rebuilding it, so a
				// non-empty GET_LIST result must have created the adapter first.
				ArrayList<PayRecordBean> listBeanMore = (ArrayList<PayRecordBean>) obj;
				adapter.addData(listBeanMore);
				break;
			// After a confirmed withdrawal succeeds, the toast reports success and the list is
			// reloaded from the first page so it reflects the withdrawal.
			case REDUND:
				T.showLong(this, "提现成功");
				pageNum = 1;
				SixModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));

				break;
			default:
				break;

		}
	}

	/**
	 * On any failed request, this clears the progress dialog and both spinner states so the screen
	 * is not left waiting.
	 */
	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		ProgressDialogUtil.dismiss(this);
		if(swipeToLoadLayout!=null){
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * Binds the adapter with a vertical LinearLayoutManager and registers this activity as refresh
	 * and load-more listener; it runs on every non-empty GET_LIST, so the listeners are attached
	 * again each time.
	 */
	private void refreshViewSetting() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

		// 滑动停止且已到底部时显示加载更多
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Direction 1 means downward, so the check is true only once scrolling has stopped
				// at the very bottom of the list.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					swipeToLoadLayout.setLoadingMore(true);
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		swipeToLoadLayout.setLoadingMore(false);
	}

	@Override
	public void onRefresh() {
		onFresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		pageNum = 1;
		SixModule.getInstance().getPayRecord(new ResultHandler(GET_LIST));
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

						// Tagged REDUND so that a successful result goes to the toast-and-reload
						// branch.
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
