/*
 * Lets the user pick one of two paid time limits offered in a serialized IfServerPowerBean, passed
 * in the launching intent under "bean", and then requests opening the service with the chosen
 * amount. onCreate reads the bean before initView and initData, because initData fills both price
 * labels from it. onClick keeps moneyType and money in step with the highlighted option, and the
 * open button sends a request only once an option is chosen. Replies come back through
 * successHandle and failedHandle, matched by ADD_SEND_POWER. Success closes the screen and
 * refreshes the goods list fragment, and error code 90000 offers a recharge dialog.
 */
package com.zaldetro.module.business.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.bean.IfServerPowerBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;

/**
 * 开通服务的时限
 */
public class OpenTimeLimitServer extends BaseActivity implements View.OnClickListener {

    private TextView tv_money, tv_money_two, tv_open;
    private ImageView tv_delete;
    /**
     * Request code given to ResultHandler so the reply can be matched in successHandle and
     * failedHandle.
     */
    private static final int ADD_SEND_POWER = 0;
    /**
     * -1 means nothing is picked yet; 0 and 1 mark the first or second price.
     */
    private int moneyType = -1;
    /**
     * Amount sent with the open request, copied from the bean when an option is tapped.
     */
    private String money = "";
    private IfServerPowerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_time_limit);
        // Must be read before initData, which dereferences bean to build the labels.
        bean = (IfServerPowerBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initView() {
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(OpenTimeLimitServer.this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        tv_money_two = (TextView) findViewById(R.id.tv_money_two);
        tv_money_two.setOnClickListener(this);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);
    }

    private void initData() {
        // Each label joins price, "元/" and period; a money1 of 30 and a time1 of 3 give the label
        // "30元/3".
        tv_money.setText(bean.getMoney1() + "元/" + bean.getTime1());
        tv_money_two.setText(bean.getMoney2() + "元/" + bean.getTime2());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                finish();
                break;
            case R.id.tv_money:
                // Highlights this option and resets the other to the divider frame and black text,
                // so only one option looks selected.
                tv_money.setBackgroundResource(R.drawable.frame_vice_color);
                tv_money.setTextColor(getResources().getColor(R.color.project_vice_color));
                tv_money_two.setBackgroundResource(R.drawable.frame_divider);
                tv_money_two.setTextColor(getResources().getColor(R.color.black));
                moneyType = 0;
                money = bean.getMoney1();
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
                // Blocks sending before a choice is made and shows a short toast asking the user
                // to pick a time limit.
                if (moneyType < 0) {
                    T.showShort(OpenTimeLimitServer.this, "请选择开通时限");
                } else {
                    // Sends the chosen amount string, not moneyType; the result arrives later in
                    // successHandle or failedHandle.
                    BusinessModule.getInstance().addServerPower(new ResultHandler(ADD_SEND_POWER), money);
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ADD_SEND_POWER:
                T.showShort(OpenTimeLimitServer.this, "开通成功");
                finish();
                // Asks the goods list fragment, through its static instance, to reload after this
                // screen starts finishing.
                FragmentGoodsSteet.instance.freshData();
                break;
        }
    }

    @Override
    protected void failedHandle(final Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case ADD_SEND_POWER:
                VolleyError volleyError = (VolleyError) obj;
                // Only code 90000 shows the dialog; other failure codes get just the base handling
                // above.
                if (volleyError.getCode() == 90000) {
                    new DialogCommon(OpenTimeLimitServer.this).setMessage("亲~您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {

                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            // Both buttons dismiss the dialog and close this screen; confirming
                            // also opens Recharge first.
                            startActivity(new Intent(OpenTimeLimitServer.this, Recharge.class));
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
