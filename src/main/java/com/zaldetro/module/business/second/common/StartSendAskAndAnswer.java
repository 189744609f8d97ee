/*
 * Lets the user pick one of the opening-period options passed in by the launching Intent, then
 * hands the chosen price to the payment screen. onCreate reads the option list from the "lstBean"
 * extra before initView and initData run, because initData sizes the grid from that list. Tapping
 * an option stores its price in money and tells the adapter which position is selected. The open
 * button will not continue until a price has been picked; it then starts PayPlatForm with the
 * price and the forwarded id and orderId, and closes this screen.
 */
package com.zaldetro.module.business.second.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.publicNo.common.OpenLimitAdapter;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import java.util.ArrayList;
import java.util.List;

public class StartSendAskAndAnswer extends BaseBusinessActivity implements View.OnClickListener {
    private RecyclerViewFinal rv_list;
    private ImageView tv_delete;
    private GridLayoutManager layoutManager;
    private OpenLimitAdapter adapter;
    private TextView tv_open;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static StartSendAskAndAnswer instance;
    private String money = "";
    private List<IfSendPower.ListBean> lstBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_start_send_ask_and_answer);
        lstBean = (List<IfSendPower.ListBean>) getIntent().getSerializableExtra("lstBean");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The handle is cleared only if it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);

        rv_list = (RecyclerViewFinal) findViewById(R.id.rv_list);
    }

    private void initData() {
        // A single option gets one column so it spans the width; two or more options get two
        // columns.
        if (lstBean.size() == 1) {
            layoutManager = new GridLayoutManager(this, 1);
        } else {
            layoutManager = new GridLayoutManager(this, 2);
        }

        rv_list.setLayoutManager(layoutManager);
        adapter = new OpenLimitAdapter(lstBean, this);
        rv_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OpenLimitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The price string is kept as the option supplies it; it is parsed to a double
                // only when the payment screen is started.
                money= lstBean.get(postion).getMoneyX();
                adapter.changeState(postion);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                finish();
                break;
            case R.id.tv_open:
                // An empty money means no option has been tapped yet.
                if (money.length() <= 0) {
                    T.showShort(this, "请选择开通时限");
                    return;
                }

                // The price is passed twice, parsed as a double under total_price and as the
                // original string under money; payDescribe is the fixed value 3.
                startActivity(new Intent(this, PayPlatForm.class).putExtra("payDescribe", 3).putExtra("id", getIntent().getStringExtra("id"))
                        .putExtra("orderId", getIntent().getStringExtra("orderId")).putExtra("total_price", Double.parseDouble(money)).putExtra("money", money));
                finish();


                break;
        }
    }
}
