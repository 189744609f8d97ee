/*
 * Lists service types in a five-column grid taken from the "list" extra and opens the screen for
 * the type that is tapped. Each tap checks the app token first and opens Login instead when the
 * token is null or empty. The grid sits in a SwipeToLoadLayout whose refresh and load-more
 * callbacks only switch their own indicators off. successHandle turns the indicators off as well
 * and, for GET_LIST_MORE, appends the returned items to the adapter.
 */
package com.zaldetro.module.user.stroll.activity;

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
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.miaomiao.activity.SendBoom;
import com.zaldetro.module.user.stroll.adapter.MoreStoreImageAdapter;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MoreStore extends BaseActivity implements View.OnClickListener ,OnRefreshListener,OnLoadMoreListener{
    private RelativeLayout rl_back;

    private TextView tv_top_title,tv_click_see;

    private UserPrivacy userPrivacy;

    private MoreStoreImageAdapter adapter;

    private List<ServerOneTypeBean> list;

    int pageNum=1;
    int pageCount=10;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    public static final int GET_LIST=0;
    public static final int GET_LIST_MORE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_store);
        list = new ArrayList<>();
        list.clear();
        // The extra is expected to hold at least one entry. Its last entry is dropped, and only
        // the others reach the grid.
        List<ServerOneTypeBean> listBean=(List<ServerOneTypeBean>)getIntent().getSerializableExtra("list");
        listBean.remove(listBean.size()-1);
        list.addAll(listBean);
        initView();
    }

    private void initView() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        tv_top_title.setText("");
        tv_click_see=(TextView)findViewById(R.id.tv_click_see);
        tv_click_see.setOnClickListener(this);

        swipeToLoadLayout=(SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        recyclerView=(RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        adapter = new MoreStoreImageAdapter(list,MoreStore.this);
        refreshViewSetting();

        adapter.setOnItemClickListener(new MoreStoreImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 and 1 open the fixed screens SendBoom and Recruit. Any later
                // position opens FacilitatorTwo with type "0" and that item's parent type id; for
                // example, tapping position 3 sends list.get(3).getParentTypeId().
                if(position==0) {
                    // A token that is non-null and non-empty counts as signed in. Otherwise Login
                    // opens in place of the target screen.
                    if(App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0) {
                        startActivity(new Intent(MoreStore.this, SendBoom.class));
                    }else {
                        startActivity(new Intent(MoreStore.this, Login.class));
                    }
                }else if(position==1) {
                    if(App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0) {
                        startActivity(new Intent(MoreStore.this, Recruit.class));
                    }else {
                        startActivity(new Intent(MoreStore.this, Login.class));
                    }
                }else {
                    if(App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0) {
                        Intent intent=new Intent();
                        intent.setClass(MoreStore.this, FacilitatorTwo.class);
                        intent.putExtra("type","0");
                        intent.putExtra("id",list.get(position).getParentTypeId());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MoreStore.this, Login.class));
                    }
                }
            }
        });

    }

    /**
     * Ends the load-more indicator only if it is showing; onLoadMore does nothing else.
     */
    private void onLoad() {
        if(swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Ends the refresh indicator only if it is showing; onRefresh does nothing else.
     */
    public void onFresh() {
        if(swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    protected void successHandle(Object result, int resultId) throws Exception {
        super.successHandle(result, resultId);
        switch (resultId) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // The next page is appended through the adapter, while GET_LIST only ends the
                // refresh and adds nothing.
                ArrayList<ServerOneTypeBean> listBeanMore=(ArrayList)result;

                adapter.addData(listBeanMore);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_click_see:
                if(App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0) {
                    Intent intent = new Intent();
                    intent.setClass(MoreStore.this, FacilitatorTwo.class);
                    // This link opens FacilitatorTwo with the fixed id "0" instead of any item's
                    // parent type id.
                    intent.putExtra("type", "0");
                    intent.putExtra("id", "0");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(MoreStore.this ,Login.class));
                }
                break;
        }
    }

    private void refreshViewSetting(){
        // Five cells per row.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(MoreStore.this, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down, the load-more
                // indicator is switched on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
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
    public void onPause() {
        super.onPause();
        // Indicators still showing are switched off on pause so they are not left spinning when
        // the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
