/*
 * Loads a list of play-instruction items from CommonModule and shows them in a vertical
 * RecyclerView, or an empty placeholder when none come back. onCreate binds the views first and
 * then sends the request, whose result reaches successHandle tagged with GET_LIST. A tap on the
 * left header area closes the screen.
 */
package com.zaldetro.module.user.upper;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.module.user.miaomiao.adapter.HowPlayLeftAdapter;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法说明
 *
 */

public class HowPlay extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to ResultHandler so successHandle can tell this list response apart.
     */
    public static final int GET_LIST = 0;
    private RecyclerView recyclerView;
    private HowPlayLeftAdapter adapter;
    private List<HowPlayBean> homeMallList = new ArrayList<>();
    private LinearLayout ll_no_treasure, ll_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_play);
        initView();
        initData();
    }

    private void initView() {
        //初始化View对象
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
        CommonModule.getInstance().playWay(new ResultHandler(GET_LIST));
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        if (requestCode == GET_LIST) {
            homeMallList.clear();
            // The response replaces the list object outright, and a new adapter is built over it
            // on each successful load.
            homeMallList = (List<HowPlayBean>) object;
            adapter = new HowPlayLeftAdapter(homeMallList,this);
            refreshViewSetting();
            // An empty result hides the RecyclerView and shows the ll_no_treasure placeholder
            // instead; any items reverse this.
            if (homeMallList.size() > 0) {
                ll_no_treasure.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                ll_no_treasure.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void failedHandle(Object object, int requestCode) {
        super.failedHandle(object, requestCode);
    }


    /**
     * Attaches a fresh vertical LinearLayoutManager and the current adapter; it runs after each
     * load so the view shows the newest list.
     */
    private void refreshViewSetting() {
        LinearLayoutManager Manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(Manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

}
