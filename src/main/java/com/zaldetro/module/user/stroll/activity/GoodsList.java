/*
 * Shows a searchable, sortable product list with pull-to-refresh and page-by-page loading, and
 * opens GoodsDetail for a tapped product. Every request goes through SecondModule.productList with
 * the shared pageNum and pageCount, a sort code and the trimmed search text. Page-1 requests use
 * GET_LIST and replace the whole list, while later pages use GET_LIST_MORE and are appended by the
 * adapter. The sort tabs and the search button reset pageNum to 1 and the sort state before asking
 * again. successHandle and failedHandle close the loading dialog and end the swipe layout's
 * refresh or load-more state.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.zaldetro.module.user.stroll.shopping.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

public class GoodsList extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener{
    private ImageView backButton,iv_choice,iv_price,iv_sales,iv_search;
    private TextView tv_choice,tv_sales,tv_price;

    private EditText et_search;
    private LinearLayout ll_choice,ll_sales,ll_price;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private GoodsListAdapter adapter;
    /**
     * Sort code sent with paging and refresh requests: "" for the default tab, "1" for sales, "2"
     * or "3" for price. onFresh and onLoad reuse it, so refresh and paging keep the chosen order.
     */
    private String sortType = "";
    /**
     * Price-tab toggle: 0 means the next price tap requests "2", and 1 means it requests "3". Any
     * other tab or a search resets it to 0.
     */
    private int select = 0;
    private LinearLayout ll_order_null;

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Request codes: GET_LIST marks a first-page load that replaces the list, and GET_LIST_MORE
     * marks a later page that is appended.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        initView();
        initData();
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        et_search = (EditText)findViewById(R.id.et_search);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        tv_choice = (TextView)findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(this);
        tv_sales = (TextView)findViewById(R.id.tv_sales);
        tv_sales.setOnClickListener(this);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);

        iv_price = (ImageView)findViewById(R.id.iv_price);
        iv_price.setOnClickListener(this);
        iv_choice = (ImageView)findViewById(R.id.iv_choice);
        iv_sales = (ImageView)findViewById(R.id.iv_sales);

        ll_choice = (LinearLayout)findViewById(R.id.ll_choice);
        ll_choice.setOnClickListener(this);
        ll_sales = (LinearLayout)findViewById(R.id.ll_sales);
        ll_sales.setOnClickListener(this);
        ll_price = (LinearLayout)findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);

        // The default tab is highlighted at start to match the first request, which sends an empty
        // sort code.
        tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
        tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
        tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));

        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout)findViewById(R.id.ll_order_null);
    }

    private void initData(){
        // Only this first load shows the loading dialog. Later requests do not show it, but every
        // success and failure handler still calls dismiss.
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                "",et_search.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_price:
            case R.id.ll_price:
                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_price.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_black);
                // The first price tap sends "2" with the choices_top arrow and sets select to 1.
                // The next tap sends "3" with choices_bottom and sets select back to 0, so taps
                // alternate between the two.
                if (select == 0){
                    setSortType("2");
                    iv_price.setImageResource(R.drawable.choices_top);
                    pageNum = 1;
                    select = 1;
                    SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                            "2",et_search.getText().toString().trim());
                }else {
                    setSortType("3");
                    iv_price.setImageResource(R.drawable.choices_bottom);
                    pageNum = 1;
                    select = 0;
                    SecondModule.getInstance().productList(new ResultHandler(GET_LIST), pageNum, pageCount,
                            "3",et_search.getText().toString().trim());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // Search restarts from page 1 with the default sort and resets every tab highlight
                // and the price arrow, so new text is sent with an empty sort code.
                pageNum = 1;
                setSortType("");
                select = 0;
                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                        "",et_search.getText().toString().trim());
                break;
            case R.id.ll_choice:
            case R.id.tv_choice:
                tv_choice.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                iv_choice.setImageResource(R.drawable.goods_blue);
                iv_sales.setImageResource(R.drawable.goods_black);
                iv_price.setImageResource(R.drawable.choices_normal);
                setSortType("");
                select = 0;
                pageNum = 1;
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                        "",et_search.getText().toString().trim());
                break;
            case R.id.ll_sales:
            case R.id.tv_sales:
                tv_choice.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_sales.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_price.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                // The sales tab also resets select, so a later price tap starts again at "2".
                setSortType("1");
                iv_choice.setImageResource(R.drawable.goods_black);
                iv_sales.setImageResource(R.drawable.goods_blue);
                iv_price.setImageResource(R.drawable.choices_normal);
                select = 0;
                pageNum = 1;
                SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                        "1",et_search.getText().toString().trim());
                break;
        }
    }

    /**
     * pageNum is the last page requested and pageCount the page size of 10; every fresh load sets
     * pageNum back to 1.
     */
    int pageNum = 1, pageCount = 10;
    private void onFresh() {
        pageNum = 1;
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST),pageNum,pageCount,
                getSortType(),et_search.getText().toString().trim());
    }

    private void onLoad() {
        // The page number is advanced before the request, and failedHandle steps it back on
        // GET_LIST_MORE. With page 3 loaded, a failed request for page 4 leaves pageNum at 3, and
        // the next load-more asks for page 4 again.
        pageNum = pageNum + 1;
        SecondModule.getInstance().productList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,
                getSortType(),et_search.getText().toString().trim());
    }

    private List<ProductsBean> productsList = new ArrayList<ProductsBean>();
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                // Ends the pull-to-refresh state that this response may be answering.
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                productsList = (ArrayList<ProductsBean>) obj;
                // An empty first page hides the swipe layout and shows ll_order_null instead; a
                // non-empty page does the reverse.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Each first-page response builds a new adapter and attaches it through
                // refreshViewSetting. That call also registers the refresh, load-more and scroll
                // listeners again.
                adapter = new GoodsListAdapter(productsList,GoodsList.this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tapped product opens GoodsDetail with its id, mallType 2, ifGroup "0"
                        // and the serstationId this screen was started with.
                        Intent intent = new Intent(GoodsList.this, GoodsDetail.class);
                        intent.putExtra("id",productsList.get(position).getId());
                        intent.putExtra("mallType",2);
                        intent.putExtra("serstationId",getIntent().getStringExtra("serstationId"));
                        intent.putExtra("ifGroup","0");
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST_MORE:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ProductsBean> listBeanMore = (ArrayList<ProductsBean>) obj;
                // A later page goes to the existing adapter's addData, so a GET_LIST response must
                // have created the adapter first.
                adapter.addData(listBeanMore);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        // Only a failed load-more rolls pageNum back, since a failed first-page load already had
        // it at 1.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops where the list cannot scroll further down (direction 1), the swipe
        // layout is put into its load-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        // 判断是否滚动到底部
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen leaves the foreground, any refresh or load-more state still running is
        // cleared so its indicator is not left showing.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
