/*
 * Shows a paged, searchable product list with three sort tabs and opens GoodsDetail for a tapped
 * item. Every query goes through SecondModule.productList with the current page, a page size of
 * 10, a sort code and the trimmed search text. Results come back to successHandle under GET_LIST,
 * which replaces the list and rebuilds the adapter, or GET_LIST_MORE, which appends. pageNum and
 * sortType are shared state: search, tab taps and pull-to-refresh reset pageNum to 1, load-more
 * raises it, and a failed load-more steps it back. The select flag makes the price tab alternate
 * between ascending and descending.
 */
package com.zaldetro.module.user.stroll.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.adapter.GoodsListAdapter;
import com.zaldetro.module.user.stroll.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsList extends BaseActivity implements android.view.View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes passed to ResultHandler; GET_LIST is a first-page load that replaces the list,
     * GET_LIST_MORE a following page that is appended.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout; // 滑动加载控件
    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;
    private ImageView backButton;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_choice;
    private TextView tv_price;
    private TextView tv_sales;
    private LinearLayout ll_choice;
    private LinearLayout ll_sales;
    private LinearLayout ll_price;
    private ImageView iv_choice;
    private ImageView iv_price;
    private ImageView iv_sales;
    //排序类型：1：根据销量，2：根据价格升序，3：根据价格降序
    private String sortType = ""; // 推荐
    /**
     * 0 means the next price tap sorts ascending ("2"), 1 means descending ("3"); search and the
     * other tabs reset it to 0.
     */
    private int select = 0; // 是否点击=1

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    private LinearLayout ll_order_null;  //空订单
    // 分页参数
    int pageNum = 1;
    /**
     * Page size sent with every request; pageNum counts from 1.
     */
    int pageCount = 10;
    /**
     * Replaced wholesale by each first-page result; item taps read from it by position.
     */
    private List<ProductsBean> productsList = new ArrayList<>(); // 商品列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        initView();
        initData();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_choice = findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(this);
        tv_sales = findViewById(R.id.tv_sales);
        tv_sales.setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        iv_price = findViewById(R.id.iv_price); // 降序升序
        iv_price.setOnClickListener(this);
        iv_choice = findViewById(R.id.iv_choice);
        iv_sales = findViewById(R.id.iv_sales);
        //筛选
        ll_choice = findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        ll_sales = findViewById(R.id.ll_sales);
        ll_sales.setOnClickListener(this);
        ll_price = findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);
        //设置初始界面
        tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
        tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
        tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = findViewById(R.id.ll_order_null);
    }

    /**
     * Shows the loading dialog, dismissed in successHandle or failedHandle, and requests page 1
     * with the empty (recommended) sort code.
     */
    private void initData() {
        // 加载进度框
        ProgressDialogUtil.showLoading(this);
        // 获取列表
        pageNum = 1;
        // 商品列表
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "", et_search.getText().toString().trim());

    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    private void hideSoftKey(View v) {
        // Any exception from getting the input service is printed and ignored so a failed hide
        // does not stop the search.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view registered in initView, told apart by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 搜索关键字
            case R.id.iv_search:
                // A new search resets the tabs to recommended, pageNum to 1 and select to 0, so
                // the keyword's results start in default order.
                hideSoftKey(et_search);
                pageNum = 1;
                select = 0;
                setSortType("");
                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "", et_search.getText().toString().trim());

                break;
            // The row and its label share a case so tapping either one acts the same.
            case R.id.ll_choice:
            case R.id.tv_choice: // 选中推荐
                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                setSortType("");
                select = 0;
                pageNum = 1;
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "", et_search.getText().toString().trim());
                break;
            case R.id.ll_price:
            case R.id.tv_price:
                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_price.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_black);
                // Alternates on each tap: with select 0 the sort is "2" and the arrow points up,
                // then select becomes 1; the next tap uses "3", the arrow points down and select
                // returns to 0.
                if (select == 0) {
                    setSortType("2"); // 升序降序
                    iv_price.setImageResource(R.drawable.choices_top); // 降序升序
                    pageNum = 1;
                    select = 1;
                    // The literal code matches sortType, so refresh and load-more keep using the
                    // same order.
                    SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "2", et_search.getText().toString().trim());

                } else {
                    setSortType("3"); // 升序降序
                    iv_price.setImageResource(R.drawable.choices_bottom); // 降序升序
                    pageNum = 1;
                    select = 0;
                    SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "3", et_search.getText().toString().trim());
                }
                break;
            // Sales uses code "1" and also resets select, so a later price tap starts ascending.
            case R.id.ll_sales:
            case R.id.tv_sales:
                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                setSortType("1"); // 根据销量
                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_blue);
                iv_price.setImageResource(R.drawable.choices_normal);
                select = 0;
                pageNum = 1;
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, "1", et_search.getText().toString().trim());
                break;
        }
    }

    /**
     * 刷新
     */
    private void onFresh() {
        // Reloads page 1 with the stored sort code and current text; the GET_LIST result replaces
        // the list.
        pageNum = 1;
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount, getSortType(), et_search.getText().toString().trim());
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // Raised before the request; e.g. after page 2 this asks for 3, and if it fails
        // failedHandle steps back to 2 so the next attempt asks for 3 again.
        pageNum = pageNum + 1;
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, getSortType(), et_search.getText().toString().trim());
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case GET_LIST: // 获取列表
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                productsList = (ArrayList<ProductsBean>) result;
                // An empty result hides the swipe layout and shows the empty-list view instead.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for each first-page result, and refreshViewSetting
                // re-attaches it along with the refresh and scroll listeners.
                adapter = new GoodsListAdapter(productsList, GoodsList.this);
                refreshViewSetting();
                // 商品列表监听
                adapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) { // 详情
                        Intent intent = new Intent(GoodsList.this, GoodsDetail.class);
                        // Passes the product id, mallType 2, the serstationId received by this
                        // screen and ifGroup "0" to the detail screen.
                        intent.putExtra("id", productsList.get(position).getId());
                        intent.putExtra("mallType", 2);
                        intent.putExtra("serstationId",getIntent().getStringExtra("serstationId"));
                        intent.putExtra("ifGroup","0");
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE: // 加载更多
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ProductsBean> productsBeanArrayList = (ArrayList<ProductsBean>) result;
                // Extra pages are appended through the adapter rather than rebuilding it, which
                // keeps the scroll position.
                adapter.addData(productsBeanArrayList);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        ProgressDialogUtil.dismiss(this);
        // Only a failed load-more changes the page, undoing the increment in onLoad.
        if (requestCode == GET_LIST_MORE) {
            pageNum--;
        }
        // Both indicators are stopped whatever request failed so the layout is not left spinning.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    // 设置适配器
    private void refreshViewSetting() {
        //设置列表的样式
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is put into its load-more state; the load-more listener registered above is this
        // activity's onLoadMore.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Swipe layout callbacks route to onLoad and onFresh, which own the pageNum changes.
     */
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
        // Any refresh or load-more indicator still showing is cleared when the screen is paused.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }
}
