/*
 * Shows a paged list of evaluations for the item whose id arrives in the intent extra "id". Every
 * onResume and every pull-to-refresh asks SecondModule for page 1 tagged GET_LIST, and a load-more
 * asks for the next page tagged GET_LIST_MORE; successHandle and failedHandle branch on those two
 * codes. A GET_LIST success builds a new adapter and only then registers the refresh, load-more
 * and scroll listeners, so no load-more can be triggered before a first page has arrived. pageNum
 * is the state shared by these paths: it is reset, advanced, or given back on a failed load-more.
 */
package com.zaldetro.module.user.stroll.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.EvaluateAdapter;
import com.zaldetro.module.user.stroll.bean.EvaBean;

import java.util.ArrayList;
import java.util.List;

public class ValuateList  extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener{
	/**
	 * Request code for the first page; its result replaces the whole list and adapter, while
	 * GET_LIST_MORE results are appended.
	 */
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;

	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;

	/**
	 * Replaced by the result list on each GET_LIST success; the adapter built from it holds that
	 * same list.
	 */
	private List<EvaBean> homeMallList = new ArrayList<>();
	private EvaluateAdapter adapter;

	private UserPrivacy userPrivacy;
	private LinearLayout ll_no_treasure;
	private ImageView iv_back;
	/**
	 * Holds the most recently created screen until it is destroyed, and is reassigned in every onCreate.
	 */
	public static ValuateList instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.valuate_list);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer screen created
		// before this one is destroyed keeps its own reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_no_treasure = (LinearLayout)findViewById(R.id.ll_no_treasure);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	/**
	 * Loads the locally cached user record into userPrivacy through UserPrivacyModule.
	 */
	private void initData() {
		// 查询本地缓存表
		userPrivacy = new UserPrivacyModule(new Handler()).Load();
	}


	/**
	 * Resetting to 1 means that after pages 1 to 3 were loaded, a refresh asks for page 1 again
	 * and the next load-more asks for page 2.
	 */
	private void onFresh() {
		// 刷新
		pageNum = 1;
		SecondModule.getInstance().getEva(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
	}

	private void onLoad() {
		// The page number is advanced before the request, e.g. from 2 to 3; failedHandle steps it
		// back if that request fails.
		pageNum += 1;
		SecondModule.getInstance().getEva(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("id"), pageNum, pageCount);
	}

	/**
	 * pageNum is the last page asked for; pageCount is the page size sent with each request.
	 */
	int pageNum = 1;
	int pageCount =10;

	@Override
	public void onResume(){
		super.onResume();
		// The loading dialog stays up until successHandle handles GET_LIST or failedHandle runs.
		ProgressDialogUtil.showLoading(this);
		//获取初始化数据
		pageNum = 1;
		// Each return to this screen reloads from page 1, so pages added by load-more are dropped.
		SecondModule.getInstance().getEva(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"), pageNum, pageCount);
	}

	@Override
	protected void successHandle(Object result, int requestCode) throws Exception {
		switch (requestCode) {
		case GET_LIST:
			ProgressDialogUtil.dismiss(this);
			swipeToLoadLayout.setRefreshing(false);
			homeMallList.clear();
			// Clearing first empties the list held by the old adapter, and the cast requires the
			// result to be a List<EvaBean>.
			homeMallList=(List<EvaBean>) result;
			// A new adapter is created on each refresh, and refreshViewSetting attaches it to the
			// RecyclerView.
			adapter = new EvaluateAdapter(homeMallList, this);
			refreshViewSetting();
			// Chooses between the list and the empty view based on the new item count.
			setViewNull();
			break;
			case GET_LIST_MORE:
				swipeToLoadLayout.setLoadingMore(false);
				ArrayList<EvaBean> listInfo = (ArrayList<EvaBean>)result;
				// Appends to the adapter built by the most recent GET_LIST success.
				adapter.addData(listInfo);
			break;
		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object error, int requestCode) {
		ProgressDialogUtil.dismiss(this);
		// Both indicators are cleared whichever request failed, so neither spinner is left
		// running. A failed load-more gives its page back.
		if (requestCode == GET_LIST_MORE) {
			// Gives back the page that failed, e.g. 3 goes back to 2, so the next load-more asks
			// for page 3 again.
			pageNum--;
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
		switch (requestCode) {
		case GET_LIST:
			// Only a failed first-page load whose error code is 80000 shows a dialog asking the
			// user to log in again; other failures only stop the indicators.
			if (((VolleyError) error).getCode() == 80000) {
				new ReLoginDialogCommon(this).setMessage("您的账号已掉线，请重新登录。").setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
					@Override
					public void okClick(ReLoginDialogCommon dialogCommon) {
						// Confirming runs UserPrivacyModule with 258, opens Login, then closes the
						// dialog and this screen.
						new UserPrivacyModule(new Handler()).execute(258);

						Intent intent = new Intent(getApplicationContext(),Login.class);
						startActivity(intent);
						dialogCommon.dismiss();
						finish();
					}

					@Override
					public void cancelClick(ReLoginDialogCommon dialogCommon) {
						dialogCommon.dismiss();
					}
				}).show();
			}
			break;
		}
	}

	/**
	 * Runs on each GET_LIST success, so the layout manager, listeners and scroll listener are set
	 * again each time.
	 */
	private void refreshViewSetting(){
		// 设置布局类型，以及RecycleView的Adapter
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// 下拉刷新
		swipeToLoadLayout.setOnRefreshListener(this);
		// 上拉加载更多
		swipeToLoadLayout.setOnLoadMoreListener(this);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 如果不能下拉，则是最底部，触发更多事件
					if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
						// When scrolling stops and the list cannot scroll further down (direction
						// 1), the layout is switched into its loading-more state.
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
		// Clears any spinner left running when the screen is hidden; onResume then starts a fresh
		// page-1 load.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	private void setViewNull(){
		// The argument means "has items": 0 items passes false, which hides the list and shows
		// ll_no_treasure.
		if (adapter.getItemCount() > 0) {
			showNullViews(true);
		}else{
			showNullViews(false);
		}
	}

	private void showNullViews(boolean visible) {
		swipeToLoadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		ll_no_treasure.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
