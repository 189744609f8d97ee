/*
 * Lists the users tied to the record whose id arrives as the "id" intent extra, in a five-column
 * grid with pull-to-refresh and load-more. Requests go through BusinessModule with GET_LIST or
 * GET_LIST_MORE, and successHandle builds or extends the adapter. pageNum moves forward only after
 * a page arrives: load-more asks for pageNum+1 and increments on success, so a failed page needs
 * no rollback. Tapping a user opens a chat with that account through the app's IM kit, except for
 * the current account.
 */
package com.zaldetro.module.business.leaflet.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.adapter.HideTreasureItemPicAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;

import java.util.ArrayList;
import java.util.List;

public class GetUser extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {

    public static final int GET_LIST =  0;
    public static final int GET_LIST_MORE = 1;

    private RelativeLayout rl_back;
    private TextView tv_top_title;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<HideGiftListBean.UserListBean> shopListBeanArrayList=new ArrayList<>();
    private HideTreasureItemPicAdapter adapter;
    int pageNum=1;
    int pageCount=10;
    /**
     * Loaded once in initView and used to stop a user from opening a chat with themselves.
     */
    private UserPrivacy userPrivacy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_user);
        // initView must run first: it finds the views and loads userPrivacy, which the GET_LIST
        // response and click handler use.
        initView();
        initData();

    }

    private void initView() {
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("领取用户");

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    private void onLoad() {
        // After page 1 pageNum is 1, so this asks for page 2; if it fails pageNum stays 1 and the
        // next attempt asks for page 2 again.
        BusinessModule.getInstance().getUserHeardList(new ResultHandler(GET_LIST_MORE),pageNum+1,pageCount,getIntent().getStringExtra("id"));
    }
    public void onFresh() {
        pageNum=1;
        BusinessModule.getInstance().getUserHeardList(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("id"));
    }

    @Override
    protected void successHandle(Object obj,int netNum) throws Exception{
        super.successHandle(obj,netNum);
        switch(netNum){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);

                // The response list replaces the held list, and the click handler reads positions
                // from this list.
                shopListBeanArrayList= (List<HideGiftListBean.UserListBean>) obj;
                adapter=new HideTreasureItemPicAdapter(shopListBeanArrayList,this,0);

                // Refresh and load-more listeners are attached only here, so paging starts working
                // after the first page arrives.
                refreshViewSetting();

                adapter.setOnItemClickListener(new HideTreasureItemPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (userPrivacy.getAccountId().equals(shopListBeanArrayList.get(position).getAccountId())) {
                            T.showLong(GetUser.this, "不能自聊");
                        } else {
                            String target = shopListBeanArrayList.get(position).getAccountId();
                            // If the IM kit was never set up on App, tapping another user does
                            // nothing.
                            if (App.getInstance().mIMKit != null) {
                                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<HideGiftListBean.UserListBean> listBeanMore=(ArrayList<HideGiftListBean.UserListBean>)obj;
                adapter.addData(listBeanMore);
                // Incremented only after the extra page is appended, matching the pageNum+1
                // request in onLoad.
                pageNum++;
                break;
        }
    }
    private void initData() {

        pageNum=1;
        BusinessModule.getInstance().getUserHeardList(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("id"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void refreshViewSetting(){
        // Five columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Direction 1 means downward; reaching the bottom while idle puts the layout
                    // into load-more state.
                    if(!ViewCompat.canScrollVertically(recyclerView, 1)){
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
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the indicators are reset on failure; pageNum was never advanced, so no rollback is
        // needed.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears a running refresh or load-more indicator on pause; a pending request still
        // reaches its handler.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
