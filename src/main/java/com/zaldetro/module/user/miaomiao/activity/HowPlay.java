/*
 * Fetches a list of HowPlayBean entries once on creation and shows them in a vertical
 * RecyclerView, or an empty-state layout when the list has no entries. onCreate binds the views,
 * then initData sends the request tagged GET_LIST. The response arrives in successHandle, which
 * swaps in the list, builds the adapter and attaches it through refreshViewSetting. Tapping a row
 * opens HowPlayDetail with that entry, and the back layout closes the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HowPlay extends BaseActivity implements View.OnClickListener {

    public static final int GET_LIST = 0;
    private HowPlayLeftAdapter adapter;
    private RecyclerView recyclerView;
    private List<HowPlayBean> homeMallList = new ArrayList<HowPlayBean>();
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_play);
        initView();
        initData();

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The RecyclerView's own size does not depend on its adapter contents, so item changes
        // need not trigger a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        ll_no_treasure =(LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left =(LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
        // The GET_LIST tag comes back as netNum in successHandle, which is how the response is
        // routed to the right case.
        CommonModule.getInstance().playWay(new ResultHandler(GET_LIST));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                homeMallList.clear();
                // The field is replaced by the response list, so the item click listener below
                // reads entries from the latest response.
                homeMallList = (List<HowPlayBean>) obj;
                adapter = new HowPlayLeftAdapter(homeMallList, this);
                refreshViewSetting();
                //点击rv item事件
                adapter.setOnItemClickListener(new HowPlayLeftAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(HowPlay.this, HowPlayDetail.class);
                        Bundle bundle = new Bundle();
                        // The entry is passed under the key "bean"; the cast requires HowPlayBean
                        // to be Serializable, or a ClassCastException is thrown when a row is
                        // tapped.
                        bundle.putSerializable("bean", (Serializable) homeMallList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // Exactly one of the list and the empty layout is visible: a response of 3 entries
                // shows the list, while 0 entries shows ll_no_treasure instead.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
    }

    private void refreshViewSetting() {
        //设置布局管理器（LinearLayoutManager（一行一行展示布局）、GridLayoutManager（网格布局）、StaggeredGridLayoutManager（一种像瀑布之间滑动的，错落有致的网格布局））
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                this.finish();



                break;

        }

    }


}
