/*
 * Lists how-to-play entries fetched once on create through CommonModule.appPlayWay. The response
 * replaces the list and gets a new HowPlayLeftAdapter. It then fills the RecyclerView or, when
 * empty, shows a placeholder instead. Tapping an entry opens HowPlayVideo for it, and both header
 * views just close the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.module.user.main.HowPlayVideo;
import com.zaldetro.module.user.miaomiao.adapter.HowPlayLeftAdapter;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

import java.util.ArrayList;
import java.util.List;

public class AppHowPlay extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that successHandle matches to the list response.
     */
    public static final int GET_LIST=0;
    /**
     * Replaced by each response; the tap listener reads this field, so positions index the latest
     * list.
     */
    private List<HowPlayBean> homeMallList = new ArrayList<HowPlayBean>();
    private RecyclerView recyclerView;
    private RelativeLayout rl_click;
    private HowPlayLeftAdapter adapter;
    private LinearLayout ll_no_treasure,ll_left;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_how_play);
        initView();
        initData();
    }

    private void initView() {
        rl_click= (RelativeLayout) findViewById(R.id.rl_click);
        rl_click.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure= (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left= (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }
    private void initData() {
        CommonModule.getInstance().appPlayWay(
                new ResultHandler(GET_LIST));
    }

    @Override
    public void onResume() {
        // The list is not reloaded when the screen resumes.
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum){

            case GET_LIST:
                // Empties the previous list object before the field takes the response list.
                homeMallList.clear();
                homeMallList=(List<HowPlayBean>) obj;
                adapter = new HowPlayLeftAdapter(homeMallList, AppHowPlay.this);
                refreshViewSetting();
                // An empty response shows ll_no_treasure, hides the list and registers no tap
                // listener.
                if(homeMallList.size()>0){
                    ll_no_treasure.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setOnItemClickListener(new HowPlayLeftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent(AppHowPlay.this, HowPlayVideo.class);
                            // Passes the tapped entry's path and title under the keys path and
                            // title.
                            intent.putExtra("path",homeMallList.get(position).getPath());
                            intent.putExtra("title",homeMallList.get(position).getTitle());
                            startActivity(intent);
                        }
                    });
                }
                else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Failures get only the base handling.
        super.failedHandle(obj, netNum);
    }

    private void refreshViewSetting() {
        // Each response installs a new layout manager along with the new adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppHowPlay.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // rl_click and ll_left both close the screen.
        switch (view.getId()){
            case R.id.rl_click:
                finish();
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
