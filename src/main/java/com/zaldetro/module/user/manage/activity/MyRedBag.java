/*
 * Lists the user's red packets and offers deleting one or starting a scan-to-pay. onCreate
 * requests the list through StrollModule, and deletes go through SecondModule; both replies return
 * to successHandle, keyed by GET_LIST or DELETE. money and recharge are public entry points for
 * deleting the packet at a row and for opening the scan. instance is a static handle to the open
 * screen and is cleared in onDestroy only if it still points here.
 */
package com.zaldetro.module.user.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.miaomiao.adapter.RedBagAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.RedBagScanPay;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The older "my red packets" screen: the user's red packets as getRedBagList gives them (the
 * usable ones, isYx "1"), and scan-to-pay from a row.
 */
public class MyRedBag extends BaseActivity implements View.OnClickListener {
    public static MyRedBag instance;
    private static final int GET_LIST = 0;
    private static final int DELETE = 1;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private RedBagAdapter adapter;
    private List<RedBagBean> list = new ArrayList<>();
    /**
     * Position of the row whose delete is in flight, read when DELETE succeeds. Starting a second
     * delete before the first reply arrives overwrites it.
     */
    private int deleteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.my_red_bag);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initData();
    }

    public void initData() {
        // This is the only list request; its arguments are 1 and 100 and no further request
        // follows.
        StrollModule.getInstance().getRedBagList(new ResultHandler(GET_LIST), "", 1, 100);
    }

    /** Deletes the (expired) red packet shown at position. */
    public void money(String id, int position) {
        deleteItem = position;
        SecondModule.getInstance().deleteRedBag(new ResultHandler(DELETE), id);
    }

    /** Scans a shop's code to pay there. */
    public void recharge() {
        startActivity(new Intent(this, RedBagScanPay.class).putExtra("type", 1).putExtra("minFee", "0").putExtra("pays", "6"));
    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        // The base handler runs first, then the reply is dispatched by request code.
        super.successHandle(obj, what);
        switch (what) {
            case GET_LIST:
                // Unchecked cast: obj must be a List<RedBagBean>. The reply replaces list and a
                // new adapter is set, so a reload drops the old rows, and the empty view shows
                // when zero packets come back.
                list = (List<RedBagBean>) obj;
                adapter = new RedBagAdapter(list, this);
                recyclerView.setAdapter(adapter);
                ll_order_null.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Removes by the saved position, not by id. For example, deleting row 2 removes
                // list index 2 and then redraws every row, so the list must not have been reloaded
                // since money was called.
                list.remove(deleteItem);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, and only if no newer MyRedBag has taken the field.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
