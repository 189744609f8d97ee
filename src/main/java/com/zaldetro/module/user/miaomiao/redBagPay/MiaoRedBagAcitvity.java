/*
 * Shows a searchable, paged list that switches between member red bag entries from
 * getUserMemberRed (type 1) and shops from getShopList (type 2). Requests go out from initData and
 * from the refresh and load-more callbacks, each tagged with a request code, and replies arrive in
 * successHandle or failedHandle with that code, where the adapter is rebuilt or extended and the
 * list or the empty view is shown. pageNum is the paging cursor they share: page-one requests
 * reset it to 1 and load-more raises it. A separate path, recharge or money, stores an amount and
 * ids, checks camera and storage permissions and opens RedBagScanPay; when permission must be
 * asked for, onRequestPermissionsResult finishes the launch from the stored fields.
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
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.RedBagActivityAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.stroll.adapter.FacilitatorListAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;

public class MiaoRedBagAcitvity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Public static reference to the most recently created instance; onDestroy clears it only
     * while it still points at the instance being destroyed, so closing an older instance does not
     * wipe out a newer one.
     */
    public static MiaoRedBagAcitvity instance;
    /**
     * Request codes handed to each ResultHandler and matched in successHandle and failedHandle;
     * the MORE codes mark an appended page, the others a reload of page 1.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int GET_MONEY_LIST = 2;
    private static final int GET_MONEY_LIST_MORE = 3;
    private static final int REMOVE = 4;
    private RecyclerView recyclerView;
    private ImageView iv_search;
    private LinearLayout ll_order_null;
    private ImageView iv_left;
    private TextView tv_store;
    private TextView tv_money;

    private FacilitatorListAdapter adapter;
    private RedBagActivityAdapter redBagAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ArrayList<RedBagBean> redBagBeanArrayList = new ArrayList<>();
    private EditText et_search;
    /**
     * Page cursor shared by all requests, with pageCount as the page size: after a refresh sets it
     * to 1, the third load-more asks for page 4 of 10 items.
     */
    int pageNum = 1;
    int pageCount = 10;
    private int type = 1; //1 红包  2 商家
    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_miao_red_bag);
        instance = this;
        // initView must run first, because initData reads et_search and may toggle ll_order_null
        // and swipeToLoadLayout, which are only looked up there.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void initData() {
        // With no token, or an empty one, no request is sent; the empty view is shown and the list
        // hidden.
        if (App.getInstance().getToken() == null || App.getInstance().getToken().length() <= 0) {
            ll_order_null.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        } else {
            // Every fresh query restarts at page 1 with the trimmed search text, so a search or
            // tab switch drops any pages loaded so far.
            pageNum = 1;
            if (type == 1) {
                StrollModule.getInstance().getUserMemberRed(new BaseActivity.ResultHandler(GET_MONEY_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
            } else {
                StrollModule.getInstance().getShopList(new BaseActivity.ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0"); //商家
            }
        }

    }


    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_money = (TextView) findViewById(R.id.tv_money);


        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);


        iv_left.setOnClickListener(this);
        tv_store.setOnClickListener(this);
        iv_left.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Switching tabs restyles the two tab views as a pair, sets type and reloads from page
            // 1, so the reply code builds the adapter for that tab.
            case R.id.tv_money:
                tv_money.setBackgroundResource(R.drawable.solid_white_left);
                tv_money.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_store.setBackgroundResource(R.drawable.solid_tran_white_boder_right);
                tv_store.setTextColor(getResources().getColor(R.color.white));
                type = 1;
                initData();
                break;
            case R.id.tv_store:
                tv_store.setBackgroundResource(R.drawable.solid_white_right);
                tv_store.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_money.setBackgroundResource(R.drawable.solid_tran_white_boder_left);
                tv_money.setTextColor(getResources().getColor(R.color.white));
                type = 2;
                initData();
                break;
            // The search icon re-runs the current tab's query with whatever et_search holds.
            case R.id.iv_search:
                initData();
                break;

        }
    }


    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        // Page-one codes stop the refresh spinner and replace the adapter; MORE codes stop the
        // load-more spinner and append to the existing adapter.
        switch (requestCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The previous list is emptied, then the field is pointed at the response list,
                // which becomes the backing data of a new adapter.
                shopListBeanArrayList.clear();
                shopListBeanArrayList = (ArrayList<ShopListBean>) result;
                // Both branches build the adapter and call refreshViewSetting; only which of the
                // list or the empty view is visible differs.
                if (shopListBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList, this);
                    refreshViewSetting();
                }
                break;
            // Shows a removal message and drops the item at position cancelItem from the red bag
            // adapter.
            case REMOVE:
                T.showLong(this, "删除成功");
                redBagAdapter.removeItem(cancelItem);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> shopListBeens = (ArrayList<ShopListBean>) result;
                // Load-more appends to the adapter created by the last page-one response; before
                // one has arrived there is no adapter to append to.
                if (adapter != null)
                    adapter.addData(shopListBeens);
                break;
            case GET_MONEY_LIST:
                swipeToLoadLayout.setRefreshing(false);
                redBagBeanArrayList.clear();
                redBagBeanArrayList = (ArrayList<RedBagBean>) result;
                // The adapter is attached before the size check, so an empty reply still leaves an
                // empty adapter bound while the empty view is shown.
                redBagAdapter = new RedBagActivityAdapter(redBagBeanArrayList, this);
                refreshViewSetting();
                if (redBagBeanArrayList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_MONEY_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<RedBagBean> redBagBeens = (ArrayList<RedBagBean>) result;
                redBagAdapter.addData(redBagBeens);
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        switch (requestCode) {
            // A failed page-one request only stops the spinner; pageNum is already 1.
            case GET_LIST:
            case GET_MONEY_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            // For example, if loading page 3 fails, pageNum drops back to 2, so the next load-more
            // asks for page 3 again.
            case GET_LIST_MORE:
            case GET_MONEY_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                pageNum--;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Request code for the camera and storage permission request made by recharge and money;
     * onRequestPermissionsResult ignores any other code.
     */
    private final int  NEED_CAMERA=200;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==NEED_CAMERA){
            // Results follow the order of the requested array, so index 0 is CAMERA and index 1 is
            // WRITE_EXTERNAL_STORAGE; both must be granted, otherwise a toast points the user to
            // the settings. The launch uses the money and ids stored before the request.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, RedBagScanPay.class);
                intent.putExtra("type", 1);
                intent.putExtra("money", money);
                intent.putExtra("ids", ids);
                intent.putExtra("pays", "6");
                startActivity(intent);
            } else {
                T.showLong(this,"该功能需要相机和读写文件权限，请到设置中心设置");
            }
        }
    }

    private void refreshViewSetting() {
        // A new layout manager and the current tab's adapter are set on every call, since every
        // page-one reply builds a new adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        if (type == 1) {
            recyclerView.setAdapter(redBagAdapter);
        } else {

            recyclerView.setAdapter(adapter);
        }

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is switched into its load-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        // Red bag item clicks can only be wired once a red bag adapter exists; on the shop tab
        // before any red bag reply it is null and setup stops here.
        if (redBagAdapter == null) {
            return;
        }
        redBagAdapter.setOnItemClickListener(new RedBagActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MiaoRedBagAcitvity.this, RedBagDetail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                // The clicked position indexes redBagBeanArrayList, the list the adapter was built
                // on, and that bean is passed as a Serializable extra along with type 2.
                bundle.putSerializable("bean", redBagBeanArrayList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type", 2);
                startActivity(intent);
                // Together with FLAG_ACTIVITY_NO_ANIMATION, overridePendingTransition(0, 0) opens
                // the detail screen without a transition.
                overridePendingTransition(0, 0);
            }
        });

    }

    private void onFresh() {


        // Pull-to-refresh sends the same page-one request as initData but skips its token check.
        pageNum = 1;
        if (type == 1) {
            StrollModule.getInstance().getUserMemberRed(new BaseActivity.ResultHandler(GET_MONEY_LIST), et_search.getText().toString().trim(), pageNum, pageCount);
        } else {
            StrollModule.getInstance().getShopList(new BaseActivity.ResultHandler(GET_LIST), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0"); //商家
        }
    }

    private void onLoad() {

        // pageNum is raised before the request is sent, and failedHandle lowers it again if the
        // request fails.
        pageNum++;
        // Same endpoints as a refresh, but with the MORE codes so the reply is appended instead of
        // replacing the list.
        if (type == 1) {
            StrollModule.getInstance().getUserMemberRed(new BaseActivity.ResultHandler(GET_MONEY_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount);
        } else {
            StrollModule.getInstance().getShopList(new BaseActivity.ResultHandler(GET_LIST_MORE), et_search.getText().toString().trim(), pageNum, pageCount, "1", "0"); //商家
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
        // Clears any running indicator so neither spinner is left going while the screen is
        // paused.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    private String  money;
    private String ids;
    /**
     * Stores money and ids first, since onRequestPermissionsResult reads them from the fields when
     * permission has to be asked for. With both permissions granted, RedBagScanPay opens at once
     * with type 1 and pays "6"; otherwise a request is made only on API 23 and later, where
     * runtime permissions exist.
     */
    public void recharge(String money, String ids) {
        this.ids=ids;
        this.money=money;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, RedBagScanPay.class);
            intent.putExtra("type", 1);
            intent.putExtra("money", money);
            intent.putExtra("ids", ids);
            intent.putExtra("pays", "6");
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(mPermissionList, NEED_CAMERA);
            }

        }
    }


    /**
     * 充值
     */
    public void money(String ids, String money) {
        // Same flow as recharge, but this method takes ids before money.
        this.ids=ids;
        this.money=money;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, RedBagScanPay.class);
            intent.putExtra("type", 1);
            intent.putExtra("money", money);
            intent.putExtra("ids", ids);
            intent.putExtra("pays", "6");
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(mPermissionList, NEED_CAMERA);
            }

        }

    }

    /**
     * Position removed from the red bag adapter when a REMOVE reply arrives.
     */
    private int cancelItem;
}
