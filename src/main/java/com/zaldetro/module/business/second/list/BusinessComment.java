/*
 * Shows a paged list of comments for the item whose id arrives in the launching intent, and lets
 * the user post and delete comments. Every request goes through StrollModule with a ResultHandler
 * tagged GET_LIST, GET_LIST_MORE, ADD_EVA or REMOVE. successHandle and failedHandle switch on that
 * tag to update the list, the adapter and the count label. pageNum is the shared paging cursor:
 * the first load and refresh reset it to 1, load-more raises it before the request, and a failed
 * load-more rolls it back. The count in tv_comment_num is kept in step locally after each post and
 * delete, and is passed to BusinessQA.instance.resumeList when the screen is left.
 */
package com.zaldetro.module.business.second.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.second.BusinessQA;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;

import java.util.ArrayList;
import java.util.List;

/**
* 产品碎碎念
*/
public class BusinessComment extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener, View
		.OnClickListener {

	private TextView tv_comment_num;
	private LinearLayout ll_no_treasure;
	private LinearLayout ll_left;
	private TextView tv_center;
	private RelativeLayout rl_title_parent;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private BusinessCommentAdapter adapter;
	/**
	 * Page cursor sent to getLoveEvaList, where 1 is the first page; each request asks for
	 * pageCount items.
	 */
	int pageNum = 1;
	int pageCount = 10;

	/**
	 * Tags given to ResultHandler; successHandle and failedHandle use them to tell which request
	 * finished.
	 */
	public static final int ADD_EVA = 2;
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	public static final int REMOVE = 3;
	private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();
	private EditText et_search;
	private TextView iv_search;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static BusinessComment instance;
	/**
	 * Adapter position of the comment picked for deletion, stored by cancelOrder and used by the
	 * REMOVE success branch to drop that row.
	 */
	private int cancelItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.six_comment_shop);
		initView();
		initData();
	}

	private void initView() {
		rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
		rl_title_parent.setBackgroundResource(R.color.project_title_vice_bg);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (TextView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_left.setOnClickListener(this);

		tv_center = (TextView) findViewById(R.id.tv_center);
		// Title and count arrive as string extras; the count text is later parsed with
		// Integer.parseInt, so it must be a plain whole number.
		tv_center.setText(getIntent().getStringExtra("title"));

		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_comment_num.setText(getIntent().getStringExtra("num"));

	}

	/**
	 * Loads page 1 from scratch; also called after a successful post so the new comment shows up.
	 */
	private void initData() {
		pageNum = 1;
		StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST),getIntent().getStringExtra("id"), pageNum,
				pageCount);

	}

	/**
	 * Same request as initData, reached from the pull-to-refresh gesture through onRefresh.
	 */
	private void onFresh() {
		pageNum = 1;
		StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST),getIntent().getStringExtra("id"), pageNum,
				pageCount);
	}

	/**
	 * The cursor moves before the request; if it fails, failedHandle subtracts one, e.g. page 2
	 * fails, pageNum drops back to 1, and the next load asks for page 2 again.
	 */
	private void onLoad() {
		pageNum = pageNum + 1;
		StrollModule.getInstance().getLoveEvaList(new ResultHandler
				(GET_LIST_MORE), getIntent().getStringExtra("id"), pageNum, pageCount);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object resultValue, int tag) throws Exception {

		switch (tag) {
			case GET_LIST:
				// A first-page result replaces the list and builds a new adapter, which
				// refreshViewSetting attaches together with the listeners each time.
				swipeToLoadLayout.setRefreshing(false);
				homeMallList.clear();
				homeMallList = (List<LoveProductEvaListBean>) resultValue;
				adapter = new BusinessCommentAdapter(homeMallList, this);
				refreshViewSetting();
				// An empty first page hides the list and shows the empty view instead.
				if (homeMallList.size() > 0) {
					swipeToLoadLayout.setVisibility(View.VISIBLE);
					ll_no_treasure.setVisibility(View.GONE);
				} else {
					ll_no_treasure.setVisibility(View.VISIBLE);
					swipeToLoadLayout.setVisibility(View.GONE);
				}
				break;
			case GET_LIST_MORE:
				swipeToLoadLayout.setLoadingMore(false);
				// Casts to ArrayList, so any other list type from the module throws here; the page
				// is appended to the adapter's current list.
				ArrayList<LoveProductEvaListBean> listBeanMore = (ArrayList<LoveProductEvaListBean>) resultValue;
				adapter.addData(listBeanMore);
				break;
			case ADD_EVA:
				et_search.setText("");
				hideSoftKey(et_search);
				T.showShort(this, "评论成功");
				// Count label raised locally, e.g. "12" becomes "13", then page 1 is reloaded.
				tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) + 1));
				initData();
				break;
			case REMOVE:
				T.showShort(this, "删除成功");
				adapter.removeItem(cancelItem);
				// Removes the row at the position saved in cancelItem and lowers the count by one.
				tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim()) - 1));
				break;
			default:
				break;
		}
	}

	@Override
	protected void failedHandle(Object errorValue, int tag) {
		// Both spinners stop whatever the tag; the null check covers a failure that arrives before
		// initView has bound the views.
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
		if (tag == GET_LIST_MORE) {
			pageNum = pageNum - 1;
		}
		// Only a failed post goes to the base class handler; other failures only stop the spinners
		// and reset the page above.
		if (tag == ADD_EVA) {
			super.failedHandle(errorValue, tag);
		}
	}

	/**
	 * 设置刷新控件
	 */
	private void refreshViewSetting() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// Load-more starts when scrolling stops and the list can no longer move down, by switching
		// the layout's loading state on instead of calling onLoad directly.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					// 停止滚动，并且到达底部
					swipeToLoadLayout.setLoadingMore(true);

				}

			}
		});
	}

	@Override
	public void onLoadMore() {
		//底部
		onLoad();

	}

	@Override
	public void onRefresh() {
		onFresh();

	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any running spinner so it is not left spinning while the screen is paused.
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
			case R.id.ll_left:
				finish();
				// Parses the count label and passes it to BusinessQA.instance, so that screen gets
				// the count as changed by posts and deletions here.
				BusinessQA.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
				break;
			case R.id.iv_search:
				// The trimmed text is never null; only empty or all-whitespace input is rejected
				// with a toast.
				if (et_search.getText().toString().trim() != null && et_search.getText().toString().trim().length() !=
						0) {
					StrollModule.getInstance().addEva(new ResultHandler
									(ADD_EVA), et_search.getText()
									.toString().trim(),
							getIntent().getStringExtra("id"), "1");
					// The input is cleared as soon as the post is sent, and again in the ADD_EVA
					// success branch.
					et_search.setText("");
					hideSoftKey(et_search);
				} else {
					T.showLong(this, "请输入评论内容");
				}
				break;
		}
	}

	/**
	 * 隐藏虚拟键盘
	 *
	 * @param v
	 */
	private void hideSoftKey(View v) {
		try {
			//强制隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any failure from the input service is printed and ignored, so it does not stop the
			// caller.
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void back() {
		finish();
		// Same as the back button: close and report the current count to BusinessQA.
		BusinessQA.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
	}

	/**
	 * 删除碎碎念
	 *
	 * @param id
	 */
	public void cancelOrder(String id, int position) {
		// Called from the adapter's delete icon; the position is kept because the dialog and the
		// REMOVE result come later.
		cancelItem = position;
		cancelDialog(id);
	}

	private void cancelDialog(final String orderId) {
		new DialogCommon(this).setMessage("您确定要删除吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialog) {
						// The delete request is sent only on confirm; the row stays until the
						// REMOVE result arrives.
						StrollModule.getInstance().delEva(new ResultHandler
								(REMOVE), orderId);
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}
}
