/*
 * Lets the user pick one of the time-limit options passed in by the caller and move on to payment
 * for it. The options arrive as a serializable intent extra and are laid out one or two per row.
 * Tapping an option stores its money string and marks it selected in the adapter. Opening requires
 * a chosen amount and starts the payment screen with it. The ADD_SEND_POWER handlers close the
 * screen: on success they refresh the recruitment list's validity date, and on failure with code
 * 90000 they first offer a recharge.
 */
package com.zaldetro.module.business.recruit.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.publicNo.common.OpenLimitAdapter;
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开通时限
 */
public class OpenTimeLimitCityRecruitment extends BaseBusinessActivity implements View.OnClickListener {

    /**
     * Request code that successHandle and failedHandle switch on.
     */
    private static final int ADD_SEND_POWER = 0;//添加发布权限

    public static OpenTimeLimitCityRecruitment instance;

    private GridLayoutManager layoutManager;
    private ImageView tv_delete;
    private RecyclerViewFinal rv_list;
    private OpenLimitAdapter adapter;
    private TextView tv_open;

    /**
     * Stays empty until an option is tapped; onClick uses its length to tell whether a choice was
     * made.
     */
    private String money = "";
    private List<IfSendPower.ListBean> lstBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_open_time_limit);
        // Replaces the empty default list with the caller's extra. initData reads its size, so the
        // extra has to be present.
        lstBean = (List<IfSendPower.ListBean>) getIntent().getSerializableExtra("lstBean");

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, and only if it still refers to this activity.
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
        // A single option gets one column to fill the width; two or more options are shown two per
        // row.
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
                // The price is kept as text so it can be passed on unchanged and parsed only when
                // opening.
                money = lstBean.get(postion).getMoneyX();
                adapter.changeState(postion);//传递过去的position开始刷新
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                finish();
                break;
            case R.id.tv_open:
                // A non-empty money means an option was tapped. The payment screen gets a fixed
                // payDescribe of 5, the amount parsed as a double and the original text, so
                // "30.00" becomes 30.0 and "30.00".
                if (money.length() > 0) {
                    //跳转支付页
                    startActivity(new Intent(this, PayPlatForm.class)
                            .putExtra("payDescribe", 5)
                            .putExtra("total_price", Double.parseDouble(money))
                            .putExtra("money", money)
                    );
                    // This screen closes once payment starts, so returning from payment skips it.
                    finish();
                } else {
                    T.showShort(this, "请选择开通时限");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case ADD_SEND_POWER:
                T.showShort(this, "开通成功");
                finish();
                // finish runs first, then the list screen's static instance reloads user info
                // after its one second delay.
                CityRecruitment.instance.freshData();//刷新列表页的有效期
                break;
        }
    }

    @Override
    protected void failedHandle(Object erro, int requestCode) {
        super.failedHandle(erro, requestCode);
        switch (requestCode) {
            case ADD_SEND_POWER:
                // Only code 90000 opens the recharge dialog; for other failures only the base
                // handling runs.
                if (((VolleyError) erro).getCode() == 90000) {
                    new DialogCommon(this).setMessage("亲~您的账户余额不足")
                            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    startActivity(new Intent(OpenTimeLimitCityRecruitment.this, Recharge.class));
                                    dialog.dismiss();
                                    // Either choice closes this screen, and the recharge choice
                                    // opens the recharge screen before closing.
                                    finish();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
                break;
        }
    }
}
