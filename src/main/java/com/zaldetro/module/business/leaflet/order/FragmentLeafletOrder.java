/*
 * Shows the merchant's order list in a fragment, with a header that holds the balance from the
 * user info, a scan button and a withdraw button. Each resume fetches user info first, and only
 * that request's success starts page one of the order list, because the list adapter needs the
 * shopRed value from the user info. Results come back through successHandle and failedHandle,
 * keyed by the request tags below. Pages are added by pull-up loads that raise pageNum and roll it
 * back if the load fails. Adapter row listeners reach this fragment through the static instance
 * field and call order, recharge, scan and online.
 */
package com.zaldetro.module.business.leaflet.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.manage.activity.GetKey;
import com.zaldetro.module.user.manage.activity.Withdrawals;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentLeafletOrder extends BaseFragment implements OnRefreshListener, OnLoadMoreListener ,View.OnClickListener{
    /**
     * Tag for the user-info request. It, GET_LIST, GET_LIST_MORE and GET_KEY are the netNum values
     * that successHandle switches on, so the four values must stay distinct.
     */
    private static final int USER_INFO = 2;
    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * matches on it.
     */
    private final int NEED_CAMERA = 200;
    public static FragmentLeafletOrder instance;
    private RelativeLayout rl_title;

    public static final int GET_LIST_MORE = 1;
    public static final int GET_LIST = 0;
    public static final int GET_KEY = 3;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LeafletAllOrderAdapter adapter;
    /**
     * Holds the current page data; each first-page result replaces it.
     */
    private List<LeafletOrderBean> homeMallList = new ArrayList<LeafletOrderBean>();
    /**
     * Set by the USER_INFO result. Its shopRed string feeds the balance label, the adapter header
     * and the withdraw checks.
     */
    private UserInfoBean userInforBeanList;
    private UserPrivacy userPrivacy;
    private LinearLayout ll_order;
    /**
     * Header that shows only while the list is empty; when there are rows, the adapter draws the
     * same header on row 0 instead.
     */
    private LinearLayout ll_top;
    private LinearLayout ll_order_null;
    private TextView tv_recharge;
    private TextView tv_integral;
    private TextView tv_code;


    @Override
    public int getLayoutId() {

        // Set here so adapter listeners can reach this fragment through instance. It holds
        // whichever fragment last ran getLayoutId, until that fragment is destroyed.
        instance = this;
        return R.layout.leaflet_order;
    }

    @Override
    protected void initView(View rootView) {
        rl_title= (RelativeLayout) rootView.findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null= (LinearLayout) rootView.findViewById(R.id.ll_order_null);
        tv_recharge= (TextView) rootView.findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_integral= (TextView) rootView.findViewById(R.id.tv_integral);
        tv_code= (TextView) rootView.findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        ll_order= (LinearLayout) rootView.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(this);
        ll_top= (LinearLayout) rootView.findViewById(R.id.ll_top);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void nullClick(){
        super.nullClick();

        // A retry from the empty-state view restarts at page one.
        pageNum = 1;
        BusinessModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, "3");

    }

    /**
     * Page counter shared by refresh, load-more and the retry path; pageCount is the page size
     * sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;

    private void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, "3");
    }

    private void onLoad() {
            // Raised before the request so the server gets the next page, and failedHandle lowers
            // it again if the request fails, e.g. 2 becomes 3 and falls back to 2.
            pageNum++;
            BusinessModule.getInstance().getOrderList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "3");
    }




    @Override
    public void onResume() {
        super.onResume();

        // The loading dialog stays up across both requests and is dismissed on the GET_LIST result
        // or on any failure.
        ProgressDialogUtil.showLoading(getActivity());
        // Only user info is fetched here, and its success handler then starts page one of the
        // list, so the two calls run in that order.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));


    }

    public static FragmentLeafletOrder newInstance() {
        return new FragmentLeafletOrder();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(getActivity());
                swipeToLoadLayout.setRefreshing(false);
                // The old list is emptied, then the field is pointed at the new result, which the
                // new adapter below wraps.
                homeMallList.clear();
                homeMallList = (List<LeafletOrderBean>) obj;
                // A new adapter is built for every first page; type 1 makes it draw the header on
                // row 0 with shopRed as the balance.
                adapter = new LeafletAllOrderAdapter(homeMallList, getActivity(), 1, userInforBeanList.getShopRed());
                // With rows, the fragment's own header hides because row 0 of the adapter shows
                // it; with none, the empty view and this header show and the list hides.
                if (homeMallList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_top.setVisibility(View.GONE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_top.setVisibility(View.VISIBLE);
                }
                // Attaches the new adapter and the refresh, load-more and scroll listeners.
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends the page to the current adapter's list; the result must be an ArrayList
                // for this cast to hold.
                ArrayList<LeafletOrderBean> listBeanMore = (ArrayList<LeafletOrderBean>) obj;
                    adapter.addData(listBeanMore);

                break;
            case USER_INFO:
                userInforBeanList = (UserInfoBean) obj;
                // Formats shopRed with two decimals, e.g. "12.5" becomes "12.50"; a non-numeric
                // string makes parseDouble throw out of this handler.
                tv_integral.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getShopRed())));

                // Page one of the list starts only at this point, so userInforBeanList is already
                // set when GET_LIST builds the adapter.
                pageNum = 1;
                BusinessModule.getInstance().getOrderList(new ResultHandler(GET_LIST), pageNum, pageCount, "3");

                break;
            case GET_KEY:
                String key = (String) obj;
                // Any other string counts as a failure and is passed to GetKey as the key extra.
                if ("success".equals(key)) {
                    if (userInforBeanList != null) {
                        if (userInforBeanList.getShopRed() != null) {
                            //获取成功，跳提现界面
                            startActivity(new Intent(getActivity(), Withdrawals.class).putExtra("type", 2).putExtra("money",userInforBeanList.getShopRed()));
                        }
                    }
                } else {
                    //获取失败，跳转提现资金密码
                    startActivity(new Intent(getActivity(), GetKey.class).putExtra("key", key));
                }
                // Re-enables the withdraw button that onClick disabled while the key request ran.
                tv_recharge.setClickable(true);
                tv_recharge.setFocusable(true);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure re-enables the withdraw button and closes the loading dialog, whatever the
        // request was.
        tv_recharge.setClickable(true);
        tv_recharge.setFocusable(true);
        ProgressDialogUtil.dismiss(getActivity());
        // Undoes the increment from onLoad so the next load-more asks for the same page again.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        // The layout field is only set in initView, hence the null check.
        if(null != swipeToLoadLayout){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager_goods = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager_goods);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list is idle and cannot scroll further down, the layout is switched
                // into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        // Stops any running refresh or load-more indicator when the fragment leaves the screen.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so a newer fragment that
        // has set instance keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    public static FragmentLeafletOrder newInstance(boolean comeFromAccoutActivity) {
        FragmentLeafletOrder homeFragment = new FragmentLeafletOrder();
        Bundle args = new Bundle();
        // The flag is stored in the arguments bundle under this key.
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_code:
                // The scanner needs both camera and write-storage permissions. If either is
                // missing, both are requested and onRequestPermissionsResult opens the scanner
                // after they are granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }else{
                Intent intent = new Intent(getActivity(), LeafletScan.class);
                startActivity(intent);
                }
                break;
            case R.id.tv_recharge:

                // The button stays disabled until the key request answers, so repeated taps cannot
                // start more requests. The else branch, the GET_KEY result and failedHandle each
                // re-enable it.
                tv_recharge.setClickable(false);
                tv_recharge.setFocusable(false);
                // Withdrawing needs a shopRed above zero; e.g. "0.00" shows the zero-balance
                // message instead.
                if (userInforBeanList != null && userInforBeanList.getShopRed() != null
                        && Double.parseDouble(userInforBeanList.getShopRed()) > 0) {
                    ManageModule.getInstance().getKey(new ResultHandler(GET_KEY));

                } else {
                    T.showLong(getActivity(), "货款为0元");
                    tv_recharge.setClickable(true);
                    tv_recharge.setFocusable(true);
                }
                break;
            case R.id.ll_order:

                startActivity(new Intent(getActivity(),LeafletAllOrder.class));

                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:   //判断回调的权限请求码是否是我定义的请求码
               // grantResults follow the order of the request array: CAMERA, then write-storage.
               // Both must be granted.
               if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                       && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //如果用户同意授权
                    Intent intent = new Intent(getActivity(), LeafletScan.class);
                    startActivity(intent);

                }else {
                    T.showLong(getActivity(),"该功能需要相机和读写文件权限，请到设置中心设置");
                }

                break;
        }
    }
    /**
     * Entry point for the adapter header to open the full order list.
     */
    public  void order(){
        startActivity(new Intent(getActivity(),LeafletAllOrder.class));
    }
    public  void recharge(){
        // Called from the adapter header. It requires a positive shopRed before requesting the
        // key.
        if (userInforBeanList != null && userInforBeanList.getShopRed() != null
                && Double.parseDouble(userInforBeanList.getShopRed()) > 0) {
            ManageModule.getInstance().getKey(new ResultHandler(GET_KEY));

        } else {
            T.showLong(getActivity(), "货款为0元");

        }
    }

    /**
     * Runs the same permission check as the tv_code click, for the scan button in the adapter
     * header.
     */
    public  void scan(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            //请求权限
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);

        }else{
            Intent intent = new Intent(getActivity(), LeafletScan.class);
            startActivity(intent);
        }

    }
    /**
     * Opens an IM chat with the order's account unless that account is the logged-in user's own;
     * nothing opens when mIMKit is null.
     */
    public  void online(LeafletOrderBean bean,int position){
        // Loads the stored user privacy data to get the current account id.
        UserPrivacyModule u = new UserPrivacyModule(new Handler());
        userPrivacy = u.Load();
        if (userPrivacy.getAccountId().equals(bean.getAccountId())){
            T.showLong(getActivity() , "不能自聊");
        }else {
            String target = bean.getAccountId();

            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit
                        .getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }

    }

}
