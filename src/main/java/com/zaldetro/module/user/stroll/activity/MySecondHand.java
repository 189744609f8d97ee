/*
 * Shows the list returned by StrollModule.getMyUserEsList as a pull-to-refresh list that loads
 * more pages when scrolled, with each result arriving through ResultHandler and handled by request
 * code in successHandle or failedHandle. pageNum is shared by all paging calls: refresh resets it
 * to 1, load-more raises it, and a failed load-more lowers it again. The adapter is rebuilt on
 * every first-page result, so load-more, delete and the resume methods need a first page to have
 * arrived. Public row handlers such as good, del, picClick, online and delete open other screens
 * or change one row, and the static instance lets other screens reach the live activity.
 */
package com.zaldetro.module.user.stroll.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.adapter.MySecondHandAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class MySecondHand extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * tearing down an older instance keeps a newer one's reference.
	 */
	public static MySecondHand instance;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout swipeToLoadLayout;
	private LinearLayout ll_no_treasure;
	private LinearLayout ll_left;
	private TextView tv_title_mine;
	// 从后台获取到的数据
	private List<UserListBean> homeMallList = new ArrayList<>();
	private MySecondHandAdapter adapter;
	/**
	 * Request codes given to ResultHandler; successHandle and failedHandle switch on them to
	 * decide how a result is applied.
	 */
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	private static final int DELETE = 2;
	/**
	 * Row to remove once the DELETE request succeeds; written in delete's confirm click just
	 * before the request is sent.
	 */
	private int delPosition;
	public static final int CONFIRM = 3;
	public static final int REQUEST_CODE = 0;
	/**
	 * Current page, starting at 1, with pageCount rows asked for per page; after two load-mores
	 * pageNum is 3 and the third page of 10 is requested.
	 */
	int pageNum = 1;
	int pageCount = 10;
	private int positionComment;
	/**
	 * Row that resumeDel removes; this class never assigns it, so a caller must set it before
	 * calling resumeDel.
	 */
	public int deletePosition;
	private UserPrivacy userPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.my_circle);
		// Views are looked up before the first request so the handlers can use swipeToLoadLayout
		// and recyclerView.
		initView();
		initData();
	}

	private void initView() {
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_left.setOnClickListener(this);
		tv_title_mine = (TextView) findViewById(R.id.tv_title_mine);
		tv_title_mine.setText("我的二手");

	}

	private void initData() {
		// Paging restarts at 1 so the GET_LIST result replaces the whole list instead of adding to
		// it.
		pageNum = 1;
		// 获取数据
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST),pageNum, pageCount);
	}

	private void onFresh() {
		pageNum = 1;
		// 获取数据
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST),pageNum, pageCount);
	}

	private void onLoad() {
		// Raised before the request; failedHandle lowers it for GET_LIST_MORE so a retry asks for
		// the same page.
		pageNum++;
		// 获取数据
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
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
			// The previous list is emptied before the field takes the new result, so an adapter
			// still holding that old list shows nothing until the new adapter is attached.
			homeMallList.clear();
			homeMallList = (List<UserListBean>) obj;
			// A new adapter for each first page; refreshViewSetting then attaches it and registers
			// the refresh, load-more and scroll listeners again.
			adapter = new MySecondHandAdapter(homeMallList, this);
			refreshViewSetting();
			adapter.setOnItemClickListener(new MySecondHandAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {

				}

			});
			// An empty first page shows the empty-state layout and hides the whole swipe layout,
			// list included.
			if (homeMallList.size()>0){
				ll_no_treasure.setVisibility(View.GONE);
				swipeToLoadLayout.setVisibility(View.VISIBLE);
			}else {
				ll_no_treasure.setVisibility(View.VISIBLE);
				swipeToLoadLayout.setVisibility(View.GONE);
			}
			break;
		case GET_LIST_MORE:
			swipeToLoadLayout.setLoadingMore(false);
			// Cast to ArrayList rather than List, so the module's result for GET_LIST_MORE must be
			// an ArrayList.
			ArrayList<UserListBean> listBeanMore = (ArrayList<UserListBean>) obj;
			adapter.addData(listBeanMore);
			break;
		case DELETE:
			T.showShort(MySecondHand.this, "删除成功");
			// Removes the row saved in delPosition when the delete was confirmed.
			adapter.freshList(delPosition);
			break;
		case CONFIRM:
			// MerchantNew and FragmentReadNewspaper must already exist, since their static
			// instances are used directly. first is set to 0 before the fragment's
			// onResume is called.
			adapter.notifyDataSetChanged();
			//主页面
			MerchantNew activity1 = MerchantNew.instance;
			activity1.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
			FragmentReadNewspaper fragment = FragmentReadNewspaper.instance;
			fragment.first = 0;
			fragment.onResume();
			break;
		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		// Undo onLoad's increment: if page 3 fails, pageNum goes back to 2 and the next load-more
		// asks for page 3 again.
		if (netNum == GET_LIST_MORE) {
			pageNum--;
		}
		// Both spinners are stopped, whichever request failed.
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);

		}
	}

	private void refreshViewSetting() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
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
		// Stops any spinner still running so neither is left showing after the screen is left.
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

	/**
	 * Toggles one row's counter with ifHave as the flag: ifHave 0 raises seeNum by one and sets
	 * ifHave to 1, otherwise it lowers seeNum and sets ifHave to 0; seeNum "5" with ifHave 0
	 * becomes "6" with ifHave 1. Only the local bean changes, no request is sent, and seeNum must
	 * parse as an int.
	 */
	public void good(UserListBean bean, int position) {
		if (bean.getIfHave() == 0) {
			bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) + 1));
			adapter.notifyDataSetChanged();
			bean.setIfHave(1);
		} else {
			bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) - 1));
			adapter.notifyDataSetChanged();
			bean.setIfHave(0);
		}
	}

	public void del(UserListBean bean, int position) {
		// Hands the row's id, shopId, position and type 1 to HideOrShow; nothing is removed from
		// the list here.
		startActivity(new Intent(this, HideOrShow.class).putExtra("id", bean.getId()).putExtra("shopId",bean.getShopId()).putExtra("type",1).putExtra("position", position));
	}

	public void cart(UserListBean bean, int position) {
		// Only records the row position in positionComment.
		positionComment = position;
	}

	/**
	 * 服务热线
	 */
	public void phone(UserListBean bean, int position) {
	}

	/**
	 * Shows a confirmation dialog before dialing; a null or empty number returns without one.
	 * Without CALL_PHONE permission both branches request it and return before the call and before
	 * the dialog is dismissed.
	 */
	private void callPhone(final String tel) {
		if (tel == null || TextUtils.isEmpty(tel)) {
			return;
		}
		new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
			@Override
			public void okClick(DialogCommon dialogCommen) {
				if (tel != null) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));//直接拨打
					if (ActivityCompat.checkSelfPermission(MySecondHand.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(MySecondHand.this, Manifest.permission.CALL_PHONE)) {
							ActivityCompat.requestPermissions(MySecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
							return;
						} else {
							ActivityCompat.requestPermissions(MySecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
							return;
						}
					} else {
						startActivity(intent);
					}
				}
				dialogCommen.dismiss();
			}

			@Override
			public void cancelClick(DialogCommon dialogCommen) {
				dialogCommen.dismiss();
			}
		}).show();
	}

	public void picShopClick(ShopListBean bean, int position) {
		startActivity(new Intent(this, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
	}

	public void picClick(UserListBean bean, int position) {
		// A shopId other than "0" opens BusinessDetail with the shop id, row id and distance; "0"
		// opens NewsDynamic with only type and distance.
		if (!bean.getShopId().equals("0")) {
			Intent intent = new Intent(this, BusinessDetail.class);
			intent.putExtra("type", 2);
			intent.putExtra("shopId", bean.getShopId());
			intent.putExtra("id", bean.getId());
			intent.putExtra("distance", bean.getDistance());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, NewsDynamic.class);
			intent.putExtra("type", 2);
			intent.putExtra("distance", bean.getDistance());
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 私信
	 */
	public void online(UserListBean bean, int position) {
		// Reads the stored privacy data to get the current account id; a row from the same account
		// is refused with a toast and no chat opens.
		UserPrivacyModule userInfoModule = new UserPrivacyModule(new Handler());
		userPrivacy = userInfoModule.Load();
		// 与自己聊天
		if (userPrivacy.getAccountId().equals(bean.getAccountId())){
			T.showLong(this,"不能自聊");
			return;
		}
		String target = bean.getAccountId();
		// The chat screen opens only when the IM kit is set up; otherwise nothing happens.
		if (App.getInstance().mIMKit != null) {
				Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
				startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// ll_left closes the screen; tv_my_order opens this list again and tv_send opens
		// SendDemand.
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_my_order:
			startActivity(new Intent(MySecondHand.this, MySecondHand.class));
			break;
		case R.id.tv_send:
			startActivity(new Intent(MySecondHand.this, SendDemand.class));
			break;
		}
	}

	private void hideSoftKey(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeTop() {

	}

	/**
	 * Removes deletePosition through the adapter and then redraws every row.
	 */
	public void resumeDel() {
		adapter.freshList(deletePosition);
		adapter.notifyDataSetChanged();
	}

	public void resumeList(int num) {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void back() {
		super.back();
	}

	/**
	 * Asks before deleting; the position is saved only on confirm so the DELETE success removes
	 * the right row.
	 */
	public void delete(final String id,final int position) {
		new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
			@Override
			public void okClick(DialogCommon dialogCommon) {
				delPosition = position;
				BusinessModule.getInstance().delUserEs(new ResultHandler(DELETE),id);
				dialogCommon.dismiss();
			}

			@Override
			public void cancelClick(DialogCommon dialogCommon) {
				dialogCommon.dismiss();
			}
		}).show();
	}
}
