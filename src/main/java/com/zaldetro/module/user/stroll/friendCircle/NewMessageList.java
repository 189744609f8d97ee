/*
 * Loads the message-board posts for the "typeId" intent extra in a single request and lists them.
 * Tapping a row opens NewMessageDetail with that post as its "bean" extra. The reply reaches
 * successHandle under GET_LIST, which replaces shopListBeans, builds a fresh adapter and toggles
 * the empty view. When the screen is destroyed it asks a main screen to refresh, and asks
 * FragmentStroll to reload when that instance is set.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.main.MainNewNoLeftTwo;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.friendCircle.adapter.NewMessageListAdapter;
import com.zaldetro.module.user.stroll.friendCircle.bean.MesListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 留言板
 */
public class NewMessageList extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private List<MesListBean> shopListBeans = new ArrayList<>();
    private LinearLayout ll_no_treasure;
    int pageNum = 1;
    int pageCount = 10;
    private NewMessageListAdapter adapterShop;
    public static final int GET_LIST = 0;
    private LinearLayout ll_left;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity.
     */
    public static NewMessageList instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.new_message_list);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
        pageNum = 1;
        // A single request with no page arguments; typeId comes from the starting intent.
        StrollModule.getInstance().getMesList(new ResultHandler(GET_LIST), getIntent().getStringExtra("typeId"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int id) throws Exception {
        switch (id) {
            case GET_LIST:
                shopListBeans.clear();
                // The click listener below reads from this field, so taps always index the latest
                // result.
                shopListBeans = (List<MesListBean>) result;
                adapterShop = new NewMessageListAdapter(shopListBeans, this);
                refreshViewSetting();

                // An empty result shows the ll_no_treasure view; any rows hide it.
                if (shopListBeans.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                }
                adapterShop.setOnItemClickListener(new NewMessageListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, int position) {
                        Intent intent = new Intent(NewMessageList.this, NewMessageDetail.class);
                        Bundle bundle = new Bundle();
                        // The tapped MesListBean is cast to Serializable for the Bundle, and
                        // NewMessageDetail reads it back under the same "bean" key.
                        bundle.putSerializable("bean", (Serializable) shopListBeans.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
        }

    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapterShop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // MainNewNoLeft is refreshed when its instance is set; otherwise MainNewNoLeftTwo is.
        if (MainNewNoLeft.instance != null) {
            MainNewNoLeft.instance.refreshData();
        } else {
            MainNewNoLeftTwo.instance.refreshData();
        }
        // FragmentStroll reloads only when its instance is set.
        if (FragmentStroll.instance != null) {
            FragmentStroll.instance.initData();
        }
    }
}
