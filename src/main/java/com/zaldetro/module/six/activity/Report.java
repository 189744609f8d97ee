/*
 * Collects a report about an order: the user types a reason and may tick up to three boxes, and
 * confirm sends the report request with the orderId extra from the launching intent. On success it
 * shows a toast and closes; back closes without sending.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.T;

public class Report extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private EditText et_reason;
    public static final int SHOP_ADD = 0;
    private CheckBox ch_one, ch_two, ch_three;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        initView();
    }

    private void initView() {
        et_reason = (EditText) findViewById(R.id.et_reason);
        ch_one = (CheckBox) findViewById(R.id.cb_one);
        ch_two = (CheckBox) findViewById(R.id.cb_two);
        ch_three = (CheckBox) findViewById(R.id.cb_three);
        ch_one.setOnClickListener(this);
        ch_two.setOnClickListener(this);
        ch_three.setOnClickListener(this);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The trimmed reason decides the path: empty asks for content, one to four
                // characters is rejected as unclear, five or more sends the request. Example: "
                // abcd " trims to 4 and is rejected.
                if (et_reason.getText().toString().trim().length() > 0) {
                    if (et_reason.getText().toString().trim().length() < 5) {
                        T.showLong(this, "举报内容描述不清楚");
                    } else {
                        // The request carries the orderId extra from the launching intent, which
                        // getStringExtra returns as null if absent; the reply comes back under
                        // SHOP_ADD.
                        SixModule.getInstance().shopAdd(new ResultHandler(SHOP_ADD), getIntent().getStringExtra("orderId"));
                    }
                } else {
                    T.showLong(this, "请填写举报内容~");
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.cb_one:
                // The click has already toggled the box, so this writes back its current state and
                // leaves it as the click set it; the same holds for the other two boxes.
                if (!ch_one.isChecked()) {
                    ch_one.setChecked(false);
                } else {
                    ch_one.setChecked(true);
                }
                break;
            case R.id.cb_two:
                if (!ch_two.isChecked()) {
                    ch_two.setChecked(false);
                } else {
                    ch_two.setChecked(true);
                }
                break;
            case R.id.cb_three:
                if (!ch_three.isChecked()) {
                    ch_three.setChecked(false);
                } else {
                    ch_three.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handler runs first for every reply; SHOP_ADD then confirms and closes the
        // screen.
        super.successHandle(obj, netNum);
        switch (netNum) {
            case SHOP_ADD:
                T.showLong(Report.this, "举报成功");
                finish();
                break;
        }
    }

}
