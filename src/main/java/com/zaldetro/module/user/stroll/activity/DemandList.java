/*
 * Shows the signed-in user's demand list as a paged, pull-to-refresh RecyclerView, and lets the
 * user cancel a demand or go on to pick a service for one. Each server call goes through
 * StrollModule or ManageModule with a BaseActivity.ResultHandler carrying an action code. Its
 * result comes back to successHandle or failedHandle, which switch on that code. onResume loads
 * page 1 only when a token is present, and otherwise shows the login/register panel. The adapter,
 * the page counter and the cancel bookkeeping are shared between these callbacks.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.login.Register;
import com.zaldetro.module.user.stroll.adapter.DemandItemListAdapter;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DemandList extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener{
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private DemandItemListAdapter adapter;
	/**
	 * Action codes sit beside GET_LIST (0) and GET_LIST_MORE (1). All four must stay distinct
	 * because both result handlers switch on them.
	 */
	private static final int REMOVE = 2;
	private static final int FIRST_PAGE = 3;
	/**
	 * Set together in cancelOrder and read when the delete succeeds, so the removal targets the
	 * list that was on screen when the user asked.
	 */
	private int cancelItem;
	private DemandItemListAdapter cancelAdapter;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
	 * older copy never clears a newer one.
	 */
	public static DemandList instance = null;
	private ImageView iv_back;
	private ScrollView notLogged;
	public static final int GET_LIST =0;
	public static final int GET_LIST_MORE =1;
	private Button buttonRegister;
    private Button buttonLogin;
	private LinearLayout ll_no_treasure;
	/**
	 * Holds the bean given to sendOrder until its service types arrive, so both can go into the
	 * same intent.
	 */
	private DemandListBean demandListBean;
    private UserPrivacy userPrivacy;
	private TextView iv_send;

	private List<DemandListBean> homeMallList = new ArrayList<DemandListBean>();

	/**
	 * pageNum is 1-based and pages hold pageCount rows. Refresh resets it to 1 and each load-more
	 * asks for the next page, so rows 11-20 come from page 2.
	 */
	int pageNum = 1;
	int pageCount = 10;

	private List<ServerTwoTypeBean> beanList = new ArrayList<ServerTwoTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.demand_list);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		notLogged = (ScrollView) findViewById(R.id.ll_not_logged_in);
		buttonRegister = (Button) findViewById(R.id.button_register);
		buttonLogin = (Button) findViewById(R.id.button_login);
		buttonRegister.setOnClickListener(this);
		buttonLogin.setOnClickListener(this);
		ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
		iv_send = (TextView) findViewById(R.id.iv_send);
		iv_send.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

	}
	/**
	 * The GET_LIST branch reads userPrivacy's image URL, so this has to run in onCreate before any
	 * list result can arrive.
	 */
	private void initData(){
		UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
		userPrivacy = privacyModule.Load();
	}
	private void onFresh() {
		pageNum = 1;
		StrollModule.getInstance().getDemandList(new BaseActivity.ResultHandler(GET_LIST), pageNum, pageCount);
	}

	private void onLoad() {
		// Incremented before the request. failedHandle gives the page back if the call fails.
		pageNum += 1;
		StrollModule.getInstance().getDemandList(new BaseActivity.ResultHandler(GET_LIST_MORE), pageNum, pageCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a non-empty token counts as signed in. Without one nothing is requested and the
		// list keeps whatever it showed before.
		if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
			notLogged.setVisibility(View.GONE);
			ProgressDialogUtil.showLoading(this);
			pageNum = 1;
			StrollModule.getInstance().getDemandList(new BaseActivity.ResultHandler(GET_LIST),
					pageNum, pageCount);
		}else{
			notLogged.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void successHandle(Object desObj, int action) throws Exception {
		switch (action) {
		case GET_LIST:
			ProgressDialogUtil.dismiss(this);
			swipeToLoadLayout.setRefreshing(false);
			homeMallList.clear();
			homeMallList = (List<DemandListBean>) desObj;


			// Flags the shop in each demand's shopList whose id equals the demand's own shopId.
			// For example, a demand with shopId "7" and shops 5 and 7 gets false and true.
			for (int i = 0; i < homeMallList.size(); i++) {
				for (int j = 0; j < homeMallList.get(i).getShopList().size(); j++) {
					if(homeMallList.get(i).getShopId().equals(homeMallList.get(i).getShopList().get(j).getShopId())){
						homeMallList.get(i).getShopList().get(j).setIfShopBoolean(true);
					}else{
						homeMallList.get(i).getShopList().get(j).setIfShopBoolean(false);
					}
				}
			}

			// A fresh adapter is built for every first page, so any position saved by cancelOrder
			// against the old adapter no longer applies.
			adapter = new DemandItemListAdapter(homeMallList,this,userPrivacy.getImgUrl());
			refreshViewSetting();
			setViewNull();
			break;
		case GET_LIST_MORE:
				swipeToLoadLayout.setLoadingMore(false);
				ArrayList<DemandListBean>listBeanMore = (ArrayList<DemandListBean>) desObj;
				// Appends to the current adapter, which only exists after a GET_LIST success has
				// built one.
				adapter.addData(listBeanMore);
			break;
			case REMOVE:
				T.showLong(this, "删除成功");
				// If the adapter is the one captured in cancelOrder, the saved position still
				// matches and that row is dropped. Otherwise page 1 is reloaded.
				if (cancelAdapter == adapter) {
					adapter.removeItem(cancelItem);
				} else {
					onFresh();
				}
				setViewNull();
				break;
			case FIRST_PAGE:
				beanList.clear();
				// The service types and the bean kept by sendOrder both travel as Serializable
				// extras to SelectServiceIng.
				beanList = (List<ServerTwoTypeBean>)desObj;
				Intent intent = new Intent();
				intent.setClass(DemandList.this, SelectServiceIng.class);
				intent.putExtra("list",(Serializable) beanList);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",demandListBean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void failedHandle(Object desObj, int action) {
		// Spinners are stopped for every failed action, not only list requests. A failed
		// load-more gives its page back.
		ProgressDialogUtil.dismiss(this);
		if (action == GET_LIST_MORE) {
			pageNum--;
		}
		if(swipeToLoadLayout!=null){
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
		}
		switch (action) {
		case GET_LIST:
			VolleyError volleyError = (VolleyError) desObj;
			// Only a first-page failure with this code offers a fresh login. Other codes and
			// actions end with the spinners already stopped.
			if(volleyError.getCode() ==80000){
				new ReLoginDialogCommon(this)
						.setMessage("您的账号已掉线，请重新登录。")
						.setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
							@Override
							public void okClick(ReLoginDialogCommon reLoginDialogCommon) {
								UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());

								privacyModule.execute(Integer.valueOf(258));
								// Confirming opens Login and finishes this activity. Cancelling
								// only closes the dialog.
								Intent intent = new Intent(getApplicationContext(), Login.class);
								startActivity(intent);
								reLoginDialogCommon.dismiss();
								finish();
							}
							@Override
							public void cancelClick(ReLoginDialogCommon reLoginDialogCommon) {
								reLoginDialogCommon.dismiss();
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs after each first-page load. It re-attaches the layout manager, the new adapter and both
	 * swipe listeners.
	 */
	private void refreshViewSetting() {
		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Direction 1 means downward. When scrolling stops and the list can't go
					// further down, load-more is started, and the layout then calls onLoadMore.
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
		// Stops any spinner left running, so a result that never comes back won't leave one
		// spinning on return.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	public void sendOrder(DemandListBean bean){
		this.demandListBean = bean;
		// The result arrives under FIRST_PAGE and opens the service picker for this bean's type.
		StrollModule.getInstance().getServerTwoType(new BaseActivity.ResultHandler(FIRST_PAGE),bean.getTypeId());
	}
	public void cancelOrder(String orderId, int pos,String type) {
		this.cancelItem = pos;
		// The adapter is captured now so the REMOVE result can tell whether a refresh has replaced
		// it in the meantime.
		this.cancelAdapter = adapter;
		this.cancelDialog(orderId,type);

	}
	private void cancelDialog(final String orderId,String type){
		new DialogCommon(this).setMessage("您确定要"+type+"订单吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialog) {
						// Written as DemandList.this.new because the inner ResultHandler needs the
						// activity, and this code runs inside an anonymous dialog class.
						ManageModule.getInstance().delOrder(
								 DemandList.this.new ResultHandler(REMOVE),orderId);
						dialog.dismiss();

					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	private void setViewNull(){
		// A non-empty adapter shows the swipe layout and hides the empty panel. Zero items does
		// the reverse.
		if(adapter.getItemCount()>0){
			showNullViews(true);
		}else{
			showNullViews(false);
		}
	}

	private void showNullViews(boolean show) {
		swipeToLoadLayout.setVisibility(show? View.VISIBLE: View.GONE);
		ll_no_treasure.setVisibility(show? View.GONE: View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_register:
				startActivity(new Intent(DemandList.this, Register.class));
				break;
			case R.id.button_login:
				startActivity(new Intent(DemandList.this, Login.class));
				break;
		}

	}

}
