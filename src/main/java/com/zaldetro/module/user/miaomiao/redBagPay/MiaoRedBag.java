/*
 * Lists either the user's red bags (type 1) or shops (type 2) with the search text as a filter,
 * ten items per page. Every request goes through StrollModule with a ResultHandler flag. A
 * first-page reply replaces the data and adapter and then rebinds the RecyclerView; a later-page
 * reply appends to the current adapter. failedHandle stops the spinners and rolls back the page
 * counter after a failed load-more. recharge and money store the ids and amount, then open
 * RedBagScanPay once camera and storage access are granted, asking for them otherwise.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.RedBagAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.stroll.adapter.FacilitatorListAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MiaoRedBag extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener{

    /**
     * Holds the most recently created fragment until it is destroyed, so that other screens, such
     * as MergeRedBag, can call initData on it.
     */
    public static MiaoRedBag instance;

    /**
     * First-page and later-page flags for each list; successHandle and failedHandle switch on
     * them.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int GET_MONEY_LIST = 2;
    private static final int GET_MONEY_LIST_MORE = 3;
    /**
     * Flag whose success removes the row at cancelItem from the red bag adapter.
     */
    private static final int REMOVE = 4;
    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_money,tv_store;

    /**
     * Saved by recharge and money so that the launch can be repeated after the permission request
     * returns.
     */
    private String ids,money;

    private ImageView iv_left;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private FacilitatorListAdapter adapter;
    /**
     * Request code for the combined camera and storage permission request.
     */
    private final int NEED_CAMERA = 200;
    private RedBagAdapter redBagAdapter;
    private ArrayList<RedBagBean> redBagBeanArrayList = new ArrayList<>();
    /**
     * Page to request next; refresh and tab switches reset it to 1, and load-more advances it.
     */
    int pageNum = 1;
    int pageCount = 10;
    private int cancelItem;
    private LinearLayout ll_order_null;
    /**
     * Chooses the list: 1 for red bags, 2 for shops. It also picks the adapter that
     * refreshViewSetting binds.
     */
    private int type = 1;

    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<>();

    /**
     * Stores the flag in the arguments under the key "comeFromAccoutActivity".
     */
    public static MiaoRedBag newInstance(boolean comeFromAccountActivity) {
        MiaoRedBag fragment = new MiaoRedBag();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccountActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Sets instance whenever the layout id is read, so instance follows the latest fragment
        // that built its layout.
        instance = this;
        return R.layout.one_miao_red_bag;
    }

    @Override
    protected void initView(View view) {

        et_search = (EditText)view.findViewById(R.id.et_search);
        iv_search = (ImageView)view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_left = (ImageView)view.findViewById(R.id.iv_left);
        tv_store = (TextView)view.findViewById(R.id.tv_store);
        tv_money = (TextView)view.findViewById(R.id.tv_money);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout)view.findViewById(R.id.ll_order_null);
        iv_left.setOnClickListener(this);
        tv_store.setOnClickListener(this);
        tv_money.setOnClickListener(this);

    }

    @Override
    public void initData() {
        if(App.getInstance().getToken()!=null && App.getInstance().getToken().length()>0) {//type 1 红包列表  2 商家列表
            // A reload always starts again at page 1 with the trimmed search text; when logged
            // out, the empty view replaces the list.
            pageNum = 1;
            if(type==1) {
                StrollModule.getInstance().getUserMemberRed(new ResultHandler(GET_MONEY_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
            }else{
                StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0");
            }
        }else{
            ll_order_null.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                initData();
                break;
            case R.id.tv_store:
                // Each tab swaps its own and the other tab's background and text color, sets type
                // and reloads from page 1.
                tv_store.setBackgroundResource(R.drawable.solid_white_right);
                tv_store.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_money.setBackgroundResource(R.drawable.solid_tran_white_boder_left);
                tv_money.setTextColor(getResources().getColor(R.color.white));
                type = 2;
                initData();
                break;
            case R.id.tv_money:
                tv_money.setBackgroundResource(R.drawable.solid_white_left);
                tv_money.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_store.setBackgroundResource(R.drawable.solid_tran_white_boder_right);
                tv_store.setTextColor(getResources().getColor(R.color.white));
                type = 1;
                initData();
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int flag) throws Exception {
        super.successHandle(result, flag);
        switch(flag) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Points the field at the reply list and creates a new adapter; refreshViewSetting
                // then binds it because type is 2.
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<ShopListBean>) result;
                adapter = new FacilitatorListAdapter(shopListBeanArrayList,getActivity());
                refreshViewSetting();
                // An empty first page shows the empty view and hides the list.
                if(shopListBeanArrayList.size()>0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_MONEY_LIST:
                swipeToLoadLayout.setRefreshing(false);
                redBagBeanArrayList.clear();
                redBagBeanArrayList = (ArrayList<RedBagBean>) result;
                redBagAdapter = new RedBagAdapter(redBagBeanArrayList,getActivity());
                refreshViewSetting();
                if(redBagBeanArrayList.size()>0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> shopListBeanAddArrayList = (ArrayList<ShopListBean>) result;
                // Appends only if a shop adapter already exists from a first-page load.
                if (adapter != null)
                    adapter.addData(shopListBeanAddArrayList);
                break;
            case GET_MONEY_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<RedBagBean> redBagBeanAddArrayList = (ArrayList<RedBagBean>) result;
                // Relies on a red bag first page having created redBagAdapter.
                redBagAdapter.addData(redBagBeanAddArrayList);
                break;
            case REMOVE:
                T.showLong(getActivity(),"删除成功");
                redBagAdapter.removeItem(cancelItem);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int flag) {
        super.failedHandle(result, flag);
        switch (flag) {
            case GET_LIST:
            case GET_MONEY_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
            case GET_MONEY_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Undoes the increment made in onLoad, so the next load-more asks for the same
                // page again; for example, 2 becomes 3 before the request and goes back to 2 on
                // failure.
                pageNum--;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer fragment's
        // reference survives.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Repeats the launch from recharge or money, using the ids and money stored before the
            // request. Both camera and storage must be granted.
            case NEED_CAMERA: {
                // Both entries must be present and granted, in the order camera then storage.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(),RedBagScanPay.class);
                    intent.putExtra("type",1);
                    intent.putExtra("money",money);
                    intent.putExtra("ids",ids);
                    intent.putExtra("pays","6");
                    startActivity(intent);
                } else {
                    T.showLong(getActivity(),"该功能需要相机和读写文件权限，请到设置中心设置");
                }
            }
            break;
        }
    }

    /**
     * 刷新界面的设置：
     */
    private void refreshViewSetting() {
        // Runs after every first-page reply and sets a new layout manager, the adapter for the
        // current type, and the listeners again.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        if(type == 1) {
            recyclerView.setAdapter(redBagAdapter);
        }else{
            recyclerView.setAdapter(adapter);
        }
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops with no room left to scroll down, the layout is put into
                // its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // The click listener goes on the red bag adapter only; with no red bag adapter yet, the
        // method ends here.
        if (redBagAdapter == null) {
            return;
        }
        redBagAdapter.setOnItemClickListener(new RedBagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(),RedBagDetail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                // Reads the bean from redBagBeanArrayList, which holds the list from the latest
                // first-page reply.
                bundle.putSerializable("bean",(Serializable) redBagBeanArrayList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type",2);
                startActivity(intent);
                // Zero transitions together with FLAG_ACTIVITY_NO_ANIMATION open the detail screen
                // without animation.
                getActivity().overridePendingTransition(0,0);
            }
        });

    }

    /**
     * Same requests as initData, but with no login check.
     */
    private void onFresh() {
        pageNum = 1;
        if(type == 1) {
            StrollModule.getInstance().getUserMemberRed(new ResultHandler(GET_MONEY_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
        }else{
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0");
        }
    }

    private void onLoad() {
        // The page number advances before the request; failedHandle takes it back if the request
        // fails.
        pageNum++;
        if(type == 1) {
            StrollModule.getInstance().getUserMemberRed(new ResultHandler(GET_MONEY_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount);
        }else{
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0");
        }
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
        // Stops any refresh or load-more spinner, so none is left running while the fragment is
        // paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Saves money and ids first, because onRequestPermissionsResult reads them when it repeats the
     * launch. Below Android M with a permission missing, neither branch runs and nothing opens.
     */
    public void recharge(String money, String ids) {
        this.ids= ids;
        this.money = money;
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(),RedBagScanPay.class);
            intent.putExtra("type",1);
            intent.putExtra("money",money);
            intent.putExtra("ids",ids);
            intent.putExtra("pays","6");
            startActivity(intent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
        }
    }

    /**
     * Does the same as recharge with the parameters in the opposite order: ids first, then the
     * amount, which is stored as money.
     */
    public void money(String ids, String simpleFeeStr) {
        this.ids= ids;
        this.money= simpleFeeStr;
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(),RedBagScanPay.class);
            intent.putExtra("type",1);
            intent.putExtra("money",money);
            intent.putExtra("ids",ids);
            intent.putExtra("pays","6");
            startActivity(intent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
        }
    }
}
