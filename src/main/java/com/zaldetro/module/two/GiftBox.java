/*
 * An activity that lists gift-box items page by page from TwoModule.getGiftList, with a search
 * box, pull-to-refresh and load-more at the bottom of the list. Each request carries a
 * ResultHandler tagged with one of the int constants, and successHandle and failedHandle switch on
 * that tag as netNum to decide what to do with the result. pageNum is the shared page cursor: it
 * is reset to 1 for the first load, refresh, search and after a delete, raised by load-more, and
 * lowered again when a load-more fails. GET_LIST and GET_LIST_SERCH rebuild the adapter,
 * GET_LIST_FIRST only switches between the treasure and no-treasure panels, and LETTER fills the
 * count label.
 */
package com.zaldetro.module.two;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.OneModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.TwoModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.one.activity.GiftDetail;
import com.zaldetro.module.one.bean.DipNumBean;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.two.activity.GiftCollection;
import com.zaldetro.module.two.adapter.GiftBoxAdapter;
import com.zaldetro.module.two.bean.GiftBoxBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼包
 */
public class GiftBox extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Holds the most recently created GiftBox until that activity is destroyed.
     */
    public static GiftBox instance;

    private EditText et_search;
    private ImageView iv_search;
    private TextView iv_send;
    private ImageView civ_left;
    private LinearLayout ll_treasure;//宝箱
    private LinearLayout ll_no_treasure;//暂无宝箱
    private TextView tv_num;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private GiftBoxAdapter adapter;
    private LinearLayout ll_list; //列表
    private HideTreasureListBean bean;
    /**
     * One-based page index used by every list request; pageCount is the page size sent with it.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Request tags passed to ResultHandler and matched against netNum in successHandle and
     * failedHandle; each must stay distinct.
     */
    public static final int GET_LIST = 0;//list
    public static final int GET_LIST_MORE = 1;//list
    public static final int LETTER = 2;
    public static final int GET_LIST_FIRST = 3;
    public static final int GET_LIST_SERCH = 4;
    public static final int DEL_LETTER = 5;
    /**
     * productsList backs the adapter and is replaced on refresh and search, while
     * productsFirstList is only read to decide which empty-state panel to show.
     */
    private List<GiftBoxBean> productsList = new ArrayList<>();
    private List<GiftBoxBean> productsFirstList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared in onDestroy only while it still points at this activity.
        instance = this;
        setContentView(R.layout.fragment_order);
        initView();
        initData();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_treasure = (LinearLayout) findViewById(R.id.ll_treasure);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_send = (TextView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        civ_left = (ImageView) findViewById(R.id.civ_left);
        civ_left.setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        // A "type" extra of 1 hides the list area; a missing extra reads as -1, so the list stays
        // visible.
        if (getIntent().getIntExtra("type", -1) == 1) {
            ll_list.setVisibility(View.GONE);
        } else {
            ll_list.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        pageNum = 1;
        // The search box is still empty at this point, so page 1 is fetched unfiltered; onResume,
        // which follows onCreate, sends a second request tagged GET_LIST_FIRST.
        TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        // Runs after onCreate and on every return to this screen, for example from GiftDetail, so
        // the empty-state panels and the count label are refreshed each time; the list itself is
        // not rebuilt here.
        TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST_FIRST), pageNum, pageCount, et_search.getText().toString().trim());
        OneModule.getInstance().getNum(new ResultHandler(LETTER));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_left:
                finish();
                break;
            case R.id.iv_send:
                // A non-null, non-empty token closes this screen; otherwise the login screen is
                // opened on top of it.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    finish();
                } else {
                    Intent intentLogin = new Intent(GiftBox.this, Login.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.iv_search:
                // Search restarts at page 1, and onLoad passes the same trimmed text, so later
                // load-more pages continue the filtered results.
                pageNum = 1;
                TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST_SERCH), pageNum, pageCount, et_search.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    private void onFresh() {
        pageNum = 1;
        TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    /**
     * 加载更多
     */
    private void onLoad() {
        // The page is raised before the request; if it fails, failedHandle lowers it again, so
        // with pages 1 and 2 loaded pageNum goes 2 → 3 → back to 2, and the next load-more asks
        // for page 3 again.
        pageNum++;
        TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, et_search.getText().toString().trim());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST://刷新
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // The old list is emptied before the field is pointed at the new result, so the
                // previous adapter is left holding an empty list.
                productsList.clear();
                productsList = (ArrayList<GiftBoxBean>) obj;
                // A fresh adapter is built on every refresh and attached by refreshViewSetting,
                // which also installs the refresh and load-more listeners.
                adapter = new GiftBoxAdapter(productsList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new GiftBoxAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Items of type 2 open GiftCollection and all others open GiftDetail; both
                        // receive the item serialized under "bean" and its id under "id". The item
                        // is read from productsList when the click happens, so it comes from
                        // whatever list is current.
                        if (productsList.get(position).getType() == 2) {
                            Intent intent = new Intent(GiftBox.this, GiftCollection.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", (Serializable) productsList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("id", productsList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GiftBox.this, GiftDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", (Serializable) productsList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("id", productsList.get(position).getId());
                            startActivity(intent);
                        }

                    }
                });
                break;
            case GET_LIST_MORE://加载更多
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GiftBoxBean> listBeanMore = (ArrayList<GiftBoxBean>) obj;
                // Appends the next page to the adapter created by the last refresh or search;
                // productsList is not reassigned here.
                adapter.addData(listBeanMore);
                break;
            case LETTER:
                DipNumBean dipNumBean = (DipNumBean) obj;
                // The number sits between a four-character prefix and a six-character suffix, so
                // the span from 4 to length − 6 colors only the number: with 12 the text has
                // length 12 and the span covers indices 4 to 6, which is "12".
                SpannableString spannableString = new SpannableString("当前共有" + dipNumBean.getAllNum() + "个神秘事件~");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a00")), 4, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_num.setText(spannableString);
                break;
            case GET_LIST_FIRST://第一次获取宝箱时候提醒
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                productsFirstList.clear();
                productsFirstList = (ArrayList<GiftBoxBean>) obj;
                // A non-empty first page shows the treasure panel and hides the no-treasure panel;
                // an empty page does the reverse.
                if (productsFirstList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    ll_treasure.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    ll_treasure.setVisibility(View.GONE);
                }
                break;
            // The new adapter is always attached to the RecyclerView. When the search result
            // itself is empty, a toast is shown as well.
            case GET_LIST_SERCH://获取list
                // Unlike GET_LIST, this case neither dismisses the progress dialog nor stops the
                // refresh indicator.
                productsList.clear();
                productsList = (ArrayList<GiftBoxBean>) obj;
                adapter = new GiftBoxAdapter(productsList, this);
                if (productsList.size() > 0) {
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new GiftBoxAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (productsList.get(position).getType() == 2) {
                                Intent intent = new Intent(GiftBox.this, GiftCollection.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", (Serializable) productsList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("id", productsList.get(position).getId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(GiftBox.this, GiftDetail.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", (Serializable) productsList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("id", productsList.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    refreshViewSetting();
                    T.showLong(this, "未搜索到包裹");
                }
                break;
            case DEL_LETTER:
                // After a successful delete both requests are sent from page 1 with the current
                // search text: GET_LIST rebuilds the list and GET_LIST_FIRST updates the
                // empty-state panels.
                pageNum = 1;
                TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
                TwoModule.getInstance().getGiftList(new ResultHandler(GET_LIST_FIRST), pageNum, pageCount, et_search.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure, whatever its tag, dismisses the progress dialog and stops both swipe
        // indicators before the tag-specific handling below.
        ProgressDialogUtil.dismiss(this);
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {
            case LETTER:
                VolleyError volley = (VolleyError) obj;
                // Only a failed count request with code 80000 opens the re-login dialog.
                // Confirming runs UserPrivacyModule with 258 on a new Handler, opens Login, closes
                // the dialog and finishes this screen; cancelling only closes the dialog.
                if (volley.getCode() == 80000) {
                    new ReLoginDialogCommon(this).setMessage("您的账号已掉线，请重新登录。")
                            .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                                @Override
                                public void okClick(ReLoginDialogCommon dialogCommon) {
                                    UserPrivacyModule module = new UserPrivacyModule(new Handler());
                                    module.execute(Integer.valueOf(258));
                                    Intent intent = new Intent(getApplicationContext(), Login.class);
                                    startActivity(intent);
                                    dialogCommon.dismiss();
                                    finish();
                                }

                                @Override
                                public void cancelClick(ReLoginDialogCommon dialogCommon) {
                                    dialogCommon.dismiss();
                                }
                            }).show();
                }
                break;
            case GET_LIST_MORE:
                // Keeps pageNum at 1 or above, so a failed load-more cannot drive it to zero.
                if (pageNum > 1) {
                    pageNum--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面设置
     */
    private void refreshViewSetting() {
        // Runs on every refresh and search result. It installs a new layout manager, the current
        // adapter and both swipe listeners, so pull-to-refresh and load-more only work after the
        // first such result. setOnScrollListener replaces the previous scroll listener instead of
        // adding another one.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward, so load-more is switched on only once scrolling has
                // stopped and the list cannot move further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Called by SwipeToLoadLayout through the listener set in refreshViewSetting; it forwards to
     * onLoad, which requests the next page.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Called by SwipeToLoadLayout on pull-down; it forwards to onFresh, which reloads page 1 with
     * the current search text.
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running indicator when the screen leaves the foreground; responses that arrive
        // later reset them again in successHandle or failedHandle.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer GiftBox, created before this one was destroyed, from losing its
        // instance reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 删除信件
     */
    public void delete(GiftBoxBean bean, int position) {
        // Nothing is deleted until the user confirms in deleteDialog; only the bean's id is passed
        // on.
        deleteDialog(bean.getId());

    }

    /**
     * 删除dialog
     */
    private void deleteDialog(final String orderId) {
        new DialogCommon(this).setMessage("确定删除？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        // The delete request is tagged DEL_LETTER and the dialog closes at once;
                        // the list reloads only when successHandle receives that tag.
                        SixModule.getInstance().delLetter(new ResultHandler(DEL_LETTER), orderId);
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
    }
}
