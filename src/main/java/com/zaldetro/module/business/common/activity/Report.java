/*
 * A merchant report screen: the user types a reason and can tick three checkboxes, and the confirm
 * button sends a report request for the "orderId" passed in the intent. The reason is checked on
 * the device first. The request goes through BusinessModule with a ResultHandler tagged SHOP_ADD,
 * and a successful reply shows a toast and closes the screen.
 */
package com.zaldetro.module.business.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.T;

/**
 * 商家端举报页面
 */

public class Report extends BaseActivity implements View.OnClickListener{


    /**
     * Request code matched in successHandle.
     */
    public static final int SHOP_ADD = 0 ;
    private EditText et_reason;
    private CheckBox ch_one,ch_two,ch_three;
    private TextView tv_confirm;
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        initView();
    }


    private void initView() {
        et_reason = (EditText) findViewById(R.id.et_reason);
        ch_one = (CheckBox) findViewById(R.id.cb_one);
        ch_two= (CheckBox) findViewById(R.id.cb_two);
        ch_three= (CheckBox) findViewById(R.id.cb_three);

        ch_one.setOnClickListener(this);
        ch_two.setOnClickListener(this);
        ch_three.setOnClickListener(this);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm:

                //举报原因
                if (et_reason.getText().toString().trim().length() <= 0) {
                    T.showLong(this,"请填写举报内容~");
                    return;
                } else if (et_reason.getText().toString().trim().length() > 0&& et_reason.getText().toString().trim().length() < 5) {
                    T.showLong(this,"举报内容描述不清楚");
                    return;
                }


                //举报商家
                BusinessModule.getInstance().shopAdd(new ResultHandler(SHOP_ADD), getIntent().getStringExtra("orderId"));
                break;

            case R.id.iv_left:

                finish();
                break;

            case R.id.cb_one:

                // The click has already toggled the box, so each checkbox case sets it to the
                // state it already has; the result is the box's normal toggle.
                if (!ch_one.isChecked()){
                    ch_one.setChecked(false);
                }else {
                    ch_one.setChecked(true);
                }
                break;

            case R.id.cb_two:
                if (!ch_two.isChecked()){
                    ch_two.setChecked(false);
                }else {
                    ch_two.setChecked(true);
                }
                break;

            case R.id.cb_three:
                if (!ch_three.isChecked()){
                    ch_three.setChecked(false);
                }else {
                    ch_three.setChecked(true);
                }
                break;

        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handling runs first; then the SHOP_ADD reply shows the toast and closes the
        // screen.
        super.successHandle(obj, netNum);
        switch (netNum) {

            case SHOP_ADD:

                T.showLong(this,"举报成功");
                finish();

                break;
        }
    }

}
