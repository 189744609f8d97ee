/*
 * Shows a searchable list of goods fetched from ThreeModule.getProductList and lets the user open,
 * call or chat with the shop behind an item. Each request carries a ResultHandler tagged GET_LIST
 * or GET_LIST_MORE, and successHandle branches on that tag: GET_LIST replaces the list and builds
 * a new adapter, while GET_LIST_MORE appends to the current adapter. pageNum is state shared by
 * every request path: fresh loads reset it to 1 and load-more raises it before asking. The first
 * GET_LIST success must come before any GET_LIST_MORE or CONFIRM result, because only that case
 * creates the adapter those cases use.
 */
package com.zaldetro.module.three;

import android.Manifest;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.three.adapter.BusinessGoodsAdapter;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.activity.ShopStreetMobileVerification;
import com.zaldetro.module.three.activity.ShopStreetSearch;

import java.util.ArrayList;
import java.util.List;

public class ShopStreetGoodsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private TextView tv_my_order;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;


    /**
     * Swapped for the response list on every GET_LIST, so it is the same list object the current
     * adapter was built with.
     */
    private List<GoodsStreetBean> homeMallList = new ArrayList<>();

    /**
     * Tags passed to ResultHandler and echoed back as netNum to successHandle and failedHandle;
     * CONFIRM (3) is a third tag handled there.
     */
    public final static int GET_LIST = 0;
    public final static int GET_LIST_MORE = 1;

    private SwipeToLoadLayout swipeToLoadLayout;
    private BusinessGoodsAdapter adapter;

    private UserPrivacy userPrivacy;

    /**
     * pageNum is a 1-based page index and pageCount the page size sent with each request; after
     * two load-mores pageNum is 3 and the request asks for page 3 of size 10.
     */
    int pageNum = 1,pageCount = 10;

    private EditText et_search;

    private TextView iv_search;

    /**
     * Points at the fragment whose layout id was last requested, which is where getLayoutId
     * assigns it. onDestroy clears it.
     */
    public static ShopStreetGoodsFragment instance;

    /**
     * Stores the flag in the arguments bundle under the key exactly as spelled, so any reader must
     * use that spelling.
     */
    public static ShopStreetGoodsFragment newInstance(boolean comeFromAccoutActivity) {
        ShopStreetGoodsFragment homeFragment = new ShopStreetGoodsFragment();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.shop_street_goods;
    }

    @Override
    protected void initView(View rootView) {

        tv_my_order = (TextView) rootView.findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        iv_search = (TextView) rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);


        recyclerView.setHasFixedSize(true);

        ll_no_treasure = (LinearLayout) rootView.findViewById(R.id.ll_no_treasure);

    }

    @Override
    protected void initData() {
        // Every first-page query trims the search box text, so "  shoes " is sent as "shoes", and
        // passes "0" as the last argument.
        pageNum = 1;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim(),"0");
    }

    @Override
    protected void nullClick() {
        // The base class handles the empty-state click first, then the first page is requested
        // again with the current search text.
        super.nullClick();
        pageNum = 1;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim(),"0");
    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim(),"0");
    }

    private void onLoad() {
        // The page number is raised before the request; failedHandle steps it back if this request
        // fails.
        pageNum++;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,et_search.getText().toString().trim(),"0");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(final Object obj,int netNum) throws Exception {
        switch (netNum){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Clearing before reassigning empties the list object the previous adapter still
                // holds.
                homeMallList.clear();
                homeMallList = (List<GoodsStreetBean>) obj;
                // A new adapter is built on every fresh load, and refreshViewSetting attaches it
                // and registers the listeners again.
                adapter = new BusinessGoodsAdapter(homeMallList,getActivity());
                refreshViewSetting();

                adapter.setOnItemClickListener(new BusinessGoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });

                // An empty first page hides the whole swipe layout and shows ll_no_treasure
                // instead.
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
                // The cast requires the response to be an ArrayList; anything else throws out of
                // successHandle, which declares Exception.
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>) obj;
                adapter.addData(listBeanMore);
                break;
            // Switches MerchantNew to its order tab and resets FragmentReadNewspaper before
            // calling its onResume; both static instance fields must be non-null when this tag
            // arrives.
            case CONFIRM:
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
        }
    }
    @Override
    protected void failedHandle(Object obj,int netNum) {
        // The null check keeps a failure that arrives before initView from throwing. The
        // indicators are stopped, and a failed load-more steps pageNum back so it is retried.
        if (netNum == GET_LIST_MORE && pageNum > 1) {
            pageNum--;
        }
        if(swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * Runs on each GET_LIST, so the layout manager, adapter and all three listeners are replaced
     * on every refresh.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and canScrollVertically with direction 1 reports no room further
        // down, the layout is put into its load-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    boolean canScrollDown=ViewCompat.canScrollVertically(recyclerView, 1);
                    if (!canScrollDown) {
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

        // Stops any running refresh or load-more indicator when the fragment leaves the screen.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void cart(GoodsStreetBean bean, int position) {

        // The item's id goes to the verification screen under the "id" extra.
        startActivity(new Intent(getActivity(),ShopStreetMobileVerification.class).putExtra("id",bean.getId()));

    }

    public void phone(GoodsStreetBean bean, int position) {

        // Keeps the number in mobile so onRequestPermissionsResult can reopen the call dialog
        // after the permission is granted.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    /**
     * A null or empty number shows no dialog. On confirm, the call is placed directly if
     * CALL_PHONE is held. Otherwise the dialog is closed and permission is requested.
     */
    private void callPhone(final String tel) {
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(getActivity()).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommen) {
                    if (tel != null) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        // Without CALL_PHONE, both branches request it with REQUEST_CODE and close
                        // the dialog; the answer comes back in onRequestPermissionsResult.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                dialogCommen.dismiss();
                                return;
                            }else {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                dialogCommen.dismiss();
                                return;
                            }
                        } else {
                            // ACTION_CALL dials straight away, which is why it is started only
                            // after the permission check passes.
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
    }

    public void picClick(GoodsStreetBean bean, int position) {

        // Sends type 2, the shop id under both "shopId" and "id", and the item's distance.
        Intent intent = new Intent(getActivity(), BusinessDetail.class);
        intent.putExtra("type",2);
        intent.putExtra("shopId",bean.getShopId());

        intent.putExtra("id",bean.getShopId());
        intent.putExtra("distance",bean.getDistance());


        startActivity(intent);
    }

    /**
     * Request code for the CALL_PHONE request, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0;
    private String mobile;




    /**
     * On a grant, callPhone(mobile) shows the dialog again, and its confirm then finds the
     * permission held and places the call; a denial or empty results do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE : {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhone(mobile);

                }
                break;
            }

        }
    }

    /**
     * The stored account is loaded on each tap and compared with the item's account: a match shows
     * a toast, otherwise a chat intent is started, but only when the app's mIMKit exists. equals
     * is called on the stored account id, so it must not be null.
     */
    public void online(GoodsStreetBean bean, int position) {

        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        if (userPrivacy.getAccountId().equals(bean.getAccountId())){
            T.showLong(getActivity(),"不能自聊");
        }else {
            String target = bean.getAccountId();
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target,"YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }

    }

    public static final int CONFIRM = 3;

    /**
     * The search button reloads from page 1 with the current text, and tv_my_order opens
     * ShopStreetSearch.
     */
    @Override
    public void onClick(View v) {
        switch ( v.getId()){

            case R.id.iv_search:
                pageNum = 1;
                ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim(),"0");
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(getActivity(), ShopStreetSearch.class));
                break;
        }
    }
}
