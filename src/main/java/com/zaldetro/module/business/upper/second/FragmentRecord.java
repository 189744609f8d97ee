/*
 * Loads the current user's info, shows the shop bond as a money amount, and pages shop money
 * records into a RecyclerView with pull-to-refresh and load-more. Each resume requests user info;
 * the USER_INFO result formats the bond and then requests page 1, whose GET_LIST result builds a
 * new adapter and switches between the list and the empty-state views. Network replies arrive
 * through ResultHandler tags in successHandle or failedHandle, which share pageNum, the adapter
 * and the recharge button's clickable state. Dialogs drive reporting, deleting, phone calls, the
 * cancel action and withdrawal, and runtime permission results are handled in
 * onRequestPermissionsResult.
 */
package com.zaldetro.module.business.upper.second;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.activity.Report;
import com.zaldetro.module.business.upper.activity.IntegralCodeShop;
import com.zaldetro.module.user.manage.activity.GetKey;
import com.zaldetro.module.user.manage.activity.Withdrawals;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.activity.IntegralScan;
import com.zaldetro.module.user.stroll.adapter.MyPaymentAdapter;
import com.zaldetro.module.user.stroll.adapter.ShopMoneyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentRecord extends BaseFragment implements OnRefreshListener,
		OnLoadMoreListener, View.OnClickListener {
	private TextView tv_recharge;
	private TextView tv_code;
	private TextView tv_scan;
	private LinearLayout ll_top;
	private TextView tv_cancel;

    private RelativeLayout rl_title;
	private TextView tv_integral;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	/**
	 * Tags given to ResultHandler and matched in successHandle to tell which request a reply
	 * belongs to; GET_LIST is 0 and GET_LIST_MORE is 1, which is why the list calls pass those
	 * literals.
	 */
	public static final int GET_LIST = 0;
	public static final int GET_LIST_MORE = 1;
	public static final int DELETE = 2;
    private static final int ADD_LETTER_POWER = 4;
	private static final int USER_INFO = 5;
	public static final int GET_KEY = 6;
	private RelativeLayout rl_back;
	private LinearLayout ll_order_null;
	public static final int REQUEST_CODE = 0;

	private UserInfoBean userInforBeanList;
	public static final int SHOP_ADD = 3;
	/**
	 * Request code for the combined camera and storage permission request made by the scan button.
	 */
	private final int NEED_CAMERA = 200;

	public static FragmentRecord instance;

	@Override
	public int getLayoutId() {
		// Set here so that a static handle to the current fragment exists once its layout is
		// requested; onDestroy clears it.
		instance = this;
		return R.layout.record;
	}

	@Override
	protected void initView(View rootView) {
		ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
		tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		tv_recharge = (TextView) rootView.findViewById(R.id.tv_recharge);
		tv_integral = (TextView) rootView.findViewById(R.id.tv_integral);
		tv_code = (TextView) rootView.findViewById(R.id.tv_code);
		tv_scan = (TextView) rootView.findViewById(R.id.tv_scan);
		tv_code.setOnClickListener(this);
		tv_scan.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		rl_title.setVisibility(View.GONE);
		swipeToLoadLayout = (SwipeToLoadLayout) rootView
				.findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void nullClick() {
		super.nullClick();
		// Restarts paging at page 1 with the GET_LIST tag, so the reply replaces the whole list.
		pageNum = 1;
		BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(0),pageNum,pageCount);
	}

	private MyPaymentAdapter adapter;
	private List<ShopMoneyBean> homeMallList = new ArrayList<>();

	private void onFresh() {
		pageNum = 1;
		BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(0),pageNum,pageCount);
	}
	private void onLoad(){
		// Advances the page before the request; failedHandle steps it back if this load fails.
		pageNum ++;
		BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(1),pageNum,pageCount);
	}
	/**
	 * Current 1-based page number, with pageCount records asked for per page.
	 */
	int pageNum = 1;
	int pageCount = 10;

	@Override
	public void onResume() {
		super.onResume();
		// The loading dialog stays up through the USER_INFO reply and is dismissed by the GET_LIST
		// reply that follows it, or by failedHandle.
		ProgressDialogUtil.showLoading(getActivity());
		UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
	}

	@SuppressWarnings("unchecked")
    @Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		switch (netNum) {
		case GET_LIST:
			ProgressDialogUtil.dismiss(getActivity());
			swipeToLoadLayout.setRefreshing(false);
			// Empties the previous list object before the field is pointed at the new result.
			homeMallList.clear();
			homeMallList = (List<ShopMoneyBean>) obj;
			// The adapter takes the shop bond from the user info stored by the USER_INFO reply,
			// which is what issues the first page request.
			adapter = new MyPaymentAdapter(homeMallList,getActivity(),userInforBeanList.getShopBond());
            if(homeMallList.size()>0){
                ll_top.setVisibility(View.GONE);
                ll_order_null.setVisibility(View.GONE);
                swipeToLoadLayout.setVisibility(View.VISIBLE);
            }else {
                ll_top.setVisibility(View.VISIBLE);
                ll_order_null.setVisibility(View.VISIBLE);
                swipeToLoadLayout.setVisibility(View.GONE);
            }
			// Rebuilds the layout manager, adapter binding and listeners on every page-1 result.
			refreshViewSetting();
			break;
		case GET_LIST_MORE:
			swipeToLoadLayout.setLoadingMore(false);
			ArrayList<ShopMoneyBean> listBeanMore =  (ArrayList<ShopMoneyBean> ) obj;
			adapter.addData(listBeanMore);
			break;
		case DELETE:
			// Removes the row locally only if no page-1 reload has replaced the adapter since
			// delete() was called; otherwise the stored position may not match the new list, so
			// page 1 is reloaded.
			if (delAdapter == adapter) {
				homeMallList.remove(delPositon);
				adapter.notifyDataSetChanged();
			} else {
				onFresh();
			}
			break;
		case SHOP_ADD:
			T.showLong(getActivity(),"举报成功");

			initData();
			break;
		case ADD_LETTER_POWER:
            T.showLong(getActivity(),"取消成功");
			getActivity().finish();
			break;
		case USER_INFO:
			userInforBeanList = (UserInfoBean) obj;
			// Double.parseDouble throws on a null or non-numeric bond, and the exception leaves
			// successHandle; for example "12.5" is shown as "¥12.50".
			tv_integral.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getShopBond())));
			pageNum = 1;
			// The list is requested only after user info arrives, because building the GET_LIST
			// adapter reads the shop bond.
			BusinessModule.getInstance().getShopGoodsMoneyList(new ResultHandler(0),pageNum,pageCount);

			break;
		case GET_KEY:
			String key = (String) obj;
			// A "success" key opens withdrawal with type 1 and the bond as money; any other string
			// is passed to GetKey under "key".
			if("success".equals(key)){
				if (userInforBeanList!=null && userInforBeanList.getShopBond() != null) {
					startActivity(new Intent(getActivity(), Withdrawals.class)
							.putExtra("type",1).putExtra("money",userInforBeanList.getShopBond()));
				}
			}else {
				startActivity(new Intent(getActivity(), GetKey.class
				).putExtra("key",key));
			}
			// Re-enables the button disabled when the withdrawal click started the key request.
			tv_recharge.setClickable(true);
			tv_recharge.setFocusable(true);
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		tv_recharge.setClickable(true);
		tv_recharge.setFocusable(true);
		// Undoes the increment made in onLoad, so a failed page is retried; for example, if page 3
		// fails, pageNum returns to 2 and the next load asks for 3 again.
		if(netNum == GET_LIST_MORE && pageNum > 1){
			pageNum--;
		}
		ProgressDialogUtil.dismiss(getActivity());
		if(swipeToLoadLayout != null){
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	private void refreshViewSetting(){
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		//滑到底部时加载更多
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					// When scrolling stops and the list cannot move further down, the layout is
					// put into its load-more state.
					if(!ViewCompat.canScrollVertically(recyclerView, 1)){
						//滑到底部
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
		// Stops any refresh or load-more indicator while the fragment is paused.
		if(swipeToLoadLayout.isRefreshing()){
			swipeToLoadLayout.setRefreshing(false);
		}
		if(swipeToLoadLayout.isLoadingMore()){
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points at this fragment, so a newer instance
		// registered in getLayoutId is kept.
		if (instance == this) {
			instance = null;
		}
	}

	public void workTogether(final String orderId) {
		new DialogCommon(getActivity())
				.setMessage("确定举报吗？")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialogCommon) {
						startActivity(new Intent(getActivity(), Report.class)
								.putExtra("orderId", orderId));
						dialogCommon.dismiss();

					}

					@Override
					public void cancelClick(
							DialogCommon dialogCommon) {
						dialogCommon.dismiss();
					}
				}).show();


	}
	private int delPositon;
	private MyPaymentAdapter delAdapter;
	/**
	 * Saves the position and the current adapter before the dialog, so the DELETE reply can check
	 * whether the list was rebuilt in the meantime.
	 */
	public void delete(String orderId,int position) {
		delPositon = position;
		delAdapter = adapter;
		deleteDialog(orderId);
	}

	private void deleteDialog(final String orderId) {
		new DialogCommon(getActivity())
				.setMessage("确定要删除订单吗？")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialogCommen) {
						BusinessModule.getInstance().delOrder(new ResultHandler(DELETE),orderId);
						dialogCommen.dismiss();
					}

					@Override
					public void cancelClick(
							DialogCommon dialogCommen) {
						dialogCommen.dismiss();

					}
				}).show();
	}

	public void message(String accountId) {

		final String target = accountId;
		// Nothing happens when the IM kit field is null.
		if (App.getInstance().mIMKit != null){
			Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
			startActivity(intent);
		}
	}
	private String mobile;
	public void phone(String mobile) {
		// Kept so that onRequestPermissionsResult can repeat the call after CALL_PHONE is granted.
		this.mobile = mobile;
		callPhone(mobile);
	}
	private void callPhone(final String tel) {
		// A null or empty number shows no dialog.
		if (tel == null||TextUtils.isEmpty(tel)) {
			return;
		}
		new DialogCommon(getActivity())
				.setMessage("拨打电话 " + tel)
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialogCommen) {
						if (tel != null) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + tel));
							if (ActivityCompat.checkSelfPermission(getActivity(),
									Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								// 2、申请权限: 参数二：权限的数组；参数三：请求码
								// 申请权限
								if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
										Manifest.permission.CALL_PHONE)) {
									// This path returns before the confirmation dialog is
									// dismissed.
									FragmentRecord.this.requestPermissions(
											new String[] { Manifest.permission.CALL_PHONE },
											REQUEST_CODE);
								} else {
									FragmentRecord.this.requestPermissions(
											new String[] { Manifest.permission.CALL_PHONE },
											REQUEST_CODE);
								}
								// After a grant, onRequestPermissionsResult calls callPhone again
								// with the saved number, which shows a fresh confirmation dialog.
								return;
							}
							startActivity(intent);
						}
						dialogCommen.dismiss();
					}

					@Override
					public void cancelClick(
							DialogCommon dialogCommen) {
						dialogCommen.dismiss();
					}
				}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callPhone(mobile);
				}
				break;
			case NEED_CAMERA:
				// Needs both results, in the order CAMERA then WRITE_EXTERNAL_STORAGE as requested
				// by the scan button; the length check guards index 1.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(getActivity(), IntegralScan.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the fragment with the given flag stored in its arguments under
	 * "comeFromAccoutActivity".
	 */
	public static FragmentRecord newInstance(boolean comeFromAccoutActivity) {
		FragmentRecord homeFragment = new FragmentRecord();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
		homeFragment.setArguments(args);
		return homeFragment;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			new DialogCommon(getActivity())
					.setMessage("您确定要取消权限吗?")
					.setDialogClick("确定", "取消",
							new DialogCommon.DialogClick() {
								@Override
								public void okClick(DialogCommon dialogCommon) {
									// Sends "0" with the ADD_LETTER_POWER tag; on success a toast
									// is shown and the host activity finishes.
									BusinessModule.getInstance().addActivityPower(new ResultHandler(ADD_LETTER_POWER),"0");
									dialogCommon.dismiss();

								}

								@Override
								public void cancelClick(
										DialogCommon dialogCommon) {
									dialogCommon.dismiss();

								}
							}).show();
			break;
		case R.id.tv_scan:
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), IntegralScan.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission
						.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
			}
			break;
		case R.id.tv_code:
			startActivity(new Intent(getActivity(), IntegralCodeShop.class).putExtra("type", 2));
			break;
		case R.id.tv_recharge:
			// Disabled before the async key request so that repeated taps cannot send more than
			// one; it is re-enabled by the GET_KEY reply, by failedHandle, or at once when the
			// bond is not positive.
			tv_recharge.setClickable(false);
			tv_recharge.setFocusable(false);
			// A null bond short-circuits before parsing; "0.00" parses to 0, fails the > 0 test,
			// and shows the zero-amount toast.
			if (userInforBeanList!=null&&userInforBeanList.getShopBond() != null
					&& Double.parseDouble(userInforBeanList.getShopBond()) > 0) {
				ManageModule.getInstance().getKey(new ResultHandler(GET_KEY));
			}else {
				T.showLong(getActivity(),"货款为0元");
				tv_recharge.setClickable(true);
				tv_recharge.setFocusable(true);
			}
			break;
		}	
	}

	/**
	 * This method and recharge and code repeat the tv_cancel, tv_recharge and tv_code click
	 * branches as public methods.
	 */
	public void cancel() {
		new DialogCommon(getActivity())
				.setMessage("您确定要取消权限吗?")
				.setDialogClick("确定", "取消",
						new DialogCommon.DialogClick() {
							@Override
							public void okClick(DialogCommon dialogCommon) {
								BusinessModule.getInstance().addActivityPower(new ResultHandler(ADD_LETTER_POWER),"0");
								dialogCommon.dismiss();

							}

							@Override
							public void cancelClick(
									DialogCommon dialogCommon) {
								dialogCommon.dismiss();

							}
						}).show();
	}

	public void recharge() {
		tv_recharge.setClickable(false);
		tv_recharge.setFocusable(false);
		if (userInforBeanList != null && userInforBeanList.getShopBond() != null && Double.parseDouble(userInforBeanList.getShopBond()) > 0) {
			ManageModule.getInstance().getKey(new ResultHandler(GET_KEY));
		} else {
			T.showLong(getActivity(), "货款为0元");
			tv_recharge.setClickable(true);
			tv_recharge.setFocusable(true);
		}
	}


	public void code() {
		startActivity(new Intent(getActivity(), IntegralCodeShop.class).putExtra("type", 2));
	}


}
