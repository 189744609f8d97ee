/*
 * Lists extension red packets in two tabs, type 0 and type 1, with pull-to-refresh, pages of ten
 * and deletion. Each fetch goes through BusinessModule.getTgRedList with a ResultHandler tagged
 * GET_LIST or GET_LIST_MORE, and successHandle routes each reply by that tag. A first page
 * replaces both the list and the adapter, while a further page is appended and advances pageNum.
 * The request methods and the handlers share pageNum, type and delPosition, so each reply is read
 * against their values at the time it arrives. Both send buttons open ExtensionRedSetUp, and
 * delete asks for confirmation before removing an entry.
 */
package com.zaldetro.module.business.firmiana.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.firmiana.adapter.ExtensionRedBagAdapter;
import com.zaldetro.module.business.firmiana.bean.ExtensionRedBadBean;

import java.util.ArrayList;

public class ExtensionRedBag extends BaseBusinessActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public static ExtensionRedBag instance;
    private ImageView iv_left;
    private TextView tv_history, tv_all, tv_send, tv_send_two;
    private View view_left, view_right;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_have, ll_order_null;
    /**
     * The 1-based number of the last page loaded. It is reset to 1 on every full reload and
     * advanced only after a further page arrives.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Tab selector sent as a string: 0 for the tv_all tab, 1 for tv_history. It is also handed to
     * each new adapter.
     */
    private int type = 0;
    private ExtensionRedBagAdapter adapter;
    private ArrayList<ExtensionRedBadBean> adLifeList = new ArrayList<ExtensionRedBadBean>();// 列表
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int DELETE = 4;
    /**
     * Only one position is kept, so a confirmed delete overwrites any earlier one still waiting
     * for its reply.
     */
    private int delPosition;// 删除的下标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_extension_red_bag);
        type = 0;
        instance = this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initData() {
        pageNum = 1;
        BusinessModule.getInstance().getTgRedList(new ResultHandler(GET_LIST),pageNum,pageCount,type+"");
    }

    private void initView() {
        tv_send_two = (TextView) findViewById(R.id.tv_send_two);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ll_have = (LinearLayout) findViewById(R.id.ll_have);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_history = (TextView) findViewById(R.id.tv_history);
        view_left = findViewById(R.id.view_left);
        view_right = findViewById(R.id.view_right);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        iv_left.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_send_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_all:
                view_left.setBackgroundResource(R.color.project_vice_color);
                tv_all.setTextColor(getResources().getColor(R.color.project_vice_color));
                view_right.setBackgroundResource(R.color.transparent);
                tv_history.setTextColor(getResources().getColor(R.color.text_color_gray));
                // Switching tabs recolours the underlines and labels, then reloads from page 1
                // with the new type.
                type = 0;
                initData();
                break;
            case R.id.tv_history:
                view_right.setBackgroundResource(R.color.project_vice_color);
                tv_history.setTextColor(getResources().getColor(R.color.project_vice_color));
                view_left.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(getResources().getColor(R.color.text_color_gray));
                type = 1;
                initData();
                break;
            case R.id.tv_send:
            case R.id.tv_send_two:
                startActivity(new Intent(this, ExtensionRedSetUp.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int id) throws Exception {
        super.successHandle(object, id);
        switch (id) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The previous list object is emptied before the field takes the received list. A
                // fresh adapter is then built for that list and the current type.
                adLifeList.clear();
                adLifeList = (ArrayList<ExtensionRedBadBean>) object;
                adapter = new ExtensionRedBagAdapter(adLifeList, this,type);
                // This runs on every first-page reply and is the only place the adapter is
                // attached and the refresh, load-more and scroll listeners are registered. By the
                // time load-more is wired, the adapter that GET_LIST_MORE appends to already
                // exists.
                refreshViewSetting();
                // An empty first page hides the list and shows the empty-state layout instead.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ExtensionRedBadBean>  list= (ArrayList<ExtensionRedBadBean>) object;
                // For example, with pageNum at 1, page 2 arrives and pageNum becomes 2, so the
                // next load asks for page 3. A failed load leaves pageNum alone, and the same page
                // is requested again.
                pageNum++;
                adapter.addData(list);
                break;
            case DELETE:
                T.showShort(this,"删除成功");
                // delPosition holds the row that was confirmed in delete when the user pressed OK.
                adapter.freshList(delPosition);
                break;
        }

    }

    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1), the
                // layout is switched into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    public void onFresh() {
        pageNum = 1;
        BusinessModule.getInstance().getTgRedList(new ResultHandler(GET_LIST),pageNum,pageCount,type+"");
    }

    private void onLoad() {
        // The next page is requested; the page number is raised only once that page arrives:
        // after the first page, the next call asks for page 2.
        BusinessModule.getInstance().getTgRedList(new ResultHandler(GET_LIST_MORE),pageNum + 1,pageCount,type+"");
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
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the indicator that belongs to the failed request type is stopped. A failed delete
        // gets no handling here beyond the base class.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both indicators are stopped on pause so the layout does not show them as still running
        // when the screen returns.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has taken its place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void delete(String id,int position,String name) {
        new DialogCommon(this).setMessage("确定要删除吗?").
                setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // The position is stored only on confirmation, so cancelling leaves any
                        // earlier pending value as it was. The id goes to StrollModule.delUser.
                        delPosition=position;
                        StrollModule.getInstance().delUser(new ResultHandler(DELETE),id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
