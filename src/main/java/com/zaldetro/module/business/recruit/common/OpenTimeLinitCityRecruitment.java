/*
 * Shows one or two paid opening-period options taken from the IfSendPower extra, lets the user
 * pick one, and on the open button starts PayPlatForm with the chosen price and closes. The fields
 * moneyType and money are shared between the click cases: the two option buttons set them and the
 * open button reads them. Results for ADD_SEND_POWER arrive through successHandle and
 * failedHandle. Success refreshes the list fragment's user info. Failure code 90000 offers a
 * recharge dialog. The static instance field is set in onCreate and cleared in onDestroy only
 * while it still points to this activity.
 */
package com.zaldetro.module.business.recruit.common;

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
import com.zaldetro.module.business.recruit.list.FragmentCityRecruitment;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

/**
 * 开通时限
 */
public class OpenTimeLinitCityRecruitment extends BaseActivity implements View.OnClickListener {

    /**
     * Points to the most recently created instance until that instance is destroyed.
     */
    public static OpenTimeLinitCityRecruitment instance;

    /**
     * Request code matched in successHandle and failedHandle to recognise the opening request's
     * result.
     */
    private static final int ADD_SEND_POWER = 0;

    private TextView tv_money;
    private TextView tv_money_two;
    private TextView tv_open;
    private IfSendPower bean;
    /**
     * -1 means no option picked yet, and the open button refuses to continue while it is negative;
     * 0 is the first option and 1 is the second.
     */
    private int moneyType = -1;//0,1
    /**
     * Price string of the selected option; the open button parses it with Double.parseDouble, so
     * it must hold a number by then.
     */
    private String money = "";
    private ImageView tv_delete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.open_time_limit);
        // initData reads bean without a null check, so the starting intent must carry a
        // serializable "bean" extra.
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
        // Two-option mode needs money2 to be non-null and to parse above zero; money2 "0" falls to
        // single mode, and a non-numeric value throws NumberFormatException.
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
                // Highlights the tapped option and resets the other, so only one appears selected
                // at a time.
                tv_money.setBackgroundResource(R.drawable.frame_vice_color);
                tv_money.setTextColor(getResources().getColor(R.color.project_vice_color));
                tv_money_two.setBackgroundResource(R.drawable.frame_divider);
                tv_money_two.setTextColor(getResources().getColor(R.color.black));
                moneyType = 0;
                // In single-price mode the first option uses the plain money field, matching the
                // price shown.
                if (tv_money_two.getVisibility() == View.VISIBLE) {
                    money = bean.getMoney1();
                } else {
                    money = bean.getMoney();

                }
                break;
            case R.id.tv_money_two:
                tv_money_two.setBackgroundResource(R.drawable.frame_vice_color);
                tv_money_two.setTextColor(getResources().getColor(R.color.project_vice_color));
                tv_money.setBackgroundResource(R.drawable.frame_divider);
                tv_money.setTextColor(getResources().getColor(R.color.black));
                moneyType = 1;
                money = bean.getMoney2();
                break;
            case R.id.tv_open:
                if (moneyType < 0) {
                    T.showShort(this, "请选择开通时限");
                } else {
                    // The price goes out twice, as a parsed double under total_price and as the
                    // original string under money.
                    startActivity(new Intent(this, PayPlatForm.class).putExtra("payDescribe", 5).putExtra("total_price", Double.parseDouble(money)).putExtra("money", money));
                    finish();
                }

                break;
            default:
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
                // Updates the list fragment through its static instance so the validity date shown
                // there is reloaded.
                FragmentCityRecruitment.instance.freshData();
                break;

        }
    }

    /**
     * 网络请求失败
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case ADD_SEND_POWER:
                VolleyError volleyError=(VolleyError)obj;
                // Only error code 90000 gets the dialog; both of its buttons also finish this
                // screen, and other codes are left to the base class.
                if(volleyError.getCode()==90000){
                    new DialogCommon(this).setMessage("亲~您的账户余额不足")
                            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialogCommen) {
                                    startActivity(new Intent(OpenTimeLinitCityRecruitment.this, Recharge.class));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it, so a later
        // screen's reference survives this one's destruction.
        if (instance == this) {
            instance = null;
        }
    }
}
