/*
 * Shows tracking for one shipment. The header is filled from the launching intent's
 * "expressCompany", "expressNumber" and "time" extras. If "expressNumber" or "expressId" is empty,
 * the empty view is shown and nothing is requested. Otherwise ManageModule.lookWuLiu is called,
 * and a LogisticsBean result refreshes the header and the state line and lists its entries in the
 * RecyclerView through a new LogisticsAdapter.
 */
package com.zaldetro.module.user.manage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.manage.adapter.LogisticsAdapter;
import com.zaldetro.module.user.manage.bean.LogisticsBean;

public class Logistics extends BaseActivity {
    private RecyclerView recyclerView;
    private LogisticsAdapter adapter;
    private TextView tv_wuliu_state, tv_wuliu_company, tv_wuliu_num;
    private ScrollView sv_wuliu;
    /**
     * ResultHandler code matched in successHandle and failedHandle.
     */
    private static final int WULIU = 0;
    /**
     * Empty-state view, shown in place of sv_wuliu when there is nothing to display.
     */
    private TextView tv_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_logistics);
        setTitleImg(0, "快件追踪", 0);
        initViews();
        initData();
    }

    private void initData() {
        String expressNumber = getIntent().getStringExtra("expressNumber");
        String expressId = getIntent().getStringExtra("expressId");
        // Intent values fill the header right away; a successful lookup overwrites the company and
        // number with server values.
        tv_wuliu_company.setText(getIntent().getStringExtra("expressCompany") + "  运单号:" + expressNumber);
        tv_wuliu_num.setText("发件时间：" + getIntent().getStringExtra("time"));
        // TextUtils.isEmpty is also true for null, so either value missing means no request is
        // made.
        if (expressNumber == null || TextUtils.isEmpty(expressNumber) || expressId == null || TextUtils.isEmpty(expressId)) {
            sv_wuliu.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
        } else {
            if (expressNumber == null) {
                sv_wuliu.setVisibility(View.GONE);
                tv_no.setVisibility(View.VISIBLE);
            } else {
                sv_wuliu.setVisibility(View.VISIBLE);
                tv_no.setVisibility(View.GONE);
                // The answer arrives in successHandle or failedHandle with what WULIU.
                ManageModule.getInstance().lookWuLiu(new ResultHandler(WULIU), expressNumber,expressId);
            }
        }
    }

    @Override
    protected void successHandle(Object result, int what) {
        switch (what) {
            case WULIU:
                // A null result is treated the same as missing tracking data.
                if (result == null) {
                    sv_wuliu.setVisibility(View.GONE);
                    tv_no.setVisibility(View.VISIBLE);
                } else {
                    sv_wuliu.setVisibility(View.VISIBLE);
                    tv_no.setVisibility(View.GONE);
                    LogisticsBean data = (LogisticsBean) result;
                    setWuLiuContent(data);
                    // Scrolls back to the top once the new content is in place.
                    sv_wuliu.smoothScrollTo(0, 0);
                }
                break;
        }
    }


    /**
     * 填充物流信息
     *
     * @param data
     */
    private void setWuLiuContent(LogisticsBean data) {
        if (data == null) {
            return;
        }
        setWuLiuState(data.getState());
        tv_wuliu_company.setText(data.getExpressName() + "  运单号:" + data.getExpressId());
        // The send time always comes from the intent, because the bean supplies no time here.
        tv_wuliu_num.setText("发件时间：" + getIntent().getStringExtra("time"));

        // A new adapter is built for each result; refreshViewSetting attaches it.
        adapter = new LogisticsAdapter(data.getData(), this);
        refreshViewSetting();
    }

    /**
     * "2" shows in transit, "3" signed for and "4" problem shipment. null, "0", "1" and any other
     * value leave the state text unchanged.
     */
    private void setWuLiuState(String status) {
        if (status == null) {
            return;
        }
        if (TextUtils.equals(status, "0")) {
            return;
        } else if (TextUtils.equals(status, "1")) {
            return;
        } else if (TextUtils.equals(status, "2")) {
            stateStyle("在途中");
        } else if (TextUtils.equals(status, "3")) {
            stateStyle("已签收");
        } else if (TextUtils.equals(status, "4")) {
            stateStyle("疑难件");
        }
    }

    private void stateStyle(String string) {
        String str = "物流状态：" + string;
        tv_wuliu_state.setText(str);
    }

    @Override
    protected void failedHandle(Object result, int what) {
        switch (what) {
            case WULIU:
                // For WULIU the result is a VolleyError; it goes to the base class's checkError
                // and its message is shown briefly. The base handler then runs for every code.
                VolleyError volley = ((VolleyError) result);
                checkError(volley);
                T.showShort(Logistics.this, volley.getMessage());
                break;
            default:
                break;
        }
        super.failedHandle(result, what);
    }

    private void initViews() {
        sv_wuliu = (ScrollView) findViewById(R.id.sv_wuliu);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_wuliu_state = (TextView) findViewById(R.id.tv_state);
        tv_wuliu_company = (TextView) findViewById(R.id.tv_company);//快递公司
        tv_wuliu_num = (TextView) findViewById(R.id.tv_num);//快递单号
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The layout manager and adapter are attached only after data arrives, not in initViews.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
