/*
 * Shows the shop's commission share, its balance and a paged list of money records. Every onResume
 * shows a loading dialog and requests user info. The USER_INFO result fills the share and balance,
 * enables the withdraw row and requests page 1. The page-1 result replaces the list, builds a new
 * adapter from it and the user info, toggles the empty view and attaches the refresh and load-more
 * listeners. Swipe-refresh reloads page 1, and load-more advances pageNum and appends.
 * failedHandle rolls pageNum back after a failed load-more and stops the indicators. The buttons
 * open withdrawal, cancel the power after a confirmation dialog, or open the invite-code page.
 */
package com.zaldetro.module.business.upper.money;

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
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.WithdrawDepositBinding;
import com.zaldetro.module.business.upper.activity.IntegralCodeShop;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.stroll.adapter.ShopMoneyBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMoney extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
	public static MyMoney instance;

	private LinearLayout ll_recharge, ll_order_null, ll_top;
	private TextView tv_money, tv_integral, tv_code, tv_cancel;
	private RelativeLayout rl_title, rl_back;
	private SwipeToLoadLayout swipeToLoadLayout;

	/**
	 * pageNum is 1-based; pageCount is the page size sent with each list request.
	 */
	int pageNum = 1;
	int pageCount = 10;
	private RecyclerView recyclerView;
	/**
	 * Request code for the cancel-power call; its success shows a toast and closes the screen.
	 */
	private static final int ADD_LETTER_POWER = 4;
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	private MyPaymentAdapter adapter;
	private List<ShopMoneyBean> homeMallList = new ArrayList<>();
	/**
	 * Set by the USER_INFO result, which then issues the first GET_LIST request; both the GET_LIST
	 * branch and recharge read it.
	 */
	private UserInfoBean userInforBeanList;
	private static final int USER_INFO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.six_my_money);
		initView();
		initData();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_money = (TextView) findViewById(R.id.tv_money);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_code = (TextView) findViewById(R.id.tv_code);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
		tv_code.setOnClickListener(this);
		ll_recharge.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// The withdraw row stays disabled until the USER_INFO result enables it, so recharge never
		// runs before the user info it reads is available.
		ll_recharge.setFocusable(false);
		ll_recharge.setClickable(false);
		rl_back.setOnClickListener(this);
	}

	private void initData() {
	}

	public void onFresh() {
		// A refresh always restarts at page 1, and its GET_LIST result replaces the whole list.
		pageNum = 1;
		BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(GET_LIST), pageNum, pageCount);
	}

	private void onLoad() {
		// Incremented before the request; failedHandle decrements it on a failed GET_LIST_MORE, so
		// the retry asks for the same page. Example: page 2 fails, pageNum returns to 1 and the
		// next load asks for 2 again.
		pageNum++;
		BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
	}


	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including return from the withdraw screen, so the balance, the
		// withdraw row state and page 1 are all refreshed.
		ProgressDialogUtil.showLoading(MyMoney.this);
		UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
	}

	@Override
	protected void successHandle(Object result, int requestCode) throws Exception {
		switch (requestCode) {
			case GET_LIST:
				ProgressDialogUtil.dismiss(MyMoney.this);
				swipeToLoadLayout.setRefreshing(false);
				// Clears the old list before swapping in the new result; the old adapter held that
				// list.
				homeMallList.clear();
				homeMallList = (List<ShopMoneyBean>) result;
				// A fresh adapter is built on each page-1 result, which is why refreshViewSetting
				// attaches it again.
				adapter = new MyPaymentAdapter(homeMallList, MyMoney.this, userInforBeanList.getShopBond(),
						userInforBeanList.getShopPeachNum());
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
				ArrayList<ShopMoneyBean> loadList = (ArrayList<ShopMoneyBean>) result;
				// Appends to the adapter built by the last GET_LIST result.
				adapter.addData(loadList);
				break;
			case ADD_LETTER_POWER:
				T.showLong(this, "取消成功");
				finish();
				break;
			case USER_INFO:
				ll_recharge.setFocusable(true);
				ll_recharge.setClickable(true);
				userInforBeanList = (UserInfoBean) result;
				// The share string is rounded half-up to two decimals and then scaled to a whole
				// percent. Example: "0.125" becomes 0.13, times 100 gives 13, shown as
				// "(提成占比13%)". A null or non-numeric value throws.
				tv_money.setText("(提成占比" + String.valueOf(new BigDecimal(Double.parseDouble(userInforBeanList.getShopPeachNum())).
						setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).intValue()) + "%)");
				DecimalFormat df = new DecimalFormat("0.00");
				// Example: "12.5" is shown as "¥12.50".
				tv_integral.setText("¥" + df.format(Double.parseDouble(userInforBeanList.getShopBond())));
				// Resets paging so the list reloads from the first page after each user-info
				// result.
				pageNum = 1;
				BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(GET_LIST), pageNum, pageCount);
				break;
		}
	}

	@Override
	protected void failedHandle(Object result, int requestCode) {
		// Dismisses the loading dialog for every failed request, not only list requests.
		ProgressDialogUtil.dismiss(MyMoney.this);
		if (requestCode == GET_LIST_MORE && pageNum > 1) {
			pageNum--;
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	private void refreshViewSetting() {
		LinearLayoutManager linearLayout = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayout);
		recyclerView.setAdapter(adapter);
		//加载更多
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// When scrolling stops and the list cannot scroll further down (direction 1), the layout
		// is switched into its loading-more state.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
		// Stops both indicators so they are not left spinning while the screen is paused.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_cancel:
				cancel();
				break;
			case R.id.ll_recharge:
				recharge();
				break;
			case R.id.tv_code:
				code();
				break;
		}
	}

	public void cancel() {
		new DialogCommon(this).setMessage("您确定要取消权限吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
			@Override
			public void okClick(DialogCommon dlg) {
				// The result arrives under ADD_LETTER_POWER; the dialog closes right away without
				// waiting for it.
				BusinessModule.getInstance().addActivityPower(new ResultHandler(ADD_LETTER_POWER), "0", "", "0");
				dlg.dismiss();
			}

			@Override
			public void cancelClick(DialogCommon dlg) {
				dlg.dismiss();
			}
		}).show();
	}

	public void recharge() {
		// Disabled again until the next USER_INFO result, which comes from onResume after
		// returning.
		ll_recharge.setClickable(false);
		ll_recharge.setFocusable(false);
		startActivity(new Intent(this, WithdrawDepositBinding.class).putExtra("type", 2)
				.putExtra("openId", userInforBeanList.getWxopenId()).putExtra("money", userInforBeanList.getShopBond()));
	}

	public void code() {
		if (userInforBeanList == null) {
			return;
		}
		// Sets no "codeUrl" extra, so IntegralCodeShop generates the invite QR code itself.
		startActivity(new Intent(this, IntegralCodeShop.class).putExtra("code", userInforBeanList.getId())
				.putExtra("pic", userInforBeanList.getShopPic()).putExtra("name", userInforBeanList.getShopName()));
	}
}
