/*
 * Lists entries that StrollModule.getListByName returns for the "name" intent extra, paging like
 * the user's own list: refresh resets pageNum to 1, load-more raises it and a failed load-more
 * lowers it again. Each first page builds a new NewsDynamicAdapter from the name, pic and distance
 * extras and attaches it with the swipe and scroll listeners. Tapping a row opens WebView on a
 * detail URL made from Constants.DETAIL and the row id.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.stroll.adapter.NewsDynamicAdapter;
import com.zaldetro.module.user.stroll.bean.NewsDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class NewsDynamic extends BaseAppCompatActivity  implements View.OnClickListener,OnLoadMoreListener, OnRefreshListener {
	/**
	 * Static handle set in onCreate and cleared in onDestroy only while it is still this activity.
	 */
	public static NewsDynamic instances;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout swipeToLoadLayout;
	private NewsDynamicAdapter adapterAction;
	private LinearLayout ll_order_null;
	private ImageView iv_left;
	// 从后台获取到的数据
	private List<NewsDynamicBean> homeMallList = new ArrayList<>();
	/**
	 * Request codes given to ResultHandler and matched in successHandle and failedHandle.
	 */
	public static final int GET_LIST = 1;
	public static final int GET_LIST_MORE = 2;
	int pageNum = 1;
	int pageCount = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instances = this;
		setContentView(R.layout.news_dynamic);
		initView();
		initData();
	}

	private void initView() {
		ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
	}
	private void initData() {
		pageNum = 1;
		// 获取数据
		StrollModule.getInstance().getListByName(new ResultHandler(GET_LIST),pageNum, pageCount,getIntent().getStringExtra("name"));
	}

	private void onFresh() {
		pageNum = 1;
		StrollModule.getInstance().getListByName(new ResultHandler(GET_LIST),pageNum, pageCount,getIntent().getStringExtra("name"));
	}

	private void onLoad() {
		pageNum++;
		// pageNum is raised before the request; failedHandle takes it back if this page fails.
		StrollModule.getInstance().getListByName(new ResultHandler(GET_LIST_MORE),pageNum, pageCount,getIntent().getStringExtra("name"));
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
		case GET_LIST:
			// The progress dialog is closed only on a first-page result; load-more results leave
			// it alone.
			ProgressDialogUtil.dismiss(NewsDynamic.this);
			swipeToLoadLayout.setRefreshing(false);
			homeMallList.clear();
			// The old list is emptied before the field is pointed at the new result.
			homeMallList = (List<NewsDynamicBean>) obj;
			adapterAction = new NewsDynamicAdapter(homeMallList, this,getIntent().getStringExtra("name"),getIntent().getStringExtra("pic"),getIntent().getStringExtra("distance"));
			refreshViewSettingAction();
			adapterAction.setOnItemClickListener(new NewsDynamicAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(NewsDynamic.this, WebView.class);
					intent.putExtra("title", "详情");
					intent.putExtra("webUrl", 2);
					// homeMallList is read at click time, so the URL uses the id of the row at
					// that position in the list this adapter was built from.
					intent.putExtra("url", Constants.DETAIL + homeMallList.get(position).getId());
					intent.putExtra("type", 2);
					startActivity(intent);
				}

			});
			// An empty first page swaps the list for the empty-state layout.
			if (homeMallList.size() > 0) {
				ll_order_null.setVisibility(View.GONE);
				swipeToLoadLayout.setVisibility(View.VISIBLE);
			} else {
				ll_order_null.setVisibility(View.VISIBLE);
				swipeToLoadLayout.setVisibility(View.GONE);

			}
			break;
		case GET_LIST_MORE:
			swipeToLoadLayout.setLoadingMore(false);
			ArrayList<NewsDynamicBean> listBeanMore = (ArrayList<NewsDynamicBean>) obj;
			adapterAction.addData(listBeanMore);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Splits on commas with String.split: "a,b,c" gives three items, "" gives one empty item,
	 * "a,b," drops the trailing empty item, and null throws.
	 */
	public static String[] convertStrToArray(String str) {  
        return str.split(",");  
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		ProgressDialogUtil.dismiss(NewsDynamic.this);
		// Undo onLoad's increment so the next load-more asks for the same page again.
		if (netNum == GET_LIST_MORE) {
			pageNum--;
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
			
		}
	}
	
	private void refreshViewSettingAction() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapterAction);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		
		// When scrolling stops and the list cannot move further down, the load-more state is
		// switched on.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (!ViewCompat.canScrollVertically(recyclerView, 1))
						swipeToLoadLayout.setLoadingMore(true);
				}
			}

		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy, and only if no newer instance has replaced it.
		if (instances == this) {
			instances = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops spinners that are still running when the screen is left.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	@Override
	protected void back() {
		super.back();
	}
	
	@Override
	public void onLoadMore() {
		onLoad();
	}

	@Override
	public void onRefresh() {
		onFresh();
	}
}
