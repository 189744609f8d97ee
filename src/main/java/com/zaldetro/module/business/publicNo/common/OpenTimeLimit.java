/*
 * Shows a grid of purchasable time options that arrive through the intent, and sends the chosen
 * option to the payment screen. A tap on a grid item stores that option's money string and asks
 * the adapter to highlight the item. The open button refuses to continue while no money is stored;
 * otherwise it launches PayPlatForm with the amount and closes this screen. Results of type
 * ADD_SEND_POWER are also handled: success closes SendPublicNo and refreshes FansMarketing through
 * their static instances, and a failure with code 90000 offers the Recharge screen.
 */
package com.zaldetro.module.business.publicNo.common;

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
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.publicNo.release.SendPublicNo;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间开通
 */
public class OpenTimeLimit extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy.
     */
    public static OpenTimeLimit instance;
    private RecyclerViewFinal rv_list;
    private OpenLimitAdapter adapter;
    private TextView tv_open;
    private GridLayoutManager layoutManager;
    private ImageView tv_delete;


    /**
     * Request type that successHandle and failedHandle switch on.
     */
    private static final int ADD_SEND_POWER = 0;
    /**
     * An empty string means no option has been chosen yet; onClick checks its length.
     */
    private String money = "";
    private List<IfSendPower.ListBean> lstBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_open_time_limit);
        // The extra must hold a serialized list of ListBean. This same list object goes to the
        // adapter, so lstBean and the adapter's data are one list.
        lstBean = (List<IfSendPower.ListBean>) getIntent().getSerializableExtra("lstBean");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here, so a newer instance created before this
        // one is destroyed keeps its handle.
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
        // A single option gets a one-column grid and spans the full width. Any other count,
        // including zero, uses two columns.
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
            public void onItemClick(View view, int position) {
                // Reads from lstBean, the list the adapter also shows, so the position maps to the
                // option that was tapped.
                money = lstBean.get(position).getMoneyX();
                adapter.changeState(position);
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
                if (money.length() <= 0) {
                    T.showShort(OpenTimeLimit.this, "请选择开通时限");
                } else {
                    // total_price is the money string parsed to a double, so "12.5" gives 12.5,
                    // while the money extra keeps the original text. payDescribe is sent as 4.
                    startActivity(new Intent(OpenTimeLimit.this, PayPlatForm.class).putExtra("payDescribe", 4).putExtra("total_price", Double.parseDouble(money)).putExtra("money", money));
                    // Because this screen closes here, going back from the payment screen does not
                    // return to this picker.
                    finish();
                }
                break;
        }
    }

    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case ADD_SEND_POWER:
                T.showShort(OpenTimeLimit.this, "开通成功");
                // Both calls rely on SendPublicNo.instance and FansMarketing.instance being
                // non-null at this point.
                SendPublicNo.instance.finish();
                FansMarketing.instance.freshData();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int type) {
        super.failedHandle(result, type);
        switch (type) {
            case ADD_SEND_POWER:
                // The result is cast to VolleyError. Codes other than 90000 get nothing beyond
                // what the base handler does.
                if (((VolleyError) result).getCode() == 90000) {
                    new DialogCommon(OpenTimeLimit.this).setMessage("亲~您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            // Both dialog buttons dismiss the dialog and close this screen; only
                            // okClick opens Recharge first.
                            startActivity(new Intent(OpenTimeLimit.this, Recharge.class));
                            dialog.dismiss();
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
            default:
                break;
        }
    }
}
