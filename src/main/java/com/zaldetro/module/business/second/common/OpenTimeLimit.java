/*
 * Shows one or two paid time-limit offers from the IfSendPower passed in the intent and lets the
 * user pick one. Picking an offer highlights it, then records its index in moneyType and its price
 * string in money. The open button checks that an offer was picked, then sends that price to
 * PayPlatForm and closes this screen. The ADD_SEND_POWER callbacks either report success and
 * refresh the goods list, or offer a recharge when the balance is too low.
 */
package com.zaldetro.module.business.second.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

/**
 * 描述：开通时限
 */

public class OpenTimeLimit extends BaseActivity implements View.OnClickListener {
    private ImageView tv_delete;
    private TextView tv_money, tv_money_two,tv_open;
    private IfSendPower bean;
    /**
     * -1 means no offer is picked yet, 0 means the first tile and 1 means the second tile; money
     * holds the price string of the picked tile.
     */
    private int moneyType = -1;
    private String money="";
    /**
     * Request tag that successHandle and failedHandle switch on.
     */
    private static final int ADD_SEND_POWER = 0;
    public static OpenTimeLimit instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_time_limit);
        // initData reads this bean without a null check, so the intent must carry it under "bean".
        bean = (IfSendPower) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }



    private void initView() {
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        tv_money_two = (TextView) findViewById(R.id.tv_money_two);
        tv_money_two.setOnClickListener(this);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);
    }

    private void initData() {
        // Two-price mode is used when money2 is set and parses above zero; for example "0" or null
        // falls back to the single money/time pair. A money2 that is not numeric makes parseDouble
        // throw here.
        if (bean.getMoney2() != null && Double.parseDouble(bean.getMoney2()) > 0) {
            tv_money.setText(bean.getMoney1() + "元/" + bean.getTime1());
            tv_money_two.setText(bean.getMoney2() + "元/" + bean.getTime2());
            tv_money_two.setVisibility(View.VISIBLE);
        } else {
            tv_money.setText(bean.getMoney() + "元/" + bean.getTime());
            tv_money_two.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                finish();
                break;
            case R.id.tv_money:
                // Highlight this tile and reset the other, so one tile is marked at a time.
                tv_money.setBackgroundResource(R.drawable.frame_vice_color);
                tv_money.setTextColor(getResources().getColor(R.color.project_vice_color));
                tv_money_two.setBackgroundResource(R.drawable.frame_divider);
                tv_money_two.setTextColor(getResources().getColor(R.color.black));
                moneyType = 0;
                // In single-price mode the first tile takes the single price, matching the price
                // shown.
                if (tv_money_two.getVisibility() != View.VISIBLE) {
                    money=bean.getMoney();
                } else {
                    money=bean.getMoney1();
                }
                break;
            case R.id.tv_money_two:
                tv_money_two.setBackgroundResource(R.drawable.frame_vice_color);
                tv_money_two.setTextColor(getResources().getColor(R.color.project_vice_color));
                tv_money.setBackgroundResource(R.drawable.frame_divider);
                tv_money.setTextColor(getResources().getColor(R.color.black));
                moneyType = 1;
                // The second tile is visible only in two-price mode, so money2 is the matching
                // price.
                money=bean.getMoney2();
                break;
            case R.id.tv_open:
                // moneyType stays -1 until a tile is tapped, so payment cannot start without a
                // choice.
                if (moneyType < 0) {
                    T.showShort(this, "请选择开通时限");
                } else {
                    // money is sent both as a double total_price and as the raw string; a blank
                    // money would make parseDouble throw. The screen finishes so that going back
                    // from payment does not return to it.
                    startActivity(new Intent(this, PayPlatForm.class).putExtra("payDescribe", 4).putExtra("total_price", Double.parseDouble(money)).putExtra("money",money));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ADD_SEND_POWER:
                T.showShort(this, "开通成功");
                finish();
                // Reaches the goods list through its static instance, which must be set for this
                // call to succeed.
                FragmentGoodsSteet.instance.freshData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case ADD_SEND_POWER:
                VolleyError volleyError = (VolleyError) obj;
                // Only error code 90000 opens the recharge prompt; other failures get no handling
                // beyond the base class. Both dialog buttons also close this screen.
                if (volleyError.getCode() == 90000) {
                    new DialogCommon(this).setMessage("亲~您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            startActivity(new Intent(OpenTimeLimit.this,Recharge.class));
                            dialogCommen.dismiss();
                            finish();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                            finish();
                        }
                    }).show();
                }
                break;
        }
    }
}
