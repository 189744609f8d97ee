/*
 * Shows a paged list of shops fetched through StrollModule.getShopList, filtered by the trimmed
 * search text and the "type" and "id" intent extras. Each request carries a ResultHandler tagged
 * GET_LIST or GET_LIST_MORE. successHandle replaces the list and builds a new adapter for
 * GET_LIST, and appends to the current adapter for GET_LIST_MORE. failedHandle stops the spinners
 * and steps pageNum back after a failed page load. The refresh, load-more and row-click listeners
 * are attached only once a first-page response has arrived, and a tapped row opens NearbyAvailable
 * when type is "1" and BusinessDetail otherwise.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.adapter.FacilitatorListAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;

import java.util.ArrayList;

/*
* 附近可用
* */
public class Facilitator extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {
    /**
     * Request codes handed to ResultHandler; successHandle and failedHandle switch on them to tell
     * a replacing first page from an appended one.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private FacilitatorListAdapter adapter;
    private ArrayList<ShopListBean> shopListBeanArrayList = new ArrayList<>();
    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_title;
    private RelativeLayout rl_back;
    /**
     * pageNum is the 1-based page last requested and pageCount the page size sent with every
     * request, so page 3 asks for rows 21 to 30.
     */
    int pageNum = 1;
    int pageCount = 10;

    /**
     * Empty-state view, shown in place of the swipe layout when the first page comes back empty.
     */
    private LinearLayout ll_order_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator);
        initView();
        initData();
    }

    private void initView() {
         et_search =   (EditText) findViewById(R.id.et_search);
         iv_search =   (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
         swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
         recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
         recyclerView.setHasFixedSize(true);
         ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
          tv_title = (TextView) findViewById(R.id.tv_title);
        // The caller must supply the "type" extra, because equals is called on it directly and a
        // missing extra would throw here; "1" picks the nearby title and every other value picks
        // the provider title.
        if(getIntent().getStringExtra("type").equals("1")) {
            tv_title.setText("附近可用");
        }else {
            tv_title.setText("服务商");
        }
    }
    private  void  initData(){
        pageNum = 1;
        // On the first load the search box is still untouched, so its text is sent as the search
        // term.
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search:
                // A search restarts at page 1 and goes through GET_LIST, so the results replace
                // the current rows instead of being appended to them.
                pageNum = 1;
                StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));

                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeanArrayList.clear();
                // The row-click listener reads the tapped shop from this field by position, so the
                // field has to point at the list the adapter shows.
                shopListBeanArrayList = (ArrayList<ShopListBean>) result;
                if(shopListBeanArrayList.size()> 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built for every first page, empty or not, and
                    // refreshViewSetting attaches it along with the refresh, load-more and
                    // item-click listeners.
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList,this);
                    refreshViewSetting();
                }else {
                    // An empty first page hides the list and shows the empty-state view, but it
                    // still builds an adapter so that refresh stays wired.
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    adapter = new FacilitatorListAdapter(shopListBeanArrayList,this);
                    refreshViewSetting();
                }
                break;
            case GET_LIST_MORE:
                // Load-more is only wired up by refreshViewSetting, which runs after a first
                // page, so adapter is already set when this arrives.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> listBeanMore = (ArrayList<ShopListBean>) result;
                // The next page is handed to the existing adapter; pageNum was already advanced in
                // onLoad.
                adapter.addData(listBeanMore);
                break;
        }
    }

    /**
     * Runs on every GET_LIST success, so the layout manager, the scroll listener and the click
     * listener are replaced each time rather than added again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward, so once scrolling stops and the list cannot move
                // further down, the layout is put into its loading-more state, which onLoadMore
                // answers.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView,1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        adapter.setOnItemClickListener(new FacilitatorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both targets receive type 2, the shop id as both "shopId" and "id", and the
                // distance; FacilitatorDetail reads "shopId" for evaluations and "id" for the
                // detail request.
                if(getIntent().getStringExtra("type").equals("1")) {
                    tv_title.setText("附近可用");
                    Intent intent = new Intent(Facilitator.this, NearbyAvailable.class);
                    intent.putExtra("type",2);
                    intent.putExtra("shopId",shopListBeanArrayList.get(position).getId());
                    intent.putExtra("id",shopListBeanArrayList.get(position).getId());
                    intent.putExtra("distance",shopListBeanArrayList.get(position).getDistance());
                    startActivity(intent);
                }else {
                    tv_title.setText("服务商");
                    Intent intent = new Intent(Facilitator.this, BusinessDetail.class);
                    intent.putExtra("type",2);
                    intent.putExtra("shopId",shopListBeanArrayList.get(position).getId());
                    intent.putExtra("id",shopListBeanArrayList.get(position).getId());
                    intent.putExtra("distance",shopListBeanArrayList.get(position).getDistance());
                    startActivity(intent);
                }
            }
        });
    }
    private  void  onFresh(){
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));
    }

    private void onLoad() {
        // The page number is advanced before the request, and failedHandle steps it back, so a
        // failed load of page 3 leaves pageNum at 2 and the next pull asks for page 3 again.
        pageNum = pageNum + 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE),et_search.getText().toString().trim(),pageNum,pageCount,getIntent().getStringExtra("type"),getIntent().getStringExtra("id"));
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner left running so it is not still shown when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        switch (requestCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The guard keeps pageNum at 1 or above, even if a failure arrives after a refresh
                // has reset it.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                break;
        }
    }
}
