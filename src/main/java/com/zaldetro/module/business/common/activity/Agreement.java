/*
 * Shows the retail cooperation agreement and lets the user continue to Activation only once the
 * agreement checkbox is ticked. Tapping the agreement row toggles the checkbox, and the close
 * button finishes the screen. The open button either warns that the agreement must be accepted, or
 * starts Activation and closes this screen.
 */
package com.zaldetro.module.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;

public class Agreement extends BaseBusinessActivity implements View.OnClickListener {
    private ImageView tv_delete;
    private TextView tv_shop_open, tv_tip;
    private CheckBox userAgreement;
    private ScrollView sv_text_wts, sv_text_pgy;
    private RelativeLayout rl_agreement;
    private static final int ADD_LETTER_POWER = 0;//公众号
    private IfSendPower bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_agreement);
        bean=(IfSendPower)getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_shop_open = (TextView) findViewById(R.id.tv_shop_open);
        tv_shop_open.setOnClickListener(this);

        userAgreement = (CheckBox) findViewById(R.id.register_remember);//协议是否勾选
        sv_text_wts = (ScrollView) findViewById(R.id.sv_text_wts);//微淘数据协议view
        sv_text_pgy = (ScrollView) findViewById(R.id.sv_text_pgy);//拼购有数据协议view
        tv_tip = (TextView) findViewById(R.id.tv_tip);//属性协议内容
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        // Tapping anywhere on the row flips the checkbox, not just tapping the box itself.
        rl_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userAgreement.isChecked()) {
                    userAgreement.setChecked(true);
                } else {
                    userAgreement.setChecked(false);
                }
            }
        });

        //选择不同的协议界面
        sv_text_pgy.setVisibility(View.GONE);
        // Only the retail agreement text is shown; the other agreement view stays hidden.
        sv_text_wts.setVisibility(View.VISIBLE);
        tv_tip.setText("新零售合作协议");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                //关闭界面
                finish();
                break;
            case R.id.tv_shop_open:
                //勾选权限协议并前往下一页面
                if (!userAgreement.isChecked()) {
                    T.showLong(this, "请同意协议内容");
                    tv_shop_open.setClickable(true);
                    tv_shop_open.setClickable(true);
                } else {
                    // Activation is started with no "type" extra, so its initData reads -1 and
                    // none of its layout branches apply.
                    startActivity(new Intent(this, Activation.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Replies tagged ADD_LETTER_POWER, which is 0, report success and close the screen.
     */
    @Override
    protected void successHandle(Object entity, int code) throws Exception {
        super.successHandle(entity, code);
        if (code == ADD_LETTER_POWER) {
            T.showShort(this, "开通成功");
            finish();
        }
    }
}
