/*
 * Lists the current user's own second-hand posts in a RecyclerView inside a SwipeToLoadLayout, ten
 * per page. Pull-to-refresh resets to page 1 and rebuilds the adapter (GET_LIST), while load-more
 * fetches the next page and appends it (GET_LIST_MORE). pageNum is the shared cursor between
 * onLoad and failedHandle. Delete asks for confirmation, remembers the row index, sends the
 * request, then removes the row and tells SecondHand to reload once DELETE succeeds. A static
 * instance lets other screens reach this one while it is alive.
 */
package com.zaldetro.module.user.send.activity;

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
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.send.adapter.SecondHandRecordAdapter;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.headline.HideOrShow;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布信息记录-二手
 */
public class SecondHandRecord extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

	private LinearLayout ll_left,ll_no_treasure;
	/**
	 * GET_LIST, GET_LIST_MORE and DELETE are ResultHandler tags. REQUEST_CODE is a permission
	 * request code, so sharing the value 0 with GET_LIST causes no clash.
	 */
	public static final int GET_LIST = 0; //返回成功列表的标志;
	public static final int GET_LIST_MORE = 1; //返回成功列表的标志;
	private static final int DELETE = 2;
	public static final int REQUEST_CODE = 0;
	/**
	 * Read by resumeDel. It is separate from delPosition, which is the index used after a
	 * confirmed delete.
	 */
	public int deletePosition;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private TextView tv_title_mine;
	private SecondHandRecordAdapter adapter;
	/**
	 * Replaced by the result list on every GET_LIST, so the adapter built then holds that new list
	 * object.
	 */
	private List<UserListBean> homeMallList = new ArrayList<>();
	private UserPrivacy userPrivacy;
/**
 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
 * destroying an older copy never wipes a newer one.
 */
public static SecondHandRecord instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.three_fun_thing_record);
		initView();
		initData();
	}

	/**
	 * Pages are 1-based: page 1 holds items 1 to 10, page 2 items 11 to 20, and so on.
	 */
	int pageNum = 1;
	int pageCount = 10;

	private void initView() {

		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_no_treasure= (LinearLayout) findViewById(R.id.ll_no_treasure);
		ll_left= (LinearLayout) findViewById(R.id.ll_left);

		ll_left.setOnClickListener(this);
	}

	private void initData() {
		pageNum = 1;
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST), pageNum, pageCount);
	}

	private void onFresh() {
		pageNum = 1;
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST), pageNum, pageCount);
	}

	private void onLoad() {
		// Incremented before the request, so the next call asks for the following page. A failed
		// request takes it back in failedHandle.
		pageNum++;
		StrollModule.getInstance().getMyUserEsList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void successHandle(Object object, int what) throws Exception {
		switch (what) {
			case GET_LIST:
				swipeToLoadLayout.setRefreshing(false);
				homeMallList.clear();
				// A fresh adapter and listeners are set up on every full load, so a refresh
				// discards any rows appended earlier.
				homeMallList = (List<UserListBean>) object;
				adapter = new SecondHandRecordAdapter(homeMallList, this);
				refreshViewSetting();
				adapter.setOnItemClickListener(new SecondHandRecordAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
					}
				});
				// An empty first page hides the list and shows the empty-state layout instead.
				if(homeMallList.size()>0) {
					ll_no_treasure.setVisibility(View.GONE);
					swipeToLoadLayout.setVisibility(View.VISIBLE);
				}else{
					ll_no_treasure.setVisibility(View.VISIBLE);
					swipeToLoadLayout.setVisibility(View.GONE);
				}
				break;
			case GET_LIST_MORE:
				swipeToLoadLayout.setLoadingMore(false);
				// Relies on the adapter built by an earlier GET_LIST. This result must be an
				// ArrayList, while GET_LIST accepts any List.
				ArrayList<UserListBean> userListMores = (ArrayList<UserListBean>) object;
				adapter.addData(userListMores);
				break;
			case DELETE:
				T.showShort(this, "删除成功");
				// Removes the row saved in okClick of delete, then asks SecondHand, if it exists,
				// to reload its data.
				adapter.freshList(delPosition);
				if(SecondHand.instance!=null){
					SecondHand.instance.initData();
				}
				break;
		}
	}

	@Override
	protected void failedHandle(Object object, int what) {
		super.failedHandle(object, what);
		if (what == GET_LIST_MORE) {
			// Example: loading page 3 fails, so pageNum goes from 3 back to 2, and the next
			// load-more asks for page 3 again.
			pageNum--;
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}


	private void refreshViewSetting() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// When scrolling has stopped and the list cannot move further down, the layout is switched
		// into loading-more.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				//newState为0，说明滑动停止了，1=进行了触摸拖动，2=自动滚动开始
				if (newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any spinner still showing when the screen leaves the foreground.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * 点赞
	 */
	public void good(UserListBean bean, int position) {
		// Toggles ifHave between 0 and 1 and moves seeNum by one locally only. Example: seeNum "7"
		// with ifHave 0 becomes "8" with ifHave 1. A non-numeric seeNum makes parseInt throw.
		if (bean.getIfHave() == 0) {//未点赞
			bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())+1));
			adapter.notifyDataSetChanged();
			bean.setIfHave(1);
		} else {//已点赞
			bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())-1));
			adapter.notifyDataSetChanged();
			bean.setIfHave(0);
		}
	}

	private int positionComment;

	/**
	 * 删除
	 */
	public void del(UserListBean bean, int position) {
		// Hands the post id, shop id, type 1 and the row position to HideOrShow; nothing is
		// removed here.
		startActivity(new Intent(this, HideOrShow.class).putExtra("id", bean.getId()).putExtra("shopId", bean.getShopId()).putExtra("type", 1).putExtra("position", position));
	}

	public void resumeTop() {

	}

	/**
	 * 评论
	 */
	public void cart(UserListBean bean, int positionComment) {
		this.positionComment = positionComment;
	}

	/**
	 * 电话
	 */
	public void phone(UserListBean bean, int position) {
	}

	/**
	 * Asks for confirmation before calling. If CALL_PHONE is not granted, okClick requests it and
	 * returns with the dialog still open; otherwise it dials at once and dismisses the dialog.
	 */
	private void callPhone(String tel) {
		if (tel != null && !TextUtils.isEmpty(tel)) {
			new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
				@Override
				public void okClick(DialogCommon dialog) {
					if(tel!=null) {
						Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));//直接拨打电话
						if (ActivityCompat.checkSelfPermission(SecondHandRecord.this,
								Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							// 权限还没有授予，需要在这里写申请权限的代码
							if (ActivityCompat.shouldShowRequestPermissionRationale(SecondHandRecord.this,
									android.Manifest.permission.CALL_PHONE)) {
								ActivityCompat.requestPermissions(SecondHandRecord.this,
										new String[]{Manifest.permission.CALL_PHONE},
										REQUEST_CODE);
							} else {
								ActivityCompat.requestPermissions(SecondHandRecord.this,
										new String[]{Manifest.permission.CALL_PHONE},
										REQUEST_CODE);

							}
							return;
						} else {
							// 已经获得授权，可以打电话
							startActivity(dialIntent);
						}
					}
					dialog.dismiss();
				}

				@Override
				public void cancelClick(DialogCommon dialog) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * 商家头像
	 */
	public void picShopClick(ShopListBean bean, int postion) {
		startActivity(new Intent(this, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
	}

	/**
	 * 帖子图片
	 */
	public void picClick(UserListBean bean, int postion) {
		Intent intent = new Intent(this, BusinessDetail.class);
		intent.putExtra("type", 2);
		intent.putExtra("shopId", bean.getShopId());
		intent.putExtra("id", bean.getId());
		intent.putExtra("distance", bean.getDistance());
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The call is not placed on grant, so the user must tap again.
		switch (requestCode) {
			case REQUEST_CODE:
				if (grantResults.length > 0) {
					int callPhoneResult = grantResults[0];
				}
				break;
		}
	}

	/**
	 * 聊天
	 */
	public void online(UserListBean bean, int position) {
		// Loads the stored user data to compare account ids, so a post by the user's own account
		// cannot open a chat.
		userPrivacy = new UserPrivacyModule(new Handler()).Load();
		if (userPrivacy.getAccountId().equals(bean.getAccountId())){
			T.showLong(this,"不能自聊");
			return;
		}
		String toAccount = bean.getAccountId();
		String appKey = "YOUR_IM_APP_KEY";
		// With no IM kit on App the tap does nothing.
		if(App.getInstance().mIMKit!=null) {
			Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(toAccount, appKey);
			startActivity(intent);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			// Opens a new copy of this same screen.
			case R.id.tv_my_order:
				startActivity(new Intent(this, SecondHandRecord.class));
				break;
		}

	}


	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideSoftKey(View view) {
		// Any failure while hiding the keyboard is printed and not rethrown.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Holds the index of the last confirmed delete until DELETE succeeds; confirming a second delete
 * before then overwrites it.
 */
private int delPosition;
	public void delete(String id,int position) {

		new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
			@Override
			public void okClick(DialogCommon dialog) {
				// The position is saved only on confirm, so a cancelled dialog leaves the earlier
				// value untouched.
				delPosition=position;
				BusinessModule.getInstance().delUserEs(new ResultHandler(DELETE), id);
				dialog.dismiss();
			}

			@Override
			public void cancelClick(DialogCommon dialog) {
				dialog.dismiss();
			}
		}).show();
	}
 /**
  * Removes the row at deletePosition and then redraws the whole list.
  */
 public void resumeDel(){
	 adapter.freshList(deletePosition);
	 adapter.notifyDataSetChanged();
 }
 /**
  * The position is ignored; the whole list is redrawn.
  */
 public void resumeList(int position){
		adapter.notifyDataSetChanged();
 }

	@Override
	protected void back() {
		super.back();
	}

}
