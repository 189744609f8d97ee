/*
 * Screen that shows one user's posts, with a header filled from the launching intent's extras and
 * a list fetched through StrollModule.getListByUid in pages of 100. Each request carries a
 * ResultHandler tagged GET_LIST or GET_LIST_MORE, and the base activity hands the answer back to
 * successHandle or failedHandle with that tag. A first-page result replaces the list and builds a
 * new adapter, while later pages are appended to that adapter. Pull-to-refresh and load-more are
 * wired only after a non-empty first page arrives. The picture and chat clicks both act on the
 * account of the first loaded post.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.adapter.FriendDetailAdapter;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FriendDetail extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
	/**
	 * Shared static handle to the live screen; onDestroy clears it.
	 */
	public static FriendDetail instances;
	public static final int GET_LIST = 1;
	public static final int GET_LIST_MORE = 2;
	/**
	 * Page numbers start at 1; pageCount is the page size sent with every request.
	 */
	int pageNum = 1;
	int pageCount = 100;

	private TextView tv_nickname;
	private TextView tv_address;
	private ImageView tv_left;
	private RelativeLayout rl_online;
	private LinearLayout ll_no_treasure;

	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	public static final int REQUEST_CODE = 0;

	private DisplayImageOptions options;

	private CircleImageView shop_pic;
	/**
	 * Replaced, not copied, by each first-page result; the click handlers read the accountId of
	 * its first element.
	 */
	private List<UserListBean> evaluateListLoadBeans = new ArrayList<UserListBean>();
	private FriendDetailAdapter adapter;
	private UserPrivacy userPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instances = this;
		setContentView(R.layout.friend_detail);
		// The viewer's own account, loaded once; the chat click compares it with the post owner's
		// account.
		userPrivacy = new UserPrivacyModule(new Handler()).Load();
		initView();
		initData();
	}

	private void initView() {
		// Images are cached in memory and on disk and follow EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
		// The picture gets rounded corners of 5 instead of being drawn as a circle.
		shop_pic.setIsCircle(false);
		shop_pic.setRoundRect(5);
		shop_pic.setOnClickListener(this);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);

		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);

		rl_online = (RelativeLayout) findViewById(R.id.rl_online);
		rl_online.setOnClickListener(this);

		ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);

		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);

		tv_address = (TextView) findViewById(R.id.tv_address);


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {

		// The extras name, address and pic only fill the header; the id extra chooses whose posts
		// are fetched.
		tv_address.setText(getIntent().getStringExtra("address"));
		tv_nickname.setText(getIntent().getStringExtra("name"));
		// A missing or empty pic shows the default drawable. A value not starting with "http" is
		// treated as a server path, so "a/b.jpg" loads IMG_SERVE + "a/b.jpg". Values starting with
		// "http", including "https", are used as is.
		if (getIntent().getStringExtra("pic") != null && getIntent().getStringExtra("pic").length() > 0) {
			if (!getIntent().getStringExtra("pic").startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("pic"), shop_pic, options);
			} else {
				ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), shop_pic, options);
			}
		} else {
			shop_pic.setImageResource(R.drawable.default_img);
		}
		// Page 1 under GET_LIST, so successHandle replaces the list rather than appending.
		pageNum = 1;
		StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST), pageNum, pageCount, getIntent().getStringExtra("id"));
	}


	private void onFresh() {
		pageNum = 1;
		StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST), pageNum, pageCount, getIntent().getStringExtra("id"));
	}

	/**
	 * The page advances before the answer arrives; for example, 1 becomes 2 and page 2 is
	 * requested.
	 */
	private void onLoad() {
		pageNum++;
		StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, getIntent().getStringExtra("id"));
	}

	@Override
	protected void successHandle(Object data, int what) throws Exception {
		super.successHandle(data, what);
		switch (what) {
			case GET_LIST:
				// The refresh indicator stops whatever the result, then the list is swapped for
				// the unchecked cast of the response.
				swipeToLoadLayout.setRefreshing(false);
				evaluateListLoadBeans.clear();
				evaluateListLoadBeans = (List<UserListBean>) data;
				// An empty first page hides the list and shows the empty view. In that case
				// refreshViewSetting never runs, so no refresh or load-more listener gets
				// attached.
				if (evaluateListLoadBeans.size() > 0) {
					swipeToLoadLayout.setVisibility(View.VISIBLE);
					ll_no_treasure.setVisibility(View.GONE);
					ProgressDialogUtil.dismiss(this);
					adapter = new FriendDetailAdapter(evaluateListLoadBeans, FriendDetail.this);
					refreshViewSetting();
				} else {
					swipeToLoadLayout.setVisibility(View.GONE);
					ll_no_treasure.setVisibility(View.VISIBLE);
				}
			break;
			case GET_LIST_MORE:
				swipeToLoadLayout.setLoadingMore(false);
				// Appending relies on the adapter built by an earlier non-empty first page, which
				// is also the only path that wires load-more.
				ArrayList<UserListBean> addAll = (ArrayList<UserListBean>) data;
				adapter.addData(addAll);
				break;
			default:
			break;
		}
	}

	/**
	 * String.split drops trailing empty pieces, so "a,b," gives ["a","b"], while "" gives one
	 * empty string.
	 */
	public static String[] convertStrToArray(String str) {
		String[] strArray = null;
		strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}

	@Override
	public void onClick(View v) {
		// The picture and chat branches both take the account from the first loaded post, so they
		// do nothing while the list is empty.
		switch (v.getId()) {
			case R.id.shop_pic:
				if (evaluateListLoadBeans.isEmpty()) {
					break;
				}
				Intent intent = new Intent(this, PersonalDataOther.class);
				intent.putExtra("name", getIntent().getStringExtra("name"));
				intent.putExtra("pic", getIntent().getStringExtra("pic"));
				intent.putExtra("accountId", evaluateListLoadBeans.get(0).getAccountId());
				startActivity(intent);
				break;
			case R.id.tv_left:
				finish();
				break;
			case R.id.rl_online:
				if (evaluateListLoadBeans.isEmpty()) {
					break;
				}
				// Chat is refused when the viewer's account id equals the post owner's.
				if (userPrivacy.getAccountId().equals(evaluateListLoadBeans.get(0).getAccountId())) {
					T.showLong(this, "不能自聊");
					return;
				}
				String targetUserId = evaluateListLoadBeans.get(0).getAccountId();
				// With no IM kit instance, the click does nothing.
				if (App.getInstance().mIMKit != null) {
					Intent intents = App.getInstance().mIMKit.getChattingActivityIntent(targetUserId, "YOUR_IM_APP_KEY");
					startActivity(intents);
				}
				break;
		}
	}

	@Override
	protected void failedHandle(Object data, int what) {
		super.failedHandle(data, what);
		ProgressDialogUtil.dismiss(this);
		// Either kind of request may have failed, so both indicators are stopped. A failed
		// load-more gives its page back.
		if (what == GET_LIST_MORE) {
			pageNum--;
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}


	private void refreshViewSetting() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// When scrolling stops and the list cannot move further down (direction 1), the load-more
		// state is switched on. setOnScrollListener replaces any earlier listener, so repeated
		// first-page loads do not stack listeners.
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
	public void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so destroying an older screen does
		// not wipe a newer one.
		if (instances == this) {
			instances = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Indicators are stopped on leaving the screen; a request still in flight can later reach
		// successHandle or failedHandle.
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
