/*
 * Fetches the top-level service types from StrollModule once at creation and shows them in a
 * three-column grid. Tapping a type whose type is "0" opens SelectService with its parent type id;
 * any other type opens SendUserActive with that id and its name. The result arrives in
 * successHandle under FIRST_PAGE, which builds the grid and its click listener. Header links open
 * the demand list, and the provider list for logged-in users or the login screen otherwise.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.MiddleAdapter;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 行走服务
 */
public class SendDemand extends BaseActivity implements View.OnClickListener {


    private TextView iv_my_order;

    private TextView tv_business_num;
    private TextView tv_click_see;
    private TextView tv_my_order;

    /**
     * Assigned in onCreate and cleared in onDestroy only when it still refers to this instance, so
     * a newer instance is not dropped by an older one's destruction.
     */
    public static SendDemand instance = null;

    private GridLayoutManager mgrTwo;

    private RecyclerViewFinal rv_list_two;

    private LinearLayout ll_left;

    private MiddleAdapter mCommonTwoAdapter;

    /**
     * Request code for the service-type request; it is the only code successHandle and
     * failedHandle act on here.
     */
    private static final int FIRST_PAGE = 0;

    private List<ServerOneTypeBean> oneTypeBeanList = new ArrayList<>();

    private String demandList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.middle);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {

        rv_list_two = (RecyclerViewFinal) findViewById(R.id.rv_list_two);

        tv_business_num = (TextView) findViewById(R.id.tv_business_num);

        tv_click_see = (TextView) findViewById(R.id.tv_click_see);
        tv_click_see.setOnClickListener(this);


        tv_my_order = (TextView) findViewById(R.id.tv_my_order);
        iv_my_order = (TextView) findViewById(R.id.iv_my_order);

        tv_my_order.setOnClickListener(this);
        iv_my_order.setOnClickListener(this);


        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
        StrollModule.getInstance().getServerOneType(new ResultHandler(FIRST_PAGE));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            // Each result replaces the list and builds a new layout manager and adapter, so the
            // grid always matches the latest response.
            case FIRST_PAGE:
                demandList = "";
                oneTypeBeanList.clear();
                oneTypeBeanList = (List<ServerOneTypeBean>) obj;

                rv_list_two.setVisibility(View.VISIBLE);

                mgrTwo = new GridLayoutManager(this, 3);
                rv_list_two.setLayoutManager(mgrTwo);
                mCommonTwoAdapter = new MiddleAdapter(oneTypeBeanList, this);
                rv_list_two.setAdapter(mCommonTwoAdapter);

                //adapter条目点击事件
                mCommonTwoAdapter.setOnItemClickListener(new MiddleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // type is compared as the string "0"; any other value, including an empty
                        // one, takes the SendUserActive branch.
                        if (oneTypeBeanList.get(position).getType().equals("0")) {
                            Intent intent = new Intent(SendDemand.this, SelectService.class);
                            intent.putExtra("typeId", oneTypeBeanList.get(position).getParentTypeId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SendDemand.this, SendUserActive.class);
                            intent.putExtra("typeId", oneTypeBeanList.get(position).getParentTypeId());
                            intent.putExtra("name", oneTypeBeanList.get(position).getTypeName());
                            startActivity(intent);
                        }
                    }
                });
                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Only FIRST_PAGE failures are passed to the base handler; other codes are ignored.
        switch (netNum) {
            case FIRST_PAGE:
                super.failedHandle(obj, netNum);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 将字符串按给定的分隔符进行拆分，组成一个数组
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_my_order:
            case R.id.tv_my_order:
                startActivity(new Intent(this, DemandList.class));
                break;

            case R.id.tv_click_see:
                // A non-empty token is treated as logged in; the provider screen then gets type
                // and id "0", and without a token the login screen opens instead.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    intent = new Intent();
                    intent.setClass(this, Facilitator.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("id", "0");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, Login.class));
                }

                break;

        }

    }
}
